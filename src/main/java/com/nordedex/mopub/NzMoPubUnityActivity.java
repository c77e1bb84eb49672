/*
 * Hosts the Unity player and adds Flurry analytics and MoPub mediation hooks. onCreate initializes
 * Flurry only when NSDKApplication.flurryAppKey is non-null. onStart and onStop open and close a
 * Flurry session, guarded by isSessionActive. Pause, resume, stop, back and destroy events are
 * forwarded with this activity to NSDKMoPub.MoPubMediation, and activity and permission results go
 * to NSDKMoPub.
 */
package com.nordedex.mopub;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.nordedex.mopub.utils.NSDKUtils;
import com.unity3d.player.UnityPlayerActivity;

public class NzMoPubUnityActivity extends UnityPlayerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The key is read from a static field, so it must be set before this activity is created;
        // if it is null, Flurry is skipped and only an error-level log is written.
        if (NSDKApplication.flurryAppKey != null) {
            NSDKUtils.log("e", "NSDKApplication.flurryAppKey is set");
            FlurryAgent.init(NzMoPubUnityActivity.this, NSDKApplication.flurryAppKey);
        } else {
            NSDKUtils.log("e", "NSDKApplication.flurryAppKey is null");
        }
    }

    @Override
    protected void onStart() {
        // Flurry exceptions are caught here so they cannot stop super.onStart from running.
        try {
            if(!FlurryAgent.isSessionActive()) {
                FlurryAgent.onStartSession(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The catch keeps a Flurry error from skipping the mediation onStop call below.
        try {
            if(FlurryAgent.isSessionActive()) {
                FlurryAgent.onEndSession(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NSDKMoPub.MoPubMediation.onStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        NSDKMoPub.MoPubMediation.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        NSDKMoPub.MoPubMediation.onResume(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        NSDKMoPub.MoPubMediation.onBackPressed(this);
    }

    @Override
    public void onDestroy() {
        // Mediation is notified before the superclass tears the activity down.
        NSDKMoPub.MoPubMediation.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        NSDKUtils.log("v", "NordedexUnityActivity onActivityResult requestCode " + requestCode + " resultCode " + resultCode);

        // Activity results reach NSDKMoPub before the superclass handles them, whereas permission
        // results below are forwarded after super.
        NSDKMoPub.onActivityResult(requestCode, resultCode, intent);

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NSDKUtils.log("v", "NordedexUnityActivity onRequestPermissionsResult requestCode " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        NSDKMoPub.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Adds nothing beyond the default handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
