package com.evtatro.android_independent_video_sdk.data.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The ad server's URLs, all built by init from one base address: the AD_SERVER_URL manifest
 * meta-data, read each time init runs.
 */
public class ApiUrls {
    public static String configUrl;
    public static String adUrl;
    public static String videoEventUrl;
    public static String appEventUrl;
    public static String playEventUrl;

    public static void init(Context context) {
        String base = null;
        try {
            // Without GET_META_DATA the metaData bundle is not filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                base = appInfo.metaData.getString("AD_SERVER_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found
        }
        // Each path is appended after a slash, so the base should not end in one.
        configUrl = base + "/config";
        adUrl = base + "/ad";
        videoEventUrl = base + "/event/video";
        appEventUrl = base + "/event/app";
        playEventUrl = base + "/event/play";
    }
}
