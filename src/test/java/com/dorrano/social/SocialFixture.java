/*
 * Base class for the platform tests. Before each test it clears the singletons and the task count,
 * builds a Robolectric activity, and writes per-platform game configuration, global XML, and
 * message and feed templates under GDPGLUE_DIR. It then puts the comma-joined keys and secrets in
 * the activity's meta-data, which initGdpAdapter reads once a test calls it. Answers set on the
 * shared server are what the SDK calls receive. Recorder turns every listener callback into a
 * queued value that tests take in order.
 */
package com.dorrano.social;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrano.social.data.Response;
import com.dorrano.social.event.DorraNoEvent;
import com.dorrano.social.event.EventDispatcher;
import com.dorrano.social.provider.TaskHandler;
import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.SGDPConnect;
import com.dorrano.social.sgdp.SgdpManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StubServer;

/**
 * A game started on all five platforms: the gdpglue stand-in's files for each platform's key, the
 * keys as its activity's meta-data, and the server stand-in that the SDK stand-ins call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SocialFixture {

	/**
	 * Indexed by platform type from 2 to 6; the two leading empty entries keep each index equal to
	 * its type.
	 */
	static final String[] NAMES = { "", "", "facebook", "renren", "twitter", "sina", "qqweibo" };
	/**
	 * Started by the first test that runs and kept in this static field for later ones.
	 */
	static StubServer server;

	protected Activity activity;
	protected SocialContainerAdapter adapter;

	@Before
	public void startGame() throws Exception {
		if (server == null) {
			server = StubServer.start();
		}
		server.pointAll();
		server.reset();
		// Each static field whose type is its own declaring class is set to null through Field.set
		// with no instance. The next getInstance or instance call therefore builds a fresh object,
		// and no state leaks between tests.
		for (Class<?> type : new Class<?>[] { SocialContainerAdapter.class, SocialContainer.class, GameConfig.class,
				SGDPConnect.class, SgdpManager.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// The task count is static as well, so it is zeroed here or it would carry over from
		// earlier tests.
		TaskHandler.countOfTasks = 0;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		String keys = "", secrets = "";
		// For type 3 the name is renren, giving the directory renren_game, the app id renren_app,
		// the API key renren_key and the secret renren_secret.
		for (int type = 2; type <= 6; type++) {
			String name = NAMES[type];
			// gameconfig.json puts the platform's ids under d.map, with sns_type written as a
			// string.
			gdp(name + "_game", "gameconfig.json", "{\"m\":\"sucess\",\"d\":{\"map\":{\"app_id\":\"game\",\"sns_type\":\""
					+ type + "\",\"sns_app_id\":\"" + name + "_app\",\"sns_api_key\":\"" + name
					+ "_key\",\"sns_secret_key\":\"" + name + "_secret\"}}}");
			gdp(name + "_game", "global.xml", "<config><game><level>10</level><speed>3</speed></game></config>");
			gdp(name + "_game", "messages.json", "{\"m1\":{\"id\":\"1\",\"title\":\"{0} sent a gift\","
					+ "\"title_link\":\"http://game.example/gift/{0}\",\"body\":\"Take the {0}\"}}");
			gdp(name + "_game", "feeds.json", "{\"f1\":{\"id\":\"1\",\"title\":\"{0} reached level {1}\","
					+ "\"title_link\":\"http://game.example/{0}\",\"img\":\"http://game.example/{0}.png\","
					+ "\"body\":\"Join {0}\"},\"f2\":{\"id\":\"2\",\"title\":\"{0} won\",\"body\":\"{0} won a match\"}}");
			// The comma is left off only for type 2, giving
			// "facebook_game,renren_game,twitter_game,sina_game,qqweibo_game" and a matching
			// secrets list.
			keys += (type == 2 ? "" : ",") + name + "_game";
			secrets += (type == 2 ? "" : ",") + name + "_gsecret";
		}
		metaData(keys, secrets);
		adapter = SocialContainerAdapter.getInstance();
	}

	/** Gives the activity the game's keys, as a game's manifest would. */
	protected void metaData(String keys, String secrets) throws Exception {
		// The edited ActivityInfo is registered back with the shadow package manager so that later
		// getActivityInfo calls see the new meta-data.
		PackageManager pm = activity.getPackageManager();
		ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		info.metaData = new Bundle();
		info.metaData.putString("XCLOUD_APPID", keys);
		info.metaData.putString("XCLOUD_SECRET_KEY", secrets);
		shadowOf(pm).addOrUpdateActivity(info);
	}

	protected static void gdp(String key, String file, String text) throws Exception {
		// GDPGLUE_DIR must be set in the environment. Each key gets its own directory, made when
		// absent, and each call overwrites the named file.
		File dir = new File(System.getenv("GDPGLUE_DIR"), key);
		dir.mkdirs();
		Files.write(new File(dir, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The user finishing the latest LoginDialog: its page goes to the callback address. */
	protected static void callback(String address) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, address);
	}

	/** The answers a listener got, in order, waited for up to ten seconds each. */
	public static class Recorder implements SocialContainerAdapter.XRequestListener,
			SocialContainerAdapter.XDialogListener, SocialContainer.XRequestListener, SocialContainer.XDialogListener,
			EventDispatcher.Listener {
		/**
		 * Every callback adds to this queue. onComplete(Object) stores null as the string "null"
		 * because a LinkedBlockingQueue refuses null, and onCancel stores "cancel".
		 */
		final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

		public void onComplete(Response response) {
			got.add(response);
		}

		public void onException(Response response) {
			got.add(response);
		}

		public void onComplete(Object response) {
			got.add(response == null ? "null" : response);
		}

		public void onComplete(Bundle values) {
			got.add(values);
		}

		public void onException(Exception e) {
			got.add(e);
		}

		public void onCancel() {
			got.add("cancel");
		}

		public void onEvent(DorraNoEvent event) {
			got.add(event);
		}

		@SuppressWarnings("unchecked")
		public <T> T next() throws InterruptedException {
			Object value = got.poll(10, TimeUnit.SECONDS);
			assertNotNull("no answer within 10 s", value);
			return (T) value;
		}

		/**
		 * Only for answers that are Response objects; any other queued value fails with a
		 * ClassCastException.
		 */
		public Object data() throws InterruptedException {
			return ((Response) next()).getData();
		}
	}
}
