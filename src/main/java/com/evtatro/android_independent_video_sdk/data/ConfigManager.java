/*
 * Holds the app config fetched from the server and the publisher and user ids kept in
 * PreferenceStore. The constructor copies the PUBLISH_ID manifest meta-data into the store.
 * requestConfig returns the in-memory config once a fetch has succeeded and otherwise fetches it.
 * setUserId also refreshes the shared AdManager request params.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.evtatro.android_independent_video_sdk.data.net.ApiClient;
import com.evtatro.android_independent_video_sdk.data.net.RequestCallback;
import com.evtatro.android_independent_video_sdk.data.storage.PreferenceStore;
import com.evtatro.android_independent_video_sdk.model.AppConfig;
import com.evtatro.android_independent_video_sdk.util.LogUtil;

public class ConfigManager {

    private Context context;
    private AppConfig config;
    private ApiClient apiClient;
    /**
     * Only stored and returned here; nothing in this class reads it to hold back a request.
     */
    private boolean enabled = true;

    public ConfigManager(Context context) {
        this.context = context;
        this.apiClient = new ApiClient();
        try {
            // A non-empty PUBLISH_ID from the manifest overwrites any publish_id stored earlier,
            // including one set through setPublishId, each time a ConfigManager is built.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String originPublisherId = appInfo.metaData.getString("PUBLISH_ID");
                if (!TextUtils.isEmpty(originPublisherId)) {
                    PreferenceStore.getInstance(context).put("publish_id", originPublisherId);
                }else {
                    Log.e("####", "publish_id is null");
                }
            }
        }catch (Exception e){
            // missing package info or metadata is ignored
        }
    }


    /**
     * The config is kept only on success; an error leaves any earlier value in place, and a null
     * callback is allowed.
     */
    private void fetchConfig(final ConfigCallback callback) {
        apiClient.requestConfig(context, new RequestCallback<AppConfig>() {
            @Override
            public void onSuccess(AppConfig appConfig) {
                config = appConfig;
                if (callback != null) {
                    callback.onSuccess(config);
                }
            }

            @Override
            public void onError(String message, int code) {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    public String getPublishId() {
        return PreferenceStore.getInstance(context).get("publish_id");
    }

    /**
     * Once a fetch has succeeded, the cached config is handed over synchronously, before this
     * method returns. Until then every call goes to the network, including calls made while an
     * earlier fetch is still pending.
     */
    public void requestConfig(final ConfigCallback listener) {
        if (getConfig() != null) {
            LogUtil.e("@@@", "有config缓存");
            if (listener != null) {
                listener.onSuccess(getConfig());
            }
        } else {
            fetchConfig(listener);
        }
    }

    public void setPublishId(String publishId) {
        PreferenceStore.getInstance(context).put("publish_id", publishId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserId() {
        String userId = PreferenceStore.getInstance(context).get("user_id");
        // Null and empty stored ids both come back as an empty string, so callers never get null.
        if (TextUtils.isEmpty(userId)) return "";
        return userId;
    }

    public void setUserId(String userId) {
        PreferenceStore.getInstance(context).put("user_id", userId);
        // The refresh runs after the store write, so the new user id is already stored when it
        // runs.
        AdManager.getInstance(context).getRequestParams().refresh();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppConfig getConfig() {
        return config;
    }

    public interface ConfigCallback {
        void onSuccess(AppConfig config);
        void onError(String message);
    }


}
