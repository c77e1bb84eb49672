/*
 * Handles the open and dismiss broadcasts fired by the push notifications. It reports each one as
 * a Notification analytics event and, on open, launches whatever the payload's action points to.
 * Both intents carry a bundle under INTENT_IDENTIFIER holding FROM, DATA (the original push
 * extras) and MESSAGE_ID. On open, the id is stored in a static field before routing, so a later
 * dismiss with the same id is not reported. Routing reads the default JSON string in DATA: a URL
 * or URI action opens a view intent, and anything else falls back to the activity named in the
 * app's GCMReceivingActivity meta-data.
 */
package in.co.cc.nsdk.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

public class GCMAnalyticsReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance in the process. Only the latest opened id
     * is kept, so after a second open a dismiss for the first id is reported again.
     */
    private static String lastMessageId = null;

    public GCMAnalyticsReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NLog.d("NotiTest Demo1 onReceive");

        NLog.d("onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]");
        String action = intent.getAction();

        // Any action other than OPEN or DELETE matches no case and nothing happens.
        switch (action) {

            case "in.co.cc.nsdk.gcm.intent.OPEN":
                NLog.d("ACTION_PUSH_OPEN");
                // Set before routing so that a DELETE for this same id arriving afterwards is
                // skipped. It is null when the intent has no INTENT_IDENTIFIER bundle.
                lastMessageId = getMessageId(intent);
                routeAction(context, intent);
                sendOpenEvent(lastMessageId);
                break;
            case "in.co.cc.nsdk.gcm.intent.DELETE":
                NLog.d("ACTION_PUSH_DELETE");
                String messageId = getMessageId(intent);
                // a dismiss of the notification that was just opened is not reported
                if (TextUtils.isEmpty(messageId)) {
                    // With no id there is nothing to compare, so the Dismiss event goes out with a
                    // null or empty id.
                    sendDismissEvent(messageId);
                } else if (!messageId.equalsIgnoreCase(lastMessageId)) {
                    sendDismissEvent(messageId);
                }
                break;
        }

    }

    /**
     * Returns null when the intent has no INTENT_IDENTIFIER bundle, and also when that bundle has
     * no MESSAGE_ID.
     */
    private String getMessageId(Intent intent) {
        Bundle bundle = intent.getBundleExtra("INTENT_IDENTIFIER");
        return bundle == null ? null : bundle.getString("MESSAGE_ID");
    }

    /**
     * A payload that lacks an action, a type or a value falls back to openAppActivity. A default
     * string that is not valid JSON throws into the catch instead, which only logs, so nothing is
     * opened.
     */
    private void routeAction(Context context, Intent intent) {
        Bundle params = intent.getBundleExtra("INTENT_IDENTIFIER");
        Bundle data = params.getBundle("DATA");
        if (data == null) {
            openAppActivity(context, params);
        } else {
            try {
                JSONObject framework = new JSONObject(data.getString("default"));
                JSONObject action = framework.optJSONObject("action");
                if (action == null) {
                    NLog.e("no action set");
                    openAppActivity(context, params);
                } else {
                    String actionType = action.optString("type");
                    if (TextUtils.isEmpty(actionType)) {
                        NLog.e("no type set");
                        openAppActivity(context, params);
                    } else {
                        String actionValueStr = action.optString("value");
                        if (TextUtils.isEmpty(actionValueStr)) {
                            NLog.e("no value set");
                            openAppActivity(context, params);
                        } else {
                            // Type matching ignores case, so a type of "uri" becomes URI and its
                            // value is opened with ACTION_VIEW, the same as URL. An unrecognised
                            // type such as "page" opens the app activity instead.
                            switch (actionType.toUpperCase()) {
                                case "URL":
                                    openUrl(context, actionValueStr);
                                    break;
                                case "URI":
                                    openUrl(context, actionValueStr);
                                    break;
                                default:
                                    openAppActivity(context, params);
                                    break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                NLog.e("unable to parse notification type");
            }
        }
    }

    private void openUrl(Context context, String actionValueStr) {
        Intent openNotificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionValueStr));
        // NEW_TASK is needed because this is a receiver's context, not an activity.
        openNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openNotificationIntent);
    }

    private void openAppActivity(Context context, Bundle params) {
        Class gcmReceivingActivity;
        try {
            // The class name comes from the app's manifest meta-data. If the meta-data block or
            // the key is missing, getString or Class.forName throws, and every failure leaves the
            // class null, so the method returns without starting anything.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String className = ai.metaData.getString("GCMReceivingActivity");
            gcmReceivingActivity = Class.forName(className);
        } catch (PackageManager.NameNotFoundException e) {
            gcmReceivingActivity = null;
            NLog.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            gcmReceivingActivity = null;
            NLog.e("Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (Throwable throwable) {
            gcmReceivingActivity = null;
            NLog.e("Failed to load meta-data " + throwable.getMessage());
        }
        if (gcmReceivingActivity == null) {
            return;
        }
        Intent resultIntent = new Intent(context, gcmReceivingActivity);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // Only FROM and DATA are forwarded to the activity; MESSAGE_ID is not copied.
        bundle.putString("FROM", params.getString("FROM"));
        bundle.putBundle("DATA", params.getBundle("DATA"));
        resultIntent.putExtra("INTENT_IDENTIFIER", bundle);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(resultIntent);
    }

    /**
     * Failures are caught and logged so that a failed analytics call never breaks the open flow.
     */
    private void sendOpenEvent(String messageId) {
        try {
            NAZARASDK.Event.event(NAZARASDK.Event.getEventBuilder().setCategory("Notification").setName("Open").addProperty("id", messageId).build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.e("Unable to sent open event");
        }
    }

    private void sendDismissEvent(String messageId) {
        try {
            NAZARASDK.Event.event(NAZARASDK.Event.getEventBuilder().setCategory("Notification").setName("Dismiss").addProperty("id", messageId).build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.e("Unable to sent delete event");
        }
    }
}
