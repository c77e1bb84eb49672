/*
 * Handles the taps and dismissals that notifications send back as broadcasts, reading the
 * notification id, deep link and message details from the bundle that CarouselNotification
 * attaches. An open cancels the notification, starts the deep link or else the app's launch
 * activity, then logs a Firebase event; a delete only logs. Broadcasts without the bundle or an
 * action, and any other action, are ignored.
 */
package in.co.cc.nsdk.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.utils.NLog;

/**
 * Open and delete of a scheduled push (in.co.cc.nsdk.fcm.intent.OPEN / DELETE, extra bundle
 * "INTENT_IDENTIFIER"). An open goes to the deep link (a URL or URI), else to the app, and is
 * logged as "nz_notification_open"; a delete is logged as "nz_notification_dismiss".
 */
public class FCMAnalyticsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle params = intent.getBundleExtra("INTENT_IDENTIFIER");
        if (params == null || intent.getAction() == null)
            return;
        if ("in.co.cc.nsdk.fcm.intent.OPEN".equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the id in the bundle. getInt gives 0 when the key is absent.
            notificationManager.cancel(params.getInt(AppConstants.NOTIFICATION_ID));
            open(context, params.getString("DEEP_LINK_TYPE"), params.getString("DEEP_LINK_VALUE"));
            logEvent("nz_notification_open", params);
        } else if ("in.co.cc.nsdk.fcm.intent.DELETE".equals(intent.getAction())) {
            logEvent("nz_notification_dismiss", params);
        }
    }

    private void open(Context context, String deepLinkType, String deepLinkValue) {
        Intent open;
        // The deep link is used only when its value is non-empty and its type is url or uri, in
        // any letter case. Anything else opens the app.
        if (!TextUtils.isEmpty(deepLinkValue) && ("url".equalsIgnoreCase(deepLinkType) || "uri".equalsIgnoreCase(deepLinkType))) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkValue));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null)
                return;
        }
        // A receiver has no activity task, so the new-task flag is needed to start an activity
        // from here.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }

    private void logEvent(String name, Bundle params) {
        try {
            Bundle event = new Bundle();
            event.putString("nz_msg_id", params.getString("MESSAGE_ID"));
            event.putString("push_type", params.getString("push_type"));
            // The time is sent as wall-clock milliseconds in text form.
            event.putString("event_time", "" + System.currentTimeMillis());
            NAZARASDK.FirebaseNSDK.logFirebaseEvent(name, event);
        } catch (Throwable e) {
            NLog.e("FCMAnalyticsBroadcastReceiver :: unable to log " + name);
        }
    }
}
