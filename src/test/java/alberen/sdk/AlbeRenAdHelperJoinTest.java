package alberen.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.cpp.AlbeRenAdHelper;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AlberenRoutes;
import standin.StandInServer;

/* The game's way in: AlbeRenAdHelper (as AppActivity and the C++ game call it) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlbeRenAdHelperJoinTest {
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

	/* Start, cache, rewarded video shown by DisplayAds, completion tells the game. */
	@Test
	public void rewardedVideoFromStartToReward() throws Exception {
		AlberenRoutes.addAd("16730", "video", "mp4", new byte[4096]);
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		PrefHelper.setBoolForKey(game, "Incent79OnV67", true);
		AlberenConstants.ChangeBaseUrl = AlberenRoutes.base() + "/www/delivery/aj.php";
		AlberenConstants.ChangeRuntimeConfigURL = AlberenRoutes.base() + "/www/delivery/79apc.php";

		AlbeRenAdHelper.init(game);
		AlberenTestSupport.pointTrackingAtServer();
		assertTrue(AlberenTestSupport.waitFor(() -> AlbeRenAdHelper.isAdReady("video"), 25000));
		AlbeRenAdHelper.showAd("video");
		Intent shown = shadowOf(game).getNextStartedActivity();
		DisplayAds ad = Robolectric.buildActivity(DisplayAds.class, shown).setup().get();
		ad.onPrepared(null);
		ad.onCompletion(null);

		assertTrue(AlberenTestSupport.waitFor(() -> AppActivity.toldGame.contains("onIncentVideoPlayed"), 5000));
		assertTrue(AlberenTestSupport.waitFor(() -> AlberenTestSupport.hits(server, "/www/delivery/lg.php") > 0
				|| AlberenTestSupport.hits(server, "/www/delivery/vt.php") >= 5, 5000));
	}
}
