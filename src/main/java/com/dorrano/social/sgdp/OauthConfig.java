package com.dorrano.social.sgdp;

/**
 * A platform's authorization settings, the value type of SgdpManager.oauthInfos.
 */
public class OauthConfig {
}
