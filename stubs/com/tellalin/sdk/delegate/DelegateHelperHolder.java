/*
 * Stand-in for the Tellalin SDK's delegate holder (com.tellalin.sdk.delegate.DelegateHelperHolder): keeps
 * the overlay view the player shows.
 */
package com.tellalin.sdk.delegate;

import android.view.View;

public class DelegateHelperHolder {
    private static final DelegateHelperHolder INSTANCE = new DelegateHelperHolder();
    private View overlayView;

    public static DelegateHelperHolder getInstance() { return INSTANCE; }
    public void setOverlayView(View overlayView) { this.overlayView = overlayView; }
    public View getOverlayView() { return overlayView; }
}
