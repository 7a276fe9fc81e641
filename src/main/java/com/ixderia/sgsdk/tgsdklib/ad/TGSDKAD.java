package com.ixderia.sgsdk.tgsdklib.ad;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

/**
 * An ad network's entry as the aggregator hands it to the adapter. Its SGPROMO values are the
 * network's keys in TGSDK's settings.
 */
public class TGSDKAD {

    /**
     * Every entry reads the same shared settings; the answer is null when the key is not set.
     */
    public String getFromSGPROMO(String key) {
        return TGSDK.getSDKConfig(key);
    }
}
