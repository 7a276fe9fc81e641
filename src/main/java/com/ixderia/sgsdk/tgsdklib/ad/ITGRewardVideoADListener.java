package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Hears whether a shown ad earned its reward.
 */
public interface ITGRewardVideoADListener {

    void onADAwardSuccess(String name);

    /**
     * Only a failure carries an error text.
     */
    void onADAwardFailed(String name, String error);
}
