package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrano.social.SocialContainer;

import java.util.List;

/**
 * Common task interface.
 * 
 */
public interface XTaskFace {
	
	/**
	 *  
	 *	check current task if connected;
	 *  if yes return true , else return false;
	 *  
	 * @param parent
	 * 		the parent activity
	 */	
	Boolean isConnected(Activity parent);
	
	
	/**
	 * Returns nothing; as with the other request methods here, the result comes back only through
	 * the listener.
	 */
	void getAppUsers(final SocialContainer.XRequestListener listener);
	
	/**
	 *  The authorize interface.
	 * 
	 * The listener will be called back according to success  or  failure of 
	 *  the authorization.
	 * 
	 * @param parent
	 * 		the parent activity
	 * @param permissions
	 * 		the permissions need
	 * @param listener
	 * 		the authorize callback interface
	 */
	void authorize(Activity parent , String[] permissions , 
			final SocialContainer.XDialogListener listener);
	
	
	/**
	 *  Handles the activity result of the authorization.
	 * 
	 * @param requestCode
	 * 		the request code
	 * @param resultCode
	 * 		the result code
	 * @param data
	 * 		the result data
	 */
     void authorizeCallback(int requestCode, int resultCode, Intent data);
	
	

	/**
	 *  The log in interface.
	 *  <p>
	 *  if log in failed , onError will be called back.
	 * @param parent
	 * 		the parent activity
	 * @param listener
	 * 		the authorize callback interface
	 */
	void login(Activity parent , final SocialContainer.XDialogListener listener);
	
	/**
	 *  The log out interface.
	 *  <p>
	 *  if log out failed , onError will be called back.
	 * @param parent
	 * 		the parent activity
	 * @param listener
	 * 		the authorize callback interface.
	 */
	void logout(Activity parent, final SocialContainer.XRequestListener listener);

	
	/**
	 *  get the user information, include username, userID, headpic etc.
	 * @param listener
	 * 	the request callback
	 */
	void getCurrentUserInfo(final SocialContainer.XRequestListener listener);
	
	/**
	 * get a group of user's base infomation from a group of user ids.
	 * 
	 * @param listener
	 * the request callback
	 * @param uids
	 */
	void getUserInfo(final SocialContainer.XRequestListener listener,final List<String> uids);
	
	/**
	 * get a user's basement information from the user id.
	 * @param listener
	 * @param uid
	 */
	void getUserInfo(final SocialContainer.XRequestListener listener, final String uid);
	
	
	
	/**
	 *  get userID list of the current user's  friends
	 * @param listener
	 */
	void getFriendsList(final SocialContainer.XRequestListener listener);
	

	/**
	 *  post a status into current user's space in server side
	 * @param desc
	 * 		the status description  content
	 * @param parent
	 * 		the parent activity
	 * @param params
	 * 		the additional status parameters, such as pic url ,status type etc.
	 * @param listener
	 * 		the request callback
	 */
	void postFeed(String desc, Activity parent, final Bundle params, 
			final SocialContainer.XRequestListener listener);
	
	
	
	/**
	 *  post a  a message to designated user.
	 * @param uid
	 * 		the designated user
	 * @param parent
	 * 		the parent activity
	 * @param params
	 * 		the additional message parameters
	 * @param listener
	 * 		the request callback
	 */	
	void postMessage(String uid, Activity parent, final Bundle params, 
			final SocialContainer.XRequestListener listener);
	
	
	
}
