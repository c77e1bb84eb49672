package com.greedygame.android.model;

import com.greedygame.android.constants.FrameConstants;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents trackers associated with each level
 */

public class Tracker implements Serializable {
    // Type of Tracker.
    private FrameConstants.TrackerType mType;
    // Offset of the tracker, -1 when not set
    private int offset = -1;
    // List of urls for the tracker to be tracked
    private List<String> urls;
    // To keep the track if the tracker is already tracked or not
    private boolean isTracked = false;

    /**
     * -1 means no offset was set.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public FrameConstants.TrackerType getType() {
        return mType;
    }

    public void setType(FrameConstants.TrackerType type) {
        mType = type;
    }

    /**
     * The list is stored and returned as given, not copied; it may be null.
     */
    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Callers set this once the urls are hit, so a tracker is not fired twice.
     */
    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }
}
