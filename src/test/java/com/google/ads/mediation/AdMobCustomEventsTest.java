/*
 * Drives Mobile Ads custom-event adapters through the host's mediation, against ad fills served by
 * AdFillRoutes on a local StandInServer. Each test registers an ad unit whose config lists adapter
 * classes, and often a bad entry comes first so that falling through is exercised. The test then
 * loads and shows through NSDKAdMob, the Mobile Ads classes, or the adapter itself. Every callback
 * appends a name to the shared heard list, and most assertions compare that list's exact order.
 * The await helper idles the main looper between real-time sleeps because fills and callbacks
 * arrive asynchronously.
 */
package com.google.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.torroza.sourcekit.activity.VASTActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;
import standin.TellalinRoutes;
import standin.ZaprRoutes;

/* The custom events the Mobile Ads host creates by class name from an ad unit's mediation config. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AdMobCustomEventsTest {

    private StandInServer server;
    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty log.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        AdFillRoutes.register(server);
        // AdFill reads serverUrl statically, so every adapter fill in this test goes to this
        // test's server.
        AdFill.serverUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A user age is stored and marked as calculated before any ads start, for NSDKAdMob to
        // read.
        NSDKGeneralUtil.setUserAge(activity, 20);
        NSDKGeneralUtil.ageCalculated(activity, true);
    }

    /**
     * Polls for up to 300 rounds of 10 ms, about 3 s. It does not fail on timeout; the caller's
     * assertions do. The final idle runs callbacks posted in the same pass that made the condition
     * true.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a unit config from class, parameter pairs. The parameter goes in as a quoted JSON
     * string, and a null parameter leaves the key out. For example, ("A", null, "B", "x") gives
     * {"reward_amount":5,"mediation":[{"class":"A"},{"class":"B","parameter":"x"}]}.
     */
    private static String mediation(String... classAndParameter) {
        StringBuilder json = new StringBuilder("{\"reward_amount\":5,\"mediation\":[");
        for (int i = 0; i < classAndParameter.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"class\":\"").append(classAndParameter[i]).append('"');
            if (classAndParameter[i + 1] != null) {
                json.append(",\"parameter\":").append(org.json.JSONObject.quote(classAndParameter[i + 1]));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * Starts NSDKAdMob's mediation with one callback per format, each writing a distinct name. The
     * interstitial callback uses bare names, while video and banner events are prefixed.
     */
    private void startAds() {
        InterstitialCallback interstitial = new InterstitialCallback() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailToLoaded() { heard.add("failed"); }
            public void onAdShown() { heard.add("shown"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdDismissed() { heard.add("dismissed"); }
        };
        NSDKAdMob.AdMobMediation.init(activity, new VideoCallback() {
            public void onVideoLoaded() { heard.add("video loaded"); }
            public void onVideoFailToLoad() { heard.add("video failed"); }
            public void onVideoStarted() { heard.add("video started"); }
            public void onVideoClicked() { heard.add("video clicked"); }
            public void onVideoClosed() { heard.add("video closed"); }
            public void onVideoCompleted() { heard.add("video completed"); }
        }, interstitial, new BannerCallback() {
            public void onAdLoaded() { heard.add("banner loaded"); }
            public void onAdFailToLoaded() { heard.add("banner failed"); }
            public void onAdShown() { heard.add("banner shown"); }
            public void onAdClicked() { heard.add("banner clicked"); }
            public void onAdDismissed() { heard.add("banner dismissed"); }
        });
    }

    /**
     * A plain listener for InterstitialAd and AdView whose names match the interstitial
     * callback's, so one expected list covers both.
     */
    private AdListener record() {
        return new AdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailedToLoad(int code) { heard.add("failed"); }
            public void onAdOpened() { heard.add("opened"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdClosed() { heard.add("closed"); }
        };
    }

    /* The rewarded video of a unit served with a mediation config, loaded; its events go to heard. */
    private RewardedVideoAd video(String unit, String... classAndParameter) throws Exception {
        // Registers the unit, attaches a listener that records the reward as "rewarded <amount>
        // <type>", and loads. The method returns after the first event, whether that is loaded or
        // failed.
        AdFillRoutes.addAd("admob", unit, mediation(classAndParameter));
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(activity);
        video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardItem reward) { heard.add("rewarded " + reward.getAmount() + " " + reward.getType()); }
            public void onRewardedVideoAdLeftApplication() { heard.add("left"); }
            public void onRewardedVideoAdClosed() { heard.add("closed"); }
            public void onRewardedVideoAdFailedToLoad(int errorCode) { heard.add("failed"); }
            public void onRewardedVideoAdLoaded() { heard.add("loaded"); }
            public void onRewardedVideoAdOpened() { heard.add("opened"); }
            public void onRewardedVideoStarted() { heard.add("started"); }
            public void onRewardedVideoCompleted() { heard.add("completed"); }
        });
        video.loadAd(unit, new com.google.android.gms.ads.AdRequest.Builder().build());
        await(() -> !heard.isEmpty());
        return video;
    }

    @Test
    public void gameInterstitialFallsThroughZaprToStartAppAndShowsIt() throws Exception {
        // The Zapr entry has no ad unit, which zaprConfigsWithoutAnAdUnitFailOnceEach shows
        // failing. The host must therefore fall through to StartAppCustomEvent, whose fill is
        // served under "sa-int/AUTOMATIC".
        AdFillRoutes.addAd("admob", "admob-interstitial-non-kids", mediation(
                "com.google.ads.mediation.zapr.ZaprInterstitialAdapter", "",
                "com.google.ads.mediation.startapp.StartAppCustomEvent", "{\"startapp_enable\":true,\"appId\":\"sa-int\"}"));
        AdFillRoutes.addAd("startapp", "sa-int/AUTOMATIC", "{}");
        try {
            startAds();
            await(() -> heard.contains("loaded") || heard.contains("failed"));
            assertEquals("startapp", NSDKAdMob.AdMobMediation.loaded_network_interstitial);
            assertFalse(heard.contains("failed"));
            NSDKAdMob.AdMobMediation.showAdMobInterstitial();
            await(() -> heard.contains("dismissed"));
            assertTrue(heard.indexOf("shown") < heard.indexOf("dismissed"));
        } finally {
            // AdFillRoutes keeps units across tests, so the unit is removed even when an assertion
            // fails.
            AdFillRoutes.removeAd("admob", "admob-interstitial-non-kids");
        }
    }

    @Test
    public void gameRewardedVideoPlaysThroughFyberWithOneReward() throws Exception {
        AdFillRoutes.addAd("admob", "admob-rewarded-non-kids", mediation(
                "com.google.ads.mediation.fyber.FyberCustomRewardedVideoAdapter", "{\"spotID\":\"fy-spot\",\"appID\":\"fy-app\"}"));
        AdFillRoutes.addAd("fyber", "fy-spot", "{}");
        try {
            startAds();
            await(() -> heard.contains("video loaded") || heard.contains("video failed"));
            assertEquals("fyber", NSDKAdMob.AdMobMediation.loaded_network_video);
            NSDKAdMob.AdMobMediation.showAdMobRewardedVideo();
            await(() -> heard.contains("video closed"));
            // Exactly one completion must be reported for one show, not one per player callback.
            assertEquals(1, heard.stream().filter("video completed"::equals).count());
        } finally {
            AdFillRoutes.removeAd("admob", "admob-rewarded-non-kids");
        }
    }

    @Test
    public void fyberAdapterRewardsEachVideoItShows() throws Exception {
        AdFillRoutes.addAd("fyber", "fy-again", "{}");
        android.os.Bundle parameter = new android.os.Bundle();
        parameter.putString("parameter", "{\"spotID\":\"fy-again\",\"appID\":\"fy-app\"}");
        com.google.ads.mediation.fyber.FyberCustomRewardedVideoAdapter adapter = new com.google.ads.mediation.fyber.FyberCustomRewardedVideoAdapter();
        adapter.initialize(activity, com.google.android.gms.ads.MediationStandIn.request(), null,
                recorder(com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener.class), parameter, new android.os.Bundle());
        // Each round waits for that round's own onAdLoaded before showing. Otherwise the second
        // show could reuse the first load, and the count of two rewards would not prove that each
        // video gives one.
        for (int i = 1; i <= 2; i++) {
            final int loads = i;
            adapter.loadAd(com.google.android.gms.ads.MediationStandIn.request(), parameter, new android.os.Bundle());
            await(() -> heard.stream().filter("onAdLoaded"::equals).count() == loads);
            adapter.showVideo();
        }
        assertEquals(2, heard.stream().filter("onRewarded"::equals).count());
    }

    @Test
    public void gameBannerIsTheStartAppBannerHandedToTheHost() throws Exception {
        AdFillRoutes.addAd("admob", "admob-banner", mediation(
                "com.google.ads.mediation.startapp.StartAppCustomEvent", "BannerMode.STANDARD"));
        AdFillRoutes.addAd("startapp", "sa-banner", "{}");
        // StartAppSDK is started by hand with the fill's app id, because the banner config here is
        // only "BannerMode.STANDARD" and carries no app id.
        com.startapp.android.publish.adsCommon.StartAppSDK.init(activity, "sa-banner", false);
        try {
            startAds();
            NSDKAdMob.AdMobMediation.loadAdMobBanner();
            await(() -> heard.contains("banner loaded") || heard.contains("banner failed"));
            assertTrue(heard.contains("banner loaded"));
            // The host's banner view wraps the adapter's view, and the StartApp banner sits one
            // group deeper.
            View shown = NSDKAdMob.AdMobMediation.getBannerAdView().getChildAt(0);
            assertTrue(((android.view.ViewGroup) shown).getChildAt(0)
                    instanceof com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard);
        } finally {
            AdFillRoutes.removeAd("admob", "admob-banner");
        }
    }

    @Test
    public void dfpCrossPromoSkipsABadConfigAndReportsOneClose() throws Exception {
        // The first entry has no parameter at all and must be skipped without a failed event. The
        // second names unit dfp-cp, whose fill is an assets object.
        AdFillRoutes.addAd("admob", "dfp-host-unit", mediation(
                "com.google.ads.mediation.dfp.DfpCustomInterstitial", null,
                "com.google.ads.mediation.dfp.DfpCustomInterstitial",
                "{\"applicationID\":\"tmpl\",\"adUnitID\":\"dfp-cp\",\"gamePackages\":\"com.example.promo.one\"}"));
        AdFillRoutes.addAd("admob", "dfp-cp", "{\"assets\":{\"Caption\":\"com.example.promo.one\","
                + "\"clicklink\":\"https://play.google.com/store/apps/details?id=com.example.promo.one\",\"MainImage\":\"img\"}}");
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("dfp-host-unit");
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailedToLoad(int code) { heard.add("failed"); }
            public void onAdClosed() { heard.add("closed"); }
        });
        // Earlier tests may have asked the server for dfp-cp already, so the count is taken before
        // the load and exactly one new request is expected.
        int asked = server.requests("/adfill/admob/dfp-cp").size();
        ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        await(() -> heard.contains("loaded") || heard.contains("failed"));
        assertEquals(asked + 1, server.requests("/adfill/admob/dfp-cp").size());
        assertEquals("[loaded]", heard.toString());
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View window = dialog.getWindow().getDecorView();
        // A dialog's decor view has no size in Robolectric until it is measured and laid out. Here
        // it is fixed at 720 by 1280 so the PNG written under target shows the whole ad.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        android.graphics.Bitmap png = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(png));
        new java.io.File("target").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/admob_dfp_custom_event.png")) {
            png.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The close button is found by resource name through getResId. Clicking it must report
        // exactly one close.
        dialog.findViewById(NSDKGeneralUtil.getResId(activity, "button_close", "id")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, closed]", heard.toString());
    }

    @Test
    public void tellalinInterstitialAndVideoSkipAConfigWithoutKeysAndPlay() throws Exception {
        TellalinRoutes.register(server);
        com.app.pokktsdk.util.PokktUtils.SERVER_URL = server.baseUrl();
        // The last argument is the reward amount the server gives, and it appears later as
        // "rewarded 4 gems".
        TellalinRoutes.addVideoAd("gma-tl-app", "gma-screen", 4);
        String tellalin = "{\"TELLALIN_SCREEN_NAME\":\"gma-screen\",\"TELLALIN_APP_ID\":\"gma-tl-app\",\"TELLALIN_SEC_KEY\":\"k\","
                + "\"TELLALIN_REWARD_NAME\":\"gems\"}";
        // The first entry's "{}" has none of the TELLALIN keys, so the adapter must skip it and
        // load the second entry.
        AdFillRoutes.addAd("admob", "gma-tl-int", mediation("com.google.ads.mediation.tellalin.TellalinCustomInterstitial", "{}",
                "com.google.ads.mediation.tellalin.TellalinCustomInterstitial", tellalin));
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("gma-tl-int");
        ad.setAdListener(record());
        ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        await(() -> !heard.isEmpty());
        ad.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        // The interstitial's listener is dropped and the log cleared, so any late interstitial
        // event cannot mix into the video's expected list.
        ad.setAdListener(null);
        heard.clear();
        RewardedVideoAd video = video("gma-tl-vid", "com.google.ads.mediation.tellalin.TellalinCustomRewardedVideo", "{}",
                "com.google.ads.mediation.tellalin.TellalinCustomRewardedVideo", tellalin);
        video.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, started, rewarded 4 gems, closed]", heard.toString());
    }

    @Test
    public void zaprBannerAndVideoComeFromTheZaprServer() throws Exception {
        ZaprRoutes.register(server);
        ZaprRoutes.addDisplayAd("gma-zapr-banner", "<html>zapr banner</html>");
        ZaprRoutes.addVideoAd("gma-zapr-video");
        AdFillRoutes.addAd("admob", "gma-zapr-bunit", mediation("com.google.ads.mediation.zapr.ZaprBannerAdapter",
                "{\"adUnitId\":\"gma-zapr-banner\",\"adServerUrl\":\"" + server.baseUrl() + "/zapr/display\"}"));
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId("gma-zapr-bunit");
        banner.setAdListener(record());
        banner.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        await(() -> !heard.isEmpty());
        assertEquals("[loaded]", heard.toString());
        // The adapter hands the host its own ZaprBannerAd view as the banner's first child.
        assertTrue(banner.getChildAt(0) instanceof com.zalteza.zapr.bannersdk.ZaprBannerAd);
        heard.clear();
        AdFillRoutes.addAd("admob", "gma-zapr-iunit", mediation("com.google.ads.mediation.zapr.ZaprInterstitialAdapter",
                "{\"adUnitId\":\"gma-zapr-banner\",\"adServerUrl\":\"" + server.baseUrl() + "/zapr/display\"}"));
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("gma-zapr-iunit");
        ad.setAdListener(record());
        ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        await(() -> !heard.isEmpty());
        ad.show();
        // Dismissing the dialog directly stands for the user closing it, and it must produce the
        // closed event.
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        heard.clear();
        RewardedVideoAd video = video("gma-zapr-vunit", "com.google.ads.mediation.zapr.ZaprRVAdapter",
                "{\"adUnitId\":\"gma-zapr-video\",\"adServerUrl\":\"" + server.baseUrl() + "/zapr/ad\",\"rewardName\":\"gems\",\"rewardAmount\":2}");
        video.show();
        await(() -> heard.contains("started"));
        // The Zapr video plays in VASTActivity. Robolectric does not launch activities, so the
        // test builds one from the recorded intent.
        Intent start = shadowOf(activity).getNextStartedActivity();
        ViewGroup frame = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(VASTActivity.class, start).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The VideoView never plays under Robolectric, so its completion listener is called by
        // hand. Child 2 of the frame is then clicked to close. The expected list has no opened or
        // completed event for this adapter.
        shadowOf((VideoView) frame.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        frame.getChildAt(2).performClick();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, started, rewarded 2 gems, closed]", heard.toString());
    }

    @Test
    public void startAppRewardedVideoPlaysWithItsOwnReward() throws Exception {
        // A static flag that lasts beyond this test, set before the video unit is registered and
        // loaded.
        com.google.ads.mediation.startapp.StartAppCustomEvent.STARTAPP_SDK_ON = false;
        AdFillRoutes.addAd("startapp", "sa-rv/REWARDED_VIDEO", "{}");
        RewardedVideoAd video = video("gma-sa-vid", "com.google.ads.mediation.startapp.StartAppRewardedVideo",
                "{\"startapp_enable\":true,\"appId\":\"sa-rv\"}");
        video.show();
        await(() -> heard.contains("closed"));
        // The reward is the adapter's own "1 startapp", not the config's reward_amount of 5.
        assertEquals("[loaded, opened, started, completed, rewarded 1 startapp, closed]", heard.toString());
    }

    /* A listener that notes the name of each report it gets. */
    private <T> T recorder(Class<T> type) {
        // Every interface method records its name and returns null. That suits void callbacks, but
        // a method with a primitive return type would throw a NullPointerException when called
        // through the proxy.
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
    }

    @Test
    public void zaprConfigsWithoutAnAdUnitFailOnceEach() {
        android.os.Bundle noParameter = new android.os.Bundle();
        noParameter.putString("parameter", "");
        new com.google.ads.mediation.zapr.ZaprBannerAdapter().requestBannerAd(activity, recorder(
                com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener.class), "", AdSize.BANNER,
                com.google.android.gms.ads.MediationStandIn.request(), new android.os.Bundle());
        new com.google.ads.mediation.zapr.ZaprInterstitialAdapter().requestInterstitialAd(activity, recorder(
                com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener.class), "",
                com.google.android.gms.ads.MediationStandIn.request(), new android.os.Bundle());
        new com.google.ads.mediation.zapr.ZaprRVAdapter().initialize(activity, com.google.android.gms.ads.MediationStandIn.request(), null,
                recorder(com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener.class), noParameter, new android.os.Bundle());
        // The adapters may post their failures, so the looper is drained before the exact list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAdFailedToLoad, onAdFailedToLoad, onInitializationFailed]", heard.toString());
    }
}
