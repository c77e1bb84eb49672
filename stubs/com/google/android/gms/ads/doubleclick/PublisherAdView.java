/*
 * Stand-in for Google Mobile Ads' doubleclick.PublisherAdView (DFP banner, pre-v20). loadAd asks the
 * stand-in ad server for the unit (AdServerStandIn): an ad is drawn as a plain labelled box and
 * onAdLoaded is reported, else onAdFailedToLoad. A tap on the box reports onAdClicked, onAdOpened
 * and onAdLeftApplication; the box's "X" is the creative's close, sent as the app event
 * ("action", "close").
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdServerStandIn;
import com.google.android.gms.ads.AdSize;

import org.json.JSONObject;

public final class PublisherAdView extends FrameLayout {

    private AdSize[] mAdSizes;
    private String mAdUnitId;
    private AdListener mAdListener;
    private AppEventListener mAppEventListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * An empty set is kept here; the real view throws IllegalArgumentException unless at least one
     * size is given.
     */
    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public AdSize[] getAdSizes() {
        return mAdSizes;
    }

    /**
     * Can be set again here; the real view throws IllegalStateException on a second call.
     */
    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAppEventListener(AppEventListener listener) {
        mAppEventListener = listener;
    }

    /**
     * The request's custom targeting is ignored in choosing the ad.
     */
    public void loadAd(PublisherAdRequest request) {
        if (mAdSizes == null || mAdUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        AdServerStandIn.request(mAdUnitId, "banner", new AdServerStandIn.Answer() {
            @Override
            public void onAd(JSONObject ad) {
                removeAllViews();
                TextView box = new TextView(getContext());
                box.setText(ad.optString("title", "Ad " + mAdUnitId));
                box.setGravity(Gravity.CENTER);
                box.setTextColor(Color.WHITE);
                box.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
                box.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdListener != null) {
                            mAdListener.onAdClicked();
                            mAdListener.onAdOpened();
                            mAdListener.onAdLeftApplication();
                        }
                    }
                });
                addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                TextView close = new TextView(getContext());
                close.setText("X");
                close.setTextColor(Color.WHITE);
                close.setBackgroundColor(Color.DKGRAY);
                close.setGravity(Gravity.CENTER);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAppEventListener != null) {
                            mAppEventListener.onAppEvent("action", "close");
                        }
                    }
                });
                addView(close, new LayoutParams(96, 96, Gravity.TOP | Gravity.END));
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

            @Override
            public void onNoFill(int errorCode) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
