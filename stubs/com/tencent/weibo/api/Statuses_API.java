/* Stand-in for the Tencent Weibo SDK's Statuses_API: gives back the server's answer text. */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;

import standin.Http;

public class Statuses_API {

	public String home_timeline(OAuth oauth, String format, String pageflag, String pagetime, String reqnum)
			throws Exception {
		return Http.get(Configuration.base() + "/api/statuses/home_timeline", Http.params("format", format,
				"oauth_token", oauth.getOauth_token(), "pageflag", pageflag, "pagetime", pagetime, "reqnum", reqnum));
	}
}
