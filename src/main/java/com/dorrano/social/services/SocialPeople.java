/*
 * Stores the logged-in user id as an int; the inner user class pairs a name with an id.
 */
package com.dorrano.social.services;

public class SocialPeople {

	private int LoginedUserId;
	private String LoginedUsername;
	
	public void setLoginedUserId(int uid) {
		LoginedUserId = uid;
	}
	
	public int getLoginedUserId() {
		return LoginedUserId;
	}
	
	public class user {
		public String user_name;
		public int user_id;
	}
}
