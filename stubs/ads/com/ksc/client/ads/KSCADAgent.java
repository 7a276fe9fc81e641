package com.ksc.client.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ksc.client.ads.callback.KSCAdEventListener;

/**
 * Stand-in for the ayang (KSC) video ad SDK: init caches a video and says so, showAdVideo plays it
 * through (start, completion, close). It answers the listener given to init on the main looper.
 */
public class KSCADAgent {

	private static KSCADAgent instance = null;

	private KSCAdEventListener listener = null;

	public static synchronized KSCADAgent getInstance() {
		if (instance == null) instance = new KSCADAgent();
		return instance;
	}

	public void init(Activity activity, String appId, String slotId, KSCAdEventListener listener) {
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdExist(true, 15000);
			listener.onVideoCached(true);
		});
	}

	public void setDebug(boolean debug) {
	}

	public void showAdVideo(Activity activity) {
		KSCAdEventListener listener = this.listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onVideoStart();
			listener.onVideoCompletion();
			listener.onVideoClose(15000);
		});
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
