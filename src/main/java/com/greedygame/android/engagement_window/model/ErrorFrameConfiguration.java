package com.greedygame.android.engagement_window.model;

/**
 * Frame configuration of the error page; a web frame with no fields of its own.
 */
public class ErrorFrameConfiguration extends FrameConfiguration<ErrorFrameConfiguration> {

    public ErrorFrameConfiguration() {
        // Shown as a web frame, which WebWindowManager loads with the error page.
        setType(com.greedygame.android.constants.FrameConstants.FrameType.WEB);
    }
}
