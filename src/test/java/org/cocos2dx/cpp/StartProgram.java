/*
 * Runs the app's start end to end under Robolectric with native graphics. It starts a
 * StandInServer, registers routes for every service the game talks to, and points each SDK's
 * static server URL at it. It then seeds configs, ads, scores and accounts, launches LoadingScreen
 * and follows it into AppActivity. Next it plays the game's calls: an event post, five rounds each
 * of rewarded video and interstitials, VootHelper, the IMA VAST player, the PlayBlazer leaderboard
 * and MoiHomeAct. Each step is printed through step and screens are saved as PNGs under target/.
 * Nothing is asserted: play logs every failure, so one broken call doesn't stop the rest.
 */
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
import org.robolectric.RuntimeEnvironment;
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

	/**
	 * The "[start]" prefix makes this run's lines easy to pick out of the test output.
	 */
	static void step(String what) {
		System.out.println("[start] " + what);
	}

	/**
	 * Forces an exact 480×800 measure and layout before drawing, so every saved screen has the
	 * same size whatever the window's own size is. The target/ directory must already exist, or
	 * FileOutputStream throws FileNotFoundException.
	 */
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

	/**
	 * Runs in wall-clock time: the main looper is drained about every 50 ms, so work that SDK
	 * threads post back gets processed while they run. idle(4000) gives about 80 passes. The final
	 * idleFor then advances the looper clock by three seconds to run delayed posts.
	 */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	/**
	 * Catches Throwable rather than Exception, so even an Error from a game call is logged and the
	 * run continues. The result is joined into the log line as a string, so a null result prints
	 * "null".
	 */
	static void play(String call, java.util.concurrent.Callable<Object> game) {
		try {
			step("game -> " + call + " = " + game.call());
		} catch (Throwable t) {
			step("game -> " + call + " failed: " + t);
		}
	}

	@Test
	public void start() throws Exception {
		// The server and all routes are set up before LoadingScreen is launched, because SDK
		// start-up at launch already calls them.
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
		standin.AlberenRoutes.register(server);
		standin.TellalinRoutes.register(server);
		// The "79" SDK's URLs use AlberenRoutes.base() rather than server.baseUrl().
		alberen.sdk.AlberenConstants.ChangeBaseUrl = standin.AlberenRoutes.base() + "/www/delivery/aj.php";
		alberen.sdk.AlberenConstants.ChangeRuntimeConfigURL = standin.AlberenRoutes.base() + "/www/delivery/79apc.php";
		com.app.pokktsdk.util.PokktUtils.SERVER_URL = server.baseUrl();
		IncentVidHelper.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/ad";
		InterstitialHelper.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/display";
		com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler.SERVER_URL = server.baseUrl() + "/zapr/data";
		com.dorvero.android.ads.api.VmaxAdView.AD_SERVER_URL = server.baseUrl();
		com.torletor.leaderboard2.core.SessionManager.baseUrl = server.baseUrl() + "/moi";
		org.cocos2dx.playblazer.ChallengeManager.baseUrl = server.baseUrl() + "/challenges";
		// The game config the server hands out: rewarded video through Tellalin, "79", VMAX, Zapr and
		// Unity Ads, interstitials through "79", AdMob, Zapr, VMAX and MobVista, each with an ad
		// waiting at its stand-in server.
		NazaraRoutes.setGameConfig("{\"SocialWrapperOn\":true,\"IncentOn\":true,\"IncentUnityVidOnV91\":true,\"unity_vm_id\":\"1700\","
				+ "\"Incent79OnV67\":true,\"IncentPokktOnV67\":true,\"is_im_79_On\":true,\"is_im_admob_On\":true,"
				+ "\"admob_im_id\":\"admob-start-int\",\"interstitialOn\":true,\"is_im_mobvista_On\":true,"
				+ "\"interstitialOnAtIndex_1\":true,\"Interstitialdelay\":0,\"isIMAVideoOn\":true,\"dfp_vast_url\":\"start-vast-tag\"}");
		// The VAST media file points back at the server's /ima/start.mp4, so the video download
		// also stays local.
		AdFillRoutes.addAd("ima", "start-vast-tag", "<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile type=\"video/mp4\">"
				+ server.baseUrl() + "/ima/start.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
		AdFillRoutes.addAd("admob", "admob-start-int", "{}");
		AdFillRoutes.addAd("admob", "voot-start", "{\"assets\":{\"Caption\":\"com.example.show\",\"MainImage\":\"img\"}}");
		standin.AlberenRoutes.addAd("16726", "image", "png", standin.AlberenRoutes.png(320, 480, 0xFF1565C0));
		// The video creative's body is 4096 zero bytes.
		standin.AlberenRoutes.addAd("16730", "video", "mp4", new byte[4096]);
		// The Tellalin app the game's ids name, with a rewarded video for its "screen" placement.
		standin.TellalinRoutes.addApp(MyConstants.GET_MY_TELLALIN_APP_ID(), MyConstants.GET_MY_TELLALIN_SEC_KEY());
		standin.TellalinRoutes.addVideoAd(MyConstants.GET_MY_TELLALIN_APP_ID(), "screen", 5);
		AdFillRoutes.addAd("unityads", "1700", "{\"creative\":\"video\"}");
		standin.ZaprRoutes.addVideoAd("YOUR_ZAPR_VIDEO_AD_UNIT_ID");
		standin.ZaprRoutes.addDisplayAd("YOUR_ZAPR_INTERSTITIAL_AD_UNIT_ID", "<html><body style='background:#1565C0;color:#fff'>Zapr ad</body></html>");
		standin.VmaxRoutes.addInlineAd("vmax-int");
		standin.VmaxRoutes.addInlineAd("vmax-vid");
		// The SDK's app config as the game service holds it: the app's initial one, with the VMAX
		// placements (1 interstitial, 3 rewarded video).
		NazaraRoutes.setAppConfig(LoadingScreenTest.initialConfig());
		NazaraRoutes.setAppConfigEntry("ad", new org.json.JSONObject("{\"vmax\":{\"1\":{\"id\":\"vmax-int\"},\"3\":{\"id\":\"vmax-vid\"}}}"));
		// A rival score and a leaderboard player are seeded so the leaderboard screens have
		// entries besides the player's own 1200 posted later.
		standin.GameServiceRoutes.addScore("rival-token", "Rita", "R", 900);
		standin.LeaderboardRoutes.addPlayer("Bob", 300);
		// The player's Firebase account (sign-in stand-in), which the SDK's start-up signs in with.
		com.google.firebase.auth.FirebaseAuth.setAnonymousAccount("player-1");
		// The player's Google Play account (sign-in stand-in): the first launch signs in and the game is told.
		com.google.android.gms.auth.api.signin.GoogleSignInStandIn.signIn("gp-player-1", "player@example.com", "Player One", null, "gp-token-1", "gp-code-1");
		MobVistaRoutes.addCampaign(server, "1028", "Promoted Game");

		// Play subscription check (NAZARASDK.initializeNSDK): the player has not paid; Play's billing
		// service stand-in lists the subscription at its price, the subscription server is here.
		standin.SubscriptionRoutes.register(server);
		in.co.cc.nsdk.subscription.CheckUserSubscription.CHECK_URL = server.baseUrl() + standin.SubscriptionRoutes.PATH;
		in.co.cc.nsdk.subscription.SubscriptionCheckTest.installPlayBilling(RuntimeEnvironment.getApplication()).setPrice("Rs 49.00");
		NazaraRoutes.setAppConfigEntry("subscription", new org.json.JSONObject("{\"enable\":true,\"subscription_id\":\"junglerun_weekly\","
				+ "\"license_key\":\"standin-play-licence-key\",\"debug\":true}"));
		step("launching LoadingScreen");
		// MAIN plus LAUNCHER is the intent Android uses to start the app from the home screen.
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		saveScreen(loading, "loading_screen");
		Intent next = shadowOf(loading).getNextStartedActivity();
		step("LoadingScreen started " + next.getComponent().getClassName() + ", finishing=" + loading.isFinishing());

		// AppActivity is built from the exact intent LoadingScreen started, so it receives
		// whatever extras and flags LoadingScreen set.
		AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		idle(4000);
		// The "79" SDK starts on its own threads; its tracking hosts are pointed here once it has.
		long end = System.currentTimeMillis() + 20000;
		while (!alberen.sdk.AlberenConstants.isSdkInitilize && System.currentTimeMillis() < end) {
			idle(100);
		}
		alberen.sdk.AlberenConstants.InitTrakUrl = local(alberen.sdk.AlberenConstants.InitTrakUrl);
		alberen.sdk.AlberenConstants.strOppurtunityUrl = local(alberen.sdk.AlberenConstants.strOppurtunityUrl);
		alberen.sdk.AlberenConstants.AjMediationHitUrl = local(alberen.sdk.AlberenConstants.AjMediationHitUrl);
		alberen.sdk.AlberenConstants.AjMediationMisUrl = local(alberen.sdk.AlberenConstants.AjMediationMisUrl);
		alberen.sdk.AlberenConstants.Crash_url = local(alberen.sdk.AlberenConstants.Crash_url);
		alberen.sdk.AlberenConstants.strMraidtrackingUrl = local(alberen.sdk.AlberenConstants.strMraidtrackingUrl);
		// Waits at most 25 s for both "79" ad types and isPokketAvilable, then goes on with
		// whatever is ready by then.
		end = System.currentTimeMillis() + 25000;
		while (!(AlbeRenAdHelper.isAdReady("video") && AlbeRenAdHelper.isAdReady("interstitial")
				&& IncentVidHelper.isPokketAvilable) && System.currentTimeMillis() < end) {
			idle(200);
		}
		// Only an AlertDialog whose message starts with "Play without ads" is answered. Any other
		// shown dialog is left as it is.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof android.app.AlertDialog && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).startsWith("Play without ads")) {
				step("subscription offered: " + shadowOf((android.app.AlertDialog) d).getMessage()
						+ ", subscribed=" + in.co.cc.nsdk.NAZARASDK.GoogleSubscription.isUserSubscribe());
				saveView(d.getWindow().getDecorView(), "subscription_offer");
				// The player answers "Not now".
				((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
			}
		step("\"79\" SDK started=" + alberen.sdk.AlberenConstants.isSdkInitilize + ", Tellalin cached=" + IncentVidHelper.isPokketAvilable);
		step("Play sign-in told the game: " + AppActivity.toldGame.contains("onGpSignedIn"));
		step("AppActivity running, version " + AppActivity.getCurrentVersionName()
				+ " (" + AppActivity.getCurrentVersionCode() + ")");
		step("config in prefs: IncentOn=" + MyConstants.IS_INCENT_ON() + " unity=" + MyConstants.IS_UNITY_VID_ON()
				+ " mobvista=" + MyConstants.IS_MOBVISTA_INT_ON());
		saveScreen(game, "app_activity");

		play("TdHelper.doEventPost(\"Game_First_Launch\")", () -> { TdHelper.doEventPost("Game_First_Launch"); return "posted"; });
		idle(1500);
		// Each played network moves the scan past its slot, so the rounds go round the networks.
		for (int round = 0; round < 5; round++) {
			play("IncentVidHelper.isVideoAvailable()", () -> IncentVidHelper.isVideoAvailable());
			step("video slot " + IncentVidHelper.curr_vidIndex + " (tellalin=" + IncentVidHelper.SHOW_TELLALIN
					+ " 79=" + IncentVidHelper.SHOW_79 + " unity=" + IncentVidHelper.SHOW_UNITY
					+ " zapr=" + IncentVidHelper.SHOW_ZAPR + " vmax=" + IncentVidHelper.SHOW_VMAX + ")");
			play("IncentVidHelper.playIncentVideo(\"home\")", () -> { IncentVidHelper.playIncentVideo("home"); return "played"; });
			idle(1000);
			// Drains the activities the game started during this round. A "79" screen comes back
			// built; anything else yields null and is only logged.
			alberen.sdk.DisplayAds ad = displayAds(game);
			if (ad != null) {
				// The "79" video plays to its end in the SDK's screen.
				ad.onPrepared(null);
				saveScreen(ad, "video_79");
				ad.onCompletion(null);
				idle(1000);
			}
			IncentVidHelper.updateVidIndex();
		}
		for (int round = 0; round < 5; round++) {
			play("InterstitialHelper.isInterstitialAdAvailable()", () -> InterstitialHelper.isInterstitialAdAvailable());
			step("interstitial slot " + InterstitialHelper.interstitialAdIndex + " (79=" + InterstitialHelper.INT_AD_INDEX_79
					+ " admob=" + InterstitialHelper.INT_AD_INDEX_ADMOB + " mobvista=" + InterstitialHelper.INT_AD_INDEX_MV
					+ " zapr=" + InterstitialHelper.INT_AD_INDEX_ZAPR + " vmax=" + InterstitialHelper.INT_AD_INDEX_VMAX + ")");
			play("InterstitialHelper.showInterstitial(1)", () -> { InterstitialHelper.showInterstitial(1); return "shown"; });
			idle(1000);
			alberen.sdk.DisplayAds ad = displayAds(game);
			if (ad != null) {
				saveScreen(ad, "interstitial_79");
				// The player taps the ad's close control (a cross, or a text button in skip mode).
				for (String name : new String[]{"imgCPort", "btnCPort"}) {
					java.lang.reflect.Field close = alberen.sdk.DisplayAds.class.getDeclaredField(name);
					close.setAccessible(true);
					if (close.get(ad) != null) {
						((View) close.get(ad)).performClick();
						break;
					}
				}
				idle(500);
			}
			// A dialog still showing after the round is saved under the round's number and
			// cancelled. The isShowing check keeps an already cancelled dialog from being saved
			// again in a later round.
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				saveView(dialog.getWindow().getDecorView(), "interstitial_" + round);
				dialog.cancel();
				idle(500);
			}
			InterstitialHelper.updateInterstitialAdIndex();
		}
		VootHelper voot = VootHelper.sharedInstance();
		// "voot-start" matches the ad registered through AdFillRoutes above, whose assets are a
		// caption and a main image.
		play("VootHelper.setupInterstitial(game, \"voot-start\", \"voot-template\")", () -> { voot.setupInterstitial(game, "voot-start", "voot-template"); return "set up"; });
		idle(1500);
		play("VootHelper.isInterstitialAdReady()", () -> voot.isInterstitialAdReady());
		play("VootHelper.showInterstitial()", () -> { voot.showInterstitial(); return "shown"; });
		idle(500);
		android.app.Dialog vootDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (vootDialog != null && vootDialog.isShowing()) {
			saveView(vootDialog.getWindow().getDecorView(), "interstitial_voot");
			vootDialog.findViewById(com.nordedex.admobnsdk.R.id.button_close).performClick();
			idle(500);
		}
		play("IMAVastSDK.playVideo()", () -> IMAVastSDK.playVideo());
		Intent vast;
		// Logs and skips other started activities until a VastVideoActivity comes up. When the
		// queue runs empty first, vast is null and the player step is skipped.
		while ((vast = shadowOf(game).getNextStartedActivity()) != null
				&& !vast.getComponent().getClassName().equals(VastVideoActivity.class.getName())) {
			step("game started " + vast.getComponent().getClassName());
		}
		if (vast != null) {
			VastVideoActivity video = Robolectric.buildActivity(VastVideoActivity.class, vast).setup().get();
			idle(1000);
			saveScreen(video, "ima_vast_video");
			step("IMA VAST video finished=" + video.isFinishing());
		}
		play("PlayBlazer.updateUserName(\"Bheem\")", () -> { org.cocos2dx.playblazer.PlayBlazer.updateUserName("Bheem"); return "sent"; });
		idle(1000);
		play("PlayBlazer.doScorePost(1200)", () -> { org.cocos2dx.playblazer.PlayBlazer.doScorePost(1200); return "posted"; });
		Intent opened;
		// Found the same way as the VAST player: other started activities are logged, and a
		// missing LBGlobalActivity leaves opened null.
		while ((opened = shadowOf(game).getNextStartedActivity()) != null
				&& !opened.getComponent().getClassName().equals(org.cocos2dx.playblazer.LBGlobalActivity.class.getName())) {
			step("game started " + opened.getComponent().getClassName());
		}
		if (opened != null) {
			android.app.Activity board = Robolectric.buildActivity(org.cocos2dx.playblazer.LBGlobalActivity.class, opened).setup().get();
			idle(3000);
			saveScreen(board, "leaderboard");
		}
		// MoiHomeAct is built directly with the ingame extra set to true, since nothing earlier in
		// this run starts it.
		android.app.Activity home = Robolectric.buildActivity(com.torletor.leaderboard2.ui.MoiHomeAct.class,
				new Intent(game, com.torletor.leaderboard2.ui.MoiHomeAct.class).putExtra("ingame", true)).setup().get();
		idle(2000);
		saveScreen(home, "moi_home");

		step("told the game: " + AppActivity.toldGame);
		// Lists every request the server received during the run, in the order server.requests()
		// returns them.
		for (StandInServer.Request request : server.requests()) {
			step("server got " + request.method + " " + request.path);
		}
	}

	static String local(String url) {
		// Only a leading http or https scheme plus a host of lowercase letters followed by the
		// pattern's domain is replaced. The rest of the URL, its path included, is kept after
		// AppRoutes.base(). A URL that doesn't match, for example one with a port or uppercase
		// letters in its host, comes back unchanged.
		return url.replaceFirst("^https?://[a-z]+\\.adnetwork\\.example", standin.AlberenRoutes.base());
	}

	/* The "79" ad screen the game started last, running, or null. */
	static alberen.sdk.DisplayAds displayAds(AppActivity game) {
		// Consumes started intents until it finds a DisplayAds screen; any intents after that one
		// stay queued for the next caller. An intent without a component is logged by its action.
		// A VASTActivity is played to completion and closed here, then the scan goes on.
		Intent started;
		while ((started = shadowOf(game).getNextStartedActivity()) != null) {
			if (started.getComponent() == null) {
				step("game started " + started.getAction());
				continue;
			}
			if (started.getComponent().getClassName().equals(alberen.sdk.DisplayAds.class.getName())) {
				return Robolectric.buildActivity(alberen.sdk.DisplayAds.class, started).setup().get();
			}
			if (started.getComponent().getClassName().equals(org.torroza.sourcekit.activity.VASTActivity.class.getName())) {
				// Zapr's player: the video runs to its end, then the player taps close.
				android.view.ViewGroup frame = (android.view.ViewGroup) ((android.view.ViewGroup) Robolectric.buildActivity(
						org.torroza.sourcekit.activity.VASTActivity.class, started).setup().get()
						.findViewById(android.R.id.content)).getChildAt(0);
				// The views are picked by position: child 0 of the frame must be the VideoView and
				// child 2 the close control. A different child order breaks the cast or taps the
				// wrong view.
				shadowOf((android.widget.VideoView) frame.getChildAt(0)).getOnCompletionListener().onCompletion(null);
				frame.getChildAt(2).performClick();
				step("Zapr video played to its end and closed");
				continue;
			}
			step("game started " + started.getComponent().getClassName());
		}
		return null;
	}

	static void saveView(View root, String name) throws Exception {
		// Bitmap.createBitmap rejects a zero width or height, which a view that was never laid out
		// has, so each side is at least 1. Unlike saveScreen, this draws the view at its current
		// size without measuring it first.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(new File("target/" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		step("screen saved: target/" + name + ".png");
	}
}
