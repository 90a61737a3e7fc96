/* Stand-in for weibo4android's RequestToken: the OAuth request token and its exchange. */
package weibo4android.http;

import java.util.Map;

import standin.Http;
import weibo4android.Weibo;
import weibo4android.WeiboException;

public class RequestToken {

	private final Weibo weibo;
	private final String token;

	public RequestToken(Weibo weibo, String token) {
		this.weibo = weibo;
		this.token = token;
	}

	public String getAuthorizationURL() {
		return Http.base("weibo.url", "http://api.t.sina.com.cn") + "/oauth/authorize?oauth_token=" + token;
	}

	public AccessToken getAccessToken(String verifier) throws WeiboException {
		Map<String, String> answer = form(weibo.call("POST", "oauth/access_token", "oauth_token", token,
				"oauth_verifier", verifier));
		return new AccessToken(answer.get("oauth_token"), answer.get("oauth_token_secret"), answer.get("user_id"));
	}

	/** The fields of a token answer; one without a token is a WeiboException. */
	public static Map<String, String> form(String answer) throws WeiboException {
		Map<String, String> fields = Http.fields(answer);
		if (fields.get("oauth_token") == null) {
			throw new WeiboException("no token in " + answer);
		}
		return fields;
	}
}
