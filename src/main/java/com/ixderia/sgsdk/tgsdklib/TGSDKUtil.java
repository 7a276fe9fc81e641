package com.ixderia.sgsdk.tgsdklib;

import android.util.Log;

/**
 * Logging and the sites' addresses, read from TGSDK's settings (null while not set).
 */
public final class TGSDKUtil {
    private static final String TAG = "TGSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Read from the settings at each call, so a later change is seen.
     */
    public static String getTgSocialSite() {
        return TGSDK.getSDKConfig("socialSite");
    }

    public static String getTgCounterSite() {
        return TGSDK.getSDKConfig("counterSite");
    }
}
