/*
 * Wraps LocalBroadcastManager in a lazily created, process-wide singleton so SDK components can
 * exchange in-app broadcasts. Callers register and unregister receivers against an IntentFilter,
 * and sendReplay posts an "action_replay" intent with no extras. The manager is bound to the
 * application context, so the context passed to the first getInstance call is not kept.
 */
package com.evtatro.android_independent_video_sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcaster implements BroadcastSender {

	private static LocalBroadcaster instance;
	private LocalBroadcastManager localBroadcastManager;

	private LocalBroadcaster(Context context) {
		this.localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
	}

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static LocalBroadcaster getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBroadcaster(context);
		}
		return instance;
	}

	private void sendSync(Intent intent) {
		this.localBroadcastManager.sendBroadcastSync(intent);
	}

	private void sendAction(String action, Bundle extras) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// sendBroadcast queues the intent, so receivers run after this method returns.
		send(intent);
	}

	private void send(Intent intent) {
		this.localBroadcastManager.sendBroadcast(intent);
	}

	public void sendReplay() {
		sendAction("action_replay", null);
	}

	/**
	 * A null receiver is ignored.
	 */
	public void unregister(BroadcastReceiver receiver) {
		if (receiver != null) {
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}

	public void register(IntentFilter filter, BroadcastReceiver receiver) {
		this.localBroadcastManager.registerReceiver(receiver, filter);
	}
}
