/*
 * Adapts the TellalinAds SDK to AdMob's custom-event interstitial interface. A request reads
 * credentials from the server-parameter JSON, configures TellalinAds, passes on the user's consent
 * and caches a non-rewarded video; if video caching fails, the video failure callback caches an
 * interstitial instead. Callbacks from both ad kinds post load, open and close results to the
 * AdMob listener on the main thread and record the cached kind in isAdAvailable, which
 * showInterstitial reads to pick what to show. Each step sends a funnel event through logEvent,
 * built from this instance's timing fields and NSDKAdMob.AdMobMediation's static counters.
 */
package com.google.ads.mediation.tellalin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.tellalin.TellalinAds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance is set as the delegate for both the interstitial and the video ad kinds, so
 * callbacks from either kind arrive here.
 */
public class TellalinCustomInterstitial implements CustomEventInterstitial, TellalinAds.Interstitial.InterstitialDelegate, TellalinAds.VideoAd.VideoAdDelegate {
    private final String TAG = "TellalinAdMobWrapperInter";
    /**
     * Stays null until a request passes the credential check; every callback that posts to it
     * checks for null first, so earlier callbacks only log and update state.
     */
    private CustomEventInterstitialListener interstitialListener = null;
    // 0: nothing cached, 1: video cached, 2: interstitial cached
    private int isAdAvailable = 0;
    /**
     * These defaults stay in effect when the server parameter is empty, and the
     * optString/optBoolean calls fall back to the same values when a key is missing.
     */
    private String screenName = "Default";
    private String appId = "";
    private String secKey = "";
    private String thirdPartyUserid = "12345";
    private boolean isDebug = true;
    /**
     * Set only by a request that passes the credential check; showInterstitial uses it for the
     * consent lookup.
     */
    private Context context;
    /**
     * requestTime is stamped when "requested" is logged, and every later action measures its
     * elapsed milliseconds from it.
     */
    long elapsedTime = 0,requestTime = 0;
    private String action_time = null;
    /**
     * showTime is stamped on "show_interstitial"; adDuration is computed on "closed" and reset to
     * 0 at the end of every logEvent call.
     */
    long showTime = 0,adDuration=0;

    /**
     * One map reused by every logEvent call; it is cleared first and then copied before sending.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * The lifecycle hooks do nothing here.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestInterstitialAd(final Context context, CustomEventInterstitialListener interstitialListener, String serverParameter, MediationAdRequest request, final Bundle bundle) {
        try {
            // The loaded network name is reset at the start of every request. A later load
            // callback sets it back to "tellalin".
            com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
            // Incremented on every request, including ones that fail, and reported as
            // admob_priority in every later event.
            NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial++;

            // An empty parameter skips parsing, so the current field values are kept.
            if (!TextUtils.isEmpty(serverParameter)) {
                // Text that is not valid JSON throws here before any field is assigned; the catch
                // logs and execution then continues to the credential check.
                JSONObject jsonObject = new JSONObject(serverParameter);
                // Each string is trimmed, so an id made only of spaces becomes empty and fails the
                // check below.
                this.screenName = jsonObject.optString("TELLALIN_SCREEN_NAME", "Default").trim();
                this.appId = jsonObject.optString("TELLALIN_APP_ID", "").trim();
                this.secKey = jsonObject.optString("TELLALIN_SEC_KEY", "").trim();
                this.thirdPartyUserid = jsonObject.optString("TELLALIN_THIRD_PARTY_USERID", "12345").trim();
                // Gates the debug log lines guarded by isDebug and is also passed to
                // TellalinAds.Debugging.shouldDebug.
                this.isDebug = jsonObject.optBoolean("TELLALIN_DEBUG", true);
            }
        } catch (Throwable e) {
            if (this.isDebug) NSDKUtils.log("e", "TellalinCustomInterstitial :: " + "Failed to parse server parameters: " + serverParameter);
            logEvent("fail to initialize",null);
        }
        // Both the app id and the key must be non-empty. Otherwise the request fails at once.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secKey)) {
            if (this.isDebug) NSDKUtils.log("e", "TellalinCustomInterstitial :: " + "Request Interstitial from wrapper");
            // The listener is stored only on this path; the failure branch calls the parameter
            // directly.
            this.interstitialListener = interstitialListener;
            logEvent("requested",null);

            // The context must be an Activity; any other Context throws ClassCastException here,
            // outside the try block.
            TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);
            TellalinAds.setThirdPartyUserId(thirdPartyUserid);
            TellalinAds.Debugging.shouldDebug(context, isDebug);

            // Both delegates are set before caching starts, because a video failure leads to an
            // interstitial cache whose callbacks must also reach this instance.
            TellalinAds.Interstitial.setDelegate(this);

            TellalinAds.VideoAd.setDelegate(this);

            this.context = context;

            ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();

            // NON_PERSONALIZED maps to GDPR applicable with no consent and PERSONALIZED to
            // applicable with consent; any other status sets nothing and leaves TellalinAds'
            // existing consent setting in place.
            if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
                consentInfo.setGDPRApplicable(true);
                consentInfo.setGDPRConsentAvailable(false);
                TellalinAds.setDataAccessConsent(consentInfo);
            } else if (ConsentStatus.PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
                consentInfo.setGDPRApplicable(true);
                consentInfo.setGDPRConsentAvailable(true);
                TellalinAds.setDataAccessConsent(consentInfo);
            }
            // Success arrives in videoAdCachingCompleted (state 1); failure arrives in
            // videoAdCachingFailed, which starts the interstitial cache.
            TellalinAds.VideoAd.cacheNonRewarded(screenName);
        } else {
            if (this.isDebug) NSDKUtils.log("e", "TellalinCustomInterstitial :: " + "Invalid details. Abort request");
            logEvent("fail to initialize",null);
            // This failure is reported synchronously, before this method returns.
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    /**
     * Consent is read and applied again at show time with the same mapping as the request, then
     * the video delegate is set again before showing.
     */
    @Override
    public void showInterstitial() {
        if (this.isDebug)
            NSDKUtils.log("e", "TellalinCustomInterstitial :: " + "Show Interstitial from wrapper");
        TellalinAds.VideoAd.setDelegate(this);
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();

        if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(consentInfo);
        } else if (ConsentStatus.PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(consentInfo);
        }
        // Only state 1 shows the video; 2 and also 0 go to the interstitial call.
        if (this.isAdAvailable == 1) {
            // This event stamps showTime, which the later "closed" event uses for ad_time.
            logEvent("show_interstitial","video");
            TellalinAds.VideoAd.showNonRewarded(this.screenName);
        } else {
            logEvent("show_interstitial","interstitial");
            TellalinAds.Interstitial.showNonRewarded(this.screenName);
        }
    }


    /**
     * The listener call is posted to the main looper, while isAdAvailable is set to 2 at once on
     * the calling thread, before the posted runnable runs.
     */
    @Override
    public void interstitialCachingCompleted(String s, boolean b, double v) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial cached");
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Marks the shared loaded-network slot that the request cleared.
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = "tellalin";
                    logEvent("loaded",null);
                    interstitialListener.onAdLoaded();
                }
            });
        }
        this.isAdAvailable = 2;

    }

    /**
     * The interstitial is the fallback after a failed video cache, so this failure ends the
     * request and is reported to AdMob as no fill.
     */
    @Override
    public void interstitialCachingFailed(String s, boolean b, final String error) {

        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial caching failed " + error);
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
                    logEvent("fail to load",error);
                    interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
        this.isAdAvailable = 0;
    }

    @Override
    public void interstitialDisplayed(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial displayed");
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("started",null);
                    interstitialListener.onAdOpened();
                }
            });
        }
    }

    /**
     * Reported to AdMob as onAdClosed, not as a load error; the error text reaches only the funnel
     * event. The state resets to 0.
     */
    @Override
    public void interstitialFailedToShow(String s, boolean b,final String error) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial failed to show " + error);
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("render_fail","interstitialFailedToShow "+error);
                    interstitialListener.onAdClosed();
                }
            });
        }
        this.isAdAvailable = 0;
    }

    /**
     * Resetting to 0 means a later show without a fresh load takes the interstitial branch.
     */
    @Override
    public void interstitialClosed(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial closed");
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("closed",null);
                    interstitialListener.onAdClosed();
                }
            });
        }
        this.isAdAvailable = 0;
    }

    /**
     * No listener call: only the state reset and a funnel event.
     */
    @Override
    public void interstitialSkipped(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial skipped");
        this.isAdAvailable = 0;
        logEvent("skipped",null);
    }

    /**
     * Only logged; the listener is not called.
     */
    @Override
    public void interstitialCompleted(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Interstitial completed");
        logEvent("completed",null);
    }

    /**
     * Logging "gratify" also clears the shared SPOT_NAME inside logEvent.
     */
    @Override
    public void interstitialGratified(String s, boolean b, double v) {
        logEvent("gratify",null);
    }

    /**
     * Same flow as the interstitial cache callback, but records state 1 so showInterstitial picks
     * the video.
     */
    @Override
    public void videoAdCachingCompleted(String s, boolean b, double v) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Video caching completed");
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = "tellalin";
                    logEvent("loaded",null);
                    interstitialListener.onAdLoaded();
                }
            });
        }
        this.isAdAvailable = 1;
    }

    /**
     * The listener is not told here, so the AdMob request stays pending while an interstitial is
     * cached for the screen name this callback supplies. The loaded-network slot is cleared
     * directly on the calling thread, not posted.
     */
    @Override
    public void videoAdCachingFailed(String s, boolean b, final String error) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Video caching failed " + error);
        NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
        logEvent("fail to load",error);
        TellalinAds.Interstitial.cacheNonRewarded(s);
    }

    /**
     * Maps to onAdOpened, like the interstitial version.
     */
    @Override
    public void videoAdDisplayed(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Video displayed");
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("started",null);
                    interstitialListener.onAdOpened();
                }
            });
        }
    }

    /**
     * Reported to AdMob as onAdClosed with the same event text as the interstitial version; the
     * state resets to 0.
     */
    @Override
    public void videoAdFailedToShow(String s, boolean b, final String error) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "ideo failed to show " + error);
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("render_fail","interstitialFailedToShow "+error);
                    interstitialListener.onAdClosed();
                }
            });
        }
        this.isAdAvailable = 0;
    }

    /**
     * Ends the shown video: the close is posted to the listener and the state resets to 0.
     */
    @Override
    public void videoAdClosed(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Video closed");
        if (this.interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("closed",null);
                    interstitialListener.onAdClosed();
                }
            });
        }
        this.isAdAvailable = 0;
    }

    /**
     * No listener call: only the state reset and a funnel event.
     */
    @Override
    public void videoAdSkipped(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Video skipped");
        this.isAdAvailable = 0;
        logEvent("skipped",null);
    }

    @Override
    public void videoAdCompleted(String s, boolean b) {
        if (this.isDebug) NSDKUtils.log("i", "TellalinCustomInterstitial :: " + "Video completed");
        logEvent("completed",null);
    }

    /**
     * This log line is not gated by isDebug, unlike most of the others.
     */
    @Override
    public void videoAdGratified(String s, boolean b, double v) {
        NSDKUtils.log("e", "TellalinCustomInterstitial :: " + ":: videoAdGratified");
        logEvent("gratify",null);
    }

    /**
     * Only a funnel event is sent; the listener gets no click call.
     */
    @Override
    public void interstitialClicked(String s, boolean b) {
        NSDKUtils.log("e","TellalinCustomInterstitial :: "+ ":: interstitialClicked");
        logEvent("clicked",null);
    }

    @Override
    public void videoAdClicked(String s, boolean b) {
        NSDKUtils.log("e", "TellalinCustomInterstitial :: " + ":: videoAdClicked");
        logEvent("clicked",null);
    }

    /**
     * Synchronized on this instance because the callbacks and the posted runnables can call it
     * from different threads while it writes params and the timing fields.
     */
    private synchronized void logEvent(final String action, final String errorMsg) {

        if(params.size()>0){
            params.clear();
        }
        params.put("ad_network", "tellalin");
        params.put("ad_type", "interstitial");

        params.put("action", action);


        action_time = null;
        // "requested" measures whole seconds since admob_init_time, e.g. init at 1,000,000 ms and
        // request at 1,004,500 ms gives 4500/1000 = "4". Other actions measure from requestTime;
        // before any "requested" event it is 0, so the value is the current epoch time in seconds.
        if(action.equalsIgnoreCase("requested")){
            requestTime = System.currentTimeMillis();
            action_time = ""+((requestTime-NSDKAdMob.AdMobMediation.admob_init_time)/1000);

        }else{
            elapsedTime = (System.currentTimeMillis()-requestTime);
            action_time = ""+(elapsedTime/1000);
        }

        if(action_time!=null && !action_time.isEmpty()){
            params.put("action_time", action_time);
        }
        // The show stamp is taken after action_time, so this event still reports time since the
        // request.
        if(action.equalsIgnoreCase("show_interstitial")){
            showTime = System.currentTimeMillis();
        }
        // Whole seconds from show to close, e.g. show at 10,000 ms and close at 25,900 ms gives
        // 15.
        if(action.equalsIgnoreCase("closed")){
            adDuration = ((System.currentTimeMillis()-showTime)/1000);
            params.put("ad_time", adDuration+"");
        }
        // Null and empty messages both leave error_msg out.
        if(errorMsg!=null && !errorMsg.isEmpty()){
            params.put("error_msg", errorMsg);
        }

        params.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial+"");

        // Load-phase actions report the current spot index; all other actions add spot_name and
        // report the index minus one, e.g. an index of 3 gives "3" for "loaded" and "2" for
        // "clicked".
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            params.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_interstitial+"");
            NSDKUtils.log("e","NETWORK_TAG - tellalin, ad_type: interstitial, action: "+action+", aTime: "+action_time+", eMsg: "+errorMsg+", sIndex: "+NSDKAdMob.AdMobMediation.spot_index_interstitial+", adTime: "+adDuration);
        } else {
            params.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            params.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1) + "");
            NSDKUtils.log("e","NETWORK_TAG - tellalin, ad_type: interstitial, action: "+action+", aTime: "+action_time+", eMsg: "+errorMsg+", sIndex: "+(NSDKAdMob.AdMobMediation.spot_index_interstitial - 1)+", adTime: "+adDuration);
            // After "closed" or "gratify" the shared SPOT_NAME is null, and so is the spot_name of
            // later non-load events until other code sets it again.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                NSDKAdMob.AdMobMediation.SPOT_NAME =null;
            }
        }
        // The copy gives the sending thread a snapshot that the next call's clear cannot change.
        final HashMap<String, String> eventParams = new HashMap<>(params);
        // A new thread per event keeps logFunnelEvent off the caller's thread, which for the
        // posted callbacks is the main thread.
        Thread funnel_thread = new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(eventParams);
            }
        };
        funnel_thread.start();
        // Reset after the log lines, so only a "closed" event shows a nonzero adTime.
        adDuration=0;
    }
}
