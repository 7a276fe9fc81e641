package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * The ad the aggregator asks an adapter for: its type and the scene it shows in.
 */
public class TGSDKADConfig {

    public enum TGAdType {
        TGAdType3rdAward,
        TGAdType3rdVideo,
        TGAdType3rdCP,
        TGAdType3rdPop,
        TGAdType3rdNative
    }

    public TGAdType type;
    public String scene;

    /**
     * Neither field is checked; both stay public and may change after construction.
     */
    public TGSDKADConfig(TGAdType type, String scene) {
        this.type = type;
        this.scene = scene;
    }
}
