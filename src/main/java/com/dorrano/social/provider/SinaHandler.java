/*
 * Implements XTaskFace over the weibo4android client using OAuth. startDialogAuth fetches a
 * request token and shows a LoginDialog at its authorization URL; on completion setResult
 * exchanges the verifier for an access token, dispatches an event with the user and app ids,
 * notifies the listener saved in mLogListener and sets the static isLogin flag. Data calls load
 * accessToken into the client first, so a login must finish before them. They run synchronously on
 * the caller's thread, except picture uploads, which get their own thread. The list getUserInfo,
 * getAppUsers and postMessage only report "".
 */
package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialConfig;
import com.dorrano.social.SocialContainer;
import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.LoginDialog;

import java.io.File;
import java.util.List;

import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class SinaHandler extends TaskHandler implements XTaskFace {

	Weibo weibo;
	RequestToken requestToken;
	AccessToken accessToken;
	SocialContainer.XDialogListener mLogListener;
	/**
	 * Static, so every SinaHandler shares one login flag.
	 */
	static Boolean isLogin=false;
	
	public  SinaHandler(SocialConfig config){
		super(config);
		// Set as JVM-wide system properties before the Weibo client is created, so every instance
		// in the process shares one consumer key and secret.
		System.setProperty("weibo4j.oauth.consumerKey", config.appId);
		System.setProperty("weibo4j.oauth.consumerSecret", config.appSecret);
		weibo = new Weibo();
		isLogin=false;
	}
	

	@Override
	public void getUserInfo(SocialContainer.XRequestListener listener, String userId) {
		weibo.setOAuthAccessToken(accessToken.getToken(),
				accessToken.getTokenSecret());
		User user = null;
		try {
			// A null or empty userId shows the token's own user through weibo.getUserId().
			if (userId != null && userId.length() > 0)
				user = weibo.showUser(userId);
			else {
				user = weibo.showUser(weibo.getUserId());
			}
		} catch (WeiboException e) {
			if (listener != null)
				listener.onException(e);
			return;
		}
		if (listener != null)
			listener.onComplete(user);
	}

	@Override
	public void getUserInfo(SocialContainer.XRequestListener listener, List<String> userIds) {
		// Ignores the ids and reports an empty result.
		if (listener != null)
			listener.onComplete("");
	}

	@Override
	public void getCurrentUserInfo(SocialContainer.XRequestListener listener) {
		weibo.setOAuthAccessToken(accessToken.getToken(),
				accessToken.getTokenSecret());
		User user = null;
		try {
			user = weibo.showUser(weibo.getUserId());
		} catch (WeiboException e) {
			if (listener != null)
				listener.onException(e);
			return;
		}
		if (listener != null)
			listener.onComplete(user);
	}

	@Override
	public void getFriendsList(SocialContainer.XRequestListener listener) {
		weibo.setOAuthAccessToken(accessToken.getToken(),
				accessToken.getTokenSecret());
		List<User> users = null;
		try {
			users = weibo.getFriends();
		} catch (WeiboException e) {
			e.printStackTrace();
			if (listener != null)
				listener.onException(e);
			return;
		}
		if (listener != null) {
			listener.onComplete(users);
		}

	}

	@Override
	public void getAppUsers(SocialContainer.XRequestListener listener) {
		if (listener != null)
			listener.onComplete("");
	}

	@Override
	public void authorize(Activity activity, String[] permissions,
			SocialContainer.XDialogListener listener) {
		// The permissions argument is dropped, and the request token is fetched on the calling
		// thread.
		startDialogAuth(activity, new String[] {}, listener);
		this.mLogListener = listener;

	}

	@Override
	public void login(Activity activity, final SocialContainer.XDialogListener listener) {
		startDialogAuth(activity, new String[] {}, listener);
		// login and authorize register mLogListener, so their callers hear from setResult. It is
		// assigned after the dialog opens but before the user can finish it.
		this.mLogListener = listener;
	}

	@Override
	public void logout(Activity activity, SocialContainer.XRequestListener listener) {
		try {
			// isLogin is cleared only when endSession succeeds; on failure the flag keeps its
			// value.
			weibo.endSession();
		} catch (WeiboException e) {
			if (listener != null)
				listener.onException(e);
			return;
		}
		isLogin = false;
		if (listener != null){
			listener.onComplete("logout complete!");			
		}
	}

	@Override
	public void postMessage(String userId, Activity context, Bundle params,
			SocialContainer.XRequestListener listener) {
		if (listener != null)
			listener.onComplete("");
	}

	@Override
	public void postFeed(String userId, Activity context, Bundle params,
			SocialContainer.XRequestListener listener) {
		String description = params.getString("description");
		if (description == null)
			description = "";
		String fileName = params.getString("picture");
		// Without a picture, the text status is sent on the calling thread; with one, the upload
		// runs on a new thread and the listener is called from there.
		if (fileName == null || fileName.length() == 0)
			sendStatus(description, listener);
		else
			uploadPicture(context, fileName, description, listener);
	}

	private void uploadPicture(Activity context, final String fileName,
			final String description, final SocialContainer.XRequestListener listener) {
		Thread thread = new Thread() {
			@Override
			public synchronized void run() {
				File image;
				try {
					image = Environment.getExternalStorageDirectory();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The picture is looked up by name under external storage, e.g. "a.png" becomes
				// "<external dir>/xcloud_image/a.png". If the storage lookup above throws, the
				// thread ends without telling the listener.
				String str = image.toString() + "/xcloud_image/" + fileName;
				File picture = new File(str);
				weibo.setOAuthAccessToken(accessToken.getToken(),
						accessToken.getTokenSecret());
				try {
					weibo.uploadStatus(description, picture);
				} catch (WeiboException e) {
					if (listener != null)
						listener.onException(e);
					return;
				}
				if (listener != null)
					listener.onComplete("true");
			}
		};
		thread.start();
	}

	private void sendStatus(final String params, final SocialContainer.XRequestListener listener) {
		weibo.setOAuthAccessToken(accessToken.getToken(),
				accessToken.getTokenSecret());
		try {
			weibo.updateStatus(params);
		} catch (WeiboException e) {
			if (listener != null)
				listener.onException(e);
			return;
		}

		if (listener != null)
			listener.onComplete("true");
	}

	private void startDialogAuth(final Activity activity,
			final String permissions[], final SocialContainer.XDialogListener listener) {
				
		try{
			// A failure here reaches the listener, and no dialog is shown.
			requestToken = weibo.getOAuthRequestToken("myapp://oauth");
		}catch (WeiboException e){
			if(listener != null) listener.onException(e);
			return;
		}

		if (requestToken != null) {
			final String url = requestToken.getAuthorizationURL();
			new LoginDialog(activity, url, new SocialContainer.XDialogListener() {

				@Override
				public void onCancel() {
					Log.d("xinlang-authorize", "Login canceled");
					if (listener != null) {
						listener.onCancel();
					}
				}

				@Override
				public void onComplete(Bundle values) {
					// setResult sets isLogin once the access token is got.
					setResult(activity, values, null);
				}

				@Override
				public void onException(Exception e) {
					if (listener != null) {
						listener.onException(e);
					}
				}
			}).show();
		} else {
			if (listener != null){
				listener.onException(new Exception("requestToken获取失败"));
			}
		}
	}

	@Override
	public void setResult(Activity activity, Bundle params, Intent data) {
		try {
			// Uses the request token from the latest startDialogAuth and the verifier in the
			// dialog's bundle; the data argument is not used.
			accessToken = requestToken
					.getAccessToken(params.getString("oauth_verifier"));
		} catch (WeiboException e) {
			e.printStackTrace();
			if (mLogListener != null)
				mLogListener.onException(e);
			return;
		}
		// Builds e.g. {sinaUserId:12345,sinaAppId:<id>}. The keys are unquoted, so this is not strict JSON.
		String authData = new StringBuilder("{sinaUserId:")
				.append(accessToken.getUserId()).append(",")
				.append("sinaAppId:")
				.append(GameConfig.instance().getSNSAppId(PlatformTypes.DORRANO_SINA)).append("}")
				.toString();
		// The inherited event gets the auth data and is dispatched through SocialContainer before
		// the login listener hears of completion.
		evt.setData(authData);
		SocialContainer.instance().dispatchEvent(evt);
		if (mLogListener != null)
			mLogListener.onComplete(params);
		// Set after the listener returns, so isConnected still reports false inside
		// mLogListener.onComplete.
		isLogin = true;
	}


	@Override
	public Boolean isConnected(Activity activity) {
		return isLogin;
	}


	@Override
	public void makeFriendsWith(String uid, SocialContainer.XRequestListener listener) {
		weibo.setOAuthAccessToken(accessToken.getToken(),
				accessToken.getTokenSecret());
		User user = null;
		// An empty uid cancels without a request; otherwise uid is used as a screen name.
		if (uid == null || uid.length() <= 0) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}

		try {
			user = weibo.createFriendshipByScreenName(uid);
		} catch (WeiboException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onException(e);
			}
			return;
		}
		if (listener != null) {
			listener.onComplete(user);
		}
		
	}

}
