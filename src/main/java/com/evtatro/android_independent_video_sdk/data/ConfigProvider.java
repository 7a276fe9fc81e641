/*
 * Gives process-wide access to configuration: a singleton that owns one ConfigManager and passes
 * calls through to it. It adds logging and drops empty publish and user ids before they reach the
 * store.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.evtatro.android_independent_video_sdk.data.net.ApiUrls;
import com.evtatro.android_independent_video_sdk.model.AppConfig;
import com.evtatro.android_independent_video_sdk.util.LogUtil;

public class ConfigProvider {
    /**
     * Built by the first getInstance call with that call's context; the ConfigManager inside it,
     * and its cached config, last as long as this instance.
     */
    private static ConfigProvider instance;
    private ConfigManager configManager;

    private ConfigProvider(Context context) {
        this.configManager = new ConfigManager(context);
    }

    public static ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider(context);
        }

        return instance;
    }

    public String getPublishId() {
        return configManager.getPublishId();
    }

    /**
     * Adapts ConfigManager's callback to ConfigListener; a null listener only leaves the result
     * logged. With a cached config, onSuccess runs before this method returns.
     */
    public void requestConfig(final ConfigListener listener) {
        LogUtil.e("requestConfigData" + ApiUrls.configUrl);
        configManager.requestConfig(new ConfigManager.ConfigCallback() {
            @Override
            public void onSuccess(AppConfig config) {
                LogUtil.e("@@@", "请求config成功");
                if (listener != null) {
                    listener.onSuccess(config);
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.e("@@@", message);
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    public void setPublishId(String publishId) {
        // Null or empty ids are ignored, so a stored publish id cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(publishId)) {
            configManager.setPublishId(publishId);
        }
    }

    public void setEnabled(boolean enabled) {
        configManager.setEnabled(enabled);
    }

    public String getUserId() {
        return configManager.getUserId();
    }


    public void setUserId(String userId) {
        // Same rule as setPublishId: empty ids are dropped, so ConfigManager's request params
        // refresh runs only for a non-empty id.
        if (!TextUtils.isEmpty(userId))
            configManager.setUserId(userId);
    }

    public AppConfig getConfig() {
        return configManager.getConfig();
    }

    public boolean isEnabled() {
        return configManager.isEnabled();
    }

    public interface ConfigListener {
        void onSuccess(AppConfig config);

        void onError(String message);
    }

}
