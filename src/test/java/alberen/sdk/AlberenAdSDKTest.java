/*
 * Covers the SDK's start and its download path against the StandInServer. One test runs the
 * threaded init and waits until the ad row exists. It then checks the cached file, the
 * runtime-config value in both the constant and the APC table, exactly one more init ping, and the
 * publisher id on the ad-list request. The other test caches synchronously through fetchAndCache
 * with an undeliverable creative and expects no stored ad but a crash report naming cachingStop().
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AlberenRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlberenAdSDKTest {
	StandInServer server;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		AlberenTestSupport.reset();
		server = AlberenTestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		AlberenTestSupport.reset();
	}

	/* Start: runtime config and ad list fetched, the ad stored and its creative cached. */
	@Test
	public void initFetchesConfigAndAdsAndCachesTheCreative() throws Exception {
		// The value 8000 is checked later both in AlberenConstants and in the stored APC row.
		AlberenRoutes.setRuntimeConfig(new JSONObject().put("ad_to_close_after", "8000").put("session_fetcher", "all"));
		AlberenRoutes.addAd("16726", "image", "png", AlberenRoutes.png(320, 480, 0xFF2E7D32));
		// Taken before init because the server's request log spans tests; the check below expects
		// exactly one more.
		int initPings = initPings();

		AlberenTestSupport.init(activity);

		// A count above zero from getBannerDetail means the ad row was stored. Creatives download
		// on worker threads, so the test has to wait.
		assertTrue(AlberenTestSupport.waitFor(
				() -> Database.getInstance().getBannerDetail("", "16726", "1") > 0, 20000));
		assertTrue(new File(BannerDetail.getInstance().getBannerPath().replace("file://", "")).length() > 0);
		assertEquals("8000", AlberenConstants.strAdToCloseAfter);
		Cursor row = APCStructure.getInstance().getRuntimeData();
		row.moveToFirst();
		assertEquals("8000", row.getString(row.getColumnIndex("ad_to_close_after")));
		row.close();
		assertEquals(initPings + 1, initPings());
		List<StandInServer.Request> lists = server.requests(AlberenRoutes.PREFIX + "/www/delivery/aj.php");
		// The latest aj.php request must carry the publisher id that AlberenTestSupport.init set.
		assertEquals("0000", lists.get(lists.size() - 1).query.get("id"));
	}

	/* Init pings (t.php e=58) the server has had, earlier tests' included. */
	private int initPings() {
		int n = 0;
		for (StandInServer.Request r : server.requests(AlberenRoutes.PREFIX + "/www/delivery/t.php")) {
			// Only requests whose e parameter is 58 count, because other t.php events share the
			// path.
			if ("58".equals(r.query.get("e"))) n++;
		}
		return n;
	}

	/* A creative the server cannot deliver: no ad becomes ready, and the failure reaches the crash report. */
	@Test
	public void failedDownloadIsReportedAndLeavesNoAd() throws Exception {
		AlberenRoutes.setRuntimeConfig(new JSONObject().put("is_crash_tracking_active", "true"));
		// The creative URL points at a path the server has no route for, so the download fails.
		AlberenRoutes.addAd("16726", "image", "png", new byte[10]).put("vBannerURL", AlberenRoutes.base() + "/creative/gone.png");
		AlberenTestSupport.fetchAndCache(activity);

		assertEquals(0, Database.getInstance().getBannerDetail("", "16726", "1"));
		assertTrue(AlberenTestSupport.waitFor(() -> AlberenRoutes.crashReports().stream().anyMatch(
				r -> "cachingStop()".equals(r.get("class_method")) && r.get("download_url").endsWith("/creative/gone.png")
						&& "0000".equals(r.get("publisher_id"))), 5000));
		// The static flag would otherwise carry into later tests, and reset does not touch it.
		AlberenConstants.isCrashTrackingActive = false;
	}
}
