package com.evtatro.android_independent_video_sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Sends the SDK's in-app broadcasts and registers their receivers.
 */
public interface BroadcastSender {

	void sendReplay();

	/**
	 * Give the same receiver that was passed to register.
	 */
	void unregister(BroadcastReceiver receiver);

	void register(IntentFilter filter, BroadcastReceiver receiver);
}
