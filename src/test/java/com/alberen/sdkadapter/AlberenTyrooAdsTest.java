/*
 * Tests the AlberenTyrooAds adapter's interstitial path against the StandInServer with ad-fill
 * routes. setUp points AdFill and the SDK's mediation hit and miss URLs at the server, with e=59
 * for a hit and e=60 for a miss. It also installs a listener that records click and error. One
 * test expects a filled view stub and a hit, the other a miss and an error when the placement has
 * no ad.
 */
package com.alberen.sdkadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import standin.AdFill;
import standin.AdFillRoutes;
import standin.AlberenRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlberenTyrooAdsTest {
	StandInServer server;
	Activity game;
	/**
	 * Callbacks recorded by the listener set in setUp. The AlberenAdSDK instance used there is
	 * discarded, so the tests rely on the listener outliving it.
	 */
	final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		server = StandInServer.start();
		AlberenRoutes.register(server);
		AlberenRoutes.reset();
		AdFillRoutes.register(server);
		AdFill.serverUrl = server.baseUrl();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		AlberenConstants.appContext = game.getApplicationContext();
		// urlSet runs before the two mediation URLs are overridden, so it cannot replace them.
		AlberenConstants.urlSet();
		AlberenConstants.AjMediationHitUrl = AlberenRoutes.base() + "/www/delivery/t.php?e=59";
		AlberenConstants.AjMediationMisUrl = AlberenRoutes.base() + "/www/delivery/t.php?e=60";
		new AlberenAdSDK().setCallbackListener(new AlberenAdSDK.AlberenCallbackListener() {
			public void onAdStarted() {}
			public void onVideoView25() {}
			public void onVideoView50() {}
			public void onVideoView75() {}
			public void onAdFinished() {}
			public void onClose() {}
			public void onAdClick() { events.add("click"); }
			public void onSkipEnable() {}
			public void onErrorReceived() { events.add("error"); }
		});
	}

	@After
	public void tearDown() {
		// AdFill.serverUrl is static; it is cleared so no later test reaches this server.
		AdFill.serverUrl = null;
	}

	/**
	 * Polls for up to 5 s for a t.php request with matching e and en parameters, idling the main
	 * looper 100 ms per pass.
	 */
	boolean tracked(String e, String en) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (server.requests(AlberenRoutes.PREFIX + "/www/delivery/t.php").stream()
					.anyMatch(r -> e.equals(r.query.get("e")) && en.equals(r.query.get("en")))) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/* No own ad and no adapters: Tyroo fills the view stub and the mediation hit is tracked. */
	@Test
	public void tyrooFillsWhenTheOwnAdIsMissing() throws Exception {
		// Placement tp-1 gets an ad whose body is an empty JSON object.
		AdFillRoutes.addAd("tyroo", "tp-1", "{}");
		LinearLayout stub = new LinearLayout(game);
		new AlberenTyrooAds().showInterstitialAd(game, "en", "16726", "tp-1", "CreativeType_INTERSTITIAL",
				"AdScaleType_VIEW_STUB", stub);

		assertTrue(tracked("59", "tyroo"));
		// One child means the adapter placed its ad view in the stub.
		assertEquals(1, stub.getChildCount());
	}

	/* A Tyroo no-fill is reported to the game as an error and tracked as a miss. */
	@Test
	public void tyrooNoFillIsAnErrorAndAMiss() throws Exception {
		// tp-none is never added to AdFillRoutes, so the request gets no fill.
		new AlberenTyrooAds().showInterstitialAd(game, "en", "16726", "tp-none", "CreativeType_INTERSTITIAL",
				"AdScaleType_VIEW_STUB", new LinearLayout(game));

		assertTrue(tracked("60", "Tyroo"));
		// The error must be the first callback recorded.
		assertEquals("error", events.get(0));
	}
}
