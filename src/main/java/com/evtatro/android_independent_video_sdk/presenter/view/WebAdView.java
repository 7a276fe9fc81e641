package com.evtatro.android_independent_video_sdk.presenter.view;

/**
 * The detail page as WebPresenter drives it.
 */
public interface WebAdView {

	void closeVideo();

	void replay();

	void openOutside(String url);

	void loadUrl(String url);

	void loadHtml(String html);

	/**
	 * The screen then shows the detail page and its close button.
	 */
	void onPlayFinished(int templateId);
}
