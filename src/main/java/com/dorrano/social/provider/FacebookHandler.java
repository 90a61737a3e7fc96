/*
 * Adapts the Facebook Android SDK to the handler interface. It logs in with a fixed permission
 * list, reads the current user, friends and app users, posts to walls and photos, and runs queued
 * dialog or Graph tasks. One session object and the async runner built on it are shared by the
 * methods. Results come back on library callbacks, which in the listener-facing methods turn
 * transport exceptions into onException and platform errors, dialog errors and cancels into
 * onCancel. Login state is a "connected" flag in private shared preferences: a successful
 * three-argument authorize writes it, a successful logout clears it, and isConnected reads it.
 * Queued tasks run only when commit is called, newest first, after which the queue is dropped.
 */
package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.facebook.social.android.AsyncFacebookRunner;
import com.facebook.social.android.DialogError;
import com.facebook.social.android.Facebook;
import com.facebook.social.android.FacebookError;
import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialConfig;
import com.dorrano.social.SocialContainer;
import com.dorrano.social.services.UserInfo;
import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.XFeed;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHandler extends TaskHandler {

	/**
	 * Session object bound to the app id; the async runner below wraps this same instance, so
	 * requests and dialogs share one login.
	 */
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Name of the private preferences file that holds the "connected" flag; authorize, logout and
	 * isConnected must all use this same name.
	 */
	public static String PREFERENCE_NAME = "facebook_oauth";
	XFeed feed;
	SocialContainer.XRequestListener mRequestListener;
	SocialContainer.XDialogListener mDlgListener ;
	
	/**
	 * Creates an empty queue for commit and binds the session and runner to socialConfig.appId, so
	 * the runner wraps the session that authorize logs in.
	 */
	public FacebookHandler(SocialConfig socialConfig)
	{
		super( socialConfig);
		taskQueue = new ArrayList<Task>();
		mFacebook = new Facebook(socialConfig.appId);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	}

	
	/**
	 * Returns the stored flag and does not check the session itself; it yields false if no flag
	 * was ever written or if reading preferences throws.
	 */
	@Override
	public Boolean isConnected(Activity activity) {
		SharedPreferences pref;
		try {
			pref = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		} catch (Exception e) {
			return false;
		}
		Boolean bt = false;
		try {
			bt = pref.getBoolean("connected", false);
		} catch (Exception e) {
			return false;
		}

		return bt;
	}

	@Override
	public void getAppUsers(final SocialContainer.XRequestListener listener) {
		Bundle params = new Bundle();
		// FQL query sent through the "method" parameter. Each row of the answer becomes a UserInfo.
		params.putString("method", "fql.query");
		params.putString(
				"query",
				"SELECT name, uid, pic_square FROM user WHERE uid IN "
						+ "(SELECT uid2 FROM friend WHERE uid1=me()) ORDER BY name");
		mAsyncRunner.request(params, new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
				
			}

			@Override
			public void onIOException(IOException e, Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
				
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
				
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}

			@Override
			public void onComplete(String response, Object state) {
				// A JSONException stops the loop, but onComplete still fires with the rows built
				// so far: if the third row lacks pic_square, the list holds the first two and the
				// failing row is not added.
				List<UserInfo> list = new ArrayList<UserInfo>();
				try {
					JSONArray users = new JSONArray(response);
					for (int i = 0; i < users.length(); i++) {
						JSONObject obj = users.getJSONObject(i);
						UserInfo info = new UserInfo();
						info.setName(obj.getString("name"));
						info.setUid(obj.getString("uid"));
						info.setPhotoUrl(obj.getString("pic_square"));
						info.setPlatform(PlatformTypes.DORRANO_FACEBOOK);
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(listener!=null)
				{
					listener.onComplete(list);	
				}
			}
		});

	}

	@Override
	public void commit(Context context) {
		// execute the tasks in queue
		if (taskQueue != null && taskQueue.size() > 0) {

			// Walks from the last queued task to the first, so tasks run in reverse order of
			// queueing; a task that is neither NativeTask nor CustomTask is skipped but still
			// removed by the clear below.
			for (int i = taskQueue.size() - 1; i >= 0; i--) {
				if (taskQueue.get(i) instanceof NativeTask) {
					exeNativeTask((NativeTask) taskQueue.get(i), context);
				} else if (taskQueue.get(i) instanceof CustomTask) {
					exeCustomTask((CustomTask) taskQueue.get(i));
				}
			}

			// Must subtract before the clear, since size() is zero afterwards; three queued tasks
			// lower countOfTasks by 3.
			countOfTasks -= taskQueue.size();
			taskQueue.clear();
			// The queue is dropped, not just emptied, so a later commit with no new queue reaches
			// the else branch and throws.
			taskQueue = null;
		} else {
			// An empty or null queue is thrown as an Error, not an Exception, so ordinary catch
			// (Exception) blocks do not stop it.
			throw new Error("no task to executed!");
		}
	}

	/**
	 * Opens the library dialog named by task.action (postFeed passes "feed"); the result bundle
	 * goes to onComplete, while platform errors, dialog errors and cancels all reach the listener
	 * as onCancel, so callers cannot tell them apart.
	 */
	public void exeNativeTask(NativeTask task, Context context) {
		final SocialContainer.XDialogListener listener = task.listener;
		mFacebook.dialog(context, task.action, new Facebook.DialogListener(){

			@Override
			public void onComplete(Bundle values) {
				if(listener!=null)
				{
					listener.onComplete(values);
				}
			}

			@Override
			public void onFacebookError(FacebookError e) {
				if(listener!=null){
					listener.onCancel();
				}
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
				if(listener!=null){
					listener.onCancel();
				}
			}

			@Override
			public void onCancel() {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}});	
	}

	@Override
	public void logout(final Activity activity,
			final SocialContainer.XRequestListener listener) {
		
		 // The flag is cleared only in onComplete, so a failed logout leaves isConnected reporting
		 // true.
		 mAsyncRunner.logout(activity.getBaseContext(),  new AsyncFacebookRunner.RequestListener(){

			

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}

			@Override
			public void onComplete(String response, Object state) {
				// remove preference
				SharedPreferences pref = activity.getSharedPreferences(
						PREFERENCE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// With the key gone, isConnected falls back to its default of false.
				editor.remove("connected");
				editor.commit();
				
								
				if(listener!=null){
					listener.onComplete(response);
				}
			}});

	}

	@Override
	public void getCurrentUserInfo(final SocialContainer.XRequestListener listener) {
		// Fetches the session user's own graph object and maps it to a UserInfo.
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}

			@Override
			public void onComplete(String response, Object state) {
				// translate string to my object 
				UserInfo info = null;
				try {
					// name and id are required: if either is missing, getString throws, the
					// listener gets onException and onComplete is never called.
					JSONObject jsonobj = new JSONObject(response);
					info = new UserInfo();
					info.setName(jsonobj.getString("name"));
					info.setUid(jsonobj.getString("id"));
					// Fields the user did not share are absent and stay null.
					info.setLanguage(jsonobj.optString("locale", null));
					info.setSex(jsonobj.optString("gender", null));
					info.setUrl(jsonobj.optString("link", null));
					info.setPlatform(PlatformTypes.DORRANO_FACEBOOK);
					// timezone is kept as sent, so a fractional offset such as 5.5 stays 5.5.
					info.setTimezone(jsonobj.optString("timezone", null));
					
				} catch (JSONException e) {
					e.printStackTrace();
					if(listener!=null){
						listener.onException(e);
					}
					return;
				}
				
				if(listener!=null){
					listener.onComplete(info);
				}
			}
		});
	}

	public void exeCustomTask(CustomTask task) {
		final SocialContainer.XRequestListener listener = task.listener;
		// The task's path, parameters and HTTP method go straight to the runner, and task.state is
		// handed back to each callback as state; the response string is passed on unparsed.
		mAsyncRunner.request(task.graphPath, task.parameters, task.httpMethod, new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e,Object state) {
				if(listener !=null){
					listener.onException(e);
				}
				
			}
			
			@Override
			public void onIOException(IOException e, 
					Object state) {
				if(listener!=null){
					listener.onException(e);
				}
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null){
					listener.onException(e);
				}
			}
			
			@Override
			public void onFacebookError(FacebookError e, 
					Object state) {
				if(listener!=null){
					listener.onCancel();
				}
			}
			
			@Override
			public void onComplete(String response, 
					Object state) {
				if(listener!=null){					
					listener.onComplete(response);
				}
				
			}
		}, task.state);
	}
	
	
	@Override
	public void postFeed(Context context, final SocialContainer.XDialogListener listener){
		// Runs the feed dialog at once instead of queueing it, so commit is not needed and
		// countOfTasks is left unchanged.
		exeNativeTask(new NativeTask("feed", listener), context);
	}
	
	@Override
	public void doExecuteSingleCustomTask(Task task) {
		// task must be a CustomTask, otherwise the cast throws ClassCastException; it runs
		// immediately, outside the queue.
		exeCustomTask((CustomTask) task);
	}

	@Override
	public void doExecuteSingleNativeTask(Task task, Context context) {
		// task must be a NativeTask, otherwise the cast throws ClassCastException.
		exeNativeTask((NativeTask) task, context);
	}

	@Override
	public void authorize(final Activity activity, String[] permissions,
			final SocialContainer.XDialogListener listener) {
		// Library dialog errors and platform errors are printed and then reported to the listener
		// as onCancel.
		mFacebook.authorize(activity, permissions, new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
				if(listener!=null){
					listener.onCancel();
				}
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
				if(listener !=null){
					listener.onCancel();
				}
			}

			@Override
			public void onComplete(Bundle values) {
				// set preference
				SharedPreferences pref = activity.getSharedPreferences(
						PREFERENCE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// The flag is written before the listener is told, so a listener that calls
				// isConnected from onComplete already sees true.
				editor.putBoolean("connected", true);
				editor.commit();
				// Sends the login data ({fbUserId:...,fbAppId:...}) to the game's listeners.
				new NetThread().start();

				if(listener!=null)
				{
					listener.onComplete(values);
				}
			}

			@Override
			public void onCancel() {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}

		});
	}

	@Override
	public void authorize(Activity activity, String[] permissions,
			final SocialContainer.XDialogListener listener, int activityCode) {
		// Variant with a request code: the result returns through authorizeCallback or setResult,
		// and unlike the three-argument form it neither writes the connected flag nor starts
		// NetThread.
		mFacebook.authorize(activity, permissions, activityCode, new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
				if(listener!=null){
					listener.onCancel();
				}
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
				if(listener!=null){
					listener.onCancel();
				}
			}

			@Override
			public void onComplete(Bundle values) {
				if(listener!=null)
				{
					listener.onComplete(values);
				}
			}

			@Override
			public void onCancel() {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}

		});
	}

	@Override
	public void authorizeCallback(int requestCode, int resultCode,
			Intent 	data)
	{
		// Forwards the activity result to the session, which finishes a login started with a
		// request code.
		mFacebook.authorizeCallback(requestCode, resultCode, data);		
	}
	

	@Override
	public void getUserInfo(SocialContainer.XRequestListener listener, List<String> userIds) {
		// Starts one independent request per id, so the listener gets one callback per id in
		// whatever order the responses arrive; an empty list produces no callback at all, and
		// userIds must not be null.
		for(int i = 0;i<userIds.size();i++){
			getUserInfo(listener,userIds.get(i));
		}
	}


	@Override
	public void login(final Activity activity,
			final SocialContainer.XDialogListener listener) {
		
		// Fixed permission set requested on each login; changing it changes what the user is asked
		// to grant.
		String[] userfields={
				"user_about_me", 
				"user_activities", 
				"user_birthday",
				"user_checkins",
				"user_education_history",
				"user_events",
				"user_groups",
				"user_hometown",
				"user_interests",
				"user_likes",
				"user_location",
				"user_notes",
				"user_online_presence",
				"user_photos",
				"user_photo_video_tags",
				"user_relationships",
				"user_relationship_details",
				"user_religion_politics",
				"user_status",
				"user_videos",
				"user_website",
				"user_work_history" ,
				"friends_about_me",
				"friends_activities",
				"friends_birthday",
				"friends_checkins",
				"friends_education_history",
				"friends_events",
				"friends_groups",
				"friends_hometown",
				"friends_interests",
				"friends_likes",
				"friends_location",
				"friends_notes",
				"friends_online_presence",
				"friends_photos",
				"friends_photo_video_tags",
				"friends_relationships",
				"friends_relationship_details",
				"friends_religion_politics",
				"friends_status",
				"friends_videos",
				"friends_website",
				"friends_work_history",
				"offline_access", 
				"publish_stream",
				"user_photos",
				"publish_checkins",
	    		"photo_upload"
		};
		
		// Goes through the three-argument authorize, so a successful login also sets the connected
		// flag and starts NetThread.
		authorize(activity, userfields, listener);
	}

	
	/**
	 * Background thread that fetches the logged-in user's id after login and publishes it as an
	 * event through the SocialContainer singleton.
	 */
	class NetThread extends Thread {
		public NetThread(){
			
		}
		
		public void run(){
			
			Looper.prepare();
			// Failures here are only logged and no listener is told, so a failed lookup just means
			// no event is dispatched.
			mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

				@Override
				public void onFacebookError(FacebookError e, Object state) {
					Log.e("Get-Id error",e.getMessage());
				}

				@Override
				public void onComplete(String response, Object state) {
					try {
						JSONObject jsonobj = new JSONObject(response);
						
						// Built by string concatenation, so keys and values are not quoted: id 123
						// and app id 456 give {fbUserId:123,fbAppId:456}.
						String authData = "{fbUserId:"+jsonobj.getString("id")+","+"fbAppId:"+GameConfig.instance().getSNSAppId(PlatformTypes.DORRANO_FACEBOOK)+"}";
						evt.setData(authData);
						SocialContainer.instance().dispatchEvent(evt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onIOException(IOException e, Object state) {
					Log.e("Get-Id error",e.getMessage());
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e,
						Object state) {
					Log.e("Get-Id error",e.getMessage());
				}

				@Override
				public void onMalformedURLException(
						MalformedURLException e, Object state) {
					Log.e("Get-Id error",e.getMessage());
				}
			});
		}
			
	}	
	
	
	@Override
	public void getFriendsList(final SocialContainer.XRequestListener listener) {
		// Reads the session user's friends from the graph path me/friends.
		mAsyncRunner.request("me/friends", new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
				
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null)
				{
					listener.onException(e);
				}
				
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(listener!=null)
				{
					listener.onCancel();
				}
			}
			
			@Override
			public void onComplete(String response, Object state) {
				// A response without "data", or with unparseable JSON, is an error.
				JSONArray jsonlist = new JSONArray();

				try {
					JSONObject jsonobj = new JSONObject(response);
					jsonlist = jsonobj.getJSONArray("data");
					
					if(jsonlist == null){
						listener.onComplete("");
						return;
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					if(listener!=null){
						listener.onException(e1);
					}
					return;
				}
				
				UserInfo info = null;
				List<UserInfo> list = new ArrayList<UserInfo>();
				// Unlike getAppUsers, a row that fails to parse is still added: a row with a name
				// but no id yields a UserInfo with only the name set and no platform.
				for(int i = 0;i < jsonlist.length();i++){
					info = new UserInfo();
					try {
						JSONObject obj = jsonlist.getJSONObject(i);
						info.setName(obj.getString("name"));
						info.setUid(obj.getString("id"));
						info.setPlatform(PlatformTypes.DORRANO_FACEBOOK);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					list.add(info);
				}
				if(listener!=null)
				{
					listener.onComplete(list);
				}
				
			}
		});
	}

	@Override
	public void setResult(Activity activity, Bundle params, Intent data) {
		// Takes the codes from the params bundle under requestCode and resultCode; a missing key
		// reads as 0.
		mFacebook.authorizeCallback(params.getInt("requestCode"), params.getInt("resultCode"), data);
		
	}

	@Override
	public void postMessageToMyWall(Bundle params,Activity context, final SocialContainer.XRequestListener listener) {
		
		// Posts params unchanged to the session user's wall with null state; the response string
		// goes to onComplete unparsed.
		mAsyncRunner.request("me/feed", params, "POST", new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e,Object state) {
				if(listener !=null){
					listener.onException(e);
				}
				
			}
			
			@Override
			public void onIOException(IOException e, 
					Object state) {
				if(listener!=null){
					listener.onException(e);
				}
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null){
					listener.onException(e);
				}
			}
			
			@Override
			public void onFacebookError(FacebookError e, 
					Object state) {
				if(listener!=null){
					listener.onCancel();
				}
			}
			
			@Override
			public void onComplete(String response, 
					Object state) {
				if(listener!=null){
					
					listener.onComplete(response);
				}
				
			}
		}, null);
	}

	@Override
	public void postFeed(String userId, Activity context,
			Bundle params, SocialContainer.XRequestListener listener){
		// Same as postMessage: both send a Graph POST to the target's feed, unlike the
		// two-argument postFeed, which opens a dialog.
		postMessageToFriendWall(userId, context, params, listener);		
	}
	
	@Override
	public void postMessage(String userId, Activity context, Bundle params,
			SocialContainer.XRequestListener listener) {
		postMessageToFriendWall(userId, context, params, listener);
	}

	@Override
	public void postMessageToFriendWall(String userId,Activity context,
			Bundle params, final SocialContainer.XRequestListener listener) {

		// A null userId targets the session user: null gives me/feed and "42" gives 42/feed; the
		// task runs at once rather than joining the queue.
		exeCustomTask(new CustomTask((userId == null ?"me":userId) + "/feed", params, "POST", listener, null));
	}

	@Override
	public void getDirectMessage(final SocialContainer.XRequestListener listener) {
		// Hands the raw me/home response string to the listener without parsing it.
		mAsyncRunner.request("me/home", new AsyncFacebookRunner.RequestListener(){

			@Override
			public void onComplete(String response, Object state) {
				if(listener !=null){
					listener.onComplete(response);
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
				if(listener!=null){
					listener.onException(e);
				}
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(listener!=null){
					listener.onException(e);
				}
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				if(listener !=null){
					listener.onException(e);
				}
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(listener != null){
					listener.onCancel();
				}
			}
			
		});
	}

	@Override
	public void getUserInfo(final SocialContainer.XRequestListener listener, String userId) {
		// userId is sent as the graph path itself; parsing and failure handling match
		// getCurrentUserInfo.
		mAsyncRunner.request(userId, new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				if (listener != null) {
					listener.onException(e);
				}
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				if (listener != null) {
					listener.onException(e);
				}
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				if (listener != null) {
					listener.onException(e);
				}
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if (listener != null) {
					listener.onCancel();
				}
			}
			
			@Override
			public void onComplete(String response, Object state) {
				UserInfo info = null;
				try {
					JSONObject jsonobj = new JSONObject(response);
					info = new UserInfo();
					info.setName(jsonobj.getString("name"));
					info.setUid(jsonobj.getString("id"));
					info.setPlatform(PlatformTypes.DORRANO_FACEBOOK);
					info.setLanguage(jsonobj.optString("locale", null));
					info.setSex(jsonobj.optString("gender", null));
					info.setUrl(jsonobj.optString("link", null));
					info.setTimezone(jsonobj.optString("timezone", null));
					
				} 
				catch (JSONException e) {
					  e.printStackTrace();
					  if (listener != null) {
						  listener.onException(e);
					  }
					  return;
				}
				if (listener != null) {					
					listener.onComplete(info);
				}
			}
		});
	}

	@Override
	public void postPhoto(Activity activity, String path, String comment, final SocialContainer.XRequestListener listener) {
		byte[] data = null;
		// decodeFile loads the whole image into memory before it is re-encoded.
		Bitmap bi = BitmapFactory.decodeFile(path);
		// A missing file, or one that is not an image, decodes to null.
		if (bi == null) {
			listener.onException(new FileNotFoundException("no image at " + path));
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes at JPEG quality 100, so a PNG or other format is uploaded as JPEG and the
		// byte size can differ from the file's.
		bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		data = baos.toByteArray();
		Bundle params = new Bundle();
		params.putString("caption", comment);
		params.putByteArray("photo", data);
		// These callbacks, and the missing-image branch above, call the listener without a null
		// check, so the listener must not be null here.
		mAsyncRunner.request("me/photos", params, "POST", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException e,Object state) {
				listener.onException(e);
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				listener.onException(e);
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				listener.onException(e);
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				listener.onCancel();
			}
			
			@Override
			public void onComplete(String response, Object state) {
				listener.onComplete(response);
			}
		}, null);
	}

}
