/*
 * Adapts the DianViewVideo SDK to the ITGSDKAD contract, using separate placements for plain and
 * award videos. initSDK stores the activity and both placement ids and initialises the SDK;
 * preload runs it once, while reloadAd runs it again on every call. couldShow asks the SDK whether
 * the chosen placement has buffered content, and show plays that placement with this object as the
 * play listener. Award callbacks set couldReward, and onVideoPlayClose reads it to choose the
 * reward result and whether onADComplete fires before onADClose.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.dianjoy.video.DianViewListener;
import com.dianjoy.video.DianViewVideo;
import com.dianjoy.video.DianViewVideoPlayListener;
import com.dianjoy.video.ScreenOrientationTpye;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

public class TGSDKADDianjoy extends TGSDKADDianjoyVersion implements DianViewVideoPlayListener {
    /**
     * Stored by initSDK and used by couldShow, instead of the activity passed to show; null until
     * initSDK runs.
     */
    private Activity activity;
    private ITGPreloadListener preloadListener = null;
    private ITGADListener adListener = null;
    private ITGRewardVideoADListener rewardListener = null;
    private ITGADMonitorListener monitorListener = null;
    /**
     * Both placement ids stay null until initSDK reads them from the promo config.
     */
    private String videoPlacement = null;
    private String rewardPlacement = null;

    /**
     * Reset at the start of every show; set or cleared only by the SDK's award callbacks.
     */
    private boolean couldReward = false;
    /**
     * Lets preload run initSDK only once; reloadAd does not check it.
     */
    private boolean hasInited = false;

    @Override
    public String name() {
        return "dianjoy";
    }

    @Override
    public boolean checkParams(TGSDKAD config) {
        // The config argument is unused; the app id, both placements and the player activity must
        // all be configured.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "DianJoyAppID")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "DianJoyVideoPlacement")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "DianJoyRewardPlacement")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.dianjoy.video.DianViewActivity");
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD config) {
        // Reinitialises on every call, refreshing the stored activity and placements and sending
        // another init completion to the preload listener.
        this.initSDK (activity, config);
    }

    @Override
    public void init(TGSDKAD config) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig, ITGPreloadListener preloadListener) {
        if (preloadListener != null) {
            this.preloadListener = preloadListener;
        }
        if (!hasInited) {
            // Set before initSDK, so later preloads only update the listener.
            hasInited = true;
            this.initSDK (activity, config);
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean ret = false;
        switch (config.type) {
            case TGAdType3rdVideo:
                // The type picks the placement, e.g. an award request checks rewardPlacement's
                // buffer, not videoPlacement's.
                ret = DianViewVideo.canShowBuffer(this.activity, this.videoPlacement);
                break;
            case TGAdType3rdAward:
                ret = DianViewVideo.canShowBuffer(this.activity, this.rewardPlacement);
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return ret;
    }

    @Override
    public void show(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig) {
        // Cleared before the readiness check, so a failed show also drops any leftover reward
        // state.
        this.couldReward = false;
        if (this.couldShow (tgsdkadConfig)) {
            switch (tgsdkadConfig.type) {
                case TGAdType3rdVideo:
                    // Orientation is left to the SDK via AUTO; this object receives the play
                    // callbacks below.
                    DianViewVideo.playBuffer(activity, this.videoPlacement, ScreenOrientationTpye.AUTO, this);
                    break;
                case TGAdType3rdAward:
                    DianViewVideo.playBuffer(activity, this.rewardPlacement, ScreenOrientationTpye.AUTO, this);
                    break;
                // Unreachable in practice, because couldShow returns false for other types.
                default:
                    break;
            }
        } else {
            if (adListener != null) {
                adListener.onShowFailed(name(), "Dianjoy couldShow return false");
            }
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
            this.rewardListener = listener;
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

    private void initSDK(Activity activity, TGSDKAD config) {
        // Kept in fields because couldShow and show need the activity and placements later.
        this.activity = activity;
        this.videoPlacement = config.getFromSGPROMO("DianJoyVideoPlacement");
        this.rewardPlacement = config.getFromSGPROMO("DianJoyRewardPlacement");
        // The second argument is the network's app id and the third is the TGSDK app id. Both init
        // callbacks run through runAtUIThread; completion tells the preload listener.
        DianViewVideo.init(activity, config.getFromSGPROMO("DianJoyAppID"), TGSDK.getInstance().appID, new DianViewListener() {
            @Override public void onComplete(Object obj) {
                // Init callbacks are reposted to the UI thread before touching the preload
                // listener.
                TGSDK.getInstance().runAtUIThread(new Runnable() {
                    @Override
                    public void run() {
                        TGSDKUtil.debug("Dianjoy init onComplete");
                        if (preloadListener != null) {
                            // A finished init is reported as a loaded video; no separate per-ad
                            // cache signal is used here.
                            preloadListener.onVideoADLoaded(name());
                        }
                    }
                });
            }

            @Override
            public void onVideoError(Object obj) {
                TGSDK.getInstance().runAtUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // An init error is only logged; neither the preload nor the monitor
                        // listener is told.
                        TGSDKUtil.debug("Dianjoy init onVideoError");
                    }
                });
            }
        });
    }

    /**
     * 视频播放器关闭
     */
    @Override
    public void onVideoPlayClose() {
        // Close decides the reward using the award callbacks' result stored in couldReward.
        if (rewardListener != null) {
            if (couldReward) {
                rewardListener.onADAwardSuccess(name());
            } else {
                rewardListener.onADAwardFailed(name(), "Dianjoy couldReward is false");
            }
        }
        if (adListener != null) {
            // onADComplete fires only for a rewarded play, just before onADClose; e.g. after
            // onVideoPlayAwardFail only onADClose reaches the ad listener.
            if (couldReward)
                adListener.onADComplete(name());
            adListener.onADClose(name());
        }
    }

    /**
     * 跳过视频
     */
    @Override
    public void onVideoPlaySkip() {
        TGSDKUtil.debug("Dianjoy onVideoPlaySkip");
        if (monitorListener != null) {
            // A skip is reported to the monitor only; couldReward is left as the award callbacks
            // set it.
            monitorListener.onADSkip(name());
        }
    }

    @Override
    public void onVideoPlaySuccess() {
        TGSDKUtil.debug("Dianjoy onVideoPlaySuccess");
        if (adListener != null) {
            // Successful playback start counts as a successful show.
            adListener.onShowSuccess(name());
        }
    }

    @Override
    public void onVideoPlayAwardSuccess() {
        TGSDKUtil.debug("Dianjoy onVideoPlayAwardSuccess");
        // Remembered until onVideoPlayClose reports it.
        this.couldReward = true;
    }

    @Override
    public void onVideoPlayAwardFail() {
        TGSDKUtil.debug("Dianjoy onVideoPlayAwardFail");
        // Clears any earlier success, so a failed award wins if it comes later.
        this.couldReward = false;
    }

    @Override
    public void onVideoPlayFail() {
        TGSDKUtil.debug("Dianjoy onVideoPlayFail");
        // Playback failure goes to the ad listener as a show failure with a fixed message.
        if (adListener != null) {
            adListener.onShowFailed(name(), "Dianjoy onVideoPlayFail");
        }
    }

    @Override
    public String platformId() {
        // Platform id reported for this network.
        return "11";
    }
}
