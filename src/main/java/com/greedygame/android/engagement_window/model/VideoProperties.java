/*
 * Properties subclass for video frames holding the Video object, which is null until setVideo is
 * called.
 */
package com.greedygame.android.engagement_window.model;

/**
 * Properties of a video frame.
 */
public class VideoProperties extends Properties {

    private Video video;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
