package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;

public class PlacementInfo {
	public String frequencyId;
	public int impMaxNumber;
	public int clickMaxNumber;
	public double expireTime;
	public int clickNumber;
	public int impNumber;
	
	public double updateTime;
	
	/**
	 * Splits on underscores, so "abc_2_5_0.3" gives frequencyId "abc", impMaxNumber 2,
	 * clickMaxNumber 5, expireTime 0.3. A non-numeric part throws NumberFormatException; fields after the fourth part stay at
	 * their defaults.
	 */
	public static PlacementInfo parse(String rule) {
		PlacementInfo pi = null;
		if (!TextUtils.isEmpty(rule)) {
			String[] vals = rule.split("_");
			pi = new PlacementInfo();
			if (vals.length > 0) {
				pi.frequencyId = vals[0];
			}
			if (vals.length > 1) {
				pi.impMaxNumber = Integer.parseInt(vals[1]);
			}
			if (vals.length > 2) {
				pi.clickMaxNumber = Integer.parseInt(vals[2]);
			}
			if (vals.length > 3) {
				pi.expireTime = Double.parseDouble(vals[3]);
			}
		}
		return pi;
	}
	
}
