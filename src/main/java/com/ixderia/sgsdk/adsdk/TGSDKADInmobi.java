/*
 * Connects the InMobi interstitial SDK to the ITGSDKAD ad interface. It keeps up to three
 * InMobiInterstitial objects: one shared by the CP and Pop types, one for video and one for
 * reward. Each is created on its first preload, using a placement ID read from config. Loads run
 * one at a time: preload, reloadAd and dismissal put ads on a FIFO queue, and loadQueue starts the
 * head only while isLoading is false, which the load-succeeded and load-failed callbacks clear.
 * InMobi calls back into this object, and those callbacks become preload, show, close, reward and
 * fetch-failure events for the registered listeners. The SDK itself is initialised once, on the
 * first preload.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.LinkedList;
import java.util.Map;

/*
interstitial : 插屏广告
video : 激励视频广告(不提供奖励)
reward : 激励视频广告(提供奖励)
*/
public class TGSDKADInmobi extends TGSDKADInmobiVersion implements InMobiInterstitial.InterstitialAdListener2{
    /**
     * Each setter ignores null, so once a listener is set it cannot be cleared, only replaced.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Reset by show, set by the reward callback and read when the ad is dismissed, so it only
     * reflects the most recent showing.
     */
    private boolean couldReward = false;
    /**
     * Guards InMobiSdk.init so the SDK is initialised only on the first preload, with that call's
     * activity.
     */
    private boolean hasInit = false;

    /**
     * These three references are also the keys whichAd compares by identity, so a callback's ad is
     * recognised only if it is the same object stored here.
     */
    private InMobiInterstitial inmobiInterstitial = null;    // 插屏
    private InMobiInterstitial inmobiVideo = null;           //无奖励视频
    private InMobiInterstitial inmobiReward = null;          //奖励视频

    /**
     * Nothing stops the same ad from being offered twice. For example, two preloads of the video
     * type before any load finishes queue it twice, and each entry later calls load().
     */
    private LinkedList<InMobiInterstitial> queue = new LinkedList<>();
    /**
     * True from the moment loadQueue calls load() until onAdLoadSucceeded or onAdLoadFailed clears
     * it; while true, new queue entries wait.
     */
    private boolean isLoading = false;

    /**
     * Starts the next queued ad only if no load is running. The load callbacks call this again
     * to start the following one.
     */
    private void loadQueue() {
        if (isLoading) {
            return;
        }
        // poll returns null on an empty queue, so isLoading stays false and the next offer plus
        // loadQueue can start at once.
        InMobiInterstitial queueTask = queue.poll();
        if (queueTask != null) {
            isLoading = true;
            queueTask.load();
        }
    }

    /**
     * Gives the label that onAdLoadSucceeded uses to pick the preload event; any object other than
     * the three stored ads gets "unknow" and fires no preload event.
     */
    private String whichAd(InMobiInterstitial ad) {
        String which = "unknow";
        if (ad == inmobiInterstitial) {
            which = "interstitial";
        } else if (ad == inmobiVideo) {
            which = "video";
        } else if (ad == inmobiReward) {
            which = "reward";
        }
        return which;
    }


    @Override
    public String platformId() {
        return "13";
    }

    @Override
    public void init(TGSDKAD sdkAD) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD sdkAD, TGSDKADConfig adConfig, ITGPreloadListener listener) {
        if (listener != null) {
            preloadListener = listener;
        }

        // Captured before anything is queued: if a load is already running, this entry waits for
        // that load's callback instead of starting now.
        boolean loadNext = !isLoading;
        if (!hasInit) {
            // Read from config and passed to InMobiSdk.init without a check here; checkParams is
            // where missing keys are reported.
            String accountID = sdkAD.getFromSGPROMO("InmobiAccountId");
            if (TGSDK.getInstance().debugEnv){
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            }
            InMobiSdk.init(activity, accountID);
            hasInit = true;
        }

        // Any type not listed queues nothing, but loadNext may still start an entry queued
        // earlier.
        switch (adConfig.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:{
                if (inmobiInterstitial == null) {
                    String placementId = sdkAD.getFromSGPROMO("InmobiInterstitialPlacementId");
                    // If the config value is missing or not a number, parseLong throws, the trace
                    // is printed and the ad is still built with placement ID 0.
                    long longPlacementID = 0;
                    try {
                        longPlacementID = Long.parseLong(placementId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Created once and reused by every later preload, even one passing a different
                    // activity or a changed placement ID.
                    inmobiInterstitial = new InMobiInterstitial(activity,longPlacementID,this);
                }
                // Both CP and Pop requests queue the same interstitial object.
                queue.offer(inmobiInterstitial);
                break;
            }
            case TGAdType3rdVideo:{
                if (inmobiVideo == null) {
                    String placementId = sdkAD.getFromSGPROMO("InmobiVideoPlacementId");
                    long longPlacementID = 0;
                    try {
                        longPlacementID = Long.parseLong(placementId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    inmobiVideo = new InMobiInterstitial(activity,longPlacementID,this);
                }
                queue.offer(inmobiVideo);
                break;
            }
            case TGAdType3rdAward:{
                if (inmobiReward == null) {
                    String placementId = sdkAD.getFromSGPROMO("InmobiRewardPlacementId");
                    long longPlacementID = 0;
                    try {
                        longPlacementID = Long.parseLong(placementId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    inmobiReward = new InMobiInterstitial(activity,longPlacementID,this);
                }
                queue.offer(inmobiReward);
                break;
            }
            default:
                break;
        }
        if (loadNext) {
            loadQueue();
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        // Returns the SDK's isReady answer for a matching type. A type whose ad has not been
        // created yet falls through to the same warning as an unsupported type.
        switch (adConfig.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:{
                if (inmobiInterstitial != null) {
                    return inmobiInterstitial.isReady();
                }
                break;
            }
            case TGAdType3rdVideo:{
                if (inmobiVideo != null) {
                    return inmobiVideo.isReady();
                }
                break;
            }
            case TGAdType3rdAward:{
                if (inmobiReward != null) {
                    return inmobiReward.isReady();
                }
                break;
            }
            default:
                break;
        }
        String msg = name() + " not support [" + adConfig.scene + "] AD type";
        TGSDKUtil.warning(msg);
        return false;
    }

    @Override
    public void show(Activity activity, TGSDKAD sdkAD, TGSDKADConfig adConfig) {
        // Cleared before showing so a reward earned in an earlier showing cannot be reported for
        // this one.
        couldReward = false;
        String message = "";
        // Each case either shows the ad and returns at once, or sets a message and breaks out to
        // the single failure report below.
        switch (adConfig.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:{
                if (inmobiInterstitial == null) {
                    message = "Inmobi Interstitial is null";
                    break;
                }
                if (!inmobiInterstitial.isReady()) {
                    message = "Inmobi Intersitital not ready";
                    break;
                }
                inmobiInterstitial.show();
                return;
            }
            case TGAdType3rdVideo:{
                if (inmobiVideo == null) {
                    message = "Inmobi Video is null";
                    break;
                }
                if (!inmobiVideo.isReady()) {
                    message = "Inmobi Video not ready";
                    break;
                }
                inmobiVideo.show();
                return;
            }
            case TGAdType3rdAward:{
                if (inmobiReward == null) {
                    message = "Inmobi Reward is null";
                    break;
                }
                if (!inmobiReward.isReady()) {
                    message = "Inmobi Reward not ready";
                    break;
                }
                inmobiReward.show();
                return;
            }
            case TGAdType3rdNative: {
                message = "native not support";
                break;
            }
            default:
                message = "unknow ad type";
                break;
        }
        // Failures are only logged through the listener; with no ad listener set, a failed show
        // goes unreported.
        if (listener != null) {
            listener.onShowFailed(name(), message);
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD sdkAD) {
        // Queues each created ad that is not ready, reward first, then video, then interstitial.
        // Ads never preloaded stay null and are skipped.
        if (inmobiReward != null && (!inmobiReward.isReady())) {
            queue.offer(inmobiReward);
        }
        if (inmobiVideo != null && (!inmobiVideo.isReady())) {
            queue.offer(inmobiVideo);
        }
        if (inmobiInterstitial != null && (!inmobiInterstitial.isReady())) {
            queue.offer(inmobiInterstitial);
        }
        // Does nothing if a load is in progress; the queued entries are then started one by one
        // from the load callbacks.
        loadQueue();
    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        if (listener != null) {
            rewardAdListener = listener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (listener != null) {
            monitorListener = listener;
        }
    }

    @Override
    public boolean checkParams(TGSDKAD sdkAD) {
        // The && chain stops at the first failing check, so later keys and the activity are not
        // checked once one fails.
        boolean result = true;
        result = result && TGSDKADSDKFactory.checkADSDKParams(name(),"InmobiAccountId");
        result = result && TGSDKADSDKFactory.checkADSDKParams(name(),"InmobiInterstitialPlacementId");
        result = result && TGSDKADSDKFactory.checkADSDKParams(name(),"InmobiVideoPlacementId");
        result = result && TGSDKADSDKFactory.checkADSDKParams(name(),"InmobiRewardPlacementId");

        result = result && TGSDKADSDKFactory.checkADSDKActivity(name(),"com.inmobi.rendering.InMobiAdActivity");
        return result;
    }

    @Override
    public String name() {
        return "inmobi";
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Notifies the app that an Interstitial ad has been presented.
     */
    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdDisplayed : " + whichAd(inMobiInterstitial));
        if (listener != null) {
            listener.onShowSuccess(name());
        }
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdDismissed : " + whichAd(inMobiInterstitial));
        // The award result is reported for whichever ad closed, interstitial included, whenever a
        // reward listener is set; it depends only on couldReward.
        if (rewardAdListener != null) {
            if (couldReward) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(),"");
            }
        }
        if (listener != null) {
            listener.onADClose(name());
        }
        // Requeues the closed ad only if the SDK no longer has it ready, then starts loading
        // unless another load is running.
        if (!inMobiInterstitial.isReady()) {
            queue.offer(inMobiInterstitial);
            loadQueue();
        }
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        String message = "Inmobi onAdDisplayFailed : " + whichAd(inMobiInterstitial);
        TGSDKUtil.debug(message);
        if (listener != null) {
            listener.onShowFailed(name(),"onAdDisplayFailed");
        }
        // Loads again by calling load() directly, outside the queue, and without setting
        // isLoading.
        inMobiInterstitial.load();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        TGSDKUtil.debug("Inmobi onAdInteraction : " + whichAd(inMobiInterstitial));
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // The message joins the ad label with the SDK's status message, e.g. "Inmobi
        // onAdLoadFailed : reward : " followed by that text.
        String message = "Inmobi onAdLoadFailed : " + whichAd(inMobiInterstitial) + " : " + inMobiAdRequestStatus.getMessage();
        TGSDKUtil.debug(message);
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(),message);
        }
        // Cleared before loadQueue, so the remaining ads go on loading.
        isLoading = false;
        loadQueue();
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        String which = whichAd(inMobiInterstitial);
        TGSDKUtil.debug("Inmobi onAdLoadSucceeded : " + which);
        // Interstitial maps to onCPADLoaded; video and reward both map to onVideoADLoaded; an
        // unrecognised ad fires nothing.
        if (preloadListener != null) {
            if (which.equalsIgnoreCase("interstitial")) {
                preloadListener.onCPADLoaded(name());
            } else if (which.equalsIgnoreCase("video")) {
                preloadListener.onVideoADLoaded(name());
            } else if (which.equalsIgnoreCase("reward")) {
                preloadListener.onVideoADLoaded(name());
            }
        }
        // Cleared only after the listener call, then the next queued ad is started.
        isLoading = false;
        loadQueue();
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdReceived : " + whichAd(inMobiInterstitial));
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        TGSDKUtil.debug("Inmobi onAdRewardActionCompleted");
        // Only sets the flag; the award is reported later, when onAdDismissed runs.
        couldReward = true;
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdWillDisplay : " + whichAd(inMobiInterstitial));
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onUserLeftApplication : " + whichAd(inMobiInterstitial));
    }
}
