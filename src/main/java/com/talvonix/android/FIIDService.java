/*
 * Handles FCM token refreshes. It stores the new token in AppState, passes it to the SDK listener
 * when one is registered, persists the state, and uploads the token together with the user id and
 * app key. The upload runs on a new thread. When the response does not report success, another
 * upload is scheduled 30 seconds later, using whatever token is stored at that moment, and this
 * repeats until one succeeds.
 */
package com.talvonix.android;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.FCMTokenObserver;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FIIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FIIDService";

    /**
     * Uploads only when user, appkey and token are all non-empty. Otherwise it just logs, and
     * nothing is queued or retried from here.
     */
    static void uploadToken(final String token) {

        try {
            final String user = AppState.getInstance().userId;
            final String appkey = AppState.getInstance().appKey;

            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(token)) {

                final JSONObject req = new JSONObject();

                req.put("user", user);
                req.put("token", token);
                req.put("appkey", appkey);

                AppLog.log("if---------------------------------------CHKKKKKKKKKKKKKK");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TokenUploader.upload(req, new ResponseCallback() {
                            @Override
                            public void onResponse(int statusCode, JSONObject json) {

                                AppLog.log("FIIDServerResponse:-----------" + json);
                                AppLog.log("FIIDServerStatuscode:--------"+statusCode);

                                // Success is judged only by the "success" field in the response
                                // body, not by statusCode. optBoolean gives false when the field
                                // is missing, which also leads to a retry.
                                if (json.optBoolean("success")) {
                                    AppLog.log("FCM Token uploaded");
                                }
                                else
                                {

                                    // Each failed attempt creates a new Timer firing once after
                                    // 30000 ms (30 s). The retry reads AppState's fcmToken when it
                                    // fires, so a token refreshed in the meantime replaces the one
                                    // that failed.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {

                                            uploadToken(AppState.getInstance().fcmToken);

                                            AppLog.log("token upload failed");
                                        }
                                    }, 30000);
                                }

                            }
                        });
                    }
                }).start();

            }
            else
            {
                // no user or token yet: RegisterTransaction uploads the stored token once the user is registered
                AppLog.log("else---------------------------------------CHKKKKKKKKKKKKKK");

            }
        } catch (Exception e) {
            AppLog.logException("upload fcm token failed: ", e);
        }
    }

    @Override
    public void onTokenRefresh() {
        try {
            // getToken can return null before a token exists. In that case the listener receives
            // null and uploadToken skips the upload.
            AppState.getInstance().fcmToken = FirebaseInstanceId.getInstance().getToken();
            // The game's SDK waits for the same token (NAZARASDK.FirebaseNSDK.initNSDK registers its listener).
            FCMTokenObserver sdkListener = NAZARASDK.FirebaseNSDK.getFCMTokenListener();
            if (sdkListener != null) {
                sdkListener.onFCMTokenRefreshed(AppState.getInstance().fcmToken);
            }

            AppLog.log("onTokenRefresh Refreshed token : " + AppState.getInstance().fcmToken);

            // The flag is set and the state saved before the upload starts, so both persist
            // whatever the upload result.
            AppState.getInstance().tokenRefreshed = true;
            StateStore.getInstance().save(AppState.getInstance());
            uploadToken(AppState.getInstance().fcmToken);

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("Exception onTokenRefresh"+e);
        }
    }
}
