/*
 * Stand-in for the InMobi SDK's InMobiInterstitial: load() asks the stand-in ad server (standin.AdFill,
 * network "inmobi", unit = placement id) and reports received + load succeeded, or load failed with
 * NO_FILL; show() reports will display, displayed, then dismissed.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final long placementId;
    private final InterstitialAdListener2 listener;
    private boolean ready;
    public Map<String, String> extras;

    public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void load() {
        new Thread("inmobi-stand-in") {
            @Override
            public void run() {
                // The fetch ignores the activity and any extras set.
                final boolean filled = standin.AdFill.fetch("inmobi", String.valueOf(placementId)) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        ready = filled;
                        if (filled) {
                            listener.onAdReceived(InMobiInterstitial.this);
                            listener.onAdLoadSucceeded(InMobiInterstitial.this);
                        } else {
                            // Any unfilled result reports NO_FILL.
                            listener.onAdLoadFailed(InMobiInterstitial.this,
                                    new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                        }
                    }
                });
            }
        }.start();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        // No ad is shown here; these three callbacks fire at once, and the interaction, reward and
        // left-application callbacks never fire.
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this);
        listener.onAdDismissed(this);
    }
}
