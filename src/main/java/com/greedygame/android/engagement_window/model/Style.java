/*
 * Serializable look of one frame, carried inside FrameConfiguration. Every field starts from a
 * default, so a frame that sets nothing still has a complete style. EngagementFrame reads width
 * and height as percent of the screen and the margins as dp, and shows or hides its cross button
 * from crossButton.
 */
package com.greedygame.android.engagement_window.model;

import com.greedygame.android.constants.FrameConstants;

import java.io.Serializable;

/**
 * Look of a frame: size and margins (dp), background opacity, orientation and how it closes.
 */
public class Style implements Serializable {

    /**
     * EngagementFrame reads this as a percent of the screen height, not as dp; width is read the
     * same way against the screen width.
     */
    private int height = FrameConstants.DEFAULT_HEIGHT;
    private int width = FrameConstants.DEFAULT_WIDTH;
    private int marginTop = FrameConstants.DEFAULT_MARGIN;
    private int marginBottom = FrameConstants.DEFAULT_MARGIN;
    private int marginLeft = FrameConstants.DEFAULT_MARGIN;
    private int marginRight = FrameConstants.DEFAULT_MARGIN;
    /**
     * Fraction from 0 to 1. Passed to DisplayUtils.getOpacityHexColor, the default 0.51 becomes
     * round(0.51 * 255) = 130, written "#82".
     */
    private float opacity = 0.51f;
    private boolean outsideClose = FrameConstants.IS_OUTSIDE_CLOSABLE;
    /**
     * Read on each setFrameConfiguration: true shows the cross button, and false hides it if one
     * already exists.
     */
    private boolean crossButton = FrameConstants.SHOW_CROSS;
    /**
     * Defaults to AUTO, the only default fixed in this class rather than taken from a
     * FrameConstants value.
     */
    private FrameConstants.Orientation orientation = FrameConstants.Orientation.AUTO;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean isOutsideClose() {
        return outsideClose;
    }

    public void setOutsideClose(boolean outsideClose) {
        this.outsideClose = outsideClose;
    }

    public boolean isCrossButton() {
        return crossButton;
    }

    public void setCrossButton(boolean crossButton) {
        this.crossButton = crossButton;
    }

    public FrameConstants.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(FrameConstants.Orientation orientation) {
        this.orientation = orientation;
    }
}
