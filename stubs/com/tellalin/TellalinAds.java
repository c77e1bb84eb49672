/*
 * Stand-in for the Tellalin ad SDK's public API (com.tellalin.TellalinAds, closed source). Ads come
 * from the stand-in Tellalin server (TellalinRoutes, at com.app.pokktsdk.util.PokktUtils.SERVER_URL):
 * caching asks it for an ad for the app and screen; showing a cached ad reports displayed,
 * completed, (gratified for a rewarded ad) and closed to the delegate, on the main thread. An answer
 * that names a backfill network ("network", with its "customData") is cached and shown through that
 * network's plug-in, loaded by class name for the format; the plug-in reports its ad's events through
 * AdManager's delegate helper to the delegate of the format.
 */
package com.tellalin;

import android.app.Activity;
import android.content.Context;

import com.app.pokktsdk.util.PokktUtils;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.models.TellalinAdViewConfig;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TellalinAds {

    private static String applicationId;
    private static String securityKey;
    private static String thirdPartyUserId;
    private static Activity activity;
    private static ConsentInfo consent = new ConsentInfo();
    private static TellalinAdViewConfig adPlayerViewConfig = new TellalinAdViewConfig();

    public static void setTellalinConfig(String appId, String secKey, Activity activity) {
        applicationId = appId;
        securityKey = secKey;
        TellalinAds.activity = activity;
    }

    public static void setThirdPartyUserId(String userId) { thirdPartyUserId = userId; }

    public static void setDataAccessConsent(ConsentInfo info) { consent = info; }

    public static ConsentInfo getDataAccessConsent() { return consent; }

    public static void setAdPlayerViewConfig(TellalinAdViewConfig config) { adPlayerViewConfig = config; }

    public static TellalinAdViewConfig getAdPlayerViewConfig() { return adPlayerViewConfig; }

    public static class ConsentInfo {
        private boolean gdprApplicable;
        private boolean gdprConsentAvailable;

        public void setGDPRApplicable(boolean applicable) { gdprApplicable = applicable; }
        public void setGDPRConsentAvailable(boolean available) { gdprConsentAvailable = available; }
        public boolean isGDPRApplicable() { return gdprApplicable; }
        public boolean isGDPRConsentAvailable() { return gdprConsentAvailable; }

        /** Applicable without consent. */
        public boolean isGDPRRestricted() { return gdprApplicable && !gdprConsentAvailable; }
    }

    public static class Debugging {
        public static void shouldDebug(Context context, boolean debug) {
            com.app.pokktsdk.util.Logger.setShouldLog(context, debug);
        }
    }

    /** The 9 events of a format, as the SDK's two delegates name them. */
    public interface Events {
        void cachingCompleted(String screen, boolean rewarded, double vc);
        void cachingFailed(String screen, boolean rewarded, String error);
        void displayed(String screen, boolean rewarded);
        void failedToShow(String screen, boolean rewarded, String error);
        void closed(String screen, boolean rewarded);
        void skipped(String screen, boolean rewarded);
        void completed(String screen, boolean rewarded);
        void gratified(String screen, boolean rewarded, double vc);
        void clicked(String screen, boolean rewarded);
    }

    private static final Map<String, Double> cached = new HashMap<String, Double>();
    /* the plug-in that cached the ad, for an ad a backfill network filled */
    private static final Map<String, Object> backfilled = new HashMap<String, Object>();
    /* the format whose ad a plug-in last showed, by screen and rewarded */
    private static final Map<String, String> showing = new HashMap<String, String>();

    /** The backfill plug-ins, by network and format. */
    private static final Map<String, String> PLUGINS = new HashMap<String, String>();

    static {
        PLUGINS.put("AdMob|VIDEO", "com.tellalin.AdMob.AdMobRewardedVideo");
        PLUGINS.put("AdMob|INTERSTITIAL", "com.tellalin.AdMob.AdMobInterstitial");
    }

    private static void cache(final String format, final String screen, final boolean rewarded, final Events events) {
        PokktUtils.background(new Runnable() {
            public void run() {
                final JSONObject ad = PokktUtils.call("/tellalin/ad?appId=" + PokktUtils.enc(applicationId) + "&uid="
                        + PokktUtils.enc(thirdPartyUserId) + "&screen=" + PokktUtils.enc(screen) + "&rewarded=" + rewarded
                        + "&format=" + format, null);
                PokktUtils.post(new Runnable() {
                    public void run() {
                        if (ad == null || !ad.optBoolean("available")) {
                            if (events != null) events.cachingFailed(screen, rewarded, ad == null ? "Network error" : "No ad available");
                            return;
                        }
                        String plugin = PLUGINS.get(ad.optString("network") + "|" + format);
                        if (plugin != null) {
                            cacheThrough(plugin, ad, format, screen, rewarded, events);
                        } else {
                            keep(format, screen, rewarded, ad.optDouble("vc", 0), null, events);
                        }
                    }
                });
            }
        });
    }

    /* Keeps a cached ad for show, with the plug-in that holds it (null for the SDK's own ad), and tells the delegate. */
    private static void keep(String format, String screen, boolean rewarded, double vc, Object plugin, Events events) {
        synchronized (cached) {
            cached.put(format + "|" + screen + "|" + rewarded, vc);
            backfilled.put(format + "|" + screen + "|" + rewarded, plugin);
        }
        if (events != null) events.cachingCompleted(screen, rewarded, vc);
    }

    private static AdConfig config(String screen, boolean rewarded) {
        AdConfig config = new AdConfig();
        config.screenName = screen;
        config.isRewarded = rewarded;
        return config;
    }

    /* Loads the network's plug-in for the format by class name and has it cache the ad. */
    private static void cacheThrough(String className, JSONObject ad, final String format, final String screen,
                                     final boolean rewarded, final Events events) {
        try {
            Map<String, Object> customData = new HashMap<String, Object>();
            JSONObject data = ad.optJSONObject("customData");
            if (data != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    customData.put(key, data.get(key));
                }
            }
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(AdNetworkInfo.class, String.class);
            constructor.setAccessible(true);
            final Object plugin = constructor.newInstance(new AdNetworkInfo(ad.optString("network"), customData), "");
            plugin.getClass().getMethod("cache", AdConfig.class, Callbacks.WithSuccessAndFailure.class, Context.class)
                    .invoke(plugin, config(screen, rewarded), new Callbacks.WithSuccessAndFailure<Double, String>() {
                        public void onSuccess(Double vc) {
                            keep(format, screen, rewarded, vc, plugin, events);
                        }

                        public void onFailure(String error) {
                            if (events != null) events.cachingFailed(screen, rewarded, error);
                        }
                    }, activity);
        } catch (Exception e) {
            if (events != null) events.cachingFailed(screen, rewarded, "Backfill failed: " + e);
        }
    }

    /** Where the delegate helper reports an ad's events: the format a plug-in shows for the config, else the video ad's. */
    public static Events eventsFor(AdConfig config) {
        String format;
        synchronized (cached) {
            format = showing.get(config.screenName + "|" + config.isRewarded);
        }
        return "INTERSTITIAL".equals(format) ? Interstitial.events() : VideoAd.events();
    }

    private static void show(final String format, final String screen, final boolean rewarded, final Events events) {
        final Double vc;
        final Object plugin;
        synchronized (cached) {
            vc = cached.remove(format + "|" + screen + "|" + rewarded);
            plugin = backfilled.remove(format + "|" + screen + "|" + rewarded);
            if (plugin != null) showing.put(screen + "|" + rewarded, format);
        }
        if (vc == null) {
            if (events != null) events.failedToShow(screen, rewarded, "No ad cached");
            return;
        }
        if (plugin != null) {
            try {
                plugin.getClass().getMethod("show", AdConfig.class, Callbacks.WithOnlyFailure.class)
                        .invoke(plugin, config(screen, rewarded), new Callbacks.WithOnlyFailure<String>() {
                            public void onFailure(String error) {
                                if (events != null) events.failedToShow(screen, rewarded, error);
                            }
                        });
            } catch (Exception e) {
                if (events != null) events.failedToShow(screen, rewarded, "Backfill failed: " + e);
            }
            return;
        }
        PokktUtils.background(new Runnable() {
            public void run() {
                final JSONObject shown = PokktUtils.call("/tellalin/show", "appId=" + PokktUtils.enc(applicationId)
                        + "&uid=" + PokktUtils.enc(thirdPartyUserId) + "&screen=" + PokktUtils.enc(screen)
                        + "&rewarded=" + rewarded + "&format=" + format);
                PokktUtils.post(new Runnable() {
                    public void run() {
                        if (events == null) return;
                        events.displayed(screen, rewarded);
                        events.completed(screen, rewarded);
                        if (rewarded && shown != null && shown.optBoolean("gratified")) {
                            events.gratified(screen, rewarded, vc);
                        }
                        events.closed(screen, rewarded);
                    }
                });
            }
        });
    }

    public static class VideoAd {
        public interface VideoAdDelegate {
            void videoAdCachingCompleted(String screenName, boolean isRewarded, double vc);
            void videoAdCachingFailed(String screenName, boolean isRewarded, String error);
            void videoAdDisplayed(String screenName, boolean isRewarded);
            void videoAdFailedToShow(String screenName, boolean isRewarded, String error);
            void videoAdClosed(String screenName, boolean isRewarded);
            void videoAdSkipped(String screenName, boolean isRewarded);
            void videoAdCompleted(String screenName, boolean isRewarded);
            void videoAdGratified(String screenName, boolean isRewarded, double vc);
            void videoAdClicked(String screenName, boolean isRewarded);
        }

        private static VideoAdDelegate delegate;

        public static void setDelegate(VideoAdDelegate d) { delegate = d; }

        private static Events events() {
            final VideoAdDelegate d = delegate;
            return d == null ? null : new Events() {
                public void cachingCompleted(String s, boolean r, double vc) { d.videoAdCachingCompleted(s, r, vc); }
                public void cachingFailed(String s, boolean r, String e) { d.videoAdCachingFailed(s, r, e); }
                public void displayed(String s, boolean r) { d.videoAdDisplayed(s, r); }
                public void failedToShow(String s, boolean r, String e) { d.videoAdFailedToShow(s, r, e); }
                public void closed(String s, boolean r) { d.videoAdClosed(s, r); }
                public void skipped(String s, boolean r) { d.videoAdSkipped(s, r); }
                public void completed(String s, boolean r) { d.videoAdCompleted(s, r); }
                public void gratified(String s, boolean r, double vc) { d.videoAdGratified(s, r, vc); }
                public void clicked(String s, boolean r) { d.videoAdClicked(s, r); }
            };
        }

        public static void cacheRewarded(String screenName) { cache("VIDEO", screenName, true, events()); }
        public static void cacheNonRewarded(String screenName) { cache("VIDEO", screenName, false, events()); }
        public static void showRewarded(String screenName) { show("VIDEO", screenName, true, events()); }
        public static void showNonRewarded(String screenName) { show("VIDEO", screenName, false, events()); }
    }

    public static class Interstitial {
        public interface InterstitialDelegate {
            void interstitialCachingCompleted(String screenName, boolean isRewarded, double vc);
            void interstitialCachingFailed(String screenName, boolean isRewarded, String error);
            void interstitialDisplayed(String screenName, boolean isRewarded);
            void interstitialFailedToShow(String screenName, boolean isRewarded, String error);
            void interstitialClosed(String screenName, boolean isRewarded);
            void interstitialSkipped(String screenName, boolean isRewarded);
            void interstitialCompleted(String screenName, boolean isRewarded);
            void interstitialGratified(String screenName, boolean isRewarded, double vc);
            void interstitialClicked(String screenName, boolean isRewarded);
        }

        private static InterstitialDelegate delegate;

        public static void setDelegate(InterstitialDelegate d) { delegate = d; }

        private static Events events() {
            final InterstitialDelegate d = delegate;
            return d == null ? null : new Events() {
                public void cachingCompleted(String s, boolean r, double vc) { d.interstitialCachingCompleted(s, r, vc); }
                public void cachingFailed(String s, boolean r, String e) { d.interstitialCachingFailed(s, r, e); }
                public void displayed(String s, boolean r) { d.interstitialDisplayed(s, r); }
                public void failedToShow(String s, boolean r, String e) { d.interstitialFailedToShow(s, r, e); }
                public void closed(String s, boolean r) { d.interstitialClosed(s, r); }
                public void skipped(String s, boolean r) { d.interstitialSkipped(s, r); }
                public void completed(String s, boolean r) { d.interstitialCompleted(s, r); }
                public void gratified(String s, boolean r, double vc) { d.interstitialGratified(s, r, vc); }
                public void clicked(String s, boolean r) { d.interstitialClicked(s, r); }
            };
        }

        public static void cacheNonRewarded(String screenName) { cache("INTERSTITIAL", screenName, false, events()); }
        public static void showNonRewarded(String screenName) { show("INTERSTITIAL", screenName, false, events()); }
    }
}
