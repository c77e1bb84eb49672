/*
 * A single-method callback with no arguments and no return value.
 */
package com.greedygame.android.adhead;

/**
 * Told when a frame reached the point at which its next frame is launched.
 */
public interface FrameLaunchListener {

    void onActionCompleted();
}
