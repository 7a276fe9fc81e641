/*
 * Reacts to system package broadcasts for install, removal and replacement by matching the intent
 * data, of the form "package:<name>", against the pending tasks of the DownloadManager's queue. On
 * install, a matching task becomes status 5, is written to the TaskStore and TaskCache, has its
 * APK file deleted and is passed to updateStatus. On removal it becomes status 9 and is removed
 * from store, cache and disk before notifyUninstalled. A package with no matching task gets a task
 * built from the package name alone, and a replaced package only rewrites its matching row. Any
 * exception ends handling and is logged.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.TaskStore;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadController;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.util.DownloadUtils;

import java.util.ArrayList;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private TaskStore store;
    private DownloadController manager;
    private DownloadQueue queue;

    private ArrayList<DownloadTask> pendingTasks;

    public DownloadBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager, the queue and a new TaskStore are looked up on each broadcast, because the
        // no-argument constructor has no Context to build them from.
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        manager = downloadManager;
        queue = downloadManager.getQueue();
        store = new TaskStore(context);

        //类似 ACTION_PACKAGE_ADDED、ACTION_PACKAGE_REPLACED
        String action = intent.getAction();
        LogUtil.log("----->DownloadBroad", "onReceive:" + action);

        try {
            // Matching runs over this list of pending tasks; a package the queue does not list
            // falls to the no-match branches.
            pendingTasks = queue.getPendingTasks();

            //data=package:com.example.test
            String packageData = intent.getDataString();

            //如果是安装成功广播
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                LogUtil.log("----->DownloadBroad", "onReceive:检测到安装完成，安装包名：" + packageData);

                boolean hasApk = false;
                // Only the first task whose package matches is updated, because of the break.
                for (DownloadTask task : pendingTasks) {
                    //找出在下载列表中存在的apk
                    if (("package:" + task.getPackageName()).equals(packageData)) {
                        //更新停留在数据库中状态为安装的数据
                        hasApk = true;
                        LogUtil.log("----->DownloadBroad", "onReceive:已安装包名在数据库中存在，更新数据库！");
                        task.setStatus(5);
                        // The order is store, cache, file deletion, then updateStatus, so the
                        // manager is told only after the record and the cache hold status 5.
                        store.insert(task);

                        TaskCache.put(task);
                        //删除安装包
                        DownloadUtils.deleteFile(DownloadUtils.getFilePath(context, task));

                        manager.updateStatus(task);
                        break;
                    }
                }
                // A package installed outside this SDK still gets a status 5 record keyed only by
                // package name, with no id, url or file.
                if (!hasApk) {
                    //用户直接在外面安装第三方的apk
                    DownloadTask downloadTask = new DownloadTask();
                    // Strips the "package:" prefix, so "package:com.example.test" gives
                    // "com.example.test". A null data string makes this throw, which the outer
                    // catch logs.
                    downloadTask.setPackageName(packageData.substring(("package:").length()));
                    downloadTask.setStatus(5);
                    TaskCache.put(downloadTask);

                    store.insert(downloadTask);

                    manager.updateStatus(downloadTask);
                    LogUtil.log("----->DownloadBroad", "onReceive:处理在外面第三方安装！！");
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                LogUtil.log("----->DownloadBroad", "onReceive:检测到包被卸载，包名：" + packageData);
                boolean hasApk2 = false;
                for (DownloadTask task : pendingTasks) {
                    //找出在下载列表中存在的apk
                    if (("package:" + task.getPackageName()).equals(packageData)) {
                        hasApk2 = true;
                        LogUtil.log("----->DownloadBroad", "onReceive:已卸载包名在数据库中存在，更新数据库！包名：" + task.getPackageName());

                        // A task with update flag 1 returns from onReceive entirely, so neither
                        // this removal nor the no-match branch below runs, and the task stays as
                        // it was.
                        if (task.getUpdateFlag() == 1) {
                            LogUtil.log("----->DownloadBroad", "onReceive:如果数据库有更新标记，则认为是更新，不做删除处理！！");
                            return;
                        }
                        task.setStatus(9);
                        // The row is removed by id before the file path is computed and the file
                        // deleted. The cache entry is then dropped by the same id converted to
                        // Long.
                        store.remove(task.getId());//先删除
                        DownloadUtils.deleteFile(DownloadUtils.getFilePath(context, task));

                        TaskCache.removeById(Long.valueOf(task.getId()));

                        manager.notifyUninstalled(task);
                        LogUtil.log("----->DownloadBroad", "onReceive:回调onUninstallSuccess！！");
                        break;
                    }
                }
                if (!hasApk2) {
                    //用户直接在外面第三方的apk进行卸载

                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setPackageName(packageData.substring(("package:").length()));
                    downloadTask.setStatus(9);

                    // With no matching task, cache and store entries are removed by package name
                    // instead of id, and the manager is still notified with a status 9 task.
                    TaskCache.removeByPackage(downloadTask.getPackageName());
                    store.removeByPackage(downloadTask.getPackageName());

                    manager.notifyUninstalled(downloadTask);

                    LogUtil.log("----->DownloadBroad", "onReceive:处理在外面用第三方工具卸载，导致更新角标和更新列表无法更新的问题！！");
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                //用来监听APK的更新行为
                LogUtil.log("----->DownloadBroad", "onReceive:检测到包被更新，包名：" + packageData);
                // No status changes here, and no record is made for a package with no matching
                // task.
                for (DownloadTask task : pendingTasks) {
                    //找出在下载列表中存在的apk
                    if (("package:" + task.getPackageName()).equals(packageData)) {
                        store.update(task);
                        LogUtil.log("----->DownloadBroad", "onReceive:已更新包名在数据库中存在，包名：" + task.getPackageName());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged, so a failure in the store, cache or file steps skips
            // every later step for this broadcast.
            Log.e("----->DownloadBroad", "onReceive:" + e.getMessage());
        }
    }

}
