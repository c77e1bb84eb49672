/*
 * Logging stays off until showLog(true) is called; after that each message goes to the Android log
 * under one fixed tag at the chosen priority.
 */
package com.nordedex.admobnsdk.utils;

import android.util.Log;

/**
 * Logger of the AdMob layer: log(level, message) with level "e", "w", "i", "d" or "v".
 */
public class NSDKUtils {

    private static final String TAG = "NSDKAdMob";
    private static boolean showLog = false;

    public static void showLog(boolean show) {
        showLog = show;
    }

    /**
     * A null message is dropped, and the level is matched case-insensitively, so "E" logs as an
     * error.
     */
    public static void log(String level, String message) {
        if (!showLog || message == null) {
            return;
        }
        if ("e".equalsIgnoreCase(level)) {
            Log.e(TAG, message);
        } else if ("w".equalsIgnoreCase(level)) {
            Log.w(TAG, message);
        } else if ("i".equalsIgnoreCase(level)) {
            Log.i(TAG, message);
        } else if ("d".equalsIgnoreCase(level)) {
            Log.d(TAG, message);
        } else {
            // Any other level, null included, falls back to verbose.
            Log.v(TAG, message);
        }
    }
}
