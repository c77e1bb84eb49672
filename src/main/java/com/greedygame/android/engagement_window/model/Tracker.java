package com.greedygame.android.engagement_window.model;

import com.greedygame.android.constants.FrameConstants;

import java.io.Serializable;
import java.util.List;

public class Tracker implements Serializable {
    private List<String> urls;
    private FrameConstants.TrackerType mType;
    /**
     * -1 means no offset has been set; any value 0 or above comes from setOffset.
     */
    private int offset = -1;
    /**
     * Starts false and changes only through setTracked.
     */
    private boolean isTracked = false;

    /**
     * Gets offset.
     *
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets offset.
     *
     * @param offset the offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public FrameConstants.TrackerType getType() {
        return mType;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(FrameConstants.TrackerType type) {
        this.mType = type;
    }

    /**
     * Gets urls.
     *
     * @return the urls
     */
    public List<String> getUrls() {
        return urls;
    }

    /**
     * Sets urls.
     *
     * @param urls the urls
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Is tracked boolean.
     *
     * @return the boolean
     */
    public boolean isTracked() {
        return isTracked;
    }

    /**
     * Sets tracked.
     *
     * @param tracked the tracked
     */
    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

}
