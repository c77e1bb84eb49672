/*
 * Wraps VideoView to track playback as STOPPED, PAUSED or PLAYING and to report events to
 * registered PlayerCallbacks. init installs the completion, error and prepared listeners, and the
 * public setters for the first two throw, so those listeners stay in place. While playing, a timer
 * on its own Looper thread ticks every 100 ms and posts progress (percent and whole seconds) to
 * the main thread. The mute choice is kept and applied whenever a player is prepared.
 */
package com.greedygame.android.engagement_window.video;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation of {@link android.widget.VideoView}
 * with additional functionality.
 */

@SuppressLint("ViewConstructor")
final class EngagementVideoView extends VideoView implements VideoPlayer {


    /**
     * Kept so a player prepared later gets the same volume.
     */
    private boolean isMuted = false;

    /**
     * Listeners are notified in order of registration; addPlayerCallback keeps out duplicates.
     */
    private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<>(1);

    private Logger mLogger;
    private String mVideoPath;

    private enum PlaybackState {
        STOPPED, PAUSED, PLAYING;
    }

    /**
     * Decides which callback start() fires: onPlay from STOPPED, onResume from PAUSED.
     */
    private PlaybackState mPlaybackState;

    /**
     * Null until the first onPrepared or onCompletion.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * mHandler is bound to the timer thread's Looper, mMainThreadHandler to the main Looper.
     */
    private Handler mHandler, mMainThreadHandler;


    /**
     * Created once and reused, so removeCallbacks can always cancel the pending tick.
     */
    private Runnable mRunnable;


    /**
     * Null means no timer thread is running; stopTimerThread resets it.
     */
    private Thread mBackgroundThread;

    private Runnable mMainThreadRunnable;

    private boolean isCached;

    /**
     * Instantiates a new Engagement video view.
     */
    EngagementVideoView() {
        // Built on the application context from GreedyGameAgent.
        super(GreedyGameAgent.getAppContext());
        init();

    }

    private void init() {
        mPlaybackState = PlaybackState.STOPPED;
        mLogger = Logger.getLogger();

        // Calls super because this class's own setter throws.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMediaPlayer = mp;


                // Resets the player and reattaches the view's surface holder; STOPPED makes the
                // next start() fire onPlay rather than onResume.
                mp.reset();
                mp.setDisplay(getHolder());
                mPlaybackState = PlaybackState.STOPPED;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }

                for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
                    videoPlayerListener.onCompleted();
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Server-died, unknown and unsupported codes are only logged and then fall through
                // to the common stop handling below.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    mLogger.e("[4.8.0] Video stopped, Server DIED!");

                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    mLogger.e("[4.8.0] Video stopped, Unknown error");

                } else if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                    mLogger.e("[4.8.0] Video stopped, Not supported");
                } else if (what == FrameConstants.MEDIAPLAYER_NOT_FOUND_EXCEPTION) {
                    // invalid operation: the player is not in a usable state
                    mLogger.e("[4.8.0] Media player not available");
                    // Returns before the state change, so callbacks are not told and the timer
                    // keeps its posts.
                    return true;
                }

                // Any other code, listed or not, stops playback and notifies onError.
                mPlaybackState = PlaybackState.STOPPED;

                for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
                    videoPlayerListener.onError();
                }
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                // Returning true marks the error handled, so VideoView does not also call the
                // completion listener.
                return true;
            }
        });

        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLogger.i("[4.8.7] Video player prepared");
                mMediaPlayer = mp;
                // Attached to every prepared player so seeks report onSeek.
                mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
                if (isMuted) {
                    mMediaPlayer.setVolume(0f,0f);
                } else {
                    mMediaPlayer.setVolume(1f,1f);
                }
            }
        });


    }

    /**
     * Mute function
     *
     * @param doMute        mute state
     */
    void mute(boolean doMute) {
        isMuted = doMute;
        if (doMute) {
            mLogger.i("[4.8.1] Video muted");
            // mMediaPlayer is set only in onPrepared or onCompletion; before that onPrepared
            // applies the stored choice.
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0, 0);
            }
            // Listeners hear onMute even when no player exists yet.
            for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
                videoPlayerListener.onMute();
            }
        } else {
            mLogger.i("[4.8.1] Video unmuted");
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(1,1);
            }
            for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
                videoPlayerListener.onUnMute();
            }
        }

    }

    /**
     * Check for isCached flag
     *
     * @return cached state
     */
    public boolean isCached() {
        return isCached;
    }

    /**
     * Sets is cached.
     *
     * @param cached the cached
     */
    public void setCached(boolean cached) {
        isCached = cached;
    }

    // Disable of setting listeners of Error and completion

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        // Throws so the listener set in init cannot be replaced.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void seekTo(int msec) {
        // onSeek is not fired here; it comes from mOnSeekCompleteListener once the player finishes
        // seeking.
        super.seekTo(msec);


    }

    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // View.postDelayed runs the notification on the UI thread 500 ms after the seek
            // completes.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
                        videoPlayerListener.onSeek();
                    }
                }
            }, 500);


        }
    };

    @Override
    public synchronized void start() {
        super.start();
        // The previous state is read before PLAYING is stored, so the switch sees where playback
        // came from.
        PlaybackState current = mPlaybackState;
        mPlaybackState = PlaybackState.PLAYING;
        switch (current) {
            case STOPPED:
                for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {

                    videoPlayerListener.playPercent(getCurrentlyPlayed());

                    videoPlayerListener.onPlay();
                    // Called once per listener inside the loop, so with no listeners no timer
                    // starts; repeat calls remove the pending tick before posting again, leaving
                    // one tick queued.
                    videoPlayerTimer();
                }
                break;
            case PAUSED:
                for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
                    videoPlayerListener.onResume();
                    videoPlayerTimer();
                }

                break;
            case PLAYING:
                // super.start() has still been called; only the callbacks are skipped.
                mLogger.i("[4.8.8] Already playing");
                break;

        }
    }

    /**
     * Skip function
     */
    public void skip() {
        mLogger.i("[4.8.2] Video Skipped");
        for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
            videoPlayerListener.onSkip();
        }
    }

    /**
     * Gets currently played.
     *
     * @return the currently played
     */
    int getCurrentlyPlayed() {
        // Percent of duration, truncated: position 15000 ms of 60000 ms gives 0.25 * 100 = 25.
        return (int) (((float) super.getCurrentPosition() / (float) super.getDuration()) * 100);
    }

    /**
     * Creates the main handler lazily, reuses mRunnable, and starts the Looper thread only when
     * none exists.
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
                    // Schedules itself again every 100 ms until removeCallbacks runs in pause,
                    // completion, error, stop or detach.
                    mHandler.postDelayed(mRunnable, 100);
                }
            };
        }
        if (mBackgroundThread == null) {
            mBackgroundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare must come before new Handler() on this thread; Looper.loop
                    // blocks until stopTimerThread quits the Looper.
                    Looper.prepare();
                    mHandler = new Handler();
                    // mHandler is only set once this thread runs, so a second timer call made
                    // before then leaves the first post to this thread.
                    mHandler.postDelayed(mRunnable, 50);
                    Looper.loop();
                }
            });
            mBackgroundThread.start();
        } else if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 50);
        }
    }

    /**
     * Runs on the timer thread and hands the work to the main thread, where the listeners and
     * player queries run.
     */
    private void postEvents() {
        if (mMainThreadRunnable == null) {

            mMainThreadRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skips the report when nothing is playing; the duration is in whole seconds,
                    // e.g. 12500 ms gives 12.
                    if (isPlaying()) {
                        for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {

                            videoPlayerListener.playPercent(getCurrentlyPlayed());
                            videoPlayerListener.playDuration(getCurrentPosition() / 1000);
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
        // pausing

        if (mHandler != null) {
            // Cancels the next tick but keeps the thread alive, so start() can post again.
            mHandler.removeCallbacks(mRunnable);
        }
        mPlaybackState = PlaybackState.PAUSED;
        for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
            videoPlayerListener.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mLogger.i("[4.8.4] Video stop playback");

        // Listeners are not notified of this stop.
        mPlaybackState = PlaybackState.STOPPED;
        stopTimerThread();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only if playback was running and the thread was stopped.
        if (mPlaybackState == PlaybackState.PLAYING && mBackgroundThread == null) {
            videoPlayerTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A discarded view ends its timer thread too; reattached while playing, it starts a new
        // one.
        stopTimerThread();
    }

    private void stopTimerThread() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            // Quitting the Looper ends Looper.loop, so the timer thread finishes.
            mHandler.getLooper().quit();
        }
        // Lets the next videoPlayerTimer call start a fresh thread.
        mBackgroundThread = null;
    }

    @Override
    public synchronized void addPlayerCallback(PlayerCallback videoPlayerListener) {
        // contains uses equals, so a listener registered twice is kept once.
        if (!mVideoPlayerCallbacks.contains(videoPlayerListener)) {
            mVideoPlayerCallbacks.add(videoPlayerListener);
        }
    }

    @Override
    public synchronized void removePlayerCallback(PlayerCallback videoPlayerListener) {
        List<PlayerCallback> videoPlayerCallbackArrayList = new ArrayList<>();
        videoPlayerCallbackArrayList.add(videoPlayerListener);
        // removeAll drops every entry equal to the listener.
        mVideoPlayerCallbacks.removeAll(videoPlayerCallbackArrayList);
    }

    /**
     * Replay function
     */
    public void replay() {


        mLogger.i("[4.8.5] Video replay called");

        // Reloads the last path given to setVideoPath, then starts it; listeners see onPlay or
        // onResume before onReplay.
        setVideoPath(mVideoPath);
        play();
        for (PlayerCallback videoPlayerListener : mVideoPlayerCallbacks) {
            videoPlayerListener.onReplay();
        }
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        mLogger.d("[4.8.6] Video play path " + path);
        // Remembered for replay.
        mVideoPath = path;
    }


}
