/*
 * Keeps the SDK's strings in one private SharedPreferences file behind a lazily built singleton.
 * put writes in the background through apply, and get returns null for a key never put.
 */
package com.evtatro.android_independent_video_sdk.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide string store over one SharedPreferences file; get answers null for a key never put.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // The application context keeps the singleton from holding the Activity that first asked
        // for it.
        preferences = context.getApplicationContext().getSharedPreferences("independent_video_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls get the same instance.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }
}
