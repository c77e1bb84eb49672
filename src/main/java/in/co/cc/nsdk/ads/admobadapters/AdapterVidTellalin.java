/*
 * Adapts the AdManager and TellalinManager video calls to the Google Mobile Ads rewarded-video
 * mediation interface. initialize registers an AdEventListener with the AdManager singleton and
 * starts the SDK only if AdTracker's shared started flag is still unset. The listener's
 * onInitialized callback builds the video AdConfig and reports success or failure. loadAd and
 * showVideo then pass that config to TellalinManager. Later SDK events come back through the same
 * listener, which records each one in AdTracker and relays it to the stored mediation listener.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.TellalinManager;
import com.app.pokktsdk.enums.AdFormat;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import in.co.cc.nsdk.ads.AdTracker;
import in.co.cc.nsdk.ads.AdEventListener;
import in.co.cc.nsdk.ads.AdManager;

import org.cocos2dx.cpp.DebugConfig;

/**
 * Rewarded-video mediation adapter that forwards the AdManager Tellalin events to the mediation
 * listener. isTellalinInitialized is set only by a successful onInitialized callback, so loadAd does
 * nothing until that callback has arrived.
 */
public class AdapterVidTellalin implements MediationRewardedVideoAdAdapter {
    boolean isTellalinInitialized = false;
    boolean isAdLoaded = false;

    // This method is used for logging
    private void MYLOG(String text) {
        if (DebugConfig.logEnabled) {
            Log.e(this.getClass().getCanonicalName(), text);
        }
    }

    private TellalinConfig tellalinConfig;
    /**
     * Null until a successful onInitialized builds it; both cacheAd and showAd receive this same
     * object.
     */
    private AdConfig videoAdConfig;
    /**
     * The Activity from initialize, handed to TellalinManager when caching and showing.
     */
    private Activity mContext;
    MediationRewardedVideoAdListener mediationRewardedVideoAdListener;
    private AdEventListener adEventListener;

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String s, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle bundle, Bundle bundle1) {
        MYLOG("initialize");
        // The mediation layer must pass an Activity here; any other Context makes this cast throw
        // ClassCastException.
        mContext = (Activity) context;
        isAdLoaded = false;
        AdTracker.getInstance().track("video", "tellalin", "init", "");
        String parameter = bundle.getString("parameter");

        // Reset on every initialize, so a re-initialized adapter waits for a fresh onInitialized
        // before loadAd requests anything.
        isTellalinInitialized = false;
        // Stored before the listener is registered and the SDK started, because every callback
        // reads this field at the moment it fires.
        this.mediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        // A new listener is added on every initialize call and the last one is removed in
        // onDestroy. Each one refers back to this adapter instance, so every registered adapter
        // receives the same AdManager events.
        AdManager.getInstance().addListener(adEventListener = new AdEventListener() {

            public void onAdRequested() {
                MYLOG("onAdRequested");
            }

            @Override
            public void onAdLoaded() {
                AdTracker.getInstance().track("video", "tellalin", "cache", "");
                MYLOG("onAdLoaded");
                isAdLoaded = true;
                AdapterVidTellalin.this.mediationRewardedVideoAdListener.onAdLoaded(AdapterVidTellalin.this);
            }

            @Override
            public void onError(String message) {
                AdTracker.getInstance().track("video", "tellalin", "error", "" + message);
                MYLOG("onError");
                // Every SDK error becomes a load failure with error code 0; the message text
                // reaches only the tracker.
                AdapterVidTellalin.this.mediationRewardedVideoAdListener.onAdFailedToLoad(AdapterVidTellalin.this, 0);
            }

            @Override
            public void onAdShown() {
                MYLOG("onAdShown");
                AdTracker.getInstance().track("video", "tellalin", "show", "");
                AdapterVidTellalin.this.mediationRewardedVideoAdListener.onAdOpened(AdapterVidTellalin.this);
            }

            public void onAdClicked() {
                MYLOG("onAdClicked");
                AdTracker.getInstance().track("video", "tellalin", "click", "");
                AdapterVidTellalin.this.mediationRewardedVideoAdListener.onAdClicked(AdapterVidTellalin.this);
            }

            @Override
            public void onAdClosed() {
                MYLOG("onAdClosed");
                AdTracker.getInstance().track("video", "tellalin", "close", "");
                AdapterVidTellalin.this.mediationRewardedVideoAdListener.onAdClosed(AdapterVidTellalin.this);
            }

            @Override
            public void onAdRewarded() {
                MYLOG("onAdRewarded");
                AdTracker.getInstance().track("video", "tellalin", "rewarded", "");
                // The reward is relayed with a null reward item, so no amount or type is passed
                // on.
                AdapterVidTellalin.this.mediationRewardedVideoAdListener.onRewarded(AdapterVidTellalin.this, null);
            }

            @Override
            public void onCustomEvent(String eventinfo, String eventinfodescr) {

            }

            @Override
            public void onInitialized(boolean success, String message) {
                // This method called just after AdManager has been initialized.
                MYLOG("onInitialized=>" + success + "," + message);
                if (success) {
                    AdTracker.getInstance().track("video", "tellalin", "initsuccess", "");
                    isTellalinInitialized = true;
                    // if success then set ad configuration for video.
                    videoAdConfig = new AdConfig("screen", true);
                    videoAdConfig.setShouldAllowSkip(false);
                    videoAdConfig.setDefaultSkipTime(10);
                    videoAdConfig.setBackButtonDisabled(true);
                    videoAdConfig.setAdFormat(AdFormat.VIDEO);
                    AdapterVidTellalin.this.mediationRewardedVideoAdListener.onInitializationSucceeded(AdapterVidTellalin.this);
                } else {
                    // On failure isTellalinInitialized stays false, so later loadAd calls request
                    // nothing.
                    AdapterVidTellalin.this.mediationRewardedVideoAdListener.onInitializationFailed(AdapterVidTellalin.this, 0);
                    // The failure is reported to the mediation listener first and tracked
                    // afterwards, with the SDK message attached only to the tracker event.
                    AdTracker.getInstance().track("video", "tellalin", "initfailed", "" + message);
                }
            }
        });


        // Initialize Tellalin only once
        if (!AdTracker.getInstance().isTellalinStarted()) {
            // The parameter is split on commas into the id array; for example, "a,b" gives {"a",
            // "b"}.
            AdManager.getInstance().init((Activity) context, parameter.split(","), false);
            // The flag is set right after init returns, whatever onInitialized later reports, so
            // later initialize calls never start the SDK again.
            AdTracker.getInstance().setTellalinStarted(true);
        }

        isAdLoaded = false;
    }

    /**
     * Load the fullscreen ad
     */
    private void loadInterstitial() {
        if (isTellalinInitialized) {
            AdTracker.getInstance().track("video", "tellalin", "request", "");
            // pass the Tellalin video ad config
            TellalinManager.cacheAd(mContext, videoAdConfig);
        }

        isAdLoaded = false;
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle bundle1) {
        MYLOG("loadAd");
        isAdLoaded = false;
        // Before a successful onInitialized this requests nothing and no mediation callback
        // follows; after it, the result arrives through the listener's onAdLoaded or onError.
        if (isTellalinInitialized) {
            AdTracker.getInstance().track("video", "tellalin", "request", "");
            // pass the Tellalin video ad config
            TellalinManager.cacheAd(mContext, videoAdConfig);
        }
    }

    @Override
    public void showVideo() {
        MYLOG("showVideo");
        // Shows using the same config that loadAd cached with; open, click, reward and close then
        // return through the listener.
        TellalinManager.showAd(mContext, videoAdConfig);
    }

    @Override
    public boolean isInitialized() {
        MYLOG("isInitialized");
        // Stays false both before the callback arrives and after a failed init.
        return isTellalinInitialized;
    }

    @Override
    public void onDestroy() {
        MYLOG("onDestroy");
        // After removal, AdManager events no longer reach this adapter's mediation listener
        // through that listener object.
        AdManager.getInstance().removeListener(adEventListener);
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
}
