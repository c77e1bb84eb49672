/*
 * Static logging front for the VAST code. Every message goes to the Android log under one fixed
 * tag, with the caller's tag in brackets at the start of the text.
 */
package org.torroza.sourcekit.util;

import android.util.Log;

/**
 * Logging of the VAST player, filtered by the level the host sets.
 */
public class VASTLog {

	private static final String TAG = "VAST";

	public enum LOG_LEVEL {
		/**
		 * Higher values are more severe; a message is written when its level value is at least the
		 * configured one, so none (6) silences everything.
		 */
		verbose(1), debug(2), info(3), warning(4), error(5), none(6);

		private final int value;

		LOG_LEVEL(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The default is error, so only e() calls write until the host lowers the level.
	 */
	private static LOG_LEVEL LEVEL = LOG_LEVEL.error;

	public static void setLoggingLevel(LOG_LEVEL logLevel) {
		LEVEL = logLevel;
	}

	public static LOG_LEVEL getLoggingLevel() {
		return LEVEL;
	}

	public static void v(String tag, String msg) {
		// Verbose logs only when the level is verbose; the other methods use the same test with
		// their own threshold.
		if (LEVEL.getValue() <= LOG_LEVEL.verbose.getValue()) Log.v(TAG, "[" + tag + "] " + msg);
	}

	public static void d(String tag, String msg) {
		if (LEVEL.getValue() <= LOG_LEVEL.debug.getValue()) Log.d(TAG, "[" + tag + "] " + msg);
	}

	public static void i(String tag, String msg) {
		if (LEVEL.getValue() <= LOG_LEVEL.info.getValue()) Log.i(TAG, "[" + tag + "] " + msg);
	}

	public static void w(String tag, String msg) {
		if (LEVEL.getValue() <= LOG_LEVEL.warning.getValue()) Log.w(TAG, "[" + tag + "] " + msg);
	}

	public static void e(String tag, String msg) {
		if (LEVEL.getValue() <= LOG_LEVEL.error.getValue()) Log.e(TAG, "[" + tag + "] " + msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		if (LEVEL.getValue() <= LOG_LEVEL.error.getValue()) Log.e(TAG, "[" + tag + "] " + msg, t);
	}
}
