/*
 * Runs one shared ad-loading flow. requestAdWithConfig first gets the app config through
 * ConfigProvider, then requestAd either reuses the downloader's last finished video or asks
 * VideoDownloader for a new one. Outcomes become availability states and load events on
 * VideoListenerHub. The instance registers itself as the downloader's listener in its constructor,
 * so download start, progress, failure and finish are passed to the registered AdListeners and
 * then to the hub. The current and last video it reads and sets belong to the downloader.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.data.net.ApiClient;
import com.evtatro.android_independent_video_sdk.data.net.ApiUrls;
import com.evtatro.android_independent_video_sdk.data.net.RequestParams;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.model.AppConfig;
import com.evtatro.android_independent_video_sdk.model.VideoAd;
import com.evtatro.android_independent_video_sdk.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdManager implements VideoDownloader.DownloadListener {
    /**
     * Set by the first getInstance call; no method here resets it.
     */
    private static AdManager instance;
    private ApiClient apiClient;
    private final VideoDownloader downloader;
    private final RequestParams requestParams;

    private List<AdListener> listeners;
    private Context context;

    private AdManager(Context context) {
        this.context = context;
        apiClient = new ApiClient();
        downloader = new VideoDownloader(context);
        downloader.setListener(this);
        requestParams = new RequestParams(context);

    }

    /**
     * The context from the first call is the one kept; later calls return the same object and
     * ignore their argument.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Reached only from the success callback in requestAdWithConfig, so a config has always been
     * obtained first.
     */
    private void requestAd(final Activity activity, final int adType) {
        LogUtil.e("requestAd;;;" + downloader.getLastVideo());
        // The cached video is reused only if all four checks pass: lastVideo is set, its file is
        // still on disk, expireTime (epoch seconds, compared with currentTimeMillis / 1000) is not
        // past, and the call on the activity returns true. Example: expireTime 1700 with a clock
        // of 1699 seconds reuses it; at 1701 the network path runs.
        if (downloader.getLastVideo() != null && new File(downloader.getLastVideo().filePath).exists() && downloader.getLastVideo().expireTime >= System.currentTimeMillis() / 1000 && cn.domob.a.b.d.r(activity)) {
            // Making the cached ad current again means getCurrentVideo, and the downloader's event
            // reports, refer to it.
            downloader.setCurrentVideo(downloader.getLastVideo());
            LogUtil.e("requestAd调用检查接口了，有一个缓存可以直接使用，不再请求了");
            VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateFinishedCache);
            return;
        }
        ApiUrls.init(activity);
        LogUtil.e("***", "请求广告，原因：" + adType);
        // The callback answers only immediate outcomes: a file already complete, a request or
        // parse error, or a download already running. A freshly started download reports through
        // the DownloadListener methods below instead.
        downloader.download(activity, adType, new VideoDownloader.VideoLoadCallback() {
            @Override
            public void onSuccess(VideoAd ad) {
                LogUtil.e("***", "视频已经存在本地");
                LogUtil.e("success调用检查接口，结果返回有缓存");
                // Remembering the ad lets the next requestAd take the cached path with no request.
                downloader.setLastVideo(ad);
                VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateFinishedCache);
            }

            @Override
            public void onError(String message, int code) {
                LogUtil.e("***", "请求视频失败：" + message + ":" + code);
                // The two checks are separate, so code 4000 dispatches VideoStateNoExist and then
                // also a load error from the else branch; only 7001 avoids the load error.
                if (code == 4000) {
                    VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateNoExist);
                }

                if (code == 7001) {
                    //正在下载中
                    VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateDownloading);
                }else {
                    Log.e("----->dvx_error ", "fail:" + message + ":" + code);
                    VideoListenerHub.getInstance().dispatchLoadError(message);
                }
            }
        });
    }

    public VideoAd getCurrentVideo() {
        return downloader.getCurrentVideo();
    }


    public void requestAd(final Activity activity) {
        // Ad type 4 is passed on unchanged to the config and ad request.
        requestAdWithConfig(activity, 4);
    }

    /**
     * The ad request runs only after ConfigProvider answers with a config; a config failure
     * becomes a load error and no ad is requested.
     */
    public void requestAdWithConfig(final Activity activity, final int adType) {
        ConfigProvider.getInstance(activity).requestConfig(new ConfigProvider.ConfigListener() {
            @Override
            public void onSuccess(AppConfig config) {
                LogUtil.e("***", ",config初始化成功!，请求一个广告");
                requestAd(activity, adType);
            }

            @Override
            public void onError(String message) {
                LogUtil.e("***", "config初始化失败，原因：" + message);
                VideoListenerHub.getInstance().dispatchLoadError(message);
            }
        });

    }

    /**
     * The list is created on first use; the same listener can be added twice and is then called
     * twice per event.
     */
    public void addListener(AdListener adManagerListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(adManagerListener);
    }

    /**
     * Listeners hear the download failure reason first, then the hub is told no video exists.
     */
    @Override
    public void onError(String reason) {
        if (listeners != null) {
            for (AdListener listener : listeners) {
                listener.onError(reason);
            }
        }
        VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateNoExist);
    }


    /**
     * Only lastVideo is cleared, so the next requestAd skips the cached path; the current video
     * stays as it is.
     */
    public void clearCurrent() {
        downloader.setLastVideo(null);
    }


    public void removeListener(AdListener adManagerListener) {
        if (listeners != null) {
            listeners.remove(adManagerListener);
        }
    }


    public RequestParams getRequestParams() {
        return requestParams;
    }


    /**
     * Listeners are told first; the hub then gets the downloading state followed by the
     * start-of-load event.
     */
    @Override
    public void onStart() {
        if (listeners != null) {
            for (AdListener listener : listeners) {
                listener.onStart();
            }
        }
        //正在下载中
        VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateDownloading);
        VideoListenerHub.getInstance().dispatchStartLoad();
    }

    /**
     * The downloader has already stored the finished ad as lastVideo before calling this, so the
     * cached state dispatched here matches what the next requestAd would reuse.
     */
    @Override
    public void onFinish() {
        if (listeners != null) {
            for (AdListener listener : listeners) {
                listener.onFinish();
            }
        }
        VideoListenerHub.getInstance().dispatchAvailable(IndependentVideoAvailableState.VideoStateFinishedCache);
        VideoListenerHub.getInstance().dispatchFinishLoad();
    }

    /**
     * Progress goes only to AdListeners; the hub gets no progress event.
     */
    @Override
    public void onProgress(float downloaded, float total) {
        if (listeners != null) {
            for (AdListener listener : listeners) {
                listener.onProgress(downloaded, total);
            }
        }
    }

    public interface AdListener {
        void onStart();
        void onProgress(float downloaded, float total);
        void onError(String reason);
        void onFinish();

    }

}
