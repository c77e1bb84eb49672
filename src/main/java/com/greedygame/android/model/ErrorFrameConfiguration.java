package com.greedygame.android.model;

/**
 * Frame configuration type with no fields of its own beyond FrameConfiguration.
 */
public class ErrorFrameConfiguration extends FrameConfiguration<ErrorFrameConfiguration> {
}
