/* Stand-in for the Tencent Weibo SDK's Friends_API: each call gives back the server's answer text. */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;

import standin.Http;

/**
 * Sends oauth_token unsigned, unlike the SDK, which signs each OAuth 1.0 request.
 */
public class Friends_API {

	public String add(OAuth oauth, String format, String name, String clientip) throws Exception {
		return Http.post(Configuration.base() + "/api/friends/add", Http.params("format", format,
				"oauth_token", oauth.getOauth_token(), "name", name, "clientip", clientip));
	}

	public String fanslist(OAuth oauth, String format, String reqnum, String startindex) throws Exception {
		return Http.get(Configuration.base() + "/api/friends/fanslist", Http.params("format", format,
				"oauth_token", oauth.getOauth_token(), "reqnum", reqnum, "startindex", startindex));
	}
}
