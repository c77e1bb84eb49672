/*
 * Thin static forwarders to BaseDataSDKAlarmsHandler, letting data SDK code cancel the sync retry
 * alarm or schedule a delayed start without naming the base class.
 */
package com.zalteza.zapr.datasdk.handlers;

import android.content.Context;

import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basesdk.Log;

/**
 * The data SDK's alarms, kept by the base data SDK's handler.
 */
public class AlarmsHandler {

    public static void cancelSyncRetryAlarm(Context context, Log log) {
        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(context, log);
    }

    /** Ariel (the data SDK's work) starts through the delayed start broadcast. */
    public static void delayedStartAriel(Context context) {
        BaseDataSDKAlarmsHandler.delayedStartSDKService(context);
    }
}
