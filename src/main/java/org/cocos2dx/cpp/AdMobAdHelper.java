/*
 * Manages one AdMob interstitial when MyConstants.IS_ADMOB_INT_ON() is true. init replaces the
 * static instance and, when that switch is on, creates the InterstitialAd, attaches the listener
 * and starts the first load. cache, showInterstitial and isReady all go through that instance, so
 * init must run first. The listener keeps the static isAdLoaded flag in step with load, failure
 * and close, loads again after each close, and reports events through TdHelper.doEventPostAds.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdHelper {
    public static AdMobAdHelper sInstance;    

    public static void MYLOG(String msg) {
        MyConstants.MyDebug("AdMobAdHelper", msg);
    }

    /**
     * True only between onAdLoaded and the next close or failed load; init sets it back to false.
     */
    public static boolean isAdLoaded=false;

    public static void init(Activity paramActivity)
    {
        isAdLoaded=false;
        sInstance = new AdMobAdHelper();
        if(MyConstants.IS_ADMOB_INT_ON())
            sInstance.setupAdMob(paramActivity);

    }

    InterstitialAd		mInterstitialAd;
    private String		TAG	= AdMobAdHelper.class.getSimpleName();
    /**
     * onAdOpened is reported as a click event, and a failed load is not retried here.
     */
    private AdListener	mAdListener	= new AdListener() {
        @Override
        public void onAdClosed() {
            MYLOG("AdMob onAdClosed");
            isAdLoaded=false;
            // Loads again after each close so the next showInterstitial has an ad.
            cache();
            TdHelper.doEventPostAds("interstitial","none","admob" ,"close", InterstitialHelper.location);
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            MYLOG("AdMob onAdFailedToLoad");
            isAdLoaded=false;
            TdHelper.doEventPostAds("interstitial","none","admob" ,"error", InterstitialHelper.location);
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            MYLOG("AdMob onAdLeftApplication");
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            MYLOG("AdMob onAdOpened");
            TdHelper.doEventPostAds("interstitial","none","admob" ,"click", InterstitialHelper.location);
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            MYLOG("AdMob onAdLoaded");
            isAdLoaded=true;
            TdHelper.doEventPostAds("interstitial","none","admob" ,"cache", InterstitialHelper.location);
            super.onAdLoaded();
        }



    };
    boolean				isAdReady	= false;

    /**
     * The listener is attached before loadAd is called, so it hears the first load's callbacks.
     */
    private void setupAdMob(Activity paramActivity) {
        sInstance.mInterstitialAd = new InterstitialAd(paramActivity);
        sInstance.mInterstitialAd.setAdUnitId(MyConstants.GET_ADMOB_INT_ID());
        sInstance.mInterstitialAd.setAdListener(sInstance.mAdListener);
        sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Needs init to have run with AdMob on, since only then is mInterstitialAd created.
     */
    public static void cache() {
        sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * The show call is posted to the UI thread and does not check isAdLoaded, so callers can use
     * isReady first.
     */
    public static void showInterstitial() {
        if(MyConstants.IS_ADMOB_INT_ON()) {

            AppActivity.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    sInstance.mInterstitialAd.show();
                }
            });
        }
    }

    public static boolean isReady() {
        // The switch is checked first, so with AdMob off this returns false before the flag is
        // read.
        return MyConstants.IS_ADMOB_INT_ON() && sInstance.isAdLoaded;
    }
}
