/*
 * Event id strings for statistics reports; FragmentGallery sends RPEVTID_BTN_PREVIEW through
 * StatService.onEvent.
 */
package com.renvetra.picsay.picsay.reports;

public class PSReport4BDDef {
    public static final String RPEVTID_ALIVE            = "100";
    public static final String RPEVTID_BTN_PREVIEW      = "101";
}
