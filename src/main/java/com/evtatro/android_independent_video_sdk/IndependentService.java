/*
 * Runs as a started service whose only job is to hold two broadcast receivers. They are registered
 * on creation and dropped on destruction. They get the package install, removal and replacement
 * events for as long as the service lives.
 */
package com.evtatro.android_independent_video_sdk;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evtatro.android_independent_video_sdk.broadcast.AddPacageBroadCastReceiver;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadBroadcastReceiver;

/**
 * Started by IndependentVideoManager.init; while it runs it receives the package added, removed
 * and replaced broadcasts, which an app may not receive from its manifest.
 */
public class IndependentService extends Service {
    private AddPacageBroadCastReceiver packageReceiver = new AddPacageBroadCastReceiver();
    private DownloadBroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of the three actions.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered in onCreate, and unregistering them here stops delivery
        // once the service ends.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service can only be started.
        return null;
    }
}
