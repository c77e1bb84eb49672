/*
 * Copies the title, subtitle and small icon from a decoration once, at construction. The setters
 * then override them for this notification without touching the decoration. With a null
 * decoration, the strings stay null and the icon stays 0.
 */
package in.co.cc.nsdk.model.notification;

/**
 * The look of one notification being built; starts from the saved decoration.
 */
public class NotificationBuilder {
    private String title;
    private String subtitle;
    private int smallIcon;

    public NotificationBuilder(NotificationDecoration decoration) {
        if (decoration != null) {
            title = decoration.title;
            subtitle = decoration.subtitle;
            smallIcon = decoration.smallIcon;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }
}
