package com.quickblox.core.exception;

/** Stand-in for QuickBlox's refusal of a request, with its HTTP status. */
public class QBResponseException extends Exception {

	private final int httpStatusCode;

	public QBResponseException(int httpStatusCode, String message) {
		super(message);
		this.httpStatusCode = httpStatusCode;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}
}
