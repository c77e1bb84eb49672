/*
 * A fluent value holder: each setter writes its public field and returns the same object, so calls
 * chain. Unset fields stay null, or 0 for the icon, and Gson stores exactly these public fields.
 */
package in.co.cc.nsdk.model.notification;

/**
 * How the app's notifications look when the payload does not say: title, text and small icon.
 * Saved by UtilityManager.Notification.customizeNotificationWhenAppNotRunning.
 */
public class NotificationDecoration {
    public String title;
    public String subtitle;
    public int smallIcon;

    public static NotificationDecoration newInstance() {
        return new NotificationDecoration();
    }

    public NotificationDecoration setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationDecoration setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public NotificationDecoration setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }
}
