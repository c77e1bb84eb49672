/*
 * All state is static, and a single AdCallback handles every ad event. cacheMyAd requests a
 * MIDDLE-timing ad on the UI thread, and loaded ads are kept in nordedexAds or nordedexVideoAds,
 * which onPause, onResume, onDestroy and onBackPressed reach when non-null. A closed interstitial
 * triggers an immediate reload, while no-ad and error results retry after 30 seconds. Most
 * callbacks report an event through TdHelper.doEventPostAds, tagged with the location held by
 * InterstitialHelper or IncentVidHelper.
 */
package org.cocos2dx.cpp;

import android.os.Handler;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.AdCallback;
import in.co.cc.nsdk.ad.AdInfo;
import in.co.cc.nsdk.ad.NordedexAd;

/**
 * Static glue between the game and the Nordedex ad SDK; one callback serves both the interstitial
 * and the reward video.
 */
public class AdHelper {

    /**
     * Set by onAdLoaded; null until then, so the lifecycle methods skip it.
     */
    public static NordedexAd nordedexAds;
    /**
     * Set by onVideoLoaded; null until then, so the lifecycle methods skip it.
     */
    public static NordedexAd nordedexVideoAds;
    private static String myAdUnitId = "YOUR_AD_UNIT_ID";
    private static int preLoadingFlag = 0;
    public static void MYLOG(String msg) {
        MyConstants.MyDebug("AdHelper", msg);
    }

    /**
     * Interstitial events use InterstitialHelper.location and video events use
     * IncentVidHelper.location; only onNoAd, onError and onAdClosed start a new request.
     */
    public static AdCallback myadcallback=new AdCallback() {

        @Override
        public void onNoAd(NordedexAd arg0, AdInfo arg1) {
            // No request is sent now; delayedPreloading sends one after 30 seconds.
            delayedPreloading();
            MYLOG("onNoAd");
        }

        @Override
        public void onError(NordedexAd arg0, AdInfo arg1) {
            TdHelper.doEventPostAds("interstitial","vmax","unknown" , "error", InterstitialHelper.location);
            MYLOG("onError");
            delayedPreloading();
        }

        @Override
        public void onAdLoaded(NordedexAd arg0, AdInfo arg1) {
            // Kept so pause, resume, destroy and back presses reach this ad.
            nordedexAds=arg0;
            TdHelper.doEventPostAds("interstitial","vmax","unknown" , "cache", InterstitialHelper.location);
            MYLOG("onAdLoaded");
        }


        @Override
        public void onAdCreated(NordedexAd arg0) {
            MYLOG("onAdCreated");
        }

        @Override
        public void onAdClosed(NordedexAd arg0, AdInfo arg1) {
            MYLOG("onAdClosed");
            TdHelper.doEventPostAds("interstitial","vmax","unknown" , "close", InterstitialHelper.location);

            // Requests the next ad right away, then calls the game activity's onResume directly.
            preLoadingAds();
            AppActivity.getInstance().onResume();
        }

        @Override
        public void onAdClicked(NordedexAd arg0, AdInfo arg1) {
            TdHelper.doEventPostAds("interstitial","vmax","unknown" , "click", InterstitialHelper.location);
            MYLOG("onAdClicked");
        }

        @Override
        public void onNoVideo(NordedexAd arg0, AdInfo arg1) {
            // Unlike onNoAd, this schedules no retry and reports no event.
            MYLOG("onNoVideo");
        }

        @Override
        public void onRewardVideoCompleted(NordedexAd arg0, AdInfo arg1) {
            AppActivity.LogEventsWithEventParam("CBJR","Video Played","");
            AppActivity.LogEventsWithEventParam("TELLALIN","VideoEvent","Played");
            // The reward is granted only on this callback, after which the event is logged and
            // IncentVidHelper.updateVidIndex is called.
            AppActivity.onIncentVideoPlayed();

            AppActivity.LogEventsWithEvent("VID_REWARDED_VMAX");
            TdHelper.doEventPostAds("video","none","vmax" ,"complete", IncentVidHelper.location);
            IncentVidHelper.updateVidIndex();
            MYLOG("onRewardVideoCompleted");
        }

        @Override
        public void onVideoClicked(NordedexAd arg0, AdInfo arg1) {

            TdHelper.doEventPostAds("video","none","vmax" ,"click", IncentVidHelper.location);
            MYLOG("onVideoClicked");
        }

        @Override
        public void onVideoClosed(NordedexAd arg0, AdInfo arg1) {
            TdHelper.doEventPostAds("video","none","vmax" , "close", IncentVidHelper.location);
            MYLOG("onVideoClosed");

        }

        @Override
        public void onVideoCreated(NordedexAd arg0) {
            TdHelper.doEventPostAds("video","none","vmax" , "videocreated", IncentVidHelper.location);
            MYLOG("onVideoCreated");
        }

        @Override
        public void onVideoError(NordedexAd arg0, AdInfo arg1) {
            TdHelper.doEventPostAds("video","none","vmax" , "error", IncentVidHelper.location);
            MYLOG("onVideoError");
        }

        @Override
        public void onVideoLoaded(NordedexAd arg0, AdInfo arg1) {
            nordedexVideoAds=arg0;
            TdHelper.doEventPostAds("video","none","vmax" ,"cached", IncentVidHelper.location);
            MYLOG("onVideoLoaded");
        }

        @Override
        public void onRewardVideoInterrupted(NordedexAd arg0, AdInfo arg1) {

            // Reported as skipped; no reward is given because onIncentVideoPlayed runs only in
            // onRewardVideoCompleted.
            TdHelper.doEventPostAds("video","none","vmax" , "skipped", IncentVidHelper.location);
            MYLOG("onRewardVideoInterrupted");
        }

        @Override
        public void onRewardVideoPlaybackError(NordedexAd arg0, AdInfo arg1) {
            MYLOG("onRewardVideoPlaybackError");
            TdHelper.doEventPostAds("video","none","vmax" ,"playbackerror", IncentVidHelper.location);
        }


        @Override
        public void onVideoView(NordedexAd arg0, AdInfo arg1) {
            MYLOG("onVideoView");
            TdHelper.doEventPostAds("video","none","vmax" , "start", IncentVidHelper.location);
        }

    };

    /**
     * The callbacks read InterstitialHelper.location and IncentVidHelper.location, not this field.
     */
    public static String location = "start";

    private static long lastTimeAdShown = 0;
    private static long lastTimeAdFail = System.currentTimeMillis();
    static void finish() {

    }

    /**
     * Posts cacheMyAd to the UI thread, so the request runs there whatever thread calls this.
     */
    static void preLoadingAds(){
        preLoadingFlag = 1;

        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheMyAd();
            }
        });

    }
    static void cacheMyAd()
    {
        // Results of this request arrive in myadcallback.
        NAZARASDK.Ad.showAd(AppActivity.getInstance(), NordedexAd.AdTiming.MIDDLE, myadcallback, null);
    }
    /**
     * Meant to be called from the activity's matching lifecycle method; each held ad gets it only
     * if non-null.
     */
    static void onPause(){
        if(nordedexAds!=null)
            nordedexAds.onPause();
        if(nordedexVideoAds!=null)
            nordedexVideoAds.onPause();
    }

    static void onResume(){
        if(nordedexAds!=null)
            nordedexAds.onResume();
        if(nordedexVideoAds!=null)
            nordedexVideoAds.onResume();
    }

    static void onDestroy(){
        if(nordedexAds!=null)
            nordedexAds.onDestroy();
        if(nordedexVideoAds!=null)
            nordedexVideoAds.onDestroy();
    }

    /**
     * The Handler is created inside runOnUiThread so it binds to the main looper; after 30 * 1000
     * ms, that is 30 seconds, preLoadingAds sends a new request. Each failure schedules its own
     * retry.
     */
    static void delayedPreloading() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        preLoadingAds();

                    }
                }, 30 * 1000);

            }

        });
    }

    /**
     * Passes the back press to each held ad; nothing here reports whether an ad consumed it.
     */
    public static void onBackPressed() {
        if(nordedexAds!=null)
            nordedexAds.onBackPressed();
        if(nordedexVideoAds!=null)
            nordedexVideoAds.onBackPressed();
    }
}
