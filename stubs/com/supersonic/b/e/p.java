// Stand-in for the Supersonic (ironSource) SDK as the code names it (obfuscated com.supersonic.b.*; the SDK is not served): the SDK instance. Init succeeds;
// an ad is there only when the stand-in ad server (standin.AdFill, network "supersonic", unit = the
// app key) holds one for the app key, else the load fails with 509 "No ads to show". Showing reports
// open / start / end / reward / close. Callbacks come on the main thread.
package com.supersonic.b.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.b.d.i;

import org.json.JSONObject;

import standin.AdFill;

public class p {
    private g interstitialListener;
    private n rewardedVideoListener;
    private String interstitialKey, videoKey;
    private boolean interstitialReady;
    private JSONObject video;

    public void a(g listener) {
        interstitialListener = listener;
    }

    public void a(n listener) {
        rewardedVideoListener = listener;
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        interstitialKey = appKey;
        post(new Runnable() {
            public void run() {
                interstitialListener.onInterstitialInitSuccess();
            }
        });
    }

    public void loadInterstitial() {
        fetch(interstitialKey, new Fill() {
            public void done(JSONObject ad) {
                interstitialReady = ad != null;
                if (ad != null)
                    interstitialListener.onInterstitialReady();
                else
                    interstitialListener.onInterstitialLoadFailed(new com.supersonic.b.c.g(509, "No ads to show"));
            }
        });
    }

    public void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialShowFailed(new com.supersonic.b.c.g(509, "No ads to show"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialOpen();
        interstitialListener.onInterstitialShowSuccess();
        post(new Runnable() {
            public void run() {
                interstitialListener.onInterstitialClose();
            }
        });
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        videoKey = appKey;
        post(new Runnable() {
            public void run() {
                rewardedVideoListener.onRewardedVideoInitSuccess();
                fetch(videoKey, new Fill() {
                    public void done(JSONObject ad) {
                        video = ad;
                        rewardedVideoListener.onVideoAvailabilityChanged(ad != null);
                    }
                });
            }
        });
    }

    public void showRewardedVideo() {
        final JSONObject ad = video;
        if (ad == null) {
            rewardedVideoListener.onRewardedVideoShowFail(new com.supersonic.b.c.g(509, "No ads to show"));
            return;
        }
        video = null;
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onVideoAvailabilityChanged(false);
        rewardedVideoListener.onVideoStart();
        post(new Runnable() {
            public void run() {
                rewardedVideoListener.onVideoEnd();
                rewardedVideoListener.onRewardedVideoAdRewarded(new i(ad.optString("reward_type", "coins"), ad.optInt("reward_amount", 1)));
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    private interface Fill {
        void done(JSONObject ad);
    }

    private static void fetch(final String key, final Fill fill) {
        new Thread("supersonic-stand-in") {
            public void run() {
                JSONObject ad = null;
                try {
                    String json = AdFill.fetch("supersonic", key);
                    ad = json == null ? null : new JSONObject(json);
                } catch (Exception e) {
                    ad = null;
                }
                final JSONObject found = ad;
                post(new Runnable() {
                    public void run() {
                        fill.done(found);
                    }
                });
            }
        }.start();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
