/*
 * Stand-in for the Tellalin SDK's video view (com.tellalin.sdk.userinterface.view.TellalinVideoView): a dark
 * surface that keeps its playback state; no media is decoded.
 */
package com.tellalin.sdk.userinterface.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TellalinVideoView extends View {
    private boolean playing;
    private boolean suspended;
    private int position;

    public TellalinVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 20, 30));
    }

    public void beginPlayback() { playing = true; suspended = false; }
    public void pause() { playing = false; }
    public void resume() { if (!suspended) playing = true; }
    public void suspend() { playing = false; suspended = true; }
    public void seekTo(int ms) { position = ms; }
    public int getCurrentPosition() { return position; }
    public boolean isInPlayback() { return playing; }
}
