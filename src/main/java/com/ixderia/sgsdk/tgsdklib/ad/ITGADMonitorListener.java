package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Hears failed fetches and skipped ads.
 */
public interface ITGADMonitorListener {

    /**
     * As with the other listeners, each call carries a name.
     */
    void onADFetchFailed(String name, String error);

    void onADSkip(String name);
}
