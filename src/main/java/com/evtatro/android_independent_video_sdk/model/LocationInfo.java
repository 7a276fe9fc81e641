package com.evtatro.android_independent_video_sdk.model;

/**
 * An app package's row in the package table: its state and the times it was downloaded, added,
 * removed and replaced, with no parsing of its own.
 */
public class LocationInfo {
	public double downloadTime;
    public double addedTime;
    public double removedTime;
    public double replacedTime;
    public double updateTime;
    public int state;
    public String packageName;
}
