/*
 * Both requests go through submit, which merges the base and current params from AdManager's
 * RequestParams with any extra ones and sends a GET through RequestManager with the given
 * listener. requestConfig first rebuilds the URLs from the manifest through ApiUrls.init.
 * requestVideoAd uses adUrl as it stands, so ApiUrls.init has to have run before it. Each answer
 * leads to exactly one callback call.
 */
package com.evtatro.android_independent_video_sdk.data.net;

import android.app.Activity;
import android.content.Context;

import com.evtatro.android_independent_video_sdk.data.AdManager;
import com.evtatro.android_independent_video_sdk.model.AdUnit;
import com.evtatro.android_independent_video_sdk.model.AppConfig;
import com.evtatro.android_independent_video_sdk.model.VideoAd;
import com.mivodor.net.RequestManager;
import com.mivodor.net.ResponseListener;
import com.mivodor.net.request.GetRequest;
import com.mivodor.net.task.RequestError;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad server for the config and for an ad through RequestManager, with the params of
 * AdManager's RequestParams. An answer with no config fails with -1, one with no video with 4000;
 * a request error passes its message and code.
 */
public class ApiClient {

    public void requestConfig(Context context, final RequestCallback<AppConfig> callback) {
        ApiUrls.init(context);
        submit(context, ApiUrls.configUrl, null, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                AppConfig config = null;
                try {
                    // A parse exception leaves config null, the same as an answer that parses to
                    // nothing.
                    config = AppConfig.parse(response);
                } catch (JSONException e) {
                    // reported below as no config
                }
                if (config != null) {
                    callback.onSuccess(config);
                } else {
                    callback.onError("no config in the answer", -1);
                }
            }

            @Override
            public void onError(RequestError error) {
                callback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * The first video of the answer gets the unit's fields the way AdCacheDatabase.saveAd stores
     * them.
     */
    public void requestVideoAd(Activity activity, int type, final RequestCallback<VideoAd> callback) {
        Map<String, String> params = new HashMap<>();
        // Sent as the ad_type query param; it overrides any ad_type in the base or current params.
        params.put("ad_type", String.valueOf(type));
        submit(activity, ApiUrls.adUrl, params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                AdUnit unit = AdUnit.parse(response);
                // A missing unit, a null list and an empty list all end in the same 4000 error.
                if (unit == null || unit.videos == null || unit.videos.isEmpty()) {
                    callback.onError("no video in the answer", 4000);
                    return;
                }
                // Any later videos in the answer are ignored.
                VideoAd ad = unit.videos.get(0);
                ad.orderId = unit.orderId;
                ad.unitName = unit.unitName;
                ad.videoOrderId = unit.videoOrderId;
                ad.sessionId = unit.sessionId;
                ad.deliveryId = unit.deliveryId;
                callback.onSuccess(ad);
            }

            @Override
            public void onError(RequestError error) {
                callback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    private void submit(Context context, String url, Map<String, String> extra, ResponseListener listener) {
        RequestParams requestParams = AdManager.getInstance(context).getRequestParams();
        // The params are copied into a new map, so adding the current and extra params does not
        // change the map RequestParams handed out.
        Map<String, String> params = new HashMap<>(requestParams.getBaseParams());
        // Current params overwrite base params with the same key, and extra params overwrite both.
        params.putAll(requestParams.getCurrentParams());
        if (extra != null) {
            params.putAll(extra);
        }
        GetRequest request = ((GetRequest) new GetRequest().url(url)).params(params);
        RequestManager.getInstance().submitGet(request.setListener(listener));
    }
}
