/* Stand-in for Google Mobile Ads' MobileAds (pre-v20): initialize and the rewarded video singleton. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Only keeps the id; the real call also initializes the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
        sAppId = applicationCode;
    }

    public static void initialize(Context context) {
    }

    /* The app id given to initialize, null before it (stand-in). */
    public static String getApplicationId() {
        return sAppId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd.Impl(context);
        } else if (sRewardedVideoAd instanceof RewardedVideoAd.Impl) {
            ((RewardedVideoAd.Impl) sRewardedVideoAd).setContext(context);
        }
        return sRewardedVideoAd;
    }
}
