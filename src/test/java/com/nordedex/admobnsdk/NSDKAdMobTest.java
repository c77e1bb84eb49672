package com.nordedex.admobnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.android.gms.ads.MobileAds;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import standin.AdFill;
import standin.AdFillRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSDKAdMobTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Names of the video and interstitial callbacks received, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        AdFillRoutes.register(server);
        AdFill.serverUrl = server.baseUrl();
        AdFillRoutes.removeAd("admob", "admob-interstitial-kids");
        AdFillRoutes.removeAd("admob", "admob-interstitial-non-kids");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Storing the age and marking it as calculated lets checkAgeEligibility judge the stored age
     * without showing the dialog.
     */
    private void age(int years) {
        NSDKGeneralUtil.setUserAge(activity, years);
        NSDKGeneralUtil.ageCalculated(activity, true);
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each round, then idles once
     * more; it returns on timeout without failing, so callers assert afterwards.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        NSDKAdMob.AdMobMediation.init(activity, new VideoCallback() {
            public void onVideoLoaded() { heard.add("video loaded"); }
            public void onVideoFailToLoad() { heard.add("video failed"); }
            public void onVideoStarted() { heard.add("video started"); }
            public void onVideoClicked() { heard.add("video clicked"); }
            public void onVideoClosed() { heard.add("video closed"); }
            public void onVideoCompleted() { heard.add("video completed"); }
        }, new InterstitialCallback() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailToLoaded() { heard.add("failed"); }
            public void onAdShown() { heard.add("shown"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdDismissed() { heard.add("dismissed"); }
        });
    }

    /**
     * The width is fixed at 720 px and the height is capped at 1280 px. The bitmap height is at
     * least 1 because createBitmap rejects a zero size. The PNG is written under target/.
     */
    private static void savePng(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * No setup call is needed because the application class already ran at start-up, reading the
     * ids from string resources and saving the first-run timestamp.
     */
    @Test
    public void appStartInitialisesAdMobWithTheIdsFromStrings() {
        assertEquals("admob-app-id", MobileAds.getApplicationId());
        assertEquals("admob-interstitial-kids", NSDKApplication.interstitial_id_kids);
        assertEquals("admob-banner", NSDKApplication.bannerId);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE)
                .getLong("FIRST_TIME_STAMP", 0) > 0);
    }

    @Test
    public void ageDialogStoresTheBirthYearAgeAndAnswersTheThreshold() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        // With no stored age, the call opens the year-picker dialog, and the answer arrives only
        // after OK is clicked.
        NSDKAdMob.AdMobMediation.checkAgeEligibility(activity, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup fl = dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_picker_fl", "id"));
        NumberPicker picker = (NumberPicker) fl.getChildAt(0);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The picker starts on the "--" placeholder rather than on a year.
        assertEquals("--", picker.getDisplayedValues()[picker.getValue()]);
        savePng(dialog.getWindow().getDecorView(), "admob_age_dialog");
        // The year is chosen by the index of its displayed label, for example thisYear - 20 for a
        // 20-year-old.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf("" + (thisYear - 20)));
        dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_picker_ok_btn", "id")).performClick();
        assertEquals(java.util.Collections.singletonList(true), answers);
        assertEquals(20, NSDKAdMob.Util.getCurrentAge());

        // The stored age is judged by the same rule: older than 13 only.
        age(13);
        NSDKAdMob.AdMobMediation.checkAgeEligibility(activity, answers::add);
        age(14);
        NSDKAdMob.AdMobMediation.checkAgeEligibility(activity, answers::add);
        // The dialog answered true for age 20, 13 gives false and 14 gives true.
        assertEquals(java.util.Arrays.asList(true, false, true), answers);
    }

    @Test
    public void askPermissionAnswersTheRealGrantResult() {
        final List<Boolean> answers = new ArrayList<>();
        NSDKAdMob.Util.askPermission(activity, answers::add, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission request uses request code 125.
        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only results with code 125 reach the callback, and the denied result is reported as
        // false; the code-7 result is dropped.
        NSDKAdMob.onRequestPermissionsResult(125, asked, new int[]{PackageManager.PERMISSION_DENIED}, activity);
        NSDKAdMob.onRequestPermissionsResult(7, asked, new int[]{PackageManager.PERMISSION_GRANTED}, activity);
        // A later result with code 125 reaches the same callback again, now as true.
        NSDKAdMob.onRequestPermissionsResult(125, asked, new int[]{PackageManager.PERMISSION_GRANTED}, activity);
        assertEquals(java.util.Arrays.asList(false, true), answers);
    }

    @Test
    public void adultGetsTheNonKidsInterstitialAndOneRewardPerVideo() throws Exception {
        age(20);
        AdFillRoutes.addAd("admob", "admob-interstitial-non-kids", "{}");
        AdFillRoutes.addAd("admob", "admob-rewarded-non-kids", "{\"reward_type\":\"coins\",\"reward_amount\":5}");
        init();
        // Both fills are added before init, so the interstitial and the rewarded video both load.
        await(() -> heard.contains("loaded") && heard.contains("video loaded"));
        assertTrue(NSDKAdMob.AdMobMediation.isInterstitialAdAvailable());
        NSDKAdMob.AdMobMediation.showAdMobInterstitial();
        NSDKAdMob.AdMobMediation.showAdMobRewardedVideo();
        await(() -> heard.contains("video closed"));
        assertTrue(heard.contains("shown") && heard.contains("dismissed"));
        // The rewarded video must report completion exactly once.
        assertEquals(1, heard.stream().filter("video completed"::equals).count());
    }

    /* A failed video load retries after 30 s, but not once the game's activity is destroyed. */
    @Test
    public void videoRetryStopsWithTheDestroyedActivity() throws Exception {
        age(20);
        AdFillRoutes.removeAd("admob", "admob-rewarded-non-kids");
        init();
        await(() -> heard.contains("video failed"));
        NSDKAdMob.AdMobMediation.onDestroy(activity);
        // The count is taken after destroy, so any later request would come from the retry.
        int asked = server.requests("/adfill/admob/admob-rewarded-non-kids").size();
        // Advances the main looper's clock past the 30 s retry delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // Gives a retry the chance to reach the server; this wait is expected to time out.
        await(() -> server.requests("/adfill/admob/admob-rewarded-non-kids").size() > asked);
        assertEquals(asked, server.requests("/adfill/admob/admob-rewarded-non-kids").size());
    }

    @Test
    public void childWithoutAnAdMobFillGetsTheHouseAdWhoseClickOpensTheStore() throws Exception {
        age(10);
        // The switch is reset at the end because the manager is a shared instance that later tests
        // also use.
        HouseAdsManager.getInstance().enable(true); // the app config's house-ads switch (off by default)
        // Counts are taken before init so that only this test's requests are compared.
        int kids = server.requests("/adfill/admob/admob-interstitial-kids").size();
        int nonKids = server.requests("/adfill/admob/admob-interstitial-non-kids").size();
        init();
        await(() -> heard.contains("failed"));
        assertTrue(server.requests("/adfill/admob/admob-interstitial-kids").size() > kids);
        // A 10-year-old must only ever ask for the kids unit.
        assertEquals(nonKids, server.requests("/adfill/admob/admob-interstitial-non-kids").size());
        // After the AdMob load failed, the house ad stands in, so an interstitial is reported as
        // available.
        assertTrue(NSDKAdMob.AdMobMediation.isInterstitialAdAvailable());
        NSDKAdMob.AdMobMediation.showAdMobInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        savePng(dialog.getWindow().getDecorView(), "admob_house_ad");
        dialog.findViewById(NSDKGeneralUtil.getResId(activity, "mainImage", "id")).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        // The click opens a store link for a package whose name starts with
        // com.example.sistergame.
        assertTrue(store.getData().toString().contains("id=com.example.sistergame."));
        assertTrue(heard.contains("shown") && heard.contains("clicked"));
        // A click that leads to the store does not count as a dismissal.
        assertFalse(heard.contains("dismissed"));
        HouseAdsManager.getInstance().enable(false);
    }
}
