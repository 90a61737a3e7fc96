/* Stand-in for the Renren Android SDK's RenrenAuthError: a sign-in the server refused. */
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {

	public RenrenAuthError(String message) {
		super(message);
	}
}
