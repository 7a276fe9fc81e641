/*
 * Reads the app-wide ad settings from the "config" object of a JSON string into a flat AppConfig.
 * These settings cover cache duration and limits, report and tracker URLs, frequency limits,
 * location use and auto-request count.
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;

import com.evtatro.android_independent_video_sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
	public boolean appealEnabled;
    public int cacheDuration;
    public String clickReportUrl;
    public String endReportUrl;
    public String adReportUrl;
    public String impressionTrackerUrl;
    public boolean locationEnabled;
    public int freqMax;
    public boolean freqReset;
    public int cachedMax;
    public int autoRequest;
    
    /**
     * The raw string is logged at error level before parsing. Null or empty input, or JSON without
     * a "config" object, gives null. Malformed JSON is not caught here, so the JSONException
     * reaches the caller.
     */
    public static AppConfig parse(String str) throws JSONException {
    	LogUtil.e("@@@", "config : " + str);
    	AppConfig conf = null;
    	if (!TextUtils.isEmpty(str)) {
    		JSONObject root = new JSONObject(str);
    		JSONObject confData = root.optJSONObject("config");
    		if (confData != null) {
		    	conf = new AppConfig();
		    	// Absent keys fall back to the opt defaults: false for flags, 0 for numbers and an
		    	// empty string for URLs, so a missing report URL reads as "".
		    	conf.appealEnabled = confData.optBoolean("appeal_enable");
		        conf.cacheDuration = confData.optInt("cache_duration");
		        conf.clickReportUrl = confData.optString("crp");
		        conf.endReportUrl = confData.optString("erp");
		        conf.adReportUrl = confData.optString("arp");
		        conf.impressionTrackerUrl = confData.optString("imp_tracker");
		        conf.locationEnabled = confData.optBoolean("loc_enable");
		        conf.freqMax = confData.optInt("freq_max");
		        conf.freqReset = confData.optBoolean("freq_reset");
		        conf.cachedMax = confData.optInt("cached_max");
		        conf.autoRequest = confData.optInt("auto_req");
    		}
    	}
    	return conf;
    }
}
