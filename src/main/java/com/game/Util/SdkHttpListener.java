package com.game.Util;

/**
 * Hears an SdkHttpTask's outcome, on its worker thread.
 */
public interface SdkHttpListener {

	void onResponse(String response);

	/**
	 * Carries no detail of what failed.
	 */
	void onError();
}
