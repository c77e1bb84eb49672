/*
 * Loads a MoPub rewarded video and a MoPub interstitial whose ad units resolve to Tellalin custom
 * events. The Tellalin network-ad entry for app bf-app maps each AdMob format to a network screen,
 * and AdFillRoutes either serves an AdMob ad for that screen or has none. The rewarded unit finds
 * an ad and plays through to a reward. The interstitial's screen has no ad, so it reports NO_FILL.
 * Every listener callback goes into told, which await checks for.
 */
package com.tellalin.AdMob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.pokktsdk.util.PokktUtils;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.tellalin.TellalinInterstitialCustomEvent;
import com.mopub.tellalin.TellalinRewardedVideoCustomEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;
import standin.TellalinRoutes;

/* The game's Tellalin units (MoPub custom events) when the Tellalin server answers with AdMob backfill. */
@RunWith(RobolectricTestRunner.class)
public class AdMobBackfillTest {
    /**
     * Log of listener callbacks. The test clears it between the two ad formats.
     */
    private final List<String> told = new ArrayList<String>();

    /**
     * Waits for one particular entry, pumping the main looper up to 250 times with 20 ms sleeps,
     * about 5 seconds.
     */
    private void await(String what) throws Exception {
        for (int i = 0; i < 250 && !told.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what + " in " + told, told.contains(what));
    }

    @Test
    public void admobUnitWithAnAdRewardsAndOneWithoutFails() throws Exception {
        StandInServer server = StandInServer.start();
        AdFillRoutes.register(server);
        TellalinRoutes.register(server);
        // Both the ad-fill client and the Tellalin SDK use the same local server.
        AdFill.serverUrl = server.baseUrl();
        PokktUtils.SERVER_URL = server.baseUrl();
        // screens_mapping_data is a JSON string whose values are themselves JSON strings. Each
        // value names the network_screen used for one AdMob format.
        String mapping = new JSONObject().put("AdMob_Rewarded_Video", "{\"network_screen\":\"bf-admob-rv\"}")
                .put("AdMob_Interstitial", "{\"network_screen\":\"bf-admob-int\"}").toString();
        TellalinRoutes.addNetworkAd("bf-app", "screen", "AdMob", new JSONObject().put("screens_mapping_data", mapping).toString());
        // Only the rewarded screen gets an AdMob ad. bf-admob-int gets none, which is what
        // produces NO_FILL further down.
        AdFillRoutes.addAd("admob", "bf-admob-rv", "{\"reward_type\":\"coins\",\"reward_amount\":3}");
        // The serverExtras applicationID bf-app matches the network ad registered above, so both
        // custom events read the same mapping.
        String extras = ",\"serverExtras\":{\"applicationID\":\"bf-app\",\"securityKey\":\"bf-key\"}}";
        AdFillRoutes.addAd("mopub", "bf-rv", "{\"customEventClass\":\"" + TellalinRewardedVideoCustomEvent.class.getName() + "\"" + extras);
        AdFillRoutes.addAd("mopub", "bf-int", "{\"customEventClass\":\"" + TellalinInterstitialCustomEvent.class.getName() + "\"" + extras);
        // These flags are static. Resetting them makes each custom event initialise the SDK again
        // against this test's server.
        TellalinRewardedVideoCustomEvent.mIsTellalinSDKInitialized = false;
        TellalinInterstitialCustomEvent.mIsTellalinSDKInitialized = false;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        MoPubRewardedVideos.initializeRewardedVideo(game);
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String u) { told.add("loaded"); }
            public void onRewardedVideoLoadFailure(String u, MoPubErrorCode e) { told.add("failed " + e); }
            public void onRewardedVideoStarted(String u) { told.add("started"); }
            public void onRewardedVideoPlaybackError(String u, MoPubErrorCode e) { told.add("error " + e); }
            public void onRewardedVideoClicked(String u) { }
            public void onRewardedVideoClosed(String u) { told.add("closed"); }
            public void onRewardedVideoCompleted(Set<String> u, MoPubReward r) { told.add("rewarded " + u); }
        });
        MoPubRewardedVideos.loadRewardedVideo("bf-rv");
        await("loaded");
        MoPubRewardedVideos.showRewardedVideo("bf-rv");
        await("closed");
        // The reward callback receives the set of ad unit ids, which here holds only bf-rv.
        assertEquals("[loaded, started, rewarded [bf-rv], closed]", told.toString());
        // AdMob was asked exactly once, so showing the ad did not fetch it again.
        assertEquals(1, server.requests("/adfill/admob/bf-admob-rv").size());

        // Cleared so the interstitial assertion sees only its own callbacks.
        told.clear();
        MoPubInterstitial interstitial = new MoPubInterstitial(game, "bf-int");
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(MoPubInterstitial i) { told.add("loaded"); }
            public void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode e) { told.add("failed " + e); }
            public void onInterstitialShown(MoPubInterstitial i) { }
            public void onInterstitialClicked(MoPubInterstitial i) { }
            public void onInterstitialDismissed(MoPubInterstitial i) { }
        });
        interstitial.load();
        await("failed " + MoPubErrorCode.NO_FILL);
        assertEquals("[failed " + MoPubErrorCode.NO_FILL + "]", told.toString());
        // AdMob is still asked exactly once even though it has nothing to serve.
        assertEquals(1, server.requests("/adfill/admob/bf-admob-int").size());
    }
}
