/*
 * Wraps Google Mobile Ads interstitials for one ad network entry. cache resolves an ad unit id for
 * a config, starts a load on the Activity's UI thread and reports the result through a stored
 * callback; show and isAvailable look up the loaded ad under that same id. The inner listener
 * fills the loaded-ad map on load and empties it on close. currentConfig ties the instance to one
 * AdConfig until a failure, timeout or close clears it. callbackSent is shared with the listener
 * so that a load result which comes after a timeout or an error does not call the cache callback.
 */
package com.tellalin.AdMob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdMobInterstitial {

    /**
     * Prefix for every log message from this class.
     */
    private static final String TAG = "com.tellalin.AdMob.b";

    /**
     * Keyed by the id from resolveScreenName; entries are added only by the listener's onAdLoaded.
     */
    private Map<String, InterstitialAd> loadedAds = new HashMap<>();
    /**
     * Comma-separated ids; null or empty registers no test devices.
     */
    private String testDeviceIds = "";
    private AdNetworkInfo networkInfo;
    /**
     * Set only when a new load starts, so a second cache before the first load finishes redirects
     * the result to the newer callback.
     */
    private Callbacks.WithSuccessAndFailure<Double, String> cacheCallback;
    /**
     * While non-null, cache, show and isAvailable reject any config that is not equal to it.
     */
    private AdConfig currentConfig = null;
    private boolean callbackSent;

    public AdMobInterstitial(AdNetworkInfo networkInfo, String testDeviceIds) {
        this.networkInfo = networkInfo;
        this.testDeviceIds = testDeviceIds;
    }

    /**
     * Clears the config lock before reporting, so the caller can retry with a different config.
     */
    private void failWith(String error, Callbacks.WithOnlyFailure<String> withOnlyFailure) {
        currentConfig = null;
        withOnlyFailure.onFailure(error);
    }

    /**
     * The mapping value is a JSON object whose entry is itself a JSON string, so it is parsed
     * twice. For example, {"AdMob_Interstitial":"{\"network_screen\":\" u1 \"}"} yields "u1". A
     * missing entry, blank result or malformed JSON falls back to config.screenName, which may be
     * null; callers test the result with TextUtils.isEmpty.
     */
    private String resolveScreenName(AdConfig config) {
        String screenKey = "";
        if (networkInfo.getCustomData().containsKey("screens_mapping_data")) {
            try {
                JSONObject screenMappingJson = new JSONObject((String) networkInfo.getCustomData().get("screens_mapping_data"));
                String screenJson = screenMappingJson.optString("AdMob_Interstitial");
                if (!TextUtils.isEmpty(screenJson)) {
                    JSONObject json = new JSONObject(screenJson);
                    screenKey = json.optString("network_screen", "").trim();
                }
            } catch (Exception e) {
                Logger.printStackTrace(TAG + " Invalid Mapping Json", e);
            }
        }

        if (screenKey.length() == 0) {
            screenKey = config.screenName;
        }
        return screenKey;
    }

    /**
     * Marks the callback as sent so that a late load result stays silent, and unlocks the config;
     * a late successful load is still stored in loadedAds.
     */
    public void onFetchTimeout() {
        callbackSent = true;
        currentConfig = null;
        Logger.e(TAG + " Time Out In Fetching Ad");
    }

    public void show(AdConfig adConfig, Callbacks.WithOnlyFailure<String> withOnlyFailure) {
        Logger.d(TAG + " show Interstitial called !");
        String screenKey = "";
        try {
            screenKey = resolveScreenName(adConfig);
            if (TextUtils.isEmpty(screenKey)) {
                loadedAds.remove(screenKey);
                failWith("Ad Not Available !", withOnlyFailure);
                return;
            }

            // A mismatch fails without clearing currentConfig, so the pending config keeps the
            // lock.
            if (currentConfig != null && !adConfig.equals(currentConfig)) {
                withOnlyFailure.onFailure("Fetch Ad Failed. Wrong AdConfig.");
                return;
            } else if (currentConfig == null) {
                currentConfig = adConfig.clone();
            }

            InterstitialAd ad = loadedAds.get(screenKey);
            // On success the close arrives through the listener's onAdClosed, which removes the
            // entry and unlocks the config.
            if (ad != null && ad.isLoaded()) {
                ad.show();
            } else {
                Logger.d(TAG + " No Ad is currently available !");
                loadedAds.remove(screenKey);
                failWith("Ad Not Available !", withOnlyFailure);
            }
        } catch (Throwable t) {
            loadedAds.remove(screenKey);
            failWith("Ad Not Available !", withOnlyFailure);
        }
    }

    public void cache(final AdConfig adConfig, final Callbacks.WithSuccessAndFailure<Double, String> callback,
                      Context context) {
        Logger.d(TAG + " cache Ad called !");
        // Built before the try block so that it is bound to this call's config.
        final InterstitialAdListener listener = new InterstitialAdListener(adConfig);
        try {
            final String screenKey = resolveScreenName(adConfig);
            if (TextUtils.isEmpty(screenKey)) {
                callback.onFailure("Ad Caching Failed");
                return;
            }
            if (currentConfig != null && !adConfig.equals(currentConfig)) {
                callback.onFailure("Fetch Ad Failed. Wrong AdConfig.");
                return;
            } else if (currentConfig == null) {
                currentConfig = adConfig.clone();
            }
            InterstitialAd ad = loadedAds.get(resolveScreenName(adConfig));

            // An ad that is already loaded reports success with 0 at once and starts no new
            // request.
            if (ad != null && ad.isLoaded()) {
                callback.onSuccess(0d);
                return;
            }

            cacheCallback = callback;
            // A fresh InterstitialAd is made for each load. The listener gets the same key and ad,
            // so onAdLoaded stores the ad where show will look it up.
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(screenKey);
            listener.setScreenKey(screenKey);
            // The load is posted to the UI thread, so context must be an Activity. Any other
            // Context makes the cast throw, and the catch reports "Ad Caching Failed".
            listener.setAd(interstitialAd);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    Bundle extras;
                    // For example, "a,b" registers "a" and "b" as test devices; the ids are not
                    // trimmed.
                    if (testDeviceIds != null && testDeviceIds.length() > 0) {
                        List<String> deviceList = Arrays.asList(testDeviceIds.split(","));
                        for (String id : deviceList) {
                            Logger.d(TAG + " Test Device Id for AdMob: " + id);
                            builder.addTestDevice(id);
                        }
                        // request non-personalized ads when consent is restricted
                        if (TellalinAds.getDataAccessConsent().isGDPRRestricted()) {
                            extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                    } else if (TellalinAds.getDataAccessConsent().isGDPRRestricted()) {
                        extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }
                    AdRequest adRequest = builder.build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(listener);
                }
            });
            // Re-armed here so that this load's listener can report once.
            callbackSent = false;
        } catch (Throwable t) {
            currentConfig = null;
            callbackSent = true;
            Logger.printStackTrace(TAG + " Cache Ad failed", t);
            callback.onFailure("Ad Caching Failed");
        }
    }

    /**
     * The config check runs only for a non-empty key. An empty key falls through to a lookup that
     * cannot match, because cache never stores an empty key. Errors give false, and no config lock
     * is taken.
     */
    public boolean isAvailable(AdConfig adConfig) {
        try {
            if (!TextUtils.isEmpty(resolveScreenName(adConfig))) {
                if (currentConfig != null && !adConfig.equals(currentConfig)) {
                    Logger.d(TAG + " Fetch Ad Failed. Wrong AdConfig.");
                    return false;
                }
            }
            InterstitialAd ad = loadedAds.get(resolveScreenName(adConfig));
            if (ad != null && ad.isLoaded()) {
                Logger.d(TAG + " ad is available and ready !");
                return true;
            }
        } catch (Throwable t) {
            Logger.printStackTrace(TAG + " Failed to find availability", t);
        }
        return false;
    }

    /**
     * One listener per cache call, holding that call's config, ad and key; it writes the outer
     * class's shared state.
     */
    class InterstitialAdListener extends AdListener {

        private InterstitialAd ad = null;
        private AdConfig config;
        private String screenKey = "";

        InterstitialAdListener(AdConfig adConfig) {
            config = adConfig;
        }

        void setAd(InterstitialAd interstitialAd) {
            ad = interstitialAd;
        }

        void setScreenKey(String screenKey) {
            this.screenKey = screenKey;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Reports only the first result after cache; a failure also unlocks the config.
            if (!callbackSent) {
                callbackSent = true;
                cacheCallback.onFailure("Ad Load Failed ! " + errorCode);
                currentConfig = null;
            }
        }

        @Override
        public void onAdOpened() {
            Logger.d(TAG + " onAdOpened !");
            AdManager.getInstance().getDelegateHelper().adOpened(config, networkInfo);
        }

        @Override
        public void onAdClosed() {
            Logger.d(TAG + " onAdClosed !");
            // Removing the entry makes isAvailable false, so the next cache starts a new load.
            loadedAds.remove(screenKey);
            AdManager.getInstance().getDelegateHelper().adDismissed(config, networkInfo);
            AdManager.getInstance().adClosed(config, networkInfo);
            currentConfig = null;
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdLoaded() {
            Logger.d(TAG + " onAdLoadSucceeded !");
            // Stored even when callbackSent is already true, so an ad that loads after a timeout
            // can still be shown.
            loadedAds.put(screenKey, ad);
            if (!callbackSent) {
                callbackSent = true;
                cacheCallback.onSuccess(0d);
            }
        }
    }
}
