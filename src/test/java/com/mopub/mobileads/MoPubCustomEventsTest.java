/*
 * Drives every MoPub interstitial and rewarded-video custom event end to end through the MoPub SDK
 * under Robolectric, with ad fills, Zapr and Tellalin requests answered by a local StandInServer.
 * Each test calls setUp itself, adds the fills its configs point at, then loops over pairs of
 * custom-event class name and server-extras JSON. For each pair, serve publishes the config for a
 * fresh unit, the unit is loaded and shown, and listener callbacks append to the shared told list
 * that await polls. Video adapters open VASTActivity, which finishVastPlayer plays to the end and
 * closes.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.app.pokktsdk.util.PokktUtils;
import com.mopub.common.MoPubReward;
import com.mopub.tellalin.TellalinInterstitialCustomEvent;
import com.mopub.tellalin.TellalinRewardedVideoCustomEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.torroza.sourcekit.activity.VASTActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;
import standin.TellalinRoutes;
import standin.ZaprRoutes;

/* The MoPub stand-in creates each custom event by the class name its ad server's config names. */
@RunWith(RobolectricTestRunner.class)
public class MoPubCustomEventsTest {
    /**
     * Event log written by the listener callbacks on the main looper and read by await; each loop
     * iteration clears it, so a check sees only the current unit's events.
     */
    private final List<String> told = new ArrayList<String>();
    private StandInServer server;
    private Activity game;

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms, which gives a
     * response from a background thread about 5 seconds to post its callback; on timeout the
     * assertion message carries the whole log.
     */
    private void await(String what) throws Exception {
        for (int i = 0; i < 250 && !told.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what + " in " + told, told.contains(what));
    }

    /**
     * The extras are spliced in as raw text, so they must already be valid JSON: for example,
     * serve("u", "C", "{}") publishes {"customEventClass":"C","serverExtras":{}} for unit u under
     * the mopub network.
     */
    private void serve(String unit, String customEvent, String extras) {
        AdFillRoutes.addAd("mopub", unit, "{\"customEventClass\":\"" + customEvent + "\",\"serverExtras\":" + extras + "}");
    }

    /* The Zapr VAST player the video adapters start: play to the end, then close. */
    private void finishVastPlayer() {
        // The intent the video adapter started from game is replayed into a freshly built
        // VASTActivity, so the player gets whatever extras the adapter put on it.
        Intent play = shadowOf(game).getNextStartedActivity();
        // The player's layout is the first child of the content frame; the steps below rely on the
        // video view being child 0 and the close control child 2.
        ViewGroup frame = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(VASTActivity.class, play).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Calling the completion listener directly marks the video as played to the end without
        // real playback, before the close click.
        shadowOf((VideoView) frame.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        // The close click after completion is what leads to the dismissed or closed callback the
        // tests await.
        frame.getChildAt(2).performClick();
    }

    private void setUp() {
        server = StandInServer.start();
        AdFillRoutes.register(server);
        ZaprRoutes.register(server);
        TellalinRoutes.register(server);
        AdFill.serverUrl = server.baseUrl();
        PokktUtils.SERVER_URL = server.baseUrl();
        // This id and key must match applicationID and securityKey in the Tellalin server extras
        // in both tests.
        TellalinRoutes.addApp("mopub-app", "mopub-key");
        TellalinRoutes.addVideoAd("mopub-app", "screen", 5);
        // These static flags outlive a single test; clearing them makes each Tellalin custom event
        // initialise its SDK again against this test's server.
        TellalinInterstitialCustomEvent.mIsTellalinSDKInitialized = false;
        TellalinRewardedVideoCustomEvent.mIsTellalinSDKInitialized = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachInterstitialCustomEventLoadsFromItsConfigAndShows() throws Exception {
        setUp();
        // Each fill is keyed by an id the extras below reference: InMobi placement 9001, AppNext
        // an-int, admob dfp-unit, and the Zapr units zapr-int and zapr-int-video.
        AdFillRoutes.addAd("inmobi", "9001", "{}");
        AdFillRoutes.addAd("appnext", "an-int", "{}");
        // The Caption package matches gamePackages in the DFP extras; the last test shows that
        // when the only listed package is already installed, the DFP event reports NETWORK_NO_FILL
        // instead.
        AdFillRoutes.addAd("admob", "dfp-unit", "{\"assets\":{\"Caption\":\"com.example.othergame\",\"clicklink\":\"x\",\"MainImage\":\"img\"}}");
        ZaprRoutes.addDisplayAd("zapr-int", "<html>zapr</html>");
        ZaprRoutes.addVideoAd("zapr-int-video");
        // The Zapr adapters take their server URL from extras, so each of them gets the matching
        // path on this server.
        String zaprDisplay = server.baseUrl() + "/zapr/display", zaprVideo = server.baseUrl() + "/zapr/ad";
        String[][] configs = {
                {"com.mopub.mobileads.inmobi.InMobiInterstitialCustomEvent", "{\"accountid\":\"acc\",\"placementid\":\"9001\"}"},
                {"com.mopub.appnext.AppNextInterstitialCustomEvent", "{\"interstitialPlacementId\":\"an-int\",\"interstitial_length\":\"managed\",\"interstitial_ori_mode\":\"automatic\",\"back_key_enable\":\"true\"}"},
                {"com.mopub.tellalin.TellalinInterstitialCustomEvent", "{\"applicationID\":\"mopub-app\",\"securityKey\":\"mopub-key\"}"},
                {"com.mopub.mobileads.DfpCustomInterstitial", "{\"applicationID\":\"tmpl\",\"adUnitID\":\"dfp-unit\",\"gamePackages\":\"com.example.othergame\"}"},
                {"com.zalteza.zapr.mediation.mopub.InterstitialAdAdapter", "{\"adUnitId\":\"zapr-int\",\"adServerUrl\":\"" + zaprDisplay + "\"}"},
                {"com.zalteza.zapr.mediation.mopub.InterstitialVideoAdapter", "{\"adUnitId\":\"zapr-int-video\",\"adServerUrl\":\"" + zaprVideo + "\",\"detectLocation\":\"false\",\"permissionRequest\":\"false\"}"}};
        for (String[] config : configs) {
            // Naming the unit after the class gives each config its own unit, so a config
            // published for one class is never served for another.
            String unit = "unit-" + config[0];
            serve(unit, config[0], config[1]);
            told.clear();
            MoPubInterstitial interstitial = new MoPubInterstitial(game, unit);
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                public void onInterstitialLoaded(MoPubInterstitial i) { told.add("loaded"); }
                public void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode e) { told.add("failed " + e); }
                public void onInterstitialShown(MoPubInterstitial i) { told.add("shown"); }
                public void onInterstitialClicked(MoPubInterstitial i) { told.add("clicked"); }
                public void onInterstitialDismissed(MoPubInterstitial i) { told.add("dismissed"); }
            });
            interstitial.load();
            await("loaded");
            // show must return true here because await has already seen loaded.
            assertTrue(interstitial.show());
            shadowOf(Looper.getMainLooper()).idle();
            // Only the Zapr video interstitial plays in VASTActivity; its player intent exists
            // only after it reports shown.
            if (config[0].endsWith("InterstitialVideoAdapter")) {
                await("shown");
                finishVastPlayer();
            }
            // Ads that show as a dialog are dismissed through the latest dialog; a null or hidden
            // dialog is left alone.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            await("dismissed");
            // Because indexOf finds the first occurrence, this passes only if dismissed was
            // reported exactly once and last; config[0] names the failing class.
            assertEquals(config[0], told.indexOf("dismissed"), told.size() - 1);
        }
    }

    @Test
    public void eachRewardedCustomEventLoadsFromItsConfigAndRewards() throws Exception {
        setUp();
        AdFillRoutes.addAd("appnext", "an-rv", "{}");
        ZaprRoutes.addVideoAd("zapr-rv");
        String[][] configs = {
                {"com.mopub.appnext.AppNextRewardedVideoCustomEvent", "{\"videoPlacementId\":\"an-rv\",\"video_mode\":\"normal\",\"video_length\":\"15\"}"},
                {"com.mopub.tellalin.TellalinRewardedVideoCustomEvent", "{\"applicationID\":\"mopub-app\",\"securityKey\":\"mopub-key\"}"},
                {"com.zalteza.zapr.mediation.mopub.VideoAdAdapter", "{\"adUnitId\":\"zapr-rv\",\"adServerUrl\":\"" + server.baseUrl() + "/zapr/ad\",\"detectLocation\":\"false\",\"permissionRequest\":\"false\"}"}};
        // The rewarded-video SDK is static and needs game before the listener is set and any load
        // runs.
        MoPubRewardedVideos.initializeRewardedVideo(game);
        // One listener serves every unit, so each logged message carries the unit id to keep
        // iterations apart.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String u) { told.add("loaded " + u); }
            public void onRewardedVideoLoadFailure(String u, MoPubErrorCode e) { told.add("failed " + u + " " + e); }
            public void onRewardedVideoStarted(String u) { told.add("started " + u); }
            public void onRewardedVideoPlaybackError(String u, MoPubErrorCode e) { told.add("error " + u); }
            public void onRewardedVideoClicked(String u) { told.add("clicked " + u); }
            public void onRewardedVideoClosed(String u) { told.add("closed " + u); }
            public void onRewardedVideoCompleted(Set<String> u, MoPubReward r) { told.add("rewarded " + u); }
        });
        for (String[] config : configs) {
            String unit = "rv-" + config[0];
            serve(unit, config[0], config[1]);
            told.clear();
            MoPubRewardedVideos.loadRewardedVideo(unit);
            await("loaded " + unit);
            // After the load success callback the SDK must report the unit as ready to show.
            assertTrue(MoPubRewardedVideos.hasRewardedVideo(unit));
            MoPubRewardedVideos.showRewardedVideo(unit);
            shadowOf(Looper.getMainLooper()).idle();
            // Of the classes in this list, the suffix matches only the Zapr adapter, the one that
            // plays in VASTActivity.
            if (config[0].endsWith("VideoAdAdapter")) {
                await("started " + unit);
                finishVastPlayer();
            }
            await("closed " + unit);
            // The reward callback gets a set of unit ids; a one-element set prints as "[unit]",
            // e.g. "rewarded [rv-com.zalteza.zapr.mediation.mopub.VideoAdAdapter]".
            assertTrue(config[0] + told, told.contains("rewarded [" + unit + "]"));
        }
    }

    @Test
    public void badExtrasAndNoFillAreReportedAsTheirErrors() throws Exception {
        setUp();
        // Each case holds the class, its extras, and the MoPubErrorCode text the failure callback
        // must report.
        String[][] cases = {
                // no zapr_sdk key and an unknown log level: the load still goes on and gets no fill
                {"com.zalteza.zapr.mediation.mopub.VideoAdAdapter", "{\"adUnitId\":\"zapr-none\",\"logLevel\":\"LOUD\",\"adServerUrl\":\"" + server.baseUrl() + "/zapr/ad\",\"detectLocation\":\"false\"}", "NO_FILL"},
                {"com.zalteza.zapr.mediation.mopub.VideoAdAdapter", "{}", "ADAPTER_CONFIGURATION_ERROR"}};
        MoPubRewardedVideos.initializeRewardedVideo(game);
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String u) { told.add("loaded"); }
            // Logging the unit and the error code lets await match the exact expected outcome for
            // each case.
            public void onRewardedVideoLoadFailure(String u, MoPubErrorCode e) { told.add(u + " " + e); }
            public void onRewardedVideoStarted(String u) { }
            public void onRewardedVideoPlaybackError(String u, MoPubErrorCode e) { }
            public void onRewardedVideoClicked(String u) { }
            public void onRewardedVideoClosed(String u) { }
            public void onRewardedVideoCompleted(Set<String> u, MoPubReward r) { }
        });
        // Case 0 asks for zapr-none, which has no fill, so it ends in NO_FILL; case 1 has empty
        // extras and fails as ADAPTER_CONFIGURATION_ERROR.
        for (int i = 0; i < cases.length; i++) {
            serve("bad-rv-" + i, cases[i][0], cases[i][1]);
            MoPubRewardedVideos.loadRewardedVideo("bad-rv-" + i);
            await("bad-rv-" + i + " " + cases[i][2]);
        }
        // The DFP case without applicationID fails on config; InMobi placement 404 and AppNext
        // an-none have no fill added, so they end in NO_FILL.
        String[][] interstitials = {
                {"com.mopub.mobileads.DfpCustomInterstitial", "{\"adUnitID\":\"dfp-unit\"}", "ADAPTER_CONFIGURATION_ERROR"},
                // the only game to promote is this one, already installed
                {"com.mopub.mobileads.DfpCustomInterstitial", "{\"applicationID\":\"t\",\"adUnitID\":\"dfp-unit\",\"gamePackages\":\"" + game.getPackageName() + "\"}", "NETWORK_NO_FILL"},
                {"com.mopub.mobileads.inmobi.InMobiInterstitialCustomEvent", "{\"accountid\":\"acc\",\"placementid\":\"404\"}", "NO_FILL"},
                {"com.mopub.appnext.AppNextInterstitialCustomEvent", "{\"interstitialPlacementId\":\"an-none\"}", "NO_FILL"}};
        for (int i = 0; i < interstitials.length; i++) {
            serve("bad-int-" + i, interstitials[i][0], interstitials[i][1]);
            MoPubInterstitial interstitial = new MoPubInterstitial(game, "bad-int-" + i);
            // A final copy of the index lets the anonymous listener name its own unit.
            final int n = i;
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                public void onInterstitialLoaded(MoPubInterstitial x) { told.add("loaded"); }
                public void onInterstitialFailed(MoPubInterstitial x, MoPubErrorCode e) { told.add("bad-int-" + n + " " + e); }
                public void onInterstitialShown(MoPubInterstitial x) { }
                public void onInterstitialClicked(MoPubInterstitial x) { }
                public void onInterstitialDismissed(MoPubInterstitial x) { }
            });
            interstitial.load();
            await("bad-int-" + i + " " + interstitials[i][2]);
        }
        // told is never cleared in this test, so this checks that none of the six bad configs
        // loaded.
        assertTrue(!told.contains("loaded"));
    }
}
