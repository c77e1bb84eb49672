package com.greedygame.android.engagement_window.video;

import com.greedygame.android.adhead.FrameLaunchListener;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.engagement_window.model.Tracker;
import com.greedygame.android.network.requests.TrackerRequest;

import java.util.List;

/**
 * Provide some representation for Tracking the progress of video.
 *
 */

class VideoTracker implements VideoPlayer.PlayerCallback {
    /**
     * Trigger point compared against the percentage given to playPercent; for PROGRESS trackers it
     * is the server offset, for others the percentage mapped from the type name.
     */
    private int mTriggerValue;
    private FrameConstants.TrackerType mTrackType;
    private EngagementVideoView mVideoView;
    private boolean isImpressionTracked = false;
    private List<String> mUrls;
    private String mUnitId;
    private Logger mLogger;
    private FrameConstants.VideoTrackingState mState = FrameConstants.VideoTrackingState.INITIALIZED;
    private FrameLaunchListener mFrameLaunchListener;

    /**
     * Get the tracker from server. If it provide some percentage value, use it.
     * Else use the provided offset
     *
     * @param videoView EngagementVideoView on which tracking should happen
     * @param ggTracker tracker object describing the event
     */
    VideoTracker(EngagementVideoView videoView, Tracker ggTracker) {
        this.mVideoView = videoView;
        int triggerValue;
        // Only PROGRESS trackers take their trigger from the server offset; every other type looks
        // up a fixed percentage by its name.
        if (ggTracker.getType() != FrameConstants.TrackerType.PROGRESS) {
            triggerValue = FrameConstants.getPercentageValue(ggTracker.getType().toString());
        } else {
            triggerValue = ggTracker.getOffset();
        }
        // May be null; sendEvent then only logs and submits nothing.
        mUrls = ggTracker.getUrls();
        init(ggTracker.getType(), triggerValue);
    }

    /**
     * Track the event with given value as trigger value.
     *
     * @param videoView EngagementVideoView on which tracking should happen
     * @param trackType TrackerType name
     * @param triggerValue value at which the event is sent
     */
    VideoTracker(EngagementVideoView videoView, String trackType, int triggerValue) {
        this.mVideoView = videoView;
        init(FrameConstants.TrackerType.valueFor(trackType), triggerValue);
    }

    /**
     * Initialise the Tracker and add the callback to EngagementVideoView view which
     * gives the progress information
     *
     * @param trackType TrackerType Enum
     * @param triggerValue value at which the event is sent
     */
    private void init(FrameConstants.TrackerType trackType, int triggerValue) {
        this.mLogger = Logger.getLogger();
        this.mTrackType = trackType;
        this.mTriggerValue = triggerValue;
        // Registers itself with the view, so this tracker gets player callbacks from construction
        // on, even before start().
        this.mVideoView.addPlayerCallback(this);
    }

    public void setUrlList(List<String> urls) {
        this.mUrls = urls;
    }

    public void setUnitId(String unitId) {
        this.mUnitId = unitId;
    }

    void setLaunchModeListener(FrameLaunchListener frameLaunchListener) {
        this.mFrameLaunchListener = frameLaunchListener;
    }

    public boolean isTracking() {
        return mState == FrameConstants.VideoTrackingState.TRACKING;
    }

    public boolean isPaused() {
        return mState == FrameConstants.VideoTrackingState.PAUSED;
    }

    public boolean isFinished() {
        return mState == FrameConstants.VideoTrackingState.FINISHED;
    }

    /**
     * Start the tracking
     */
    public void start() {
        // INITIALIZED, PAUSED and RESET all move to TRACKING; FINISHED stays FINISHED, so a
        // tracker that has fired never fires again through start().
        if (mState == FrameConstants.VideoTrackingState.INITIALIZED) {
            mState = FrameConstants.VideoTrackingState.TRACKING;
        } else if (mState == FrameConstants.VideoTrackingState.PAUSED) {
            mState = FrameConstants.VideoTrackingState.TRACKING;
        } else if (mState == FrameConstants.VideoTrackingState.RESET) {
            mState = FrameConstants.VideoTrackingState.TRACKING;
        }
    }

    /**
     * Stop the tracking
     */
    private void stop() {
        // A RESET tracker resumes tracking instead of pausing; only trackers already running or
        // paused become PAUSED.
        if (mState == FrameConstants.VideoTrackingState.RESET) {
            start();
        } else if (mState != FrameConstants.VideoTrackingState.INITIALIZED && mState != FrameConstants.VideoTrackingState.FINISHED) {
            mState = FrameConstants.VideoTrackingState.PAUSED;
        }
    }

    /**
     * reset the tracker
     */
    private void reset() {
        mState = FrameConstants.VideoTrackingState.RESET;
    }

    @Override
    public void onPlay() {
        start();
    }

    @Override
    public void onPause() {
        stop();
    }

    @Override
    public void onResume() {
        start();
    }

    @Override
    public void onCompleted() {
        // Reset then start moves a FINISHED tracker back to TRACKING, so a completed or replayed
        // video can fire it again.
        reset();
        start();
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onError() {
        stop();
    }

    @Override
    public void onMute() {

    }

    @Override
    public void onUnMute() {

    }

    @Override
    public void onSeek() {

    }

    @Override
    public void onReplay() {
        reset();
        start();
    }

    @Override
    public void playPercent(int percentage) {
        // An impression fires at most once per tracker, even after a replay resets the state.
        if (mTrackType == FrameConstants.TrackerType.IMPRESSION && isImpressionTracked)
            return;
        // Fires on the first report at or past the trigger, e.g. a trigger of 25 fires on the 27
        // percent report if 25 and 26 were never reported.
        if (mState == FrameConstants.VideoTrackingState.TRACKING && percentage >= mTriggerValue) {
            isImpressionTracked = true;
            // Set before sending so later progress reports cannot send the event a second time.
            this.mState = FrameConstants.VideoTrackingState.FINISHED;
            sendEvent(mTrackType);
            if (mFrameLaunchListener != null) {
                mFrameLaunchListener.onActionCompleted();
            }
        }
    }

    @Override
    public void playDuration(int durationInSeconds) {
        // yet to be implemented
    }

    /**
     * To log the event track to the server
     * @param eventName type of track event
     */
    private void sendEvent(FrameConstants.TrackerType eventName) {
        mLogger.i("[4.11.3] Sending " + eventName + " event from tracker");
        if (this.mUrls != null) {
            // One request per URL, all tagged with the same unit id, which stays null unless
            // setUnitId was called.
            for (int i = 0; i < this.mUrls.size(); i++) {
                TrackerRequest request = new TrackerRequest(eventName.getValue());
                request.setUrl(mUrls.get(i));
                request.setUnitID(mUnitId);
                request.submit();
            }
        } else {
            mLogger.i("[4.11.4] No urls for the event " + eventName);
        }
    }
}
