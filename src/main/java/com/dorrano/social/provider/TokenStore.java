package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/**
 * Keeps the Tencent access token and its secret in the activity's preferences.
 */
public class TokenStore {

	public static final String PREFERENCE_NAME = "tencent_oauth";

	public static void store(Activity activity, OAuth oauth) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("oauth_token", oauth.getOauth_token());
		editor.putString("oauth_token_secret", oauth.getOauth_token_secret());
		editor.commit();
	}

	/**
	 * Returns {token, secret}, each null when none is kept.
	 */
	public static String[] fetch(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return new String[] { pref.getString("oauth_token", null),
				pref.getString("oauth_token_secret", null) };
	}
}
