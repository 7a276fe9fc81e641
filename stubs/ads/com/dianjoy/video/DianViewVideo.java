package com.dianjoy.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the dianjoy video ad SDK: init buffers the videos and reports complete, a placement
 * can show once buffered, playBuffer plays it through (success, award, close). It answers on the
 * main looper.
 */
public class DianViewVideo {

	private static boolean buffered = false;

	public static void init(Context context, String appId, String userId, DianViewListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			buffered = true;
			listener.onComplete(appId);
		});
	}

	public static boolean canShowBuffer(Context context, String placement) {
		return buffered && placement != null;
	}

	public static void playBuffer(Activity activity, String placement, ScreenOrientationTpye orientation,
			DianViewVideoPlayListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onVideoPlaySuccess();
			listener.onVideoPlayAwardSuccess();
			listener.onVideoPlayClose();
		});
	}
}
