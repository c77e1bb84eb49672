package com.greedygame.android.model;

/**
 * Frame configuration type for web frames with no fields of its own.
 */
public class WebFrameConfiguration extends FrameConfiguration<WebFrameConfiguration> {
}
