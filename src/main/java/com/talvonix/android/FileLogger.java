/*
 * Appends timestamped, tab-separated log lines to logs.txt in a directory on external storage.
 * Writing stops once the file reaches maxLogSize. Any write or close error is reported to Logcat
 * under the caller's tag rather than thrown.
 */
package com.talvonix.android;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;

/* FileLogger for WriteToLog File on external Storage */
public class FileLogger {

    public static String logDirName = "TalvoNixLog";
    /**
     * Computed once when the class loads. Reassigning logDir later does not update logFilePath.
     */
    public static String logDir = Environment.getExternalStorageDirectory()+"/"+logDirName;

    public static String logFilePath = logDir+"/logs.txt";

    public static String crashLogFilePath = logDir + "/crashlogs.txt";
    /**
     * 1048576 bytes is 1 MiB.
     */
    public static long maxLogSize = 1048576L;

    public static void log(String tag, String message) {
        writeLog(tag, message);
    }

    public static void writeLog(String tag, String message) {
        if (logFilePath == null || logDir == null || message == null) {
            return;
        }

        File dir = new File(logDir);
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }

        FileOutputStream fos = null;
        File logFile = new File(logFilePath);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // Size is checked before writing, so the file can pass the limit by one line. After
            // that, every message is dropped, and no rotation takes place.
            if (logFile.length() < maxLogSize) {
                fos = new FileOutputStream(logFile, true);
                // Each line is the date and time, a tab, a marker, a tab, the tag, a tab, the
                // message and a newline.
                fos.write((DateFormat.getDateTimeInstance()
                        .format(Calendar.getInstance().getTime())+
                        "\tTalvoNix_Log_Start----\t"+tag+"\t" + message + "\n").getBytes());
            }
        } catch (Exception e) {
            Log.e(tag, "SD Card write Problem");
        } finally {
            // Closing in finally releases the stream whether or not the write succeeded.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                Log.e(tag, "file close failed");
            }
        }
    }


}
