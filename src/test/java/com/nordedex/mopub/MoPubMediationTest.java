/*
 * Runs the NSDKMoPub mediation layer against a local ad-fill server: init loads a rewarded video
 * and an interstitial, the game shows the video, and the managers reload after a no-fill or a
 * closed video. Callbacks append to told, and await(what, times) polls until an event has occurred
 * at least that many times, which lets a test wait for a repeated load. The second test drives the
 * primary and secondary rewarded-video manager singletons directly to show that each callback
 * hears only its own unit.
 */
package com.nordedex.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.mediation.VideoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoPubMediationTest {
    private final List<String> told = new ArrayList<String>();

    private void await(String what) throws Exception {
        await(what, 1);
    }

    /**
     * Counts occurrences rather than checking presence, so a second "video loaded" after a reload
     * can be awaited; it waits up to 300 × 20 ms.
     */
    private void await(String what, int times) throws Exception {
        for (int i = 0; i < 300 && Collections.frequency(told, what) < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(told.toString(), Collections.frequency(told, what) >= times);
    }

    @Test
    public void gameLoadsAndShowsTheRewardedVideoAndHearsTheInterstitialHasNoFill() throws Exception {
        StandInServer server = StandInServer.start();
        AdFillRoutes.register(server);
        AdFill.serverUrl = server.baseUrl();
        // Only rv-unit has a fill, so the first interstitial load for int-unit must fail.
        AdFillRoutes.addAd("mopub", "rv-unit", "{\"ad\":\"video\"}");
        // The unit ids are set before the activity and init so the managers load these units.
        NSDKApplication.rewardedVideoId = "rv-unit";
        NSDKApplication.interstitialId = "int-unit";
        Activity game = Robolectric.buildActivity(NzMoPubUnityActivity.class).setup().get();
        // funnelEvents can already hold events from earlier runs; keeping its size lets the test
        // find the first event this init added.
        int funnelBefore = NSDKMoPub.funnelEvents.size();

        NSDKMoPub.MoPubMediation.init(game, new VideoCallback() {
            public void onVideoLoaded() { told.add("video loaded"); }
            public void onVideoFailToLoad() { told.add("video failed"); }
            public void onVideoStarted() { told.add("video started"); }
            public void onVideoClicked() { told.add("video clicked"); }
            public void onVideoClosed() { told.add("video closed"); }
            public void onVideoCompleted() { told.add("video completed"); }
            public void onVideoPlaybackError() { told.add("video error"); }
        }, new InterstitialCallback() {
            public void onAdLoaded() { told.add("interstitial loaded"); }
            public void onAdFailToLoaded() { told.add("interstitial failed"); }
            public void onAdShown() { told.add("interstitial shown"); }
            public void onAdClicked() { told.add("interstitial clicked"); }
            public void onAdDismissed() { told.add("interstitial dismissed"); }
        });
        await("video loaded");
        await("interstitial failed");
        assertTrue(NSDKMoPub.MoPubMediation.isVideoAdAvailable());
        assertTrue(!NSDKMoPub.MoPubMediation.isInterstitialAdAvailable());
        // The interstitial fill is added only after the failure, so only a retry can reach the
        // later "interstitial loaded".
        AdFillRoutes.addAd("mopub", "int-unit", "{}");

        NSDKMoPub.MoPubMediation.showMoPubRewardedVideo("level_end");
        await("video closed");
        // Completion must come right after the start, with no event between them.
        assertEquals(told.indexOf("video started") + 1, told.indexOf("video completed"));
        assertEquals("mopub_init", NSDKMoPub.funnelEvents.get(funnelBefore).get("action"));

        // A second NzMoPubUnityActivity is paused; MoPub.lastLifecycleEvent must then read "pause"
        // followed by the activity's simple name.
        Robolectric.buildActivity(NzMoPubUnityActivity.class).setup().pause();
        assertEquals("pause NzMoPubUnityActivity", MoPub.lastLifecycleEvent);
        // the managers retry after no fill and replace a closed video, each until a load succeeds
        await("interstitial loaded");
        // The second "video loaded" shows that the closed video was replaced by a new load.
        await("video loaded", 2);
    }

    /**
     * Tags each event with the manager's name so the two managers' events can be told apart in one
     * log; clicks are not logged.
     */
    private VideoCallback callback(final String name) {
        return new VideoCallback() {
            public void onVideoLoaded() { told.add(name + " loaded"); }
            public void onVideoFailToLoad() { told.add(name + " failed"); }
            public void onVideoStarted() { told.add(name + " started"); }
            public void onVideoClicked() { }
            public void onVideoClosed() { told.add(name + " closed"); }
            public void onVideoCompleted() { told.add(name + " completed"); }
            public void onVideoPlaybackError() { told.add(name + " error"); }
        };
    }

    @Test
    public void primaryAndSecondaryRewardedUnitsEachHearTheirOwnEvents() throws Exception {
        StandInServer server = StandInServer.start();
        AdFillRoutes.register(server);
        AdFill.serverUrl = server.baseUrl();
        AdFillRoutes.addAd("mopub", "rv-primary", "{}");
        AdFillRoutes.addAd("mopub", "rv-secondary", "{}");
        NSDKApplication.rewardedVideoId = "rv-primary";
        NSDKApplication.rewardedSecondaryVideoId = "rv-secondary";
        // The managers are driven directly here, so a plain Activity is enough.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubRewardedVideoManager.getInstance().setVideoCallback(callback("primary"));
        MoPubRewardedVideoManager.getInstance().loadMoPubRV(game);
        MoPubSecondaryRewardedVideoManager.getInstance().setVideoCallback(callback("secondary"));
        MoPubSecondaryRewardedVideoManager.getInstance().loadMoPubSecondaryRV(game);
        await("primary loaded");
        await("secondary loaded");

        MoPubRewardedVideoManager.getInstance().showRVAd();
        await("primary closed");
        // Showing the primary ad must complete only on the primary callback.
        assertTrue(told.toString(), told.contains("primary completed") && !told.contains("secondary completed"));
        // After its video closes, the primary manager loads again.
        await("primary loaded", 2);
    }
}
