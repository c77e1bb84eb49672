/*
 * Robolectric tests of the data SDK's start, registration and job scheduling, run against a
 * StandInServer, with SyncServerHandler.SERVER_URL pointed at its routes. The SDK schedules its
 * work through JobScheduler, and a job runs here only when runJob is called. runJob finds the
 * pending job by id, builds JobParameters by reflection and calls SyncJobService.onStartJob
 * itself. waitFor drains the main looper between checks. The first test follows start,
 * registration, the delayed-start alarm, the jobs scheduled after it and an event sync; the second
 * follows a failing registration, its retry job and the kill path.
 */
package com.zalteza.zapr.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.jobSchedulers.SyncJobService;
import com.zalteza.zapr.basedatasdk.receivers.BaseSDKBroadcastReceiver;
import com.zalteza.zaprSdkBase.Zapr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.ZaprRoutes;

@RunWith(RobolectricTestRunner.class)
public class ZaprDataSdkTest {

    /**
     * Runs up to 300 rounds of idling and 20 ms sleeps, about 6 s, and the final assert fails the
     * test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static JobInfo job(Context context, int id) {
        // getPendingJob returns null when no job with that id is scheduled, which is what the
        // waits poll for and what the kill test expects.
        return ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(id);
    }

    /* Runs the scheduled job as the scheduler would: its service, its id and extras. */
    static void runJob(Context context, int id) throws Exception {
        // The job must be pending; if it is not, job returns null and getExtras throws.
        PersistableBundle extras = job(context, id).getExtras();
        // The constructor is chosen by parameter count instead of a fixed signature, so the lookup
        // does not depend on one exact hidden signature.
        Constructor<?> longest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (longest == null || c.getParameterCount() > longest.getParameterCount()) longest = c;
        }
        Object[] args = new Object[longest.getParameterCount()];
        Class<?>[] types = longest.getParameterTypes();
        // Each int parameter gets the job id, each boolean false, a PersistableBundle the job's
        // extras, and every other parameter null.
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == int.class ? (Object) id : types[i] == boolean.class ? false
                    : types[i] == PersistableBundle.class ? extras : null;
        }
        // The constructor is not public, so access has to be opened before newInstance.
        longest.setAccessible(true);
        // A fresh service is created for each run.
        JobService service = Robolectric.buildService(SyncJobService.class).create().get();
        service.onStartJob((JobParameters) longest.newInstance(args));
    }

    @Test
    public void startRegistersThenTheDelayedStartSchedulesConfigAndSyncJobsThatSyncEvents() throws Exception {
        StandInServer server = StandInServer.start();
        ZaprRoutes.register(server);
        // sync_freq 120 is checked later, both as stored in the config DB and as the periodic
        // interval.
        ZaprRoutes.setDataConfig("{\"sync_freq\":120,\"log_level\":\"none\"}");
        SyncServerHandler.SERVER_URL = server.baseUrl() + "/zapr/data";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The ANDROID_ID is fixed before start, and device comes from the SDK's own hashing, so
        // the registration check uses the same key the SDK sends.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "zapr-data-device");
        String device = com.zalteza.zapr.basesdk.Util.getSha1HashedAndroidId(game);

        Zapr.setRequestForPermissionsEnabled(false);
        Zapr.start(game);
        // Start schedules job 2360 asynchronously, at first with SYNC_TYPE 0 in its extras.
        waitFor(() -> job(game, 2360) != null);
        assertEquals(0, job(game, 2360).getExtras().getInt("SYNC_TYPE"));
        assertTrue(new com.zalteza.zapr.acrsdk.Zapr(game).isSdkAlive());

        // Running job 2360 performs the registration; the test waits for the "registered" flag in
        // the config DB, then checks the server side.
        runJob(game, 2360);
        waitFor(() -> ConfigDbHelper.getInstance(game).optBoolean("registered", false));
        assertTrue(ZaprRoutes.isRegistered(device));
        AlarmManager alarms = (AlarmManager) game.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Registration leaves an alarm behind. The test reads the intent out of its PendingIntent
        // instead of waiting for the alarm to fire.
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Intent delayedStart = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(BaseSDKBroadcastReceiver.ACTION_DELAYED_START, delayedStart.getAction());

        // The delayed-start intent is delivered to a new receiver by hand.
        new BaseSDKBroadcastReceiver().onReceive(game, delayedStart);
        // All conditions share one wait, because jobs 2370 and 2222 and the rescheduled periodic
        // job 2360 appear in no fixed order.
        waitFor(() -> job(game, 2370) != null && job(game, 2222) != null
                && job(game, 2360) != null && job(game, 2360).isPeriodic());
        assertEquals(120L, ConfigDbHelper.getInstance(game).optLong("sync_freq", 0L));
        // 120 * 60 * 1000 = 7,200,000 ms, so the stored sync_freq of 120 is used as minutes.
        assertEquals(120 * 60 * 1000L, job(game, 2360).getIntervalMillis());

        // Counting first means only events sent by this run of job 2222 can end the wait.
        int synced = ZaprRoutes.syncedEvents().size();
        runJob(game, 2222);
        waitFor(() -> ZaprRoutes.syncedEvents().size() > synced);
        assertTrue(ZaprRoutes.syncedEvents().contains("user_registration_starting"));
    }

    @Test
    public void failedRegistrationRetriesInHalfAnHourIgnoresAnImmediateRerunAndKillStopsTheJobs() throws Exception {
        StandInServer server = StandInServer.start();
        ZaprRoutes.register(server);
        // On the "/zapr/down" path registration fails, which drives the retry branch.
        SyncServerHandler.SERVER_URL = server.baseUrl() + "/zapr/down";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Zapr.setRequestForPermissionsEnabled(false);
        Zapr.start(game);
        waitFor(() -> job(game, 2360) != null);

        runJob(game, 2360);
        // The failure schedules job 2380 with a minimum latency of 1,800,000 ms, which is 30
        // minutes, and stores a nonzero retry time.
        waitFor(() -> job(game, 2380) != null);
        assertEquals(1800000L, job(game, 2380).getMinLatencyMillis());
        assertTrue(ConfigDbHelper.getInstance(game).optLong("registration_retry_alarm_time", 0L) > 0);
        // Requests are counted before the immediate rerun, which must reset the stored retry time
        // to 0 without calling the server again.
        int calls = server.requests("/zapr/down").size();
        runJob(game, 2380);
        waitFor(() -> ConfigDbHelper.getInstance(game).optLong("registration_retry_alarm_time", 0L) == 0L);
        assertEquals(calls, server.requests("/zapr/down").size());

        BaseDataSDKJobUtils.setConfigJobService(game, null);
        Zapr.killSdk(game);
        // The shadow only records the service start, so the test builds the service with that
        // intent and sends it a start command with flags 0 and start id 1.
        Intent kill = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals("z.service.action.KILL_SDK", kill.getAction());
        Robolectric.buildService(com.zalteza.zapr.datasdk.services.Ariel.class, kill).create().startCommand(0, 1);
        // After the kill command, jobs 2370 and 2360 are no longer pending.
        assertEquals(null, job(game, 2370));
        assertEquals(null, job(game, 2360));
    }
}
