/*
 * Short-lived started service that acts on one intent action and then stops itself. Each start
 * builds a Log on the application context, cancels job services through BaseDataSDKJobUtils
 * according to the action, and calls stopSelf with its startId.
 */
package com.zalteza.zapr.datasdk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;

/**
 * The data SDK's service. KILL_SDK stops all its scheduled work (config, sync, retry) and records
 * the stop time; OPT_OUT stops the data sync and retry, leaving the config update so a later config
 * or opt-in can resume.
 */
public class Ariel extends Service {
    private static final String TAG = "Ariel";
    public static final String ACTION_KILL_SDK = "z.service.action.KILL_SDK";
    public static final String ACTION_OPT_OUT = "z.service.action.OPT_OUT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        Log log = new Log(context, "init");
        // A null intent or an unknown action cancels nothing; the service still stops below.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_KILL_SDK.equals(action)) {
            log.writeLogToFile(TAG, "Kill SDK");
            BaseDataSDKJobUtils.cancelConfigJobService(context, log);
            BaseDataSDKJobUtils.cancelSyncJobService(context, log);
            BaseDataSDKJobUtils.cancelRetrySyncJobService(context, log);
            BaseDataSDKUtility.saveServiceStopTimeInDB(context);
        } else if (ACTION_OPT_OUT.equals(action)) {
            log.writeLogToFile(TAG, "Opt out");
            BaseDataSDKJobUtils.cancelSyncJobService(context, log);
            BaseDataSDKJobUtils.cancelRetrySyncJobService(context, log);
        }
        // stopSelf(startId) stops only if no newer start has arrived, and START_NOT_STICKY keeps
        // the system from restarting the service with a null intent after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
