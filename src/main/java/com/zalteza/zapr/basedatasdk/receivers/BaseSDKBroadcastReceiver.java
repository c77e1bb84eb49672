/*
 * Receives SDK and system broadcasts and hands each one, with the application context, to a single
 * background thread where StartServiceRunnable decides what to start. The decision rests on four
 * flags read from ConfigDbHelper when the task runs. A delayed registration request always
 * schedules a registration sync and stops there. Only a live, registered, opted-in and unstopped
 * SDK reaches the per-action start and sync paths; a live but unregistered SDK registers on boot,
 * and a live, registered SDK that is opted out or stopped only fetches config.
 */
package com.zalteza.zapr.basedatasdk.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;
import com.zalteza.zapr.basedatasdk.handlers.ServiceHandler;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.jobSchedulers.ConfigJobService;
import com.zalteza.zapr.basedatasdk.jobSchedulers.SyncJobService;
import com.zalteza.zapr.basedatasdk.services.ConfigUpdateService;
import com.zalteza.zapr.basedatasdk.services.SyncService;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BaseSDKBroadcastReceiver to handle various broadcasts in SDK
 */

public class BaseSDKBroadcastReceiver extends BroadcastReceiver {

    /**
     * Actions this receiver dispatches on; ACTION_BOOTUP holds the same string as
     * Intent.ACTION_BOOT_COMPLETED, which is the constant the switch in run matches.
     */
    public static final String ACTION_INITIAL_START = "z.broadcast.action.INITIAL_START";
    public static final String ACTION_DELAYED_START = "z.broadcast.action.DELAYED_START";
    public static final String ACTION_DELAYED_REGISTRATION = "z.broadcast.action.DELAYED_REGISTRATION";
    public static final String ACTION_START = "z.broadcast.action.START";
    public static final String ACTION_BOOTUP = "android.intent.action.BOOT_COMPLETED";

    private static final String TAG = "BaseSDKBroadcastReceiver";
    /**
     * Assigned anew by each StartServiceRunnable.run and passed on to the trigger helpers; it
     * stays null until a task has run.
     */
    private Log log;
    /**
     * Created lazily by runInBackground; being single-threaded, tasks given to this receiver
     * instance run one at a time in submission order.
     */
    private ExecutorService executorService;
    /**
     * Fixed id for the one-time sync job, so cancelling by this id before scheduling leaves at
     * most one such pending job.
     */
    private static final int SYNC_JOB_ID_FOR_ONE_TIME = 2222 ;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only queues the work so onReceive returns quickly; intents without an action are
        // dropped, and any exception here is logged rather than rethrown.
        try {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                runInBackground(new StartServiceRunnable(context.getApplicationContext(), intent));
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, "Error while receiving broadcast");
        }
    }

    /**
     * Triggers a one time config update.
     */
    private void triggerConfigActionOneTime(Context context, Log log) {

        log.writeLogToFile(TAG, "triggerConfigActionOneTime");
        // Delegates to the ConfigHandler singleton for this context; nothing is scheduled here.
        ConfigHandler.getInstance(context).handleActionUpdateConfig();
    }

    /**
     * Schedules a one time data sync, via alarm below Oreo and via job scheduler otherwise.
     */
    private void triggerSyncActionOneTime(Context context, Log log){

        log.writeLogToFile(TAG, "triggerSyncActionOneTime");

        // Below Oreo the sync is an RTC alarm firing a SyncService intent 300000 ms (5 minutes)
        // from now; RTC alarms do not wake a sleeping device, and reusing request code 101 with
        // the same intent makes a later call replace the pending alarm.
        if (BaseDataSDKAlarmsHandler.isBuildVersionLessThanOreo()) {
            Intent syncServiceIntent = new Intent(context, SyncService.class);
            syncServiceIntent.setAction("ACTION_SYNC");
            // SYNC_TYPE 1 matches the type passed on the package-replaced path, while type 0 is
            // used for registration.
            syncServiceIntent.putExtra("SYNC_TYPE", 1);
            PendingIntent pendingIntent = PendingIntent.getService(context, 101, syncServiceIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 300000L, pendingIntent);
            }
        } else {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Cancelling first drops any pending one-time sync so the new job's delay counts
                // from now.
                jobScheduler.cancel(SYNC_JOB_ID_FOR_ONE_TIME);
                PersistableBundle bundle = new PersistableBundle();
                bundle.putInt("SYNC_TYPE", 1);
                // Runs no sooner than 300000 ms (5 minutes) and no later than 600000 ms (10
                // minutes) after scheduling; the override deadline lets it run at 10 minutes even
                // if no network is available, and SYNC_TYPE 1 travels in the extras.
                JobInfo jobInfo = new JobInfo.Builder(SYNC_JOB_ID_FOR_ONE_TIME, new ComponentName(context, SyncJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(300000L)
                        .setOverrideDeadline(600000L)
                        .setExtras(bundle)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    protected void runInBackground(Runnable task) {
        // The lock guards only creation, so two concurrent callers cannot create two executors.
        synchronized (this) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
        }

        executorService.execute(task);
    }

    /**
     * Carries one broadcast onto the background thread; decisions use the flags as stored when run
     * executes, not when the broadcast arrived.
     */
    class StartServiceRunnable implements Runnable {

        private Context appContext;
        private Intent appIntent;

        public StartServiceRunnable(Context context, Intent intent) {
            this.appContext = context;
            this.appIntent = intent;
        }

        @Override
        public void run() {
            try {
                if (appContext != null && appIntent != null) {
                    // Overwrites the outer receiver's shared log field each time a task runs.
                    log = new Log(appContext, "init");
                    if (appIntent != null && !TextUtils.isEmpty(appIntent.getAction())) {
                        log.writeLogToFile(TAG, "Received Broadcast: " + appIntent.getAction());
                    }

                    ConfigDbHelper configDb = ConfigDbHelper.getInstance(appContext);
                    // Missing keys default to not alive, not registered, opted in and not stopped;
                    // with an empty config only delayed registration does anything, and every
                    // other action ends in the final else branch, which logs the flags and fetches
                    // nothing.
                    boolean isSDKAlive = configDb.optBoolean("is_sdk_alive", false);
                    boolean isDeviceRegistered = configDb.optBoolean("registered", false);
                    boolean isOptedIn = configDb.optBoolean("is_user_opted_in", true);
                    boolean stopService = configDb.optBoolean("stop_service", false);

                    //if sdk is alive, register crash handler.
                    if (isSDKAlive && appContext != null) {
                        if (appContext != null) {
                            // Replaces the process-wide default uncaught exception handler, so
                            // later uncaught exceptions on any thread go to
                            // EventsUncaughtExceptionHandler.
                            Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(appContext));
                        }
                    }

                    // Checked before any flag, so delayed registration proceeds even when the SDK
                    // is not alive or is already registered, and the return skips every later
                    // branch.
                    if (appIntent.getAction() != null && appIntent.getAction().equals(ACTION_DELAYED_REGISTRATION)) {
                        log.writeLogToFile(TAG, "Broadcast: ACTION_DELAYED_REGISTRATION");
                        //start a sync action to register the device
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // Below Oreo the type 0 sync starts at once; from Oreo a sync job is
                            // scheduled with type 0 and 0L.
                            SyncService.startSyncAction(appContext, 0);
                        } else {
                            BaseDataSDKJobUtils.setSyncJobService(appContext, log,
                                    0, 0L);
                        }

                        return;
                    }

                    // Independent of the opt-in and stop flags: a one-time config update runs, and
                    // the recurring config alarm or job is set only when its service is not
                    // already running. Execution continues, so an opted-in, unstopped SDK also
                    // reaches the ACTION_DELAYED_START case below.
                    if (isSDKAlive && isDeviceRegistered
                            && appIntent.getAction() != null && ACTION_DELAYED_START.equals(appIntent.getAction())) {
                        triggerConfigActionOneTime(appContext, log);
                        if (BaseDataSDKAlarmsHandler.isBuildVersionLessThanOreo()) {
                            if (!BaseDataSDKUtility.isMyServiceRunning(appContext, ConfigUpdateService.class)) {
                                BaseDataSDKAlarmsHandler.setConfigAlarm(appContext, log);
                            }
                        } else {
                            if (!BaseDataSDKUtility.isMyServiceRunning(appContext, ConfigJobService.class)) {
                                BaseDataSDKJobUtils.setConfigJobService(appContext, log);
                            }
                        }
                    }

                    if (isSDKAlive && isDeviceRegistered && isOptedIn && !stopService) {

                        String logLevel = configDb.optString("log_level", "none");
                        // Only debug or verbose raise the level and turn on file logging; the
                        // default none or any other value leaves both unchanged, and the on-device
                        // level is checked either way.
                        if ((!TextUtils.isEmpty(logLevel) && logLevel.equals(Log.LOG_LEVEL.debug.name()))
                                || logLevel.equals(Log.LOG_LEVEL.verbose.name())) {
                            Log.setLogLevel(Log.getLogLevelValueForString((logLevel)));
                            Log.shouldWriteToLogFile = true;
                        }
                        Log.checkAndSetOnDeviceLogLevel(appContext);

                        if (appIntent.getAction() != null) {

                            // Actions without a case here, such as ACTION_START, do nothing in
                            // this branch.
                            switch (appIntent.getAction()) {
                                case ACTION_INITIAL_START:
                                    log.writeLogToFile(TAG, "Broadcast: ACTION_INITIAL_START / ACTION_BOOTUP");
                                    new ServiceHandler(appContext, log).initialStart();
                                    break;
                                case Intent.ACTION_BOOT_COMPLETED:
                                    log.writeLogToFile(TAG, "Broadcast: ACTION_INITIAL_START / ACTION_BOOTUP");
                                    new ServiceHandler(appContext, log).initialStart();
                                    break;
                                case Intent.ACTION_POWER_CONNECTED:
                                    log.writeLogToFile(TAG, "Broadcast: ACTION_POWER_CONNECTED");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // sync_freq is stored in minutes and converted to
                                        // milliseconds: the default 360 gives 360 * 60 * 1000 =
                                        // 21600000 ms, six hours.
                                        long syncFreq = configDb.optLong("sync_freq", 360L)* 60 * 1000;
                                        BaseDataSDKAlarmsHandler.setSyncAlarm(appContext, log, syncFreq);
                                    } else {
                                        // Below Oreo a type 1 sync is started directly instead of
                                        // setting an alarm.
                                        Intent syncServiceIntent = new Intent(appContext, SyncService.class);
                                        syncServiceIntent.setAction("ACTION_SYNC");
                                        syncServiceIntent.putExtra("SYNC_TYPE", 1);
                                        appContext.startService(syncServiceIntent);
                                    }
                                    break;

                                case ACTION_DELAYED_START:
                                    // schedule a one time sync and start the services
                                    log.writeLogToFile(TAG, "Broadcast: ACTION_BASE_DELAYED_START");
                                    // The one-time sync is scheduled five to ten minutes out, and
                                    // initialStart follows in the same pass.
                                    triggerSyncActionOneTime(appContext, log);
                                    new ServiceHandler(appContext, log).initialStart();
                                    break;
                                case Intent.ACTION_PACKAGE_REPLACED:
                                case Intent.ACTION_MY_PACKAGE_REPLACED:
                                    log.writeLogToFile(TAG, "Broadcast: ACTION_PACKAGE_REPLACED / ACTION_MY_PACKAGE_REPLACED");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // 21600000L equals the default sync_freq of 360 minutes in
                                        // milliseconds; below Oreo the type 1 sync starts at once.
                                        BaseDataSDKJobUtils.setSyncJobService(appContext, log,
                                                1, 21600000L);
                                    } else {
                                        SyncService.startSyncAction(appContext, 1);
                                    }
                                    break;
                            }
                        }
                    } else if (isSDKAlive && !isDeviceRegistered && Intent.ACTION_BOOT_COMPLETED.equals(appIntent.getAction())) {
                        log.writeLogToFile(TAG, "Broadcast: ACTION_BOOTUP. Starting registration");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            SyncService.startSyncAction(appContext, 0);
                        } else {
                            BaseDataSDKJobUtils.setSyncJobService(appContext, log, 0, 0L);
                        }
                    } else { // fetch config only if opted out or stopped
                        log.writeLogToFile(TAG, "Flag statuses are as follows. \n isSDKAlive: " + isSDKAlive
                                + "\n isDeviceRegistered: " + isDeviceRegistered
                                + "\n isOptedIn: " + isOptedIn
                                + "\n stopService: " + stopService);

                        // This branch is also reached when the SDK is not alive, which only logs;
                        // config is fetched just for a live, registered SDK that is opted out or
                        // stopped, since those states skip the main switch.
                        if (isSDKAlive && isDeviceRegistered && (!isOptedIn || stopService)) {
                            new ServiceHandler(appContext, log).initialiseConfigFetch();
                            log.writeLogToFile(TAG, "initialising the config call."
                                    + "Since user has opted out or received stop service flag is true");
                        }
                    }
                }
            } catch (Throwable e) {
                // Reports the failure as a base_data event with action action_base_broadcast_crash
                // when an EventsManager is available, then logs it; the Throwable is not rethrown,
                // so the worker thread keeps serving later tasks.
                EventsManager manager = EventsManager.getInstance(appContext.getApplicationContext());
                Event.EventBuilder builder = new Event.EventBuilder();
                builder.setEvent("base_data").setAction("action_base_broadcast_crash");
                if (manager != null) {
                    manager.logCrash(e, builder);
                }
                log.writeLogToFile(TAG, "Error in StartServiceReciever");
                Log.e(TAG, "Error in StartServiceReciever");
                Log.printStackTrace(e);
            }
        }
    }
}
