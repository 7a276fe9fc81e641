package com.evtatro.android_independent_video_sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log. Settings made on getInstance take effect on apply: e writes at error level and
 * log at debug level, the latter only while the level set is 'v' or 'd'. The file flag is kept
 * with the others; logs go to logcat.
 */
public class LogUtil {
    private static LogUtil instance;
    private static boolean on = true;
    private static String logTag = "------>";
    private static char logLevel = 'v';

    private boolean enabled = true;
    private boolean fileEnabled = false;
    private String tag = logTag;
    private char level = logLevel;

    private LogUtil() {
    }

    /**
     * The context goes unused; the one instance only gathers settings for apply.
     */
    public static LogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    public LogUtil setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public LogUtil setFileEnabled(boolean fileEnabled) {
        this.fileEnabled = fileEnabled;
        return this;
    }

    public LogUtil setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogUtil setLevel(char level) {
        this.level = level;
        return this;
    }

    /**
     * Copies the gathered settings into the statics the log methods read; the setters alone change
     * nothing. Settings stay on the instance between chains.
     */
    public void apply() {
        on = enabled;
        logTag = tag;
        logLevel = level;
    }

    public static void e(String msg) {
        e(logTag, msg);
    }

    public static void e(String tag, String msg) {
        if (on) {
            Log.e(tag, msg);
        }
    }

    public static void log(String msg) {
        log(logTag, msg);
    }

    public static void log(String tag, String msg) {
        // Any other level, such as 'i', silences log while e still writes.
        if (on && (logLevel == 'v' || logLevel == 'd')) {
            Log.d(tag, msg);
        }
    }
}
