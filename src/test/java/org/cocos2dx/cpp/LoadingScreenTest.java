package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;
import java.util.List;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NsdkAdsTestSupport;
import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.utils.AppConfigUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.NazaraRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

	StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		NazaraRoutes.register(server);
		NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
		// The game service holds the app's own initial config.
		NazaraRoutes.setAppConfig(initialConfig());
		com.google.firebase.auth.FirebaseAuth.setAnonymousAccount("player-launch");
	}

	@After
	public void tearDown() {
		NazaraRoutes.setAppConfig("{}");
	}

	/* The app config the Application hands the SDK at init. */
	static String initialConfig() {
		return PreferenceUtils.getParams(RuntimeEnvironment.getApplication()).get(AppConfigUtil.INITIAL_CONFIG_PARAM);
	}

	/* A new process starts without the SDK's analytics and Firebase sign-in of the last one. */
	static void newProcess() throws Exception {
		for (String field : new String[] {"firebaseUserId", "mContext"}) {
			java.lang.reflect.Field f = FirebaseManager.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
		java.lang.reflect.Field analytics = NordedexAnalytics.class.getDeclaredField("sInstance");
		analytics.setAccessible(true);
		analytics.set(null, null);
	}

	/* LoadingScreen, then the AppActivity it starts (whileCreated runs right after its onCreate), until the login answered. */
	ActivityController<AppActivity> launch(Runnable whileCreated) throws Exception {
		int logins = server.requests(NazaraRoutes.PREFIX + "/auth/login").size();
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, shadowOf(loading).getNextStartedActivity()).create();
		whileCreated.run();
		game.start().postCreate(null).resume().visible();
		NsdkAdsTestSupport.waitFor(() -> PreferenceUtils.getAccessToken(RuntimeEnvironment.getApplication()) != null
				&& server.requests(NazaraRoutes.PREFIX + "/auth/login").size() > logins);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return game;
	}

	@Test
	public void launchHandsOverToAppActivity() {
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		assertEquals(flags, next.getFlags() & flags);
		assertTrue(loading.isFinishing());

		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
		assertSame(game.get(), AppActivity.getInstance());
		assertEquals(121, AppActivity.getCurrentVersionCode());
	}

	@Test
	public void broughtToFrontClosesAtOnce() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, intent).setup().get();
		assertTrue(loading.isFinishing());
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
	}

	/* Firebase hands the app its token while the game starts: the SDK's notification enable sends it. */
	@Test
	public void theFcmTokenFirebaseHandsOverReachesTheNotificationEnable() throws Exception {
		FirebaseInstanceId.setToken("fcm-token-1");
		newProcess();
		// Delivered as Android does, on the main thread before the queued sign-in answer runs.
		launch(() -> {
			com.talvonix.android.FIIDService service = Robolectric.buildService(com.talvonix.android.FIIDService.class).get();
			service.onCreate();
			service.onStartCommand(new Intent("com.google.firebase.INSTANCE_ID_EVENT"), 0, 1);
		});
		NsdkAdsTestSupport.waitFor(() -> !server.requests(NazaraRoutes.PREFIX + "/notifications/activate").isEmpty());
		List<StandInServer.Request> enables = server.requests(NazaraRoutes.PREFIX + "/notifications/activate");
		assertEquals("fcm-token-1", enables.get(enables.size() - 1).form().get("device_id"));
	}

	/* The game's flags take this launch's config: the energy refill switch the config turns on stays on. */
	@Test
	public void gameConfigFlagsReachTheGame() throws Exception {
		NazaraRoutes.setGameConfig("{\"isNzSdkInAppEnergyRefillOnV47\":true}");
		try {
			launch(() -> { });
			assertTrue(PrefHelper.getBoolForKey(RuntimeEnvironment.getApplication(), "isNzSdkInAppEnergyRefillOnV47", false));
		} finally {
			NazaraRoutes.setGameConfig("{}");
		}
	}

	/* Each launch counts a session; the rate-us rule asks from the second one. */
	@Test
	public void rateUsAsksFromTheConfiguredLaunch() throws Exception {
		NazaraRoutes.setAppConfig(new JSONObject(initialConfig())
				.put("rateus", new JSONObject().put("enable", true).put("first_launch_session", 2).put("later_session", 3)).toString());
		launch(() -> { });
		assertEquals(1, NAZARASDK.Util.getLifeTimeSessionNumber());
		assertFalse(NAZARASDK.RateUs.isEnable());
		launch(() -> { });
		assertEquals(2, NAZARASDK.Util.getLifeTimeSessionNumber());
		assertTrue(NAZARASDK.RateUs.isEnable());
	}

	/* A new process starts from the config the last login stored: the game's events still go out. */
	@Test
	public void aSecondProcessStillSendsTheGamesEvents() throws Exception {
		launch(() -> { });
		newProcess();
		RuntimeEnvironment.getApplication().onCreate();
		NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
		launch(() -> { });
		int before = NazaraRoutes.events.size();
		TdHelper.doEventPost("Run_Start");
		NsdkAdsTestSupport.waitFor(() -> {
			List<JSONObject> events = new java.util.ArrayList<JSONObject>(NazaraRoutes.events);
			return events.subList(before, events.size()).toString().contains("\"event\":\"Run_Start\"");
		});
	}
}
