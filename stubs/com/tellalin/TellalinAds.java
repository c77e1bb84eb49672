/*
 * Stand-in for the Tellalin ad SDK's public API (com.tellalin.TellalinAds, closed source). Ads come
 * from the stand-in Tellalin server (TellalinRoutes, at com.app.pokktsdk.util.PokktUtils.SERVER_URL):
 * caching asks it for an ad for the app and screen; showing a cached ad reports displayed,
 * completed, (gratified for a rewarded ad) and closed to the delegate, on the main thread.
 */
package com.tellalin;

import android.app.Activity;
import android.content.Context;

import com.app.pokktsdk.util.PokktUtils;
import com.tellalin.sdk.models.TellalinAdViewConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TellalinAds {

    private static String applicationId;
    private static String securityKey;
    private static String thirdPartyUserId;
    private static ConsentInfo consent = new ConsentInfo();
    private static TellalinAdViewConfig adPlayerViewConfig = new TellalinAdViewConfig();

    public static void setTellalinConfig(String appId, String secKey, Activity activity) {
        applicationId = appId;
        securityKey = secKey;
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
    interface Events {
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

    private static void cache(final String format, final String screen, final boolean rewarded, final Events events) {
        PokktUtils.background(new Runnable() {
            public void run() {
                final JSONObject ad = PokktUtils.call("/tellalin/ad?appId=" + PokktUtils.enc(applicationId) + "&uid="
                        + PokktUtils.enc(thirdPartyUserId) + "&screen=" + PokktUtils.enc(screen) + "&rewarded=" + rewarded
                        + "&format=" + format, null);
                PokktUtils.post(new Runnable() {
                    public void run() {
                        if (ad != null && ad.optBoolean("available")) {
                            double vc = ad.optDouble("vc", 0);
                            synchronized (cached) {
                                cached.put(format + "|" + screen + "|" + rewarded, vc);
                            }
                            if (events != null) events.cachingCompleted(screen, rewarded, vc);
                        } else if (events != null) {
                            events.cachingFailed(screen, rewarded, ad == null ? "Network error" : "No ad available");
                        }
                    }
                });
            }
        });
    }

    private static void show(final String format, final String screen, final boolean rewarded, final Events events) {
        final Double vc;
        synchronized (cached) {
            vc = cached.remove(format + "|" + screen + "|" + rewarded);
        }
        if (vc == null) {
            if (events != null) events.failedToShow(screen, rewarded, "No ad cached");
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
        public static VideoAdDelegate getDelegate() { return delegate; }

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
