/*
 * Sends the SDK's register and sync calls to the data server and reports each outcome to a
 * listener supplied by the caller. newRequest builds the authenticated request. makeSyncServerCall
 * drains pending events from the shared EventsManager into a JSON body, runs the network worker
 * inline, and on a 2xx reply marks registration in the config provider. On any failure the drained
 * events are logged again so the next sync resends them, and the listener then gets the result
 * with the call type echoed back.
 */
package com.zalteza.zapr.basedatasdk.handlers;

import android.content.ContentValues;
import android.content.Context;

import com.zalteza.zapr.basedatasdk.db.ConfigContentProvider;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.net.DataHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkError;
import com.zalteza.zapr.basesdk.net.NetworkRequestListener;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data SDK's calls to the Zapr data server, made on the calling thread: call type 0 registers
 * the device (POST SERVER_URL/register; success stores "registered" true), type 1 syncs the events
 * logged since the last sync (POST SERVER_URL/sync; on failure they wait for the next one). The outcome goes to the ISyncServerHandler.
 */
public class SyncServerHandler {

    /** Base URL of the Zapr data server (registration, sync and config). */
    public static String SERVER_URL = "https://data.zapr.example/v1";

    private static final String TAG = "SyncServerHandler";

    /**
     * Both callbacks run on the thread that called makeSyncServerCall; apiCode is the HTTP status,
     * or 1002 when the request got no response.
     */
    public interface ISyncServerHandler {
        void onApiCallSuccess(int apiCode, String response, int callType);

        void onApiCallFail(int apiCode, String response, int callType);
    }

    private final Context mAppContext;
    private final ISyncServerHandler mCallbacks;
    private final int mSyncType;

    public SyncServerHandler(Context context, ISyncServerHandler callbacks, int syncType) {
        // Keeping the application context means a handler created from an Activity does not hold
        // on to that Activity.
        mAppContext = context.getApplicationContext();
        mCallbacks = callbacks;
        mSyncType = syncType;
    }

    /** A request to the data server with the SDK's auth headers. */
    static DataHttpRequest newRequest(Context context, String path) {
        DataHttpRequest request = new DataHttpRequest();
        request.requestBaseUrl = SERVER_URL + path;
        // When no advertising id is cached the header gets an empty string; the id is cached only
        // after Util.getAdInfo has succeeded.
        String advertisingId = Util.getAdvtIdFromCache(context);
        request.setAuthHeaders(context.getPackageName(), advertisingId == null ? "" : advertisingId,
                System.currentTimeMillis(), Util.getSha1HashedAndroidId(context));
        return request;
    }

    public void makeSyncServerCall(Context context, final int syncType) {
        DataHttpRequest request = newRequest(mAppContext, syncType == 0 ? "/register" : "/sync");
        request.httpMethod = "POST";
        request.addRequestHeader("Content-Type", "application/json");
        // Taking the events empties the shared pending list, so until success these events exist
        // only in this local list; registration takes none and sends an empty array.
        final List<Event> events = syncType == 0 ? new ArrayList<Event>()
                : EventsManager.getInstance(mAppContext).takePendingEvents();
        try {
            JSONObject body = new JSONObject();
            body.put("package", mAppContext.getPackageName());
            body.put("sync_type", syncType);
            JSONArray array = new JSONArray();
            for (Event event : events) {
                array.put(event.toJson());
            }
            body.put("events", array);
            request.postData = body.toString();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        // run() is called directly rather than on a new thread, so this method blocks until a
        // callback has finished.
        new NetworkRequestWorker(request, new NetworkRequestListener() {
            @Override
            public void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest) {
                // Integer division keeps only the hundreds digit: 204 / 100 is 2 and succeeds,
                // while 302 / 100 is 3 and fails.
                if (response.statusCode / 100 != 2) {
                    failed(response.statusCode, response.getResponseText());
                    return;
                }
                if (syncType == 0) {
                    // The row uses the config table's key, value and data_type columns.
                    ContentValues values = new ContentValues();
                    values.put("key", "registered");
                    values.put("value", "true");
                    values.put("data_type", "BOOLEAN");
                    mAppContext.getContentResolver().insert(ConfigContentProvider.getContentUri(mAppContext), values);
                }
                Log.d(TAG, "Call type " + syncType + " succeeded");
                if (mCallbacks != null) {
                    mCallbacks.onApiCallSuccess(response.statusCode, response.getResponseText(), syncType);
                }
            }

            @Override
            public void onNetworkErrorOccurred(NetworkError error, GenericHttpRequest originalHttpRequest) {
                // 1002 marks a transport error that carries no HTTP status.
                failed(1002, String.valueOf(error));
            }

            private void failed(int code, String message) {
                // The events go back to be sent with the next sync.
                for (Event event : events) {
                    // Re-logging appends, so events logged while the call was in flight now come
                    // before these in the next batch.
                    EventsManager.getInstance(mAppContext).logEvent(event);
                }
                Log.e(TAG, "Call type " + syncType + " failed: " + code + " " + message);
                if (mCallbacks != null) {
                    mCallbacks.onApiCallFail(code, message, syncType);
                }
            }
        }).run();
    }
}
