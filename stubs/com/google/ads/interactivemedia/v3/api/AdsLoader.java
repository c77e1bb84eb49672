// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): requestAds asks the stand-in ad
// server (standin.AdFill, network "ima", unit = the ad tag URL) off the main thread; a VAST answer
// with a MediaFile gives onAdsManagerLoaded, anything else an AdErrorEvent, both on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import standin.AdFill;

public class AdsLoader {
    private final Context context;
    private final ArrayList<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final ArrayList<AdsLoadedListener> loadedListeners = new ArrayList<>();

    AdsLoader(Context context) {
        this.context = context;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread("ima-stand-in") {
            @Override
            public void run() {
                final String vast = AdFill.fetch("ima", request.getAdTagUrl());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A substring test for a MediaFile element alone decides success here,
                        // while the IMA SDK parses the whole VAST response and follows wrappers.
                        if (vast != null && vast.contains("<MediaFile")) {
                            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(context, request.getAdDisplayContainer(), vast));
                            for (AdsLoadedListener l : new ArrayList<>(loadedListeners))
                                l.onAdsManagerLoaded(event);
                        } else {
                            AdErrorEvent event = new AdErrorEvent(new AdError(vast == null ? "No ads VAST response" : "VAST has no media file"));
                            for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners))
                                l.onAdError(event);
                        }
                    }
                });
            }
        }.start();
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
