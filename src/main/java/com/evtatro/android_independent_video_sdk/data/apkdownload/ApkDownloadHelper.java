/*
 * Turns a VideoAd into a download task and picks an action from the status of the matching task
 * held by the DownloadManager. Tasks with status 0, 3 or 8 go through a network check and a
 * possible confirmation dialog before being queued. Status 1 and 2 tasks only get a toast, status
 * 4 is started directly, and status 5 is reported as opened and handed to install. The stored
 * Activity is the Context for the manager, dialogs, toasts and reports, so getInstance must be
 * called with the current Activity before startDownload.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.evtatro.android_independent_video_sdk.util.DialogHelper;
import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.data.VideoReporter;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadManager;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.util.DownloadUtils;
import com.evtatro.android_independent_video_sdk.model.VideoAd;

/**
 * Process-wide singleton holding the Activity last passed to getInstance, so its dialogs and toasts
 * show on the screen that asked.
 */
public class ApkDownloadHelper {
    private static ApkDownloadHelper instance;

    private Activity activity;

    private ApkDownloadHelper(Activity activity) {
        this.activity = activity;
    }

    public static ApkDownloadHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ApkDownloadHelper.class) {
                if (instance == null) instance = new ApkDownloadHelper(activity);
            }
        }
        // The Activity is rebound on every call, including when the instance already exists, so a
        // later screen replaces the earlier one for all following calls.
        instance.activity = activity;

        return instance;
    }

    private void enqueueTask(DownloadTask task) {
        // startDownload only sends statuses 0, 3 and 8 here, so exactly one branch applies: status
        // 0 is queued, while 3 and 8 are passed to onQueueDone instead.
        if (task.getStatus() == 0) {
            DownloadManager.getInstance(activity).enqueue(task);
        }
        if (task.getStatus() == 8 || task.getStatus() == 3) {
            DownloadManager.getInstance(activity).onQueueDone(task);
        }

        // The toast names the task URL and is shown whatever the status, even when neither branch
        // above ran.
        Toast.makeText(activity, task.getUrl() + " 已加入下载队列，请稍后", Toast.LENGTH_SHORT).show();
    }

    // 非wifi网络时先弹窗确认再下载
    private void confirmMobileDownload(DownloadTask task, VideoAd videoAd) {
        // Any network type other than the exact string "wifi" takes the dialog path. The first
        // listener queues the task; the second only reports a download failure and leaves the task
        // unqueued.
        if (!"wifi".equals(DownloadUtils.getNetworkType(activity))) {
            DialogHelper.showDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enqueueTask(task);

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上报下载失败
                    VideoReporter.getInstance(activity).reportAppDownloadFail(videoAd.videoId, videoAd.trackingParam);
                }
            });
        } else {
            enqueueTask(task);
        }
    }

    public void startDownload(VideoAd videoAd) {

        if (videoAd != null) {
            LogUtil.log("下载----" + videoAd.fileUrl + ": " + videoAd.packageName);

            // t only carries the campaign id, package, app name and URL as the lookup passed to
            // findTask; the switch acts on the task the manager returns, not on t.
            DownloadTask t = new DownloadTask();
            t.setId(videoAd.campaignId);
            t.setPackageName(videoAd.packageName);
            t.setAppName(videoAd.appName);
            t.setUrl(videoAd.fileUrl);

            DownloadTask task = DownloadManager.getInstance(activity).findTask(t);

            // A status with no case here does nothing.
            switch (task.getStatus()) {
                case 0: //首次下载任务未加入任务列表
                    confirmMobileDownload(task, videoAd);
                    break;

                case 3:
                    confirmMobileDownload(task, videoAd);
                    break;

                case 8:
                    confirmMobileDownload(task, videoAd);
                    break;

                case 1://任务已加入下载队列
                    Toast.makeText(activity, "已加入下载队列，请稍后", Toast.LENGTH_SHORT).show();
                    break;

                case 2://任务正在下载
                    Toast.makeText(activity, "应用正在下载中…", Toast.LENGTH_SHORT).show();
                    break;

                // Status 4 skips the network check and is started directly through the manager.
                case 4:
                    DownloadManager.getInstance(activity).startTask(activity, task);
                    break;

                case 5://任务安装完成，不用判断wifi
                    //上报打开
                    VideoReporter.getInstance(activity).reportAppOpen(videoAd.videoId, videoAd.trackingParam);
                    // The open is reported before installTask runs, so the report is already sent
                    // if the install call fails.
                    DownloadManager.getInstance(activity).installTask(activity, task);
                    break;
            }
        }

    }
}
