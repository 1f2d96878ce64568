/*
 * Declares a class with no fields or methods.
 */
package com.renvetra.picsay.picsay.net.okhttp;

public class ReqHttpBody {
}
