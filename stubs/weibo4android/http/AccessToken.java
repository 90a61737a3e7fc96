/* Stand-in for weibo4android's AccessToken: the signed-in user's token, secret and id. */
package weibo4android.http;

public class AccessToken {

	private final String token;
	private final String tokenSecret;
	private final String userId;

	AccessToken(String token, String tokenSecret, String userId) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getUserId() {
		return userId;
	}
}
