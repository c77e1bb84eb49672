/*
 * Registers and cancels three JobScheduler jobs, each under a fixed job ID: 2370 runs
 * ConfigJobService hourly, 2360 runs SyncJobService once or periodically, and 2380 runs
 * SyncJobService once after a delay. Each set method cancels its ID before scheduling a fresh
 * JobInfo, so repeated calls leave at most one pending job per ID. The two sync jobs pass the sync
 * type through the SYNC_TYPE extra, which is how the one SyncJobService tells its runs apart.
 * Below API 26 every method only logs and never touches the scheduler, and only the cancel methods
 * catch exceptions.
 */
package com.zalteza.zapr.basedatasdk.jobSchedulers;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.zalteza.zapr.basesdk.Log;

public class BaseDataSDKJobUtils {

    private static final String TAG = "BaseDataSDKJobUtils";

    public static final String NEXT_ALARM_DELAY = "next_alarm_delay";

    /**
     * Schedules the periodic config job
     *
     * @param context :
     *      Context
     * @param log :
     *      Instance of log object
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setConfigJobService(Context context, Log log){
        Log.v(TAG, "setSyncJobService started");
        // Below API 26 nothing is scheduled and the method only writes its two log lines.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // getSystemService can return null, in which case no job is scheduled and no error is
            // raised.
            if(jobScheduler != null) {
                // Cancelling ID 2370 first drops any pending or running instance, so the new
                // definition starts its period afresh.
                jobScheduler.cancel(2370);
                // A period of 3,600,000 ms is one hour and a flex of 600,000 ms is ten minutes, so
                // the job may run in the last ten minutes of each hour once any network is
                // connected; setPersisted keeps it across device reboots.
                jobScheduler.schedule(new JobInfo.Builder(2370,
                        new ComponentName(context, ConfigJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPeriodic(3600000L, 600000L)
                        .setPersisted(true)
                        .build());
            }
        }
        Log.v(TAG, "setSyncJobService ended");
    }

    /**
     * Cancel a Scheduled Job for Config Job Service
     * @param context : Context
     * @param log : Instance of Log for debug logs
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelConfigJobService(Context context, Log log){
        Log.v(TAG, "cancelConfigJobService started");

        // Unlike the set methods, the cancel methods catch both Error and Exception, so a failure
        // here is printed and never reaches the caller.
        try {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    // Cancelling an ID with no pending job has no effect, so repeated calls are
                    // fine.
                    jobScheduler.cancel(2370);
                }
            }
        } catch (Error |Exception e){
            Log.printStackTrace(e);
        }
        Log.v(TAG, "cancelConfigJobService ended");
    }

    /**
     * Job Service to start sync
     *
     * @param context :
     *      Context
     * @param log :
     *      Instance of log object
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setSyncJobService(Context context, Log log, int type, long userRegSyncTime){
        Log.v(TAG, "setSyncJobService started. SyncType: " + type + " TimeMillis: " +
                userRegSyncTime);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            final JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(mJobScheduler != null) {
                // Job 2360 is reset before being rebuilt, so switching between the one-shot form
                // (type 0) and the periodic form (any other type) never leaves the old form
                // pending.
                mJobScheduler.cancel(2360);
                PersistableBundle bundle = new PersistableBundle();
                // SyncJobService reads this int back from the job extras and passes it to
                // SyncServerHandler; job extras must be a PersistableBundle so they survive with
                // the persisted job.
                bundle.putInt("SYNC_TYPE", type);

                // Type 0 gives a one-shot job that runs once any network is available and ignores
                // userRegSyncTime; type 1 with userRegSyncTime 7,200,000, for example, gives a run
                // every two hours with a ten-minute flex window.
                if (type == 0) {
                    mJobScheduler.schedule(new JobInfo.Builder(2360,
                            new ComponentName(context, SyncJobService.class))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPersisted(true)
                            .setExtras(bundle)
                            .setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .build());
                } else {
                    // The platform enforces its own minimum period, so a very small
                    // userRegSyncTime does not make the job run more often than that minimum.
                    mJobScheduler.schedule(new JobInfo.Builder(2360,
                            new ComponentName(context, SyncJobService.class))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPeriodic(userRegSyncTime, 600000L)
                            .setPersisted(true)
                            .setExtras(bundle)
                            .setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .build());
                }
            }
        }
        Log.v(TAG, "setSyncJobService ended");
    }

    /**
     * Cancel a Scheduled Job for Sync Job Service
     * @param context : Context
     * @param log : Instance of Log for debug logs
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelSyncJobService(Context context, Log log){
        Log.v(TAG, "cancelSyncJobService started");

        try {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.cancel(2360);
                }
            }
        } catch (Error |Exception e){
            Log.printStackTrace(e);
        }
        Log.v(TAG, "cancelSyncJobService ended");
    }

    /**
     * Job Service to retry sync
     *
     * @param context :
     *      Context
     * @param log :
     *      Instance of log object
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRetrySyncJobService(Context context, Log log, int type, long retryAfterTime){
        Log.v(TAG, "setRetrySyncJobService started. SyncType: " + type + " TimeMillis: " +
                retryAfterTime);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(jobScheduler != null) {
                // The retry uses its own ID 2380 but the same SyncJobService, so it can be pending
                // alongside the regular sync job 2360 without replacing it.
                jobScheduler.cancel(2380);
                PersistableBundle bundle = new PersistableBundle();
                bundle.putInt("SYNC_TYPE", type);

                // setMinimumLatency holds the one-shot run back by at least retryAfterTime ms;
                // 1,800,000, for example, runs no earlier than 30 minutes from now, and later
                // still if no network is available.
                jobScheduler.schedule(new JobInfo.Builder(2380,
                        new ComponentName(context, SyncJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(retryAfterTime)
                        .setPersisted(true)
                        .setExtras(bundle)
                        .setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .build());
            }
        }
        Log.v(TAG, "setRetrySyncJobService ended");
    }

    /**
     * Cancel a Scheduled Job for Retry Sync Job Service
     * @param context : Context
     * @param log : Instance of Log for debug logs
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelRetrySyncJobService(Context context, Log log){
        Log.v(TAG, "cancelRetrySyncJobService started");

        try {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.cancel(2380);
                }
            }
        } catch (Error |Exception e){
            Log.printStackTrace(e);
        }
        Log.v(TAG, "cancelRetrySyncJobService ended");
    }
}
