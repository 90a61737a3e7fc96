/* Stand-in for the Facebook Android SDK's FacebookError: an error answer from the server. */
package com.facebook.social.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
