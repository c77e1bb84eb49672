/*
 * Runs the config update off the main thread when its job fires: onStartJob installs the events
 * uncaught-exception handler, starts an AsyncTask whose background step calls
 * ConfigHandler.handleActionUpdateConfig, and returns at once. The task's onPostExecute then calls
 * jobFinished without a reschedule, on the main thread.
 */
package com.zalteza.zapr.basedatasdk.jobSchedulers;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConfigJobService extends JobService {

    private final String TAG = "ConfigJobService";
    private Context context;


    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.i(TAG, "onStartJob in ConfigJobService started");

        this.context = getApplicationContext();

        if (context != null){
            Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(context));
        }

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                runConfigUpdate(params);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishJob(aVoid);
            }

            protected void runConfigUpdate(Void... args) {
                ConfigHandler.getInstance(context).handleActionUpdateConfig();
            }

            protected void finishJob(Void result) {
                super.onPostExecute(result);
                jobFinished(jobParameters, false);
            }
        }.execute();
        Log.i(TAG, "onStartJob in ConfigJobService completed");
        // Returning true tells JobScheduler the work continues in the AsyncTask; the job stays
        // open until finishJob calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to retry a run that the system stops early.
        return false;
    }
}
