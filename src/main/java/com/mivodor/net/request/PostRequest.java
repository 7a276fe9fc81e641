package com.mivodor.net.request;

import com.mivodor.net.builder.BaseRequestBuilder;

/**
 * A POST that sends its body as it is.
 */
public class PostRequest extends BaseRequestBuilder<PostRequest> {

	/**
	 * Empty by default, so a body never set sends nothing.
	 */
	private String body = "";

	public PostRequest setBody(String body) {
		this.body = body;
		return this;
	}

	public String getBody() {
		return body;
	}
}
