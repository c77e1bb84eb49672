/*
 * Each value is looked up by resource name when the application is created. A name with no
 * matching resource leaves its field null rather than failing the start.
 */
package com.nordedex.mopub;

import android.app.Application;
import android.content.Context;

import com.nordedex.mopub.utils.GeneralUtil;

/**
 * Application of the MoPub flavour of the SDK: reads the Flurry key and the MoPub ad unit ids from
 * the string resources into the statics the managers and the Unity activity read.
 */
public class NSDKApplication extends Application {
    /**
     * Null until onCreate has run, and null afterwards for any resource that does not exist.
     */
    public static String flurryAppKey;
    public static String interstitialId;
    public static String rewardedVideoId;
    public static String rewardedSecondaryVideoId;

    @Override
    public void onCreate() {
        super.onCreate();
        flurryAppKey = string(this, "flurry_app_key");
        interstitialId = string(this, "mopub_interstitial_ad_unit_id");
        rewardedVideoId = string(this, "mopub_rewarded_video_ad_unit_id");
        rewardedSecondaryVideoId = string(this, "mopub_rewarded_secondary_video_ad_unit_id");
    }

    private static String string(Context context, String name) {
        int id = GeneralUtil.getResId(context, name, "string");
        // getResId gives 0 for a missing name, and getString(0) would throw, so that case returns
        // null.
        return id == 0 ? null : context.getString(id);
    }
}
