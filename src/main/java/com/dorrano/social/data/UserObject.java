/*
 * Holds basic profile fields of a social user as package-private strings.
 */
package com.dorrano.social.data;

public class UserObject {

	String uid;
	String uname;
	String avatar;
	String profile_url;
	String gender;

}
