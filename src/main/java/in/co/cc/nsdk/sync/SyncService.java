/*
 * Android service that runs one sync pass and stops itself when the pass ends. onCreate starts the
 * pass through the shared SyncTask, with this service as observer. Completion callbacks are posted
 * to the main looper before stopSelf, and onDestroy cancels the SyncTask's requests. Further start
 * commands begin no new pass, because the sync is only started in onCreate.
 */
package in.co.cc.nsdk.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;

public class SyncService extends Service implements SyncObserver {
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created before initiateSync, so a status reported at once (offline,
        // already syncing) can already be posted.
        mHandler = new Handler(Looper.getMainLooper());
        NLog.d("sync service onCreate");
        SyncTask.getInstance(getApplicationContext(), this).initiateSync();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NLog.d("sync service onStartCommand");
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        NLog.d("sync service onDestroy");
        SyncTask.getInstance(getApplicationContext(), this).destroy();
        super.onDestroy();

    }

    @Override
    public void syncComplete(final SyncTask.SyncCompleteStatus status) {
        // The status is handed to the main looper, so stopSelf runs on the main thread whichever
        // thread reported completion.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                syncCompleteUIThread(status);
            }
        });
    }

    private void syncCompleteUIThread(SyncTask.SyncCompleteStatus status) {
        NLog.d("syncComplete: " + status);
        stopSelf();
    }

    @Override
    public void syncUpdate(String message, String timestamp) {
        NLog.d("syncUpdate: " + message + ", " + timestamp);
    }

    /**
     * Start service
     *
     * @return true, if service has started, otherwise false.
     */
    public static boolean startService(Context context) {
        if (context == null) {
            NLog.e("Context is null while starting the service");
            return false;
        }
        boolean started = false;
        // The service is started only when no service with this class name is running; otherwise
        // the method returns false.
        boolean running = GeneralUtil.isServiceRunning(context, SyncService.class.getName());
        if (!running) {
            NLog.d("sync service started");
            try {
                context.startService(new Intent(context, SyncService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            started = true;
        } else {
            NLog.d("sync service already running");
        }
        return started;
    }
}
