/*
 * Plays a game's startup under Robolectric and prints what the social layer returns. It writes the
 * game's data files into a directory under GDPGLUE_DIR, registers the Facebook token, profile and
 * friends answers on a StubServer, and gives the activity its XCLOUD meta-data. Only then does it
 * initialize the adapter, because initialization reads those files and keys. Sign-in and the two
 * reads are then issued, and a latch of three, counted down by their listeners, holds the method
 * for at most ten seconds before the server stops.
 */
package com.dorrano.social.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialContainerAdapter;
import com.dorrano.social.data.Response;
import com.dorrano.social.services.UserInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

/**
 * A game's part, run under Robolectric: it starts from the game data platform (the gdpglue
 * stand-in), signs in to Facebook (the server stand-in answers for it) and prints the user's
 * profile and friends as its listeners receive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		// What the game data platform holds for this game's Facebook key.
		File game = new File(System.getenv("GDPGLUE_DIR"), "facebook_castles");
		// The directory name equals the XCLOUD_APPID put in the meta-data below, which is how the
		// platform finds these files. If the directory already exists, mkdirs returns false, which
		// does no harm because write overwrites each file.
		game.mkdirs();
		// Through GameConfig, sns_app_id, sns_api_key and sns_secret_key become the app id, api
		// key and secret of the handler that SocialContainer builds for sns_type 2.
		write(game, "gameconfig.json", "{\"m\":\"sucess\",\"d\":{\"map\":{\"app_id\":\"castles\",\"sns_type\":\"2\","
				+ "\"sns_app_id\":\"1234\",\"sns_api_key\":\"castles_key\",\"sns_secret_key\":\"castles_secret\"}}}");
		write(game, "global.xml", "<config><game><level_cap>50</level_cap></game></config>");
		// The message and feed templates are left empty, since this game posts neither.
		write(game, "messages.json", "{}");
		write(game, "feeds.json", "{}");

		// What Facebook answers.
		StubServer facebook = StubServer.start();
		facebook.pointAll();
		facebook.answer("/facebook/oauth/access_token", "{\"access_token\":\"token-of-ann\"}");
		facebook.answer("/facebook/me", "{\"id\":\"100\",\"name\":\"Ann Lee\",\"locale\":\"en_US\","
				+ "\"gender\":\"female\",\"link\":\"http://fb.example/ann\",\"timezone\":1}");
		facebook.answer("/facebook/me/friends", "{\"data\":[{\"name\":\"Bob Stone\",\"id\":\"2\"},"
				+ "{\"name\":\"Cy Park\",\"id\":\"3\"}]}");

		// The game's activity, with its keys as its manifest would give them.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageManager pm = activity.getPackageManager();
		// The activity info is fetched with its meta-data, given a new Bundle and registered again
		// through the shadow package manager, so later lookups of the activity's meta-data see
		// both keys.
		ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		info.metaData = new Bundle();
		info.metaData.putString("XCLOUD_APPID", "facebook_castles");
		info.metaData.putString("XCLOUD_SECRET_KEY", "castles_gsecret");
		shadowOf(pm).addOrUpdateActivity(info);

		SocialContainerAdapter social = SocialContainerAdapter.getInstance();
		social.initGdpAdapter(activity, false);
		System.out.println("Global configuration: " + social.getGlobalConfig(PlatformTypes.DORRANO_FACEBOOK));
		// The latch starts at three: one count each for the sign-in, profile and friends
		// completions.
		final CountDownLatch done = new CountDownLatch(3);
		social.loginToSns(activity, new SocialContainerAdapter.XDialogListener() {
			public void onComplete(Response values) {
				System.out.println("Sign-in: " + values.getMessage());
				done.countDown();
			}

			public void onException(Response e) {
				System.out.println("Sign-in failed: " + e.getMessage());
			}

			public void onCancel() {
				System.out.println("Sign-in cancelled");
			}
		}, PlatformTypes.DORRANO_FACEBOOK);
		// Printer supplies failure and cancel handling that also counts down, so a failed read
		// still lowers the latch.
		social.get_current_user_info(new Printer(done) {
			public void onComplete(Response response) {
				System.out.println("Signed in as " + ((UserInfo) response.getData()).getName());
				done.countDown();
			}
		}, PlatformTypes.DORRANO_FACEBOOK);
		social.get_friends(new Printer(done) {
			public void onComplete(Response response) {
				// The friends response data is read as a list of UserInfo, one per entry in the
				// answered data array.
				for (Object friend : (List<?>) response.getData()) {
					System.out.println("Friend: " + ((UserInfo) friend).getName());
				}
				done.countDown();
			}
		}, PlatformTypes.DORRANO_FACEBOOK);
		// The result of the wait is not checked; the server is stopped whether or not all three
		// counts arrived.
		done.await(10, TimeUnit.SECONDS);
		facebook.stop();
	}

	abstract static class Printer implements SocialContainerAdapter.XRequestListener {
		final CountDownLatch done;

		Printer(CountDownLatch done) {
			this.done = done;
		}

		public void onException(Response response) {
			System.out.println("Failed: " + response.getMessage());
			done.countDown();
		}

		public void onCancel() {
			System.out.println("Cancelled");
			done.countDown();
		}
	}

	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
