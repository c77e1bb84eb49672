/*
 * Wraps Google Mobile Ads rewarded video for one ad network entry, with the same cache, show and
 * isAvailable flow and shared state as the interstitial wrapper. The differences start at
 * resolveScreenName, which picks the mapping entry by config.isRewarded. The ad comes from
 * MobileAds.getRewardedVideoAdInstance and loads on the calling thread with the key as the ad unit
 * id. Rewards reach the delegate only for rewarded configs. callbackSent lets the stored cache
 * callback report only the first load result after cache.
 */
package com.tellalin.AdMob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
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

public class AdMobRewardedVideo {

    private static final String TAG = "com.tellalin.AdMob.c";

    /**
     * Filled only by onRewardedVideoAdLoaded and emptied on close or on a failed show.
     */
    private Map<String, RewardedVideoAd> loadedAds = new HashMap<>();
    private String testDeviceIds = "";
    private AdNetworkInfo networkInfo;
    /**
     * Reset by each cache that starts a load; set by timeout, by a first result, by close or by a
     * failed cache.
     */
    private boolean callbackSent;
    private Callbacks.WithSuccessAndFailure<Double, String> cacheCallback;
    /**
     * While non-null, any unequal config is turned away until a failure, timeout or close clears
     * it.
     */
    private AdConfig currentConfig = null;

    AdMobRewardedVideo(AdNetworkInfo networkInfo, String testDeviceIds) {
        this.networkInfo = networkInfo;
        this.testDeviceIds = testDeviceIds;
    }

    /**
     * Unlocks the config before reporting, so a retry with another config is possible.
     */
    private void failWith(Callbacks.WithOnlyFailure<String> withOnlyFailure) {
        currentConfig = null;
        withOnlyFailure.onFailure("Ad Not Available !");
    }

    /**
     * For example, a config with isRewarded false reads only "AdMob_Non_Rewarded_Video". If only
     * the rewarded entry exists, the key is empty and config.screenName is used. The inner value
     * is a JSON string parsed a second time; malformed JSON is logged and falls back the same way.
     */
    private String resolveScreenName(AdConfig config) {
        String screenKey = "";
        if (networkInfo.getCustomData().containsKey("screens_mapping_data")) {
            try {
                JSONObject screenMappingJson = new JSONObject((String) networkInfo.getCustomData().get("screens_mapping_data"));
                if (config.isRewarded) {
                    String screenJson = screenMappingJson.optString("AdMob_Rewarded_Video");
                    if (!TextUtils.isEmpty(screenJson)) {
                        JSONObject json = new JSONObject(screenJson);
                        screenKey = json.optString("network_screen", "").trim();
                    }
                } else {
                    String screenJson = screenMappingJson.optString("AdMob_Non_Rewarded_Video");
                    if (!TextUtils.isEmpty(screenJson)) {
                        JSONObject json = new JSONObject(screenJson);
                        screenKey = json.optString("network_screen", "").trim();
                    }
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
     * Silences any later load result and unlocks the config; a late successful load is still put
     * in loadedAds.
     */
    public void onFetchTimeout() {
        callbackSent = true;
        currentConfig = null;
        Logger.e(TAG + " Time Out In Fetching Ad");
    }

    public void show(AdConfig config, Callbacks.WithOnlyFailure<String> withOnlyFailure) {
        Logger.d(TAG + " show Video ad called !");
        String screenKey = "";
        try {
            screenKey = resolveScreenName(config);
            if (TextUtils.isEmpty(screenKey)) {
                loadedAds.remove(screenKey);
                failWith(withOnlyFailure);
                return;
            }
            // A mismatched config is rejected without clearing the lock held by the pending
            // config.
            if (currentConfig != null && !config.equals(currentConfig)) {
                withOnlyFailure.onFailure("Fetch Ad Failed. Wrong AdConfig.");
                return;
            } else if (currentConfig == null) {
                currentConfig = config.clone();
            }
            RewardedVideoAd ad = loadedAds.get(screenKey);
            // After show, onRewardedVideoAdClosed removes the entry and unlocks the config.
            if (ad != null && ad.isLoaded()) {
                ad.show();
            } else {
                Logger.d(TAG + " No Ad is currently available !");
                loadedAds.remove(screenKey);
                failWith(withOnlyFailure);
            }
        } catch (Throwable t) {
            loadedAds.remove(screenKey);
            failWith(withOnlyFailure);
        }
    }

    public void cache(final AdConfig config, Callbacks.WithSuccessAndFailure<Double, String> callback, Context context) {
        Logger.d(TAG + " cache Ad called !");
        // Created before the try block so that it carries this call's config into the callbacks.
        final RewardedVideoListener listener = new RewardedVideoListener(config);
        try {
            final String screenKey = resolveScreenName(config);
            if (TextUtils.isEmpty(screenKey)) {
                callback.onFailure("Ad Caching Failed");
                return;
            }

            if (currentConfig != null && !config.equals(currentConfig)) {
                callback.onFailure("Fetch Ad Failed. Wrong AdConfig.");
                return;
            } else if (currentConfig == null) {
                currentConfig = config.clone();
            }
            RewardedVideoAd ad = loadedAds.get(resolveScreenName(config));

            // An ad that is already loaded reports success with 0 and skips the request.
            if (ad != null && ad.isLoaded()) {
                callback.onSuccess(0d);
                return;
            }

            cacheCallback = callback;
            // Whatever instance this returns is stored under the key once it loads, so show finds
            // it by the same key.
            final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            listener.setScreenKey(screenKey);
            listener.setAd(rewardedVideoAd);

            AdRequest adRequest;
            Bundle extras;
            AdRequest.Builder builder = new AdRequest.Builder();
            // The ids are split on commas without trimming; each becomes a test device.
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
                adRequest = builder.build();
            } else {
                // The npa extras are added whether or not test ids are set, whenever consent is
                // restricted.
                if (TellalinAds.getDataAccessConsent().isGDPRRestricted()) {
                    extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                adRequest = builder.build();
            }
            // Unlike the interstitial, this load runs on the calling thread, and the key is passed
            // as the ad unit id at load time.
            rewardedVideoAd.loadAd(screenKey, adRequest);
            // Re-armed after loadAd and before the listener is attached, so that the first
            // listener result can report.
            callbackSent = false;
            rewardedVideoAd.setRewardedVideoAdListener(listener);
        } catch (Throwable t) {
            currentConfig = null;
            callbackSent = true;
            Logger.printStackTrace(TAG + " Cache Ad Failed", t);
            callback.onFailure("Ad Caching Failed");
        }
    }

    /**
     * The config check is skipped when the key is empty. That lookup cannot match, because cache
     * never stores an empty key. Errors give false.
     */
    public boolean isAvailable(AdConfig config) {
        try {
            if (!TextUtils.isEmpty(resolveScreenName(config))) {
                if (currentConfig != null && !config.equals(currentConfig)) {
                    Logger.d(TAG + " Fetch Ad Failed. Wrong AdConfig.");
                    return false;
                }
            }
            RewardedVideoAd ad = loadedAds.get(resolveScreenName(config));
            if (ad != null && ad.isLoaded()) {
                Logger.d(TAG + " ad is available and ready !!");
                return true;
            }
        } catch (Throwable t) {
            Logger.printStackTrace(TAG + " Failed to find availability", t);
        }
        return false;
    }

    /**
     * Bound to one cache call's config, ad and key; updates the outer class's shared fields.
     */
    class RewardedVideoListener implements RewardedVideoAdListener {

        private RewardedVideoAd ad = null;
        private final AdConfig config;
        private String screenKey = "";

        RewardedVideoListener(AdConfig config) {
            this.config = config;
        }

        void setAd(RewardedVideoAd rewardedVideoAd) {
            ad = rewardedVideoAd;
        }

        void setScreenKey(String screenKey) {
            this.screenKey = screenKey;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Logger.d(TAG + " onAdLoadSucceeded !");
            // Stored even after a timeout, so a late ad remains showable.
            loadedAds.put(screenKey, ad);
            if (!callbackSent) {
                callbackSent = true;
                cacheCallback.onSuccess(0d);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.d(TAG + " onAdOpened !");
            AdManager.getInstance().getDelegateHelper().adOpened(config, networkInfo);
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.d(TAG + " onAdClosed !");
            // Removing the entry, unlocking the config and marking the callback as sent leave no
            // ad cached and no callback pending.
            loadedAds.remove(screenKey);
            currentConfig = null;
            callbackSent = true;
            AdManager.getInstance().adClosed(config, networkInfo);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Non-rewarded configs also use this listener, so the reward is forwarded only when
            // isRewarded is set. For example, an item of amount 10 reaches the delegate as 10.
            if (config.isRewarded) {
                AdManager.getInstance().getDelegateHelper().adRewarded(config, rewardItem.getAmount(), networkInfo);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if (!callbackSent) {
                // Only the first result after cache unlocks the config and reports the error code,
                // as in "Ad Load Failed ! 3".
                currentConfig = null;
                callbackSent = true;
                cacheCallback.onFailure("Ad Load Failed ! " + errorCode);
            }
        }
    }
}
