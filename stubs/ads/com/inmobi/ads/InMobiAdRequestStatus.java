package com.inmobi.ads;

/**
 * Stand-in for the InMobi ad SDK's load failure status.
 */
public class InMobiAdRequestStatus {

	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
