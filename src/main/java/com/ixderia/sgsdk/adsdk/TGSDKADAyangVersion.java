/*
 * Supplies the version string that the Ayang adapter reports through version().
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADAyangVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.6.0";
    }
}
