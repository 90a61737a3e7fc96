/*
 * Bridges the Renren SDK to the XTaskFace operations. The constructor builds a Renren client from
 * GameConfig keys and the SocialContainer context, then wraps it in AsyncRenren, which sends most
 * calls as a Bundle of API parameters naming a "method". Replies arrive on SDK RequestListeners
 * that either pass the raw JSON text on through RenrenRequestListener or, for user lists, turn
 * each array element into a UserInfo via parseJSON and hand the List to the caller. Login state is
 * the static isLogin flag shared by all instances: construction and logout clear it, and the first
 * successful authorize completion sets it. postPhoto alone calls the synchronous client directly.
 */
package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.RequestListener;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialConfig;
import com.dorrano.social.SocialContainer;
import com.dorrano.social.services.UserInfo;
import com.dorrano.social.sgdp.GameConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the Renren SDK to XTaskFace. Data calls go out as asynchronous JSON requests, and results
 * come back through the caller's XRequestListener.
 */
public class RenrenHandler extends TaskHandler implements XTaskFace{
	
	
	/**
	 * Permissions sent by authorize, whatever permissions argument it is given.
	 */
	public String USER_PERMISSION[] = { "read_user_feed", "publish_feed", "publish_share",
		"publish_checkin", "operate_like","photo_upload" };

	public static final String USER_COMMON_FIELDS = "name,email_hash"
			+ ",sex,star,birthday,tinyurl,headurl,mainurl";

	/**
	 * Sent as "fields" by getUserInfo and getAppUsers; parseJSON reads uid, name, sex, birthday,
	 * the three image URLs and hometown_location from the reply.
	 */
	public static final String USER_FULL_FIELDS = "uid,name,email_hash, sex,star,birthday,tinyurl,headurl,mainurl"
			+ ",hometown_location,hs_history,university_history" + ",work_history,contact_info";
	
	Renren renren;
	AsyncRenren asyncRenren;
	/**
	 * Static, so one flag is shared by every RenrenHandler, and isConnected returns it as is.
	 */
	static boolean isLogin = false;
	
	
	/**
	 * Forwards Renren auth callbacks to an XDialogListener, mapping both login cancellation and
	 * auth cancellation to onCancel.
	 */
	private class AuthDialogListener implements RenrenAuthListener{
		SocialContainer.XDialogListener listener;
		
		
		AuthDialogListener(SocialContainer.XDialogListener listener){
			this.listener = listener;
		}

		@Override
		public void onComplete(Bundle values) {
			listener.onComplete(values);
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
			listener.onException(renrenAuthError);
		}

		@Override
		public void onCancelLogin() {
			listener.onCancel();
		}

		@Override
		public void onCancelAuth(Bundle values) {
			listener.onCancel();
		}
	}
	
	/**
	 * Forwards request outcomes to an XRequestListener, passing the response string through
	 * unparsed; a null listener turns each callback into a no-op, and SDK faults are wrapped in an
	 * Exception.
	 */
	private class RenrenRequestListener implements RequestListener{
		SocialContainer.XRequestListener listener;
		
		RenrenRequestListener(SocialContainer.XRequestListener listener){
			this.listener = listener;
		}
		
		@Override
		public void onComplete(String response) {
			if(listener != null)
				listener.onComplete(response);
		}

		@Override
		public void onRenrenError(RenrenError renrenError) {
			if(listener != null)
				listener.onException(renrenError);
		}

		@Override
		public void onFault(Throwable fault) {
			if(listener != null)
				listener.onException(new Exception(fault));
		}
	}
	
	
	public  RenrenHandler(SocialConfig config){
		super(config);
		// The SDK gets the SocialContainer context
		// rather than an activity, so the container must hold a context before construction.
		renren = new Renren(GameConfig.instance().getSNSApiKey(PlatformTypes.DORRANO_RENREN),
				GameConfig.instance().getConsumerSecret(PlatformTypes.DORRANO_RENREN), GameConfig
						.instance().getSNSAppId(PlatformTypes.DORRANO_RENREN), SocialContainer
						.instance().context);
		asyncRenren = new AsyncRenren(renren);
		// Resets the shared flag, so a freshly built handler reports not connected even if another
		// instance had logged in.
		isLogin = false;
	}
	
	
	@Override
	public void logout(Activity activity, SocialContainer.XRequestListener listener) {
		RenrenRequestListener lis = new RenrenRequestListener(listener);
		asyncRenren.logout(activity.getBaseContext(), lis);
		// Cleared as soon as the request is queued, before the asynchronous logout reports success
		// or failure to lis.
		isLogin = false;
	}

	
	/**
	 * Returns "" when the key is absent, so callers never see a JSONException for a missing field;
	 * it relies on getString coercing a nested object to its JSON text, which parseJSON re-parses
	 * for hometown_location.
	 */
	private String getDetail(JSONObject jsn,String str){
		String result;
		
		try {
			result = jsn.getString(str);
		} catch (JSONException e) {
			result = "";
		} 
		return result;
	}
	
	/**
	 * Fills userInfo from one user object in text form. Absent fields become "", and "id" is read
	 * when "uid" yields nothing. A parse failure is only printed, so userInfo keeps whatever was
	 * set before it.
	 */
	private void parseJSON(UserInfo userInfo,String jsn){
		try{
			JSONObject jObject = new JSONObject(jsn);
			userInfo.setPlatform(PlatformTypes.DORRANO_RENREN);
			userInfo.setUid(getDetail(jObject,"uid"));
			if(userInfo.getUid()=="")
				userInfo.setUid(getDetail(jObject,"id"));
			userInfo.setName(getDetail(jObject,"name"));
			userInfo.setSex(getDetail(jObject,"sex"));
			userInfo.setBirthDate(getDetail(jObject,"birthday"));
			userInfo.setTinyUrl(getDetail(jObject,"tinyurl"));
			userInfo.setHeadUrl(getDetail(jObject,"headurl"));
			userInfo.setMainUrl(getDetail(jObject,"mainurl"));
			
			// Province and city come from the nested hometown object; if it fails to parse, the
			// fields set above stay and these two are left unset.
			String home=getDetail(jObject,"hometown_location");
			if(home!=null&&home!=""){
				try {
					JSONObject homeJSN=new JSONObject(home);
					userInfo.setProvince(getDetail(homeJSN,"province"));
					userInfo.setCity(getDetail(homeJSN,"city"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
					
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void getUserInfo(SocialContainer.XRequestListener listener, String userId) {
		// The reply must be a JSON array of user objects; each element is re-serialized and parsed
		// into its own UserInfo. A reply that is not an array goes to onException instead of
		// onComplete.
		RequestListener lis = new RequestListener() {
			
			@Override
			public void onRenrenError(RenrenError renrenError) {
				listener.onException(renrenError);
			}
			
			@Override
			public void onFault(Throwable fault) {
				listener.onException(new Exception(fault));
			}
			@Override
			public void onComplete(String response) {
				List<UserInfo> UserList = new ArrayList<UserInfo>();
				try {
					JSONArray jsonArray = new JSONArray(response);		
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jobject = jsonArray.getJSONObject(i);	
						UserInfo userInfo = new UserInfo();
						parseJSON(userInfo,jobject.toString());
						UserList.add(userInfo);
					}
					listener.onComplete(UserList);
				
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onException(e);
				}

			}
		};
        
		Bundle params = new Bundle();
		params.putString("method", "users.getInfo");
		// With no "uids", the request names no user; getCurrentUserInfo depends on this by passing
		// "".
		if (userId != null && userId.length() > 0) {
			params.putString("uids", userId);
		}
		params.putString("fields", USER_FULL_FIELDS);
		asyncRenren.requestJSON(params, lis);
	}


	@Override
	public void getCurrentUserInfo(SocialContainer.XRequestListener listener) {
		getUserInfo(listener,"");
	}
	
	
	@Override
	public void authorize(Activity activity, String[] permissions,
			SocialContainer.XDialogListener listener) {
		// Restores a stored session before the authorization flow starts.
		renren.restorSessionKey(activity);
		RenrenAuthListener lis = new RenrenAuthListener() {
					public void onComplete(Bundle values) {
						// Only the first completion while isLogin is false reaches the listener;
						// further completions in the same login state are dropped.
						if(!isLogin){
							isLogin = true;
							listener.onComplete(values);
						}
					}

					public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
						listener.onException(renrenAuthError);
					}

					@Override
					public void onCancelLogin() {
						listener.onCancel();
					}

					@Override
					public void onCancelAuth(Bundle values) {
						listener.onCancel();
					}
				};
		// USER_PERMISSION is always requested; the permissions parameter is not used.
		renren.authorize(activity, USER_PERMISSION, lis);
	}



	@Override
	public void getUserInfo(SocialContainer.XRequestListener listener, List<String> userIds) {
		// Joins ids with commas, e.g. ["1","2","3"] gives "1,2,3"; an empty list gives "", which
		// getUserInfo treats as no uids.
		String uid = "";
		for (int i = 0; i < userIds.size(); i++) {
			if (i != 0)
				uid += ",";
			uid += userIds.get(i);
		}
		getUserInfo(listener,uid);
	}


	@Override
	public void login(Activity activity, SocialContainer.XDialogListener listener) {
		// The empty array has no effect, since authorize always sends USER_PERMISSION.
		authorize(activity, new String[]{}, listener);
			
	}


	@Override
	public void getFriendsList(SocialContainer.XRequestListener listener) {
		Bundle params = new Bundle();
		// No "fields" parameter is sent, so fields missing from the reply end up as "" in each
		// UserInfo.
		params.putString("method", "friends.getFriends");
		RequestListener lis = new RequestListener(){
			  @Override
			  public void onComplete(String response) {
				  List<UserInfo> friendList = new ArrayList<UserInfo>();					 
				  try {
						JSONArray jsonArray = new JSONArray(response);
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject jobject = jsonArray.getJSONObject(i);	
							UserInfo userInfo = new UserInfo();
							
							parseJSON(userInfo,jobject.toString());
							friendList.add(userInfo);
							
						}
						listener.onComplete(friendList);		
						
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onException(e);
					}				  		  
			  }
			  @Override
			  public void onFault(Throwable fault) {
				  listener.onException(new Exception(fault));
			  }
			  @Override
			  public void onRenrenError(RenrenError renrenError) {
				  listener.onException(renrenError);
			  }
		   };
		   asyncRenren.requestJSON(params,lis);
		
	}
	
	@Override
	public void getAppUsers(SocialContainer.XRequestListener listener) {
		Bundle params = new Bundle();
		// Requests the user's friends who use the app, with the same full field list as
		// getUserInfo.
		params.putString("method", "friends.getAppFriends");
		params.putString("fields", USER_FULL_FIELDS);
		RequestListener lis = new RequestListener() {
			
			@Override
			public void onRenrenError(RenrenError renrenError) {
				listener.onException(renrenError);
			}
			
			@Override
			public void onFault(Throwable fault) {
				listener.onException(new Exception(fault));
			}
			@Override
			public void onComplete(String response) {
				List<UserInfo> AppUserList = new ArrayList<UserInfo>();
				try {
					JSONArray jsonArray = new JSONArray(response);		
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jobject = jsonArray.getJSONObject(i);	
						UserInfo userInfo = new UserInfo();
						parseJSON(userInfo,jobject.toString());
						AppUserList.add(userInfo);
					}
					listener.onComplete(AppUserList);
				
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onException(e);
				}

			}
		};
		asyncRenren.requestJSON(params, lis);
	}

	
	
	@Override
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
	
	

	@Override
	public void postMessage(String userId, Activity context, Bundle params,
			SocialContainer.XRequestListener listener) {
		// Writes into the caller's bundle, so its other keys are sent as well. A caption that is
		// null, one character long or still holds "{0}" sends an empty notification.
		params.putString("method", "notifications.send");
		params.putString("notification",
				filledOrEmpty(params.getString("caption")));
		if (userId != null && userId.length() > 0)
			params.putString("to_ids", userId);
		RequestListener lis = new RenrenRequestListener(listener);
		asyncRenren.requestJSON(params, lis);
	}

	// Null, single-character and unfilled "{0}" template strings count as empty.
	private String filledOrEmpty(String str){
		if(str==null||str.length()<=1||str.contains("{0}"))
			return "";
		return str;
	}
	
	@Override
	public void isFan(SocialContainer.XRequestListener listener) {
		Bundle newParams = new Bundle();
		// The session key, access token and version are added explicitly; the raw reply goes to
		// the listener unparsed.
		newParams.putString("method", "users.isAppUser");
		newParams.putString("session_key",renren.getSessionKey());
		newParams.putString("access_token",renren.getAccessToken());
		newParams.putString("v", "1.0");
		RenrenRequestListener lis = new RenrenRequestListener(listener);
		asyncRenren.requestJSON(newParams, lis);
	}
	
	

	@Override
	public void postFeed(String userId, Activity context, Bundle params,
			SocialContainer.XRequestListener listener) {
		// A fresh bundle, so only the mapped keys are sent. A missing link, caption or description
		// calls onCancel once, and nothing is sent.
		Bundle newParams = new Bundle();

		newParams.putString("method", "feed.publishFeed");
		newParams.putString("session_key",renren.getSessionKey());
		
		// Picture is optional: e.g. a one-character "x" becomes "" and no "image" key is sent, but
		// the feed still posts.
		String t = filledOrEmpty(params.getString("picture"));
		// filledOrEmpty already maps values of length 1 or less to "", so this holds exactly when
		// the value is usable.
		if(t.length()>1){
			newParams.putString("image", t);
		} 
		
		t = filledOrEmpty(params.getString("link"));
		if(t.length()>1){
			newParams.putString("url", t);
		} else { listener.onCancel(); return; }
		
		t = filledOrEmpty(params.getString("caption"));
		if(t.length()>1){
			newParams.putString("name", t);
		}else { listener.onCancel(); return; }
		
		t = filledOrEmpty(params.getString("description"));
		if(t.length()>1){
			newParams.putString("description", t);
		}else { listener.onCancel(); return; }
		
		// Message is optional like picture; a missing one does not cancel the post.
		t = filledOrEmpty(params.getString("message"));
		if(t.length()>1){
			newParams.putString("message", t);
		}
		
		RenrenRequestListener lis = new RenrenRequestListener(listener);
		asyncRenren.requestJSON(newParams, lis);
	}

	@Override
	public Boolean isConnected(Activity activity) {
		
		// Reports the shared flag, not the SDK session; the activity is ignored.
		return isLogin;
	}

	@Override
	public void postPhoto(Activity activity, String path, String comment,
			SocialContainer.XRequestListener listener) {
		
		// Runs publishPhoto on the calling thread and gives its return value to onComplete; an
		// empty path or a container without a context calls onCancel and uploads nothing.
		if(path!=null&&path.length()>0&&SocialContainer.instance().context!=null){
			File image = null;
			try{
			 image=new File(path);
			}catch(Exception e){
				listener.onException(e);
				return;
			}
			try{
				listener.onComplete(renren.publishPhoto(SocialContainer.instance().context, image, comment));
			}catch(RenrenError e){
				listener.onException(e);
			}
		}else listener.onCancel();
	}

}
