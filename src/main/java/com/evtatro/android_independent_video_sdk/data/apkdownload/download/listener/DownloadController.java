/*
 * The callback set through which DownloadQueue reports tasks. The queue calls addTask,
 * updateStatus, removeFromStore and updateTask, and it always calls updateTask from the main
 * thread.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.progress.DownloadProgress;

/**
 * What the queue and the package receiver report back to; DownloadManager persists each call.
 */
public interface DownloadController {

    void addTask(DownloadTask task);

    void saveTask(DownloadTask task);

    void updateStatus(DownloadTask task);

    void removeFromStore(DownloadTask task);

    void notifyUninstalled(DownloadTask task);

    void deleteTask(DownloadTask task);

    void updateTask(DownloadTask task, DownloadProgress progress);

    void restoreTask(DownloadTask task);

    void hasTask(DownloadTask task);

    void removeTask(DownloadTask task);
}
