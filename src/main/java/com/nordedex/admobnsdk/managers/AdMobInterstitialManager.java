/*
 * Keeps one shared AdMob interstitial, loads it with a kids or non-kids ad unit based on the saved
 * age, and either shows it or falls back to a house-ad interstitial. All instance state is reached
 * through the static sInstance, so getInstance must run before any other method. Each load
 * installs a listener that sets the loaded flag and relays every event to the registered
 * InterstitialCallback. The listener also starts a new load after a failure (delayed) or after the
 * ad is closed (at once), which keeps an ad ready without callers reloading.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

public class AdMobInterstitialManager {

    private static AdMobInterstitialManager sInstance;
    /**
     * Delay before retrying a failed load: 30000 ms, which is 30 seconds.
     */
    static final long RETRY_DELAY_MS = 30000;

    private InterstitialAd mInterstitialAd;

    /**
     * Set only by onAdLoaded, and cleared at the start of a load, on failure and on close;
     * showInterstitialAd needs it together with InterstitialAd.isLoaded.
     */
    private boolean isAdMobInterstitialLoaded = false;

    /**
     * The activity from the latest load call; both automatic reloads reuse it, and
     * showInterstitialAd reads preferences through it.
     */
    private Activity mInterstitialActivity;
    private InterstitialCallback interstitialCallback;


    /**
     * Get singleton instance of AdMobInterstitialManager class
     */
    public static AdMobInterstitialManager getInstance() {
        if (null == sInstance)
            sInstance = new AdMobInterstitialManager();

        return sInstance;
    }

    public void setInterstitialCallback(InterstitialCallback interstitialCallback) {
        sInstance.interstitialCallback = interstitialCallback;
    }

    /**
     * Loads an admob interstitial
     */
    public void loadAdMobMediationInterstitial(final Activity activity) {

        sInstance.mInterstitialActivity = activity;

        // Cleared before the new ad object exists, so isInterstitialAvailable reports false until
        // this request loads.
        sInstance.isAdMobInterstitialLoaded = false;

        // Each call replaces the previous InterstitialAd, so the listener below is attached to a
        // fresh object every time.
        sInstance.mInterstitialAd = new InterstitialAd(activity);

        int age = NSDKAdMob.Util.getCurrentAge();
        NSDKUtils.log("e", "************ AdMobInterstitialManager :: Saved User's Age :" + age);

        if (null == sInstance.mInterstitialAd)
            sInstance.mInterstitialAd = new InterstitialAd(activity);

        // Ages up to and including 13 get the kids unit: age 13 takes the else branch, while age
        // 14 takes the non-kids one.
        if (age > 13) {
            String adUnitId = NSDKApplication.interstitial_id_non_kids;
            NSDKUtils.log("e", "************ AdMobInterstitialManager :: Non-Kids - adUnitId :" + adUnitId);
            sInstance.mInterstitialAd.setAdUnitId(adUnitId);
        } else {
            String adUnitId = NSDKApplication.interstitial_id_kids;
            NSDKUtils.log("e", "************ AdMobInterstitialManager :: Kids - adUnitId :" + adUnitId);
            sInstance.mInterstitialAd.setAdUnitId(adUnitId);
        }

        //add listener to Interstitial
        sInstance.mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                NSDKUtils.log("e", "**************** Interstitial loaded *******************");
                sInstance.isAdMobInterstitialLoaded = true;

                if(interstitialCallback != null)
                    interstitialCallback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                NSDKUtils.log("e", "**************** Interstitial failed to load: errorCode - " + errorCode);
                sInstance.isAdMobInterstitialLoaded = false;
                try {
                    // A failed load retries after RETRY_DELAY_MS, so with no fill it keeps
                    // requesting without flooding the ad server.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadAdMobMediationInterstitial(sInstance.mInterstitialActivity);
                        }
                    }, RETRY_DELAY_MS);

                    // Callers are notified after the retry is already scheduled, so the retry runs
                    // whatever the callback does.
                    if(interstitialCallback != null)
                        interstitialCallback.onAdFailToLoaded();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                NSDKUtils.log("e", "**************** Interstitial shown.");
                if(interstitialCallback != null)
                    interstitialCallback.onAdShown();
            }

            @Override
            public void onAdLeftApplication() {
                NSDKUtils.log("e", "**************** Interstitial clicked or opens another app.");
                if(interstitialCallback != null)
                    interstitialCallback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                NSDKUtils.log("e", "**************** Interstitial closed.");
                sInstance.isAdMobInterstitialLoaded = false;
                try {
                    // The reload starts right after close so the next show finds a loaded ad; it
                    // reuses the stored activity, so that activity must still be set.
                    sInstance.mInterstitialActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadAdMobMediationInterstitial(sInstance.mInterstitialActivity);
                        }
                    });

                    if(interstitialCallback != null)
                        interstitialCallback.onAdDismissed();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Loading starts only after the listener is set, so no load event can be missed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     *Returns Interstitial Status (Loaded or Not) for Admob Ad Mediation
     */
    public boolean isInterstitialAvailable() {
        // Reads only the listener-maintained flag; showInterstitialAd also checks
        // InterstitialAd.isLoaded before showing.
        return sInstance.isAdMobInterstitialLoaded;
    }

    /**
     * Displays the Admob Interstitial
     * Increases the total ads retention counter
     */
    public void showInterstitialAd() {

        // Any of three conditions (no ad object, flag cleared, or SDK not loaded) routes to house
        // ads, and if the house interstitial is not ready, nothing is shown.
        if(sInstance.mInterstitialAd != null && sInstance.isAdMobInterstitialLoaded) {
            // Show the ad if it's ready, else fall back to house ads
            if (mInterstitialAd.isLoaded()) {
                NSDKUtils.log("e", "AdMobInterstitialManager :: showing Interstitial Ad");

                //increase the total ad retention counter
                long count = sInstance.mInterstitialActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0);
                count++;
                SharedPreferences.Editor prefsLongEditor = sInstance.mInterstitialActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit();
                prefsLongEditor.putLong("NO_OF_ADS_RETENTION", count);
                prefsLongEditor.apply();

                sInstance.mInterstitialAd.show();

            } else {
                if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                    NSDKUtils.log("e", "showHouseAds 1111");
                    NzAdMobHouseAdsManager.getInstance().showInterstitial("mInterstitial not ready");
                }
            }
        } else {
            NSDKUtils.log("e", "showInterstitialAd() :: sInstance.mInterstitial is null or isAdMobInterstitialLoaded ::" + sInstance.isAdMobInterstitialLoaded);
            if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                NSDKUtils.log("e", "showHouseAds 2222");
                NzAdMobHouseAdsManager.getInstance().showInterstitial("mInterstitial not loaded");
            }
        }
    }

    /**
     * Destroys mInterstitialAd object.
     */
    public void onDestroy() {
        // Only drops the reference; afterwards showInterstitialAd takes the house-ad branch until
        // the next load creates a new ad object.
        if(sInstance != null && sInstance.mInterstitialAd != null) {
            sInstance.mInterstitialAd = null;
        } else {
            NSDKUtils.log("e", "onDestroy() :: sInstance.mInterstitial is null");
        }
    }
}
