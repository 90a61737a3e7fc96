/*
 * Stand-in for the Renren Android SDK's Renren class, which no registry serves. It keeps the
 * session in the context's preferences and talks to the REST server (restserver.do?method=NAME)
 * under the base address that the system property renren.url sets (by default the network's own).
 * Sign-in is a plain stand-in: no login page is shown, the token is asked of the server.
 */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Http;

public class Renren {

	private static final String PREFERENCE_NAME = "renren_session";

	private final String apiKey;
	private final String secret;
	private final String appId;
	private final Context context;
	private volatile String sessionKey;
	private volatile String accessToken;

	public Renren(String apiKey, String secret, String appId, Context context) {
		this.apiKey = apiKey;
		this.secret = secret;
		this.appId = appId;
		this.context = context;
	}

	public void restorSessionKey(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		sessionKey = pref.getString("session_key", null);
		accessToken = pref.getString("access_token", null);
	}

	/** Asks the server for the token at oauth/token and completes with it. */
	public void authorize(Activity activity, String[] permissions, RenrenAuthListener listener) {
		Bundle values = new Bundle();
		try {
			String answer = Http.get(base() + "/oauth/token", Http.params("client_id", apiKey, "app_id", appId,
					"client_secret", secret, "scope", TextUtils.join(",", permissions)));
			if (answer.contains("error")) {
				listener.onRenrenAuthError(new RenrenAuthError(answer));
				return;
			}
			JSONObject json = new JSONObject(answer);
			values.putString("access_token", json.getString("access_token"));
			values.putString("session_key", json.optString("session_key", null));
		} catch (IOException | JSONException e) {
			listener.onRenrenAuthError(new RenrenAuthError(e.getMessage()));
			return;
		}
		accessToken = values.getString("access_token");
		sessionKey = values.getString("session_key");
		activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("access_token", accessToken).putString("session_key", sessionKey).commit();
		listener.onComplete(values);
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Uploads the file with its caption (photos.upload) and gives back the answer's text. */
	public String publishPhoto(Context context, File file, String caption) {
		try {
			return request("photos.upload", Http.params("upload", file, "caption", caption));
		} catch (IOException e) {
			throw new RenrenError(e.getMessage());
		}
	}

	/** A REST call with the session's keys; an answer holding error_code is a RenrenError. */
	String request(String method, Map<String, Object> params) throws IOException {
		params.remove("method");
		params.putAll(Http.params("api_key", apiKey, "access_token", accessToken, "format", "JSON", "v", "1.0"));
		if (sessionKey != null && !params.containsKey("session_key")) {
			params.put("session_key", sessionKey);
		}
		String answer = Http.post(base() + "/restserver.do?method=" + method, params);
		if (answer.contains("error_code")) {
			throw new RenrenError(answer);
		}
		return answer;
	}

	void logout(Context context) {
		sessionKey = null;
		accessToken = null;
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	private static String base() {
		return Http.base("renren.url", "http://api.renren.com");
	}
}
