// Stand-in for the CC video SDK's download failure (com.bokecc.sdk.mobile.exception.DreamwinException).
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {
	public DreamwinException(String message) {
		super(message);
	}
}
