package com.evtatro.android_independent_video_sdk;

/**
 * What a check for a video found: a download running, a cached video ready, or no video.
 */
public enum IndependentVideoAvailableState {
	VideoStateDownloading,
	VideoStateFinishedCache,
	/**
	 * Neither a running download nor a cached file was found.
	 */
	VideoStateNoExist
}
