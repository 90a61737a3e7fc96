/*
 * Drives Twitter, platform type 4, through the adapter and TwitterHandler, with twitter4j parsing
 * the server's JSON. DATE, STATUS, user and message build that JSON in the shapes twitter4j reads
 * for statuses, users and direct messages. Sign-in runs the request token, dialog redirect and
 * access token steps, sends GLUE_TO_SDK and saves the token so a new TwitterHandler can take it
 * up. The other tests cover failed token steps, the profile and followers, a status, a direct
 * message, a photo, and the handler's timeline and message methods.
 */
package com.dorrano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.MessageParams;
import com.dorrano.social.data.PhotoParams;
import com.dorrano.social.data.Response;
import com.dorrano.social.data.ResponseCode;
import com.dorrano.social.event.DorraNoEvent;
import com.dorrano.social.provider.TaskHandler;
import com.dorrano.social.provider.TwitterHandler;
import com.dorrano.social.services.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Twitter (4) through the adapter and TwitterHandler's extras, on the real twitter4j. */
public class TwitterTest extends SocialFixture {

	/**
	 * Every object carries created_at in the Twitter date form, which twitter4j parses.
	 */
	static final String DATE = "\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\"";
	/**
	 * String.format fills the text and then the user JSON into the two %s slots, and the id is
	 * always 11.
	 */
	static final String STATUS = "{" + DATE + ",\"id\":11,\"text\":\"%s\",\"source\":\"web\",\"user\":%s}";

	static String user(long id, String name) {
		return "{" + DATE + ",\"id\":" + id + ",\"name\":\"" + name + "\",\"screen_name\":\"" + name.toLowerCase()
				+ "\",\"location\":\"Oslo\",\"profile_image_url\":\"http://img.example/" + id + ".png\","
				+ "\"url\":\"http://" + name.toLowerCase() + ".example\",\"lang\":\"en\",\"followers_count\":5,"
				+ "\"friends_count\":6,\"favourites_count\":7,\"time_zone\":\"Europe/Oslo\",\"status\":{" + DATE
				+ ",\"id\":10,\"text\":\"hello\",\"source\":\"web\"}}";
	}

	/**
	 * The sender is always Bob, with id 42 and screen name bob. The recipient is user 7, named by
	 * the to argument.
	 */
	static String message(String text, String to) {
		return "{" + DATE + ",\"id\":12,\"text\":\"" + text + "\",\"sender_id\":42,\"recipient_id\":7,"
				+ "\"sender_screen_name\":\"bob\",\"recipient_screen_name\":\"" + to + "\",\"sender\":"
				+ user(42, "Bob") + ",\"recipient\":" + user(7, to) + "}";
	}

	/**
	 * The access token answer names user 42 and screen name bob. The login listener is thrown
	 * away, so signIn never waits for the login answer.
	 */
	private TaskHandler signIn(Recorder events) throws Exception {
		adapter.initGdpAdapter(activity, false);
		server.answer("/twitter/oauth/request_token", "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true");
		server.answer("/twitter/oauth/access_token", "oauth_token=42-at&oauth_token_secret=as&user_id=42&screen_name=bob");
		SocialContainer.instance().addEventListener(DorraNoEvent.GLUE_TO_SDK, events);
		adapter.loginToSns(activity, new Recorder(), 4);
		callback("myapp://oauth?oauth_token=rt&oauth_verifier=v1");
		return SocialContainer.instance().handler(4);
	}

	@Test
	public void signsInThroughTheLoginDialog() throws Exception {
		Recorder events = new Recorder();
		signIn(events);
		assertEquals("{twitterUserId:42,twitterAppId:twitter_app}", ((DorraNoEvent) events.next()).getData());
		assertTrue(adapter.isLogin(4));
		// A new TwitterHandler built on a fresh SocialConfig reads the token saved at sign-in, and
		// it reports user 42 after isConnected.
		TaskHandler restarted = new TwitterHandler(new SocialConfig());
		assertTrue(restarted.isConnected(activity));
		assertEquals("a restarted game takes up the saved token", "42", restarted.getCurrentUserId());

		Recorder rec = new Recorder();
		adapter.logoutSns(activity, rec, 4);
		assertEquals("Logout success", rec.data());
		assertFalse(adapter.isLogin(4));
		adapter.get_current_user_info(rec, 4);
		assertEquals("you have not been login", ((Response) rec.next()).getMessage());
	}

	@Test
	public void aRefusedRequestTokenIsAnException() throws Exception {
		adapter.initGdpAdapter(activity, false);
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 4);
		assertEquals(ResponseCode.EXCEPTION, ((Response) login.next()).getCode());

		server.answer("/twitter/oauth/request_token", "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true");
		adapter.loginToSns(activity, login, 4);
		callback("myapp://oauth?oauth_token=rt&oauth_verifier=v1");
		assertEquals("a refused access token", ResponseCode.EXCEPTION, ((Response) login.next()).getCode());
	}

	@Test
	public void finishesASignInFromTheVerifier() throws Exception {
		adapter.initGdpAdapter(activity, false);
		server.answer("/twitter/oauth/request_token", "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true");
		server.answer("/twitter/oauth/access_token", "oauth_token=at&oauth_token_secret=as&user_id=43&screen_name=cy");
		adapter.loginToSns(activity, new Recorder(), 4);
		Bundle verifier = new Bundle();
		verifier.putString("oauth_verifier", "v2");
		adapter.setResult(activity, verifier, null, 4);
		assertEquals("43", SocialContainer.instance().handler(4).getCurrentUserId());
	}

	@Test
	public void readsTheProfileAndFriends() throws Exception {
		signIn(new Recorder());
		// The answers are keyed by the user_id query, so each users/show call gets its own user.
		server.answer("/twitter/1/users/show.json?user_id=42", user(42, "Bob"));
		server.answer("/twitter/1/users/show.json?user_id=7", user(7, "Ann"));
		// Cy's JSON has no url field, so that friend's getUrl gives null.
		server.answer("/twitter/1/users/show.json?user_id=8", "{" + DATE + ",\"id\":8,\"name\":\"Cy\",\"screen_name\":\"cy\","
				+ "\"profile_image_url\":\"http://img.example/8.png\"}");
		// The followers come back as ids 7 and 8. Each id is then looked up through users/show,
		// giving Ann and then Cy here.
		server.answer("/twitter/1/followers/ids.json", "{\"ids\":[7,8],\"next_cursor\":0,\"previous_cursor\":0}");
		Recorder rec = new Recorder();
		adapter.get_current_user_info(rec, 4);
		UserInfo me = (UserInfo) rec.data();
		assertEquals("Bob", me.getName());
		assertEquals("hello", me.getStatus());
		// followers_count 5 comes back as the string "5".
		assertEquals("5", me.getFollowersCount());

		adapter.get_friends(rec, 4);
		List<?> friends = (List<?>) rec.data();
		assertEquals("Ann", ((UserInfo) friends.get(0)).getName());
		assertEquals("8", ((UserInfo) friends.get(1)).getUid());
		assertNull("Cy has no website", ((UserInfo) friends.get(1)).getUrl());
		String asked = server.request("/twitter/1/followers/ids.json");
		// The followers call asks for user 42 from cursor -1.
		assertTrue(asked, asked.contains("user_id=42") && asked.contains("cursor=-1"));
	}

	@Test
	public void postsAStatusADirectMessageAndAPhoto() throws Exception {
		signIn(new Recorder());
		server.answer("/twitter/1/statuses/update.json", String.format(STATUS, "Level up", user(42, "Bob")));
		server.answer("/twitter/1/direct_messages/new.json", message("Come play", "ann"));
		server.answer("/twitter/1/statuses/update_with_media.json", String.format(STATUS, "Castle", user(42, "Bob")));
		FeedParams feed = new FeedParams();
		// For Twitter the status text is the feed's message, and the answer's data is the text of
		// the posted status.
		feed.setFeedId("2");
		feed.setMessage("Level up");
		Recorder rec = new Recorder();
		adapter.post_feed(feed, rec, 4);
		assertEquals("Level up", rec.data());
		assertTrue(server.request("/twitter/1/statuses/update.json").contains("status=Level up"));

		MessageParams message = new MessageParams();
		message.setMessageId("1");
		message.setTitleParams(new String[] { "Bob" });
		message.setTitleLinkParams(new String[] { "horse" });
		message.setDescriptionParams(new String[] { "horse" });
		message.setMessage("Come play");
		// The direct message goes to the screen name from setToIDList with setMessage's text; the
		// checks here look only at the text and the recipient.
		message.setToIDList(Arrays.asList("ann"));
		adapter.post_message(message, rec, 4);
		assertEquals("Come play", rec.data());
		assertTrue(server.request("/twitter/1/direct_messages/new.json").contains("screen_name=ann"));

		File photo = new File(activity.getCacheDir(), "castle.png");
		Files.write(photo.toPath(), new byte[] { 9, 9 });
		// postPhoto sends the file to update_with_media with the caption, and the answer's data is
		// the status text.
		adapter.postPhoto(activity, new PhotoParams(photo.getPath(), "Castle"), 4, rec);
		assertEquals("Castle", rec.data());
		assertTrue(server.request("/twitter/1/statuses/update_with_media.json").contains("castle.png"));
	}

	@Test
	public void handlerExtras() throws Exception {
		TaskHandler handler = signIn(new Recorder());
		server.answer("/twitter/1/statuses/friends_timeline.json", "[" + String.format(STATUS, "gg", user(7, "Ann")) + "]");
		server.answer("/twitter/1/direct_messages.json", "[" + message("hi", "bob") + "]");
		server.answer("/twitter/1/direct_messages/new.json", message("yo", "ann"));
		server.answer("/twitter/1/statuses/update.json", String.format(STATUS, "Won", user(42, "Bob")));
		server.answer("/twitter/1/users/show.json", user(7, "Ann"));
		Recorder rec = new Recorder();
		// Each timeline status becomes a "name:text" string, so Ann's status gg gives Ann:gg.
		handler.getFrindsTimeLine(rec);
		assertEquals(Arrays.asList("Ann:gg"), rec.next());
		handler.getDirectMessage(rec);
		// Each direct message becomes a "text to @recipient" string.
		assertEquals(Arrays.asList("hi to @bob"), rec.next());
		handler.sendDirectMessage("ann", rec, "yo");
		assertEquals("yo", rec.next());
		handler.updateStatus("Won", rec);
		assertEquals("Won", rec.next());
		// Without a listener, updateStatus returns the status text directly.
		assertEquals("Won", handler.updateStatus("Won"));
		assertEquals("Ann", handler.getUserInfo("ann").getName());
		assertEquals("42", handler.getCurrentUserId());
		// Without an isConnected call first, a new handler reports an empty user id even though a
		// token was saved at sign-in.
		assertEquals("", new TwitterHandler(new SocialConfig()).getCurrentUserId());
	}
}
