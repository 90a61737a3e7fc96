/*
 * Stand-in for the Renren Android SDK's AsyncRenren: each REST call runs on a thread of its own and
 * answers through the RequestListener; an error answer is a RenrenError, a failed connection a
 * fault.
 */
package com.renren.api.connect.android;

import android.content.Context;
import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenError;

import java.io.IOException;
import java.util.Map;

import standin.Http;

public class AsyncRenren {

	private final Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	public void requestJSON(Bundle parameters, final RequestListener listener) {
		final String method = parameters.getString("method");
		final Map<String, Object> params = Http.params(parameters);
		new Thread() {
			@Override
			public void run() {
				String answer;
				try {
					answer = renren.request(method, params);
				} catch (RenrenError e) {
					listener.onRenrenError(e);
					return;
				} catch (IOException e) {
					listener.onFault(e);
					return;
				}
				listener.onComplete(answer);
			}
		}.start();
	}

	/** Forgets the session; the server is not asked. */
	public void logout(Context context, RequestListener listener) {
		renren.logout(context);
		listener.onComplete("true");
	}
}
