/* Stand-in for weibo4android's User: a Sina Weibo user read from the server's answer. */
package weibo4android;

import org.json.JSONObject;

public class User {

	private final String id;
	private final String name;

	User(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
