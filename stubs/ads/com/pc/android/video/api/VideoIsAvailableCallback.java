package com.pc.android.video.api;

/**
 * Stand-in for the pingcoo video ad SDK's availability callback.
 */
public interface VideoIsAvailableCallback {

	void onAvailable(boolean isAvailable);

	void onDisabled();
}
