/*
 * Stand-in for the Tencent Weibo SDK's OAuth bean, which no registry serves: the callback, the
 * token and its secret, the verifier, and a status (1: no request token, 2: no access token).
 */
package com.tencent.weibo.beans;

public class OAuth {

	private final String oauth_callback;
	private String oauth_token;
	private String oauth_token_secret;
	private String oauth_verifier;
	private int status;

	public OAuth(String callback) {
		oauth_callback = callback;
	}

	public String getOauth_callback() {
		return oauth_callback;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String token) {
		oauth_token = token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String secret) {
		oauth_token_secret = secret;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String verifier) {
		oauth_verifier = verifier;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
