/*
 * Custom view drawing a countdown ring whose sweep angle stands for the time left. Callers call
 * setTotalDuration, turn seconds into an angle with getAngleForDuration, then set or animate that
 * angle. onDraw turns the angle back into whole seconds.
 */
package com.greedygame.android.engagement_window.video.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Round countdown of the video: an arc whose angle shows the time left, with the seconds in the
 * middle; after the video it shows a replay sign.
 */
public class TimeProgress extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mTotalDuration;
    private float mAngle;
    private boolean isReplayShowing;

    public TimeProgress(Context context) {
        super(context);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        mTotalDuration = totalDuration;
    }

    /**
     * @param duration seconds left
     * @return the arc angle for that many seconds of the total
     */
    public float getAngleForDuration(int duration) {
        // With no total set the angle is 0, which also avoids dividing by zero.
        if (mTotalDuration <= 0) {
            return 0;
        }
        // With a 30 s total, 10 s left gives 360 * 10 / 30 = 120 degrees.
        return 360f * duration / mTotalDuration;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
        // Any new angle, including each animation step, drops the replay sign.
        isReplayShowing = false;
        invalidate();
    }

    public void showReplay() {
        isReplayShowing = true;
        invalidate();
    }

    public boolean isReplayShowing() {
        return isReplayShowing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width but at least 2 px, so a 96 px view gets 8 px. The
        // arc rectangle is inset by that stroke so the ring stays inside the view.
        float stroke = Math.max(2f, getWidth() / 12f);
        mArcPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mTextPaint.setTextSize(getHeight() / 2.5f);
        // Ascent is negative and descent positive, so this baseline centres the text vertically.
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        if (isReplayShowing) {
            canvas.drawArc(mRect, 0, 360, false, mArcPaint);
            canvas.drawText("\u21BB", getWidth() / 2f, textY, mTextPaint);
        } else {
            // Starts at -90, the top, and sweeps clockwise by the angle.
            canvas.drawArc(mRect, -90, mAngle, false, mArcPaint);
            // Inverse of getAngleForDuration: 120 degrees of a 30 s total shows 10.
            int seconds = Math.round(mAngle * mTotalDuration / 360f);
            canvas.drawText(String.valueOf(seconds), getWidth() / 2f, textY, mTextPaint);
        }
    }
}
