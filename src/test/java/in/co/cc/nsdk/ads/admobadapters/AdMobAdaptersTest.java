package in.co.cc.nsdk.ads.admobadapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.valbevia.com.junglerun.nordedex.R;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import com.app.pokktsdk.TellalinState;
import com.app.pokktsdk.util.PokktUtils;
import com.mobvista.msdk.MobVistaSDK;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.cocos2dx.cpp.Prefs;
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
import standin.MobVistaRoutes;
import standin.StandInServer;
import standin.TellalinRoutes;
import standin.ZaprRoutes;

/* The game's AdMob adapters, created by class name by the Mobile Ads host from a unit's mediation config. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdaptersTest {

    private StandInServer server;
    private AppActivity game;
    private final List<String> heard = new ArrayList<>();
    private final List<String> played = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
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

    /**
     * Builds a unit config that pays 3 "gems" and has a single mediation entry; the adapter name
     * is joined to the in.co.cc.nsdk.ads.admobadapters package, so "AdapterIntAppNext" names
     * in.co.cc.nsdk.ads.admobadapters.AdapterIntAppNext.
     */
    private static String config(String adapter, String parameter) {
        return "{\"reward_type\":\"gems\",\"reward_amount\":3,\"mediation\":[{\"class\":\"in.co.cc.nsdk.ads.admobadapters."
                + adapter + "\",\"parameter\":\"" + parameter + "\"}]}";
    }

    /* An interstitial of a unit served with the adapter's mediation config, loaded; its events go to heard. */
    private InterstitialAd interstitial(String unit, String adapter, String parameter) throws Exception {
        AdFillRoutes.addAd("admob", unit, config(adapter, parameter));
        InterstitialAd ad = new InterstitialAd(game);
        ad.setAdUnitId(unit);
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailedToLoad(int code) { heard.add("failed"); }
            public void onAdOpened() { heard.add("opened"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdLeftApplication() { heard.add("left"); }
            public void onAdClosed() { heard.add("closed"); }
        });
        ad.loadAd(new AdRequest.Builder().build());
        // Returns after the first event, whether it is a load or a failure, so callers check heard
        // for which one it was.
        await(() -> !heard.isEmpty());
        return ad;
    }

    /* The rewarded video of a unit served with the adapter's mediation config, loaded; its events go to played. */
    private RewardedVideoAd video(String unit, String adapter, String parameter) throws Exception {
        AdFillRoutes.addAd("admob", unit, config(adapter, parameter));
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(game);
        video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardItem reward) { played.add("rewarded " + reward.getAmount() + " " + reward.getType()); }
            public void onRewardedVideoAdLeftApplication() { played.add("left"); }
            public void onRewardedVideoAdClosed() { played.add("closed"); }
            public void onRewardedVideoAdFailedToLoad(int errorCode) { played.add("failed"); }
            public void onRewardedVideoAdLoaded() { played.add("loaded"); }
            public void onRewardedVideoAdOpened() { played.add("opened"); }
            public void onRewardedVideoStarted() { played.add("started"); }
        });
        video.loadAd(unit, new AdRequest.Builder().build());
        // Returns after the first video event, whether it is a load or a failure.
        await(() -> !played.isEmpty());
        return video;
    }

    /**
     * Shows the video and waits until it is closed, so every reward and close event is in played
     * before the caller asserts.
     */
    private void play(RewardedVideoAd video) throws Exception {
        video.show();
        await(() -> played.contains("closed"));
    }

    @Test
    public void appNextInterstitialLoadsShowsAndIsTrackedAsTheGamesAdEvent() throws Exception {
        AdFillRoutes.addAd("appnext", "an-int", "{}");
        InterstitialAd ad = interstitial("nsdk-int-unit", "AdapterIntAppNext", "an-int");
        ad.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        // Showing the ad records the serving network and the mediation platform in the game's
        // preferences.
        assertEquals("appnext", PrefHelper.getStringForKey(game, "Ad_network", ""));
        assertEquals("admob", PrefHelper.getStringForKey(game, "Mediation_platform", ""));
    }

    @Test
    public void appNextRewardedVideoPaysTheUnitsReward() throws Exception {
        AdFillRoutes.addAd("appnext", "an-vid", "{}");
        play(video("nsdk-vid-unit", "AdapterVidAppNext", "an-vid"));
        assertEquals("[loaded, opened, rewarded 3 gems, closed]", played.toString());
    }

    @Test
    public void tellalinInterstitialAndVideoRunOnOneSdkStart() throws Exception {
        TellalinRoutes.register(server);
        PokktUtils.SERVER_URL = server.baseUrl();
        TellalinState.reset();
        TellalinRoutes.addApp("nsdk-tl-app", "nsdk-tl-key");
        TellalinRoutes.addVideoAd("nsdk-tl-app", "screen", 4);
        // The parameter "app,key" is split into the application id and the security key that the
        // manager passes to the SDK.
        InterstitialAd ad = interstitial("nsdk-tl-int", "AdapterIntTellalin", "nsdk-tl-app,nsdk-tl-key");
        ad.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        RewardedVideoAd video = video("nsdk-tl-vid", "AdapterVidTellalin", "nsdk-tl-app,nsdk-tl-key");
        // Both adapters hear every SDK event, so "loaded" may be the interstitial's: wait for the video's own ad.
        com.app.pokktsdk.AdConfig rewarded = new com.app.pokktsdk.AdConfig("screen", true);
        rewarded.setAdFormat(com.app.pokktsdk.enums.AdFormat.VIDEO);
        await(() -> com.app.pokktsdk.TellalinManager.getRewardedAdVc(rewarded) > 0);
        play(video);
        // The slice starts one entry before "opened", so that it includes the video's own "loaded"
        // even if an earlier "loaded" came from the interstitial.
        assertEquals("[loaded, opened, rewarded 3 gems, closed]", played.subList(played.indexOf("opened") - 1, played.size()).toString());
        // An adapter asked again caches again.
        List<String> told = new ArrayList<>();
        // A dynamic proxy implements the listener interface and records each method name called on
        // it; it returns null, which suits its void methods.
        CustomEventInterstitialListener listener = (CustomEventInterstitialListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CustomEventInterstitialListener.class}, (p, m, a) -> {
                    told.add(m.getName());
                    return null;
                });
        AdapterIntTellalin adapter = new AdapterIntTellalin();
        // The second request waits for a second callback, so it passes only if the adapter caches
        // again instead of staying silent.
        for (int i = 1; i <= 2; i++) {
            adapter.requestInterstitialAd(game, listener, "nsdk-tl-app,nsdk-tl-key", null, null);
            int n = i;
            await(() -> told.size() == n);
        }
        assertEquals("[onAdLoaded, onAdLoaded]", told.toString());
        // Once destroyed, the adapter hears none of the events that a newer adapter's ad brings.
        adapter.onDestroy();
        List<String> toldNext = new ArrayList<>();
        new AdapterIntTellalin().requestInterstitialAd(game, (CustomEventInterstitialListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CustomEventInterstitialListener.class}, (p, m, a) -> toldNext.add(m.getName())),
                "nsdk-tl-app,nsdk-tl-key", null, null);
        // The new adapter must still get its own onAdLoaded while the destroyed one stays at two
        // calls.
        await(() -> toldNext.size() == 1);
        assertEquals("[onAdLoaded]", toldNext.toString());
        assertEquals("[onAdLoaded, onAdLoaded]", told.toString());
    }

    @Test
    public void zaprInterstitialAndVideoComeFromTheZaprServer() throws Exception {
        ZaprRoutes.register(server);
        AdapterIntZapr.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/display";
        AdapterVidZapr.ZAPR_AD_SERVER_URL = server.baseUrl() + "/zapr/ad";
        ZaprRoutes.addDisplayAd("nsdk-zapr-int", "<html>zapr</html>");
        ZaprRoutes.addVideoAd("nsdk-zapr-vid");
        InterstitialAd ad = interstitial("nsdk-zapr-unit", "AdapterIntZapr", "nsdk-zapr-int");
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the display ad's dialog is what triggers the closed event.
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        RewardedVideoAd video = video("nsdk-zapr-vunit", "AdapterVidZapr", "nsdk-zapr-vid");
        video.show();
        await(() -> played.contains("opened"));
        Intent start = shadowOf(game).getNextStartedActivity();
        ViewGroup frame = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(VASTActivity.class, start).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Completes the video in the VAST activity, then clicks the frame's third child, which
        // leads to the reward and the close.
        shadowOf((VideoView) frame.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        frame.getChildAt(2).performClick();
        await(() -> played.contains("closed"));
        assertEquals("[loaded, opened, rewarded 3 gems, closed]", played.toString());
    }

    @Test
    public void ironsrcInterstitialAndVideoLoadAndPlay() throws Exception {
        // The ironSource adapter's key is served under the "supersonic" network.
        AdFillRoutes.addAd("supersonic", "nsdk-is-key", "{}");
        InterstitialAd ad = interstitial("nsdk-is-int", "AdapterIntIronsrc", "nsdk-is-key");
        ad.show();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, closed]", heard.toString());
        play(video("nsdk-is-vid", "AdapterVidIronsrc", "nsdk-is-key"));
        // Unlike the other networks, this video also reports "started".
        assertEquals("[loaded, opened, started, rewarded 3 gems, closed]", played.toString());
    }

    @Test
    public void dfpHtmlAndTemplateInterstitialsAndImaVideo() throws Exception {
        AdFillRoutes.addAd("admob", "nsdk-dfp-html", "{\"title\":\"House ad\"}");
        InterstitialAd html = interstitial("nsdk-dfphtml-unit", "AdapterIntDfpNativeStyleHtml", "nsdk-dfp-html");
        html.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup view = dialog.findViewById(R.id.id_dfpview);
        // Clicking the first child of the DFP view yields "left", and clicking the second yields
        // "closed".
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, left, closed]", heard.toString());
        heard.clear();
        AdFillRoutes.addAd("admob", "nsdk-dfp-ncp", "{\"assets\":{\"Caption\":\"com.example.promo.two\",\"clicklink\":\"\",\"MainImage\":\"img\"}}");
        // The parameter gives the ad unit, then after "tmpl:" the package that the template's
        // Caption asset names.
        InterstitialAd ncp = interstitial("nsdk-dfpncp-unit", "AdapterIntDfpNcp", "nsdk-dfp-ncp,tmpl:com.example.promo.two");
        ncp.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mainImage).performClick();
        dialog.findViewById(R.id.button_close).performClick();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, clicked, closed]", heard.toString());
        Prefs.put(game, "dfp_vast_url", "nsdk-dfp-vast-tag");
        AdFillRoutes.addAd("ima", "nsdk-dfp-vast-tag", "<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">" + server.baseUrl() + "/ima/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        play(video("nsdk-dfp-vid", "AdapterVidDfp", "nsdk-dfp-vid-unit"));
        // This video reports no "opened" event, only started, reward and close.
        assertEquals("[loaded, started, rewarded 3 gems, closed]", played.toString());
    }

    @Test
    public void dfpTemplateForGamesAlreadyInstalledHasNoFill() throws Exception {
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.promo.two";
        // Once the promoted package is installed, the same template fill must be refused, which
        // ends in "failed".
        shadowOf(game.getPackageManager()).installPackage(installed);
        AdFillRoutes.addAd("admob", "nsdk-dfp-ncp", "{\"assets\":{\"Caption\":\"com.example.promo.two\",\"clicklink\":\"\",\"MainImage\":\"img\"}}");
        interstitial("nsdk-dfpncp-unit", "AdapterIntDfpNcp", "nsdk-dfp-ncp,tmpl:com.example.promo.two");
        assertEquals("[failed]", heard.toString());
    }

    @Test
    public void mobvistaCampaignIsShownAsAnInterstitial() throws Exception {
        MobVistaSDK.adServerUrl = server.baseUrl();
        MobVistaRoutes.register(server);
        MobVistaRoutes.addCampaign(server, "nsdk-mv-unit", "Promoted Game");
        // The parameter is the MobVista unit, followed by the app id and the key.
        InterstitialAd ad = interstitial("nsdk-mv-int", "AdapterIntMobvista", "nsdk-mv-unit,mv-app,mv-key");
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Promoted Game", ((android.widget.TextView) dialog.findViewById(R.id.tv_cname)).getText().toString());
        dialog.findViewById(R.id.button_install).performClick();
        dialog.findViewById(R.id.button_close).performClick();
        await(() -> heard.contains("closed"));
        assertEquals("[loaded, opened, clicked, closed]", heard.toString());
    }

    @Test
    public void mobvistaAdapterAskedAgainAnswersTheNewRequest() throws Exception {
        MobVistaSDK.adServerUrl = server.baseUrl();
        MobVistaRoutes.register(server);
        MobVistaRoutes.addCampaign(server, "nsdk-mv-unit", "Promoted Game");
        List<String> told = new ArrayList<>();
        AdapterIntMobvista adapter = new AdapterIntMobvista();
        for (int i = 1; i <= 2; i++) {
            // Each listener is tagged with its request number, so the expected output shows that
            // the second load reached the second listener and not the first.
            String request = "request " + i;
            CustomEventInterstitialListener listener = (CustomEventInterstitialListener) java.lang.reflect.Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{CustomEventInterstitialListener.class}, (p, m, a) -> {
                        told.add(request + " " + m.getName());
                        return null;
                    });
            adapter.requestInterstitialAd(game, listener, "nsdk-mv-unit,mv-app,mv-key", null, null);
            int n = i;
            await(() -> told.size() == n);
        }
        assertEquals("[request 1 onAdLoaded, request 2 onAdLoaded]", told.toString());
    }
}
