/*
 * Stand-in for Google Mobile Ads' InterstitialAd (pre-v20). loadAd asks the stand-in ad server for
 * the unit (AdServerStandIn): an ad makes it loaded (onAdLoaded), else onAdFailedToLoad. show()
 * reports onAdOpened then onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import org.json.JSONObject;

public final class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoading;
    private boolean mLoaded;
    private String mNetwork;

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

    public void loadAd(AdRequest request) {
        mLoading = true;
        mLoaded = false;
        AdServerStandIn.request(mAdUnitId, "interstitial", new AdServerStandIn.Answer() {
            @Override
            public void onAd(JSONObject ad) {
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
