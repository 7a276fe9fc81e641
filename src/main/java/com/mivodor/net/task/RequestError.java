package com.mivodor.net.task;

/**
 * Why a request failed: 4 not found, 5 bad url, 6 network error.
 */
public class RequestError {

	/**
	 * A new error has code 0, which is none of the listed ones, and a null message.
	 */
	private int code;

	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
