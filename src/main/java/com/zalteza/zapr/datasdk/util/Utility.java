/*
 * Holds a single static helper that writes one config row through the ContentResolver under
 * ConfigContentProvider's URI.
 */
package com.zalteza.zapr.datasdk.util;

import android.content.ContentValues;
import android.content.Context;

import com.zalteza.zapr.datasdk.db.ConfigContentProvider;
import com.zalteza.zapr.basesdk.Log;

/**
 * Data SDK helpers.
 */
public class Utility {

    /**
     * Moves the state of an older SDK version into the config store. This build has no older
     * store to read, so it marks the update complete.
     */
    public static void handleSdkUpdate(Context context, Log log, String tag) {
        // The row has columns key, value and data_type; the flag is the text "true" with type
        // BOOLEAN.
        ContentValues values = new ContentValues();
        values.put("key", "old_sdk_update_complete");
        values.put("value", "true");
        values.put("data_type", "BOOLEAN");
        context.getContentResolver().insert(ConfigContentProvider.getContentUri(context), values);
        log.writeLogToFile(tag, "Old sdk update marked complete");
    }
}
