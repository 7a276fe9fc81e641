package com.ixderia.sgsdk.tgsdklib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The aggregator's shared state. The host fills the app's ids, the context and the settings: the
 * networks' keys, the social and counter sites (socialSite, counterSite) and counterLimit.
 */
public final class TGSDK {
    private static TGSDK instance = null;

    /**
     * Synchronized, so threads racing on first use share one instance.
     */
    public static synchronized TGSDK getInstance() {
        if (null == instance) { instance = new TGSDK(); }
        return instance;
    }

    public String appID = null;
    public String publisherID = null;
    public String udid = null;
    public String channelID = null;
    public String tgid = null;
    public String bundleID = null;
    public boolean debugEnv = false;
    public Context context = null;
    public final Map<String, String> settings = new HashMap<String, String>();

    /**
     * Null for a key never set.
     */
    public static String getSDKConfig(String key) {
        return getInstance().settings.get(key);
    }

    /**
     * @return 0 on a mobile network, 1 on wifi, 2 otherwise
     */
    public static int isWIFI() {
        // Needs context set first. With no active network the info is null, hence 2.
        ConnectivityManager manager = (ConnectivityManager) getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null == info) { return 2; }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) { return 1; }
        // Other types, such as ethernet, also give 2.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) { return 0; }
        return 2;
    }

    public void runAtUIThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
