/*
 * The contract between an ad network adapter and the aggregator: its identity (name, version,
 * platformId), a settings check and init, preloading with a listener told on load, couldShow and
 * show, setters for the show, reward and monitor listeners, and hooks that pass on the host
 * activity's lifecycle, back press, permission and result callbacks.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * An ad network adapter as the aggregator drives it.
 */
public interface ITGSDKAD {

    String name();

    String version();

    String platformId();

    /**
     * The entry's values come from TGSDK's settings through getFromSGPROMO.
     */
    boolean checkParams(TGSDKAD config);

    void init(TGSDKAD config);

    void preload(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig, ITGPreloadListener preloadListener);

    boolean couldShow(TGSDKADConfig config);

    void show(Activity activity, TGSDKAD config, TGSDKADConfig tgsdkadConfig);

    void reloadAd(Activity activity, TGSDKAD config);

    void setADListener(ITGADListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void back(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
