package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Hears an ad's show, completion and close.
 */
public interface ITGADListener {

    /**
     * Every call carries a name, so one listener can serve several sources.
     */
    void onShowSuccess(String name);

    void onShowFailed(String name, String error);

    void onADComplete(String name);

    void onADClose(String name);
}
