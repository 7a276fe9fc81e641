/*
 * Parses one video ad from JSON, covering its ids, reward, display and close options, detail link,
 * app identity, tracking URLs, frequency rules and impression-progress map. AdUnit.parse calls it
 * for each element of a unit's "videos" array. Several fields are not touched by parse and stay
 * null or 0 until other code sets them: order, session and delivery ids, unit name, file path and
 * URL, and state.
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;
import android.util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAd implements PropertyChangeListener, Serializable {
    
    public String orderId;
    public String sessionId;
    public String videoId;
    public String url;
    public String adId;
    public int campaignId;
    public double rewardPoint;
    public String trackingParam;
    public boolean autoClose;
    public String prompt;
    public String[] winNoticeUrls;
    public String[] clickTrackings;
    public double minImpressionTime;
    public String detail;
    public String detailType;
    public String videoOrderId;
    public String unitName;
    public String filePath;
    public String packageName;
    public String appName;
    public String[] freqRules;
    /**
     * Maps each progress key to its list of strings, and is null when the JSON has no
     * "impProgress" object.
     */
    public Map<String, String[]> impProgress;
    public int state;
    public double expireTime;
    public String fileUrl;
    public int openType;
    public int templateId;
    public String deliveryId;
    public String itunesId;
    
    /**
     * Returns null for empty input, and catches any Exception, not only JSONException. A failure
     * is logged and also gives null, which AdUnit.parse treats as a skipped video.
     */
    public static VideoAd parse(String str) {
        if (TextUtils.isEmpty(str)) return null;
        try {
            JSONObject root = new JSONObject(str);
            VideoAd model = new VideoAd();
            model.adId = root.optString("adid");
            model.videoId = root.optString("id");
            model.campaignId = root.optInt("cid");
            // optDouble returns NaN for a missing key, so an absent "point" leaves rewardPoint as
            // NaN, not 0. The same holds for minImpressionTime and expireTime below.
            model.rewardPoint = root.optDouble("point");
            model.trackingParam = root.optString("tr");
            model.autoClose = root.optBoolean("autoClose");
            model.prompt = root.optString("prompt");
            model.minImpressionTime = root.optDouble("imp_min");
            model.detail = root.optString("detail");
            model.detailType = root.optString("detail_type");
            model.expireTime = root.optDouble("expire");
            model.openType = root.optInt("openType");
            model.templateId = root.optInt("templateId");
            model.url = root.optString("url");
            model.itunesId = root.optString("itunesId");
            model.appName = root.optString("app_name");
            model.packageName = root.optString("pkg_name");
            // The three string arrays stay null, never empty, when their JSON array is missing or
            // has no elements, so readers must check for null.
            JSONArray cts = root.optJSONArray("clk_trackings");
            if (cts != null && cts.length() > 0) {
            	model.clickTrackings = new String[cts.length()];
            	for (int i = 0; i < cts.length(); i++) {
            		// Each element is copied with toString, so a number 3 is stored as "3" and a
            		// nested object as its JSON text.
            		model.clickTrackings[i] = cts.get(i).toString();
            	}
            }
            JSONArray wn = root.optJSONArray("win_notice_urls");
            if (wn != null && wn.length() > 0) {
            	model.winNoticeUrls = new String[wn.length()];
            	for (int i = 0; i < wn.length(); i++) {
            		model.winNoticeUrls[i] = wn.get(i).toString();
            	}
            }
            // Frequency rules are kept as raw strings exactly as sent, with no splitting or
            // validation here.
            JSONArray jrs = root.optJSONArray("freq");
            if (jrs != null && jrs.length() > 0) {
            	model.freqRules = new String[jrs.length()];
            	for (int i = 0; i < jrs.length(); i++) {
            		model.freqRules[i] = jrs.get(i).toString();
            	}
            }
            // Only keys whose value is a non-empty array are put in the map. A key holding a
            // string, or [], is left out, so the map can be empty while still not null.
            JSONObject jimpr = root.optJSONObject("impProgress");
            if (jimpr != null) {
            	model.impProgress = new HashMap<String, String[]>();
            	Iterator<String> keys = jimpr.keys();
            	while (keys.hasNext()) {
            		String key = keys.next();
            		JSONArray arr = jimpr.optJSONArray(key);
            		if (arr != null && arr.length() > 0) {
            			String[] vals = new String[arr.length()];
            			for (int i = 0; i < arr.length(); i++) {
            				vals[i] = arr.get(i).toString();
            			}
            			model.impProgress.put(key, vals);
            		}
            	}
            }
            return model;
        } catch (Exception e) {
            Log.e("----->VideoAdModel", "parser:" + e.toString());
            return null;
        }
    }

	@Override
	public void propertyChange(PropertyChangeEvent event) {
	
	}
	
}
