/*
 * Robolectric tests of the SDK's ad rules: SessionManager's caps, session patterns and time gap,
 * MacroHandling's macro filling, APC's runtime config parsing and storage, and CleanupThread's day
 * reset. The settings under test are static fields of AlberenConstants and SessionManager, so
 * tests set them directly and tearDown restores them.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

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
public class AdRulesTest {
	StandInServer server;
	Activity game;

	@Before
	public void setUp() throws Exception {
		AlberenTestSupport.reset();
		server = AlberenTestSupport.server();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		AlberenConstants.appContext = game.getApplicationContext();
	}

	@After
	public void tearDown() throws Exception {
		// These settings are static and shared by all tests, so they go back to the no-cap,
		// all-sessions, no-gap values the other tests start from.
		AlberenConstants.userDayCap = "0";
		AlberenConstants.userSessionCap = "0";
		AlberenConstants.strSessionFatcher = "all";
		AlberenConstants.sessionTimeBetweenTwoAd = "0";
		AlberenConstants.excludedSessionArray.clear();
		AlberenTestSupport.reset();
	}

	/* A session cap from the runtime config stops the second ad and reports why to the server. */
	@Test
	public void sessionCapFromRuntimeConfigStopsTheNextAd() throws Exception {
		AlberenRoutes.setRuntimeConfig(new JSONObject().put("user_session_cap", "1"));
		AlberenRoutes.addAd("16726", "image", "png", AlberenRoutes.png(32, 32, 0xFF1565C0));
		AlberenTestSupport.fetchAndCache(game);

		assertTrue(AlberenTestSupport.sdk.isAdReady("16726", game, "", "mid"));
		// Records the first ad against the session, so the cap of 1 is reached.
		SessionManager.saveUserSessionCapping();
		assertFalse(AlberenTestSupport.sdk.isAdReady("16726", game, "", "mid"));
		// The refusal is reported to 79lgo.php with rea USessCapRchd and the zone id, found by
		// polling for up to 5000 ms.
		assertTrue(AlberenTestSupport.waitFor(() -> server.requests(AlberenRoutes.PREFIX + "/www/delivery/79lgo.php").stream()
				.anyMatch(r -> "USessCapRchd".equals(r.query.get("rea")) && "16726".equals(r.query.get("zid"))), 5000));
	}

	/* Day cap, then session cap; 0 means no cap. */
	@Test
	public void capsRefuseOnceReached() {
		AlberenConstants.userDayCap = "2";
		SessionManager.saveUserDayCapping();
		// With a day cap of 2, one saved ad still allows the next, and a second saved ad refuses
		// it.
		assertTrue(SessionManager.checktoAdShow());
		SessionManager.saveUserDayCapping();
		assertFalse(SessionManager.checktoAdShow());
		assertEquals("UDayCapRchd", SessionManager.strAdNotShowReasion);
		// A cap of "0" switches the day cap off, so the session cap of 1 alone refuses, until
		// changeSession starts a fresh session.
		AlberenConstants.userDayCap = "0";
		AlberenConstants.userSessionCap = "1";
		SessionManager.saveUserSessionCapping();
		assertFalse(SessionManager.checktoAdShow());
		assertEquals("USessCapRchd", SessionManager.strAdNotShowReasion);
		SessionManager.changeSession(game);
		assertTrue(SessionManager.checktoAdShow());
	}

	/* Session pattern: even / odd / everyN sessions, excluded sessions, and the gap between ads. */
	@Test
	public void sessionPatternDecidesWhichSessionsShowAds() {
		AlberenConstants.strSessionFatcher = "even";
		SessionManager.currentSession = 3;
		// "even" refuses session 3 and allows 4; "every3" refuses 4 and allows 6, a multiple of 3.
		assertFalse(SessionManager.checktoAdShow());
		assertEquals("USessOff", SessionManager.strAdNotShowReasion);
		SessionManager.currentSession = 4;
		assertTrue(SessionManager.checktoAdShow());
		AlberenConstants.strSessionFatcher = "every3";
		assertFalse(SessionManager.checktoAdShow());
		SessionManager.currentSession = 6;
		assertTrue(SessionManager.checktoAdShow());
		// getArray fills the excluded sessions with 2 and 6, so session 6 is refused despite
		// every3; the empty string then removes that exclusion.
		APC.getArray("2,6");
		assertFalse(SessionManager.checktoAdShow());
		APC.getArray("");
		AlberenConstants.sessionTimeBetweenTwoAd = "60000";
		// saveTimeInterval records the ad just shown, so the next check within the 60000 ms gap is
		// refused.
		SessionManager.saveTimeInterval();
		assertFalse(SessionManager.checktoAdShow());
		assertEquals("UTimeGapNtRchd", SessionManager.strAdNotShowReasion);
	}

	/* Macros: device and SDK values filled, URL-encoded for URLs, as they are for HTML. */
	@Test
	public void macrosAreFilledAndEncodedForUrls() {
		AlberenConstants.strPublisherId = "pub 7&x";
		DisplayAds.strlocation = "mid";
		// In url mode, "pub 7&x" is form-encoded to "pub+7%26x" and {imsi} comes out empty in the
		// test environment.
		String url = MacroHandling.MacroReplacing("id={publisher_id}&bl={bannerlocation}&ajv={ajv}&pn={pkg_name}&imsi={imsi}", "url");
		assertEquals("id=pub+7%26x&bl=mid&ajv=1.5.4&pn=" + game.getPackageName() + "&imsi=", url);
		assertEquals("<b>pub 7&x</b>", MacroHandling.MacroReplacing("<b>{publisher_id}</b>", "html"));
		// {timestamp} is the current time in milliseconds, 13 digits.
		assertTrue(MacroHandling.MacroReplacing("t={timestamp}", "url").matches("t=\\d{13}"));
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("msisdn", "9").commit();
		AlberenConstants.strPublisherId = "0000";
	}

	/* Runtime config values pass the SDK's validation: bad values keep the current setting. */
	@Test
	public void runtimeConfigKeepsCurrentValueForInvalidEntries() throws Exception {
		AlberenConstants.strAdToCloseAfter = "10000";
		// "abc" is not a number, so ad_to_close_after keeps 10000, while the valid day cap,
		// session pattern and priority JSON are taken as given.
		APC.getInstance().parseRuntimeConf(new java.io.ByteArrayInputStream(new JSONObject()
				.put("ad_to_close_after", "abc").put("user_day_cap", "3").put("session_fetcher", "odd")
				.put("sdk_priority", "{\"16726\":\"79,tyroo\"}").toString().getBytes("UTF-8")));
		assertEquals("10000", AlberenConstants.strAdToCloseAfter);
		assertEquals("3", AlberenConstants.userDayCap);
		assertEquals("odd", AlberenConstants.strSessionFatcher);
		assertEquals("{\"16726\":\"79,tyroo\"}", AlberenConstants.jsonForPriority);
		AlberenConstants.strSessionFatcher = "all";
		// initSession reapplies the stored runtime config, turning the local "all" back into
		// "odd", which shows parseRuntimeConf also saved it.
		SessionManager.initSession(game, false);
		assertEquals("odd", AlberenConstants.strSessionFatcher);
	}

	/* A later runtime config replaces the stored one that the next start applies. */
	@Test
	public void laterRuntimeConfigIsStoredForTheNextStart() throws Exception {
		for (String cap : new String[] {"3", "5"}) {
			APC.getInstance().parseRuntimeConf(new java.io.ByteArrayInputStream(new JSONObject()
					.put("user_day_cap", cap).toString().getBytes("UTF-8")));
		}
		AlberenConstants.userDayCap = "0";
		// Loads the stored config; 5 rather than 3 shows that the second parse replaced the first.
		APC.getInstance().initializingRuntimeVariables();
		assertEquals("5", AlberenConstants.userDayCap);
	}

	/* With no day stored yet, cleanup stores today and resets the day cap. */
	@Test
	public void cleanupStoresTheDayWhenNoneIsSaved() {
		new CleanupThread(game).run();
		AlberenConstants.userDayCap = "1";
		SessionManager.saveUserDayCapping();
		assertFalse(SessionManager.checktoAdShow());
		// Removing day_time makes the next cleanup see no saved day, so it resets the day count
		// and stores today's date as dd-MM-yyyy.
		PreferenceManager.getDefaultSharedPreferences(game).edit().remove("day_time").commit();
		new CleanupThread(game).run();
		assertTrue(SessionManager.checktoAdShow());
		assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()),
				PreferenceManager.getDefaultSharedPreferences(game).getString("day_time", ""));
	}
}
