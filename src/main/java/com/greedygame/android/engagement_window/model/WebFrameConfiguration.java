/*
 * Web frame configuration that adds nothing to the generic FrameConfiguration base.
 */
package com.greedygame.android.engagement_window.model;

public class WebFrameConfiguration extends FrameConfiguration<WebFrameConfiguration> {
}
