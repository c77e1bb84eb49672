/*
 * Routes all log output through one background thread. The i, d and e methods put messages on a
 * bounded queue, and run takes them in order, writes each to the Android log and, when file
 * writing is on and a writer is open, appends it to a file. The single instance starts its thread
 * as soon as the class loads. File output needs the path and name set first, then startLogging to
 * open the writer. setFileWriteStatus(false), refreshLogFile and setFilePath only close it, so
 * startLogging must be called again after them.
 */
package com.greedygame.android.logger;

import android.Manifest;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.managers.PermissionManager;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class Logger extends Thread {
    private static boolean isDebug = false;

    private static boolean isFileWriteEnabled = false;

    /**
     * Built during class initialisation, so the logging thread starts the first time getLogger is
     * called.
     */
    private static final Logger mLogger = new Logger();

    /**
     * With 1000 messages pending, put in log blocks the calling thread until the logger thread
     * takes one.
     */
    private final BlockingQueue<Log> logQueue = new ArrayBlockingQueue<>(1000);
    /**
     * Set by the logger thread and read by callers, so it is volatile for cross-thread visibility.
     */
    private volatile boolean loggerTerminated;

    /**
     * A sentinel message; when run takes it, the loop ends and the thread stops.
     */
    private static final Log SHUTDOWN_REQ = new Log("GG_SHUTDOWN_PILL");

    private BufferedWriter mLogBufferedWriter;
    private String mLogFileName, mFilePath = null;


    private Logger() {
        start();
    }

    public void setDebugLog(boolean status) {
        isDebug = status;
    }

    public void setFileWriteStatus(boolean status) {
        // Acts only on a change. Turning writing on does not open a file; that happens in
        // startLogging.
        if (status != isFileWriteEnabled) {
            isFileWriteEnabled = status;
            if (!isFileWriteEnabled) {
                closeLogFile();
            }
        }
    }

    /**
     * The new name takes effect the next time createLogFile runs.
     */
    public void refreshLogFile(String newFileName) {
        closeLogFile();
        mLogFileName = newFileName;
    }

    public void setFilePath(String newFilePath) {
        closeLogFile();

        // A null or empty path keeps the previous path, but the open file is closed either way.
        if (!StringUtils.isNullOrEmpty(newFilePath)) {
            mFilePath = newFilePath;
        }
    }

    @Override
    public void run() {

        try {
            Log log;
            while (true) {
                log = logQueue.take();
                if (log.equals(SHUTDOWN_REQ)) {
                    // Shut down the thread now
                    break;
                }
                androidLog(log);
                if (isFileWriteEnabled) {
                    writeLogFile(log);
                }
            }
        } catch (InterruptedException e) {
            android.util.Log.e("GreedyGameAgent", "Writing to logFile Interrupted " + e.toString());
        } finally {
            // Once this is set, log drops every new message without queueing it.
            loggerTerminated = true;
        }

    }

    private void androidLog(Log log) {
        switch (log.logType) {

            case ERROR: {
                android.util.Log.e("GreedyGameAgent", log.msg);
                break;
            }
            case INFO:
                android.util.Log.i("GreedyGameAgent", log.msg);
                break;

            // Debug messages are written at info level too.
            case DEBUG:
                android.util.Log.i("GreedyGameAgent", log.msg);
                break;
        }
    }

    public void i(final String message) {
        log(LogType.INFO, message);
    }

    public void d(final String message) {
        // Debug messages are dropped before queueing unless setDebugLog(true) was called.
        if (isDebug) {
            log(LogType.DEBUG, message);
        }
    }

    public void e(final String message) {
        log(LogType.ERROR, message);
    }

    public void e(final String message, Exception e) {
        // Only the exception's message is kept, not its stack trace.
        log(LogType.ERROR, message + " Exception:" + e.getMessage());
    }


    private void log(LogType type, String message) {
        if (!loggerTerminated) {
            try {
                logQueue.put(new Log(type, message));
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into an unchecked
                // exception.
                Thread.currentThread().interrupt();
                throw new RuntimeException("Unexpected interruption from Log");
            }
        }
    }

    public static Logger getLogger() {
        return mLogger;
    }

    private void createLogFile() {
        try {
            // Closes any earlier writer so that reopening does not leave it open.
            closeLogFile();

            // Whether external storage may be used depends on the WRITE_EXTERNAL_STORAGE
            // permission being held.
            String path = FileUtils.createFile(GreedyGameAgent.getAppContext(), mFilePath, mLogFileName, PermissionManager.getInstance().has(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            File logFile = new File(path);
            // Opens in append mode, so earlier content in the same file is kept.
            FileWriter fileWriter = new FileWriter(logFile.getAbsoluteFile(), true);
            mLogBufferedWriter = new BufferedWriter(fileWriter);
            android.util.Log.i("GreedyGameAgent", "File created under " + path);
        } catch (IOException e) {
            android.util.Log.e("GreedyGameAgent", "IO Exception while opening log file" + e.toString());
        } catch (NullPointerException nullPointerException) {
            android.util.Log.e("GreedyGameAgent", "NPE while creating file for logging" + nullPointerException.toString());

        }
    }

    private void writeLogFile(Log log) {
        try {
            if (mLogBufferedWriter != null) {
                mLogBufferedWriter.write(log.toString());
                mLogBufferedWriter.newLine();
                // Flushes after every line so each message reaches the file at once.
                mLogBufferedWriter.flush();

            }
        } catch (IOException e) {
            android.util.Log.e("GreedyGameAgent", "IO Exception while writing log file");
            android.util.Log.e("GreedyGameAgent", e.toString());
            // After a write failure the writer is dropped, and later messages skip the file until
            // createLogFile runs again.
            mLogBufferedWriter = null;
        }

    }

    public void setLogFileName(final String logFileName) {
        mLogFileName = logFileName;
    }

    public boolean closeLogFile() {

        boolean status = false;
        try {
            if (mLogBufferedWriter != null) {
                mLogBufferedWriter.close();
            }
            // Also true when no writer was open.
            status = true;
        } catch (IOException e) {
            android.util.Log.e("GreedyGameAgent", "IO Exception while closing log file");
            android.util.Log.e("GreedyGameAgent", e.toString());
            mLogBufferedWriter = null;
        }
        return status;
    }

    public void startLogging() {
        createLogFile();
    }


}
