/*
 * A GET request whose params map is URL-encoded into the query string that getUrl returns; the url
 * and listener are handled by the base builder.
 */
package com.mivodor.net.request;

import com.mivodor.net.builder.BaseRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A GET whose params travel as the url's query.
 */
public class GetRequest extends BaseRequestBuilder<GetRequest> {

	private Map<String, String> params;

	public RequestBuilder<GetRequest> url(String url) {
		return setUrl(url);
	}

	public GetRequest params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	public String getUrl() {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still sends its key, as k=.
				if (entry.getValue() != null) {
					query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				query.append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// Drops the '&' the loop leaves after the last pair.
		return query.substring(0, query.length() - 1);
	}
}
