/*
 * Stand-in for the MoPub SDK's MoPubInterstitial. load() asks the stand-in ad server (standin.AdFill,
 * network "mopub") for the unit's ad; none: NO_FILL. An ad naming "customEventClass" (with its
 * "serverExtras") is served as MoPub does: the custom event is created by class name, given the
 * extras, and its listener calls become this interstitial's events; show() asks it to show. A plain
 * ad loads at once and show() reports shown then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private CustomEventInterstitial customEvent;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Thread("mopub-stand-in") {
            @Override
            public void run() {
                final String ad = standin.AdFill.fetch("mopub", adUnitId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loaded(ad);
                    }
                });
            }
        }.start();
    }

    private void loaded(String ad) {
        ready = false;
        if (customEvent != null) {
            customEvent.onInvalidate();
            customEvent = null;
        }
        JSONObject config = null;
        try {
            config = ad == null ? null : new JSONObject(ad);
        } catch (Exception e) {
            config = new JSONObject();
        }
        if (config != null && config.has("customEventClass")) {
            try {
                customEvent = (CustomEventInterstitial) Class.forName(config.getString("customEventClass")).newInstance();
            } catch (Exception e) {
                if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            customEvent.loadInterstitial(activity, new Forwarder(customEvent), new HashMap<String, Object>(),
                    serverExtras(config));
            return;
        }
        ready = config != null;
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    static Map<String, String> serverExtras(JSONObject config) {
        Map<String, String> extras = new HashMap<String, String>();
        JSONObject json = config.optJSONObject("serverExtras");
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, json.optString(key));
            }
        }
        return extras;
    }

    /* The custom event's listener: its calls become this interstitial's events while it is current. */
    private class Forwarder implements CustomEventInterstitial.CustomEventInterstitialListener {
        private final CustomEventInterstitial owner;

        Forwarder(CustomEventInterstitial owner) {
            this.owner = owner;
        }

        private boolean current() {
            return owner == customEvent && listener != null;
        }

        public void onInterstitialLoaded() {
            if (owner == customEvent) ready = true;
            if (current()) listener.onInterstitialLoaded(MoPubInterstitial.this);
        }

        public void onInterstitialFailed(MoPubErrorCode errorCode) {
            if (owner == customEvent) ready = false;
            if (current()) listener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
        }

        public void onInterstitialShown() {
            if (current()) listener.onInterstitialShown(MoPubInterstitial.this);
        }

        public void onInterstitialClicked() {
            if (current()) listener.onInterstitialClicked(MoPubInterstitial.this);
        }

        public void onLeaveApplication() {
        }

        public void onInterstitialDismissed() {
            if (current()) listener.onInterstitialDismissed(MoPubInterstitial.this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * With a plain ad, this stub draws nothing and reports shown and then dismissed straight away.
     * In MoPub, the interstitial stays on screen until the user closes it, and dismissed comes
     * only then.
     */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        if (customEvent != null) {
            customEvent.showInterstitial();
            return true;
        }
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
        if (customEvent != null) {
            customEvent.onInvalidate();
            customEvent = null;
        }
    }
}
