/*
 * Stand-in for the Tellalin SDK's gesture handler (com.tellalin.sdk.gesture.GestureHandler): it keeps the
 * view and listener the player gives it; the stand-in player recognises no gestures.
 */
package com.tellalin.sdk.gesture;

import android.app.Activity;
import android.view.View;

import com.tellalin.sdk.models.AdEventData;

public class GestureHandler {
    public interface GestureListener {
        void onAdEvent(AdEventData event);
    }

    private View view;
    private GestureListener listener;

    public void setView(View view) { this.view = view; }
    public void setListener(GestureListener listener) { this.listener = listener; }
    public void init(Activity activity, String gestureInfo, long offerId) { }
}
