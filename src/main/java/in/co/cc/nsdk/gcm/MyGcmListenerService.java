/*
 * Receives GCM push messages, reports a Received analytics event, passes the message to any
 * registered RemoteListener and posts a system notification built from the payload. The payload is
 * a JSON string under the default key, which supplies the id and a decoration object with title,
 * subtitle and icons. When the payload has no id, a random one is generated and kept in
 * lastGeneratedId, so the Received event and the notification's open and dismiss broadcasts carry
 * the same id. Icons are loaded on an AsyncTask background thread, and the notification is built
 * and posted in onPostExecute. Its tap and dismiss PendingIntents both target
 * GCMAnalyticsReceiver.
 */
package in.co.cc.nsdk.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.model.notification.NotificationBuilder;
import in.co.cc.nsdk.provider.NotificationBuilderProvider;
import in.co.cc.nsdk.utils.ViewUtil;
import in.co.cc.nsdk.utils.NLog;

import java.net.URL;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {
    private static final String CHANNEL_ID = "nsdk_push";
    /**
     * Written by onMessageReceived and read by showNotification for the same message, so the two
     * must run in that order.
     */
    private String lastGeneratedId;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        NLog.d("GCM data " + data);
        String message = data.getString("message");
        NLog.d("From: " + from);
        NLog.d("Message: " + message);
        try {
            // Returns null when default is missing or not JSON, and an empty string when the JSON
            // has no id. Both cases lead to a generated id of the form sdkRan followed by a random
            // UUID.
            String messageId = extractMessageId(data);
            if (TextUtils.isEmpty(messageId)) {
                lastGeneratedId = "sdkRan" + UUID.randomUUID().toString();
                messageId = lastGeneratedId;
            }
            // If sending fails, the error is caught so that the listener callback and the
            // notification still go ahead.
            NAZARASDK.Event.event(NAZARASDK.Event.getEventBuilder().setCategory("Notification").setName("Received").addProperty("id", messageId).build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.e("Unable to send  notification receive event");
        }
        RemoteListener remoteListener = ListenerHolder.getInstance().getListener();
        if (remoteListener != null) {
            // The first argument is always an empty string here.
            remoteListener.onMessage("", from, data);
        }
        showNotification(from, data);
    }

    private String extractMessageId(Bundle data) {
        String messageId = null;
        try {
            JSONObject framework = new JSONObject(data.getString("default"));
            messageId = framework.optString("id");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.e("Unable to get message id");
        }
        return messageId;
    }

    private void showNotification(String from, Bundle data) {
        try {
            // If default is missing or not valid JSON, this throws and the outer catch only logs.
            // In that case no notification is shown, even though the Received event was already
            // sent.
            JSONObject realData = new JSONObject(data.getString("default"));
            JSONObject decor = realData.optJSONObject("decoration");

            String messageId = realData.optString("id");
            if (TextUtils.isEmpty(messageId)) {
                messageId = lastGeneratedId;
            }

            //Message will be delivered to the BR
            Bundle params = new Bundle();
            // The same params bundle goes into both intents, so GCMAnalyticsReceiver sees the same
            // FROM, DATA and MESSAGE_ID on open and on dismiss.
            params.putString("FROM", from);
            params.putBundle("DATA", data);
            params.putString("MESSAGE_ID", messageId);

            // Random request codes keep the PendingIntents of separate notifications apart. With a
            // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier
            // notification's intent with this message's.
            Random random = new Random();
            int openCode = Math.abs(random.nextInt());
            int dismissCode = Math.abs(random.nextInt());

            Intent openIntent = new Intent(this.getApplicationContext(), GCMAnalyticsReceiver.class);
            openIntent.setAction("in.co.cc.nsdk.gcm.intent.OPEN");
            openIntent.putExtra("INTENT_IDENTIFIER", params);

            Intent dismissIntent = new Intent(this.getApplicationContext(), GCMAnalyticsReceiver.class);
            dismissIntent.setAction("in.co.cc.nsdk.gcm.intent.DELETE");
            dismissIntent.putExtra("INTENT_IDENTIFIER", params);

            PendingIntent openPendingIntent = PendingIntent.getBroadcast(this, openCode, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(this, dismissCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Title and subtitle from the decoration are set on this builder before the background
            // task starts. Any field left empty keeps whatever value the builder already holds.
            final NotificationBuilder notificationBuilder = NotificationBuilderProvider.getInstance(this).getNotificationBuilder();

            try {
                if (decor != null) {
                    String title = decor.optString("title");
                    String subtitle = decor.optString("subtitle");
                    if (!TextUtils.isEmpty(title))
                        notificationBuilder.setTitle(title);
                    if (!TextUtils.isEmpty(subtitle))
                        notificationBuilder.setSubtitle(subtitle);
                }
                // Icon loading can open a network connection, so it runs off the main thread.
                // onPostExecute then builds and posts the notification on the main thread.
                new AsyncTask<JSONObject, Void, Object[]>() {
                    @Override
                    protected Object[] doInBackground(JSONObject[] param) {
                        return loadIcons(param);
                    }

                    @Override
                    protected void onPostExecute(Object[] param) {
                        buildNotification(param);
                    }

                    protected Object[] loadIcons(JSONObject... params) {
                        // The result has three slots: index 0 is the small icon resource id, 1 the
                        // large icon bitmap and 2 the big picture bitmap. A null decoration fills
                        // all three with null.
                        if (params != null && params[0] != null)
                            return new Object[]{getSmallIconResId(params[0].optJSONObject("small_icon")),
                                    loadLargeIcon(params[0].optJSONObject("large_icon")), loadLargeIcon(params[0].optJSONObject("big_icon"))};
                        else
                            return new Object[]{null, null, null};
                    }

                    protected void buildNotification(Object[] param) {
                        try {
                            super.onPostExecute(param);
                            // A null slot, from an absent or failed small icon, is skipped, so the
                            // builder keeps its previous small icon.
                            if (param != null && param[0] != null && param[0] instanceof Integer)
                                notificationBuilder.setSmallIcon((int) param[0]);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyGcmListenerService.this)
                                    .setContentTitle(notificationBuilder.getTitle())
                                    .setContentText(notificationBuilder.getSubtitle())
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentIntent(openPendingIntent).setDeleteIntent(dismissPendingIntent);
                            // This platform drawable makes sure a small icon is always set, since
                            // the platform rejects a notification without one.
                            mBuilder.setSmallIcon(android.R.drawable.btn_star_big_on);
                            // a small icon from the payload replaces the default one
                            if (notificationBuilder.getSmallIcon() != 0) {
                                mBuilder.setSmallIcon(notificationBuilder.getSmallIcon());
                            }
                            if (param != null && param[1] != null && param[1] instanceof Bitmap)
                                mBuilder.setLargeIcon((Bitmap) param[1]);
                            // The big_icon bitmap is shown in the expanded view through
                            // BigPictureStyle.
                            if (param != null && param[2] != null && param[2] instanceof Bitmap)
                                mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture((Bitmap) param[2]));

                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            // Channels exist only from Android O onwards. Creating a channel whose
                            // id already exists does not add a second one, so repeating this for
                            // every message still leaves a single channel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                                mBuilder.setChannelId(CHANNEL_ID);
                            }

                            // it helps in various notification not replacing each other
                            int notificationId = (int) Calendar.getInstance().getTimeInMillis();
                            // The long millisecond time is cut to its low 32 bits before abs; for
                            // example, 5,000,000,000 ms becomes 705,032,704. Two messages posted
                            // in the same millisecond would get the same id and replace each
                            // other.
                            mNotificationManager.notify(Math.abs(notificationId), mBuilder.build());

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            NLog.e("Unable to display notificaiton");
                        }
                    }
                }.execute(decor);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Throwable throwable) {
            NLog.e("err " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    /**
     * Returns a drawable resource id, looked up by name through ViewUtil.getResId, only when type
     * is DRAWABLE (in any case) and value is non-empty. Every other case, including an exception,
     * returns null.
     */
    private Integer getSmallIconResId(JSONObject smallIcon) {
        Integer smallIconResId = null;
        if (smallIcon != null) {
            try {
                String type = smallIcon.optString("type");

                if (TextUtils.isEmpty(type)) {
                    NLog.e("no type set");
                } else {
                    String value = smallIcon.optString("value");
                    if (TextUtils.isEmpty(value)) {
                        NLog.e("no value set");
                    } else {
                        if ("DRAWABLE".equalsIgnoreCase(type)) {
                            smallIconResId = ViewUtil.getResId(this, value, "drawable");
                        } else {
                            NLog.e("invalid type " + type);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                NLog.e("Unable to getResourceIdFromDecoration");
            }
        }
        return smallIconResId;
    }

    /**
     * Picks the source by type, ignoring case: URL decodes the stream from that address, DRAWABLE
     * a drawable named by value, and FILE a file path. Missing fields, an unknown type or any
     * exception give null. This runs on the AsyncTask's background thread, so a URL fetch blocks
     * only that thread.
     */
    private Bitmap loadLargeIcon(JSONObject largeIcon) {
        Bitmap bitmap = null;
        if (largeIcon != null) {
            try {
                String type = largeIcon.optString("type");
                if (TextUtils.isEmpty(type)) {
                    NLog.e("no type set");
                } else {
                    String value = largeIcon.optString("value");

                    if (TextUtils.isEmpty(value)) {
                        NLog.e("no value set");
                    } else {
                        switch (type.toUpperCase()) {
                            case "URL":
                                bitmap = BitmapFactory.decodeStream(new URL(value).openConnection().getInputStream());
                                break;
                            case "DRAWABLE":
                                int resId = ViewUtil.getResId(this, value, "drawable");
                                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                                break;
                            case "FILE":
                                bitmap = BitmapFactory.decodeFile(value);
                                break;
                            default:
                                NLog.e("unknown largeIcon type " + type);
                                break;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                NLog.e("Unable to getBitmapFromDecoration");
            }
        }
        return bitmap;
    }
}
