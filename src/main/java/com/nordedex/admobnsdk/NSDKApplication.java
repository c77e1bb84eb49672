/*
 * Reads ad unit ids, the Flurry key and permission-dialog settings from string resources when the
 * process starts, and publishes them in public static fields that other classes read;
 * AdMobInterstitialManager, for example, picks its interstitial unit from them. onCreate fills
 * every field first, then builds the Flurry agent with the key it just read, and only then calls
 * NSDKAdMob.init, so NSDKAdMob starts after the fields are set. attachBaseContext installs
 * MultiDex before onCreate runs.
 */
package com.nordedex.admobnsdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

public class NSDKApplication extends Application {

    private Context mContext;

    /**
     * These statics stay null until onCreate assigns them, and also stay null if the try block
     * fails before reaching them.
     */
    public static String admobAppId;
    public static String flurryAppKey;
    public static String bannerId;

    public static String interstitial_id_non_kids;
    public static String interstitial_id_kids;
    public static String rewarded_video_id_non_kids;
    public static String rewarded_video_id_kids;

    /**
     * Held as the raw string resource text, not converted to a boolean here.
     */
    public static String toShowPermissionDialog;
    public static String toShowFeaturingPermissionDialog;

    @Override
    public void onCreate() {
        super.onCreate();

        // Any exception, such as getString throwing for a missing resource, skips every later
        // assignment along with the Flurry and NSDKAdMob setup; it is only printed, so the app
        // keeps running.
        try {
            mContext = getApplicationContext();

            //Fetching and assigning the values from the Strings
            //for Flurry
            flurryAppKey = getResources().getString(NSDKGeneralUtil.getResId(mContext, "flurry_app_key", "string"));

            //for Interstitial
            interstitial_id_non_kids = getResources().getString(NSDKGeneralUtil.getResId(mContext, "interstitial_ad_unit_id_non_kids", "string"));
            interstitial_id_kids = getResources().getString(NSDKGeneralUtil.getResId(mContext, "interstitial_ad_unit_id_kids", "string"));

            //for RewardedVideoAds
            rewarded_video_id_non_kids = getResources().getString(NSDKGeneralUtil.getResId(mContext, "rewarded_video_ad_unit_id_non_kids", "string"));
            rewarded_video_id_kids = getResources().getString(NSDKGeneralUtil.getResId(mContext, "rewarded_video_ad_unit_id_kids", "string"));

            //for Ads Init
            admobAppId = getResources().getString(NSDKGeneralUtil.getResId(mContext, "admob_app_id", "string"));

            //for Banner
            bannerId = getResources().getString(NSDKGeneralUtil.getResId(mContext, "banner_ad_unit_id", "string"));

            //for Permission Dialogs
            toShowPermissionDialog = getResources().getString(NSDKGeneralUtil.getResId(mContext, "permission_dialog", "string"));
            toShowFeaturingPermissionDialog = getResources().getString(NSDKGeneralUtil.getResId(mContext, "featuring_permission_dialog", "string"));


            //Initializing the Flurry
            Log.e("NSDKApplication: ", "Flurry will now be initialized");

            FlurryAgent.Builder builder = new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE)
                    .withPerformanceMetrics(FlurryPerformance.ALL);

            builder.build(this, flurryAppKey);

            Log.e("NSDKApplication: ", "Flurry Initialized Successfully. Flurry Key: " + flurryAppKey);

            //calling the NSDKAdMob
            NSDKAdMob.init(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists, and before onCreate so
        // classes in secondary dex files can load.
        MultiDex.install(this);
    }
}
