// Stand-in for the YouTube Android Player API's YouTubePlayerView. initialize succeeds when a
// developer key is given, else fails with INVALID_APPLICATION_SIGNATURE; the player "plays" by
// showing the loaded video id as text in the view.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView screen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.rgb(40, 40, 40));
        screen.setMinHeight(360);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
            return;
        }
        // Success is reported at once, inside initialize, with wasRestored always false; the real
        // view answers later, once the YouTube service connects.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            private String videoId;
            private PlayerStateChangeListener stateListener;
            private PlaybackEventListener playbackListener;

            public void loadVideo(String id) {
                videoId = id;
                screen.setText("Video " + id);
                // The load callbacks and then onPlaying all fire at once, in this order, with
                // nothing actually loaded.
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                    stateListener.onVideoStarted();
                }
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }

            public void setPlaylistEventListener(PlaylistEventListener listener) {
            }

            public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
                stateListener = listener;
            }

            public void setPlaybackEventListener(PlaybackEventListener listener) {
                playbackListener = listener;
            }

            // play and pause only change the text here; no playback callback fires.
            public void play() {
                screen.setText("Playing video " + videoId);
            }

            public void pause() {
                screen.setText("Paused video " + videoId);
            }

            public void release() {
            }

            public void setPlayerStyle(PlayerStyle style) {
            }

            public void setOnFullscreenListener(OnFullscreenListener fullscreenListener) {
            }
        }, false);
    }
}
