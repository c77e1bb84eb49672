package in.co.cc.nsdk.ads.admobadapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;

/* The game's AdMob adapters, created by class name by the Mobile Ads host from a unit's mediation config. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdaptersTest {

    private AppActivity game;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        AdFillRoutes.register(server);
        AdFill.serverUrl = server.baseUrl();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String config(String adapter, String parameter) {
        return "{\"reward_type\":\"gems\",\"reward_amount\":3,\"mediation\":[{\"class\":\"in.co.cc.nsdk.ads.admobadapters."
                + adapter + "\",\"parameter\":\"" + parameter + "\"}]}";
    }

    @Test
    public void appNextInterstitialLoadsShowsAndIsTrackedAsTheGamesAdEvent() throws Exception {
        AdFillRoutes.addAd("admob", "nsdk-int-unit", config("AdapterIntAppNext", "an-int"));
        AdFillRoutes.addAd("appnext", "an-int", "{}");
        InterstitialAd ad = new InterstitialAd(game);
        ad.setAdUnitId("nsdk-int-unit");
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailedToLoad(int code) { heard.add("failed"); }
            public void onAdOpened() { heard.add("opened"); }
            public void onAdClosed() { heard.add("closed"); }
        });
        ad.loadAd(new AdRequest.Builder().build());
        await(() -> !heard.isEmpty());
        ad.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        assertEquals("appnext", PrefHelper.getStringForKey(game, "Ad_network", ""));
        assertEquals("admob", PrefHelper.getStringForKey(game, "Mediation_platform", ""));
    }

    @Test
    public void appNextRewardedVideoPaysTheUnitsReward() throws Exception {
        AdFillRoutes.addAd("admob", "nsdk-vid-unit", config("AdapterVidAppNext", "an-vid"));
        AdFillRoutes.addAd("appnext", "an-vid", "{}");
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(game);
        video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardItem reward) { heard.add("rewarded " + reward.getAmount() + " " + reward.getType()); }
            public void onRewardedVideoAdLeftApplication() { heard.add("left"); }
            public void onRewardedVideoAdClosed() { heard.add("closed"); }
            public void onRewardedVideoAdFailedToLoad(int errorCode) { heard.add("failed"); }
            public void onRewardedVideoAdLoaded() { heard.add("loaded"); }
            public void onRewardedVideoAdOpened() { heard.add("opened"); }
            public void onRewardedVideoStarted() { heard.add("started"); }
        });
        video.loadAd("nsdk-vid-unit", new AdRequest.Builder().build());
        await(() -> !heard.isEmpty());
        video.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, rewarded 3 gems, closed]", heard.toString());
    }
}
