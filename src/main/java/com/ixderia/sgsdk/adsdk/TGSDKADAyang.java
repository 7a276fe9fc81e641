/*
 * Adapts the KSCADAgent video SDK to the ITGSDKAD contract that TGSDK drives. preload stores the
 * preload listener and, on its first call only, initialises the agent singleton with this object
 * as its event listener. The agent's callbacks then drive two shared flags: hasLoaded, which
 * couldShow reads and show clears, and couldReward, which is set on playback completion and read
 * when the player or landing page closes. Listeners are optional, and each callback checks for
 * null before reporting. Activity resume, pause, destroy and permission results are forwarded to
 * the agent.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.ksc.client.ads.KSCADAgent;
import com.ksc.client.ads.callback.KSCAdEventListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * Implements KSCAdEventListener because preload hands this instance to the agent, so every
 * playback and cache event arrives on the methods below.
 */
public final class TGSDKADAyang extends TGSDKADAyangVersion implements KSCAdEventListener {
    /**
     * Each listener field changes only through its setter, or through preload for the preload
     * listener; a null argument keeps the earlier listener.
     */
    private ITGADListener adListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Guards the single agent init in preload; no reset path exists, so after a failed init it is
     * not tried again.
     */
    private boolean hasInited = false;
    /**
     * Written by onAdExist and onVideoCached, read by couldShow, and cleared by show so one cached
     * video backs at most one show.
     */
    private boolean hasLoaded = false;
    /**
     * Set by onVideoCompletion, cleared by show, and read on close to choose between award success
     * and award failure.
     */
    private boolean couldReward = false;

    @Override
    public String name() {
        return "ayang";
    }

    @Override
    public boolean checkParams(TGSDKAD config) {
        // The config argument is unused; all three checks must pass, and evaluation stops at the
        // first missing app id, slot id or declared activity.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "AyangAppId")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "AyangADSlotId")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ksc.client.ads.view.KSCMobileAdActivity");
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD config) {

    }

    @Override
    public void init(TGSDKAD config) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig, ITGPreloadListener preloadListener) {
        if (preloadListener != null) {
            // A null listener leaves any earlier one in place, so a second preload without a
            // listener still gets load notifications delivered.
            this.preloadListener = preloadListener;
        }

        if (!hasInited) {
            // The flag is set before calling init, so repeated preloads never reinitialise the
            // agent even if this first init throws.
            hasInited = true;
            // App id and slot id come from the promo config that checkParams verified.
            KSCADAgent.getInstance().init(activity, config.getFromSGPROMO ("AyangAppId"), config.getFromSGPROMO ("AyangADSlotId"), this);
            // Agent debug output follows TGSDK's debugEnv flag and is set once, right after init.
            KSCADAgent.getInstance().setDebug(TGSDK.getInstance().debugEnv);
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean ret = false;
        // Award and plain video share one readiness flag, since the agent serves a single video
        // slot; any other type warns and yields false.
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
        // When not ready, failure goes to the ad listener and nothing is played.
        if (!couldShow(tgsdkadConfig)) {
            if (adListener != null) {
                adListener.onShowFailed(name(), "couldShow return false");
            }
            return;
        }

        // Both flags are cleared before playing: a second show before a new cache arrives fails,
        // and a reward from an earlier play cannot carry over.
        hasLoaded = false;
        couldReward = false;
        switch (tgsdkadConfig.type) {
            case TGAdType3rdAward:
            case TGAdType3rdVideo:
                KSCADAgent.getInstance().showAdVideo(activity);
                break;
            // Unreachable in practice, because couldShow already returned false for every other
            // type.
            default:
                break;
        }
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
        // The activity argument is not passed on; the agent gets only the request code and
        // results.
        KSCADAgent.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        KSCADAgent.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        KSCADAgent.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        KSCADAgent.getInstance().onDestroy();
    }

    @Override
    public String platformId() {
        // Platform id reported for this network; each adapter uses its own string ("11" for
        // Dianjoy, "17" for Domob).
        return "10";
    }

    /**
     * @param exists 广告是否存在
     * @param filmTime 片长
     */
    @Override
    public void onAdExist(boolean exists, long filmTime) {
        TGSDKUtil.debug("AYang onAdExist (" + String.valueOf(exists) + ", " + String.valueOf(filmTime) + ")");
        // The exists value overwrites readiness directly; filmTime is only logged.
        hasLoaded = exists;
    }

    /**
     * @param isCached 视频是否缓存
     */
    @Override
    public void onVideoCached(boolean isCached) {
        TGSDKUtil.debug("AYang onVideoCached (" + String.valueOf(isCached) + ")");
        // A false report marks the video not ready, and the preload listener hears only about
        // successful caches.
        hasLoaded = isCached;
        if (isCached && preloadListener != null) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    /**
     * 视频开始播放
     */
    @Override
    public void onVideoStart() {
        TGSDKUtil.debug("AYang onVideoStart");
        if (adListener != null) {
            // Start of playback is what counts as a successful show for the ad listener.
            adListener.onShowSuccess(name());
        }
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoCompletion() {
        TGSDKUtil.debug("AYang onVideoCompletion");
        // Completion is the only place couldReward becomes true, so onADComplete here comes before
        // the close callbacks.
        couldReward = true;
        if (adListener != null) {
            adListener.onADComplete(name());
        }
    }

    /**
     * 视频播放错误
     * @param description description
     */
    @Override
    public void onVideoError(String description) {
        TGSDKUtil.debug("AYang onVideoError " + description);
        if (adListener != null) {
            // The error text is passed through unchanged; hasLoaded was already cleared by show.
            adListener.onShowFailed(name(), description);
        }
    }

    /**
     * @param playTime 播放时长，返回毫秒(ms)
     */
    @Override
    public void onVideoClose(int playTime) {
        // playTime is in milliseconds and integer division truncates for the log, e.g. 15500 ms
        // logs as 15.
        TGSDKUtil.debug("AYang onVideoClose : " + String.valueOf(playTime / 1000));
        if (rewardAdListener != null) {
            // E.g. closing after onVideoCompletion gives award success and no skip; closing early
            // gives award failure plus onADSkip.
            if (couldReward) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(), "AYang Video not completed");
            }
        }
        if (monitorListener != null) {
            if (!couldReward) {
                monitorListener.onADSkip(name());
            }
        }
        if (adListener != null) {
            adListener.onADClose(name());
        }
    }

    /**
     * 落地页关闭
     * @param couldReward 视频是否满足奖励条件
     */
    @Override
    public void onLandingPageClose(boolean couldReward) {
        // The couldReward parameter is only logged; the outcome below depends on the field set by
        // onVideoCompletion.
        TGSDKUtil.debug("AYang onLandingPageClose " + String.valueOf(couldReward));
        if (rewardAdListener != null) {
            // Same reward, skip and close sequence as onVideoClose.
            if (this.couldReward) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(), "AYang Video not completed");
            }
        }
        if (monitorListener != null) {
            if (!this.couldReward) {
                monitorListener.onADSkip(name());
            }
        }
        if (adListener != null) {
            adListener.onADClose(name());
        }
    }

    /**
     * 网络请求错误
     * @param description description
     */
    @Override
    public void onNetRequestError(String description) {
        TGSDKUtil.debug("AYang onNetRequestError " + description);
        if (monitorListener != null) {
            // Network errors go only to the monitor listener as a fetch failure; readiness flags
            // are left unchanged.
            monitorListener.onADFetchFailed(name(), description);
        }
    }
}
