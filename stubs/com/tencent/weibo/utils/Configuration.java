/*
 * Stand-in for the Tencent Weibo SDK's Configuration: the client address the API asks for, and the
 * base address that the system property tencent.url sets (by default the network's own).
 */
package com.tencent.weibo.utils;

import standin.Http;

public class Configuration {

	public static String wifiIp = "127.0.0.1";

	public static String base() {
		return Http.base("tencent.url", "http://open.t.qq.com");
	}
}
