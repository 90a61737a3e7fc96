/* Stand-in for the Tencent Weibo SDK's T_API: posts a weibo, with or without a picture file. */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;

import java.io.File;

import standin.Http;

/**
 * Posts with oauth_token unsigned, unlike the SDK, which signs each OAuth 1.0 request.
 */
public class T_API {

	public String add(OAuth oauth, String format, String content, String clientip, String jing, String wei)
			throws Exception {
		return Http.post(Configuration.base() + "/api/t/add", Http.params("format", format, "oauth_token",
				oauth.getOauth_token(), "content", content, "clientip", clientip, "jing", jing, "wei", wei));
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath)
			throws Exception {
		return Http.post(Configuration.base() + "/api/t/add_pic", Http.params("format", format, "oauth_token",
				oauth.getOauth_token(), "content", content, "clientip", clientip, "pic", new File(picpath)));
	}
}
