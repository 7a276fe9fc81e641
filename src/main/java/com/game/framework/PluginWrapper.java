package com.game.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Bridges plug-in work to the app's main thread.
 */
public class PluginWrapper {

	public static void runOnMainThread(Runnable runnable) {
		// Always posts, even from the main thread, so the runnable runs after the caller returns.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * No cocos play bridge exists in this app.
	 */
	public static Object getCocosPlayBridge() {
		return null;
	}
}
