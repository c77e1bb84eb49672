/*
 * Adapts StartApp banner and interstitial ads to Google Mobile Ads custom-event mediation. For
 * banners, requestBannerAd turns the request's keywords and location into AdPreferences.
 * loadBanner then picks and starts a StartApp banner class, and a FrameLayout holding it goes to
 * the mediation listener once the banner reports an ad. For interstitials, requestInterstitialAd
 * reads a JSON server parameter that can start the StartApp SDK once per process through the
 * static STARTAPP_SDK_ON flag, then loads a StartAppAd that showInterstitial later displays, so a
 * request must come before a show. Each interstitial step goes through logEvent, which reads the
 * shared NSDKAdMob.AdMobMediation counters and posts a funnel event.
 */
package com.google.ads.mediation.startapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerBase;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StartAppCustomEvent implements CustomEventBanner, CustomEventInterstitial {

    public static final String WRAPPER_VERSION = "1.6.1";

    /**
     * Set to true after StartAppSDK.init, so later requests from this adapter or
     * StartAppRewardedVideo skip init. A config with startapp_enable false or missing resets it,
     * so the next enabled config calls init again.
     */
    public static boolean STARTAPP_SDK_ON = false;

    /**
     * Replaced on every requestInterstitialAd; showInterstitial shows whichever ad the latest
     * request created, and its callbacks go to the mInterstitialListener stored by that same
     * request.
     */
    private StartAppAd mAd;

    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * Timing state kept between logEvent calls: requestTime is set by the "requested" event,
     * showTime by "show_interstitial" and adDuration only by "closed". eventParams is cleared and
     * refilled for every event.
     */
    long elapsedSinceRequest = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adDuration = 0;
    HashMap<String, String> eventParams = new HashMap<String, String>();

    /**
     * Matches the whole server parameter case-insensitively, so "adMode.overlay" gives OVERLAY. A
     * null parameter, or a JSON config such as the one requestInterstitialAd parses, matches
     * nothing and falls back to AUTOMATIC.
     */
    private StartAppAd.AdMode getAdMode(String serverParameter, Bundle extras) {
        if (serverParameter != null) {
            if (serverParameter.equalsIgnoreCase("AdMode.FULLPAGE")) {
                return StartAppAd.AdMode.FULLPAGE;
            }
            if (serverParameter.equalsIgnoreCase("AdMode.OVERLAY")) {
                return StartAppAd.AdMode.OVERLAY;
            }
            if (serverParameter.equalsIgnoreCase("AdMode.OFFERWALL")) {
                return StartAppAd.AdMode.OFFERWALL;
            }
            if (serverParameter.equalsIgnoreCase("AdMode.AUTOMATIC")) {
                return StartAppAd.AdMode.AUTOMATIC;
            }
        }
        return StartAppAd.AdMode.AUTOMATIC;
    }

    /**
     * Returns null when the context is not an Activity, since each banner class here is built from
     * an Activity. Otherwise size wins over the server parameter: a 300x250 request gives Mrec
     * whatever serverParameter says. Any other size uses the BannerMode string, and an unknown
     * mode, a null one or a JSON parameter falls back to Banner. Loading starts before return, so
     * results arrive through bannerListener after the caller already holds the view.
     */
    @VisibleForTesting
    public BannerBase loadBanner(String serverParameter, Bundle extras, Context context, AdPreferences adPreferences, BannerListener bannerListener, AdSize adSize) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        BannerBase result = null;
        if (adSize.getWidth() == AdSize.MEDIUM_RECTANGLE.getWidth() && adSize.getHeight() == AdSize.MEDIUM_RECTANGLE.getHeight()) {
            // Requested banner size is Mrec.
            result = new Mrec(activity, adPreferences, bannerListener);
        }

        if (result == null) {
            if (serverParameter != null) {
                if (serverParameter.equalsIgnoreCase("BannerMode.STANDARD")) {
                    result = new BannerStandard(activity, adPreferences, bannerListener);
                } else if (serverParameter.equalsIgnoreCase("BannerMode.THREED")) {
                    result = new Banner3D(activity, adPreferences, bannerListener);
                } else if (serverParameter.equalsIgnoreCase("BannerMode.AUTO")) {
                    result = new Banner(activity, adPreferences, bannerListener);
                }
            }
        }

        if (result == null) {
            result = new Banner(activity, adPreferences, bannerListener);
        }
        // The tag comes only from a JSON server parameter; a plain mode string such as
        // "BannerMode.STANDARD" yields null, and no tag is set.
        String adTag = getAdTag(serverParameter);
        if (!TextUtils.isEmpty(adTag)) {
            result.setAdTag(adTag);
        }

        // Loads with the AdSize width and height in density-independent units, while
        // requestBannerAd sizes the view with the pixel values of the same AdSize.
        result.loadAd(adSize.getWidth(), adSize.getHeight());

        return result;
    }

    /**
     * The case-insensitive substring check skips JSON parsing for plain mode strings. The key
     * lookup is case-sensitive: {"adTag":"home"} gives "home", but {"ADTAG":"home"} or unparsable
     * text throws JSONException and gives null.
     */
    private String getAdTag(String adTag) {
        try {
            if (adTag != null && adTag.toLowerCase().contains("adtag")) {
                return new JSONObject(adTag).getString("adTag");
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Builds fresh preferences for each request, so keywords or location from an earlier request
     * never carry over.
     */
    private AdPreferences extractAdPrefs(final MediationAdRequest mediationAdRequest) {
        AdPreferences prefs = new AdPreferences();
        setKeywords(prefs, mediationAdRequest);
        setLocation(prefs, mediationAdRequest);
        return prefs;
    }

    /**
     * Joins keywords with commas and cuts the trailing one: ["a","b"] builds "a,b," and stores
     * "a,b". A null or empty keyword set leaves the preferences untouched, which also keeps
     * substring from running on an empty builder.
     */
    private void setKeywords(AdPreferences prefs, MediationAdRequest mediationAdRequest) {
        if (mediationAdRequest.getKeywords() != null && !mediationAdRequest.getKeywords().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String keyword : mediationAdRequest.getKeywords()) {
                sb.append(keyword + ",");
            }
            prefs.setKeywords(sb.substring(0, sb.length() - 1));
        }
    }

    private void setLocation(AdPreferences prefs, MediationAdRequest mediationAdRequest) {
        if (mediationAdRequest.getLocation() != null) {
            prefs.setLongitude(mediationAdRequest.getLocation().getLongitude());
            prefs.setLatitude(mediationAdRequest.getLocation().getLatitude());
        }
    }

    /**
     * The container is created before loadBanner so the listener can pass it, rather than the
     * banner view, to onAdLoaded. A click is forwarded as clicked, opened and left-application, in
     * that order, and a failed load is reported with code -1.
     */
    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle extras) {

        AdPreferences adPreferences = extractAdPrefs(mediationAdRequest);
        final FrameLayout frameLayout = new FrameLayout(context);
        BannerBase banner = loadBanner(serverParameter, extras, context, adPreferences, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
                customEventBannerListener.onAdLoaded(frameLayout);
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                customEventBannerListener.onAdFailedToLoad(-1);
            }

            @Override
            public void onClick(View view) {
                customEventBannerListener.onAdClicked();
                customEventBannerListener.onAdOpened();
                customEventBannerListener.onAdLeftApplication();
            }
        }, adSize);

        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // loadBanner gives null only for a non-Activity context; the failure is reported and the
        // container stays empty.
        if (banner == null) {
            customEventBannerListener.onAdFailedToLoad(-1);
            return;
        }
        // Centred at the requested size in pixels, inside a container that fills its parent.
        frameLayout.addView(banner, new FrameLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context), Gravity.CENTER));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The "initialize" event is logged before the priority counter is incremented, so it carries
     * the previous count while later events from this request carry the new one. Clearing
     * loaded_network_interstitial first means it names startapp only after this request loads.
     */
    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle extras) {

        try {
            NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
            logEvent("initialize", null);

            NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial += 1;

            mInterstitialListener = customEventInterstitialListener;

            // Malformed JSON throws here and is caught below as a load failure. Whatever the
            // config says about the SDK, the StartAppAd load further down still runs.
            if (serverParameter != null && !TextUtils.isEmpty(serverParameter)) {
                JSONObject jObj = new JSONObject(serverParameter);
                // optBoolean gives false for a missing or non-boolean key, which counts as
                // disabled.
                boolean startapp_enable = jObj.optBoolean("startapp_enable");
                NSDKUtils.log("e","StartAppCustomEvent :: startapp_sdk_enable - "+startapp_enable);
                if (startapp_enable) {
                    //check for already initialized app..
                    if(!STARTAPP_SDK_ON){
                        final String appId = jObj.optString("appId");
                        NSDKUtils.log("e","StartAppCustomEvent :: appId - "+appId);
                        StartAppSDK.init(context, appId, false);
                        STARTAPP_SDK_ON=true;
                    }else{
                        NSDKUtils.log("e","StartAppCustomEvent :: StartAppSDK init() already called...");
                    }

                } else {
                    STARTAPP_SDK_ON=false;
                    NSDKUtils.log("e","StartAppCustomEvent :: StartApp SDK is disabled..");
                }
            } else {
                NSDKUtils.log("e","StartAppCustomEvent :: serverParameter is null or empty");
            }

            // A new StartAppAd per request; getAdMode receives the same serverParameter, so a JSON
            // config selects AUTOMATIC.
            mAd = new StartAppAd(context);
            mAd.loadAd(getAdMode(serverParameter, extras), extractAdPrefs(mediationAdRequest), new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = "startapp";
                    logEvent("loaded", null);
                    customEventInterstitialListener.onAdLoaded();
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
                    logEvent("fail to initialize", ad.getErrorMessage());
                    customEventInterstitialListener.onAdFailedToLoad(-1);
                }
            });
            // requestTime is set only by this event, after loadAd returns. The "initialize" event
            // above therefore measured action_time from the previous request's requestTime, or
            // from 0 on the first call.
            logEvent("requested", null);
        }catch (Exception e){
            // Any exception, including JSON parsing or SDK init, is reported as a load failure
            // with code -1.
            e.printStackTrace();
            customEventInterstitialListener.onAdFailedToLoad(-1);
        }
    }

    @Override
    public void showInterstitial() {
        // Logged before showing so that showTime is set and the later "closed" event can compute
        // ad_time.
        logEvent("show_interstitial", null);
        mAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                logEvent("closed", null);
                mInterstitialListener.onAdClosed();
            }

            @Override
            public void adDisplayed(Ad ad) {
                logEvent("started", null);
                mInterstitialListener.onAdOpened();
            }

            @Override
            public void adClicked(Ad ad) {
                // A click is reported as clicked and then left-application, without an opened
                // call.
                logEvent("clicked", null);
                mInterstitialListener.onAdClicked();
                mInterstitialListener.onAdLeftApplication();
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                // Logs and reports the ad as closed to the mediation listener.
                NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
                logEvent("fail to load", "INTERNAL_ERROR-" + ad.getErrorMessage());
                mInterstitialListener.onAdClosed();
            }
        });
    }

    /**
     * Rebuilds eventParams for one funnel event. "requested" gets action_time in whole seconds
     * since admob_init_time. Every other action gets seconds since requestTime: requestTime 10000
     * ms and now 13500 ms gives "3" by integer division. "closed" also adds ad_time, the seconds
     * since showTime.
     */
    private void logEvent(String action, String error_msg) {
        if (eventParams.size() > 0) {
            eventParams.clear();
        }
        eventParams.put("ad_network", "startapp");
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", action);
        action_time = null;
        if (action.equalsIgnoreCase("requested")) {
            requestTime = System.currentTimeMillis();
            action_time = "" + (requestTime - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
        } else {
            elapsedSinceRequest = System.currentTimeMillis() - requestTime;
            action_time = "" + elapsedSinceRequest / 1000;
        }
        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }
        if (action.equalsIgnoreCase("show_interstitial")) {
            showTime = System.currentTimeMillis();
        }
        if (action.equalsIgnoreCase("closed")) {
            adDuration = (System.currentTimeMillis() - showTime) / 1000;
            eventParams.put("ad_time", adDuration + "");
        }
        if (error_msg != null && !error_msg.isEmpty()) {
            eventParams.put("error_msg", error_msg);
        }
        eventParams.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial + "");
        // Load-phase actions keep spot_index_interstitial as is; "started", "clicked", "closed"
        // and "show_interstitial" take the else branch.
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_interstitial + "");
            NSDKUtils.log("e", "NETWORK_TAG" + " - " + "startapp, ad_type: interstitial, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg+", sIndex: "+NSDKAdMob.AdMobMediation.spot_index_interstitial+", adTime: "+adDuration);
        } else {
            // Show-phase events add SPOT_NAME and report the index minus one: with
            // spot_index_interstitial at 3 the event carries spot_index "2". "closed" clears
            // SPOT_NAME, so later show-phase events carry a null spot_name while it stays cleared.
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1) + "");
            NSDKUtils.log("e", "NETWORK_TAG" + " - " + "startapp, ad_type: interstitial, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg+", sIndex: "+(NSDKAdMob.AdMobMediation.spot_index_interstitial-1)+", adTime: "+adDuration);
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }

        // Posted on a new thread so the ad callback is not held up; the thread reads a copy of
        // eventParams.
        final HashMap<String, String> params = new HashMap<String, String>(eventParams);
        Thread t = new Thread() {
            public void run() {
                NSDKAdMob.logFunnelEvent(params);
            }
        };
        t.start();
        // Reset after each event, so the adTime in the log is non-zero only on the "closed" event
        // that computed it.
        adDuration = 0;

    }
}
