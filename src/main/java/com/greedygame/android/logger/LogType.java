/*
 * Levels a queued Log entry can carry: error, info or debug.
 */
package com.greedygame.android.logger;

public enum LogType {
    ERROR,
    INFO,
    DEBUG
}
