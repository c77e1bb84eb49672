/*
 * Pulls the remote config and writes each top-level key into the config store as a key, a text
 * value and a type tag. Because the worker's run is called directly, all writes are finished when
 * handleActionUpdateConfig returns, so callers can read the new values right after. A non-200
 * status or a network error writes nothing and is only logged.
 */
package com.zalteza.zapr.basedatasdk.handlers;

import android.content.ContentValues;
import android.content.Context;

import com.zalteza.zapr.basedatasdk.db.ConfigContentProvider;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.net.DataHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkError;
import com.zalteza.zapr.basesdk.net.NetworkRequestListener;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches the SDK config from the data server (GET SyncServerHandler.SERVER_URL/config, a JSON
 * object) on the calling thread and stores each value in the config store, typed by its JSON type
 * (e.g. sync_freq, log_level, stop_service).
 */
public class ConfigHandler {
    private static final String TAG = "ConfigHandler";
    private static ConfigHandler instance;
    private final Context mAppContext;

    private ConfigHandler(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized ConfigHandler getInstance(Context context) {
        // Rebuilt whenever a call brings a different application context.
        if (instance == null || instance.mAppContext != context.getApplicationContext()) {
            instance = new ConfigHandler(context);
        }
        return instance;
    }

    public void handleActionUpdateConfig() {
        DataHttpRequest request = SyncServerHandler.newRequest(mAppContext, "/config");
        new NetworkRequestWorker(request, new NetworkRequestListener() {
            @Override
            public void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest) {
                // Any status other than 200, including other 2xx codes, writes nothing.
                if (response.statusCode != 200) {
                    Log.e(TAG, "Config call failed: " + response.statusCode);
                    return;
                }
                try {
                    JSONObject config = new JSONObject(response.getResponseText());
                    for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = config.get(key);
                        // Type tags follow the parsed JSON value: true gives BOOLEAN, 360 gives
                        // LONG, 2.5 gives DOUBLE; strings, nested objects, arrays and JSON null
                        // all fall to STRING.
                        String type = value instanceof Boolean ? "BOOLEAN"
                                : value instanceof Integer || value instanceof Long ? "LONG"
                                : value instanceof Number ? "DOUBLE" : "STRING";
                        ContentValues values = new ContentValues();
                        values.put("key", key);
                        // The value is always stored as text, so a nested object is stored as its
                        // JSON text and JSON null as "null".
                        values.put("value", String.valueOf(value));
                        values.put("data_type", type);
                        // Each key is a separate insert, so an exception partway leaves the
                        // earlier keys written and skips the rest, with only a stack trace logged.
                        mAppContext.getContentResolver().insert(ConfigContentProvider.getContentUri(mAppContext), values);
                    }
                    Log.d(TAG, "Config updated: " + config);
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }

            @Override
            public void onNetworkErrorOccurred(NetworkError error, GenericHttpRequest originalHttpRequest) {
                Log.e(TAG, "Config call failed: " + error);
            }
        }).run();
    }
}
