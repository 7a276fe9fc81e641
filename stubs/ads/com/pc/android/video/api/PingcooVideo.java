package com.pc.android.video.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the pingcoo video ad SDK: isAvailable answers that a video is there, showPop plays
 * it through (playing, then shown to its end). It answers on the main looper.
 */
public class PingcooVideo {

	private static PingcooVideo instance = null;

	public static synchronized PingcooVideo getInstance() {
		if (instance == null) instance = new PingcooVideo();
		return instance;
	}

	public void isAvailable(Context context, VideoIsAvailableCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onAvailable(true));
	}

	public void showPop(Activity activity, VideoPlayListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onVideoPlaying();
			listener.onVideoShowSuccess();
		});
	}
}
