/*
 * Log entry stamped with the time it was created, not the time it is printed. toString joins the
 * millis, the type and the message with spaces.
 */
package com.greedygame.android.logger;

/**
 * One queued log line.
 */
class Log {

    final LogType logType;
    final String msg;
    private final long time = System.currentTimeMillis();

    Log(String msg) {
        // The type defaults to INFO.
        this(LogType.INFO, msg);
    }

    Log(LogType logType, String msg) {
        this.logType = logType;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return time + " " + logType + " " + msg;
    }
}
