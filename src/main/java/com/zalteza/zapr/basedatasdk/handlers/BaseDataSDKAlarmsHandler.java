/*
 * Arranges the data SDK's deferred work: one-off sync retries, a recurring sync, an hourly config
 * update and a one-off start broadcast. Below Android O it sets AlarmManager alarms whose pending
 * intents reach SyncService, ConfigUpdateService or the broadcast receiver; from O on it hands
 * sync and config work to BaseDataSDKJobUtils. Each pending intent has its own request code (101
 * sync, 102 start, 103 retry, 104 config), so these alarms never replace one another. The delayed
 * start uses AlarmManager on every version.
 */
package com.zalteza.zapr.basedatasdk.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalteza.zapr.basedatasdk.db.ConfigContentProvider;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.receivers.BaseSDKBroadcastReceiver;
import com.zalteza.zapr.basedatasdk.services.ConfigUpdateService;
import com.zalteza.zapr.basedatasdk.services.SyncService;
import com.zalteza.zapr.basesdk.Log;

/**
 * Schedules the data SDK's recurring work: jobs (BaseDataSDKJobUtils) from Android O on, alarms
 * before it; and the delayed start broadcast.
 */
public class BaseDataSDKAlarmsHandler {
    private static final String TAG = "BaseDataSDKAlarmsHandler";
    /** Delay of the start broadcast after registration or SDK start. */
    public static final long DELAYED_START_MILLIS = 60000L;

    /**
     * Chooses the scheduling path for the methods below: alarms when true, jobs otherwise.
     */
    public static boolean isBuildVersionLessThanOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Pending intents built here differ only by request code and the SYNC_TYPE extra; extras do
     * not count when the system matches pending intents, so FLAG_UPDATE_CURRENT makes a later call
     * with the same code overwrite the extra of the existing one.
     */
    private static PendingIntent syncServiceIntent(Context context, int requestCode, int type) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("ACTION_SYNC");
        intent.putExtra("SYNC_TYPE", type);
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Retries the failed call of this type after the delay; the time it was set is stored. */
    public static void setSyncRetryAlarm(Context context, Log log, long delayMillis, int type) {
        ContentValues values = new ContentValues();
        values.put("key", "registration_retry_alarm_time");
        // The time is stored as text under data_type LONG, which ConfigDbHelper.optLong parses
        // back into a number.
        values.put("value", String.valueOf(System.currentTimeMillis()));
        values.put("data_type", "LONG");
        // The record is written before scheduling on both paths, so it marks when the retry was
        // set, not when it fires.
        context.getContentResolver().insert(ConfigContentProvider.getContentUri(context), values);
        if (isBuildVersionLessThanOreo()) {
            AlarmManager alarmManager = alarmManager(context);
            if (alarmManager != null) {
                // An RTC alarm does not wake the device, so a 30000 ms delay set at time t fires
                // at t + 30000 or at the first wake-up after that.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis,
                        syncServiceIntent(context, 103, type));
            }
        } else {
            BaseDataSDKJobUtils.setRetrySyncJobService(context, log, type, delayMillis);
        }
        Log.v(TAG, "Sync retry set: type " + type + " in " + delayMillis + " ms");
    }

    public static void cancelSyncRetryAlarm(Context context, Log log) {
        if (isBuildVersionLessThanOreo()) {
            AlarmManager alarmManager = alarmManager(context);
            if (alarmManager != null) {
                // The type given here does not affect matching, since extras are ignored; request
                // code 103 with the SyncService intent alone selects the retry alarm to cancel.
                alarmManager.cancel(syncServiceIntent(context, 103, 0));
            }
        } else {
            BaseDataSDKJobUtils.cancelRetrySyncJobService(context, log);
        }
    }

    /** Sends ACTION_DELAYED_START to BaseSDKBroadcastReceiver after DELAYED_START_MILLIS. */
    public static void delayedStartSDKService(Context context) {
        Intent intent = new Intent(context, BaseSDKBroadcastReceiver.class);
        intent.setAction(BaseSDKBroadcastReceiver.ACTION_DELAYED_START);
        AlarmManager alarmManager = alarmManager(context);
        if (alarmManager != null) {
            // Setting again with the same pending intent replaces a waiting start alarm, so
            // repeated calls push the start to 60000 ms after the latest call.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + DELAYED_START_MILLIS,
                    PendingIntent.getBroadcast(context, 102, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** Recurring data sync (type 1) every syncFrequencyMillis. */
    public static void setSyncAlarm(Context context, Log log, long syncFrequencyMillis) {
        if (isBuildVersionLessThanOreo()) {
            AlarmManager alarmManager = alarmManager(context);
            if (alarmManager != null) {
                // The first run comes one full period after now; with 21600000 ms (360 minutes)
                // the first sync is about six hours away, and inexact repeating lets the system
                // shift each run.
                alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + syncFrequencyMillis,
                        syncFrequencyMillis, syncServiceIntent(context, 101, 1));
            }
        } else {
            // The job path always passes type 1, matching the SYNC_TYPE the alarm path sends.
            BaseDataSDKJobUtils.setSyncJobService(context, log, 1, syncFrequencyMillis);
        }
    }

    /** Recurring hourly config update. */
    public static void setConfigAlarm(Context context, Log log) {
        if (isBuildVersionLessThanOreo()) {
            AlarmManager alarmManager = alarmManager(context);
            if (alarmManager != null) {
                // The first update comes an hour after the call and then about hourly, as the
                // system batches inexact alarms.
                alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                        AlarmManager.INTERVAL_HOUR, PendingIntent.getService(context, 104,
                                new Intent(context, ConfigUpdateService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        } else {
            BaseDataSDKJobUtils.setConfigJobService(context, log);
        }
    }
}
