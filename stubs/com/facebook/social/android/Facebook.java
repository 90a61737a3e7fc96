/*
 * Stand-in for the Facebook Android SDK's Facebook class, which no registry serves. It keeps the
 * access token and talks to the Graph API over HTTP under the base address that the system
 * property facebook.url sets (by default the network's own). Sign-in is a plain stand-in: no login
 * page is shown, the token is asked of the server.
 */
package com.facebook.social.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Http;

public class Facebook {

	private final String appId;
	private volatile String accessToken;
	private int pendingCode;
	private DialogListener pendingListener;

	public Facebook(String appId) {
		this.appId = appId;
	}

	String base() {
		return Http.base("facebook.url", "https://graph.facebook.com");
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String token) {
		accessToken = token;
	}

	/** Asks the server for the token at oauth/access_token and completes with it. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		answer(Http.params("client_id", appId, "scope", TextUtils.join(",", permissions)), "oauth/access_token",
				listener);
	}

	/** The sign-in finishes in authorizeCallback, whose result carries the access_token extra. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		pendingCode = activityCode;
		pendingListener = listener;
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		DialogListener listener = pendingListener;
		if (listener == null || requestCode != pendingCode) {
			return;
		}
		pendingListener = null;
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
			listener.onCancel();
			return;
		}
		accessToken = data.getStringExtra("access_token");
		listener.onComplete(data.getExtras());
	}

	/** Asks the server for the dialog's outcome at dialog/ACTION; its fields come back as values. */
	public void dialog(Context context, String action, DialogListener listener) {
		answer(Http.params("app_id", appId, "access_token", accessToken), "dialog/" + action, listener);
	}

	private void answer(Map<String, Object> params, String path, DialogListener listener) {
		Bundle values = new Bundle();
		try {
			String answer = Http.get(base() + "/" + path, params);
			if (answer.contains("\"error")) {
				listener.onFacebookError(new FacebookError(answer));
				return;
			}
			JSONObject json = new JSONObject(answer);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				values.putString(key, json.getString(key));
			}
		} catch (IOException | JSONException e) {
			listener.onError(new DialogError(e.getMessage()));
			return;
		}
		if (values.containsKey("access_token")) {
			accessToken = values.getString("access_token");
		}
		listener.onComplete(values);
	}

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
