/*
 * Exercises Facebook, sns_type 2, through the adapter against the fixture's server, where answer
 * sets the body returned for a path and request gives what was sent to it. Recorder gathers
 * listener callbacks that next and data read back, so each call is followed by reading its answer.
 * signIn is the shared start for the tests that need a token. The later tests drive
 * FacebookHandler directly, including the task queue whose count is kept statically in
 * TaskHandler.
 */
package com.dorrano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.MessageParams;
import com.dorrano.social.data.PhotoParams;
import com.dorrano.social.data.Response;
import com.dorrano.social.data.ResponseCode;
import com.dorrano.social.event.DorraNoEvent;
import com.dorrano.social.provider.CustomTask;
import com.dorrano.social.provider.FacebookHandler;
import com.dorrano.social.provider.NativeTask;
import com.dorrano.social.provider.TaskHandler;
import com.dorrano.social.services.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Facebook (2) through the adapter, and FacebookHandler's own extras and task queue. */
public class FacebookTest extends SocialFixture {

	/**
	 * The profile answered on sign-in; its id 100 reappears in the login event, and its timezone 2
	 * is read as the string "2".
	 */
	static final String ME = "{\"id\":\"100\",\"name\":\"Ann\",\"locale\":\"en_US\",\"gender\":\"female\","
			+ "\"link\":\"http://fb.example/ann\",\"timezone\":2}";

	/**
	 * The events recorder is registered before login so that the login data dispatched on
	 * GLUE_TO_SDK is caught; it is returned for the tests that inspect it.
	 */
	private Recorder signIn() throws Exception {
		adapter.initGdpAdapter(activity, false);
		server.answer("/facebook/oauth/access_token", "{\"access_token\":\"fbtoken\"}");
		server.answer("/facebook/me", ME);
		Recorder events = new Recorder();
		SocialContainer.instance().addEventListener(DorraNoEvent.GLUE_TO_SDK, events);
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 2);
		Response response = login.next();
		assertEquals(ResponseCode.SUCCESS, response.getCode());
		return events;
	}

	@Test
	public void signsInAndSendsTheLoginDataToTheGame() throws Exception {
		Recorder events = signIn();
		assertTrue(adapter.isLogin(2));
		// The token request carries the app id from the fixture's configuration as client_id.
		assertTrue(server.request("/facebook/oauth/access_token").contains("client_id=facebook_app"));
		DorraNoEvent event = events.next();
		// The event data joins the profile id and the app id.
		assertEquals("{fbUserId:100,fbAppId:facebook_app}", event.getData());
		// dispatchEvent sets the container as the event's target.
		assertEquals(SocialContainer.instance(), event.getTarget());
	}

	@Test
	public void aRefusedSignInIsCancelled() throws Exception {
		adapter.initGdpAdapter(activity, false);
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 2);
		// With no token answer registered, the sign-in ends in the listener's cancel and leaves
		// the user signed out.
		assertEquals("cancel", login.next());
		assertFalse(adapter.isLogin(2));
	}

	@Test
	public void readsTheProfileFriendsAndPlayers() throws Exception {
		signIn();
		server.answer("/facebook/me/friends", "{\"data\":[{\"name\":\"Bob\",\"id\":\"2\"},{\"name\":\"Cy\",\"id\":\"3\"}]}");
		server.answer("/facebook/method/fql.query", "[{\"name\":\"Bob\",\"uid\":\"2\",\"pic_square\":\"http://p/2.jpg\"}]");
		Recorder rec = new Recorder();
		adapter.get_current_user_info(rec, 2);
		UserInfo me = (UserInfo) rec.data();
		assertEquals("Ann", me.getName());
		assertEquals("en_US", me.getLanguage());
		assertEquals("2", me.getTimezone());
		// Reads after sign-in carry the token received at sign-in.
		assertTrue(server.request("/facebook/me").contains("access_token=fbtoken"));

		adapter.get_friends(rec, 2);
		List<?> friends = (List<?>) rec.data();
		assertEquals("Cy", ((UserInfo) friends.get(1)).getName());

		server.answer("/facebook/me", "{\"id\":\"100\",\"name\":\"Ann\",\"link\":\"http://fb.example/ann\",\"timezone\":5.5}");
		adapter.get_current_user_info(rec, 2);
		me = (UserInfo) rec.data();
		// A fractional timezone of 5.5 is kept as written, and the platform is reported as 2.
		assertEquals("a profile without locale keeps the rest", "http://fb.example/ann 5.5 2",
				me.getUrl() + " " + me.getTimezone() + " " + me.getPlatform());
		server.answer("/facebook/me", "<html>busy</html>");
		adapter.get_current_user_info(rec, 2);
		// A body that is not JSON ends in a response with the EXCEPTION code.
		assertEquals(ResponseCode.EXCEPTION, ((Response) rec.next()).getCode());

		adapter.get_app_users(rec, 2);
		UserInfo player = (UserInfo) ((List<?>) rec.data()).get(0);
		assertEquals("2", player.getUid());
		assertEquals("http://p/2.jpg", player.getPhotoUrl());
		// Players of the app come from an FQL query that selects name, uid and square picture.
		assertTrue(server.request("/facebook/method/fql.query").contains("query=SELECT name, uid, pic_square"));
	}

	@Test
	public void anEmptyFriendListIsNoData() throws Exception {
		signIn();
		server.answer("/facebook/me/friends", "{\"data\":[]}");
		Recorder rec = new Recorder();
		adapter.get_friends(rec, 2);
		// An empty data array gives the string no data from server in place of a list.
		assertEquals("no data from server", rec.data());
	}

	@Test
	public void postsAFeedToTheOwnWallAndAMessageToEachFriend() throws Exception {
		signIn();
		server.answer("/facebook/me/feed", "{\"id\":\"p1\"}");
		server.answer("/facebook/7/feed", "{\"id\":\"p2\"}");
		server.answer("/facebook/8/feed", "{\"id\":\"p3\"}");
		FeedParams feed = new FeedParams();
		feed.setFeedId("1");
		feed.setTitleParams(new String[] { "Ann", "3" });
		feed.setTitleLinkParams(new String[] { "ann" });
		feed.setImgParams(new String[] { "level3" });
		feed.setDescriptionParams(new String[] { "Ann" });
		feed.setMessage("Look");
		Recorder rec = new Recorder();
		adapter.post_feed(feed, rec, 2);
		// With no user id the feed goes to me/feed; title params {"Ann","3"} fill "{0} reached
		// level {1}" to give the caption checked below.
		assertEquals("{\"id\":\"p1\"}", rec.data());
		String sent = server.request("/facebook/me/feed");
		for (String field : new String[] { "caption=Ann reached level 3", "link=http://game.example/ann",
				"picture=http://game.example/level3.png", "description=Join Ann", "message=Look" }) {
			assertTrue(sent, sent.contains(field));
		}

		MessageParams message = new MessageParams();
		message.setMessageId("1");
		message.setTitleParams(new String[] { "Ann" });
		message.setTitleLinkParams(new String[] { "sword" });
		message.setDescriptionParams(new String[] { "sword" });
		message.setToIDList(Arrays.asList("7", "8"));
		// Two recipients give two posts, to 7/feed and 8/feed, and two callbacks, both read before
		// the requests are checked.
		adapter.post_message(message, rec, 2);
		rec.next();
		rec.next();
		assertTrue(server.request("/facebook/7/feed").contains("caption=Ann sent a gift"));
		sent = server.request("/facebook/8/feed");
		assertTrue(sent, sent.contains("description=Take the sword") && sent.contains("link=http://game.example/gift/sword"));
	}

	@Test
	public void postsAPhotoAndSignsOut() throws Exception {
		signIn();
		File photo = new File(activity.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 4 by 4 PNG is written so the upload has a file to send; the request is
			// multipart with a field named photo.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.answer("/facebook/me/photos", "{\"id\":\"ph1\"}");
		Recorder rec = new Recorder();
		adapter.postPhoto(activity, new PhotoParams(photo.getPath(), "My castle"), 2, rec);
		assertEquals("{\"id\":\"ph1\"}", rec.data());
		String sent = server.request("/facebook/me/photos");
		assertTrue(sent.contains("name=\"photo\""));
		assertTrue(sent.contains("My castle"));

		server.answer("/facebook/method/auth.expireSession", "true");
		// Sign-out calls auth.expireSession and answers Logout success, after which isLogin is
		// false.
		adapter.logoutSns(activity, rec, 2);
		assertEquals("Logout success", rec.data());
		assertFalse(adapter.isLogin(2));
	}

	@Test
	public void finishesASignInFromTheActivityResult() throws Exception {
		adapter.initGdpAdapter(activity, false);
		Recorder rec = new Recorder();
		// Starts authorization with a request code; setResult with that same code and RESULT_OK
		// hands the intent's extras to the listener, and its access_token is then used for later
		// requests.
		SocialContainer.instance().handler(2).authorize(activity, new String[0], rec, 32665);
		Bundle codes = new Bundle();
		codes.putInt("requestCode", 32665);
		codes.putInt("resultCode", Activity.RESULT_OK);
		adapter.setResult(activity, codes, new Intent().putExtra("access_token", "sso"), 2);
		Bundle values = rec.next();
		assertEquals("sso", values.getString("access_token"));
		server.answer("/facebook/me/home", "{\"data\":[]}");
		SocialContainer.instance().handler(2).getDirectMessage(rec);
		assertEquals("{\"data\":[]}", rec.next());
		assertTrue(server.request("/facebook/me/home").contains("access_token=sso"));
	}

	@Test
	public void handlerExtras() throws Exception {
		adapter.initGdpAdapter(activity, false);
		SocialConfig config = new SocialConfig();
		config.appId = "facebook_app";
		FacebookHandler handler = new FacebookHandler(config);
		server.answer("/facebook/dialog/feed", "{\"post_id\":\"9\"}");
		Recorder rec = new Recorder();
		handler.postFeed(activity, rec);
		// The feed dialog answers the listener with the body's fields as a Bundle.
		assertEquals("9", ((Bundle) rec.next()).getString("post_id"));

		server.answer("/facebook/me/feed", "{\"id\":\"w1\"}");
		Bundle wall = new Bundle();
		wall.putString("message", "Hi all");
		handler.postMessageToMyWall(wall, activity, rec);
		assertEquals("{\"id\":\"w1\"}", rec.next());
		// A wall post is sent with POST.
		assertTrue(server.request("/facebook/me/feed").startsWith("POST"));

		server.answer("/facebook/2", ME.replace("Ann", "Bob"));
		server.answer("/facebook/3", ME.replace("Ann", "Cy").replace("\"locale\":\"en_US\",", ""));
		handler.getUserInfo(rec, Arrays.asList("2", "3"));
		UserInfo one = rec.next(), other = rec.next();
		// Lookups of several users may answer in either order, so both orders are accepted.
		assertTrue(one.getName() + other.getName(), (one.getName() + other.getName()).equals("BobCy")
				|| (one.getName() + other.getName()).equals("CyBob"));
		// Cy's profile lacks a locale, yet its link is still read.
		assertEquals("Cy has no locale, and the rest is read", "http://fb.example/ann",
				(one.getName().equals("Cy") ? one : other).getUrl());
		server.answer("/facebook/4", "<html>busy</html>");
		handler.getUserInfo(rec, "4");
		// A non-JSON body reaches the listener as an Exception.
		assertTrue(rec.next() instanceof Exception);
	}

	@Test
	public void commitRunsTheQueueNewestFirstAndEmptiesIt() throws Exception {
		adapter.initGdpAdapter(activity, false);
		FacebookHandler handler = new FacebookHandler(new SocialConfig());
		server.answer("/facebook/me/albums", "{\"id\":\"a1\"}");
		server.answer("/facebook/dialog/apprequests", "{\"request\":\"r1\"}");
		server.answer("/facebook/dialog/feed", "{\"post_id\":\"f1\"}");
		Recorder rec = new Recorder();
		Bundle album = new Bundle();
		album.putString("name", "Trip");
		handler.enqueueTask(new CustomTask("me/albums", album, "POST", rec, null));
		handler.enqueueTask(new NativeTask("apprequests", rec));
		handler.enqueueTask(new NativeTask("feed", rec));
		// commit runs the queue starting from the task added last, so the feed dialog answers
		// first and the album post last.
		handler.commit(activity);
		// the dialogs answer on this thread, the one queued last first
		assertEquals("f1", ((Bundle) rec.next()).getString("post_id"));
		assertEquals("r1", ((Bundle) rec.next()).getString("request"));
		assertEquals("{\"id\":\"a1\"}", rec.next());
		assertTrue(server.request("/facebook/me/albums").contains("name=Trip"));
		// The count is static in TaskHandler, so it reflects every handler's queue, and commit
		// leaves it at zero.
		assertEquals(0, TaskHandler.countOfTasks);
		try {
			// A second commit on the now empty queue throws an Error rather than doing nothing.
			handler.commit(activity);
			fail("an empty queue is an Error");
		} catch (Error e) {
			assertEquals("no task to executed!", e.getMessage());
		}
	}

	@Test
	public void theQueueHoldsAtMostMaxTasks() {
		FacebookHandler handler = new FacebookHandler(new SocialConfig());
		// MAX_TASKS plus one tasks are offered, but the count stops at MAX_TASKS.
		for (int i = 0; i <= TaskHandler.MAX_TASKS; i++) {
			handler.enqueueTask(new NativeTask("feed", null));
		}
		assertEquals(TaskHandler.MAX_TASKS, TaskHandler.countOfTasks);
		// dequeueTask takes the task at an index and empties that slot, so a second call there
		// gives null, and the count drops by one.
		assertTrue(handler.dequeueTask(TaskHandler.MAX_TASKS - 1) instanceof NativeTask);
		assertNull(handler.dequeueTask(TaskHandler.MAX_TASKS - 1));
		assertEquals(TaskHandler.MAX_TASKS - 1, TaskHandler.countOfTasks);
	}
}
