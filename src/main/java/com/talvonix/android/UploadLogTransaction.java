/*
 * Takes the whole pending batch from PAgent and posts it with the app key and user id. Any non-200
 * reply or exception returns the batch to PAgent, ahead of events logged in the meantime.
 */
package com.talvonix.android;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/* Sends the waiting events of PAgent; they are kept for the next upload if it fails. */
class UploadLogTransaction extends Transaction {

    UploadLogTransaction(Context context) {
        super(context);
    }

    @Override
    void execute() {
        final JSONArray events = PAgent.takePending();
        // An empty log ends here without making a request.
        if (events.length() == 0) {
            return;
        }
        try {
            AppState state = AppState.getInstance();
            JSONObject request = new JSONObject();
            request.put("appkey", state.appKey);
            request.put("user", state.userId);
            request.put("events", events);
            TokenUploader.post("log", request, new ResponseCallback() {
                @Override
                public void onResponse(int statusCode, JSONObject json) {
                    // Status -1 from a failed connection also restores the batch.
                    if (statusCode != 200) {
                        AppLog.log("log upload failed: " + statusCode);
                        PAgent.restore(events);
                    }
                }
            });
        } catch (Exception e) {
            // Also covers errors while building the request, so the taken events go back to the
            // log.
            PAgent.restore(events);
            AppLog.logException("log upload failed", e);
        }
    }
}
