/*
 * Callback the game implements to hear from the agent: two calls for availability, an int for
 * progress, and the names of the missing permissions.
 */
package com.greedygame.android.agent;

import java.util.ArrayList;

/**
 * What the agent tells the game: campaign available or not, download progress and the
 * permissions the SDK would use but does not hold.
 */
public interface IAgentListener {

    void onAvailable();

    void onUnavailable();

    void onProgress(int progress);

    void onPermissionsUnavailable(ArrayList<String> missingPermissions);
}
