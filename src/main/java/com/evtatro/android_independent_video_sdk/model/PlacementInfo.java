package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;

public class PlacementInfo {
	public String placementKey;
	public int version;
	public int maxCount;
	public double threshold;
	public int weight;
	public int slotType;
	
	public double ratio;
	
	/**
	 * Splits on underscores, so "abc_2_5_0.3" gives key "abc", version 2, maxCount 5, threshold
	 * 0.3. A non-numeric part throws NumberFormatException; fields after the fourth part stay at
	 * their defaults.
	 */
	public static PlacementInfo parse(String placementKey) {
		PlacementInfo pi = null;
		if (!TextUtils.isEmpty(placementKey)) {
			String[] vals = placementKey.split("_");
			pi = new PlacementInfo();
			if (vals.length > 0) {
				pi.placementKey = vals[0];
			}
			if (vals.length > 1) {
				pi.version = Integer.parseInt(vals[1]);
			}
			if (vals.length > 2) {
				pi.maxCount = Integer.parseInt(vals[2]);
			}
			if (vals.length > 3) {
				pi.threshold = Double.parseDouble(vals[3]);
			}
		}
		return pi;
	}
	
}
