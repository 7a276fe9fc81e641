package com.evtatro.android_independent_video_sdk.model;

/**
 * Plain holder of a location fix with no parsing of its own.
 */
public class LocationInfo {
	public double latitude;
    public double longitude;
    public double altitude;
    public double speed;
    public double bearing;
    public int accuracy;
    public String provider;
}
