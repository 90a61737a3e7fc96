/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner: each request goes over HTTP on a
 * thread of its own, with the Facebook object's access token, to a Graph path under facebook.url,
 * or to method/NAME when the parameters' "method" names an old REST call such as fql.query. An
 * answer holding "error" is a FacebookError.
 */
package com.facebook.social.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import standin.Http;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(Bundle parameters, RequestListener listener) {
		request(null, parameters, "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		final Map<String, Object> params = Http.params(parameters);
		final String path = graphPath != null ? graphPath : "method/" + params.remove("method");
		if (facebook.getAccessToken() != null) {
			params.put("access_token", facebook.getAccessToken());
		}
		new Thread() {
			@Override
			public void run() {
				String url = facebook.base() + "/" + path;
				try {
					String answer = "POST".equals(httpMethod) ? Http.post(url, params) : Http.get(url, params);
					if (answer.contains("\"error")) {
						listener.onFacebookError(new FacebookError(answer), state);
					} else {
						listener.onComplete(answer, state);
					}
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, state);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				}
			}
		}.start();
	}

	/** Ends the session on the server (auth.expireSession) and forgets the token. */
	public void logout(Context context, RequestListener listener) {
		Bundle parameters = new Bundle();
		parameters.putString("method", "auth.expireSession");
		request(null, parameters, "POST", listener, null);
		facebook.setAccessToken(null);
	}

	public interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
