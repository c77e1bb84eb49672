/*
 * Makes the registration or sync server call that the scheduled sync jobs request, then reacts to
 * its outcome. onStartJob reads the SYNC_TYPE extra, and an AsyncTask either skips the call when a
 * registration retry was recorded within the last minute or hands the type to SyncServerHandler
 * with mSyncCallbacks, then calls jobFinished. Once the registered flag is set, the success
 * callback cancels the retry alarm. The failure callback sets a 30-minute retry alarm for that
 * call type and logs a debug event. The context and mLog fields set in onStartJob are shared with
 * those callbacks.
 */
package com.zalteza.zapr.basedatasdk.jobSchedulers;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SyncJobService extends JobService {

    private final String TAG = "SyncJobService";
    private Context context;
    /**
     * -1 means no sync type is known; a run with -1 makes no server call.
     */
    private int syncType = -1;
    private Log mLog;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        this.context = getApplicationContext();
        // This replaces the default handler for every thread in the process, not only this job's
        // threads.
        if (context != null){
            Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(context));
        }

        Log.i(TAG, "SyncJobService started");
        // Every writeLogToFile call in this class first checks that the global log level is
        // verbose or debug.
        mLog = new Log(context,"sync");

        int startSyncType = syncType;
        if(jobParameters != null){
            // getInt returns 0 when SYNC_TYPE is absent, so extras without the key run as type 0,
            // the registration call.
            startSyncType = jobParameters.getExtras().getInt("SYNC_TYPE");
        }
        syncType = startSyncType;
        // A final local copy is needed for the anonymous AsyncTask to capture the type, because
        // the syncType field can be changed later.
        final int jobSyncType = startSyncType;
        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
            mLog.writeLogToFile(TAG,
                    "SyncJobService: Starting SyncHandler. SyncType: " + jobSyncType);

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                runSyncInBackground(params);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishJob(aVoid);
            }

            protected void runSyncInBackground(Void... args) {
                if(jobSyncType != -1) {
                    ConfigDbHelper configDbHelper = ConfigDbHelper.getInstance(context);
                    // With no stored time the default 0 gives 60,000, which is never later than
                    // the current time, so the call proceeds; with a stored 1,000,000 and a
                    // current time of 1,030,000, 1,060,000 is later, so this run is skipped.
                    if((configDbHelper.optLong("registration_retry_alarm_time", 0L) + 60000L) > System.currentTimeMillis()){
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG,
                                    "Immediate execution of Registration/Sync Retry Job Service ignored");
                        // Deleting the record means only this first run within that minute is
                        // skipped, and the next run proceeds.
                        configDbHelper.deleteRecordFromDb("registration_retry_alarm_time");
                        return;
                    }
                    // The handler gets mSyncCallbacks, so its outcome arrives in onApiCallSuccess
                    // or onApiCallFail below.
                    SyncServerHandler syncServerHandler = new SyncServerHandler(context, mSyncCallbacks, jobSyncType);
                    syncServerHandler.makeSyncServerCall(context, jobSyncType);
                }

                // The field is reset after a server call or a -1 type, but not after the early
                // return above.
                syncType = -1;
            }

            protected void finishJob(Void result) {
                super.onPostExecute(result);
                // false closes the job without asking for a reschedule; retries after a failed
                // call come from the alarm set in onApiCallFail.
                jobFinished(jobParameters, false);
            }
        }.execute();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job, under its backoff criteria, if
        // the system stops it before jobFinished.
        return true;
    }

    // callType 0 is the registration call, 1 the sync call
    private SyncServerHandler.ISyncServerHandler mSyncCallbacks = new SyncServerHandler
            .ISyncServerHandler() {
        @Override
        public void onApiCallSuccess(int apiCode, String response, int callType) {
            try {
                ConfigDbHelper configDbHelper = ConfigDbHelper.getInstance(context);

                // mLog is recreated if missing so the file logging below still works when this
                // callback runs before onStartJob has set it.
                if(mLog == null)
                    mLog = new Log(context, "sync");

                // Nothing happens on success unless the registered flag is stored as true; the
                // flag defaults to false.
                boolean isRegistered = configDbHelper.optBoolean("registered", false);

                if (isRegistered) {
                    if (callType == 0) {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG,
                                    "Cancelling Registration Retry Alarm.");
                        // Each success branch cancels the retry alarm before doing anything else,
                        // so a retry that is still pending does not repeat a call that has just
                        // succeeded.
                        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(context, mLog);

                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG,
                                    "Registration Successful. Starting Data DK Service");
                        //start service after a delay
                        BaseDataSDKAlarmsHandler.delayedStartSDKService(context);
                    } else {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG,
                                    "Sync call Successful");

                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG,
                                    "Cancelling Sync Retry Alarm.");
                        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(context, mLog);

                        // The success event is built with buildEventForDebug, and it is logged
                        // only if EventsManager returns an instance.
                        EventsManager eventsLogger = EventsManager.getInstance(getApplicationContext());
                        Event.EventBuilder eventBuilder = new Event.EventBuilder();
                        eventBuilder.setEvent("base_data").setAction("sync_server_call_successful");
                        if (eventsLogger != null)
                            eventsLogger.logEvent(eventBuilder.buildEventForDebug());

                    }
                }
            } catch (Exception e){
                // Any exception in the success path is caught and printed here, so it never
                // reaches SyncServerHandler.
                Log.e(TAG, "SyncJobService: Error while receiving SyncServerHandler success callback");
                Log.printStackTrace(e);
            }
        }

        @Override
        public void onApiCallFail(int apiCode, String response, int callType) {
            // 1,800,000 ms is 30 minutes, and the final argument passes the call type on with the
            // delay; a callType other than 0 or 1 sets no alarm.
            if(callType == 0){
                if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                    mLog.writeLogToFile(TAG,
                            "SyncJobService: Registration Failed. Setting Registration Retry Alarm.");
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(context, mLog,
                        1800000L, 0);
            } else if(callType == 1){
                if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                    mLog.writeLogToFile(TAG,
                            "SyncJobService: Sync call Failed. Setting Sync Retry Alarm.");
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(context, mLog,
                        1800000L, 1);
            }

            EventsManager eventsLogger = EventsManager.getInstance(getApplicationContext());
            Event.EventBuilder eventBuilder = new Event.EventBuilder();
            // Any callType other than 0, including one that set no alarm above, is reported as
            // sync_server_call_unsuccessful.
            eventBuilder.setEvent("base_data").setAction(
                    (callType == 0) ?
                            "user_sync_registration_unsuccessful" : "sync_server_call_unsuccessful");
            if(eventsLogger != null)
                eventsLogger.logEvent(eventBuilder.buildEventForDebug());
        }
    };

}
