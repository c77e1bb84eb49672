/*
 * Coordinates the data SDK's start-up through ConfigHandler, ConfigDbHelper and
 * BaseDataSDKAlarmsHandler. initialStart runs its steps in a fixed order, while
 * initialiseConfigFetch only schedules config updates.
 */
package com.zalteza.zapr.basedatasdk.handlers;

import android.content.Context;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;

/**
 * Starts the data SDK's work for a registered, opted-in device: records the start time, fetches the
 * config once, then schedules the recurring sync (every sync_freq minutes, default 360) and config
 * update.
 */
public class ServiceHandler {
    private static final String TAG = "ServiceHandler";
    private final Context mAppContext;
    private final Log mLog;

    public ServiceHandler(Context context, Log log) {
        mAppContext = context.getApplicationContext();
        mLog = log;
    }

    public void initialStart() {
        mLog.writeLogToFile(TAG, "initialStart");
        BaseDataSDKUtility.saveServiceStartTimeInDb(mAppContext);
        // The config fetch completes before the next line, so the sync_freq read below sees the
        // fetched value; if the fetch fails, the stored value or the default is used.
        ConfigHandler.getInstance(mAppContext).handleActionUpdateConfig();
        // sync_freq is in minutes: the default 360 gives 360 * 60 * 1000 = 21600000 ms, six hours.
        long syncFreq = ConfigDbHelper.getInstance(mAppContext).optLong("sync_freq", 360L) * 60 * 1000;
        BaseDataSDKAlarmsHandler.setSyncAlarm(mAppContext, mLog, syncFreq);
        BaseDataSDKAlarmsHandler.setConfigAlarm(mAppContext, mLog);
    }

    /** Only the recurring config update, so a later config can lift an opt-out or stop. */
    public void initialiseConfigFetch() {
        mLog.writeLogToFile(TAG, "initialiseConfigFetch");
        BaseDataSDKAlarmsHandler.setConfigAlarm(mAppContext, mLog);
    }
}
