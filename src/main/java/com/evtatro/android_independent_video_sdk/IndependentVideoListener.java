package com.evtatro.android_independent_video_sdk;

/**
 * Hears the video SDK's load, availability and play events, through VideoListenerHub.
 */
public interface IndependentVideoListener {

	void videoCompletePlay();

	void videoDidClosed();

	/**
	 * success tells whether the load ended with a video.
	 */
	void videoDidFinishLoad(boolean success);

	void videoDidLoadError(String msg);

	void videoDidStartLoad();

	void videoPlayError(String msg);

	/**
	 * Carries the outcome of one availability check.
	 */
	void videoVailable(IndependentVideoAvailableState state);

	void videoWillPresent();
}
