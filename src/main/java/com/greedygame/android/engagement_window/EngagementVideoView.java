/*
 * Wraps VideoView so that playback events reach registered PlayerCallback listeners, and tracks
 * its own STOPPED, PAUSED or PLAYING state. The completion, error and prepare listeners are
 * installed once in init, and the public listener setters throw, so those hooks cannot be
 * replaced. start, pause, stopPlayback and the completion and error hooks move the state; start
 * picks onPlay or onResume from the previous state. While playing, a runnable on a background
 * looper thread ticks every 100 ms and hands progress reports to the main thread. Pause,
 * completion, error and detaching stop the ticks, and detaching also ends the thread so a later
 * start or attach builds a new one.
 */
package com.greedygame.android.engagement_window;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The only constructor takes no Context and uses the application context, so the lint check for
 * the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public final class EngagementVideoView extends VideoView implements VideoPlayer {

    private Logger mLogger;
    /**
     * Remembered so that onPrepared applies the same volume to every newly prepared MediaPlayer.
     */
    private boolean isMuted = false;
    private PlaybackState mPlaybackState;
    private boolean isCached;
    /**
     * Null until the first onPrepared or onCompletion; mute dereferences it directly.
     */
    private MediaPlayer mMediaPlayer;
    private String mVideoPath;

    private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<>(1);
    /**
     * mHandler belongs to mBackgroundThread's looper and carries the self-reposting mRunnable;
     * mMainThreadHandler carries the progress reports.
     */
    private Handler mHandler;
    private Handler mMainThreadHandler;
    private Runnable mRunnable;
    private Thread mBackgroundThread;

    EngagementVideoView() {
        super(GreedyGameAgent.getAppContext());
        init();
    }

    private void init() {
        mPlaybackState = PlaybackState.STOPPED;
        mLogger = Logger.getLogger();

        // Registered through super because this class's own overrides of these setters throw.
        super.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mMediaPlayer = mediaPlayer;
                        // reset returns the player to idle, and the surface is attached again so
                        // the next setVideoPath can render.
                        mediaPlayer.reset();
                        mediaPlayer.setDisplay(getHolder());
                        mPlaybackState = PlaybackState.STOPPED;
                        for (PlayerCallback callback : mVideoPlayerCallbacks) {
                            callback.onCompleted();
                        }
                        // Stops the 100 ms progress ticks; the thread itself keeps running until
                        // the view is detached.
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                });

        super.setOnErrorListener(
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                            mLogger.e("[4.8.0] Video stopped, Server DIED!");
                        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                            mLogger.e("[4.8.0] Video stopped, Unknown error");
                        } else if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                            mLogger.e("[4.8.0] Video stopped, Not supported");
                        } else if (what == -38) {
                            mLogger.e("[4.8.0] Media player not available");
                            return true;
                        }
                        mPlaybackState = PlaybackState.STOPPED;
                        for (PlayerCallback callback : mVideoPlayerCallbacks) {
                            callback.onError();
                        }
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                        // Returning true marks the error as handled, so VideoView does not run its
                        // own error handling.
                        return true;
                    }
                });

        super.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer = mp;
                        // Each prepared player gets the seek listener, since a new MediaPlayer can
                        // arrive after every setVideoPath.
                        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);

                        if (isMuted) {
                            mMediaPlayer.setVolume(0, 0);
                        } else {
                            mMediaPlayer.setVolume(1.0f,1.0f);
                        }
                    }
                });
    }

    /**
     * onSeek is delivered 500 ms after the seek finishes, through the view's own message queue.
     */
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer player) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (PlayerCallback callback : mVideoPlayerCallbacks) {
                        callback.onSeek();
                    }
                }
            }, 500);
        }
    };

    /**
     * Must run after the video has been prepared, because mMediaPlayer is only assigned in
     * onPrepared or onCompletion.
     */
    void mute(boolean value) {
        this.isMuted = value;
        if (value) {
            mLogger.i("[4.8.1] Video muted");
            mMediaPlayer.setVolume(0, 0);
            for (PlayerCallback callback : mVideoPlayerCallbacks) {
                callback.onMute();
            }
        } else {
            mLogger.i("[4.8.1] Video unmuted");
            mMediaPlayer.setVolume(1.0F, 1.0F);
            for (PlayerCallback callback : mVideoPlayerCallbacks) {
                callback.onUnMute();
            }
        }
    }

    boolean isCached() {
        return isCached;
    }

    public void setCached(boolean isCached) {
        this.isCached = isCached;
    }

    /**
     * Throws so the listeners from init stay in place; outside code observes playback through
     * addPlayerCallback instead.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void play() {
        this.start();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
    }

    /**
     * Calls super.start first, then acts on the previous state. STOPPED reports the current
     * percent and onPlay, PAUSED reports onResume, and PLAYING reports nothing. The timer is
     * started inside the loop, so with no callbacks registered no ticks run.
     */
    @Override
    public synchronized void start() {
        super.start();
        PlaybackState oldPlaybackState = mPlaybackState;
        mPlaybackState = PlaybackState.PLAYING;
        switch (oldPlaybackState) {
            case STOPPED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.playPercent(getCurrentlyPlayed());
                    callback.onPlay();
                    videoPlayerTimer();
                }
                break;

            // Falls through into the PLAYING case, which only breaks.
            case PAUSED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onResume();
                    videoPlayerTimer();
                }

            case PLAYING:
            default:
                break;
        }
    }

    public void skip() {
        mLogger.i("[4.8.2] Video Skipped");
        for(PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onSkip();
        }
    }

    /**
     * Truncates toward zero: a position of 4999 ms in 30000 ms gives 16.66, so 16 is returned.
     */
    int getCurrentlyPlayed() {

        float currentPosition = (float) super.getCurrentPosition();
        int timePlayed = (int) ((currentPosition / (float) super.getDuration()) * 100);
        return timePlayed;
    }

    /**
     * Creates the main-thread handler lazily. It removes any pending tick, or builds the runnable
     * on first use, so only one chain of ticks exists. It then either starts the looper thread,
     * which posts the first tick after 50 ms, or posts to the existing handler. If the thread
     * exists but has not yet assigned mHandler, its own first post covers that case.
     */
    private void videoPlayerTimer() {

        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }

        if (mRunnable != null) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        } else {

            mRunnable = new Runnable() {
                @Override
                public void run() {
                    postEvents();
                    // Reposts itself every 100 ms until removeCallbacks is called.
                    mHandler.postDelayed(mRunnable,100);
                }
            };
        }

        if (mBackgroundThread == null) {
            mBackgroundThread = new Thread(new Runnable() {
                public void run() {
                    // prepare must come before new Handler() so the handler binds to this thread's
                    // looper; loop blocks until onDetachedFromWindow quits it.
                    Looper.prepare();
                    mHandler = new Handler();
                    mHandler.postDelayed(mRunnable, 50);
                    Looper.loop();
                }
            });
            mBackgroundThread.start();
        } else if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 50);
        }
    }

    private Runnable mMainThreadRunnable;

    /**
     * Runs on the background thread and moves the query of the view's position onto the main
     * thread; the same runnable is reused for every tick.
     */
    private void postEvents() {
        if (mMainThreadRunnable == null) {
            mMainThreadRunnable = new Runnable() {
                @Override
                public void run() {

                    if (isPlaying()) {
                        for (PlayerCallback callback : mVideoPlayerCallbacks) {
                            callback.playPercent(getCurrentlyPlayed());
                            // Whole seconds by integer division: 12750 ms is reported as 12.
                            callback.playDuration(getCurrentPosition() / 1000);
                        }
                    }

                }
            };
        }
        mMainThreadHandler.post(mMainThreadRunnable);
    }

    @Override
    public synchronized void pause() {
        super.pause();
        mLogger.i("[4.8.3] Video paused");
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // PAUSED makes the next start report onResume instead of onPlay.
        mPlaybackState = PlaybackState.PAUSED;
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mLogger.i("[4.8.4] Video stop playback");
        // Callbacks are not notified here; the next start takes the STOPPED branch and reports
        // onPlay.
        mPlaybackState = PlaybackState.STOPPED;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the ticks only if playback was still running when detaching cleared the thread.
        if (mPlaybackState == PlaybackState.PLAYING && mBackgroundThread == null) {
            videoPlayerTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            // Quitting the looper ends the background thread; clearing the field below lets
            // videoPlayerTimer start a new one.
            mHandler.getLooper().quit();
        }
        mBackgroundThread = null;
    }

    @Override
    public synchronized void addPlayerCallback(PlayerCallback playerCallback) {
        // contains uses equals, so the same listener is never added twice.
        if (!mVideoPlayerCallbacks.contains(playerCallback)) {
            mVideoPlayerCallbacks.add(playerCallback);
        }
    }

    @Override
    public synchronized void removePlayerCallback(PlayerCallback playerCallback) {
        List<PlayerCallback> removePlayerCallbacks = new ArrayList<>();
        removePlayerCallbacks.add(playerCallback);
        // removeAll drops every entry equal to the argument.
        mVideoPlayerCallbacks.removeAll(removePlayerCallbacks);
    }

    /**
     * Reloads the saved path from the start. After completion the state is STOPPED, so onPlay
     * fires before onReplay; while still playing, only onReplay fires.
     */
    public void replay() {
        mLogger.i("[4.8.5] Video replay called");
        setVideoPath(mVideoPath);
        play();
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onReplay();
        }
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        mLogger.d("[4.8.6] Video play path " + path);
        // Kept only so that replay can load the same source again.
        mVideoPath = path;
    }

    private enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }

}
