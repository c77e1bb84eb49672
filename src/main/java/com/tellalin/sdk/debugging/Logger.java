/*
 * Static helpers writing debug, info and error entries; String.valueOf makes a null message print
 * as null.
 */
package com.tellalin.sdk.debugging;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the tag "Tellalin".
 */
public class Logger {

    private static final String TAG = "Tellalin";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void printStackTrace(Throwable t) {
        // Logs the stack trace with an empty message.
        Log.e(TAG, "", t);
    }

    public static void printStackTrace(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
