/*
 * Lets a host app start, kill, opt out of and opt back into the SDK, and set up its foreground
 * notification. Each state change is stored as a key/value/data_type row inserted through
 * ConfigContentProvider and, for kill and opt-out, is also signalled to the Ariel service with an
 * action intent. All writes go through runOnWorker onto one single-thread executor, so they apply
 * one at a time in the order they were submitted. isSdkAlive and isOptedIn read the provider on
 * the caller's thread. start installs the process-wide crash handler and queues startSdkInternal,
 * which marks the SDK alive and then either triggers registration through SyncService or, once
 * registered, schedules Ariel.
 */
package com.zalteza.zapr.datasdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;
import com.zalteza.zapr.datasdk.db.ConfigContentProvider;
import com.zalteza.zapr.datasdk.handlers.AlarmsHandler;
import com.zalteza.zapr.datasdk.services.Ariel;
import com.zalteza.zapr.datasdk.services.SyncService;
import com.zalteza.zapr.datasdk.util.Utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseZapr {
    private static final String TAG = "BASE_ZAPR";
    /**
     * Single-thread executor shared by every queued write. Its ordering means an optOut followed
     * by an optIn stores "false" and then "true", never the reverse. runOnWorker recreates it if
     * it is null.
     */
    protected ExecutorService executor;
    /**
     * Holds the application context rather than the caller's component context, so this object
     * does not keep an Activity reachable.
     */
    private Context mAppContext;


    public BaseZapr(Context context) {
        // A null context is rejected at construction, so most methods below only guard mAppContext
        // against null defensively.
        if (context == null) {
            Log.e(TAG, "Invalid Context passed while initializing. Use ApplicationContext to "
                    + "initialize.");
            throw new IllegalStateException("Invalid Context passed while initializing." +
                    " Use ApplicationContext to initialize.");
        }
        mAppContext = context.getApplicationContext();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Initializes the SDK.
     * In order to kill the SDK/ opt out from the SDK, use killSdk/ optOut methods respectively.
     */
    public void start() {
        // Catches Throwable so no failure during start reaches the host app. Every caught
        // throwable logs the same fixed message followed by its own message.
        try {
            if (mAppContext != null) {
                // The log level is set before anything else, so the queued start work already logs
                // at the on-device level. The default uncaught exception handler is replaced for
                // every thread in the process.
                Log.checkAndSetOnDeviceLogLevel(mAppContext);
                Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.
                        getInstance(mAppContext));
                // Only queues work on the executor, so start returns without waiting on provider
                // I/O.
                startSdkInternal();
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "App context is null");
            android.util.Log.e(TAG, t.getMessage());
        }
    }

    /**
     * Kills the SDK completely. New Start call is needed once killed to start the SDK again.
     */
    public void killSdk() {
        try {
            // Read synchronously, before the dead-state write is queued, so it reflects the state
            // before this call. Example: on a second killSdk call whose earlier write has already
            // run, isAlive is false and no second KILL intent is sent.
            boolean isAlive = isSdkAlive();
            if (ConfigContentProvider.getContentUri(mAppContext) != null) {
                // The write runs later on the worker, while the code below continues on the
                // caller's thread.
                runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Update config table to record the state as SDK dead.
                            setIsSdkAlive(false);
                        } catch (Throwable t) {
                            android.util.Log.e(TAG, "Error changing sdk state to dead");
                            android.util.Log.e(TAG, t.getMessage());
                        }
                    }
                });
                //Start Ariel in Kill state only if the sdk was alive before.
                if (isAlive) {
                    Log.d(TAG, "Killing Ariel");
                    // Ariel is sent the KILL action right after the write is queued, without
                    // waiting for the worker's insert to finish.
                    Intent arielIntentKill = new Intent(mAppContext, Ariel.class);
                    arielIntentKill.setAction("z.service.action.KILL_SDK");
                    mAppContext.startService(arielIntentKill);
                }
            } else {
                Log.e(TAG, "Provider URI is null");
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Error changing sdk state to dead");
            android.util.Log.e(TAG, t.getMessage());
        }
    }


    /**
     * Opts out the user from the SDK.
     */
    public void optOut() {
        try {
            // Nothing is written and Ariel is not notified when the provider URI cannot be
            // resolved.
            if (ConfigContentProvider.getContentUri(mAppContext) != null) {
                runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Update config table to record the state as SDK opted out.
                            ContentValues values = new ContentValues();
                            // The boolean is stored as the string "false" with data_type BOOLEAN,
                            // the same row shape that isOptedIn later reads back through
                            // getBoolean.
                            values.put("key", "is_user_opted_in");
                            values.put("value", "false");
                            values.put("data_type", "BOOLEAN");
                            Uri uri = mAppContext.getContentResolver().insert(ConfigContentProvider
                                    .getContentUri(mAppContext), values);
                            Log.v(TAG, "Insert: Key: is_user_opted_in URI:+ " + uri);
                        } catch (Throwable t) {
                            Log.e(TAG, "Error changing sdk state to opted out");
                            Log.e(TAG, t.getMessage());
                        }
                    }
                });
                Log.d(TAG, "Opting Out from Ariel");
                // Unlike killSdk, the opt-out intent is sent whether or not the SDK is currently
                // alive.
                Intent arielIntentOptOut = new Intent(mAppContext, Ariel.class);
                arielIntentOptOut.setAction("z.service.action.OPT_OUT");
                mAppContext.startService(arielIntentOptOut);
            } else {
                Log.e(TAG, "Provider URI is null");
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "Error changing sdk state to opted out");
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Opt-In method. Call this method only if the user has already opt-out.
     */
    public void optIn() {
        try {
            // Opt-in sends no intent to Ariel. Restarting depends only on the stored alive flag
            // read inside the worker task.
            if (ConfigContentProvider.getContentUri(mAppContext) != null) {
                runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Update config table to record the state as SDK opted in.
                            ContentValues values = new ContentValues();
                            values.put("key", "is_user_opted_in");
                            values.put("value", "true");
                            values.put("data_type", "BOOLEAN");
                            Uri uri = mAppContext.getContentResolver().insert(ConfigContentProvider
                                    .getContentUri(mAppContext), values);
                            Log.v(TAG, "Insert: Key: is_user_opted_in URI:+ " + uri);

                            //Call start if the sdk was alive before.
                            Bundle data = ConfigContentProvider.getRecordsFromConfigContentProvider(
                                    mAppContext, mAppContext.getContentResolver(),
                                    new String[]{"is_sdk_alive"});
                            // A null bundle or a missing key counts as not alive. Example: opting
                            // in on a device where start was never called stores the choice but
                            // leaves the SDK stopped.
                            if (data != null && data.containsKey("is_sdk_alive") &&
                                    data.getBoolean("is_sdk_alive")) {
                                Log.v(TAG, "SDK is already alive and OPT_IN is called So STARTING SDK");
                                // Called from the worker thread, this queues a second task on the
                                // same single-thread executor. That task runs only after the
                                // current one returns.
                                startSdkInternal();
                            } else {
                                Log.v(TAG, "SDK is not alive and OPT_IN is called So NOT STARTING SDK");
                            }
                        } catch (Exception | Error e) {
                            Log.e(TAG, "Error changing sdk state to opted in");
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
            } else {
                Log.e(TAG, "Provider URI is null");
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "Error changing sdk state to opted in");
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Return true if the sdk is alive and has been started by the host app.
     * Otherwise returns false.
     */
    public boolean isSdkAlive() {
        // Defaults to false. It stays false when the context is null, the key was never written,
        // or the read throws.
        boolean isAlive = false;
        try {
            if (mAppContext != null) {
                Bundle data = ConfigContentProvider.getRecordsFromConfigContentProvider(
                        mAppContext, mAppContext.getContentResolver(),
                        new String[]{"is_sdk_alive"});
                if (data != null && data.containsKey("is_sdk_alive")) {
                    isAlive = data.getBoolean("is_sdk_alive");
                }
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "Error checking sdk alive state");
            Log.e(TAG, e.getMessage());
        }
        return isAlive;
    }

    /**
     * Return true if the sdk is Opted In or no choice is stored. Otherwise returns false.
     */
    public boolean isOptedIn() {
        // Defaults to true, so a device with no stored choice, or one whose read fails, is treated
        // as opted in.
        boolean isOptedIn = true;
        try {
            if (mAppContext != null) {
                Bundle data = ConfigContentProvider.getRecordsFromConfigContentProvider(
                        mAppContext, mAppContext.getContentResolver(),
                        new String[]{"is_user_opted_in"});
                if (data != null && data.containsKey("is_user_opted_in")) {
                    isOptedIn = data.getBoolean("is_user_opted_in");
                }
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "Error checking sdk alive state");
            Log.e(TAG, e.getMessage());
        }
        return isOptedIn;
    }

    /**
     * Marks the SDK alive and continues with registration/ Ariel on the worker thread.
     */
    private void startSdkInternal() {
        // Both the worker task and this outer try report failures as a crash event with event
        // "data" and action "error_starting_sdk". The outer catch covers failures in submitting
        // the task itself, such as a RejectedExecutionException from execute.
        try {
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked on the worker at run time, so a URI that cannot be resolved
                        // skips the whole start sequence, including the alive flag.
                        if (ConfigContentProvider.getContentUri(mAppContext) != null) {
                            //Update config table to record the state as SDK alive.
                            setIsSdkAlive(true);

                            //Check if the device is registered and proceed accordingly
                            checkForRegistrationAndStartAriel();
                            // Reached only when checkForRegistrationAndStartAriel returns
                            // normally. An exception from its registration read skips this event
                            // and lands in the catch below.
                            logEventInEventManagerForDebug("data", "data_sdk_start");

                        } else {
                            Log.e(TAG, "Provider URI is null");
                        }
                    } catch (Exception | Error e) {
                        Log.e(TAG, "Error while start SDK internal");
                        Log.printStackTrace(e);
                        if (mAppContext != null) {
                            EventsManager manager = EventsManager.getInstance(mAppContext.getApplicationContext());
                            Event.EventBuilder builder = new Event.EventBuilder();
                            builder.setEvent("data").setAction("error_starting_sdk");
                            if (manager != null) {
                                manager.logCrash(e, builder);
                            }
                        }
                    }
                }
            });
        } catch (Exception | Error e) {
            Log.e(TAG, "Error while start SDK internal");
            Log.printStackTrace(e);
            if (mAppContext != null) {
                EventsManager manager = EventsManager.getInstance(mAppContext.getApplicationContext());
                Event.EventBuilder builder = new Event.EventBuilder();
                builder.setEvent("data").setAction("error_starting_sdk");
                if (manager != null) {
                    manager.logCrash(e, builder);
                }
            }
        }
    }

    /**
     * Builds an event whose name and action are the given strings and logs it through
     * buildEventForDebug. Nothing is logged when the context is null or no EventsManager instance
     * is returned.
     */
    private void logEventInEventManagerForDebug(String eventName, String debugData) {
        if (mAppContext != null) {
            EventsManager manager = EventsManager.getInstance(mAppContext);
            Event.EventBuilder builder = new Event.EventBuilder();
            builder.setEvent(eventName).setAction(debugData);

            if (manager != null) {
                manager.logEvent(builder.buildEventForDebug());
            }
        }
    }

    /**
     * This is a method which checks the registered flag and takes further action
     * correspondingly.
     */
    private void checkForRegistrationAndStartAriel() {
        // File logger tagged "init", shared by the migration step and both registration branches
        // below.
        Log log = new Log(mAppContext, "init");
        //Handle the update from an older sdk version if it is not marked complete.
        try {
            // The migration step has its own try and catches Exception only. A failure there is
            // reported as "error_old_sdk_update_copy_flag", and the registration check still runs.
            Bundle data = ConfigContentProvider.getRecordsFromConfigContentProvider(mAppContext,
                    mAppContext.getContentResolver(),
                    new String[]{"old_sdk_update_complete"});

            boolean isOldUpdateDone = false;
            // A missing or null flag means the migration has not run. Example: with no
            // old_sdk_update_complete row, isOldUpdateDone stays false and handleSdkUpdate is
            // called.
            if (data != null && data.containsKey("old_sdk_update_complete")) {
                isOldUpdateDone = data.getBoolean("old_sdk_update_complete");
            }

            if (!isOldUpdateDone) {
                Utility.handleSdkUpdate(mAppContext, log, TAG);
                // Logged right after handleSdkUpdate returns. This method does not set
                // old_sdk_update_complete itself.
                logEventInEventManagerForDebug("data", "old_sdk_update_done");
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, "Error updating sdk flags");
            if (mAppContext != null) {
                EventsManager manager = EventsManager.getInstance(mAppContext.getApplicationContext());
                Event.EventBuilder builder = new Event.EventBuilder();
                builder.setEvent("data").setAction("error_old_sdk_update_copy_flag");
                if (manager != null) {
                    manager.logCrash(e, builder);
                }
            }
        }

        //Check if the device is registered or not
        boolean isRegistered = false;
        // Unlike the migration read, this read is not wrapped here. Its exceptions propagate to
        // startSdkInternal's worker catch.
        Bundle data = ConfigContentProvider.getRecordsFromConfigContentProvider(mAppContext,
                mAppContext.getContentResolver(), new String[]{"registered"});

        if (data != null && data.containsKey("registered")) {
            isRegistered = data.getBoolean("registered");
        }

        // Unregistered devices start a sync action with argument 0, and Ariel is not scheduled on
        // this path.
        if (!isRegistered) {
            String logMessage = "Initializing SDK Registration";
            log.writeLogToFile(TAG, logMessage);
            logEventInEventManagerForDebug("data", "user_registration_starting");
            //Trigger registration
            SyncService.startSyncAction(mAppContext, 0);
        } else {
            logEventInEventManagerForDebug("data", "user_already_registered");
            String logMessage = "Device already registered." +
                    " Cancelling Registration Retry Alarm and Starting Ariel.";
            log.writeLogToFile(TAG, logMessage);
            //Cancel sync retry alarm if sdk is registered
            AlarmsHandler.cancelSyncRetryAlarm(mAppContext, log);
            //Start Ariel
            AlarmsHandler.delayedStartAriel(mAppContext);
        }

    }

    /**
     * Update config table to record the current state of SDK
     *
     * @param isAlive True, if the sdk is alive and started by host app.
     *                False, otherwise.
     */
    private void setIsSdkAlive(boolean isAlive) {
        // Errors are logged and swallowed, so callers such as killSdk's worker task never see
        // them.
        try {
            //Update config table to record the SDK state.
            ContentValues values = new ContentValues();
            values.put("key", "is_sdk_alive");
            // String.valueOf stores "true" or "false", the same text form that optOut and optIn
            // use for their flag.
            values.put("value", String.valueOf(isAlive));
            values.put("data_type", "BOOLEAN");

            Uri uri = mAppContext.getContentResolver().insert(
                    ConfigContentProvider.getContentUri(mAppContext), values);
            Log.v(TAG, "Insert: Key: is_sdk_alive -- value: " +
                    isAlive + " URI:+ " + uri);

            // Mirrors the state into Util as well. It runs only if the provider insert did not
            // throw, so a failed insert leaves the Util copy at its old value.
            Util.setIsSDKAlive(mAppContext, isAlive);

        } catch (Exception | Error e) {
            Log.e(TAG, "Error while switching SDK state");
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Queues a single row setting SHOULD_RUN_IN_FOREGROUND. This one is put as a Boolean object,
     * not as the string form that setIsSdkAlive uses.
     */
    public void disableSdkInForeground() {
        try {
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("key", "SHOULD_RUN_IN_FOREGROUND");
                        values.put("value", false);
                        values.put("data_type", "BOOLEAN");

                        mAppContext.getContentResolver().insert(
                                ConfigContentProvider.getContentUri(mAppContext), values);
                    } catch (Exception | Error e) {
                        Log.e(TAG, "Error disabling sdk in foreground");
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception | Error e) {
            Log.e(TAG, "Error disabling sdk in foreground");
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * When the provider URI is null, this returns without writing anything and without calling
     * disableSdkInForeground.
     */
    public void enableSdkInForeground(final NotificationDetails notificationDetails) {
        try {
            if (ConfigContentProvider.getContentUri(mAppContext) != null) {
                if (notificationDetails != null) {
                    // Foreground notification is not set below Android Oreo
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Log.d(TAG, "Not setting Foreground Notification & Service in Android Version Below Android Oreo");
                        return;
                    }
                    // All four must be set: a non-empty channel id and channel name, and a
                    // non-zero notification id and icon. Example: channel "a", name "b", id 0 and
                    // icon 5 gives false, and the SDK is set to background. The action activity
                    // and text are not checked and may be stored as null.
                    boolean shouldRunInForeground = !TextUtils.isEmpty(notificationDetails.getNotificationChannelId())
                            && !TextUtils.isEmpty(notificationDetails.getNotificationChannelName())
                            && notificationDetails.getNotificationId() != 0
                            && notificationDetails.getNotificationIconResourceId() != 0;
                    if (shouldRunInForeground) {
                        // All seven inserts run in one worker task, in the order shown below.
                        runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //Set the channel Id
                                    ContentValues values = new ContentValues();
                                    values.put("key", "CHANNEL_ID");
                                    values.put("value", notificationDetails.getNotificationChannelId());
                                    values.put("data_type", "STRING");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);

                                    //Set the channel name
                                    values = new ContentValues();
                                    values.put("key", "CHANNEL_NAME");
                                    values.put("value", notificationDetails.getNotificationChannelName());
                                    values.put("data_type", "STRING");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);

                                    //Set unique notification icon
                                    values = new ContentValues();
                                    values.put("key", "NOTIFICATION_ICON");
                                    values.put("value", notificationDetails.getNotificationIconResourceId());
                                    values.put("data_type", "INT");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);

                                    //Set unique notification action
                                    values = new ContentValues();
                                    values.put("key", "NOTIFICATION_ACTION_ACTIVITY");
                                    values.put("value", notificationDetails.getNotificationActionActivity());
                                    values.put("data_type", "STRING");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);

                                    //Set unique notification text
                                    values = new ContentValues();
                                    values.put("key", "NOTIFICATION_TEXT");
                                    values.put("value", notificationDetails.getNotificationText());
                                    values.put("data_type", "STRING");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);

                                    //Set unique notification ID
                                    values = new ContentValues();
                                    values.put("key", "NOTIFICATION_ID_FOREGROUND");
                                    values.put("value", notificationDetails.getNotificationId());
                                    values.put("data_type", "INT");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);


                                    //Set foreground boolean true
                                    values = new ContentValues();
                                    // Written after the six detail rows, so within this task the
                                    // flag turns true only once the channel, icon, action, text
                                    // and id are already stored.
                                    values.put("key", "SHOULD_RUN_IN_FOREGROUND");
                                    values.put("value", true);
                                    values.put("data_type", "BOOLEAN");

                                    mAppContext.getContentResolver().insert(
                                            ConfigContentProvider.getContentUri(mAppContext), values);

                                } catch (Exception | Error e) {
                                    Log.e(TAG, "Error disabling sdk in foreground");
                                    Log.e(TAG, e.getMessage());
                                }
                            }
                        });
                    } else {
                        Log.d(TAG, "Improper values set in NotificationDetails object.\n" +
                                " SDK will not run in foreground on calling start.\n" +
                                " Please set correct values to the fields.");
                        // An invalid details object also queues an explicit false, so an earlier
                        // true setting does not carry over to the next start.
                        disableSdkInForeground();
                    }
                } else {
                    Log.d(TAG, "Bundle having foreground notification details found to be null. " +
                            "\n SDK will run in background on calling start. \n Please pass valid " +
                            "arguments.");
                    disableSdkInForeground();
                }
            }
        } catch (Exception | Error e) {
            // Any failure while validating or queuing also falls back to queuing the background
            // setting.
            disableSdkInForeground();
            Log.e(TAG, "Error disabling sdk in foreground");
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs the task given in parameter in thread executor service initialized.
     */
    protected void runOnWorker(Runnable task) {
        // Creation is locked so that concurrent first calls cannot build two executors. The
        // execute call below runs outside the lock.
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(task);
    }


}
