/*
 * Builds and posts one notification from a parsed push payload. It posts either once, with an
 * optional big picture, or as a timed series of frames that all reuse the notification id, so each
 * frame replaces the last. Each frame takes its picture from the SDK's bitmap cache and its
 * caption and buttons from the matching image group. Every tap and dismissal is wrapped in a
 * PendingIntent broadcast carrying the ids, push type, deep link and the original data as JSON.
 */
package in.co.cc.nsdk.fcm.payload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.FCMAnalyticsBroadcastReceiver;
import in.co.cc.nsdk.fcm.SchedulePushService;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Posts an advanced push: a banner shows its image big; an animation / carousel steps through its
 * showcase images (cached by SchedulePushService under "notificationId_index"), one per refresh
 * interval, with the caption and buttons of the image on show. Open, delete and button taps go to
 * {@link FCMAnalyticsBroadcastReceiver}.
 */
public class CarouselNotification {
    private final Context context;
    private final NotificationPayload payload;
    private final String fcmPayLoadJson;
    /**
     * Bound to the main looper, so delayed frames run there whatever thread builds this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CarouselNotification(Context context, NotificationPayload payload, Map<String, String> data) {
        this.context = context;
        this.payload = payload;
        // The data map is turned into JSON once and attached to every broadcast as
        // FCM_JSON_PAYLOAD.
        this.fcmPayLoadJson = new Gson().toJson(data);
    }

    public void customProgressAnimationNotification() {
        ArrayList<String> images = payload.getArrayListImageBitmap();
        if (payload.getDisplayType().equalsIgnoreCase("animation") || payload.getDisplayType().equalsIgnoreCase("animated_banner")) {
            int count = images == null ? 0 : images.size();
            long interval = 3000;
            try {
                // The interval is given in seconds. A missing or non-numeric value makes parseLong
                // throw, which leaves 3000 ms.
                interval = Long.parseLong(payload.getRefreshInterval()) * 1000;
            } catch (NumberFormatException e) {
                NLog.e("CarouselNotification :: no refresh interval, 3 s used");
            }
            // Example: interval "2" with 4 images posts frames 0 to 3 at 0, 2000, 4000 and 6000
            // ms. With no images one frame is still posted, keyed notificationId_0. Frames after
            // the first use only-alert-once, so only the first one alerts.
            for (int i = 0; i < Math.max(count, 1); i++) {
                final int index = i;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        post(bitmap(payload.getNotificationId() + "_" + index), index, index > 0);
                    }
                }, interval * i);
            }
        } else {
            // Other display types use the image URL itself as the cache key. An empty URL gives a
            // text-only notification.
            post(TextUtils.isEmpty(payload.getImageUrl()) ? null : bitmap(payload.getImageUrl()), 0, false);
        }
    }

    private Bitmap bitmap(String key) {
        try {
            return NAZARASDK.FirebaseNSDK.getBitmapFromMemCache(key);
        } catch (Throwable e) {
            return null;
        }
    }

    private void post(Bitmap image, int index, boolean silent) {
        try {
            int notificationId = payload.getNotificationId();
            String title = payload.getTitle();
            String text = payload.getMessage();
            ArrayList<NotificationImageGroup> groups = payload.getImages();
            // The image group at the frame's index supplies the caption and buttons. A missing or
            // shorter list falls back to the payload's title and message.
            NotificationImageGroup group = groups != null && index < groups.size() ? groups.get(index) : null;
            if (group != null && !TextUtils.isEmpty(group.getTitle()))
                title = group.getTitle();
            if (group != null && !TextUtils.isEmpty(group.getText()))
                text = group.getText();

            int smallIcon = ViewUtil.getResId(context, payload.getSmallIconName(), "drawable");
            // When the payload's icon name resolves to 0, the ic_launcher_icon drawable is tried
            // instead.
            if (smallIcon == 0)
                smallIcon = ViewUtil.getResId(context, "ic_launcher_icon", "drawable");

            // Each PendingIntent gets its own request code: for notification 100, delete uses 110,
            // open 111 and the buttons 120, 121 and so on. Open and the buttons share action and
            // data, so without distinct codes FLAG_UPDATE_CURRENT would merge them into one intent
            // holding the last extras.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SchedulePushService.CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(silent)
                    .setContentIntent(broadcast("in.co.cc.nsdk.fcm.intent.OPEN", "open", notificationId + 11, payload.getDeepLinkType(), payload.getDeepLinkValue()))
                    .setDeleteIntent(broadcast("in.co.cc.nsdk.fcm.intent.DELETE", "delete", notificationId + 10, null, null));
            if (image != null)
                builder.setLargeIcon(image).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(text));

            int request = notificationId + 20;
            // Buttons from the image group replace the payload's buttons; the two sets are never
            // mixed.
            if (group != null && group.getActions() != null) {
                for (NotificationAction action : group.getActions())
                    builder.addAction(0, action.getText(), broadcast("in.co.cc.nsdk.fcm.intent.OPEN", "open", request++, action.getDeepLinkType(), action.getDeepLinkValue()));
            } else if (payload.getActions() != null) {
                for (Action action : payload.getActions())
                    builder.addAction(0, action.getText(), broadcast("in.co.cc.nsdk.fcm.intent.OPEN", "open", request++, action.getDeepLinkType(), action.getDeepLinkValue()));
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification needs its channel, so the channel is created before
            // every notify. Creating it again with the same id does not make a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getResources().getString(ViewUtil.getResId(context, "default_notification_channel_id", "string"));
                NotificationChannel channel = new NotificationChannel(SchedulePushService.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getResources().getString(ViewUtil.getResId(context, "default_notification_channel_des", "string")));
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(notificationId, builder.build());
        } catch (Throwable e) {
            // Any failure while building is logged and this frame is skipped, so one bad frame
            // does not stop the later ones.
            e.printStackTrace();
            NLog.e("CarouselNotification :: Unable to display notification");
        }
    }

    private PendingIntent broadcast(String action, String kind, int requestCode, String deepLinkType, String deepLinkValue) {
        Intent intent = new Intent(context, FCMAnalyticsBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(AppConstants.NOTIFICATION_ID, payload.getNotificationId());
        // The kind is stored as both key and value, marking the bundle as an open or a delete.
        bundle.putString(kind, kind);
        bundle.putString("push_type", payload.getDisplayType());
        bundle.putString("MESSAGE_ID", payload.getNotificationMessageId());
        bundle.putString("FCM_JSON_PAYLOAD", fcmPayLoadJson);
        bundle.putString("DEEP_LINK_TYPE", deepLinkType);
        bundle.putString("DEEP_LINK_VALUE", deepLinkValue);
        intent.setAction(action);
        // The push:<id> data URI keeps the intents of different notifications distinct even when
        // their request codes collide.
        intent.setData(Uri.fromParts("push", String.valueOf(payload.getNotificationId()), null));
        intent.putExtra("INTENT_IDENTIFIER", bundle);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
