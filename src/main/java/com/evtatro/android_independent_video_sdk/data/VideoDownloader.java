/*
 * Fetches a video ad description from the server, records it in AdCacheDatabase and makes sure its
 * media file is on disk through the shared DownloadManager. One downloading flag allows a single
 * fetch at a time: download sets it, and it is cleared when the file is already complete, when the
 * request or parsing fails, or when a task completes or fails. Immediate outcomes go to the
 * VideoLoadCallback given to download. Task events arrive through the DownloadTaskListener methods
 * and are passed on to the one DownloadListener. currentVideo is the ad being fetched and
 * lastVideo the last one whose task finished.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.data.download.DownloadManager;
import com.evtatro.android_independent_video_sdk.data.download.DownloadState;
import com.evtatro.android_independent_video_sdk.data.download.DownloadStateCallback;
import com.evtatro.android_independent_video_sdk.data.download.DownloadTaskListener;
import com.evtatro.android_independent_video_sdk.data.net.ApiClient;
import com.evtatro.android_independent_video_sdk.data.net.RequestCallback;
import com.evtatro.android_independent_video_sdk.model.CacheItem;
import com.evtatro.android_independent_video_sdk.model.PlacementInfo;
import com.evtatro.android_independent_video_sdk.model.VideoAd;
import com.evtatro.android_independent_video_sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoDownloader implements DownloadTaskListener {

    public interface VideoLoadCallback {
        void onSuccess(VideoAd ad);
        void onError(String reason, int code);
    }

    private Context context;
    private ApiClient apiClient;

    private DownloadListener listener;
    /**
     * Set by download as soon as an ad arrives, or by setCurrentVideo; the task callbacks read its
     * trackingParam, so it must be set before a task event arrives.
     */
    private VideoAd currentVideo;
    private VideoAd lastVideo;
    /**
     * While true, download answers 7001 at once without a request.
     */
    private boolean downloading = false;

    public VideoDownloader(Context context) {
        this.context = context;
        apiClient = new ApiClient();
        // After this registration, task events from the shared DownloadManager arrive through
        // onStart, onProgress, onComplete and onFail.
        DownloadManager.getInstance().addListener(this);
    }

    public VideoAd getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void onStart(int id) {
        // The task id is the ad's rid, turned back into a string for the report and the cache key,
        // matching the requestId saved in download.
        VideoReporter.getInstance(context).reportResDownloadStart(String.valueOf(id), currentVideo.trackingParam);
        downloading = true;
        // The cache state is written as 1 on start, 2 on completion and 3 on failure, keyed by the
        // rid.
        AdCacheDatabase.getInstance(context).updateVideoCacheState(String.valueOf(id), 1);
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onProgress(int id, float downloaded, float total) {
        // Set again on every progress tick, so new download calls are refused while a task is
        // running.
        downloading = true;
        if (listener != null) {
            listener.onProgress(downloaded, total);
        }
    }

    @Override
    public void onComplete(int id, String path) {
        VideoReporter.getInstance(context).reportResDownloadSuccess(String.valueOf(id), currentVideo.trackingParam);
        downloading = false;
        // The completed file path goes into filePath, which requestAd later checks on disk before it
        // reuses lastVideo.
        currentVideo.filePath = path;
        AdCacheDatabase.getInstance(context).updateVideoCacheState(String.valueOf(id), 2);
        // Only a finished task makes currentVideo the lastVideo, which AdManager reuses on its
        // next request.
        lastVideo = currentVideo;
        if (listener != null) {
            listener.onFinish();
        }
    }


    public void download(final Activity activity, int type, final VideoLoadCallback callback) {
        // A call during a fetch fails at once with 7001 and leaves the running fetch untouched.
        if (downloading) {
            Log.e("---->","a ad is downlaoding");
            callback.onError("正在下载中", 7001);
        } else {
            // The flag is raised before the network call, so a call arriving while the request is
            // pending is refused too.
            downloading = true;
            if (apiClient == null) {
                apiClient = new ApiClient();
            }
            apiClient.requestVideoAd(activity, type, new RequestCallback<VideoAd>() {
                @Override
                public void onSuccess(final VideoAd data) {
                    LogUtil.e("@@@---VideoDataBase", "onSuccess : " + data.expireTime);
                    currentVideo = data;
                    String url = "";
                    String id = "";
                    final int rid;
                    try {
                        // The real media url and rid come from query parameters inside data.url.
                        url = URLDecoder.decode(Uri.parse(data.url).getQueryParameter("url"), "utf-8");
                        id = URLDecoder.decode(Uri.parse(data.url).getQueryParameter("rid"), "utf-8");
                        // Example: a rid parameter of 42 gives id "42" and rid 42. A rid of abc
                        // throws NumberFormatException, which the IllegalArgumentException case
                        // catches, so the answer ends with code 4000.
                        rid = Integer.parseInt(id);
                    } catch (UnsupportedEncodingException | NullPointerException | IllegalArgumentException e) {
                        // A missing url or rid, or a rid that is not a number, leaves no video.
                        e.printStackTrace();
                        downloading = false;
                        callback.onError("no video url in the answer", 4000);
                        return;
                    }

                    // The ad, its cache row and its frequency rules are saved before the file
                    // check, so they are stored even when the file turns out missing or still
                    // downloading.
                    AdCacheDatabase.getInstance(activity).saveAd(data);
                    CacheItem item = new CacheItem();
                    item.requestId = id;
                    // The expiry is stored in updateTime and the save time (in seconds) in expireTime.
                    item.updateTime = data.expireTime;
                    item.url = url;
                    item.sessionId = data.sessionId;
                    item.expireTime = System.currentTimeMillis() / 1000;

                    AdCacheDatabase.getInstance(activity).saveVideoCache(item);
                    if (data.freqRules != null && data.freqRules.length > 0) {
                        for (int i = 0; i < data.freqRules.length; i++) {
                            AdCacheDatabase.getInstance(activity).saveFrequency(PlacementInfo.parse(data.freqRules[i]));
                        }
                    }

                    final String finalUrl = url;
                    // checkVideo decides the outcome: a complete file answers the callback at
                    // once, a missing file starts a download whose result comes through the task
                    // listener, and a running download answers 7001.
                    DownloadManager.getInstance().checkVideo(activity, rid, url, new DownloadStateCallback() {
                        @Override
                        public void onState(DownloadState state, String filePath) {
                            switch (state) {
                                case Completed:
                                    LogUtil.e("Completed:filePath:" + filePath);

                                    downloading = false;
                                    // The path is set on this ad, and AdManager's callback then
                                    // stores the ad as lastVideo; this branch leaves lastVideo
                                    // unchanged.
                                    data.filePath = filePath;
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                    break;
                                case Fail:
                                    LogUtil.e("video not exist,to download it");
                                    // downloading stays true and the callback gets no answer here;
                                    // onComplete or onFail clears the flag later.
                                    DownloadManager.getInstance().startDownload(activity, rid, finalUrl);
                                    break;
                                case Progressing:
                                    downloading = true;
                                    callback.onError("正在下载中", 7001);
                                    break;
                                // Any other state leaves downloading true and the callback
                                // unanswered.
                                default:
                                    break;
                            }
                        }
                    });


                }

                @Override
                public void onError(String reason, int errorCode) {
                    // Clearing the flag lets the next download call try again.
                    downloading = false;
                    callback.onError(reason, errorCode);
                }
            });
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setCurrentVideo(VideoAd currentVideo) {
        this.currentVideo = currentVideo;
    }

    public VideoAd getLastVideo() {
        return lastVideo;
    }

    public  void setLastVideo(VideoAd lastVideo) {
        this.lastVideo = lastVideo;
    }

    @Override
    public void onFail(int id, String msg) {
        // Reports the failure with the current ad's tracking value, clears the flag so a new
        // download may start, and passes the message to the listener.
        VideoReporter.getInstance(context).reportResDownloadFailed(String.valueOf(id), currentVideo.trackingParam);
        downloading = false;
        AdCacheDatabase.getInstance(context).updateVideoCacheState(String.valueOf(id), 3);
        if (listener != null) {
            listener.onError(msg);
        }
    }

    public interface DownloadListener {
        void onStart();
        void onProgress(float downloaded, float total);
        void onError(String reason);
        void onFinish();
    }

}
