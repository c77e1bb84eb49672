/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its helpers. Ads, init, coins and
 * campaigns come from the stand-in Tellalin server (TellalinRoutes) at SERVER_URL. Showing an ad
 * reports displayed / completed / (gratified) / closed to the ad delegate, as a watched ad would.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.TellalinState;
import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.app.pokktsdk.delegates.AdDelegate;
import com.app.pokktsdk.delegates.DelegateManager;
import com.app.pokktsdk.model.Network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class PokktUtils {

    /* The Tellalin server; tests and the start example point it at the stand-in server. */
    public static String SERVER_URL = "https://tellalin.example";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) { MAIN.post(r); }

    public static void background(Runnable r) { new Thread(r).start(); }

    /** GET (body null) or POST to SERVER_URL + path; the JSON answer, or null on any failure. */
    public static JSONObject call(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            in.close();
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e("Tellalin server call failed: " + path + " " + e);
            return null;
        }
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String appQuery(TellalinConfig config) {
        return "appId=" + enc(config == null ? null : config.getApplicationId())
                + "&uid=" + enc(config == null ? null : config.getThirdPartyUserId());
    }

    public static void setConstants(Context context) { }

    public static void initDeviceInfo(Context context) { }

    public static void registerNetworkReceiver(Context context) { }

    public static void saveSecurityKey(Context context, TellalinConfig config) {
        PokktPreferences.getInstance(context).setSecurityKey(config == null ? null : config.getSecurityKey());
    }

    /** Cached coins and sessions older than a day are dropped at init. */
    public static boolean isExpired(long lastInitTime) {
        return System.currentTimeMillis() - lastInitTime > 24L * 60 * 60 * 1000;
    }

    public static void clearCoinsCache(Context context) { }

    public static void restoreCache(Context context) { }

    public static void processNewAds(Context context) { }

    public static void completeInit(Context context) { }

    public static long getCachingTimeOutDuration(Context context, Network network) { return 30000; }

    public static void trackEvent(Context context, String event, Map<String, String> extra) {
        Logger.d("event: " + event);
    }

    /** Reports a result that is not an ad's to the app's init listeners. */
    public static void notifyResult(Context context, boolean success, String message) {
        Logger.d("result " + success + ": " + message);
        notifyInitResult(context, success, message);
    }

    public static void notifyInitResult(Context context, final boolean success, final String message) {
        post(new Runnable() {
            public void run() {
                if (DelegateManager.getInitDelegate() != null) {
                    if (success) DelegateManager.getInitDelegate().onInitSuccess();
                    else DelegateManager.getInitDelegate().onInitFailed(message);
                }
                if (DelegateManager.getAdDelegate() instanceof AdCampaignDelegate) {
                    ((AdCampaignDelegate) DelegateManager.getAdDelegate()).onTellalinInitialised(success);
                }
            }
        });
    }

    /** Asks the server for an ad for the config; caches it and reports caching and/or availability. */
    public static void fetchAd(Context context, final AdConfig adConfig, final boolean isCaching, final boolean isAvailabilityCheck) {
        final TellalinConfig config = TellalinState.getTellalinConfig();
        background(new Runnable() {
            public void run() {
                final JSONObject ad = call("/tellalin/ad?" + appQuery(config) + "&screen=" + enc(adConfig.screenName)
                        + "&rewarded=" + adConfig.isRewarded + "&format=" + adConfig.getAdFormat(), null);
                post(new Runnable() {
                    public void run() {
                        AdDelegate delegate = DelegateManager.getAdDelegate();
                        boolean available = ad != null && ad.optBoolean("available");
                        float vc = available ? (float) ad.optDouble("vc", 0) : 0;
                        if (available) {
                            TellalinState.putAd(adConfig, vc, new Network(ad.optString("networkId", "1"), ad.optString("network", "tellalin")));
                        }
                        if (delegate == null) {
                            return;
                        }
                        if (isCaching) {
                            if (available) delegate.onAdCachingCompleted(adConfig, vc);
                            else delegate.onAdCachingFailed(adConfig, ad == null ? "Network error" : "No ad available");
                        }
                        if (isAvailabilityCheck) {
                            delegate.onAdAvailabilityStatus(adConfig, available);
                        }
                    }
                });
            }
        });
    }

    /** Shows the cached ad for the config: the impression is posted and the ad watched to its end. */
    public static void showAd(Context context, final AdConfig adConfig) {
        final AdDelegate delegate = DelegateManager.getAdDelegate();
        if (!TellalinState.isAdAvailable(adConfig)) {
            Logger.e("No ad cached for " + adConfig);
            if (delegate != null) delegate.onAdClosed(adConfig, false);
            return;
        }
        final float vc = TellalinState.getPoints(adConfig);
        TellalinState.removeAd(adConfig);
        final TellalinConfig config = TellalinState.getTellalinConfig();
        background(new Runnable() {
            public void run() {
                final JSONObject shown = call("/tellalin/show", appQuery(config) + "&screen=" + enc(adConfig.screenName)
                        + "&rewarded=" + adConfig.isRewarded + "&format=" + adConfig.getAdFormat());
                post(new Runnable() {
                    public void run() {
                        if (delegate == null) return;
                        delegate.onAdDisplayed(adConfig);
                        delegate.onAdCompleted(adConfig);
                        if (adConfig.isRewarded && shown != null && shown.optBoolean("gratified")) {
                            delegate.onAdGratified(adConfig, vc);
                        }
                        delegate.onAdClosed(adConfig, false);
                    }
                });
            }
        });
    }
}
