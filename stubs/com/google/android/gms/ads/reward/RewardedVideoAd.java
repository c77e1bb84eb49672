/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (pre-v20). loadAd asks the stand-in ad server
 * for the unit (AdServerStandIn): an ad makes it loaded, else onRewardedVideoAdFailedToLoad.
 * show() plays the video through: opened, started, completed, rewarded (the server's
 * reward_type / reward_amount), closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServerStandIn;

import org.json.JSONObject;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    RewardedVideoAdListener getRewardedVideoAdListener();

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);

    /* The stand-in's one implementation, made by MobileAds.getRewardedVideoAdInstance. */
    final class Impl implements RewardedVideoAd {
        private RewardedVideoAdListener mListener;
        private boolean mLoaded;
        private JSONObject mAd;

        public Impl(Context context) {
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public RewardedVideoAdListener getRewardedVideoAdListener() {
            return mListener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            mLoaded = false;
            AdServerStandIn.request(adUnitId, "rewarded", new AdServerStandIn.Answer() {
                @Override
                public void onAd(JSONObject ad) {
                    mAd = ad;
                    mLoaded = true;
                    if (mListener != null) {
                        mListener.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onNoFill(int errorCode) {
                    if (mListener != null) {
                        mListener.onRewardedVideoAdFailedToLoad(errorCode);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return mLoaded;
        }

        @Override
        public void show() {
            if (!mLoaded) {
                return;
            }
            mLoaded = false;
            final String type = mAd.optString("reward_type", "coins");
            final int amount = mAd.optInt("reward_amount", 1);
            final RewardedVideoAdListener listener = mListener;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return type;
                        }

                        @Override
                        public int getAmount() {
                            return amount;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            mListener = null;
        }
    }
}
