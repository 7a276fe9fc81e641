/*
 * Sends plug-in log messages to logcat, with an error's exception and stack trace.
 */
package com.game.framework;

import android.util.Log;

/**
 * Logging for the plug-in side.
 */
public class PluginHelper {

	public static void logE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
