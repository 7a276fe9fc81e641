/*
 * Turns a JSON ad-unit response into an AdUnit, copying its ids and building the video list by
 * handing each element of the "videos" array to VideoAd.parse.
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit {
	public List<VideoAd> videos;
	public String orderId;
	public String unitName;
	public String videoOrderId;
	public String deliveryId;
	public String sessionId;
	
	/**
	 * Returns null for a null or empty string or malformed JSON. Missing keys become empty strings
	 * through optString, and videos stays null when the array is absent or empty.
	 */
	public static AdUnit parse(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject root = new JSONObject(str);
				AdUnit unit = new AdUnit();
				unit.orderId = root.optString("orid");
				unit.unitName = root.optString("unitName");
				unit.videoOrderId = root.optString("vorid");
				unit.deliveryId = root.optString("dmid");
				unit.sessionId = root.optString("sid");
				JSONArray videos = root.optJSONArray("videos");
				if (videos != null && videos.length() > 0) {
					List<VideoAd> vs = new ArrayList<VideoAd>();
					for (int i = 0; i < videos.length(); i++) {
						// A non-object element makes getJSONObject throw, which drops the whole
						// unit and returns null. An element VideoAd.parse rejects is only skipped,
						// so the list can be shorter than the array.
						VideoAd ad = VideoAd.parse(videos.getJSONObject(i).toString());
						if (ad != null) {
							vs.add(ad);
						}
					}
					unit.videos = vs;
				}
				return unit;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
