/* Stand-in for the Facebook Android SDK's DialogError: a dialog that could not reach the server. */
package com.facebook.social.android;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
