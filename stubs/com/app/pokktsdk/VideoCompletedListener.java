/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): listener of its old (instance) API.
 */
package com.app.pokktsdk;

public interface VideoCompletedListener {
    void onVideoCompleted();
}
