/*
 * Immutable bundle of the values for a foreground notification: channel id and name, notification
 * id, icon resource id, action activity name and text. Every field is set once in the constructor
 * and only read through getters, so one instance can be handed around without copying.
 */
package com.zalteza.zapr.datasdk;

/**
 * What the host gives enableSdkInForeground for the foreground notification (Android O and above).
 */
public class NotificationDetails {
    private final String notificationChannelId;
    private final String notificationChannelName;
    private final int notificationId;
    private final int notificationIconResourceId;
    /**
     * Kept as a String rather than a Class, so whoever builds the notification has to resolve the
     * name itself.
     */
    private final String notificationActionActivity;
    private final String notificationText;

    /**
     * No argument is checked; null strings and zero ids are stored as given.
     */
    public NotificationDetails(String notificationChannelId, String notificationChannelName, int notificationId,
                               int notificationIconResourceId, String notificationActionActivity, String notificationText) {
        this.notificationChannelId = notificationChannelId;
        this.notificationChannelName = notificationChannelName;
        this.notificationId = notificationId;
        this.notificationIconResourceId = notificationIconResourceId;
        this.notificationActionActivity = notificationActionActivity;
        this.notificationText = notificationText;
    }

    public String getNotificationChannelId() { return notificationChannelId; }

    public String getNotificationChannelName() { return notificationChannelName; }

    public int getNotificationId() { return notificationId; }

    public int getNotificationIconResourceId() { return notificationIconResourceId; }

    public String getNotificationActionActivity() { return notificationActionActivity; }

    public String getNotificationText() { return notificationText; }
}
