/*
 * Video frame configuration adding trackers and a tap link. Trackers start as an empty list, so
 * getTrackers is non-null unless setTrackers(null) is called.
 */
package com.greedygame.android.engagement_window.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A video frame: its trackers and the link opened when the video is tapped.
 */
public class VideoFrameConfiguration extends FrameConfiguration<VideoFrameConfiguration> {

    private List<Tracker> trackers = new ArrayList<>();
    private String onClick;

    public List<Tracker> getTrackers() {
        return trackers;
    }

    public void setTrackers(List<Tracker> trackers) {
        this.trackers = trackers;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }
}
