/*
 * Stand-in for Google Mobile Ads' InterstitialAd (pre-v20). loadAd asks the stand-in ad server for
 * the unit (AdServerStandIn): an ad makes it loaded (onAdLoaded), else onAdFailedToLoad. show()
 * reports onAdOpened then onAdClosed. An answer that holds a mediation config (MediationStandIn) is
 * loaded through the custom event interstitials it names, created by class name; the one that
 * loads is shown by showInterstitial and its events reach the AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;

import org.json.JSONObject;

public final class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoading;
    private boolean mLoaded;
    private String mNetwork;
    private CustomEventInterstitial mCustomEvent;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        if (mAdUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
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
     * No check that the ad unit id was set; the real class throws IllegalStateException here. The
     * request is ignored, as in AdView.
     */
    public void loadAd(AdRequest request) {
        mCustomEvent = null;
        mLoading = true;
        mLoaded = false;
        AdServerStandIn.request(mAdUnitId, "interstitial", new AdServerStandIn.Answer() {
            @Override
            public void onAd(JSONObject ad) {
                MediationStandIn.Waterfall waterfall = MediationStandIn.waterfall(ad);
                if (waterfall != null) {
                    mediate(waterfall);
                    return;
                }
                mLoading = false;
                mLoaded = true;
                mNetwork = ad.optString("network", null);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

            @Override
            public void onNoFill(int errorCode) {
                mLoading = false;
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /* Asks the config's next custom event for an ad; no fill when none is left. */
    private void mediate(final MediationStandIn.Waterfall waterfall) {
        final MediationStandIn.Entry entry = waterfall.next();
        if (entry == null) {
            mLoading = false;
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }
        final CustomEventInterstitial event = entry.create(CustomEventInterstitial.class);
        if (event == null) {
            mediate(waterfall);
            return;
        }
        event.requestInterstitialAd(mContext, new MediationStandIn.InterstitialRelay() {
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
            public void onAdLoaded() {
                if (!first()) {
                    return;
                }
                mLoading = false;
                mLoaded = true;
                mCustomEvent = event;
                mNetwork = entry.className;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

        }, entry.parameter, MediationStandIn.request(), new Bundle());
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public String getMediationAdapterClassName() {
        return mNetwork;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mCustomEvent != null) {
            CustomEventInterstitial event = mCustomEvent;
            mCustomEvent = null;
            event.showInterstitial();
            return;
        }
        AdServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                    mAdListener.onAdImpression();
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
