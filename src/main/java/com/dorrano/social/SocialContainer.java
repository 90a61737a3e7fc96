/*
 * Routes each social call to one handler per sns_type. The handler is built on first use from
 * GameConfig's values and then cached, so a platform keeps its handler and tokens for the life of
 * the process. initContainer must come first: it stores the activity that isLogin, the SGDPConnect
 * lookups and template filling use, and it starts SgdpManager. postFeed and sendMessage fill the
 * named template with the caller's parameters into a Bundle before handing it on. As an
 * EventDispatcher, the single instance is the target of the events that handlers dispatch.
 */
package com.dorrano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.MessageParams;
import com.dorrano.social.event.EventDispatcher;
import com.dorrano.social.provider.TaskHandler;
import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.SGDPConnect;
import com.dorrano.social.sgdp.SgdpManager;
import com.dorrano.social.sgdp.XFeed;
import com.dorrano.social.sgdp.XMesssage;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the game's activity, the net status and one handler per sns_type, and hands each call of
 * SocialContainerAdapter on to the handler of its platform. Handlers dispatch their login data
 * through this dispatcher.
 */
public class SocialContainer extends EventDispatcher {

	private static SocialContainer _instance = null;

	/**
	 * The activity given to initContainer.
	 */
	public Activity context;

	private boolean netStatus = false;

	/**
	 * Only touched inside the synchronized handler method, so lookup and insertion cannot race.
	 */
	private final HashMap<Integer, TaskHandler> handlers = new HashMap<Integer, TaskHandler>();

	/**
	 * Synchronized so that concurrent first calls cannot create two containers.
	 */
	public static synchronized SocialContainer instance() {
		if (_instance == null) {
			_instance = new SocialContainer();
		}
		return _instance;
	}

	public boolean netStatus() {
		return netStatus;
	}

	public void setNetStatus(boolean status) {
		netStatus = status;
	}

	public void initContainer(Activity ctx, boolean local_test) {
		context = ctx;
		SgdpManager.instance(ctx).initGdp(local_test);
	}

	/**
	 * Made on the first use of a platform and kept, since handlers hold their tokens. A type never
	 * configured ends in GameConfig's Error.
	 */
	synchronized TaskHandler handler(int sns_type) {
		TaskHandler handler = handlers.get(sns_type);
		if (handler == null) {
			SocialConfig scf = new SocialConfig();
			scf.snsType = sns_type;
			scf.appId = GameConfig.instance().getSNSAppId(sns_type);
			scf.appSecret = GameConfig.instance().getConsumerSecret(sns_type);
			scf.apiKey = GameConfig.instance().getSNSApiKey(sns_type);
			// The TaskHandler built from the config supplies, through getHandler, the object that
			// is cached and used for every later call on this type.
			handler = new TaskHandler(scf).getHandler();
			// The handler is cached only after construction succeeds, so a failed build is retried
			// on the next call.
			handlers.put(sns_type, handler);
		}
		return handler;
	}

	public void loginToSns(Activity activity, XDialogListener listener, int sns_type) {
		handler(sns_type).login(activity, listener);
	}

	public void logoutSns(Activity activity, XRequestListener listener, int sns_type) {
		handler(sns_type).logout(activity, listener);
	}

	public void getCurrentUserProfile(XRequestListener listener, int sns_type) {
		handler(sns_type).getCurrentUserInfo(listener);
	}

	public void getFriendsListInfo(XRequestListener listener, int sns_type) {
		handler(sns_type).getFriendsList(listener);
	}

	public void getAppUsers(XRequestListener listener, int sns_type) {
		handler(sns_type).getAppUsers(listener);
	}

	public void isFan(int sns_type, XRequestListener listener) {
		handler(sns_type).isFan(listener);
	}

	public boolean isLogin(int sns_type) {
		// Uses the stored activity, so initContainer must have run first.
		return handler(sns_type).isConnected(context);
	}

	public void setResult(Activity activity, Bundle params, Intent result, int sns_type) {
		handler(sns_type).setResult(activity, params, result);
	}

	public void makeFriendsWith(String uid, XRequestListener listener, int sns_type) {
		handler(sns_type).makeFriendsWith(uid, listener);
	}

	public void postPhoto(Activity activity, String path, String description, int sns_type, XRequestListener listener) {
		handler(sns_type).postPhoto(activity, path, description, listener);
	}

	public String getSnsAppId(int sns_type) {
		return SGDPConnect.instance(context).getSNSAppId(sns_type);
	}

	public String getGlobalConfig(int sns_type) {
		return SGDPConnect.instance(context).getGlobalConfig(sns_type);
	}

	/**
	 * Fills the feed template named by the params' feed id. An empty userId posts to the signed-in
	 * user's own wall.
	 */
	public void postFeed(String userId, FeedParams feed, XRequestListener listener, int sns_type) {
		XFeed temp = new XFeed();
		temp.getFeedTemps(context, feed.getFeedId(), sns_type);
		Bundle params = new Bundle();
		// Each getter fills the template's numbered placeholders from the array in order; for
		// example, params {"a","3"} turn the feed title "{0} reached level {1}" into "a reached
		// level 3".
		params.putString("caption", temp.getTitle(feed.getTitleParams()));
		params.putString("link", temp.getTitleLink(feed.getTitleLinkParams()));
		// Only feeds carry a picture; the message Bundle below has no picture key.
		params.putString("picture", temp.getImgUrl(feed.getImgParams()));
		params.putString("description", temp.getBody(feed.getDescriptionParams()));
		params.putString("message", feed.getMessage());
		// TextUtils.isEmpty is true for null as well, so both a null and an empty id pass null on.
		handler(sns_type).postFeed(TextUtils.isEmpty(userId) ? null : userId, context, params, listener);
	}

	/**
	 * Fills the message template once and sends it to each recipient.
	 */
	public void sendMessage(List<String> toIDs, MessageParams message, XRequestListener listener, int sns_type) {
		XMesssage temp = new XMesssage();
		temp.getMessageTemps(context, message.getMessageId(), sns_type);
		Bundle params = new Bundle();
		params.putString("caption", temp.getTitle(message.getTitleParams()));
		params.putString("link", temp.getTitleLink(message.getTitleLinkParams()));
		params.putString("description", temp.getBody(message.getDescriptionParams()));
		params.putString("message", message.getMessage());
		// Each recipient gets one postMessage call, and so one listener answer, all sharing the
		// same Bundle; an empty list sends nothing and never calls the listener.
		for (String toID : toIDs) {
			handler(sns_type).postMessage(toID, context, params, listener);
		}
	}

	public interface XDialogListener {
		public void onComplete(Bundle values);

		public void onException(Exception e);

		public void onCancel();
	}

	public interface XRequestListener {
		public void onComplete(Object response);

		public void onException(Exception e);

		public void onCancel();
	}
}
