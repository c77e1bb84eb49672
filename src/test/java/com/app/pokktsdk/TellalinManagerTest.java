/*
 * Tests TellalinManager's lifecycle against the StandInServer: init with an app id and security
 * key, caching an ad for a screen, checking availability, and showing it. setUp points
 * PokktUtils.SERVER_URL at the server, resets TellalinState, and installs a delegate that records
 * each callback as a short string. Each test then compares the whole callback sequence as text.
 * The cases are a full rewarded flow, a refused key followed by a successful retry, and a screen
 * with no ad.
 */
package com.app.pokktsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.app.pokktsdk.util.PokktUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TellalinRoutes;

@RunWith(RobolectricTestRunner.class)
public class TellalinManagerTest {

    /**
     * Delegate callbacks in order. Reward values print as floats, so 5 appears as 5.0.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Up to 300 passes of idle plus a 20 ms sleep, roughly 6 s. A final idle always runs, and a
     * timeout is not an error, so the assertion that follows reports it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        TellalinRoutes.register(server);
        // clear empties the apps and ads the routes keep between tests.
        TellalinRoutes.clear();
        PokktUtils.SERVER_URL = server.baseUrl();
        // Reset so init state from an earlier test doesn't carry over.
        TellalinState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TellalinManager.setAdDelegate(new AdCampaignDelegate() {
            public void onTellalinInitialised(boolean b) { events.add("init " + b); }
            public void onAdAvailabilityStatus(AdConfig c, boolean b) { events.add("available " + b); }
            public void onAdCachingCompleted(AdConfig c, float vc) { events.add("cached " + c.screenName + " " + vc); }
            // A failed cache can report a null config, as after a refused init, so the null case
            // is printed as null.
            public void onAdCachingFailed(AdConfig c, String s) { events.add("cacheFailed " + (c == null ? null : c.screenName)); }
            public void onAdDisplayed(AdConfig c) { events.add("displayed"); }
            public void onAdSkipped(AdConfig c) { events.add("skipped"); }
            public void onAdCompleted(AdConfig c) { events.add("completed"); }
            public void onAdGratified(AdConfig c, float vc) { events.add("gratified " + vc); }
            public void onAdClosed(AdConfig c, boolean b) { events.add("closed"); }
        });
    }

    private void init(String key) throws InterruptedException {
        TellalinConfig config = new TellalinConfig();
        config.setApplicationId("app1");
        config.setSecurityKey(key);
        config.setThirdPartyUserId("u1");
        TellalinManager.initTellalin(activity, config);
        // Returns once the first callback arrives. Callers start with an empty events list, so
        // that callback is the init result.
        waitFor(() -> !events.isEmpty());
    }

    @Test
    public void initCacheCheckAndShowRewardedAd() throws Exception {
        TellalinRoutes.addApp("app1", "key1");
        TellalinRoutes.addVideoAd("app1", "screen", 5);
        init("key1");
        AdConfig config = new AdConfig("screen", true);
        TellalinManager.cacheAd(activity, config);
        // Two events means init plus one caching outcome.
        waitFor(() -> events.size() == 2);
        TellalinManager.checkAdAvailability(activity, config);
        // The reward value 5 given to addVideoAd is reported once the ad is cached.
        assertEquals(5f, TellalinManager.getRewardedAdVc(config), 0);
        TellalinManager.showAd(activity, config);
        waitFor(() -> events.contains("closed"));
        assertEquals("[init true, cached screen 5.0, available true, displayed, completed, gratified 5.0, closed]", events.toString());
        // After the ad has been shown and gratified, the reward value reads 0.
        assertEquals(0f, TellalinManager.getRewardedAdVc(config), 0);
    }

    @Test
    public void failedInitRefusesAdsAndMayBeRetried() throws Exception {
        TellalinRoutes.addApp("app1", "key1");
        init("wrong");
        TellalinManager.cacheAd(activity, new AdConfig("screen", true));
        waitFor(() -> events.size() == 2);
        assertEquals("[init false, cacheFailed null]", events.toString());
        events.clear();
        init("key1");
        // A second init with the right key succeeds without another TellalinState.reset.
        assertEquals("[init true]", events.toString());
    }

    @Test
    public void noFillReportsCachingFailureAndShowCloses() throws Exception {
        TellalinRoutes.addApp("app1", "key1");
        init("key1");
        AdConfig config = new AdConfig("other", false);
        TellalinManager.cacheAd(activity, config);
        waitFor(() -> events.size() == 2);
        TellalinManager.showAd(activity, config);
        // Asserted right after showAd without waiting, so with nothing cached, closed must be
        // reported synchronously and displayed never.
        assertEquals("[init true, cacheFailed other, closed]", events.toString());
    }
}
