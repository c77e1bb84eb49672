/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the logger of its cocos2d-x plug-in (com.app.util.Logger); shares the SDK logger's switch.
 */
package com.app.util;

public class Logger {
    public static void d(String msg) {
        com.app.pokktsdk.util.Logger.d(msg);
    }

    public static void e(String msg) {
        com.app.pokktsdk.util.Logger.e(msg);
    }

    public static boolean getShouldLog() {
        return com.app.pokktsdk.util.Logger.getShouldLog();
    }

    public static void printStackTrace(String msg, Throwable t) {
        com.app.pokktsdk.util.Logger.printStackTrace(msg, t);
    }
}
