/* Stand-in for the Renren Android SDK's RenrenError: an answer holding error_code. */
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {

	public RenrenError(String message) {
		super(message);
	}
}
