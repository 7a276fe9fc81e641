package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Hears an ad loaded: a video, or an interstitial (CP).
 */
public interface ITGPreloadListener {

    /**
     * Video and interstitial loads come separately, so one listener can tell them apart.
     */
    void onVideoADLoaded(String name);

    void onCPADLoaded(String name);
}
