/*
 * Stand-in for the MoPub SDK's banner MoPubView: loads when the stand-in ad server
 * (standin.AdFill, network "mopub") has an ad for the unit, showing a plain labelled view, else
 * reports NO_FILL.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub draws a plain text view where MoPub renders the ad creative. It never reports
     * clicked, expanded or collapsed, which MoPub reports from user actions on the banner.
     */
    public void loadAd() {
        new Thread("mopub-banner-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("mopub", adUnitId) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (filled) {
                            TextView ad = new TextView(getContext());
                            ad.setText("MoPub ad " + adUnitId);
                            ad.setBackgroundColor(Color.rgb(52, 152, 219));
                            addView(ad);
                        }
                        if (listener == null) {
                            return;
                        }
                        if (filled) {
                            listener.onBannerLoaded(MoPubView.this);
                        } else {
                            listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                        }
                    }
                });
            }
        }.start();
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
