/*
 * Holds app-wide constants, the RATE string and a PAGE_SIZE of 20, for other classes.
 */
package com.lansania.status.Util;

import com.facebook.ads.NativeAd;

public class Constants {
    private static final String TAG = "Constants";
    public static final String RATE = "RATE";
    public static final int PAGE_SIZE = 20;
    private NativeAd nativeAd;

}
