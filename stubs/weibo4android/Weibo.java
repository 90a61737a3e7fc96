/*
 * Stand-in for weibo4android's Weibo client (Sina Weibo), which no registry serves. It reads the
 * consumer key from the system property weibo4j.oauth.consumerKey and calls the API over HTTP under the base address that the system
 * property weibo.url sets (by default the network's own), carrying the access token it was given.
 * A failed connection or an answer holding "error" is a WeiboException.
 */
package weibo4android;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Http;
import weibo4android.http.RequestToken;

public class Weibo {

	private final String consumerKey = System.getProperty("weibo4j.oauth.consumerKey");
	private String token;

	public void setOAuthAccessToken(String token, String tokenSecret) {
		this.token = token;
	}

	public RequestToken getOAuthRequestToken(String callback) throws WeiboException {
		Map<String, String> answer = RequestToken.form(call("POST", "oauth/request_token", "oauth_callback", callback));
		return new RequestToken(this, answer.get("oauth_token"));
	}

	public User showUser(String id) throws WeiboException {
		return new User(json(call("GET", "users/show.json", "id", id)));
	}

	/** The signed-in user's id. */
	public String getUserId() throws WeiboException {
		return json(call("GET", "account/verify_credentials.json")).optString("id");
	}

	public List<User> getFriends() throws WeiboException {
		List<User> users = new ArrayList<User>();
		try {
			JSONArray array = new JSONArray(call("GET", "statuses/friends.json"));
			for (int i = 0; i < array.length(); i++) {
				users.add(new User(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		return users;
	}

	public void updateStatus(String status) throws WeiboException {
		call("POST", "statuses/update.json", "status", status);
	}

	public void uploadStatus(String status, File picture) throws WeiboException {
		call("POST", "statuses/upload.json", "status", status, "pic", picture);
	}

	public User createFriendshipByScreenName(String screenName) throws WeiboException {
		return new User(json(call("POST", "friendships/create.json", "screen_name", screenName)));
	}

	public void endSession() throws WeiboException {
		call("POST", "account/end_session.json");
		setOAuthAccessToken(null, null);
	}

	/** One API call with the consumer key and the access token; gives back the answer's text. */
	public String call(String method, String path, Object... pairs) throws WeiboException {
		Map<String, Object> params = Http.params("oauth_consumer_key", consumerKey, "oauth_token", token);
		params.putAll(Http.params(pairs));
		String url = Http.base("weibo.url", "http://api.t.sina.com.cn") + "/" + path;
		String answer;
		try {
			answer = "POST".equals(method) ? Http.post(url, params) : Http.get(url, params);
		} catch (IOException e) {
			throw new WeiboException(e.getMessage());
		}
		if (answer.contains("error")) {
			throw new WeiboException(answer);
		}
		return answer;
	}

	private static JSONObject json(String text) throws WeiboException {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}
}
