/*
 * Stand-in for the StartApp SDK's BannerBase (3.x). loadAd asks the stand-in ad server (standin.AdFill,
 * network "startapp", unit = the ad tag if set, else the app id given to StartAppSDK.init): an ad is
 * drawn as a plain labelled box and onReceiveAd reported, else onFailedToReceiveAd. A tap reports onClick.
 */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.android.publish.common.model.AdPreferences;

public abstract class BannerBase extends FrameLayout {

    private final BannerListener listener;
    private String adTag;

    protected BannerBase(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    /**
     * This stub ignores the width and height, and also the AdPreferences given to the constructor.
     * StartApp uses these to size and target the banner request.
     */
    public void loadAd(int width, int height) {
        final String unit = adTag != null ? adTag : com.startapp.android.publish.adsCommon.StartAppSDK.sAppId;
        new Thread("startapp-banner-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("startapp", unit) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!filled) {
                            if (listener != null) listener.onFailedToReceiveAd(BannerBase.this);
                            return;
                        }
                        removeAllViews();
                        TextView box = new TextView(getContext());
                        box.setText("StartApp " + unit);
                        box.setGravity(Gravity.CENTER);
                        box.setTextColor(Color.WHITE);
                        box.setBackgroundColor(Color.rgb(0xF4, 0x51, 0x1E));
                        box.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                if (listener != null) listener.onClick(BannerBase.this);
                            }
                        });
                        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        if (listener != null) listener.onReceiveAd(BannerBase.this);
                    }
                });
            }
        }.start();
    }
}
