/*
 * Declares the playback controls a video view offers and the callback set it reports to, which the
 * engagement frame implements to track position, completion, skip, mute and errors.
 */
package com.greedygame.android.engagement_window.video;

public interface VideoPlayer {

    public void play();

    public void pause();

    public void stopPlayback();

    public void seekTo(int i);

    public int getDuration();

    public int getCurrentPosition();

    public void setVideoPath(String url);

    public void addPlayerCallback(PlayerCallback playerCallback);

    public void removePlayerCallback(PlayerCallback playerCallback);

    /**
     * Position callbacks come as playPercent and playDuration; the rest report state changes.
     */
    public interface PlayerCallback {

        void onPlay();

        void onPause();

        void onResume();

        void onCompleted();

        void playPercent(int percent);

        void playDuration(int duration);

        void onSkip();

        void onMute();

        void onUnMute();

        void onSeek();

        void onError();

        void onReplay();
    }
}
