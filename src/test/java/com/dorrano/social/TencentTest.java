/*
 * Drives Tencent Weibo, platform type 6, through the adapter and through its TaskHandler directly.
 * Sign-in runs the request token, dialog and access token steps. The access token is also kept by
 * TokenStore, so a login after logout succeeds without the dialog. The tests then cover the
 * profile, a weibo post, a friend add, the fans list, network failure, and the handler's timeline,
 * batch user info and picture post.
 */
package com.dorrano.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.Response;
import com.dorrano.social.data.ResponseCode;
import com.dorrano.social.provider.TaskHandler;
import com.dorrano.social.provider.TokenStore;
import com.dorrano.social.services.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Tencent Weibo (6) through the adapter and TecentHandler's extras. */
public class TencentTest extends SocialFixture {

	/**
	 * Returns the container's type 6 handler so tests can call the handler's own methods.
	 */
	private TaskHandler signIn() throws Exception {
		adapter.initGdpAdapter(activity, false);
		server.answer("/tencent/cgi-bin/request_token", "oauth_token=trt&oauth_token_secret=trs");
		server.answer("/tencent/cgi-bin/access_token", "oauth_token=tat&oauth_token_secret=tas");
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 6);
		callback("myapp://oauth?oauth_token=trt&oauth_verifier=tv");
		assertEquals(ResponseCode.SUCCESS, ((Response) login.next()).getCode());
		return SocialContainer.instance().handler(6);
	}

	@Test
	public void signsInKeepsTheTokenAndSignsOut() throws Exception {
		signIn();
		assertTrue(adapter.isLogin(6));
		// TokenStore keeps the access token and its secret together as a two-element array.
		assertArrayEquals(new String[] { "tat", "tas" }, TokenStore.fetch(activity));
		assertTrue(server.request("/tencent/cgi-bin/access_token").contains("oauth_verifier=tv"));

		Recorder rec = new Recorder();
		adapter.logoutSns(activity, rec, 6);
		assertFalse(adapter.isLogin(6));
		// Unlike the Renren, Sina and Twitter logouts, this one sends nothing to its listener.
		assertTrue("no listener is called", rec.got.isEmpty());

		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 6);
		// This login gives SUCCESS with no callback from a dialog.
		assertEquals("signed in again from the stored token", ResponseCode.SUCCESS, ((Response) login.next()).getCode());
		assertTrue(adapter.isLogin(6));
		server.answer("/tencent/api/user/info", "{}");
		adapter.get_current_user_info(rec, 6);
		rec.next();
		// Later calls send the stored token tat.
		assertTrue(server.request("/tencent/api/user/info").contains("oauth_token=tat"));
	}

	@Test
	public void readsTheProfilePostsAWeiboAndAddsAFriend() throws Exception {
		signIn();
		server.answer("/tencent/api/user/info", "{\"data\":{\"name\":\"qiu\"}}");
		server.answer("/tencent/api/t/add", "{\"ret\":0}");
		server.answer("/tencent/api/friends/add", "{\"ret\":0,\"msg\":\"ok\"}");
		Recorder rec = new Recorder();
		adapter.get_current_user_info(rec, 6);
		assertEquals("{\"data\":{\"name\":\"qiu\"}}", rec.data());
		assertTrue(server.request("/tencent/api/user/info").contains("oauth_token=tat"));

		FeedParams feed = new FeedParams();
		feed.setFeedId("2");
		feed.setTitleParams(new String[] { "qiu" });
		// On this platform the posted text comes from setMessage, and post_feed answers with the
		// fixed string "Sucess" rather than the server's body.
		feed.setMessage("Level 9");
		adapter.post_feed(feed, rec, 6);
		assertEquals("Sucess", rec.data());
		assertTrue(server.request("/tencent/api/t/add").contains("content=Level 9"));

		adapter.makeFriendWith("lin", rec, 6);
		assertEquals("{\"ret\":0,\"msg\":\"ok\"}", rec.data());
		assertTrue(server.request("/tencent/api/friends/add").contains("name=lin"));

		// get_friends reads the fans list here. Each info entry maps name to uid, nick to name and
		// head to the photo url, with platform 6.
		server.answer("/tencent/api/friends/fanslist", "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"info\":["
				+ "{\"name\":\"xingzi\",\"nick\":\"Xing Zi\",\"head\":\"http://img.example/x\"}],\"hasnext\":0}}");
		adapter.get_friends(rec, 6);
		UserInfo fan = (UserInfo) ((List<?>) rec.data()).get(0);
		assertEquals("xingzi Xing Zi http://img.example/x 6", fan.getUid() + " " + fan.getName() + " "
				+ fan.getPhotoUrl() + " " + fan.getPlatform());
	}

	@Test
	public void aRefusedTokenIsAnException() throws Exception {
		adapter.initGdpAdapter(activity, false);
		Recorder login = new Recorder();
		adapter.loginToSns(activity, login, 6);
		assertEquals(ResponseCode.EXCEPTION, ((Response) login.next()).getCode());

		server.answer("/tencent/cgi-bin/request_token", "oauth_token=trt&oauth_token_secret=trs");
		adapter.loginToSns(activity, login, 6);
		callback("myapp://oauth?oauth_token=trt&oauth_verifier=tv");
		assertEquals("a refused access token", ResponseCode.EXCEPTION, ((Response) login.next()).getCode());
		assertFalse(adapter.isLogin(6));
	}

	@Test
	public void aNetworkFailureIsOnlyAnException() throws Exception {
		TaskHandler handler = signIn();
		// With tencent.url at an unreachable port, the adapter call gives an EXCEPTION Response,
		// while the handler call gives the raw Exception and no completion.
		System.setProperty("tencent.url", "http://127.0.0.1:1");
		Recorder rec = new Recorder();
		adapter.makeFriendWith("lin", rec, 6);
		assertEquals(ResponseCode.EXCEPTION, ((Response) rec.next()).getCode());
		handler.getUserInfo(rec, Arrays.asList("lin"));
		assertTrue(rec.next() instanceof Exception);
		assertTrue("no completion follows", rec.got.isEmpty());
	}

	@Test
	public void handlerExtras() throws Exception {
		TaskHandler handler = signIn();
		server.answer("/tencent/api/statuses/home_timeline", "{\"data\":{\"info\":[{\"text\":\"hi\"}]}}");
		server.answer("/tencent/api/user/infos", "{\"data\":{\"info\":[]}}");
		server.answer("/tencent/api/t/add_pic", "{\"ret\":0}");
		Recorder rec = new Recorder();
		handler.getTimeLine(rec);
		assertEquals("{\"data\":{\"info\":[{\"text\":\"hi\"}]}}", rec.next());
		// The timeline request asks for 30 entries.
		assertTrue(server.request("/tencent/api/statuses/home_timeline").contains("reqnum=30"));

		handler.getUserInfo(rec, Arrays.asList("lin", "wu"));
		assertEquals("{\"data\":{\"info\":[]}}", rec.next());
		// The names are joined with commas into a single names parameter; an empty list gives
		// onCancel instead.
		assertTrue(server.request("/tencent/api/user/infos").contains("names=lin,wu"));
		handler.getUserInfo(rec, new ArrayList<String>());
		assertEquals("cancel", rec.next());

		File picture = new File(activity.getCacheDir(), "shot.jpg");
		Files.write(picture.toPath(), new byte[] { 7 });
		// The picture goes by path under picture_path, and it is sent as a file part named
		// shot.jpg along with the message.
		Bundle params = new Bundle();
		params.putString("message", "Look");
		params.putString("picture_path", picture.getPath());
		handler.postMessageToMyWall(params, activity, rec);
		assertEquals("Sucess", rec.next());
		assertTrue(server.request("/tencent/api/t/add_pic").contains("filename=\"shot.jpg\""));
	}
}
