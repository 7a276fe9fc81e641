package com.mivodor.net;

import com.mivodor.net.task.RequestError;

/**
 * Hears a request's outcome on the main thread.
 */
public interface ResponseListener {

	void onResponse(String response);

	/**
	 * The error's code says which failure, as RequestError lists.
	 */
	void onError(RequestError error);
}
