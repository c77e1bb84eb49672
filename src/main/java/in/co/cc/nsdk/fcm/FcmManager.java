/*
 * Passes a push's data map to SchedulePushService as one JSON string extra, through a lazily
 * created single instance.
 */
package in.co.cc.nsdk.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Hands a received push payload to {@link SchedulePushService}, which builds the notification.
 */
public class FcmManager {
    private static FcmManager sInstance;

    public static FcmManager getInstance() {
        if (sInstance == null)
            sInstance = new FcmManager();
        return sInstance;
    }

    public void sendPush(Context context, Map<String, String> data) {
        Intent intent = new Intent(context, SchedulePushService.class);
        // The whole map travels as JSON text under SCHEDULE_NOTIFICATION_PAYLOAD.
        intent.putExtra("SCHEDULE_NOTIFICATION_PAYLOAD", new Gson().toJson(data));
        context.startService(intent);
    }
}
