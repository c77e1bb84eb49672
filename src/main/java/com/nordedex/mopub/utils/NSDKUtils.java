/*
 * Always writes to the Android log under one fixed tag; only exact lower-case "e" and "d" are
 * matched, and every other level logs as verbose.
 */
package com.nordedex.mopub.utils;

import android.util.Log;

public class NSDKUtils {
    private static final String TAG = "NSDKMoPub";

    public static void log(String level, String message) {
        if ("e".equals(level)) {
            Log.e(TAG, message);
        } else if ("d".equals(level)) {
            Log.d(TAG, message);
        } else {
            Log.v(TAG, message);
        }
    }
}
