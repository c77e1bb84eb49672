/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (pre-v20). loadAd asks the stand-in ad server
 * for the unit (AdServerStandIn): an ad makes it loaded, else onRewardedVideoAdFailedToLoad.
 * show() plays the video through: opened, started, completed, rewarded (the server's
 * reward_type / reward_amount), closed. An answer that holds a mediation config (MediationStandIn)
 * is loaded through the rewarded video adapters it names, created by class name: each is
 * initialized with its parameter, then (once initialized) asked to load; the one that loads plays
 * the video on show() and its events reach the listener (a null reward item is the unit's reward).
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServerStandIn;
import com.google.android.gms.ads.MediationStandIn;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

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
        private Context mContext;
        private MediationRewardedVideoAdAdapter mAdapter;

        public Impl(Context context) {
            mContext = context;
        }

        /* The context the adapters get: the latest one given to MobileAds.getRewardedVideoAdInstance. */
        public void setContext(Context context) {
            mContext = context;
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
            mAdapter = null;
            // The AdRequest argument is ignored: neither the ad server nor the adapters (given
            // MediationStandIn.request()) see its targeting, extras or test settings, which the
            // SDK passes on.
            AdServerStandIn.request(adUnitId, "rewarded", new AdServerStandIn.Answer() {
                @Override
                public void onAd(JSONObject ad) {
                    mAd = ad;
                    MediationStandIn.Waterfall waterfall = MediationStandIn.waterfall(ad);
                    if (waterfall != null) {
                        mediate(waterfall);
                        return;
                    }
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

        /* Initializes the config's next adapter and has it load; no fill when none is left. */
        private void mediate(final MediationStandIn.Waterfall waterfall) {
            final MediationStandIn.Entry entry = waterfall.next();
            if (entry == null) {
                if (mListener != null) {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
                return;
            }
            final MediationRewardedVideoAdAdapter adapter = entry.create(MediationRewardedVideoAdAdapter.class);
            if (adapter == null) {
                mediate(waterfall);
                return;
            }
            final Bundle serverParameters = entry.serverParameters();
            MediationRewardedVideoAdListener listener = new MediationRewardedVideoAdListener() {
                private boolean mLoadAsked, mDone;

                void next() {
                    if (mDone) {
                        return;
                    }
                    mDone = true;
                    adapter.onDestroy();
                    mediate(waterfall);
                }

                void load() {
                    if (!mLoadAsked) {
                        mLoadAsked = true;
                        adapter.loadAd(MediationStandIn.request(), serverParameters, new Bundle());
                    }
                }

                public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) {
                    load();
                }

                public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int errorCode) {
                    next();
                }

                public void onAdLoaded(MediationRewardedVideoAdAdapter a) {
                    if (mDone) {
                        return;
                    }
                    mDone = true;
                    mAdapter = adapter;
                    mLoaded = true;
                    if (mListener != null) {
                        mListener.onRewardedVideoAdLoaded();
                    }
                }

                public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int errorCode) {
                    next();
                }

                public void onAdOpened(MediationRewardedVideoAdAdapter a) {
                    if (mListener != null) mListener.onRewardedVideoAdOpened();
                }

                public void onVideoStarted(MediationRewardedVideoAdAdapter a) {
                    if (mListener != null) mListener.onRewardedVideoStarted();
                }

                public void onAdClosed(MediationRewardedVideoAdAdapter a) {
                    if (mListener != null) mListener.onRewardedVideoAdClosed();
                }

                public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem rewardItem) {
                    if (mListener != null) mListener.onRewarded(rewardItem != null ? rewardItem : unitReward());
                }

                public void onAdLeftApplication(MediationRewardedVideoAdAdapter a) {
                    if (mListener != null) mListener.onRewardedVideoAdLeftApplication();
                }

                public void onAdClicked(MediationRewardedVideoAdAdapter a) {
                }

                public void onVideoCompleted(MediationRewardedVideoAdAdapter a) {
                    if (mListener != null) mListener.onRewardedVideoCompleted();
                }
            };
            adapter.initialize(mContext, MediationStandIn.request(), null, listener, serverParameters, new Bundle());
            // An adapter that reports no initialization is asked to load once it says it is initialized.
            if (adapter.isInitialized()) {
                listener.onInitializationSucceeded(adapter);
            }
        }

        /* The reward set for the unit on the ad server. */
        private RewardItem unitReward() {
            final String type = mAd.optString("reward_type", "coins");
            final int amount = mAd.optInt("reward_amount", 1);
            return new RewardItem() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public int getAmount() {
                    return amount;
                }
            };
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
            if (mAdapter != null) {
                mAdapter.showVideo();
                return;
            }
            final String type = mAd.optString("reward_type", "coins");
            final int amount = mAd.optInt("reward_amount", 1);
            final RewardedVideoAdListener listener = mListener;
            // No full-screen ad is shown here: one posted task fires the five events back to back,
            // and no click or left-application event ever comes.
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

        /**
         * Empty, like resume below: neither the ad nor a mediated adapter is paused or resumed,
         * whereas the SDK forwards these calls to the adapter's onPause and onResume.
         */
        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        /**
         * Only drops the listener: isLoaded stays true and a mediated adapter's onDestroy is never
         * called, unlike the SDK, which destroys the loaded ad and its adapter.
         */
        @Override
        public void destroy(Context context) {
            mListener = null;
        }
    }
}
