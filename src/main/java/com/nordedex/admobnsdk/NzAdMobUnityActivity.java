/*
 * Each override runs the Unity player's own handling and then hands the same event, with this
 * activity, to NSDKAdMob. onDestroy is the only override that notifies NSDKAdMob before calling
 * super, while the activity is still intact.
 */
package com.nordedex.admobnsdk;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that forwards pause, resume, destroy, back presses and permission results to
 * NSDKAdMob.
 */
public class NzAdMobUnityActivity extends UnityPlayerActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after super, so the Unity player has paused before the ad layer is told.
        NSDKAdMob.AdMobMediation.onPause(NzAdMobUnityActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NSDKAdMob.AdMobMediation.onResume(NzAdMobUnityActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Ends the ad session: session time, retention and ads milestones reach analytics.
        NSDKAdMob.AdMobMediation.onDestroy(NzAdMobUnityActivity.this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and if it throws, the NSDKAdMob hook is skipped;
        // an exception from either is printed and swallowed instead of crashing the activity.
        try {
            super.onBackPressed();
            NSDKAdMob.AdMobMediation.onBackPressed(NzAdMobUnityActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NSDKUtils.log("v", "NordedexUnityActivity onRequestPermissionsResult requestCode "+ requestCode);
        // NSDKAdMob receives the same request code, permission names and grant results after the
        // base class has handled them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //passing control to NSDKAdMob
        NSDKAdMob.onRequestPermissionsResult(requestCode, permissions, grantResults,NzAdMobUnityActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
