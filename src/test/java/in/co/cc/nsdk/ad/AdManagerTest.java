/*
 * Robolectric tests of AdManager choosing a placement by ad timing from a JSON config. In the
 * config, MIDDLE uses zone "zone-int" under key "1", INCENT_VIDEO uses key "3", and END has none.
 * setUp registers the ad routes on the shared server, clears them and points
 * VmaxAdView.AD_SERVER_URL at it. The callback is a dynamic proxy that records each method name in
 * call order, so tests check both which events came and their sequence.
 */
package in.co.cc.nsdk.ad;

import android.app.Activity;

import com.dorvero.android.ads.api.VmaxAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.co.cc.nsdk.NsdkAdsTestSupport;
import standin.StandInServer;
import standin.VmaxRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Flag and delay are strings, "false" and "5"; the retry test uses its own config with "true"
     * and 2 seconds.
     */
    private static final String CONFIG = "{\"ad\":{\"vmax\":{\"1\":{\"id\":\"zone-int\"},"
            + "\"3\":{\"id\":\"zone-vid\",\"didFailedToCache\":\"false\",\"cacheSecDelay\":\"5\"}}}}";
    private final List<String> events = new ArrayList<>();
    private Activity game;

    /* Records every event the SDK reports, as the game's AdHelper gets them. */
    private final AdCallback callback = (AdCallback) java.lang.reflect.Proxy.newProxyInstance(
            AdCallback.class.getClassLoader(), new Class[]{AdCallback.class}, (proxy, method, args) -> {
                events.add(method.getName());
                return null;
            });

    @Before
    public void setUp() {
        StandInServer server = NsdkAdsTestSupport.server();
        VmaxRoutes.register(server);
        // Clearing ensures no ad added by an earlier test fills a zone.
        VmaxRoutes.clear();
        VmaxAdView.AD_SERVER_URL = server.baseUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /* The interstitial placement is created, cached from the ad server, shown and closed. */
    @Test
    public void interstitialIsCachedShownAndClosed() throws Exception {
        VmaxRoutes.addInlineAd("zone-int");
        NordedexAd ad = AdManager.getsInstance().showAd(game, NordedexAd.AdTiming.MIDDLE, callback, CONFIG);
        NsdkAdsTestSupport.waitFor(() -> events.contains("onAdLoaded"));
        assertTrue(ad.isAdReady());
        ad.show();
        NsdkAdsTestSupport.waitFor(() -> events.contains("onAdClosed"));
        // The first recorded event must be the creation, before any load.
        assertEquals("onAdCreated", events.get(0));
        // After closing, the ad is no longer in the manager's list.
        assertFalse(AdManager.getsInstance().getAds().contains(ad));
    }

    /* The rewarded video caches, plays to the end, rewards and closes. */
    @Test
    public void rewardedVideoCompletes() throws Exception {
        VmaxRoutes.addInlineAd("zone-vid");
        NordedexAd ad = AdManager.getsInstance().showAd(game, NordedexAd.AdTiming.INCENT_VIDEO, callback, CONFIG);
        NsdkAdsTestSupport.waitFor(() -> events.contains("onVideoLoaded"));
        assertTrue(IncentiveVideoAd.isVmaxVideoReady);
        ad.show();
        NsdkAdsTestSupport.waitFor(() -> events.contains("onVideoClosed"));
        assertTrue(events.toString(), events.indexOf("onRewardVideoCompleted") < events.indexOf("onVideoClosed"));
        assertEquals("onVideoCreated", events.get(0));
    }

    /* A video that fails to cache is requested again after the placement's cacheSecDelay. */
    @Test
    public void failedVideoCacheIsRetriedAfterTheDelay() throws Exception {
        String config = "{\"ad\":{\"vmax\":{\"3\":{\"id\":\"zone-retry\",\"didFailedToCache\":\"true\",\"cacheSecDelay\":\"2\"}}}}";
        AdManager.getsInstance().showAd(game, NordedexAd.AdTiming.INCENT_VIDEO, callback, config);
        NsdkAdsTestSupport.waitFor(() -> events.contains("onVideoError"));
        assertFalse(IncentiveVideoAd.isVmaxVideoReady);
        // The ad is added only after the error, so only the delayed retry can load it.
        VmaxRoutes.addInlineAd("zone-retry");
        // Moving the main looper clock forward 2 s runs the retry posted with the placement's
        // delay.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        NsdkAdsTestSupport.waitFor(() -> events.contains("onVideoLoaded"));
        assertTrue(IncentiveVideoAd.isVmaxVideoReady);
    }

    /* No placement for the timing: onNoAd; a placement without an ad on the server: onError. */
    @Test
    public void missingPlacementOrFillIsReported() throws Exception {
        // END has no placement, so showAd returns null and onNoAd is recorded synchronously,
        // before any wait.
        assertNull(AdManager.getsInstance().showAd(game, NordedexAd.AdTiming.END, callback, CONFIG));
        assertEquals("onNoAd", events.get(0));
        // The MIDDLE zone exists but no ad was added for it, so the load ends in onError.
        AdManager.getsInstance().showAd(game, NordedexAd.AdTiming.MIDDLE, callback, CONFIG);
        NsdkAdsTestSupport.waitFor(() -> events.contains("onError"));
    }
}
