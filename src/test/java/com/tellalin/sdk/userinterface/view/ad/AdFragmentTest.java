/*
 * Launches TellalinAdActivity with a rewarded AdConfig, an AdCampaign, network info and a value of
 * 5.0 as extras, then checks the AdFragment it hosts before and after playback. The delegate is a
 * dynamic proxy that records each callback's method name, plus the third argument when a call has
 * more than two.
 */
package com.tellalin.sdk.userinterface.view.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.models.adcampaign.AdCampaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import in.co.cc.nsdk.NsdkAdsTestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdFragmentTest {

    /* The player screen offers play; playing a rewarded ad reports displayed, completed, gratified and closed. */
    @Test
    public void rewardedAdPlaysToTheEndAndCloses() throws Exception {
        final List<String> told = new ArrayList<>();
        // A proxy records every VideoAdDelegate method without the test having to implement the
        // interface.
        TellalinAds.VideoAd.setDelegate((TellalinAds.VideoAd.VideoAdDelegate) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TellalinAds.VideoAd.VideoAdDelegate.class}, (p, m, a) -> {
                    // For videoAdGratified the third argument is 5.0, the AD_VC extra passed
                    // below.
                    told.add(m.getName() + (a.length > 2 ? " " + a[2] : ""));
                    return null;
                }));
        AdConfig config = new AdConfig();
        config.screenName = "shop";
        config.isRewarded = true;
        AdCampaign campaign = new AdCampaign();
        campaign.setVideoClickUrl("http://landing.example/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TellalinAdActivity.class)
                .putExtra("AD_CONFIG", config).putExtra("AD_CAMPAIGN", campaign)
                .putExtra("AD_NETWORK_INFO", new AdNetworkInfo("Tellalin", null)).putExtra("AD_VC", 5.0);
        TellalinAdActivity player = Robolectric.buildActivity(TellalinAdActivity.class, intent).setup().get();
        // The activity puts the fragment in android.R.id.custom.
        AdFragment screen = (AdFragment) player.getFragmentManager().findFragmentById(android.R.id.custom);
        assertEquals(3, screen.getPlayState());
        // For a rewarded ad, the incentive text shows and the skip button stays hidden.
        assertEquals(View.VISIBLE, screen.getVideoLayout().getScreenLayout().getTellalinIncentText().getVisibility());
        assertEquals(View.GONE, screen.getVideoLayout().getScreenLayout().getTellalinSkipButton().getVisibility());
        NsdkAdsTestSupport.saveScreen(player, "tellalin_player");

        // Play immediately shows the click-through view and the audio button. The idle that
        // follows lets playback finish, which fires the four callbacks and finishes the activity.
        screen.getVideoLayout().getScreenLayout().getOSPlayButton().performClick();
        assertEquals(View.VISIBLE, screen.getVideoLayout().getScreenLayout().getTellalinClickThroughView().getVisibility());
        assertEquals(View.VISIBLE, screen.getVideoLayout().getScreenLayout().getTellalinAudioStateButton().getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[videoAdDisplayed, videoAdCompleted, videoAdGratified 5.0, videoAdClosed]", told.toString());
        assertTrue(player.isFinishing());
    }
}
