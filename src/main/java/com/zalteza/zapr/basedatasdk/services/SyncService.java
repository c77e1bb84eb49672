/*
 * Starts a register or sync call by the mechanism that suits the Android version, and reacts to
 * its outcome. Before O the call runs on this IntentService's worker thread. There, success
 * cancels any retry alarm and a finished registration schedules the SDK service start, while
 * failure sets a 30-minute retry alarm for the same call type.
 */
package com.zalteza.zapr.basedatasdk.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basesdk.Log;

/**
 * Registration (SYNC_TYPE 0) or data sync (1) with the data server. Before Android O it runs here
 * as an IntentService (action ACTION_SYNC); from O on startSyncAction hands it to SyncJobService.
 */
public class SyncService extends IntentService {
    private static final String TAG = "SyncService";

    public SyncService() {
        super("SyncService");
    }

    public static void startSyncAction(Context context, int syncType) {
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(appContext, SyncService.class);
            intent.setAction("ACTION_SYNC");
            intent.putExtra("SYNC_TYPE", syncType);
            appContext.startService(intent);
        } else {
            // Registration gets no period. A sync repeats every sync_freq minutes, or 360 when
            // unset, so the default is 360 × 60 × 1000 = 21,600,000 ms, six hours.
            long period = syncType == 0 ? 0L : ConfigDbHelper.getInstance(appContext).optLong("sync_freq", 360L) * 60 * 1000;
            BaseDataSDKJobUtils.setSyncJobService(appContext, new Log(appContext, "sync"), syncType, period);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the ACTION_SYNC action are ignored, as is a null intent.
        if (intent == null || !"ACTION_SYNC".equals(intent.getAction())) {
            return;
        }
        final Log log = new Log(this, "sync");
        final Context context = getApplicationContext();
        // A missing SYNC_TYPE extra defaults to 1, a data sync.
        new SyncServerHandler(context, new SyncServerHandler.ISyncServerHandler() {
            @Override
            public void onApiCallSuccess(int apiCode, String response, int callType) {
                BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(context, log);
                if (callType == 0) {
                    BaseDataSDKAlarmsHandler.delayedStartSDKService(context);
                }
            }

            @Override
            public void onApiCallFail(int apiCode, String response, int callType) {
                Log.e(TAG, "Sync type " + callType + " failed: " + apiCode);
                // 1800000 ms is 30 minutes; passing callType lets the retry repeat a registration
                // instead of turning it into a sync.
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(context, log, 1800000L, callType);
            }
        }, intent.getIntExtra("SYNC_TYPE", 1)).makeSyncServerCall(context, intent.getIntExtra("SYNC_TYPE", 1));
    }
}
