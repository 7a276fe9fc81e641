/*
 * Wraps IndependentVideoManager, obtained through newInstance on each use, as an ITGSDKAD adapter.
 * Every preload stores the activity and asks the manager to check and cache a video; the first
 * preload also initialises it with the publisher id, passes the TGSDK tgid as user id when
 * present, and registers this object as listener. Cache callbacks keep hasLoaded in step with the
 * manager's state, couldShow reads it, and show presents the video. Completion sets couldReward,
 * and the close callback reports the reward, closes, starts a new availability check and resets
 * the flag.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;
import com.evtatro.android_independent_video_sdk.IndependentVideoManager;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * domob独立视频 adsdk 封装
 */
public final class TGSDKADDomob extends TGSDKADDomobVersion implements IndependentVideoListener {
    /**
     * Each listener field changes only through its setter, or through preload for the preload
     * listener; a null argument keeps the earlier listener.
     */
    private ITGADListener adListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Set only after init, user id and listener registration have all run, so the listener is
     * registered once.
     */
    private boolean hasInit = false;
    /**
     * Becomes true only on VideoStateFinishedCache or a successful videoDidFinishLoad; cleared by
     * load start, load error, play error and close.
     */
    private boolean hasLoaded = false;
    /**
     * Set by videoCompletePlay; cleared at show start and again after close has reported it.
     */
    private boolean couldReward = false;
    /**
     * Stored by preload and used by reloadAd and every re-check, instead of those calls' own
     * activity; null before the first preload.
     */
    private Activity _activity = null;

    @Override
    public String name() {
        return "domob";
    }

    @Override
    public boolean checkParams(TGSDKAD config) {
        // The config argument is unused; both the publisher id and the player activity must be
        // configured.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "DomobPublisherId")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.evtatro.android_independent_video_sdk.view.IndependentVideoActivity");
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD config) {
        // Uses the activity from the last preload, not this call's argument.
        IndependentVideoManager.newInstance().checkVideoAvailable(_activity);
    }

    @Override
    public void init(TGSDKAD config) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig, ITGPreloadListener preloadListener) {
        if (preloadListener != null) {
            this.preloadListener = preloadListener;
        }
        // Updated on every preload, so re-checks use the most recent activity.
        _activity = activity;
        if (!hasInit) {
            IndependentVideoManager.newInstance().init(_activity, config.getFromSGPROMO("DomobPublisherId"));
            // The user id is sent only when tgid is non-null and non-empty.
            if (TGSDK.getInstance().tgid != null && TGSDK.getInstance().tgid.length() > 0) {
                IndependentVideoManager.newInstance().updateUserID(_activity, TGSDK.getInstance().tgid);
            }
            // Without this registration none of the callbacks below would arrive.
            IndependentVideoManager.newInstance().addIndependentVideoListener(this);
            hasInit = true;
        }
        //检测广告并缓存，需要在初始化后调用
        IndependentVideoManager.newInstance().checkVideoAvailable(_activity);
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean ret = false;
        // Award and plain video share one readiness flag; other types warn and yield false.
        switch (config.type) {
            case TGAdType3rdAward:
            case TGAdType3rdVideo:
                ret = hasLoaded;
                break;
            default:
                TGSDKUtil.warning (name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return ret;
    }

    @Override
    public void show(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig) {
        // Reset before the readiness check, so a failed show also drops any leftover reward state.
        couldReward = false;
        if (!couldShow(tgsdkadConfig)) {
            if (adListener != null) {
                adListener.onShowFailed(name(), "Domob hasLoaded is false");
            }
            return;
        }

        // There is no type switch; both supported types present the same video.
        IndependentVideoManager.newInstance().presentIndependentVideo(activity);
    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (listener != null) {
            this.adListener = listener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        if (listener != null) {
            this.rewardAdListener = listener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (listener != null) {
            this.monitorListener = listener;
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public String platformId() {
        // Platform id reported for this network.
        return "17";
    }

    /**
     * 更新视频可用状态
     */
    @Override
    public void videoVailable(IndependentVideoAvailableState state) {
        // Only VideoStateFinishedCache marks the video ready; every other state, including unknown
        // ones, clears readiness.
        switch (state) {
            case VideoStateDownloading:
                hasLoaded = false;
                TGSDKUtil.debug("Domob videoVailable : VideoStateDownloading");
                break;
            case VideoStateFinishedCache:
                hasLoaded = true;
                TGSDKUtil.debug("Domob videoVailable : VideoStateFinishedCache");
                break;
            case VideoStateNoExist:
                hasLoaded = false;
                TGSDKUtil.debug("Domob videoVailable : VideoStateNoExist");
                break;
            default:
                hasLoaded = false;
                TGSDKUtil.debug("Domob videoVailable : unknow");
                break;
        }
    }

    /**
     * 视频开始缓存时回调该方法
     */
    @Override
    public void videoDidStartLoad() {
        TGSDKUtil.debug("Domob videoDidStartLoad");
        // A new download makes the previous cache unusable until it finishes.
        hasLoaded = false;
    }

    /**
     * 视频完成缓存时回调该方法
     * @param success
     *        YES：代表缓存成功
     *        NO：代表缓存失败
     */
    @Override
    public void videoDidFinishLoad(boolean success) {
        TGSDKUtil.debug("Domob videoDidFinishLoad: " + String.valueOf(success));
        // A failed load clears readiness, and only a successful one notifies the preload listener.
        hasLoaded = success;
        if (success && preloadListener != null) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    /**
     * 视频加载失败时回调该方法
     * @param errorMessage
     *        错误信息
     */
    @Override
    public void videoDidLoadError(String errorMessage) {
        TGSDKUtil.debug("Domob videoDidLoadError");
        // The load error goes to the monitor listener as a fetch failure.
        hasLoaded = false;
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), errorMessage);
        }
    }

    /**
     * 视频将要展示时回调该方法
     */
    @Override
    public void videoWillPresent() {
        TGSDKUtil.debug("Domob videoWillPresent");
        if (adListener != null) {
            // Show success is reported when the video is about to present, not after it starts
            // playing.
            adListener.onShowSuccess(name());
        }
    }

    /**
     * 视频播放完成时回调该方法
     */
    @Override
    public void videoCompletePlay() {
        TGSDKUtil.debug("Domob videoCompletePlay");
        // Completion is the only place couldReward becomes true; onADComplete is sent here, before
        // close.
        couldReward = true;
        if (adListener != null) {
            adListener.onADComplete(name());
        }
    }

    /**
     * 视频播放途中，发生错误的时候调用本方法
     * @param errorMessage 错误提示信息
     */
    @Override
    public void videoPlayError(String errorMessage) {
        TGSDKUtil.debug("Domob videoPlayError: " + errorMessage);
        // The video cannot be shown again until a fresh cache is reported.
        hasLoaded = false;
        if (adListener != null) {
            adListener.onShowFailed(name(), errorMessage);
        }
        //重新checkVideoAvailable
        IndependentVideoManager.newInstance().checkVideoAvailable(_activity);
    }

    /**
     * 视频展示结束、关闭时回调该方法
     */
    @Override
    public void videoDidClosed() {
        TGSDKUtil.debug("Domob videoDidClosed");
        // Readiness is cleared and the re-check started before the listeners are told about the
        // reward and close.
        hasLoaded = false;
        //重新checkVideoAvailable
        IndependentVideoManager.newInstance().checkVideoAvailable(_activity);

        // E.g. closing after videoCompletePlay gives award success; closing early gives award
        // failure, with no skip event sent.
        if (rewardAdListener != null) {
            if (couldReward) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(), "Domob couldRewoard is false");
            }
        }
        if (adListener != null) {
            adListener.onADClose(name());
        }

        // Reset only after the reward has been reported, so this play's outcome is read first.
        couldReward = false;
    }
}
