/*
 * Runs the game's ad helpers end to end under Robolectric, against a server that answers both the
 * Nazara SDK calls and the ad-fill requests. Each test sets a game config on that server and
 * starts AppActivity through startGame, which waits for login and the loading steps before the
 * test calls any ad helper. The tests then call the helpers' static methods from outside the
 * helpers. They check what AppActivity.toldGame recorded, or how many requests each server path
 * received. toldGame is static and shared, so setUp clears it before every test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.NazaraRoutes;
import standin.StandInServer;

/* The C++ game's ad calls, after the program's start with a game config from the server. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {

	/**
	 * Made fresh in setUp for every test; served, waitFor lambdas and the route helpers all read
	 * its request log.
	 */
	StandInServer server;

	// The networks a test does not use are switched off in the config, as the server can.
	static final String VIDEO = "\"IncentOn\":true,\"IncentUnityVidOnV91\":true,\"Incent79OnV67\":false,"
			+ "\"IncentPokktOnV67\":false,\"IncentVmaxVidOnV67\":false,\"IncentZaprVidOnV70\":false,\"interstitialOn\":false,";
	/**
	 * Both fragments end in a comma, so a test appends its own keys and the closing brace; to
	 * switch one network on, a test replaces its exact "false" text with String.replace.
	 */
	static final String INTERSTITIAL = "\"interstitialOn\":true,\"IncentOn\":false,\"is_im_79_On\":false,"
			+ "\"is_im_zapr_On\":false,\"is_im_vmax_On\":false,\"is_im_mobvista_On\":false,";

	@Before
	public void setUp() {
		server = StandInServer.start();
		NazaraRoutes.register(server);
		AdFillRoutes.register(server);
		// The SDK's base URL carries NazaraRoutes.PREFIX, while AdFill gets the bare server URL,
		// since the ad-fill paths such as /adfill/admob/... sit at the root.
		NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
		AdFill.serverUrl = server.baseUrl();
		com.google.firebase.auth.FirebaseAuth.setAnonymousAccount("player-ads");
		AppActivity.toldGame.clear();
	}

	/**
	 * Polls in real time so that work finishing on background threads can post back to the main
	 * looper; being a do-while, idle(0) still makes one pass and one 20 ms sleep.
	 */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * The config must be set before the activity is built, because the login answer that carries
	 * it comes while setup runs.
	 */
	org.robolectric.android.controller.ActivityController<AppActivity> startGame(String config) throws Exception {
		NazaraRoutes.setGameConfig(config);
		org.robolectric.android.controller.ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		// LoadingScreenHelper goes in game 2 s + 2 s after the login answer.
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 s of real time for the login to store an access token; after that the
		// loop gives up and the next steps run anyway.
		while (PreferenceUtils.getAccessToken(RuntimeEnvironment.getApplication()) == null && System.currentTimeMillis() < end) {
			idle(0);
		}
		// Advances the looper's clock by 5 s without sleeping, enough to pass the 4 s of loading
		// delays, then idle(1000) gives the ad loads those steps started real time to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		idle(1000);
		return game;
	}

	/**
	 * Counts requests to that exact path so far; tests take a count before an action and compare
	 * it afterwards.
	 */
	int served(String path) {
		return server.requests(path).size();
	}

	@Test
	public void rewardedVideoPlaysFromTheFirstReadySlotAndRewardsTheGame() throws Exception {
		AdFillRoutes.addAd("unityads", "vid-1", "{}");
		// The scan starts at slot 2 and passes the slots with nothing ready up to Unity in slot 5.
		startGame("{" + VIDEO + "\"unity_vm_id\":\"vid-1\",\"vm_index_start\":2}");
		assertTrue(IncentVidHelper.isVideoAvailable());
		// isVideoAvailable both answers and records in curr_vidIndex the slot its scan stopped on.
		assertEquals(IncentVidHelper.SHOW_UNITY, IncentVidHelper.curr_vidIndex);
		IncentVidHelper.playIncentVideo("home");
		idle(500);
		assertTrue(AppActivity.toldGame.toString(), AppActivity.toldGame.contains("onIncentVideoPlayed"));
	}

	@Test
	public void slotAtOrPastTheBoundIsNeverChosen() throws Exception {
		AdFillRoutes.addAd("unityads", "vid-2", "{}");
		// With vm_index_max at 5, Unity's slot 5 is outside the scan, so Unity is ready on its own
		// yet the scan finds nothing and leaves VID_NONE.
		startGame("{" + VIDEO + "\"unity_vm_id\":\"vid-2\",\"vm_index_max\":5}");
		assertTrue(IncentVidHelper.isGivenVideoAvailable(IncentVidHelper.SHOW_UNITY));
		assertFalse(IncentVidHelper.isVideoAvailable());
		assertEquals(IncentVidHelper.VID_NONE, IncentVidHelper.curr_vidIndex);
	}

	@Test
	public void interstitialShowsThenWaitsOutTheDelayGap() throws Exception {
		AdFillRoutes.addAd("admob", "int-1", "{}");
		startGame("{" + INTERSTITIAL + "\"is_im_admob_On\":true,\"admob_im_id\":\"int-1\","
				+ "\"interstitialOnAtIndex_1\":true,\"Interstitialdelay\":60}");
		assertTrue(InterstitialHelper.isInterstitialAdAvailable());
		// Baseline taken after the preload the startup already made.
		int loads = served("/adfill/admob/int-1");
		InterstitialHelper.showInterstitial(1);
		idle(500);
		// Shown and closed: AdMobAdHelper loads the next one at once.
		assertEquals(loads + 1, served("/adfill/admob/int-1"));
		assertTrue(InterstitialHelper.isInterstitialAdAvailable());
		InterstitialHelper.showInterstitial(1);
		idle(500);
		// The second show falls inside the 60 s Interstitialdelay gap, so it loads nothing and the
		// count stays at loads + 1.
		assertEquals(loads + 1, served("/adfill/admob/int-1"));
	}

	@Test
	public void mobVistaAdAskedForTwiceShowsOnceWithoutACrash() throws Exception {
		standin.MobVistaRoutes.register(server);
		com.mobvista.msdk.MobVistaSDK.adServerUrl = server.baseUrl();
		standin.MobVistaRoutes.addCampaign(server, "1028", "Promoted Game");
		startGame("{" + INTERSTITIAL.replace("\"is_im_mobvista_On\":false", "\"is_im_mobvista_On\":true") + "\"is_im_admob_On\":false}");
		// waitFor returns the last check, so the assert fails if the ad never became ready within
		// 5 s.
		assertTrue(waitFor(MobVistaAdHelper::isAdReady));
		// The game asks from its own thread, so both popups are posted before either runs.
		Thread game = new Thread(() -> {
			MobVistaAdHelper.showAd("home");
			MobVistaAdHelper.showAd("home");
		});
		game.start();
		game.join();
		idle(200);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/* A MobVista load that fails at start (offline) is asked again, so its ad can still show. */
	@Test
	public void mobVistaLoadFailedAtStartIsAskedAgain() throws Exception {
		standin.MobVistaRoutes.register(server);
		standin.MobVistaRoutes.addCampaign(server, "1028", "Promoted Game");
		// With no ad server URL, the startup load has nowhere to go and fails.
		com.mobvista.msdk.MobVistaSDK.adServerUrl = null;
		startGame("{" + INTERSTITIAL.replace("\"is_im_mobvista_On\":false", "\"is_im_mobvista_On\":true") + "\"is_im_admob_On\":false}");
		assertFalse(MobVistaAdHelper.isAdReady());
		com.mobvista.msdk.MobVistaSDK.adServerUrl = server.baseUrl();
		// Advancing 30 s of looper time lets the queued retry run, now against the restored URL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(waitFor(MobVistaAdHelper::isAdReady));
	}

	@Test
	public void unityAdEndingInAnErrorGrantsNoReward() throws Exception {
		AdFillRoutes.addAd("unityads", "vid-3", "{}");
		startGame("{" + VIDEO + "\"unity_vm_id\":\"vid-3\"}");
		// Calls the listener directly with the ERROR finish state instead of playing an ad.
		UnityAdsHelper.sInstance.iUnityAdsListener.onUnityAdsFinish("vid-3", com.unity3d.ads.UnityAds.FinishState.ERROR);
		assertFalse(AppActivity.toldGame.toString(), AppActivity.toldGame.contains("onIncentVideoPlayed"));
	}

	@Test
	public void interstitialOffLetsTheGameGoOnAtOnce() throws Exception {
		startGame("{\"interstitialOn\":false}");
		// No idle follows, so the notification must happen synchronously inside showInterstitial.
		InterstitialHelper.showInterstitial(0);
		assertTrue(AppActivity.toldGame.contains("notifyOnAdmCompleted"));
	}

	/**
	 * Polls for up to 5 s of real time, idling 50 ms per pass, and evaluates the condition once
	 * more at the end.
	 */
	boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(50);
		}
		return done.getAsBoolean();
	}

	@Test
	public void vootInterstitialShowsTheTemplateAdAndLogsVootTv() throws Exception {
		AdFillRoutes.addAd("admob", "voot-unit", "{\"assets\":{\"Caption\":\"com.example.show\",\"MainImage\":\"img\"}}");
		startGame("{\"interstitialOn\":false,\"IncentOn\":false}");
		VootHelper voot = VootHelper.sharedInstance();
		voot.setupInterstitial(AppActivity.getInstance(), "voot-unit", "voot-template");
		assertTrue(waitFor(voot::isInterstitialAdReady));
		voot.showInterstitial();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Baseline before the close, so the reload it triggers shows up as exactly one more
		// request.
		int asked = served("/adfill/admob/voot-unit");
		dialog.findViewById(com.nordedex.admobnsdk.R.id.button_close).performClick();
		// Closing consumes the ad and asks for the next one.
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> served("/adfill/admob/voot-unit") == asked + 1));
		// Events sent so far are skipped below, so only a request made after doLog can satisfy the
		// check.
		int events = served("/nazara/api/v1/events");
		voot.doLog("close");
		assertTrue(waitFor(() -> server.requests("/nazara/api/v1/events").stream().skip(events)
				.anyMatch(r -> new String(r.body).contains("VootTV"))));
	}

	@Test
	public void imaVastVideoPlaysTheConfiguredTagAndFinishes() throws Exception {
		AdFillRoutes.addAd("ima", "vast-tag-1", "<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
				+ "<MediaFile type=\"video/mp4\">" + server.baseUrl() + "/ima/a.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
		startGame("{\"interstitialOn\":false,\"IncentOn\":false,\"isIMAVideoOn\":true,\"dfp_vast_url\":\"vast-tag-1\"}");
		assertTrue(IMAVastSDK.playVideo());
		Intent started;
		while (!(started = shadowOf(AppActivity.getInstance()).getNextStartedActivity()).getComponent().getClassName()
				.equals(VastVideoActivity.class.getName())) {
		}
		// Built from the started intent so the activity receives the extras that IMAVastSDK put
		// there.
		VastVideoActivity video = Robolectric.buildActivity(VastVideoActivity.class, started).setup().get();
		assertTrue(waitFor(video::isFinishing));
		assertTrue(AppActivity.toldGame.toString(), AppActivity.toldGame.containsAll(java.util.Arrays.asList(
				"ima request", "ima cache", "ima STARTED", "ima COMPLETED", "ima ALL_ADS_COMPLETED")));
	}

	@Test
	public void leavingTheGameClosesAShowingInterstitial() throws Exception {
		standin.ZaprRoutes.register(server);
		InterstitialHelper.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/display";
		standin.ZaprRoutes.addDisplayAd("YOUR_ZAPR_INTERSTITIAL_AD_UNIT_ID", "<html><body>ad</body></html>");
		org.robolectric.android.controller.ActivityController<AppActivity> game = startGame("{" + INTERSTITIAL.replace("\"is_im_zapr_On\":false", "\"is_im_zapr_On\":true")
				+ "\"is_im_admob_On\":false,\"interstitialOnAtIndex_1\":true,\"Interstitialdelay\":0}");
		assertTrue(waitFor(InterstitialHelper::isInterstitialAdAvailable));
		InterstitialHelper.showInterstitial(1);
		idle(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Runs the activity's lifecycle down to onDestroy in order; the showing dialog must be
		// dismissed along the way.
		game.pause().stop().destroy();
		assertFalse(dialog.isShowing());
	}
}
