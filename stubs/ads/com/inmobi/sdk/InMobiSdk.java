package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi ad SDK's entry point: init and the log level, which it takes and keeps
 * quiet about.
 */
public class InMobiSdk {

	public enum LogLevel {
		DEBUG
	}

	public static void init(Context context, String accountId) {
	}

	public static void setLogLevel(LogLevel level) {
	}
}
