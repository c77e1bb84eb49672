/*
 * A lazily created singleton tied to the application context. Each call to getNotificationBuilder
 * reads the saved decoration again, so a change to that decoration shows up in builders made
 * afterwards.
 */
package in.co.cc.nsdk.provider;

import android.content.Context;

import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.notification.NotificationBuilder;

/**
 * Hands out notification builders that start from the decoration the app saved.
 */
public class NotificationBuilderProvider {

    private static NotificationBuilderProvider sInstance;
    private final Context mContext;

    private NotificationBuilderProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized NotificationBuilderProvider getInstance(Context context) {
        // The first caller's context is kept; contexts passed in later calls are ignored.
        if (sInstance == null) {
            sInstance = new NotificationBuilderProvider(context);
        }
        return sInstance;
    }

    public NotificationBuilder getNotificationBuilder() {
        return new NotificationBuilder(SPManager.getInstance(mContext).getNotificationDecoration());
    }
}
