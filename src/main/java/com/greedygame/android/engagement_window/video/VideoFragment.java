/*
 * Shows one video frame of an engagement window, built from a configuration passed in the fragment
 * arguments, and moves on to a next frame or closes when playback completes or is skipped.
 * getDerivedClassViews reads the arguments, builds the frame, starts a launch-mode tracker and
 * records which tracker types are configured. The touch listener, the player callback and the
 * lifecycle methods then read that shared configuration. Tracker URLs are submitted on a click, on
 * destroy for close events and when the next frame is launched. onPause saves the playback
 * position so onResume can seek back to it.
 */
package com.greedygame.android.engagement_window.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.greedygame.android.adhead.ConfigurationHelper;
import com.greedygame.android.adhead.FrameLaunchListener;
import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.agent.ActionPerformedListenerManager;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.constants.FrameConstants.LaunchType;
import com.greedygame.android.constants.FrameConstants.TrackerType;
import com.greedygame.android.engagement_window.BaseFragment;
import com.greedygame.android.engagement_window.model.ErrorFrameConfiguration;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.Next;
import com.greedygame.android.engagement_window.model.Style;
import com.greedygame.android.engagement_window.model.Tracker;
import com.greedygame.android.engagement_window.model.VideoFrameConfiguration;
import com.greedygame.android.engagement_window.model.VideoProperties;
import com.greedygame.android.engagement_window.video.VideoPlayer.PlayerCallback;
import com.greedygame.android.helper.RedirectionUrlHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.requests.TrackerRequest;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passed to each tracker started in registerNextFrame as its launch-mode listener;
 * onActionCompleted is the listener method that switches to the next frame.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment implements FrameLaunchListener {

    private Logger mLogger;

    private VideoFrameConfiguration mFrameConfiguration;

    private EngagementVideoView mVideoView;

    private VideoFrame mVideoFrame;

    private String mUnitId;

    /**
     * Position read at the last pause. Zero means nothing is saved, so onResume skips seeking, and
     * a pause at position 0 also causes no seek.
     */
    private int mSavedVideoPosition = 0;

    /**
     * Used only to clear the touch flag after its delay.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays true for 2000 ms after a handled touch. While it is set, further touch events are
     * consumed without any effect.
     */
    private boolean mVideoBeingTouched = false;

    /**
     * Keys are tracker type strings taken from the configuration. Only whether a key is present is
     * checked; the value put is always true.
     */
    private HashMap<String, Boolean> mTrackEvents = new HashMap<>();

    /**
     * onTouch is given every MotionEvent of a gesture, such as down and up. The flag makes one
     * gesture produce at most one click.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!mVideoBeingTouched) {
                mLogger.i("[4.9.1] Video view clicked");
                // The click is reported only if the configuration lists a CLICK tracker.
                if(mTrackEvents.containsKey(TrackerType.CLICK.toString()))
                    sendEvent(TrackerType.CLICK);

                String link = mFrameConfiguration.getOnClick();
                if (!TextUtils.isEmpty(link)) {
                    mLogger.i("[4.9.7] launching onclick url");
                    RedirectionUrlHelper.redirect(link);
                }

                mVideoBeingTouched = true;
                // Example: a touch at t=0 is handled, touches until t=2000 are ignored, and the
                // next touch after that is handled again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoBeingTouched = false;
                    }
                }, 2000);
            }
            // Every event is consumed, including ignored ones, so the view's own touch handling
            // does not get them.
            return true;
        }
    };

    /**
     * Only onCompleted, onError, onSkip and onSeek have bodies; the other callbacks do nothing.
     */
    private PlayerCallback mPlayerCallback = new PlayerCallback() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onCompleted() {

            // The action is forwarded before any frame change, so it is sent whichever branch
            // follows.
            String action = mFrameConfiguration.getAction();
            if (!TextUtils.isEmpty(action)) {
                mLogger.i("[4.9.7] Sending the action to the IAgentListener");
                mLogger.d("[4.9.8] Action " + action);
                ActionPerformedListenerManager.process(mUnitId, action);
            }

            Next next = mFrameConfiguration.getNext();
            // If the next frame is set to launch on COMPLETE, it is launched now. Otherwise the
            // activity finishes when no video properties exist; with autoFinish it goes back; else
            // the frame stays open.
            if (next == null || next.getLaunchMode() == null || next.getLaunchMode().getType() != LaunchType.COMPLETE) {
                VideoProperties properties = (VideoProperties) mFrameConfiguration.getProperties();
                if (properties == null || (properties.getVideo() == null)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (properties.getVideo().isAutoFinish() && getActivity() != null) {
                    ((GGAdHeadActivity) getActivity()).gotoPrevious();
                }
            } else {
                onActionCompleted();
            }
        }

        @Override
        public void onError() {
            if(getActivity() != null) {
                // Replaces this frame with an error frame that keeps the current style but forces
                // outside-close and the cross button on.
                ErrorFrameConfiguration newConfig = new ErrorFrameConfiguration();

                Style style = mFrameConfiguration.getStyle();
                style.setOutsideClose(true);
                style.setCrossButton(true);
                newConfig.setStyle(style);

                ((GGAdHeadActivity) getActivity()).changeFrame(newConfig);
            }
        }

        @Override
        public void onReplay() {
        }

        @Override
        public void playPercent(int percent) {
        }

        @Override
        public void playDuration(int duration) {

        }

        @Override
        public void onSkip() {
            Next next = mFrameConfiguration.getNext();
            // Unlike completion, a skip launches the next frame for any launch type. Only when no
            // next frame or launch mode is set does it finish the activity.
            if (next == null || next.getLaunchMode() == null) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else
                onActionCompleted();
        }

        @Override
        public void onMute() {
        }

        @Override
        public void onUnMute() {
        }

        @Override
        public void onSeek() {
            //callback when user seek the video
            if (mVideoView != null) {
                // Playback is restarted after every seek.
                mVideoView.play();
            }
        }
    };

    @Override
    public View getDerivedClassViews() {

        // Set first because the listeners and lifecycle methods log through it.
        mLogger = Logger.getLogger();

        Bundle bundle = getArguments();
        // Requires arguments holding a VideoFrameConfiguration under "frames"; otherwise the cast
        // or getArguments result fails here.
        mFrameConfiguration = (VideoFrameConfiguration) bundle.getSerializable("frames");
        mUnitId = bundle.getString("unitId");

        mVideoFrame = VideoWindowManager.getInstance().getVideoFrameInstance(mFrameConfiguration, mUnitId);
        mVideoView = mVideoFrame.getVideoView();

        if(mFrameConfiguration.getProperties() != null) {
            //checking whether the title is present or not
            VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
            if(videoProperties.getVideo() != null
                    && !TextUtils.isEmpty(videoProperties.getVideo().getTitle()))
                mVideoFrame.setTitle(videoProperties.getVideo().getTitle());
        }

        // Must run after mVideoView is set, since the tracker it starts is given the view.
        registerNextFrame();

        List<Tracker> list = mFrameConfiguration.getTrackers();

        // Duplicate tracker types collapse into one key.
        if(list != null)
            for(Tracker tracker : list)
                mTrackEvents.put(tracker.getType().toString(), true);

        mVideoView.setOnTouchListener(mOnTouchListener);
        ViewUtils.generateViewId(mVideoFrame);
        mVideoView.addPlayerCallback(mPlayerCallback);
        return mVideoFrame;
    }

    /**
     * Builds an ARGB string from the alpha part returned by getOpacityHexColor plus six zeros, so
     * both backgrounds become black at the configured opacity. A failed parse is logged and the
     * backgrounds stay unchanged.
     */
    private void changeOpacity() {
        Style style = mFrameConfiguration.getStyle();
        try {
            String hex = DisplayUtils.getOpacityHexColor(style.getOpacity());
            hex += "000000";

            int opacityDeterminer = Color.parseColor(hex);
            mVideoFrame.setBackgroundColor(opacityDeterminer);
            mVideoView.setBackgroundColor(opacityDeterminer);
        } catch (Exception e) {
            mLogger.e("[4.9.0]Not able to convert opacity", e);
        }
    }

    /**
     * Returns the URLs of the first tracker of the given type only. It returns an empty list when
     * none matches, so sendEvent then submits nothing.
     */
    private List<String> getUrlList(TrackerType type) {
        List<Tracker> trackers = mFrameConfiguration.getTrackers();
        if (trackers != null) {
            for (int i = 0; i < trackers.size(); i++) {
                if (trackers.get(i).getType() == type) {
                    return trackers.get(i).getUrls();
                }
            }
        }

        //no tracker of this type, nothing to send
        return new ArrayList<>();
    }

    private void registerNextFrame() {
        Next next = mFrameConfiguration.getNext();
        if (next != null && next.getLaunchMode() != null && next.getLaunchMode().getType() != null) {
            LaunchType type = next.getLaunchMode().getType();
            // For CUSTOM this value is the launch percentage; other types ignore it.
            int customPercentage = next.getLaunchMode().getAfter();

            // COMPLETE starts no tracker here because onCompleted handles it. CUSTOM uses the
            // configured after value, and every other type uses FrameConstants.getPercentageValue
            // of its type value.
            if(next.getLaunchMode().getType() == LaunchType.CUSTOM || next.getLaunchMode().getType() == LaunchType.COMPLETE) {
                if (next.getLaunchMode().getType() == LaunchType.CUSTOM) {
                    VideoTracker tracker = new VideoTracker(mVideoView, type.toString(), customPercentage);
                    tracker.setUnitId(mUnitId);
                    tracker.setLaunchModeListener(this);
                    tracker.start();
                }
            }
            else {
                VideoTracker tracker = new VideoTracker(mVideoView, type.toString(), FrameConstants.getPercentageValue(type.getValue()));
                tracker.setUnitId(mUnitId);
                tracker.setLaunchModeListener(this);
                tracker.start();
            }
        }
    }

    private void sendEvent(TrackerType type) {
        mLogger.i("[4.9.2] Sending " + type + " event from tracker");

        List<String> urls = getUrlList(type);
        // One tracker request is submitted per URL, each tagged with this unit id.
        for (int i = 0; i < urls.size(); i++) {
            TrackerRequest trackerRequest = new TrackerRequest(type.getValue());
            trackerRequest.setUrl(urls.get(i));
            trackerRequest.setUnitID(mUnitId);
            trackerRequest.submit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if (mVideoView != null) {
            // Paused before reading the position so the saved value matches where playback
            // stopped.
            mVideoView.pause();
            mSavedVideoPosition = mVideoView.getCurrentPosition();
            mLogger.i("[4.9.3] Video paused at " + mSavedVideoPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Opacity is reapplied on every resume, not only at creation.
        changeOpacity();
        
        if (mVideoView != null) {
            if (mSavedVideoPosition != 0) {
                mLogger.i("[4.9.4] Video seek to " + mSavedVideoPosition);
                mVideoView.seekTo(mSavedVideoPosition);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Close events are sent only for tracker types the configuration listed.
        if(mTrackEvents.containsKey(TrackerType.CLOSE.toString()))
            sendEvent(TrackerType.CLOSE);
        if(mTrackEvents.containsKey(TrackerType.CLOSE_LINEAR.toString()))
            sendEvent(TrackerType.CLOSE_LINEAR);

        // Assumes mVideoView is still set. The references are cleared afterwards so the fragment
        // no longer holds the frame, view or callback.
        mVideoView.removePlayerCallback(mPlayerCallback);
        mVideoFrame = null;
        mVideoView = null;
        mPlayerCallback = null;
    }

    @Override
    public void onActionCompleted() {
        mLogger.i("[4.9.6] onActionCompleted");
        Next next = mFrameConfiguration.getNext();
        // Without a next frame id there is nothing to launch, and no LAUNCH event is sent.
        if (next == null || TextUtils.isEmpty(next.getId())) {
            return;
        }

        FrameConfiguration config = ConfigurationHelper.getNextConfiguration(mUnitId, next.getId());
        if(getActivity() != null) {
            ((GGAdHeadActivity) getActivity()).changeFrame(config);
        }

        // Sent after the frame change is requested, even when no activity is attached.
        sendEvent(TrackerType.LAUNCH);
    }
}
