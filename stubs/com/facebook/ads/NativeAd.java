/*
 * Stand-in for Facebook Audience Network's NativeAd: loads when the stand-in ad server has an ad
 * for the placement (FbFill), whose "title", "body" and "cta" fields it serves, else NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * registerViewForInteraction reports an impression as soon as it is called, whether the view is on
 * screen or not, where Audience Network logs one only once the registered view is seen.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private JSONObject ad = new JSONObject();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Thread("facebook-native-stand-in") {
            @Override
            public void run() {
                final String json = standin.AdFill.fetch("facebook", placementId);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        try {
                            ad = json == null ? new JSONObject() : new JSONObject(json);
                        } catch (Exception e) {
                            ad = new JSONObject();
                        }
                        if (listener == null) {
                            return;
                        }
                        if (json != null) {
                            listener.onAdLoaded(NativeAd.this);
                        } else {
                            listener.onError(NativeAd.this, AdError.NO_FILL);
                        }
                    }
                });
            }
        }.start();
    }

    public String getAdTitle() {
        return ad.optString("title");
    }

    public String getAdBody() {
        return ad.optString("body");
    }

    public String getAdCallToAction() {
        return ad.optString("cta");
    }

    public void registerViewForInteraction(View view) {
        final NativeAd self = this;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(self);
                }
            }
        });
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
