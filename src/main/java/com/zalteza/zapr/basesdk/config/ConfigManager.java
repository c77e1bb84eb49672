/*
 * Keeps one process-wide instance that records whether location access is granted, writing it as a
 * boolean config row through BaseConfigContentProvider on a background thread. getInstance must be
 * called first with a non-null context, because saveLocationAccessToDb does nothing until the
 * instance and the static application context exist. Each save is queued on a single-thread
 * executor, created on first use, so writes run one at a time in call order, off the caller's
 * thread.
 */
package com.zalteza.zapr.basesdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.eventutils.BaseConfigContentProvider;
import com.zalteza.zapr.basesdk.event.eventutils.DatabaseManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigManager {
    public static String TAG = "ConfigManager";
    /**
     * Lock used only while creating the singleton; the second null check inside it stops two
     * racing callers from building two instances.
     */
    private static final Object mutex = new Object();
    private static ConfigManager configManager = null;
    private static Context mContext = null;
    protected ExecutorService asyncExecutor;

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns null for a null context; any later call returns the first instance, whatever context
     * is passed.
     */
    public static ConfigManager getInstance(Context context) {

        if (context == null) {
            return null;
        }
        if (configManager == null) {
            synchronized (mutex) {
                if (configManager == null) {
                    configManager = new ConfigManager(context.getApplicationContext());
                }
            }
        }
        return configManager;
    }

    /**
     * Returns at once without reporting the write result; scheduling errors are logged, not
     * thrown.
     */
    public void saveLocationAccessToDb(final boolean locationAccess) {
        try {
            if (configManager != null && mContext != null) {
                startAsync(new Runnable() {
                    @Override
                    public void run() {
                        insertLocationAccessValueToDb(locationAccess);
                    }
                });
            }
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
            Log.printStackTrace(t);
        }
    }

    /**
     * Sends key "location_access" with data type BOOLEAN, so the provider parses the value string
     * ("true"/"false") back into a boolean before storing it.
     */
    private void insertLocationAccessValueToDb(boolean accessValue) {

        try {
            ContentValues values = new ContentValues();
            values.put(BaseConfigContentProvider.CONFIG_CONTRACT_COLUMN_DATATYPE, DatabaseManager.DATA_TYPE.BOOLEAN.name());
            values.put(BaseConfigContentProvider.CONFIG_CONTRACT_COLUMN_KEY, "location_access");
            values.put(BaseConfigContentProvider.CONFIG_CONTRACT_COLUMN_VALUE, accessValue);

            // A null result means the provider rejected or failed the insert; it is only logged.
            Uri resultUri = mContext.getContentResolver().insert(BaseConfigContentProvider.getContentUri(mContext), values);

            Log.d(TAG, "saveLocationAccess resultUri: " + resultUri);

            Log logUtils = new Log(mContext, TAG);

            logUtils.writeLogToFile(TAG, "location access value saved to db " + resultUri);
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }
    }

    private void startAsync(final Runnable runnable) {
        // Synchronized on this so two first callers can't each create an executor; with one worker
        // thread, queued runnables keep their submission order.
        synchronized (this) {
            if (asyncExecutor == null) {
                asyncExecutor = Executors.newSingleThreadExecutor();
            }
        }
        asyncExecutor.execute(runnable);
    }
}
