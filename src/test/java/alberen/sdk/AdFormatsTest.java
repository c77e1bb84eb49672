/*
 * Robolectric tests of the ad formats, run end to end. Each test registers ads for a zone through
 * AlberenRoutes, lets AlberenTestSupport fetch and cache them from the test server, then checks
 * what isAdReady and DisplayAds do and which delivery requests the server receives. setUp and
 * tearDown reset AlberenTestSupport around every test because the SDK keeps its state in statics.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import alberen.nativeads.NativeAd;
import standin.AlberenRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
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
		// The media player is static in AlberenConstants, so it is released and nulled after each
		// test to keep the audio test from leaking into the next.
		if (AlberenConstants.mp != null) {
			AlberenConstants.mp.release();
			AlberenConstants.mp = null;
		}
		AlberenTestSupport.reset();
	}

	/* Screen off: isAdReady plays the zone's audio ad instead of a visual one. */
	@Test
	public void screenOffPlaysTheAudioAd() throws Exception {
		AlberenRoutes.addAd("16730", "audio", "mp3", new byte[1024]);
		AlberenTestSupport.fetchAndCache(game);
		// Looked up first so that the banner path read on the next line belongs to zone 16730's
		// cached audio ad.
		Database.getInstance().getBannerDetail("audio", "16730", "1");
		// Robolectric's ShadowMediaPlayer plays only data sources with registered MediaInfo; this
		// one lasts 10000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(BannerDetail.getInstance().getBannerPath())),
				new ShadowMediaPlayer.MediaInfo(10000, 0));
		shadowOf((PowerManager) game.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);

		// isAdReady returns false on this path while the audio starts in the background, as the
		// three checks after it show.
		assertFalse(AlberenTestSupport.sdk.isAdReady("16730", game, "", "mid"));
		assertTrue(AlberenConstants.adFromBackground);
		assertTrue(AlberenConstants.mp.isPlaying());
		assertTrue(AlberenTestSupport.events.contains("started"));
	}

	/* Native slot: customView shows the zone's ad inside the host's view group. */
	@Test
	public void nativeSlotShowsTheAdInTheHostView() throws Exception {
		String bid = AlberenRoutes.addAd("16740", "image", "png", AlberenRoutes.png(320, 240, 0xFFF9A825)).getString("vBannerId");
		AlberenTestSupport.fetchAndCache(game);

		assertTrue(AlberenTestSupport.sdk.isAdReady("16740", game, "", "nativeAd"));
		FrameLayout slot = new FrameLayout(game);
		game.setContentView(slot);
		new DisplayAds().customView(game, slot);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(slot.getChildCount() > 0);
		// waitFor polls for up to 5000 ms for exactly one lg.php request whose bid is this
		// banner's id.
		assertTrue(AlberenTestSupport.waitFor(() -> server.requests(AlberenRoutes.PREFIX + "/www/delivery/lg.php").stream()
				.filter(r -> bid.equals(r.query.get("bid"))).count() == 1, 5000));
	}

	/* Offer wall: the native offers are listed, each with its impression sent once. */
	@Test
	public void offerWallListsTheNativeOffers() throws Exception {
		java.util.List<String> offers = java.util.Arrays.asList(
				AlberenRoutes.addAd("16760", "native", "png", AlberenRoutes.png(64, 64, 0xFFF9A825)).getString("vBannerId"),
				AlberenRoutes.addAd("16760", "native", "png", AlberenRoutes.png(64, 64, 0xFF00838F)).getString("vBannerId"));
		AlberenTestSupport.fetchAndCache(game);

		NativeAd wall = Robolectric.buildActivity(NativeAd.class).setup().get();
		ListView list = findList(wall.getWindow().getDecorView());
		assertEquals(2, list.getAdapter().getCount());
		// Measuring and laying out at 480 by 800 makes the ListView create its row views, which is
		// when the offers' impressions are sent.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// The count is of matching requests, so 2 means one per offer; a repeated impression would
		// make it 3.
		assertTrue(AlberenTestSupport.waitFor(() -> server.requests(AlberenRoutes.PREFIX + "/www/delivery/lg.php").stream()
				.filter(r -> offers.contains(r.query.get("bid"))).count() == 2, 5000));
	}

	/* Banner: a 50 px high ad of the zone is shown in the host's view group. */
	@Test
	public void bannerIsShownInTheHostView() throws Exception {
		// The ad entry returned by addAd gets vHeight 50, matching the 320 by 50 image.
		AlberenRoutes.addAd("16750", "image", "png", AlberenRoutes.png(320, 50, 0xFF6A1B9A)).put("vHeight", "50");
		AlberenTestSupport.fetchAndCache(game);

		assertTrue(AlberenTestSupport.sdk.isAdReady("16750", game, "", "banner"));
		FrameLayout slot = new FrameLayout(game);
		slot.setId(77);
		game.setContentView(slot);
		new DisplayAds().customView(game, slot);
		// The banner arrives asynchronously, so the slot is polled rather than checked once.
		assertTrue(AlberenTestSupport.waitFor(() -> slot.getChildCount() > 0, 5000));
	}

	/**
	 * Depth-first search returning the first ListView under v, or null when there is none.
	 */
	static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView found = findList(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
