/*
 * A plain holder for one carousel image: its caption, text, image URL and buttons, with no checks
 * or defaults.
 */
package in.co.cc.nsdk.fcm.payload;

import java.util.ArrayList;

/**
 * One showcase image of a carousel push with its caption, description and buttons.
 */
public class NotificationImageGroup {
    private String title;
    private String text;
    private String imageUrl;
    /**
     * Null until setActions is called; the setter keeps the caller's list itself, so later edits
     * to that list show up here.
     */
    private ArrayList<NotificationAction> actions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<NotificationAction> getActions() {
        return actions;
    }

    public void setActions(ArrayList<NotificationAction> actions) {
        this.actions = actions;
    }
}
