/*
 * Animation that drives TimeProgress.setAngle between two angles over its duration.
 */
package com.greedygame.android.engagement_window.video.widgets;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a TimeProgress arc from its current angle to a new one.
 */
public class CircleAngleAnimation extends Animation {

    private final TimeProgress mTimeProgress;
    private final float mOldAngle;
    private final float mNewAngle;

    public CircleAngleAnimation(TimeProgress timeProgress, float newAngle) {
        mTimeProgress = timeProgress;
        // The start angle is captured at construction, so build the animation just before starting
        // it.
        mOldAngle = timeProgress.getAngle();
        mNewAngle = newAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear in interpolatedTime: going from 360 to 120, halfway gives 240. Each step also
        // clears the replay sign.
        mTimeProgress.setAngle(mOldAngle + (mNewAngle - mOldAngle) * interpolatedTime);
    }
}
