/*
 * Adapts a ZaprVideoAd to the Google Mobile Ads rewarded-video mediation interface. initialize
 * starts the Zapr SDK only while AdTracker's shared flag is unset. It then builds and configures a
 * new ZaprVideoAd with an event listener and reports success to the mediation listener at once.
 * loadAd and showVideo drive that ad object. Its callbacks record AdTracker events and relay to
 * the mediation listener, most of them through runOnUiThread on the context given to initialize.
 * The isZaprAdFinished flag, set between the video finishing and the player closing, decides
 * whether a reward is sent.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zaprSdkBase.Zapr;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.DebugConfig;

/**
 * Rewarded-video mediation adapter for Zapr. Unlike the Tellalin adapter, initialization reports
 * success right away, and isInitialized reflects whether an ad is loaded.
 */
public class AdapterVidZapr implements MediationRewardedVideoAdAdapter {

    /* The Zapr video ad server the bid requests go to. */
    public static String ZAPR_AD_SERVER_URL = "https://adserver.example/api";

    /**
     * Built anew on each initialize and null before that; loadAd, showVideo, isInitialized and
     * onDestroy all check it for null.
     */
    ZaprVideoAd mZaprVideoAd;

    public Context getMy_context() {
        return my_context;
    }

    /**
     * The Context from initialize; each runOnUiThread relay casts it to Activity, so it must be
     * one.
     */
    private Context my_context;

    // This method is used for logging
    private void MYLOG(String text) {
        if (DebugConfig.logEnabled) {
            Log.e(this.getClass().getCanonicalName(), text);
        }
    }

    MediationRewardedVideoAdListener mediationRewardedVideoAdListener;

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String s, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle bundle, Bundle bundle1) {
        MYLOG("initialize");
        my_context = context;
        isAdLoaded = false;
        this.mediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        AdTracker.getInstance().track("video", "zapr", "init", "");
        String parameter = bundle.getString("parameter");

        // Start Zapr only once
        if (!AdTracker.getInstance().isZaprInitialized()) {
            // The flag lives in AdTracker and is shared by all instances, so later initialize
            // calls skip the SDK start and only build a new ad object.
            Zapr.setRequestForPermissionsEnabled(false);
            Zapr.start(AppActivity.getInstance());
            AdTracker.getInstance().setZaprInitialized(true);
        }

        // The ad is bound to AppActivity's instance rather than the passed context, while
        // callbacks are posted through the passed context.
        mZaprVideoAd = new ZaprVideoAd(AppActivity.getInstance());
        mZaprVideoAd.setTestModeEnabled(false);
        mZaprVideoAd.setPreCachingEnabled(true);
        mZaprVideoAd.setRequestForPermissionsEnabled(false);
        mZaprVideoAd.setZaprVideoAdEventListener(new ZaprVideoAdEventListener() {
            @Override
            public void onVideoAdError(int errorCode, String errorMessage) {
                isAdLoaded = false;
                AdTracker.getInstance().track("video", "zapr", "error", ""+errorMessage);
                // The SDK error code is not forwarded, and the mediation layer always receives 0.
                // This relay runs on the callback's own thread rather than through runOnUiThread.
                AdapterVidZapr.this.mediationRewardedVideoAdListener.onAdFailedToLoad(AdapterVidZapr.this, 0);
                MYLOG("onVideoAdError=>" + errorMessage);
            }

            @Override
            public void onAdReady(com.zalteza.zapr.videosdk.net.VideoAdResponse zaprAdResponse, String errorMsg) {
                isAdLoaded = true;
                AdTracker.getInstance().track("video", "zapr", "cache", "");
                MYLOG("onAdReady");
                ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdapterVidZapr.this.mediationRewardedVideoAdListener.onAdLoaded(AdapterVidZapr.this);
                    }
                });


            }

            @Override
            public void onVideoAdStarted() {
                AdTracker.getInstance().track("video", "zapr", "start", "");
                MYLOG("onVideoAdStarted");
                // Resetting here keeps a finish flag left by an earlier playback from granting a
                // reward for this one.
                isZaprAdFinished = false;
                ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdapterVidZapr.this.mediationRewardedVideoAdListener.onAdOpened(AdapterVidZapr.this);
                    }
                });
            }

            @Override
            public void onVideoAdClicked() {
                MYLOG("onVideoAdClicked");
                AdTracker.getInstance().track("video", "zapr", "click", "");
                ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdapterVidZapr.this.mediationRewardedVideoAdListener.onAdClicked(AdapterVidZapr.this);
                    }
                });
            }

            @Override
            public void onVideoAdFinished() {
                MYLOG("onVideoAdFinished");
                AdTracker.getInstance().track("video", "zapr", "end", "");
                // Only marks completion; the reward itself is sent when the player closes.
                isZaprAdFinished = true;
                isAdLoaded = false;
            }

            @Override
            public void onVideoPlayerClosed() {
                MYLOG("onVideoPlayerClosed=>"+ isZaprAdFinished);
                MYLOG("Zapr:onVideoPlayerClosed");
                isAdLoaded = false;
                // Started, finished, then closed gives onRewarded followed by onAdClosed. Closed
                // without finishing gives only onAdClosed. Both are handed to runOnUiThread in
                // this order, so the reward always precedes the close.
                if (isZaprAdFinished) {
                    ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdapterVidZapr.this.mediationRewardedVideoAdListener.onRewarded(AdapterVidZapr.this,null);
                        }
                    });
                    AdTracker.getInstance().track("video", "zapr", "rewarded", "");
                }
                ((Activity) getMy_context()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdapterVidZapr.this.mediationRewardedVideoAdListener.onAdClosed(AdapterVidZapr.this);
                    }
                });
                AdTracker.getInstance().track("video", "zapr", "close", "");

                // Cleared so that a later close without a new finish grants nothing.
                isZaprAdFinished = false;

            }
        });

        // The server parameter string is used unchanged as the ad unit id.
        mZaprVideoAd.setAdUnitId(parameter);
        mZaprVideoAd.setAdServerUrl(ZAPR_AD_SERVER_URL);
        mZaprVideoAd.setMaxDuration(300);
        mZaprVideoAd.setMinDuration(5);

        // Success is reported synchronously, before any ad is loaded; load results come later
        // through onAdReady or onVideoAdError.
        this.mediationRewardedVideoAdListener.onInitializationSucceeded(AdapterVidZapr.this);
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle bundle1) {
        MYLOG("loadAd");
        isAdLoaded = false;
        // A null ad means initialize has not run, and the request is then dropped with no
        // mediation callback.
        if (mZaprVideoAd != null) {
            AdTracker.getInstance().track("video", "zapr", "request", "");
            mZaprVideoAd.loadAd();
        }

    }

    @Override
    public void showVideo() {
        MYLOG("showVideo");
        // The show event is tracked even when no ad object exists and nothing is shown.
        AdTracker.getInstance().track("video", "zapr", "show", "");
        if (mZaprVideoAd != null) {
            mZaprVideoAd.showVideoAd();
        }
    }

    @Override
    public boolean isInitialized() {
        MYLOG("isInitialized");
        // initialize builds the video ad before it reports success.
        return mZaprVideoAd != null;
    }

    @Override
    public void onDestroy() {
        MYLOG("onDestroy");
        // The reference is not cleared after destroy, so isInitialized still returns true
        // afterwards.
        if (mZaprVideoAd != null)
            mZaprVideoAd.destroy();
    }

    @Override
    public void onPause() {
        // Nothing is forwarded to the SDK on pause or resume; both only write a log line.
        MYLOG("onPause");
    }

    @Override
    public void onResume() {
        MYLOG("onResume");
    }
    /**
     * Set by onVideoAdFinished, read and then cleared by onVideoPlayerClosed, and cleared again by
     * onVideoAdStarted.
     */
    boolean isZaprAdFinished = false;
    private boolean isAdLoaded = false;
}
