/*
 * Base class that supplies the fixed version string reported by the InMobi adapter.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADInmobiVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.6.0";
    }

}
