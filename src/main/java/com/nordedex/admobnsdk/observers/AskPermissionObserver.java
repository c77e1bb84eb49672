/*
 * Single-method callback that delivers one boolean for a whole permission request.
 */
package com.nordedex.admobnsdk.observers;

/**
 * Answer of a permission request.
 */
public interface AskPermissionObserver {
    void onAskPermission(boolean isGranted);
}
