/*
 * Stand-in for the Tellalin SDK's play button (com.tellalin.sdk.userinterface.view.layout.TellalinCustomPlayButton):
 * a button holding the play state (1 playing, 2 paused, 3 not started) that reports clicks with that state.
 */
package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class TellalinCustomPlayButton extends Button {
    public interface PlaybackControlListener {
        void onPlaybackControl(int state);
    }

    private int state;
    private PlaybackControlListener listener;

    public TellalinCustomPlayButton(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onPlaybackControl(state);
            }
        });
        setState(3);
    }

    public void setState(int state) {
        this.state = state;
        setText(state == 1 ? "Pause" : "Play");
    }

    public int getState() { return state; }

    public void setPlaybackControl(PlaybackControlListener listener) { this.listener = listener; }
}
