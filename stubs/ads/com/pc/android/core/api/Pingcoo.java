package com.pc.android.core.api;

import android.app.Activity;

/**
 * Stand-in for the pingcoo ad SDK's entry point: init, which it takes and keeps quiet about.
 */
public class Pingcoo {

	private static Pingcoo instance = null;

	public static synchronized Pingcoo getInstance() {
		if (instance == null) instance = new Pingcoo();
		return instance;
	}

	public void init(Activity activity, String appKey, String appSecret, String channelId, String userId) {
	}
}
