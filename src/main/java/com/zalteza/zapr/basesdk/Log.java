/*
 * Filters SDK log output against one process-wide level and, per instance, copies lines into a
 * private file. The level defaults to error. It can change at run time through setLogLevel or a
 * device system property, and the property also turns on file logging. The static
 * shouldWriteToLogFile flag is shared by all instances, so once it is set every writeLogToFile
 * call appends to the file of its own fileTag.
 */
package com.zalteza.zapr.basesdk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging of the Zapr SDKs: messages at or above the set level go to logcat; an instance also
 * appends lines to a log file named after its tag when shouldWriteToLogFile is on.
 */
public class Log {

    public enum LOG_LEVEL {
        verbose, debug, info, warn, error, none
    }

    /**
     * Shared by every caller in the process, so the static setters change it for all SDK code at
     * once.
     */
    private static LOG_LEVEL logLevel = LOG_LEVEL.error;

    public static boolean shouldWriteToLogFile = false;

    /** System property ("debug.zapr.loglevel") that can raise the level on a device. */
    private static final String DEVICE_LOG_LEVEL_PROPERTY = "debug.zapr.loglevel";

    private final Context context;
    private final String fileTag;

    public Log(Context context, String fileTag) {
        this.context = context;
        this.fileTag = fileTag;
    }

    public static LOG_LEVEL getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(LOG_LEVEL level) {
        if (level != null) {
            logLevel = level;
        }
    }

    /** Maps a level name such as "debug" to its value; an unknown name gives error. */
    public static LOG_LEVEL getLogLevelValueForString(String level) {
        try {
            // Trimming and lower-casing let " DEBUG " map to debug; a null name throws inside the
            // try and also falls back to error.
            return LOG_LEVEL.valueOf(level.trim().toLowerCase(Locale.US));
        } catch (Exception e) {
            return LOG_LEVEL.error;
        }
    }

    public static void checkAndSetOnDeviceLogLevel(Context context) {
        String level = null;
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection, and
            // any failure leaves the level unchanged.
            level = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, DEVICE_LOG_LEVEL_PROPERTY);
        } catch (Exception e) {
            level = null;
        }
        // Any non-empty value turns on file logging, even one that maps back to the error default.
        if (level != null && level.length() > 0) {
            setLogLevel(getLogLevelValueForString(level));
            shouldWriteToLogFile = true;
        }
    }

    private static boolean allowed(LOG_LEVEL level) {
        // Ordinals follow the enum order. With the level at warn (3), warn and error pass and
        // debug (1) is dropped; at none (5) nothing passes.
        return level.ordinal() >= logLevel.ordinal() && logLevel != LOG_LEVEL.none;
    }

    public static void v(String tag, String msg) {
        if (allowed(LOG_LEVEL.verbose)) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (allowed(LOG_LEVEL.debug)) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (allowed(LOG_LEVEL.info)) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (allowed(LOG_LEVEL.warn)) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (allowed(LOG_LEVEL.error)) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        if (allowed(LOG_LEVEL.error)) android.util.Log.e("Zapr", "exception", t);
    }

    /** Appends a time-stamped line to files/zapr_logs/<tag>.log when file logging is on. */
    public void writeLogToFile(String tag, String msg) {
        // Every message also goes to logcat at debug level, whether or not file logging is on.
        d(tag, msg);
        if (!shouldWriteToLogFile || context == null) {
            return;
        }
        try {
            File dir = new File(context.getFilesDir(), "zapr_logs");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The true flag appends, so the file grows across runs; an instance made with fileTag
            // "sync" writes files/zapr_logs/sync.log.
            FileWriter writer = new FileWriter(new File(dir, fileTag + ".log"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + tag + ": " + msg + "\n");
            writer.close();
        } catch (Exception e) {
            printStackTrace(e);
        }
    }
}
