/*
 * Serializable link to a following level: an id string plus the LaunchMode that governs how it
 * opens; both start null.
 */
package com.greedygame.android.engagement_window.model;

import java.io.Serializable;

public class Next implements Serializable {
    // Next Level View Id
    private String id;
    // Launch mode of next level
    private LaunchMode launchMode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(LaunchMode launchMode) {
        this.launchMode = launchMode;
    }
}
