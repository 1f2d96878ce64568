/*
 * Loads the native psjni library at class initialization and exposes its static native methods.
 */
package com.renvetra.picsay.picsay.jni;

public class PSJniProxy {
    static {
        System.loadLibrary("psjni");
    }
    public static native  void jni_test();
    public static native  String a();
    public static native  String s();

}
