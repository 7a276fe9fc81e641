/*
 * Static checks an ad adapter runs before use: that a key has a value in TGSDK's settings, and
 * that the host app declares an activity class. Each check logs a warning and returns false when
 * it fails.
 */
package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;

/**
 * The checks an adapter runs before the aggregator uses it: its settings and its SDK's activity.
 */
public final class TGSDKADSDKFactory {

    public static boolean checkADSDKParams(String name, String key) {
        String value = TGSDK.getSDKConfig(key);
        // A missing key and an empty value both count as absent.
        if (null == value || value.length() == 0) {
            TGSDKUtil.warning(name + " needs the setting [" + key + "]");
            return false;
        }
        return true;
    }

    public static boolean checkADSDKActivity(String name, String activityClass) {
        // Needs TGSDK's context set by the host beforehand.
        Context ctx = TGSDK.getInstance().context;
        try {
            // The lookup throws when the host package declares no activity of that class.
            ctx.getPackageManager().getActivityInfo(new ComponentName(ctx.getPackageName(), activityClass), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(name + " needs the activity [" + activityClass + "] in the manifest");
            return false;
        }
    }
}
