package com.dianjoy.video;

/**
 * Stand-in for the dianjoy video ad SDK's init listener.
 */
public interface DianViewListener {

	void onComplete(Object obj);

	void onVideoError(Object obj);
}
