/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its push-notification poller (no notifications come from the stand-in).
 */
package com.app.pokktsdk.notification;

import android.content.Context;

public class NotificationHandler {
    public NotificationHandler(Context context) {
    }

    public void start() {
    }
}
