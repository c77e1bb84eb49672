/*
 * Writes every line under one fixed tag. Debug lines are dropped while the package-shared debugOn
 * flag is false, and it stays false until TestMode sets it.
 */
package com.dq.rocq;

import android.util.Log;

/** Rocq's log: info, warnings and errors always; debug lines only once debug output is on (TestMode.enable). */
public class Logger2 {

	private static final String TAG = "Rocq";
	static boolean debugOn = false;

	public static void debug(String msg) {
		if (debugOn)
			Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
