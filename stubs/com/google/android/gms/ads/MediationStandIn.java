/*
 * Not part of Google Mobile Ads: the stand-in host's mediation. When the stand-in ad server's answer
 * for an ad unit holds a mediation config, "mediation": [{"class": "...", "parameter": "..."}, ...],
 * the ad is not AdMob's own: as the real host does, each entry's adapter class is created by name,
 * in order, and asked for an ad with its server parameter (custom events get it as serverParameter,
 * rewarded video adapters as serverParameters["parameter"]); the first that loads is the ad, and
 * when none loads the unit has no fill. The loaded adapter shows the ad, and its events reach the
 * app's listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

public final class MediationStandIn {

    /* One entry of a mediation config. */
    public static final class Entry {
        public final String className;
        public final String parameter;

        Entry(String className, String parameter) {
            this.className = className;
            this.parameter = parameter;
        }

        /* A new instance of the entry's class, or null when the class is missing or of another kind. */
        public <T> T create(Class<T> kind) {
            try {
                Object adapter = Class.forName(className).getDeclaredConstructor().newInstance();
                return kind.isInstance(adapter) ? kind.cast(adapter) : null;
            } catch (Throwable e) {
                return null;
            }
        }

        public Bundle serverParameters() {
            Bundle b = new Bundle();
            b.putString("parameter", parameter);
            return b;
        }
    }

    /* Walks a mediation config in order. */
    public static final class Waterfall {
        private final JSONArray config;
        private int next;

        Waterfall(JSONArray config) {
            this.config = config;
        }

        /* The next entry, or null when the config is used up. */
        public Entry next() {
            while (next < config.length()) {
                JSONObject o = config.optJSONObject(next++);
                if (o != null && o.optString("class", "").length() > 0) {
                    return new Entry(o.optString("class"), o.has("parameter") ? o.optString("parameter") : null);
                }
            }
            return null;
        }
    }

    private MediationStandIn() {
    }

    /*
     * The host's side of one custom event's request: the first load or failure ends the request (a
     * failure asks the config's next entry); the later reports go to the app's listener.
     */
    public abstract static class Relay implements CustomEventListener {
        private boolean mDone;

        /* The app's listener as it is now, or null. */
        protected abstract AdListener listener();

        /* The event failed to load: let it go and ask the next entry. */
        protected abstract void next();

        /* True for the first load or failure of the request only. */
        protected boolean first() {
            if (mDone) {
                return false;
            }
            mDone = true;
            return true;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (first()) {
                next();
            }
        }

        @Override
        public void onAdOpened() {
            if (listener() != null) {
                listener().onAdOpened();
            }
        }

        @Override
        public void onAdClicked() {
            if (listener() != null) {
                listener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener() != null) {
                listener().onAdClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (listener() != null) {
                listener().onAdLeftApplication();
            }
        }
    }

    public abstract static class BannerRelay extends Relay implements CustomEventBannerListener {
    }

    public abstract static class InterstitialRelay extends Relay implements CustomEventInterstitialListener {
    }

    /* The ad's mediation config, or null when the ad is AdMob's own. */
    public static Waterfall waterfall(JSONObject ad) {
        JSONArray config = ad.optJSONArray("mediation");
        return config == null ? null : new Waterfall(config);
    }

    /* What an app's AdRequest tells an adapter: nothing targeted, not a test. */
    public static MediationAdRequest request() {
        // Unlike the real host, these values never follow the app's request; there, its test
        // devices make isTesting true and its keywords and location pass through.
        return new MediationAdRequest() {
            public Date getBirthday() {
                return null;
            }

            public int getGender() {
                return AdRequest.GENDER_UNKNOWN;
            }

            public Set<String> getKeywords() {
                return Collections.emptySet();
            }

            public Location getLocation() {
                return null;
            }

            public boolean isTesting() {
                return false;
            }

            public int taggedForChildDirectedTreatment() {
                return TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
            }
        };
    }
}
