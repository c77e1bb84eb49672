/*
 * Callbacks from web content asking the host to change frame, close, or report an action.
 */
package com.greedygame.android.engagement_window.web;

public interface WebInterfaceListener {
    void nextFrame();

    void previousFrame();

    void onCloseCalled();

    void onActionPerformed(String action);
}
