/* Stand-in for the MoPub SDK's com.mopub.common.MoPub: the activity lifecycle hooks, which record the
 * last event per activity (the stand-in SDK has no session to keep). */
package com.mopub.common;

import android.app.Activity;

public class MoPub {
    public static String lastLifecycleEvent;

    private static void record(String event, Activity activity) {
        // Nothing is passed on to any lifecycle listener here, unlike the real hooks, and each
        // call overwrites the one before.
        lastLifecycleEvent = event + " " + activity.getClass().getSimpleName();
    }

    public static void onStart(Activity activity) { record("start", activity); }

    public static void onRestart(Activity activity) { record("restart", activity); }

    public static void onResume(Activity activity) { record("resume", activity); }

    public static void onPause(Activity activity) { record("pause", activity); }

    public static void onStop(Activity activity) { record("stop", activity); }

    public static void onBackPressed(Activity activity) { record("back", activity); }

    public static void onDestroy(Activity activity) { record("destroy", activity); }
}
