package com.mivodor.net.request;

import com.mivodor.net.ResponseListener;

import java.util.Map;

/**
 * Chained setters of a request; T is the concrete builder type.
 */
public interface RequestBuilder<T> {

	T setListener(ResponseListener listener);

	T setUrl(String url);

	T addHeader(String name, String value);

	T addHeaders(Map<String, String> headers);

	/**
	 * GetRequest overrides this to add its params as the query.
	 */
	String getUrl();

	ResponseListener getListener();
}
