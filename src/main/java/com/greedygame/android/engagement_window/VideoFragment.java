/*
 * Builds and runs the video frame of an ad unit from the serialized configuration and unit id
 * passed in the fragment arguments. getDerivedClassViews must run first, because it sets the
 * logger, configuration and views that every other method uses. It also records which tracker
 * types are configured, starts a VideoTracker for the next-frame launch mode, and attaches the
 * touch listener and player callback. Player events and the tracker then either switch the
 * activity to the next frame, show an error frame, or close. Pause and resume save and restore the
 * playback position, and destroy fires the close trackers and drops the view references.
 */
package com.greedygame.android.engagement_window;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.greedygame.android.adhead.ConfigurationHelper;
import com.greedygame.android.adhead.FrameLaunchListener;
import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.agent.ActionPerformedListenerManager;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.constants.FrameConstants.LaunchType;
import com.greedygame.android.constants.FrameConstants.TrackerType;
import com.greedygame.android.engagement_window.VideoPlayer.PlayerCallback;
import com.greedygame.android.helper.RedirectionUrlHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.model.ErrorFrameConfiguration;
import com.greedygame.android.model.FrameConfiguration;
import com.greedygame.android.model.Next;
import com.greedygame.android.model.Style;
import com.greedygame.android.model.Tracker;
import com.greedygame.android.model.Video;
import com.greedygame.android.model.VideoFrameConfiguration;
import com.greedygame.android.model.VideoProperties;
import com.greedygame.android.network.requests.TrackerRequest;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main Video fragment
 */

@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment implements FrameLaunchListener {

    private VideoFrame mVideoFrame;
    private EngagementVideoView mVideoView;
    private VideoFrameConfiguration mFrameConfiguration;

    private Logger mLogger;
    private String mUnitId;

    // Video view Ops
    private int mSavedVideoPosition = 0;
    /**
     * Created with the fragment; its only job here is to clear the touch flag after the delay.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays true for 2000 ms after a handled touch, so one tap counts as a single click.
     */
    private boolean mVideoBeingTouched = false;

    /**
     * Keys are tracker type names and the values are always true, so only whether a key is present
     * matters; a type listed twice keeps one key.
     */
    private HashMap<String, Boolean> mTrackEvents = new HashMap<>();

    /**
     * Every touch event is consumed, but only the first one in each 2000 ms window is acted on.
     * For example, a down at 0 ms is handled, the matching up at 150 ms is ignored, and a new tap
     * at 2500 ms is handled again.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mVideoBeingTouched) {
                mLogger.i("[4.9.1] Video view clicked");
                // Click tracker URLs are sent only when the configuration lists a CLICK tracker.
                if (mTrackEvents.containsKey(FrameConstants.TrackerType.CLICK.toString())) {
                    sendEvent(FrameConstants.TrackerType.CLICK);
                }
                // open the on click url specified, if any
                String url = mFrameConfiguration.getOnClick();
                if (!TextUtils.isEmpty(url)) {
                    mLogger.i("[4.9.7] launching onclick url");
                    RedirectionUrlHelper.redirect(url);
                }
                mVideoBeingTouched = true;
                // Clears the flag 2000 ms later so the next tap can register.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoBeingTouched = false;
                    }
                }, 2000);
            }
            return true;
        }
    };

    private PlayerCallback mPlayerCallback = new PlayerCallback() {

        @Override
        public void onPlay() {

        }

        @Override
        public void onCompleted() {
            // The configured action goes to the listeners before any frame change, so it is
            // delivered even when the activity moves on.
            String action = mFrameConfiguration.getAction();
            if (!TextUtils.isEmpty(action)) {
                mLogger.i("[4.9.7] Sending the action to the IAgentListener");
                mLogger.d("[4.9.8] Action " + action);
                ActionPerformedListenerManager.process(mUnitId, action);
            }
            Next next = mFrameConfiguration.getNext();
            // A COMPLETE launch mode gets no VideoTracker in registerNextFrame, so it is handled
            // here. Otherwise an auto-finish video returns to the previous frame, a video without
            // auto-finish stays on screen, and missing video properties close the activity.
            if (next != null && next.getLaunchMode() != null && next.getLaunchMode().getType() == LaunchType.COMPLETE) {
                onActionCompleted();
            } else {
                VideoProperties videoProps = (VideoProperties) mFrameConfiguration.getProperties();
                if (videoProps != null && videoProps.getVideo() != null) {
                    Video video = videoProps.getVideo();
                    if (video.isAutoFinish()) {
                        if (getActivity() != null)
                            ((GGAdHeadActivity) getActivity()).gotoPrevious();
                    }
                } else {
                    //default the video should close;
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        }

        @Override
        public void onReplay() {

        }

        @Override
        public void onError() {
            // Shows an error frame that takes this frame's style, with outside-close and a cross
            // button switched on so the user can leave.
            if (getActivity() != null) {
                //if there is an error, switch to the error frame
                ErrorFrameConfiguration config = new ErrorFrameConfiguration();
                Style style = mFrameConfiguration.getStyle();
                style.setOutsideClose(true);
                style.setCrossButton(true);
                config.setStyle(style);
                ((GGAdHeadActivity) getActivity()).changeFrame(config);
            }
        }

        @Override
        public void playPercent(int percent) {

        }

        @Override
        public void playDuration(int duration) {

        }

        @Override
        public void onSkip() {
            // Unlike completion, any launch mode at all advances to the next frame on skip; with
            // no launch mode the activity closes.
            Next next = mFrameConfiguration.getNext();
            if (next != null && next.getLaunchMode() != null) {
                onActionCompleted();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onMute() {

        }

        @Override
        public void onUnMute() {

        }

        @Override
        public void onPause() {
            //no need of extra handle
        }

        @Override
        public void onResume() {
            //no need of extra handle
        }

        @Override
        public void onSeek() {
            // Playback resumes right after a seek, including the seek that onResume makes.
            if (mVideoView != null)
                mVideoView.play();
        }
    };

    @Override
    public View getDerivedClassViews() {
        // The order of steps matters: registerNextFrame needs mVideoView, which is only set after
        // the frame is fetched from VideoWindowManager.
        mLogger = Logger.getLogger();
        Bundle bundle = getArguments();
        mFrameConfiguration = (VideoFrameConfiguration) bundle.getSerializable("frames");
        mUnitId = bundle.getString("unitId");
        mVideoFrame = VideoWindowManager.getInstance().getVideoFrameInstance(mFrameConfiguration, mUnitId);
        mVideoView = mVideoFrame.getVideoView();
        if (mFrameConfiguration.getProperties() != null) {
            VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
            // The title is set only when it is non-empty, so the frame's existing title is kept
            // otherwise.
            if (videoProperties.getVideo() != null && !TextUtils.isEmpty(videoProperties.getVideo().getTitle()))
                mVideoFrame.setTitle(videoProperties.getVideo().getTitle());
        }

        registerNextFrame();

        //set trackers
        List<Tracker> trackers = mFrameConfiguration.getTrackers();
        if (trackers != null) {
            for (Tracker t : trackers) {
                mTrackEvents.put(t.getType().toString(), true);
            }
        }

        mVideoView.setOnTouchListener(mOnTouchListener);

        // Gives the frame a generated view id before it is returned.
        ViewUtils.generateViewId(mVideoFrame);
        mVideoView.addPlayerCallback(mPlayerCallback);

        return mVideoFrame;
    }

    /**
     * Appends "000000" to the prefix derived from the style opacity, giving black with that
     * opacity. If parsing throws, the error is logged and both backgrounds keep their current
     * color.
     */
    private void changeOpacity() {
        Style style = mFrameConfiguration.getStyle();
        try {
            mVideoFrame.setBackgroundColor(Color.parseColor(DisplayUtils.getOpacityHexColor(style.getOpacity()) + "000000"));
            mVideoView.setBackgroundColor(Color.parseColor(DisplayUtils.getOpacityHexColor(style.getOpacity()) + "000000"));
        } catch (Exception e) {
            mLogger.e("[4.9.0]Not able to convert opacity", e);
        }
    }

    /**
     * Returns the URLs of the first tracker whose type matches, or an empty list when there are no
     * trackers or none match, so callers can loop without null checks.
     */
    private List<String> getUrlList(TrackerType type) {
        List<Tracker> trackerList = mFrameConfiguration.getTrackers();
        if (trackerList == null) {
            return new ArrayList<>();
        }
        for (int i = 0; i < trackerList.size(); i++) {
            if (trackerList.get(i).getType() == type) {
                return trackerList.get(i).getUrls();
            }
        }
        return new ArrayList<>();
    }

    /**
     * A CUSTOM launch fires at the configured "after" value. Other types except COMPLETE use the
     * percentage that FrameConstants maps from the type's value. Each tracker calls back
     * onActionCompleted through the FrameLaunchListener this fragment implements.
     */
    private void registerNextFrame() {
        Next next = mFrameConfiguration.getNext();
        if (next != null && next.getLaunchMode() != null && next.getLaunchMode().getType() != null) {
            LaunchType launchType = next.getLaunchMode().getType();
            int seek = next.getLaunchMode().getAfter();
            if (next.getLaunchMode().getType() != LaunchType.CUSTOM && next.getLaunchMode().getType() != LaunchType.COMPLETE) {
                VideoTracker vidTrack = new VideoTracker(mVideoView, launchType.toString(), FrameConstants.getPercentageValue(launchType.getValue()));
                vidTrack.setUnitId(mUnitId);
                vidTrack.setLaunchModeListener(this);
                vidTrack.start();
            } else if (next.getLaunchMode().getType() == LaunchType.CUSTOM) {
                VideoTracker vidTrack = new VideoTracker(mVideoView, launchType.toString(), seek);
                vidTrack.setUnitId(mUnitId);
                vidTrack.setLaunchModeListener(this);
                vidTrack.start();
            }
        }
    }

    /**
     * Submits one TrackerRequest per URL of the given type; an empty URL list sends nothing.
     */
    private void sendEvent(TrackerType eventName) {
        mLogger.i("[4.9.2] Sending " + eventName + " event from tracker");
        List<String> urlList = getUrlList(eventName);
        for (int i = 0; i < urlList.size(); i++) {
            TrackerRequest trackerRequest = new TrackerRequest(eventName.getValue());
            trackerRequest.setUrl(urlList.get(i));
            trackerRequest.setUnitID(mUnitId);
            trackerRequest.submit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
            // The position is read after pausing, so it matches where playback stopped.
            mSavedVideoPosition = mVideoView.getCurrentPosition();
            mLogger.i("[4.9.3] Video paused at " + mSavedVideoPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opacity is applied again on every resume, not only when the view is created.
        changeOpacity();
        // A saved position of 0 means nothing to restore, so a video paused at its very start is
        // not sought.
        if (mVideoView != null && mSavedVideoPosition != 0) {
            mLogger.i("[4.9.4] Video seek to " + mSavedVideoPosition);
            mVideoView.seekTo(mSavedVideoPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CLOSE and CLOSE_LINEAR are fired independently, so both are sent when both are
        // configured.
        if (mTrackEvents.containsKey(TrackerType.CLOSE.toString())) {
            sendEvent(TrackerType.CLOSE);
        }
        if (mTrackEvents.containsKey(TrackerType.CLOSE_LINEAR.toString())) {
            sendEvent(TrackerType.CLOSE_LINEAR);
        }
        // The callback is removed while the view reference is still set; afterwards the fields are
        // cleared, so nothing in this fragment may use them once destroyed.
        mVideoView.removePlayerCallback(mPlayerCallback);

        //Un bind to reduce memory leaks
        mVideoFrame = null;
        mVideoView = null;
        mPlayerCallback = null;
    }

    @Override
    public void onActionCompleted() {
        mLogger.i("[4.9.6] onActionCompleted");
        Next next = mFrameConfiguration.getNext();
        // Nothing happens without a next frame id.
        if (next != null && !TextUtils.isEmpty(next.getId())) {
            FrameConfiguration config = ConfigurationHelper.getNextConfiguration(mUnitId, next.getId());
            if (getActivity() != null)
                ((GGAdHeadActivity) getActivity()).changeFrame(config);
            // LAUNCH is sent even when the activity is gone. Without a LAUNCH tracker, getUrlList
            // returns an empty list and no request goes out.
            sendEvent(TrackerType.LAUNCH);
        }
    }
}
