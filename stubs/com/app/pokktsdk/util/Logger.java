/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its logger; logs through android.util.Log while logging is on.
 */
package com.app.pokktsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Logger {
    private static final String TAG = "Tellalin";
    private static boolean shouldLog = true;

    public static void setShouldLog(Context context, boolean log) {
        shouldLog = log;
    }

    public static boolean getShouldLog() {
        return shouldLog;
    }

    public static void d(String msg) {
        if (shouldLog) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (shouldLog) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, "exception", t);
    }

    public static void printStackTrace(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void exportLog(Activity activity) {
        d("exportLog: nothing kept to export");
    }

    public static void exportLogToCloud(Context context) {
        d("exportLogToCloud: nothing kept to export");
    }
}
