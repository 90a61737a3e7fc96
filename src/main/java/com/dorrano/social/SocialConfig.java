/*
 * Plain holder of an app's social credentials, user, platform and sns type.
 */
package com.dorrano.social;

public class SocialConfig {

	public String userId;

	public String appId;
	public String appName;
        public String appSecret;

        public String apiKey;

	public int snsType;

	public String platformId;
	public String platformName;
}
