/*
 * Defines integer codes for the social platforms and a range check that accepts only values
 * strictly between two private bounds.
 */
package com.dorrano.social;

public class PlatformTypes {

	private final static int first = 0;
	/**
	 * Dorrano passport
	 */
	public final static int DORRANO_PASSPORT = 1;
        
	/**
	 * Facebook
	 */
	public final static int DORRANO_FACEBOOK = 2;
	/**
	 * Renren
	 */
	public final static int DORRANO_RENREN = 3;
	
        /**
	 * Twitter
	 */
        public final static int DORRANO_TWITTER = 4;
        
	/**
	 * Sina
	 */
	public final static int DORRANO_SINA = 5;
        
	/**
	 * Tecent weibo
	 */
	public final static int DORRANO_TECENT = 6;
	private final static int last = 7;

	public static Boolean isSupportPlatform(int platformType) {
		// Both bounds are exclusive: 1 through 6 pass, while 0, 7 and any negative value fail.
		if (platformType < PlatformTypes.last && platformType > PlatformTypes.first) {
			return true;
		} else {
			return false;
		}
	}
}
