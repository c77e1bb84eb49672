/*
 * A mutable bean for one push. Each String field starts as "", so its getter returns null only if
 * a setter was given null. The four lists start null and notificationId starts at 0. Setters store
 * values and list references as given, with no copying or checks, so a list passed in and changed
 * later by its owner changes this payload too.
 */
package in.co.cc.nsdk.fcm.payload;

import java.util.ArrayList;

/**
 * One scheduled push as SchedulePushService reads it from the message: texts, sound, icons, layout,
 * the showcase images (sorted by sequence) with their buttons, and the deep link. Text fields start
 * empty, so a part the message leaves out reads as "".
 */
public class NotificationPayload {
    private String notificationMessageId = "";
    private String title = "";
    private String message = "";
    private String soundType = "";
    private String soundValue = "";
    private String smallIconType = "";
    private String smallIconName = "";
    private String bigIconType = "";
    private String bigIconURL = "";
    private String largeIconType = "";
    private String largeIconURL = "";
    private String layoutType = "";
    private String displayType = "";
    private String pushBgColor = "";
    private String refreshInterval = "";
    private String imageUrl = "";
    private String deepLinkType = "";
    private String deepLinkValue = "";
    /**
     * Stays 0 until setNotificationId is called; nothing in this class assigns an id on its own.
     */
    private int notificationId;
    /**
     * Holds String values; null until its setter runs.
     */
    private ArrayList<String> arrayListImageBitmap;
    /**
     * Null until set; this class does not keep it the same length or order as images.
     */
    private ArrayList<String> sequenceArrayList;
    /**
     * Typed as the base Action, unlike NotificationImageGroup, whose buttons are
     * NotificationAction; null until set.
     */
    private ArrayList<Action> actions;
    /**
     * Null until setImages runs; any sorting must already be done by whoever fills the list,
     * because nothing here reorders it.
     */
    private ArrayList<NotificationImageGroup> images;

    public String getNotificationMessageId() {
        return notificationMessageId;
    }

    public void setNotificationMessageId(String notificationMessageId) {
        this.notificationMessageId = notificationMessageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSoundType() {
        return soundType;
    }

    public void setSoundType(String soundType) {
        this.soundType = soundType;
    }

    public String getSoundValue() {
        return soundValue;
    }

    public void setSoundValue(String soundValue) {
        this.soundValue = soundValue;
    }

    public String getSmallIconType() {
        return smallIconType;
    }

    public void setSmallIconType(String smallIconType) {
        this.smallIconType = smallIconType;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public void setSmallIconName(String smallIconName) {
        this.smallIconName = smallIconName;
    }

    public String getBigIconType() {
        return bigIconType;
    }

    public void setBigIconType(String bigIconType) {
        this.bigIconType = bigIconType;
    }

    public String getBigIconURL() {
        return bigIconURL;
    }

    public void setBigIconURL(String bigIconURL) {
        this.bigIconURL = bigIconURL;
    }

    public String getLargeIconType() {
        return largeIconType;
    }

    public void setLargeIconType(String largeIconType) {
        this.largeIconType = largeIconType;
    }

    public String getLargeIconURL() {
        return largeIconURL;
    }

    public void setLargeIconURL(String largeIconURL) {
        this.largeIconURL = largeIconURL;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getPushBgColor() {
        return pushBgColor;
    }

    public void setPushBgColor(String pushBgColor) {
        this.pushBgColor = pushBgColor;
    }

    public String getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDeepLinkType() {
        return deepLinkType;
    }

    public void setDeepLinkType(String deepLinkType) {
        this.deepLinkType = deepLinkType;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    public void setDeepLinkValue(String deepLinkValue) {
        this.deepLinkValue = deepLinkValue;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Returns the stored list itself, or null, so callers that edit it edit this payload.
     */
    public ArrayList<String> getArrayListImageBitmap() {
        return arrayListImageBitmap;
    }

    public void setArrayListImageBitmap(ArrayList<String> arrayListImageBitmap) {
        this.arrayListImageBitmap = arrayListImageBitmap;
    }

    public ArrayList<String> getSequenceArrayList() {
        return sequenceArrayList;
    }

    public void setSequenceArrayList(ArrayList<String> sequenceArrayList) {
        this.sequenceArrayList = sequenceArrayList;
    }

    /**
     * Returns the stored list itself or null; a caller that adds to it changes this payload's
     * buttons.
     */
    public ArrayList<Action> getActions() {
        return actions;
    }

    public void setActions(ArrayList<Action> actions) {
        this.actions = actions;
    }

    /**
     * Returns the same list object that setImages stored, or null when none was set.
     */
    public ArrayList<NotificationImageGroup> getImages() {
        return images;
    }

    public void setImages(ArrayList<NotificationImageGroup> images) {
        this.images = images;
    }
}
