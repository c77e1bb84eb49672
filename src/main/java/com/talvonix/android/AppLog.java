/*
 * Wraps the Android log under one tag: debug messages are written only while the static debug flag
 * is on, while exceptions are always written.
 */
package com.talvonix.android;

import android.util.Log;

/* Logging of the install-tracking SDK; quiet unless debug is switched on. */
public class AppLog {
    private static final String TAG = "TalvoNix";
    public static boolean debug = false;

    public static void log(String message) {
        if (debug) {
            // String.valueOf turns a null message into the text null rather than failing.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void logException(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
