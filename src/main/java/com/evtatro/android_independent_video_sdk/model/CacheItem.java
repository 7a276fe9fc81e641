/*
 * Holds one cached media entry and turns JSON into CacheItem objects, either one at a time or as
 * the list under a "cache" array. Parse fills only the request id, expiry, size in pixels and URL.
 * The type, state, session id, byte size and time fields stay at their defaults for other code to
 * set.
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheItem {

	// //////////////////////////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////////////////////////

	public String requestId;

	public int type;

	public int state;

	public long expires;

	public String url;

	public String sessionId;

	public double size;

	public double updateTime;

	public double createTime;

	public double expireTime;

	public double width;

	public double height;

	/**
	 * Returns null for empty input or malformed JSON. Missing keys give "" or 0.
	 */
	public static CacheItem parse(String str) {
        if (TextUtils.isEmpty(str)) return null;
        try {
            JSONObject root = new JSONObject(str);
            CacheItem item = new CacheItem();
            item.requestId = root.optString("rid");
            // Read with optInt and widened to long, so the value never exceeds int range.
            item.expires = root.optInt("expires");
            // Width and height are doubles but are read as ints, so 320.5 in the JSON is stored as
            // 320.0.
            item.width = root.optInt("width");
            item.height = root.optInt("height");
            item.url = root.optString("url");
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * Returns null for empty input, bad JSON, or a "cache" array that is absent or empty.
	 * Otherwise it returns the items that parsed, which may be an empty list.
	 */
	public static List<CacheItem> parseList(String str) {
        if (TextUtils.isEmpty(str)) return null;
        try {
            JSONArray caches = new JSONObject(str).optJSONArray("cache");
            if (caches != null && caches.length() > 0) {
                List<CacheItem> wraps = new ArrayList<CacheItem>();
                for (int i = 0; i < caches.length(); i++) {
                    // Each element is turned back into text and parsed again. A non-object element
                    // such as 5 makes parse hit a JSONException and return null, so it is left
                    // out.
                    CacheItem item = parse(caches.get(i).toString());
                    if (item != null) {
                        wraps.add(item);
                    }
                }
                return wraps;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
