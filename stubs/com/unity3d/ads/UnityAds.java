/*
 * Stand-in for the Unity Ads SDK (an ad service, not part of this project). initialize() asks the
 * stand-in ad server (standin.AdFill, network "unityads") for an ad for the game id and reports
 * ready or an error; show() "plays" the ad by reporting start and a completed finish, then asks for
 * the next ad.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdFill;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR }

    private static String gameId;
    private static IUnityAdsListener listener;
    private static boolean debugMode;
    private static volatile boolean ready;

    public static void initialize(Activity activity, String id, IUnityAdsListener adsListener) {
        gameId = id;
        listener = adsListener;
        request();
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * Only stored, unlike Unity Ads, where it turns on debug logging.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            listener.onUnityAdsError(gameId == null ? UnityAdsError.NOT_INITIALIZED : UnityAdsError.SHOW_ERROR,
                    "no ad ready");
            return;
        }
        ready = false;
        // Start and a completed finish come at once with the game id as placement id; Unity Ads
        // reports finish after playback, with placement ids.
        listener.onUnityAdsStart(gameId);
        listener.onUnityAdsFinish(gameId, FinishState.COMPLETED);
        request();
    }

    private static void request() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean filled = AdFill.fetch("unityads", gameId) != null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ready = filled;
                        if (filled) {
                            listener.onUnityAdsReady(gameId);
                        } else {
                            listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no fill");
                        }
                    }
                });
            }
        }).start();
    }
}
