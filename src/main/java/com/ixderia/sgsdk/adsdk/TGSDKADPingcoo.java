/*
 * Connects the Pingcoo video SDK to the ITGSDKAD ad interface for the video and reward types, with
 * a single ad that both types share. Availability is checked asynchronously: testAvailable clears
 * adLoaded and asks PingcooVideo, then onAvailable or onDisabled sets the result. The SDK is
 * initialised on the first preload, and the activity from that call is stored for every later
 * availability check. show plays through one inner listener, which forwards fetch, show-failure
 * and show-success events and then checks availability again.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.pc.android.core.api.Pingcoo;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.VideoIsAvailableCallback;
import com.pc.android.video.api.VideoPlayListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

public class TGSDKADPingcoo extends TGSDKADPingcooVersion implements VideoIsAvailableCallback {

    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Stored only on the first preload; every testAvailable uses it, even when later calls pass
     * another activity.
     */
    private Activity activity = null;
    private boolean adLoaded = false;
    /**
     * Only the first preload starts an availability check; after that, checks come from couldShow,
     * reloadAd and the playback callbacks.
     */
    private boolean hasPreloaded = false;
    private boolean hasInited = false;
    private PingcooVideoPlayListener pingcooVideoPlayListener = null;

    /**
     * Clearing the flag first makes couldShow report false until the SDK calls back with a new
     * answer.
     */
    private void testAvailable() {
        adLoaded = false;
        PingcooVideo.getInstance().isAvailable(activity, this);
    }


    @Override
    public String platformId() {
        return "14";
    }

    @Override
    public void init(TGSDKAD sdkAD) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD sdkAD, TGSDKADConfig adConfig, ITGPreloadListener listener) {
        if (listener != null) {
            preloadListener = listener;
        }


        if (!hasInited) {
            // Set before init runs, so the init block is not run again even if init fails.
            hasInited = true;

            this.activity = activity;

            pingcooVideoPlayListener = new PingcooVideoPlayListener(this);

            String appkey = sdkAD.getFromSGPROMO("PingcooAppKey");
            // A missing key or secret falls back to a fixed string instead of stopping init.
            if (appkey == null) {
                appkey = "YOUR_PINGCOO_APP_KEY";
            }

            String appsecret = sdkAD.getFromSGPROMO("PingcooAppSecret");
            if (appsecret == null) {
                appsecret = "YOUR_PINGCOO_APP_SECRET";
            }

            Pingcoo.getInstance().init(activity,appkey,appsecret, TGSDK.getInstance().channelID,TGSDK.getInstance().tgid);
        }

        if (!hasPreloaded) {
            hasPreloaded = true;
            testAvailable();
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        boolean result = false;
        switch (adConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                // When no ad is known, a new check is started but not waited for. The result is
                // whatever adLoaded holds once the request is made, so a true usually needs a
                // later call after onAvailable(true).
                if (!adLoaded) {
                    testAvailable();
                }
                result = adLoaded;
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + adConfig.scene + "] AD type");
                break;
        }

        return result;
    }

    @Override
    public void show(Activity activity, TGSDKAD sdkAD, TGSDKADConfig adConfig) {

        // Uses couldShow, so a failed check also starts a new availability request.
        if (couldShow(adConfig)) {

            if (listener!=null) {
                // Reported as a success before showPop is called, that is, before the video has
                // played or failed.
                listener.onShowSuccess(name());
            }

            // Plays on the activity passed to show, not the stored one; the outcome arrives
            // through the shared play listener.
            PingcooVideo.getInstance().showPop(activity,pingcooVideoPlayListener);
        } else {
            if (listener != null) {
                listener.onShowFailed(name(),"Pingcoo couldShow return false");
            }
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD sdkAD) {
        testAvailable();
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
    public boolean checkParams(TGSDKAD sdkAD) {
        boolean result = true;
        result = result && TGSDKADSDKFactory.checkADSDKParams(name(),"PingcooAppKey");
        result = result && TGSDKADSDKFactory.checkADSDKParams(name(),"PingcooAppSecret");

        result = result && TGSDKADSDKFactory.checkADSDKActivity(name(),"com.pc.android.video.activity.VideoPlayActivity");
        return result;
    }

    @Override
    public String name() {
        return "pingcoo";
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

    @Override
    public void onAvailable(boolean isAvailable) {
        TGSDKUtil.debug("Pingcoo onAvailable: " + String.valueOf(isAvailable));

        // A false answer only clears the flag; the preload listener is told only when an ad is
        // available.
        adLoaded = isAvailable;
        if (isAvailable) {
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(name());
            }
        }
    }

    @Override
    public void onDisabled() {
        TGSDKUtil.debug("Pingcoo onDisabled");
        adLoaded = false;
    }


    /**
     * Inner class that keeps an explicit reference to the adapter and uses it to reach its
     * listeners and testAvailable.
     */
    private class PingcooVideoPlayListener extends VideoPlayListener {

        private TGSDKADPingcoo thiz = null;

        private PingcooVideoPlayListener(TGSDKADPingcoo thiz) {
            this.thiz = thiz;
        }

        @Override
        public void onVideoLaoding() {
            super.onVideoLaoding();
            TGSDKUtil.debug("Pingcoo onVideoLaoding");
        }

        @Override
        public void onVideoLaodingColse() {
            super.onVideoLaodingColse();
            TGSDKUtil.debug("Pingcoo onVideoLaodingColse");
        }

        @Override
        public void onVideoPlaying() {
            super.onVideoPlaying();
            TGSDKUtil.debug("Pingcoo onVideoPlaying");
        }

        @Override
        public void onVideoRequestFail() {
            TGSDKUtil.debug("Pingcoo onVideoRequestFail");
            // A failed request only reaches the monitor listener; no close or award event is sent.
            if (thiz.monitorListener != null) {
                thiz.monitorListener.onADFetchFailed(name(),"Pingcoo onVideoRequestFail");
            }
        }

        @Override
        public void onVideoShowFail() {
            TGSDKUtil.debug("Pingcoo onVideoShowFail");
            // A failed showing is reported as a failed award and a close, for both video and
            // reward types.
            if (thiz.rewardAdListener != null) {
                thiz.rewardAdListener.onADAwardFailed(name(),"Pingcoo onVideoShowFail");
            }
            if (thiz.listener != null) {
                thiz.listener.onADClose(name());
            }
            thiz.testAvailable();
        }

        @Override
        public void onVideoShowSuccess() {
            TGSDKUtil.debug("Pingcoo onVideoShowSuccess");
            // Every successful showing counts as an award success, including the video type.
            if (thiz.rewardAdListener != null) {
                thiz.rewardAdListener.onADAwardSuccess(thiz.name());
            }
            if (thiz.listener != null) {
                thiz.listener.onADComplete(thiz.name());
                thiz.listener.onADClose(name());
            }
            // A new check follows each showing, so adLoaded stays false until the SDK reports
            // another available ad.
            thiz.testAvailable();
        }
    }

}
