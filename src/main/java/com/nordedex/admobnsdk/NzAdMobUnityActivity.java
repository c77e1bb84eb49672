package com.nordedex.admobnsdk;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that forwards back presses and permission results to NSDKAdMob.
 */
public class NzAdMobUnityActivity extends UnityPlayerActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Runs after the Unity back handling; an exception from either is only printed.
            NSDKAdMob.AdMobMediation.onBackPressed(NzAdMobUnityActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NSDKUtils.log("v", "NordedexUnityActivity onRequestPermissionsResult requestCode "+ requestCode);
        // The super call comes first so Unity sees the result before NSDKAdMob does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //passing control to NSDKAdMob
        NSDKAdMob.onRequestPermissionsResult(requestCode, permissions, grantResults,NzAdMobUnityActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
