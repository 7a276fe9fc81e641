package com.evtatro.android_independent_video_sdk.presenter.view;

/**
 * The video screen as VideoPresenter drives it.
 */
public interface AdView {

	void playVideo(String path);

	void showProgress(String text, int percent);

	void showError(String message);

	/**
	 * The screen shows its close button from this call on.
	 */
	void onMinTimeReached();

	boolean isReady();
}
