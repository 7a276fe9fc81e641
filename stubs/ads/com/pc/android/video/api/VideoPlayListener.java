package com.pc.android.video.api;

/**
 * Stand-in for the pingcoo video ad SDK's play listener.
 */
public abstract class VideoPlayListener {

	public void onVideoLaoding() {
	}

	public void onVideoLaodingColse() {
	}

	public void onVideoPlaying() {
	}

	public abstract void onVideoRequestFail();

	public abstract void onVideoShowFail();

	public abstract void onVideoShowSuccess();
}
