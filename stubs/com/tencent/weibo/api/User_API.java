/* Stand-in for the Tencent Weibo SDK's User_API: each call gives back the server's answer text. */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;

import standin.Http;

public class User_API {

	public String info(OAuth oauth, String format) throws Exception {
		return Http.get(Configuration.base() + "/api/user/info",
				Http.params("format", format, "oauth_token", oauth.getOauth_token()));
	}

	public String infos(OAuth oauth, String format, String names) throws Exception {
		return Http.get(Configuration.base() + "/api/user/infos",
				Http.params("format", format, "oauth_token", oauth.getOauth_token(), "names", names));
	}
}
