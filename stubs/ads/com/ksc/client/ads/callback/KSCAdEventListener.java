package com.ksc.client.ads.callback;

/**
 * Stand-in for the ayang (KSC) video ad SDK's event listener.
 */
public interface KSCAdEventListener {

	void onAdExist(boolean exists, long filmTime);

	void onVideoCached(boolean isCached);

	void onVideoStart();

	void onVideoCompletion();

	void onVideoError(String description);

	void onVideoClose(int playTime);

	void onLandingPageClose(boolean couldReward);

	void onNetRequestError(String description);
}
