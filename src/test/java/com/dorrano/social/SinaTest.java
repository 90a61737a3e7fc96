/*
 * Drives Sina Weibo, platform type 5, through the adapter. OAuth sign-in takes a request token,
 * the user finishing the login dialog, and an access token. After that, a GLUE_TO_SDK event
 * carries the user and app ids. The other tests cover failed token steps, reading the profile and
 * friends, posting a feed as a status, and following a user by screen name.
 */
package com.dorrano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.Response;
import com.dorrano.social.data.ResponseCode;
import com.dorrano.social.event.DorraNoEvent;

import java.util.List;

import org.junit.Test;

import weibo4android.User;

/** Sina Weibo (5) through the adapter. */
public class SinaTest extends SocialFixture {

	/**
	 * The events listener is registered before login so it is in place when the event arrives.
	 * callback plays the dialog's redirect with the verifier, and only then does login.next() wait
	 * for the login answer.
	 */
	private void signIn(Recorder events) throws Exception {
		adapter.initGdpAdapter(activity, false);
		server.answer("/sina/oauth/request_token", "oauth_token=srt&oauth_token_secret=srs");
		server.answer("/sina/oauth/access_token", "oauth_token=sat&oauth_token_secret=sas&user_id=55");
		SocialContainer.instance().addEventListener(DorraNoEvent.GLUE_TO_SDK, events);
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 5);
		callback("myapp://oauth?oauth_token=srt&oauth_verifier=sv");
		assertEquals(ResponseCode.SUCCESS, ((Response) login.next()).getCode());
	}

	@Test
	public void signsInThroughTheLoginDialogAndSignsOut() throws Exception {
		Recorder events = new Recorder();
		signIn(events);
		// The event data is a brace-wrapped list of key:value pairs. It comes from user_id 55 in
		// the access token answer and the configured app id sina_app.
		assertEquals("{sinaUserId:55,sinaAppId:sina_app}", ((DorraNoEvent) events.next()).getData());
		assertTrue(adapter.isLogin(5));
		String sent = server.request("/sina/oauth/access_token");
		// The access token request carries both the verifier from the redirect and the request
		// token srt.
		assertTrue(sent, sent.contains("oauth_verifier=sv") && sent.contains("oauth_token=srt"));
		assertTrue(server.request("/sina/oauth/request_token").contains("oauth_consumer_key=sina_app"));

		server.answer("/sina/account/end_session.json", "{\"result\":true}");
		Recorder rec = new Recorder();
		adapter.logoutSns(activity, rec, 5);
		assertEquals("Logout success", rec.data());
		assertFalse(adapter.isLogin(5));

		// Calling authorize on the handler itself after logout reports the redirect's parameters
		// as a Bundle to a dialog listener, and it signs the user in again.
		SocialContainer.instance().handler(5).authorize(activity, new String[0], rec);
		callback("myapp://oauth?oauth_token=srt&oauth_verifier=sv2");
		assertEquals("sv2", ((Bundle) rec.next()).getString("oauth_verifier"));
		assertTrue(adapter.isLogin(5));
	}

	@Test
	public void aRefusedRequestTokenIsAnException() throws Exception {
		adapter.initGdpAdapter(activity, false);
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 5);
		assertEquals(ResponseCode.EXCEPTION, ((Response) login.next()).getCode());

		server.answer("/sina/oauth/request_token", "oauth_token=srt&oauth_token_secret=srs");
		Recorder again = new Recorder();
		adapter.loginToSns(activity, again, 5);
		callback("myapp://oauth?oauth_token=srt&oauth_verifier=sv");
		assertEquals("a refused access token", ResponseCode.EXCEPTION, ((Response) again.next()).getCode());
		assertFalse(adapter.isLogin(5));
	}

	@Test
	public void readsTheProfileAndFriends() throws Exception {
		signIn(new Recorder());
		// Both verify_credentials and users/show get answers. The users/show request carries id 55
		// and the access token sat.
		server.answer("/sina/account/verify_credentials.json", "{\"id\":\"55\"}");
		server.answer("/sina/users/show.json", "{\"id\":\"55\",\"name\":\"Mei\"}");
		server.answer("/sina/statuses/friends.json", "[{\"id\":\"56\",\"name\":\"Lan\"}]");
		Recorder rec = new Recorder();
		adapter.get_current_user_info(rec, 5);
		assertEquals("Mei", ((User) rec.data()).getName());
		String sent = server.request("/sina/users/show.json");
		assertTrue(sent, sent.contains("id=55") && sent.contains("oauth_token=sat"));

		adapter.get_friends(rec, 5);
		assertEquals("56", ((User) ((List<?>) rec.data()).get(0)).getId());
	}

	@Test
	public void postsAFeedAsAStatus() throws Exception {
		signIn(new Recorder());
		server.answer("/sina/statuses/update.json", "{\"id\":1}");
		// Feed 2's body "{0} won a match" with Mei becomes the status text. post_feed answers with
		// the string "true".
		FeedParams feed = new FeedParams();
		feed.setFeedId("2");
		feed.setTitleParams(new String[] { "Mei" });
		feed.setDescriptionParams(new String[] { "Mei" });
		Recorder rec = new Recorder();
		adapter.post_feed(feed, rec, 5);
		assertEquals("true", rec.data());
		assertTrue(server.request("/sina/statuses/update.json").contains("status=Mei won a match"));
	}

	@Test
	public void followsByScreenNameAndCancelsWithoutOne() throws Exception {
		signIn(new Recorder());
		server.answer("/sina/friendships/create.json", "{\"id\":\"57\",\"name\":\"Jun\"}");
		Recorder rec = new Recorder();
		adapter.makeFriendWith("jun", rec, 5);
		assertEquals("Jun", ((User) rec.data()).getName());
		assertTrue(server.request("/sina/friendships/create.json").contains("screen_name=jun"));

		// reset clears what the server recorded, so the null check below covers only the
		// empty-name call.
		server.reset();
		// An empty screen name is cancelled and never reaches friendships/create.
		adapter.makeFriendWith("", rec, 5);
		assertEquals("cancel", rec.next());
		assertNull(server.request("/sina/friendships/create.json"));
	}
}
