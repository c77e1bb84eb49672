package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.mobvista.msdk.MobVistaSDK;

import in.co.cc.nsdk.NAZARASDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.MobVistaRoutes;
import standin.NazaraRoutes;
import standin.StandInServer;

/*
 * The program's start (README): launches LoadingScreen as Android would, follows it into
 * AppActivity, plays the C++ game's part through the JNI statics in the build, prints each step
 * and saves the screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	static void step(String what) {
		System.out.println("[start] " + what);
	}

	static void saveScreen(android.app.Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/" + name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		step("screen saved: " + out.getPath());
	}

	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	static void play(String call, java.util.concurrent.Callable<Object> game) {
		try {
			step("game -> " + call + " = " + game.call());
		} catch (Throwable t) {
			step("game -> " + call + " failed: " + t);
		}
	}

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		NazaraRoutes.register(server);
		AdFillRoutes.register(server);
		MobVistaRoutes.register(server);
		step("stand-in server at " + server.baseUrl());
		NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
		AdFill.serverUrl = server.baseUrl();
		MobVistaSDK.adServerUrl = server.baseUrl();
		standin.ZaprRoutes.register(server);
		standin.VmaxRoutes.register(server);
		standin.LeaderboardRoutes.register(server);
		IncentVidHelper.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/ad";
		InterstitialHelper.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/display";
		com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler.SERVER_URL = server.baseUrl() + "/zapr/data";
		com.dorvero.android.ads.api.VmaxAdView.AD_SERVER_URL = server.baseUrl();
		com.torletor.leaderboard2.core.SessionManager.baseUrl = server.baseUrl() + "/moi";
		org.cocos2dx.playblazer.ChallengeManager.baseUrl = server.baseUrl() + "/challenges";
		// The game config the server hands out: rewarded video through Unity Ads, Zapr and VMAX,
		// interstitials through MobVista, Zapr and VMAX, each with an ad waiting at its stand-in server.
		NazaraRoutes.setGameConfig("{\"IncentOn\":true,\"IncentUnityVidOnV91\":true,\"unity_vm_id\":\"1700\","
				+ "\"Incent79OnV67\":false,\"IncentPokktOnV67\":false,\"is_im_79_On\":false,"
				+ "\"interstitialOn\":true,\"is_im_mobvista_On\":true,\"interstitialOnAtIndex_1\":true,\"Interstitialdelay\":0}");
		AdFillRoutes.addAd("unityads", "1700", "{\"creative\":\"video\"}");
		standin.ZaprRoutes.addVideoAd("YOUR_ZAPR_VIDEO_AD_UNIT_ID");
		standin.ZaprRoutes.addDisplayAd("YOUR_ZAPR_INTERSTITIAL_AD_UNIT_ID", "<html><body style='background:#1565C0;color:#fff'>Zapr ad</body></html>");
		standin.VmaxRoutes.addInlineAd("vmax-int");
		standin.VmaxRoutes.addInlineAd("vmax-vid");
		// The SDK's app config: VMAX placements (1 interstitial, 3 rewarded video).
		NazaraRoutes.setAppConfigEntry("ad", new org.json.JSONObject("{\"vmax\":{\"1\":{\"id\":\"vmax-int\"},\"3\":{\"id\":\"vmax-vid\"}}}"));
		standin.GameServiceRoutes.addScore("rival-token", "Rita", "R", 900);
		standin.LeaderboardRoutes.addPlayer("Bob", 300);
		// The player's Firebase account (sign-in stand-in), which the SDK's start-up signs in with.
		com.google.firebase.auth.FirebaseAuth.setAnonymousAccount("player-1");
		MobVistaRoutes.addCampaign(server, "1028", "Promoted Game");

		step("launching LoadingScreen");
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		saveScreen(loading, "loading_screen");
		Intent next = shadowOf(loading).getNextStartedActivity();
		step("LoadingScreen started " + next.getComponent().getClassName() + ", finishing=" + loading.isFinishing());

		AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		idle(4000);
		step("AppActivity running, version " + AppActivity.getCurrentVersionName()
				+ " (" + AppActivity.getCurrentVersionCode() + ")");
		step("config in prefs: IncentOn=" + MyConstants.IS_INCENT_ON() + " unity=" + MyConstants.IS_UNITY_VID_ON()
				+ " mobvista=" + MyConstants.IS_MOBVISTA_INT_ON());
		saveScreen(game, "app_activity");

		play("TdHelper.doEventPost(\"Game_First_Launch\")", () -> { TdHelper.doEventPost("Game_First_Launch"); return "posted"; });
		idle(1500);
		// Each played network moves the scan past its slot, so the rounds go round the networks.
		for (int round = 0; round < 3; round++) {
			play("IncentVidHelper.isVideoAvailable()", () -> IncentVidHelper.isVideoAvailable());
			step("video slot " + IncentVidHelper.curr_vidIndex + " (unity=" + IncentVidHelper.SHOW_UNITY
					+ " zapr=" + IncentVidHelper.SHOW_ZAPR + " vmax=" + IncentVidHelper.SHOW_VMAX + ")");
			play("IncentVidHelper.playIncentVideo(\"home\")", () -> { IncentVidHelper.playIncentVideo("home"); return "played"; });
			idle(1000);
			IncentVidHelper.updateVidIndex();
		}
		for (int round = 0; round < 3; round++) {
			play("InterstitialHelper.isInterstitialAdAvailable()", () -> InterstitialHelper.isInterstitialAdAvailable());
			step("interstitial slot " + InterstitialHelper.interstitialAdIndex + " (mobvista=" + InterstitialHelper.INT_AD_INDEX_MV
					+ " zapr=" + InterstitialHelper.INT_AD_INDEX_ZAPR + " vmax=" + InterstitialHelper.INT_AD_INDEX_VMAX + ")");
			play("InterstitialHelper.showInterstitial(1)", () -> { InterstitialHelper.showInterstitial(1); return "shown"; });
			idle(1000);
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				saveView(dialog.getWindow().getDecorView(), "interstitial_" + round);
				dialog.cancel();
				idle(500);
			}
			InterstitialHelper.updateInterstitialAdIndex();
		}
		play("PlayBlazer.updateUserName(\"Bheem\")", () -> { org.cocos2dx.playblazer.PlayBlazer.updateUserName("Bheem"); return "sent"; });
		idle(1000);
		play("PlayBlazer.doScorePost(1200)", () -> { org.cocos2dx.playblazer.PlayBlazer.doScorePost(1200); return "posted"; });
		Intent opened;
		while ((opened = shadowOf(game).getNextStartedActivity()) != null
				&& !opened.getComponent().getClassName().equals(org.cocos2dx.playblazer.LBGlobalActivity.class.getName())) {
			step("game started " + opened.getComponent().getClassName());
		}
		if (opened != null) {
			android.app.Activity board = Robolectric.buildActivity(org.cocos2dx.playblazer.LBGlobalActivity.class, opened).setup().get();
			idle(3000);
			saveScreen(board, "leaderboard");
		}
		android.app.Activity home = Robolectric.buildActivity(com.torletor.leaderboard2.ui.MoiHomeAct.class,
				new Intent(game, com.torletor.leaderboard2.ui.MoiHomeAct.class).putExtra("ingame", true)).setup().get();
		idle(2000);
		saveScreen(home, "moi_home");

		step("told the game: " + AppActivity.toldGame);
		for (StandInServer.Request request : server.requests()) {
			step("server got " + request.method + " " + request.path);
		}
	}

	static void saveView(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(new File("target/" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		step("screen saved: target/" + name + ".png");
	}
}
