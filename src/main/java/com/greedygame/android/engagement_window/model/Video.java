package com.greedygame.android.engagement_window.model;

import java.io.Serializable;

/**
 * Video properties of a level
 */

public class Video implements Serializable {


    private boolean auto_finish = true;

    private String title;

    private boolean replay = false;

    private boolean reset = false;

    private boolean duration = true;

    private boolean skip = false;

    private boolean progressBar = true;

    /**
     * -1 means no progress value was set.
     */
    private int progress = -1;

    private boolean progressPercentage = true;

    public boolean isProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(boolean progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isProgressBar() {
        return progressBar;
    }

    public void setProgressBar(boolean progressBar) {
        this.progressBar = progressBar;
    }

    public boolean isDuration() {
        return duration;
    }

    public void setDuration(boolean duration) {
        this.duration = duration;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    // To close the video automatically
    public boolean isAuto_finish() {
        return auto_finish;
    }

    // CTA text coming in video.
    public String getTitle() {
        return title;
    }

    // CTA text coming in video.
    public void setTitle(String title) {
        this.title = title;
    }

    // To close the video automatically
    public boolean isAutoFinish() {
        return auto_finish;
    }

    // To close the video automatically
    public void setAuto_finish(boolean auto_finish) {
        this.auto_finish = auto_finish;
    }

    // To replay the video till duration
    public boolean isReplay() {
        return replay;
    }

    // To replay the video till duration
    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    // To rewind video to beginning
    public boolean isReset() {
        return reset;
    }

    // To rewind video to beginning
    public void setReset(boolean reset) {
        this.reset = reset;
    }


}
