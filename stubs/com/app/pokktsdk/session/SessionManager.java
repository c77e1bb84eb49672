/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its session bookkeeping.
 */
package com.app.pokktsdk.session;

import android.content.Context;

public class SessionManager {
    private static boolean started = false;
    private static long startTime;
    private static float purchases;

    public static boolean isSessionStarted() { return started; }

    public static void startSession(Context context) {
        started = true;
        startTime = System.currentTimeMillis();
    }

    public static void endSession() { started = false; }

    public static void resetSession(Context context) {
        purchases = 0;
        startTime = System.currentTimeMillis();
    }

    public static void trackPurchase(Context context, float price) { purchases += price; }

    public static float getPurchases() { return purchases; }
}
