/*
 * Not part of Google Mobile Ads: the stand-in's link to the stand-in ad server. An ad unit fills
 * when the server holds an ad for network "admob" and that unit (standin.AdFill /
 * AdFillRoutes.addAd("admob", unit, json); the JSON may give reward_type and reward_amount);
 * otherwise the load reports no fill. The server is asked off the main thread and the answer is
 * delivered on the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import standin.AdFill;

public final class AdServerStandIn {

    public interface Answer {
        void onAd(JSONObject ad);

        void onNoFill(int errorCode);
    }

    private AdServerStandIn() {
    }

    public static void request(final String unitId, String format, final Answer answer) {
        new Thread("admob-stand-in") {
            @Override
            public void run() {
                JSONObject ad = null;
                try {
                    String json = AdFill.fetch("admob", unitId);
                    ad = json == null ? null : new JSONObject(json);
                } catch (Exception e) {
                    ad = null;
                }
                final JSONObject found = ad;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) {
                            answer.onAd(found);
                        } else {
                            answer.onNoFill(AdRequest.ERROR_CODE_NO_FILL);
                        }
                    }
                });
            }
        }.start();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
