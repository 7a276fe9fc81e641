package com.evtatro.android_independent_video_sdk.data.net;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.data.ConfigProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The params requests and reports carry: the base ones (publish id, user id, the app's package),
 * built by init and rebuilt by refresh, and the current ones, made anew for each request (its
 * time in seconds).
 */
public class RequestParams {
    private Context context;
    private Map<String, String> baseParams;

    public RequestParams(Context context) {
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        refresh();
    }

    /**
     * Builds a new map and swaps it in whole, so a map handed out earlier keeps the old ids; call
     * this after the publish or user id changes.
     */
    public void refresh() {
        Map<String, String> params = new HashMap<>();
        params.put("publish_id", ConfigProvider.getInstance(context).getPublishId());
        params.put("user_id", ConfigProvider.getInstance(context).getUserId());
        params.put("pkg", context.getPackageName());
        baseParams = params;
    }

    public Map<String, String> getBaseParams() {
        return baseParams;
    }

    public Map<String, String> getCurrentParams() {
        Map<String, String> params = new HashMap<>();
        // Whole seconds: 1234567 ms gives "1234".
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }
}
