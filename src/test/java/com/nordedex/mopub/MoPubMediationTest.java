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
import java.util.List;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoPubMediationTest {
    private final List<String> told = new ArrayList<String>();

    private void await(String what) throws Exception {
        for (int i = 0; i < 200 && !told.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(told.toString(), told.contains(what));
    }

    @Test
    public void gameLoadsAndShowsTheRewardedVideoAndHearsTheInterstitialHasNoFill() throws Exception {
        StandInServer server = StandInServer.start();
        AdFillRoutes.register(server);
        AdFill.serverUrl = server.baseUrl();
        AdFillRoutes.addAd("mopub", "rv-unit", "{\"ad\":\"video\"}");
        NSDKApplication.rewardedVideoId = "rv-unit";
        NSDKApplication.interstitialId = "int-unit";
        Activity game = Robolectric.buildActivity(NzMoPubUnityActivity.class).setup().get();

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

        NSDKMoPub.MoPubMediation.showMoPubRewardedVideo("level_end");
        await("video closed");
        assertEquals(told.indexOf("video started") + 1, told.indexOf("video completed"));
        assertEquals("mopub_init", NSDKMoPub.funnelEvents.get(0).get("action"));

        Robolectric.buildActivity(NzMoPubUnityActivity.class).setup().pause();
        assertEquals("pause NzMoPubUnityActivity", MoPub.lastLifecycleEvent);
    }
}
