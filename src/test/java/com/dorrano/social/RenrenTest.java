/*
 * Drives Renren, platform type 3, through SocialContainerAdapter against the HTTP server. Sign-in
 * is a single token exchange with no login dialog. The later calls cover profile and friend reads,
 * feed and notification posts built from the fixture's templates, the fan check, and how error
 * answers and network failures reach the listener. Every test signs in first through signIn,
 * because the later calls send the access token and session key that the token exchange returned.
 */
package com.dorrano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.MessageParams;
import com.dorrano.social.data.PhotoParams;
import com.dorrano.social.data.Response;
import com.dorrano.social.data.ResponseCode;
import com.dorrano.social.services.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Renren (3) through the adapter. */
public class RenrenTest extends SocialFixture {

	/**
	 * Every REST call shares one path and differs only in its method name, so answers are set per
	 * method by appending the name here.
	 */
	static final String API = "/renren/restserver.do?method=";

	/**
	 * initGdpAdapter has to run before loginToSns so the platform has its key from the game
	 * configuration. The token answer is set before login because login posts to that address, and
	 * the listener gets SUCCESS only after the reply.
	 */
	private void signIn() throws Exception {
		adapter.initGdpAdapter(activity, false);
		server.answer("/renren/oauth/token", "{\"access_token\":\"rtoken\",\"session_key\":\"rsession\"}");
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 3);
		assertEquals(ResponseCode.SUCCESS, ((Response) login.next()).getCode());
	}

	@Test
	public void signsInOnceAndSignsOut() throws Exception {
		signIn();
		assertTrue(adapter.isLogin(3));
		assertTrue(server.request("/renren/oauth/token").contains("client_id=renren_key"));
		// A second login while already signed in must not answer the new listener.
		Recorder again = new Recorder();
		adapter.loginToSns(activity, again, 3);
		assertTrue("only the first completion reaches the game", again.got.isEmpty());

		Recorder rec = new Recorder();
		adapter.logoutSns(activity, rec, 3);
		assertEquals("Logout success", rec.data());
		assertFalse(adapter.isLogin(3));
	}

	@Test
	public void readsTheProfileFriendsAndPlayers() throws Exception {
		signIn();
		// users.getInfo answers with an array even for one user; the city comes from the nested
		// hometown_location object.
		server.answer(API + "users.getInfo", "[{\"uid\":\"5\",\"name\":\"Li\",\"sex\":\"1\","
				+ "\"hometown_location\":{\"province\":\"BJ\",\"city\":\"Haidian\"}}]");
		server.answer(API + "friends.getFriends", "[{\"id\":\"6\",\"name\":\"Wang\"},{\"id\":\"7\",\"name\":\"Zhao\"}]");
		server.answer(API + "friends.getAppFriends", "[{\"uid\":\"7\",\"name\":\"Zhao\"}]");
		Recorder rec = new Recorder();
		adapter.get_current_user_info(rec, 3);
		List<?> me = (List<?>) rec.data();
		assertEquals(1, me.size());
		UserInfo li = (UserInfo) me.get(0);
		assertEquals("Li", li.getName());
		assertEquals("Haidian", li.getCity());
		assertEquals(3, li.getPlatform());
		// server.request gives the text of the request sent to that path, or null when none came
		// after reset.
		String sent = server.request("/renren/restserver.do");
		assertTrue(sent.contains("access_token=rtoken"));
		assertFalse("the current user's request names no uids", sent.contains("uids="));

		// rec is reused, and each data() call takes the next queued answer, so the answers are
		// read in the order the calls were made.
		adapter.get_friends(rec, 3);
		List<?> friends = (List<?>) rec.data();
		assertEquals("6", ((UserInfo) friends.get(0)).getUid());
		assertEquals("Zhao", ((UserInfo) friends.get(1)).getName());

		adapter.get_app_users(rec, 3);
		assertEquals("7", ((UserInfo) ((List<?>) rec.data()).get(0)).getUid());
	}

	@Test
	public void postsAFeedAndAMessage() throws Exception {
		signIn();
		server.answer(API + "feed.publishFeed", "{\"post_id\":1}");
		server.answer(API + "notifications.send", "{\"result\":1}");
		// Feed 1 in the fixture's feeds.json has the title "{0} reached level {1}", so Li and 4
		// give "Li reached level 4". The link, image and body each take Li or lvl4 from their own
		// array, giving the url, image and description fields checked below.
		FeedParams feed = new FeedParams();
		feed.setFeedId("1");
		feed.setTitleParams(new String[] { "Li", "4" });
		feed.setTitleLinkParams(new String[] { "li" });
		feed.setImgParams(new String[] { "lvl4" });
		feed.setDescriptionParams(new String[] { "Li" });
		Recorder rec = new Recorder();
		adapter.post_feed(feed, rec, 3);
		assertEquals("{\"post_id\":1}", rec.data());
		String sent = server.request("/renren/restserver.do");
		for (String field : new String[] { "name=Li reached level 4", "url=http://game.example/li",
				"image=http://game.example/lvl4.png", "description=Join Li", "session_key=rsession" }) {
			assertTrue(sent, sent.contains(field));
		}

		// Message 1 fills "{0} sent a gift" with Li for the notification text, and to_ids carries
		// the ids from setToIDList.
		MessageParams message = new MessageParams();
		message.setMessageId("1");
		message.setTitleParams(new String[] { "Li" });
		message.setTitleLinkParams(new String[] { "horse" });
		message.setDescriptionParams(new String[] { "horse" });
		message.setToIDList(Arrays.asList("6"));
		adapter.post_message(message, rec, 3);
		assertEquals("{\"result\":1}", rec.data());
		sent = server.request("/renren/restserver.do");
		assertTrue(sent, sent.contains("notification=Li sent a gift") && sent.contains("to_ids=6"));
	}

	@Test
	public void aFeedWithoutALinkIsCancelledOnceAndNotSent() throws Exception {
		signIn();
		server.answer(API + "feed.publishFeed", "{\"post_id\":2}");
		FeedParams feed = new FeedParams();
		feed.setFeedId("2");
		feed.setTitleParams(new String[] { "Li" });
		feed.setDescriptionParams(new String[] { "Li" });
		Recorder rec = new Recorder();
		adapter.post_feed(feed, rec, 3);
		assertEquals("cancel", rec.next());
		// A one-second poll that returns null shows no second answer followed the cancel.
		assertNull(rec.got.poll(1, TimeUnit.SECONDS));
		assertNull(server.request("/renren/restserver.do"));
	}

	@Test
	public void asksWhetherTheUserIsAFanOnRenrenOnly() throws Exception {
		signIn();
		server.answer(API + "users.isAppUser", "1");
		Recorder rec = new Recorder();
		// Type 2 sends no request for isFan. Only the type 3 call asks users.isAppUser, and it
		// sends the session key.
		adapter.isFan(rec, 2);
		assertNull(server.request("/renren/restserver.do"));
		adapter.isFan(rec, 3);
		assertEquals("1", rec.data());
		assertTrue(server.request("/renren/restserver.do").contains("session_key=rsession"));
	}

	@Test
	public void anErrorAnswerIsAnException() throws Exception {
		signIn();
		// An answer carrying error_code becomes an EXCEPTION response whose message holds the
		// error_msg text.
		server.answer(API + "friends.getFriends", "{\"error_code\":102,\"error_msg\":\"session expired\"}");
		Recorder rec = new Recorder();
		adapter.get_friends(rec, 3);
		Response response = rec.next();
		assertEquals(ResponseCode.EXCEPTION, response.getCode());
		assertTrue(response.getMessage().contains("session expired"));
	}

	@Test
	public void aNetworkFailureIsAnException() throws Exception {
		signIn();
		// Pointing renren.url at port 1 on localhost makes the calls fail to connect. Each of the
		// four calls then yields one EXCEPTION response, and the responses are read after all four
		// calls have started.
		System.setProperty("renren.url", "http://127.0.0.1:1");
		Recorder rec = new Recorder();
		adapter.get_current_user_info(rec, 3);
		adapter.get_friends(rec, 3);
		adapter.get_app_users(rec, 3);
		adapter.isFan(rec, 3);
		for (int i = 0; i < 4; i++) {
			assertEquals(ResponseCode.EXCEPTION, ((Response) rec.next()).getCode());
		}
	}

	@Test
	public void publishesAPhoto() throws Exception {
		signIn();
		// The photo is written into the activity's cache directory. The upload names the file in a
		// filename= part and carries the caption.
		File photo = new File(activity.getCacheDir(), "castle.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		server.answer(API + "photos.upload", "{\"pid\":9}");
		adapter.postPhoto(activity, new PhotoParams(photo.getPath(), "Castle"), 3, new Recorder());
		String sent = server.request("/renren/restserver.do");
		assertTrue(sent.contains("filename=\"castle.jpg\"") && sent.contains("Castle"));
	}
}
