/*
 * Exercises DisplayAds, the ad activity, with creatives cached synchronously through
 * AlberenTestSupport.fetchAndCache. Each test builds DisplayAds from the same intent extras showAd
 * uses and then drives it directly. The interstitial is drawn to a PNG under target, its
 * impression is counted on lg.php, and a click closes it. The video is prepared and completed by
 * hand so the quartile callbacks and vt.php events can be checked. Other tests call
 * sendVastTracking with chosen percentages and run RoundTo2Decimals under a comma-decimal locale.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.AlberenRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayAdsTest {
	StandInServer server;
	Activity game;

	@Before
	public void setUp() throws Exception {
		AlberenTestSupport.reset();
		server = AlberenTestSupport.server();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		AlberenTestSupport.reset();
	}

	/* What AlbeRenAdHelper.showAd starts. */
	ActivityController<DisplayAds> show(String zoneId) {
		Intent intent = new Intent(game, DisplayAds.class);
		// zoneId selects the cached ad; adLocation matches the value the tests pass to isAdReady.
		intent.putExtra("zoneId", zoneId);
		intent.putExtra("adLocation", "mid");
		return Robolectric.buildActivity(DisplayAds.class, intent).setup();
	}

	static void saveScreen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measured and laid out explicitly at 480x800, the bitmap's size, so the draw fills the
		// whole image at a fixed size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is written to target/name.png relative to the working directory; mkdirs does
		// nothing if the folder exists.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/* Interstitial: ready, shown from the cache, impression tracked, close reported to the game. */
	@Test
	public void interstitialIsShownTrackedAndCloseIsReported() throws Exception {
		// The vBannerId of the added ad is kept to find this ad's impression among lg.php
		// requests.
		String bid = AlberenRoutes.addAd("16726", "image", "png", AlberenRoutes.png(320, 480, 0xFF1565C0)).getString("vBannerId");
		AlberenTestSupport.fetchAndCache(game);

		assertTrue(AlberenTestSupport.sdk.isAdReady("16726", game, "", "mid"));
		AlberenConstants.strAdToCloseByDeveloper = "1800000";
		DisplayAds ad = show("16726").get();
		// Runs posted UI work so the creative is in the view before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		saveScreen(ad, "alberen_interstitial");

		assertTrue(AlberenTestSupport.waitFor(() -> server.requests(AlberenRoutes.PREFIX + "/www/delivery/lg.php").stream()
				.filter(r -> bid.equals(r.query.get("bid")) && "0000".equals(r.query.get("pid"))).count() == 1, 5000));
		// imgCPort acts as the close control here. close is asserted without waiting, so the click
		// must report it and finish the activity synchronously.
		ad.onClick(ad.imgCPort);
		assertTrue(AlberenTestSupport.events.contains("close"));
		assertTrue(ad.isFinishing());
	}

	/* Video: played from the cache; completion sends every quartile, and the game hears "finished". */
	@Test
	public void videoCompletionTracksQuartilesAndReportsFinished() throws Exception {
		AlberenRoutes.addAd("16730", "video", "mp4", new byte[2048]);
		AlberenTestSupport.fetchAndCache(game);
		// Baseline: the later checks skip this many vt.php requests so only this test's events
		// count.
		int tracked = AlberenTestSupport.hits(server, "/www/delivery/vt.php");

		assertTrue(AlberenTestSupport.sdk.isAdReady("16730", game, "", "mid"));
		DisplayAds ad = show("16730").get();
		// A video creative must be shown in a VideoView held in ad.v.
		assertTrue(ad.v instanceof android.widget.VideoView);
		ad.onPrepared(null);
		ad.onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();

		// Completion alone must produce every quartile callback, in order, with nothing extra.
		assertEquals(java.util.Arrays.asList("started", "25", "50", "75", "finished"), AlberenTestSupport.events);
		for (String e : new String[]{"start", "q1", "mid", "q3", "complete"}) {
			String event = e;
			assertTrue(e, AlberenTestSupport.waitFor(() -> server.requests(AlberenRoutes.PREFIX + "/www/delivery/vt.php")
					.stream().skip(tracked).anyMatch(r -> event.equals(r.query.get("e"))), 5000));
		}
		assertTrue(ad.isFinishing());
	}

	/* Quartiles are sent as playback passes each mark, once each, not on the first progress tick. */
	@Test
	public void quartileTrackingFollowsPlayback() throws Exception {
		AlberenRoutes.addAd("16730", "video", "mp4", new byte[2048]);
		AlberenTestSupport.fetchAndCache(game);
		AlberenTestSupport.sdk.isAdReady("16730", game, "", "mid");
		DisplayAds ad = show("16730").get();

		// At 30 the start and 25 callbacks fire; 40 crosses no new mark, so 25 is not repeated; 80
		// then crosses both 50 and 75.
		ad.sendVastTracking(30.0);
		ad.sendVastTracking(40.0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("started", "25"), AlberenTestSupport.events);
		ad.sendVastTracking(80.0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("started", "25", "50", "75"), AlberenTestSupport.events);
		// Reaching 80 percent must not finish the activity.
		assertFalse(ad.isFinishing());
	}

	/* Playback percentages round the same under a comma-decimal locale, so tracking goes on. */
	@Test
	public void percentageRoundsUnderACommaLocale() {
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			// GERMANY uses a comma as decimal separator; the expected 33.33 shows the rounding
			// does not depend on it.
			assertEquals(33.33, new DisplayAds().RoundTo2Decimals(33.333), 0.0);
		} finally {
			// The default locale is JVM-wide, so it is restored even when the assertion fails.
			java.util.Locale.setDefault(locale);
		}
	}
}
