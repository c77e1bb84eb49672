/*
 * Logging helper that sends tagged messages to Android's log and, for some calls, appends them to
 * a file. Output is gated twice: showLogs, read from app config in setLogLevel, must be true, and
 * the per-level flags chosen there filter debug, info, verbose and warning messages. Each message
 * is prefixed with the calling class and method taken from the stack trace. Until setLogLevel
 * runs, showLogs is false and only wtf produces output.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.util.Log;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.fcm.payload.AppConstants;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class NLog {
	private static final String sFileName = "Logs.txt";
	private static boolean sShowError = true, sShowWarn = true,
			sShowInfo = true, sShowDebug = true, sShowVerbose = true;
	private static final boolean sEnableCallerClassName = true;
	private static boolean showLogs = false;

	private static boolean sEnableFileLogging = false;
	/**
	 * Enables file logging
	 */
	public static void enableFileLogging(boolean shouldEnable) {
		sEnableFileLogging = shouldEnable;
	}

	public static void setLogLevel(Context context, int logLevel) {
		// The switch relies on fall-through: each level turns on itself and every less verbose
		// level. For LOGI (2), info, warn and error become true while debug and verbose stay
		// false; an unknown value leaves all five false.
		showLogs= NAZARASDK.AppConfig.isShowLog(context);
		sShowError = false;
		sShowWarn = false;
		sShowInfo = false;
		sShowDebug = false;
		sShowVerbose = false;
		switch (logLevel) {
		case AWCLogLevels.LOGV:
			sShowVerbose = true;
		case AWCLogLevels.LOGD:
			sShowDebug = true;
		case AWCLogLevels.LOGI:
			sShowInfo = true;
		case AWCLogLevels.LOGW:
			sShowWarn = true;
		case AWCLogLevels.LOGE:
			sShowError = true;
			break;
		}
		// Analytics logging follows the error flag, so it is on for any known level.
		if(sShowError) {
			NordedexAnalytics.getInstance().enableLog(true);
		} else {
			NordedexAnalytics.getInstance().enableLog(false);
		}
		switch (logLevel) {
		case AWCLogLevels.LOGE:
			break;
		case AWCLogLevels.LOGW:
			break;
		case AWCLogLevels.LOGI:
			break;
		case AWCLogLevels.LOGD:
			break;
		case AWCLogLevels.LOGV:
			break;
		}
	}

	/**
	 * Error messages check only showLogs, not sShowError.
	 */
	public static String e(String s) {
		if (showLogs) {
			Log.e(AppConstants.APPTAG, getCallerClassName() + "-" + s);
		}
		return s;
	}

	/**
	 * Logs the resolved resource string with the caller name as tag, but writes only the numeric
	 * id to the file.
	 */
	public static int e(Context context, int resId) {
		if (context != null && showLogs) {
			try {
				Log.e(getCallerClassName(), context.getString(resId));
				writeToFile(getCallerClassName() + " : " + resId);
			} catch (Throwable e) {
				Log.e(AppConstants.APPTAG, "Error while reporting error, having a bad day?");
			}
		}
		return resId;
	}

	public static String d(String s) {
		if (sShowDebug && showLogs) {
			Log.d(AppConstants.APPTAG, getCallerClassName() + ":" + s);
		}
		return s;
	}

	public static String v(String s) {
		if (sShowVerbose && showLogs) {
			Log.v(AppConstants.APPTAG, getCallerClassName() + ":" + s);
		}
		return s;
	}

	public static String i(String s) {
		if (sShowInfo && showLogs) {
			Log.i(AppConstants.APPTAG, getCallerClassName() + ":" + s);
		}
		return s;
	}

	public static int i(Context context, int resId) {
		if (context != null && sShowInfo && showLogs) {
			try {
				Log.i(AppConstants.APPTAG, getCallerClassName() + ":" + context.getString(resId));
				writeToFile(getCallerClassName() + " : " + resId);
			} catch (Throwable e) {
				Log.e(AppConstants.APPTAG, "Error while reporting error, having a bad day?");
			}
		}
		return resId;
	}

	/**
	 * Warnings are the only string messages that are also written to the file.
	 */
	public static String w(String s) {
		if (sShowWarn && showLogs) {
			Log.w(AppConstants.APPTAG, getCallerClassName() + ":" + s);
			writeToFile(getCallerClassName() + " : " + s);
		}
		return s;
	}

	public static String l(String s){
		return s;
	}

	/**
	 * Logs and writes regardless of showLogs or the level flags.
	 */
	public static String wtf(String what) {
		Log.wtf(AppConstants.APPTAG, getCallerClassName() + what);
		writeToFile(getCallerClassName() + " : " + what);

		return what;
	}

	/**
	 * compute and return the full name including the class info
	 */
	public static String getCallerClassName() {
		// Index 2 skips this method and the NLog method that called it, so it names that method's
		// caller; calling this from one more level inside NLog would name the wrong frame.
		return "CCUNIQUE"+new Exception().getStackTrace()[2].getClassName()+" "
				+new Exception().getStackTrace()[2].getMethodName();
	}

	/**
	 * compute and return the full name of file name including the class info
	 */
	public static String getCallerFileName() {
		return new Exception().getStackTrace()[2].getFileName()+" "
		+new Exception().getStackTrace()[2].getMethodName();			
	}

	/**
	 * Writes the actual accepted string to the log file
	 */
	private static synchronized void writeToFile(String logEntry) {
		// Appends to a relative path in append mode, only after enableFileLogging(true);
		// synchronized so entries from several threads don't interleave.
		if (sEnableFileLogging) {
			try {
				FileWriter fstream = new FileWriter(sFileName, true);
				BufferedWriter out = new BufferedWriter(fstream);
				out.write("\n\n" + logEntry);
				out.newLine();
				out.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}

/**
 * Levels run from least verbose, LOGE at 0, to most verbose, LOGV at 4.
 */
class AWCLogLevels {
	public static final int LOGE = 0x00;
	public static final int LOGW = 0x01;
	public static final int LOGI = 0x02;
	public static final int LOGD = 0x03;
	public static final int LOGV = 0x04;

}
