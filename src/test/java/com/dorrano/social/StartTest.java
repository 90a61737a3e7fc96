/*
 * Checks what initGdpAdapter loads. Online, it reads each platform's app id, secret, global
 * configuration and templates from the files the fixture wrote. With a single key, only that
 * platform is configured. With a key that has no files, nothing loads. With the flag set to true,
 * it reads local test files instead.
 */
package com.dorrano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.MessageFeedTemp;
import com.dorrano.social.sgdp.SGDPConnect;
import com.dorrano.social.sgdp.XFeed;
import com.dorrano.social.sgdp.XMesssage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Starting from the game data platform or from local files, and the app ids and global
 * configuration that a start gives.
 */
public class StartTest extends SocialFixture {

	@Test
	public void startsEachPlatformFromTheGameDataPlatform() {
		adapter.initGdpAdapter(activity, false);
		assertTrue(SocialContainer.instance().netStatus());
		for (int type = 2; type <= 6; type++) {
			assertEquals(NAMES[type] + "_app", adapter.getSnsAppId(type));
			// the secret went through GdpGlue.decrypt, which gives it back as it was
			assertEquals(NAMES[type] + "_secret", GameConfig.instance().getConsumerSecret(type));
			// The game element of global.xml becomes a JSON object of its child elements with
			// string values: level 10 and speed 3.
			assertEquals("{\"level\":\"10\",\"speed\":\"3\"}", adapter.getGlobalConfig(type));
			assertEquals("Take the {0}", SGDPConnect.instance(activity).getMesgTemp("1", type).get("body"));
		}
		// Five keys in the meta-data give five platforms.
		assertEquals(5, GameConfig.instance().getPlatformCount());
	}

	@Test
	public void startsOnePlatformFromASingleKey() throws Exception {
		// Only sina_game is listed, and its global.xml is cut off mid-element so that it cannot be
		// parsed.
		metaData("sina_game", "sina_gsecret");
		gdp("sina_game", "global.xml", "<config><game><level>10");
		adapter.initGdpAdapter(activity, false);
		assertEquals("sina_app", adapter.getSnsAppId(5));
		// Unparsable XML gives an empty string rather than an error, and an unconfigured platform
		// gives an empty string too.
		assertEquals("an unreadable global configuration", "", adapter.getGlobalConfig(5));
		assertEquals("Facebook has no templates", "", adapter.getGlobalConfig(2));
		XMesssage message = new XMesssage();
		message.getMessageTemps(activity, "1", 2);
		assertEquals("", message.getTitle(new String[] { "Ann" }));
		try {
			// getSnsAppId on an unconfigured platform throws an Error instead of returning.
			adapter.getSnsAppId(2);
			fail("Facebook was never configured");
		} catch (Error e) {
			assertEquals("Platform 2 has not been login", e.getMessage());
		}
	}

	@Test
	public void offlineLoadsNothing() throws Exception {
		// With a key that has no files, netStatus reports false and no platform is loaded.
		metaData("unknown_facebook_game", "secret");
		adapter.initGdpAdapter(activity, false);
		assertFalse(SocialContainer.instance().netStatus());
		assertEquals(0, GameConfig.instance().getPlatformCount());
		assertEquals("", adapter.getGlobalConfig(2));
	}

	@Test
	public void startsFromLocalTestFiles() {
		// The true flag selects the local test files, which give the local_fb_ ids for type 2 and
		// a feed 1 whose title link takes no parameters.
		adapter.initGdpAdapter(activity, true);
		assertEquals("local_fb_app", adapter.getSnsAppId(2));
		assertEquals("local_fb_key", GameConfig.instance().getConsumerKey(2));
		XFeed feed = new XFeed();
		feed.getFeedTemps(activity, "1", 2);
		assertEquals("Ann reached level 3", feed.getTitle(new String[] { "Ann", "3" }));
		assertEquals("http://game.example/play", feed.getTitleLink(new String[] { "x" }));

		// empty id and title elements do not stop the loading of the templates
		MessageFeedTemp temps = new MessageFeedTemp();
		// Empty elements still load. The empty message id becomes the lookup key "", and the empty
		// feed title reads back as a single space.
		temps.initTestTemps(new ByteArrayInputStream(("<templates><messages><id/><title/><title_link/><body>b</body>"
				+ "</messages><feeds><id/><title/><title_link/><img/><img_link/><body>f</body></feeds></templates>")
				.getBytes(StandardCharsets.UTF_8)));
		assertEquals("b", temps.getMessageTempById("").get("body"));
		assertEquals(" ", temps.getFeedTempById("").get("title"));
	}
}
