/*
 * Builds the register request from AppState and posts it through TokenUploader. On success it
 * stores the returned user id with StateStore and then sends any known token through FIIDService.
 */
package com.talvonix.android;

import android.content.Context;

import org.json.JSONObject;

/* Registers the install (app key, referrer, device) and keeps the user id the server gives. */
class RegisterTransaction extends Transaction {

    RegisterTransaction(Context context) {
        super(context);
    }

    @Override
    void execute() {
        try {
            final AppState state = AppState.getInstance();
            // registrationInfo must be JSON object text; otherwise this throws, the catch below
            // logs it, and nothing is sent.
            JSONObject request = new JSONObject(state.registrationInfo);
            request.put("appkey", state.appKey);
            request.put("referrer", state.installReferrer);
            // The user id is sent only once one is known, whether from storage or an earlier
            // registration.
            if (state.userId.length() > 0) {
                request.put("user", state.userId);
            }
            TokenUploader.post("register", request, new ResponseCallback() {
                @Override
                public void onResponse(int statusCode, JSONObject json) {
                    // optString gives an empty string when the reply has no user, including the
                    // empty object TokenUploader passes after a failed request.
                    String user = json.optString("user");
                    // Only a 200 with a non-empty user counts; status -1 or any other code only
                    // logs.
                    if (statusCode == 200 && user.length() > 0) {
                        state.userId = user;
                        StateStore.getInstance().save(state);
                        AppLog.log("registered user " + user);
                        // The token is sent only after the user id has been saved, so it always
                        // follows a successful registration.
                        if (state.fcmToken != null && state.fcmToken.length() > 0) {
                            FIIDService.uploadToken(state.fcmToken);
                        }
                    } else {
                        AppLog.log("register failed: " + statusCode + " " + json);
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logException("register failed", e);
        }
    }
}
