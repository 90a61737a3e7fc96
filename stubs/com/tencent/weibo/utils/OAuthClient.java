/*
 * Stand-in for the Tencent Weibo SDK's OAuthClient: asks the server for the request token and
 * exchanges the verifier for the access token. A failed request sets the OAuth's status (1 or 2).
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.io.IOException;
import java.util.Map;

import standin.Http;

public class OAuthClient {

	public OAuth requestToken(OAuth oauth) {
		return exchange(oauth, "request_token", 1, Http.params("oauth_callback", oauth.getOauth_callback()));
	}

	public OAuth accessToken(OAuth oauth) {
		return exchange(oauth, "access_token", 2,
				Http.params("oauth_token", oauth.getOauth_token(), "oauth_verifier", oauth.getOauth_verifier()));
	}

	private OAuth exchange(OAuth oauth, String step, int failure, Map<String, Object> params) {
		Map<String, String> answer;
		try {
			answer = Http.fields(Http.post(Configuration.base() + "/cgi-bin/" + step, params));
		} catch (IOException e) {
			oauth.setStatus(failure);
			return oauth;
		}
		if (answer.get("oauth_token") == null) {
			oauth.setStatus(failure);
			return oauth;
		}
		oauth.setOauth_token(answer.get("oauth_token"));
		oauth.setOauth_token_secret(answer.get("oauth_token_secret"));
		oauth.setStatus(0);
		return oauth;
	}
}
