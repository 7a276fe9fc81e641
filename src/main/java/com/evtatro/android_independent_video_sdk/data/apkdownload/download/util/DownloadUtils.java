package com.evtatro.android_independent_video_sdk.data.apkdownload.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;

import java.io.File;

/**
 * File and network helpers for the app downloads.
 */
public class DownloadUtils {

    // The apk of a task, named by its id, in the app's external files
    public static String getFilePath(Context context, DownloadTask task) {
        // Example: id 42 gives 42.apk in the app's external files folder.
        return new File(context.getExternalFilesDir(null), task.getId() + ".apk").getPath();
    }

    public static boolean deleteFile(String path) {
        // False when nothing was deleted, a missing file included.
        return new File(path).delete();
    }

    // "wifi" on a wifi connection, "mobile" on any other, null with no connection
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return null;
        // Any connected type other than wifi, ethernet included, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
