/*
 * Stand-in for the Unity player's UnityPlayerActivity (the Unity engine is not part of this
 * project): a plain Activity that makes itself UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    /**
     * Builds no UnityPlayer view, unlike Unity's activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
