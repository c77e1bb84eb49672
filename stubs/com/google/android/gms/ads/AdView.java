/*
 * Stand-in for Google Mobile Ads' AdView (banner, pre-v20). loadAd asks the stand-in ad server for
 * the unit (AdServerStandIn): an ad is drawn as a plain labelled box of the ad size and
 * onAdLoaded is reported, else onAdFailedToLoad. A tap on it reports onAdClicked, onAdOpened and
 * onAdLeftApplication. An answer that holds a mediation config (MediationStandIn) is loaded through
 * the custom event banners it names, created by class name: the view the one that loads hands
 * over is shown in this AdView and its events reach the AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import org.json.JSONObject;

public final class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Can be set again here; the real AdView throws IllegalStateException on a second call.
     */
    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    /**
     * Can be set again here too, where the real AdView throws IllegalStateException.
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

    public AdListener getAdListener() {
        return mAdListener;
    }

    /**
     * The request is ignored: the server sees no targeting, and a custom event always gets
     * MediationStandIn.request() and an empty extras Bundle.
     */
    public void loadAd(AdRequest request) {
        if (mAdSize == null || mAdUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        AdServerStandIn.request(mAdUnitId, "banner", new AdServerStandIn.Answer() {
            @Override
            public void onAd(JSONObject ad) {
                MediationStandIn.Waterfall waterfall = MediationStandIn.waterfall(ad);
                if (waterfall != null) {
                    mediate(waterfall);
                    return;
                }
                removeAllViews();
                TextView box = new TextView(getContext());
                box.setText("Ad " + mAdUnitId);
                box.setGravity(Gravity.CENTER);
                box.setTextColor(Color.WHITE);
                box.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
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
                addView(box, new LayoutParams(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext())));
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                    mAdListener.onAdImpression();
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

    /* Asks the config's next custom event banner for an ad; no fill when none is left. */
    private void mediate(final MediationStandIn.Waterfall waterfall) {
        final MediationStandIn.Entry entry = waterfall.next();
        if (entry == null) {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }
        final CustomEventBanner event = entry.create(CustomEventBanner.class);
        if (event == null) {
            mediate(waterfall);
            return;
        }
        event.requestBannerAd(getContext(), new MediationStandIn.BannerRelay() {
            @Override
            protected AdListener listener() {
                return mAdListener;
            }

            @Override
            protected void next() {
                event.onDestroy();
                mediate(waterfall);
            }

            @Override
            public void onAdLoaded(View view) {
                if (!first()) {
                    return;
                }
                removeAllViews();
                if (view.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext())));
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

        }, entry.parameter, mAdSize, MediationStandIn.request(), new Bundle());
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Only drops the child views: unlike the real view, no loaded custom event gets onDestroy, and
     * pause and resume reach none.
     */
    public void destroy() {
        removeAllViews();
    }
}
