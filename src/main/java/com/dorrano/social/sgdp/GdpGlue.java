/*
 * Declares static native methods from the gdpglue library, which the static initializer loads on
 * first use of the class.
 */
package com.dorrano.social.sgdp;

/** @hide

 * class GdpGlue - interface between native code and java 
 *
 */
public class GdpGlue {

    static {
    	// A missing library raises UnsatisfiedLinkError, an Error this catch does not take, so
    	// class initialization fails.
    	try {
    		System.loadLibrary("gdpglue");
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static native String getGameConfig();
    public static native String encrypt(String text, int style);
    public static native String decrypt(String text, int style);
    public static native void   setOauthKey(String key);
    public static native void   setGkey(String gkey);
    public static native String getOauthInfo();
    public static native String getLayout();
    public static native String getMesgTemps();
    public static native String getFeedTemps();


}
