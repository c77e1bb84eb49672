/*
 * Stand-in for Facebook Audience Network's banner AdView: loads when the stand-in ad server has an
 * ad for the placement (FbFill), showing a plain labelled view, else reports NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * An impression is reported at once after loading, whether or not the view is on screen, where
 * Audience Network logs it only once the ad is shown.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FbFill.request(placementId, new FbFill.Answer() {
            public void answer(boolean filled) {
                if (filled) {
                    TextView ad = new TextView(getContext());
                    ad.setText("Facebook ad " + placementId);
                    ad.setBackgroundColor(Color.rgb(59, 89, 152));
                    ad.setTextColor(Color.WHITE);
                    addView(ad);
                }
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(AdView.this);
                    listener.onLoggingImpression(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
