/*
 * Checks, without signing in, how the configuration written by the fixture's gdp helper is read.
 * It covers template filling in XFeed and XMesssage, GameConfig's fields and template reload in
 * SGDPConnect, and Utils' keys and permission and network checks. It also covers the supported
 * platform range and the parsing of test friends from XML.
 */
package com.dorrano.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorrano.social.services.UserInfo;
import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.SGDPConnect;
import com.dorrano.social.sgdp.Utils;
import com.dorrano.social.sgdp.XFeed;
import com.dorrano.social.sgdp.XMesssage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/** Templates, configuration, keys and checks, test friends. */
public class ConfigurationTest extends SocialFixture {

	@Test
	public void fillsTemplatesInOrderUpToTheFirstMissingPlaceholder() throws Exception {
		gdp("facebook_game", "feeds.json", "{\"f\":{\"id\":\"9\",\"title\":\"{0} and {2}\",\"title_link\":"
				+ "\"http://g/{0}/{1}\",\"img\":\"http://g/{0}.png\",\"img_link\":\"http://g/i/{0}\",\"body\":\"{0} {1}\"}}");
		gdp("facebook_game", "messages.json", "{\"m1\":{\"id\":\"1\",\"title\":\"{0} sent a gift\",\"title_link\":"
				+ "\"http://game.example/gift/{0}\",\"body\":\"Take the {0}\"},\"m2\":{\"id\":\"2\",\"body\":\"{0}\"}}");
		adapter.initGdpAdapter(activity, false);
		XFeed feed = new XFeed();
		feed.getFeedTemps(activity, "9", 2);
		// Filling stops at the first placeholder the template lacks: {0} becomes a, {1} is absent
		// from the title, so {2} stays even though a third value was given.
		assertEquals("a and {2}", feed.getTitle(new String[] { "a", "b", "c" }));
		// A null value also stops filling, leaving {1} in place.
		assertEquals("http://g/x/{1}", feed.getTitleLink(new String[] { "x", null }));
		assertEquals("p {1}", feed.getBody(new String[] { "p", null }));
		assertEquals("http://g/hat.png", feed.getImgUrl(new String[] { "hat" }));
		assertEquals("http://g/i/hat", feed.getImgUrlLink(new String[] { "hat" }));

		XMesssage message = new XMesssage();
		message.getMessageTemps(activity, "1", 2);
		assertEquals("Ann sent a gift", message.getTitle(new String[] { "Ann" }));
		assertEquals("http://game.example/gift/7", message.getTitleLink(new String[] { "7" }));
		assertEquals("Take the sword", message.getBody(new String[] { "sword" }));

		message = new XMesssage();
		message.getMessageTemps(activity, "2", 2);
		// A template with no title gives an empty string, not null.
		assertEquals("a template without a title", "", message.getTitle(new String[] { "Ann" }));
	}

	@Test
	public void readsTheConfigurationAndReloadsTemplates() throws Exception {
		gdp("facebook_game", "gameconfig.json", "{\"m\":\"sucess\",\"d\":{\"map\":{\"app_id\":\"g1\",\"sns_app_id\":\"a1\","
				+ "\"sns_api_key\":\"k1\",\"company_id\":\"c1\",\"game_title\":\"Castles\",\"lang\":\"en\",\"v\":\"1.2\","
				+ "\"sns_type\":\"2\",\"sns_secret\":\"s1\",\"sns_key\":\"sk1\",\"sns_secret_key\":\"ss1\"}}}");
		metaData("facebook_game", "facebook_gsecret");
		adapter.initGdpAdapter(activity, false);
		GameConfig config = GameConfig.instance();
		// The joined values show which key each getter reads: getConsumerKey returns the
		// sns_api_key value k1, getSnsKey returns sns_key, and getConsumerSecret returns the
		// sns_secret_key value ss1.
		assertEquals("g1 a1 k1 c1 Castles en 1.2 2 s1 sk1 k1 ss1", String.join(" ", config.getAppId(2),
				config.getSNSAppId(2), config.getSNSApiKey(2), config.getCompanyId(2), config.getGameTitle(2),
				config.getGameLangType(2), config.getGameVersion(2), config.getSnsType(2), config.getSnsSecret(2),
				config.getSnsKey(2), config.getConsumerKey(2), config.getConsumerSecret(2)));
		assertEquals(1, config.getPlatformCount());
		assertArrayEquals(new Integer[] { 2 }, config.getSnsTypes());

		SGDPConnect sgdp = SGDPConnect.instance(activity);
		// This test writes no feeds.json, so feed template 1 comes from the fixture's own files.
		assertEquals("{0} reached level {1}", sgdp.getFeedTemp("1", 2).get("title"));
		gdp("facebook_game", "messages.json", "{\"m\":{\"id\":\"1\",\"title\":\"New {0}\"}}");
		// Rewriting messages.json has no effect until getSnsGDPConfig reloads the platform's
		// templates.
		sgdp.getSnsGDPConfig(2);
		assertEquals("New {0}", sgdp.getMesgTemp("1", 2).get("title"));
	}

	@Test
	public void makesKeysAndChecks() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5s("abc"));
		metaData("facebook_game", "facebook_gsecret");
		// The OAuth key is the md5 of the app id and the secret from the meta-data, joined with no
		// separator.
		assertEquals(Utils.md5s("facebook_gamefacebook_gsecret"), Utils.createOauthkey(activity));
		assertEquals(Utils.createOauthkey(activity), Utils.createOauthkey("facebook_game", "facebook_gsecret"));
		assertEquals("facebook_game", Utils.getGkey(activity));
		assertEquals("facebook_game", Utils.getGkeys(activity));
		assertEquals("facebook_gsecret", Utils.getGsecret(activity));
		assertEquals("facebook_gsecret", Utils.getGsecrets(activity));
		// Robolectric grants no INTERNET permission until the shadow application is told to.
		assertFalse(Utils.isAppNetworkPermit(activity));
		shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET");
		assertTrue(Utils.isAppNetworkPermit(activity));
		// Network availability turns true only after initGdpAdapter has run.
		assertFalse("the game data platform has not answered yet", Utils.isNetworkAvailable(activity));
		adapter.initGdpAdapter(activity, false);
		assertTrue(Utils.isNetworkAvailable(activity));
		// Supported types are checked at both ends, 1 and 6, and just outside them at 0 and 7.
		assertFalse(PlatformTypes.isSupportPlatform(0));
		assertTrue(PlatformTypes.isSupportPlatform(1) && PlatformTypes.isSupportPlatform(6));
		assertFalse(PlatformTypes.isSupportPlatform(7));
	}

	@Test
	public void readsTestFriendsFromXml() {
		String xml = "<friends>\n<friend><name>Ann</name><uid>1</uid><img/><url>http://a</url></friend>\n"
				+ "<friend><name>Bob</name><uid>2</uid><img>http://b.png</img><url/></friend></friends>";
		List<UserInfo> friends = Utils.initTestTemps(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, friends.size());
		// An empty img element reads as a single space, which gives three spaces between the uid
		// and the url, and each friend gets platform 1.
		assertEquals("Ann 1   http://a 1", friends.get(0).getName() + " " + friends.get(0).getUid() + " "
				+ friends.get(0).getPhotoUrl() + " " + friends.get(0).getUrl() + " " + friends.get(0).getPlatform());
		assertEquals("http://b.png", friends.get(1).getPhotoUrl());
		assertEquals(" ", friends.get(1).getUrl());
	}
}
