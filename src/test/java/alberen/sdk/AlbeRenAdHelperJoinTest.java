/*
 * Drives a rewarded video end to end through the game's entry points. Building AppActivity with
 * Robolectric runs AlbeRenAdHelper's init, and the test polls the main looper until the SDK
 * reports itself initialised. It then redirects the tracking hosts to the StandInServer and waits
 * for the video to be ready. showAd starts DisplayAds, whose preparation and completion the test
 * fakes by hand. The test passes when the game was told onIncentVideoPlayed and the server saw new
 * tracking traffic.
 */
package alberen.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.cpp.AlbeRenAdHelper;
import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.co.cc.nsdk.NAZARASDK;

import standin.AlberenRoutes;
import standin.NazaraRoutes;
import standin.StandInServer;

/* The game's way in: AlbeRenAdHelper (as AppActivity and the C++ game call it) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlbeRenAdHelperJoinTest {
	/**
	 * A fresh StandInServer for each test, from AlberenTestSupport, with the alberen routes
	 * registered and emptied.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		AlberenTestSupport.reset();
		server = AlberenTestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		AlberenTestSupport.reset();
	}

	/* AppActivity's start runs AlbeRenAdHelper.init; the video is cached, shown by DisplayAds, and completion tells the game. */
	@Test
	public void rewardedVideoFromStartToReward() throws Exception {
		AlberenRoutes.addAd("16730", "video", "mp4", new byte[4096]);
		NazaraRoutes.register(server);
		NAZARASDK.URL.changeBaseURL(server.baseUrl() + NazaraRoutes.PREFIX);
		NazaraRoutes.setGameConfig("{\"Incent79OnV67\":true}");
		com.google.firebase.auth.FirebaseAuth.setAnonymousAccount("player-79");
		AppActivity.toldGame.clear();
		// Set before AppActivity is built, so the start that building it triggers fetches config
		// and ads from this server.
		AlberenConstants.ChangeBaseUrl = AlberenRoutes.base() + "/www/delivery/aj.php";
		AlberenConstants.ChangeRuntimeConfigURL = AlberenRoutes.base() + "/www/delivery/79apc.php";
		// Baselines. The lg.php and vt.php counts include earlier tests' requests, so the final
		// check compares against these values and not against zero.
		int logged = AlberenTestSupport.hits(server, "/www/delivery/lg.php");
		int tracked = AlberenTestSupport.hits(server, "/www/delivery/vt.php");

		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// the helper's init posts the SDK start 100 ms on: its tracking hosts are pointed here before that
		long end = System.currentTimeMillis() + 20000;
		// Each pass advances the main looper 10 ms, so the 100 ms delayed post eventually fires,
		// and sleeps so worker threads make progress. It gives up after 20 s of wall-clock time
		// and leaves the assertion below to report it.
		while (!AlberenConstants.isSdkInitilize && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
		assertTrue(AlberenConstants.isSdkInitilize);
		AlberenTestSupport.pointTrackingAtServer();
		assertTrue(AlberenTestSupport.waitFor(() -> AlbeRenAdHelper.isAdReady("video"), 25000));
		AlbeRenAdHelper.showAd("video");
		// showAd starts DisplayAds through an intent that Robolectric records instead of
		// launching, so the activity is built here from that intent.
		Intent shown = shadowOf(game).getNextStartedActivity();
		DisplayAds ad = Robolectric.buildActivity(DisplayAds.class, shown).setup().get();
		// Null players are passed because the test drives preparation and completion itself.
		ad.onPrepared(null);
		ad.onCompletion(null);

		assertTrue(AlberenTestSupport.waitFor(() -> AppActivity.toldGame.contains("onIncentVideoPlayed"), 5000));
		// Either a new impression hit on lg.php or at least five new vt.php events counts as
		// tracking having reached the server.
		assertTrue(AlberenTestSupport.waitFor(() -> AlberenTestSupport.hits(server, "/www/delivery/lg.php") > logged
				|| AlberenTestSupport.hits(server, "/www/delivery/vt.php") >= tracked + 5, 5000));
	}
}
