package com.dianjoy.video;

/**
 * Stand-in for the dianjoy video ad SDK's play listener.
 */
public interface DianViewVideoPlayListener {

	void onVideoPlayClose();

	void onVideoPlaySkip();

	void onVideoPlaySuccess();

	void onVideoPlayAwardSuccess();

	void onVideoPlayAwardFail();

	void onVideoPlayFail();
}
