/*
 * Hosts an engagement-window video player: it builds a full-size video view plus overlay controls
 * (duration ring, title, mute, skip, progress bar, buffering spinner) and reacts to the player's
 * callbacks. Construction runs init, which builds the overlays, loads and starts the video,
 * registers trackers, then applies the configured video properties. After that the player drives
 * the view through PlayerCallback: playPercent detects stalls and reveals the controls,
 * playDuration moves the progress bar and skip countdown, and onPause/onCompleted keep
 * mSavedVideoPosition for the next load. Tracker URLs from the configuration are requested through
 * sendEvent when matching events fire.
 */
package com.greedygame.android.engagement_window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.constants.FrameConstants.TrackerType;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.model.Style;
import com.greedygame.android.model.Tracker;
import com.greedygame.android.model.Video;
import com.greedygame.android.model.VideoFrameConfiguration;
import com.greedygame.android.model.VideoProperties;
import com.greedygame.android.network.requests.TrackerRequest;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.ResourceUtils;
import com.greedygame.android.utilities.SizeBoundArrayList;
import com.greedygame.android.utilities.StringUtils;
import com.greedygame.android.utilities.ViewUtils;
import com.greedygame.android.widgets.CircleAngleAnimation;
import com.greedygame.android.widgets.TimeProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class VideoFrame extends RelativeLayout implements VideoPlayer.PlayerCallback {

    /**
     * Whether the overlay controls are currently shown; loadVideoView clears it and playPercent
     * sets it once playback is seen advancing.
     */
    private boolean isPropertiesEnabled = false;
    /**
     * Black with the style's alpha, painted behind the video while it is stalled.
     */
    private int mBackgroundOpacity;

    private TimeProgress mCurrentTime;
    private TextView mTitle, mSkip, mSkipText;
    private ImageView mMuteView;

    private ProgressBar mBufferProgress, mVideoProgress;

    private String mUnitId;
    private String mUrl;
    private Context mContext;

    private VideoFrameConfiguration mFrameConfiguration;
    private EngagementVideoView mVideoView;

    /**
     * Tracker types present in the configuration; callbacks send an event only when their type is
     * a key here.
     */
    private HashMap<String, Boolean> mTrackEvents = new HashMap<>();
    private Paint mPaint;

    /**
     * Position seen by the previous playPercent call, used to detect forward progress.
     */
    private int previousFrameValue = 0;
    private SizeBoundArrayList<Integer> mSizeBoundArrayList = new SizeBoundArrayList<>();
    private HashSet mFrameDuplicationSet;
    private Logger mLogger;

    /**
     * Position in milliseconds that loadVideoView seeks to unless the video is configured to
     * reset.
     */
    private int mSavedVideoPosition = 0;

    private ArrayList<VideoTracker> mTrackers = new ArrayList<>();

    public VideoFrame(VideoFrameConfiguration videoFrameConfiguration, String unitID) {
        super(GreedyGameAgent.getAppContext());
        mUnitId = unitID;
        mFrameConfiguration = videoFrameConfiguration;
        mUrl = videoFrameConfiguration.getUrl();
        mContext = GreedyGameAgent.getAppContext();
        init();
    }

    /**
     * The order matters: the spinner, duration ring, title, skip, mute and progress views must
     * exist before loadVideoView, because it calls enableProperties and touches the spinner.
     */
    private void init() {

        setWillNotDraw(false);
        setClickable(true);
        mLogger = Logger.getLogger();

        showBufferProgressView();
        addPropertiesViews();
        mVideoView = new EngagementVideoView();
        mSkip = new TextView(getContext());
        mSkipText = new TextView(getContext());
        mMuteView = new ImageView(getContext());
        ViewUtils.generateViewId(mMuteView);
        showProgressView();

        // Load video and register events
        loadVideoView();
        // Progress trackers are bound to the video view here, so it must already be created.
        registerEvents();
        addVideoViewProperties();


        // Setup mute and skip
        setupMute();

        VideoProperties properties = (VideoProperties) mFrameConfiguration.getProperties();

        // Skip controls are only built when the video allows skipping; otherwise they stay empty,
        // unattached views that enableProperties still toggles.
        if (properties.getVideo().isSkip()) {
            setupSkip();
        }

        // Setup views from video properties
        if (mFrameConfiguration.getProperties() != null) {
            VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
            if (videoProperties.getVideo() != null) {
                Video video = videoProperties.getVideo();
                if (video != null) {
                    setDurationEnabled(video.isDuration());
                    if (!TextUtils.isEmpty(video.getTitle()))
                        setTitle(video.getTitle());
                    setProgressEnabled(video.isProgressBar());
                }
            } else {
                setDurationEnabled(true);
                setProgressEnabled(true);
                setTitleEnabled(false);
            }
        }

        // To add the background to video player element
        Style style = mFrameConfiguration.getStyle();
        // Appends the black RGB to the alpha prefix from the style opacity, giving a translucent
        // black.
        mBackgroundOpacity = Color.parseColor(DisplayUtils.getOpacityHexColor(style.getOpacity()) + "000000");

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // Starts with every control hidden until playPercent sees the video advancing.
        enableProperties(isPropertiesEnabled);

        // The video view was added after the overlays, so these are raised back above it.
        mMuteView.bringToFront();
        mVideoProgress.bringToFront();
        mBufferProgress.bringToFront();
    }

    /**
     * Prefers the cached local file when isVideoCached finds it, otherwise streams from the URL.
     * Each call restarts playback and hides the controls again behind the buffering spinner.
     */
    private void loadVideoView() {

        mVideoView.addPlayerCallback(this);
        String fileName = FileUtils.getFileName(mUrl);
        String fileLocation = CampaignManager.getInstance().getUnitLocalPath(fileName);

        if (isVideoCached()) {
            mVideoView.setVideoPath(fileLocation);
        } else {
            mVideoView.setVideoPath(mUrl);
        }

        if (mFrameConfiguration.getProperties() != null) {
            VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
            Video video = videoProperties.getVideo();
            // With reset the saved position is dropped; otherwise playback resumes from the
            // position kept by onPause.
            if (video.isReset()) {
                mLogger.i("[4.10.0]Playing from reset video");
                mSavedVideoPosition = 0;
            } else {
                mLogger.i("[4.10.1]Resuming back from " + mSavedVideoPosition);
                mVideoView.seekTo(mSavedVideoPosition);
            }
        }

        mVideoView.play();
        isPropertiesEnabled = false;
        enableProperties(isPropertiesEnabled);
        mBufferProgress.setVisibility(View.VISIBLE);
    }


    /**
     * The selected state of the icon is the mute flag: each tap flips it and passes the new state
     * to the player, and the selector drawable shows it.
     */
    private void setupMute() {
        mMuteView.setImageResource(R.drawable.mute_selector);
        int padding = (int) DisplayUtils.pxFromDp(mContext, 10);
        int size = (int) DisplayUtils.pxFromDp(getContext(), 45);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        mMuteView.setPadding(padding, padding, padding, padding);
        mMuteView.setLayoutParams(params);
        mMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMuteView.setSelected(!mMuteView.isSelected());
                mVideoView.mute(mMuteView.isSelected());
            }
        });
        safeAddView(mMuteView);
        mMuteView.bringToFront();
    }

    /**
     * Builds a white outlined Skip button in the bottom-right corner.
     */
    private void setupSkip() {
        int padding = (int) DisplayUtils.pxFromDp(mContext, 10);
        int radius = (int) DisplayUtils.pxFromDp(mContext, 2);

        mSkip.setText("Skip");
        mSkip.setTextColor(Color.WHITE);
        mSkip.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(padding, padding, padding, padding);
        mSkip.setLayoutParams(params);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(radius);
        drawable.setStroke(3, Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSkip.setBackground(drawable);
        } else {
            mSkip.setBackgroundDrawable(drawable);
        }
        mSkip.bringToFront();

        mSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.skip();
            }
        });
        safeAddView(mSkip);

        // The countdown text uses the same layout params, so it sits where the button is;
        // playDuration shows one or the other.
        VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
        if (videoProperties.getVideo().getProgress() > 0) {
            mSkipText.setTextColor(Color.WHITE);
            mSkipText.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
            mSkipText.setLayoutParams(params);
            safeAddView(mSkipText);
        }
    }


    /**
     * After the children are drawn, debug campaigns get a 20dp triangle at the bottom-right
     * corner, yellow when the player reports a cached video and red otherwise.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (GreedyGameAgent.getInstance().isDebugCampaign) {
            mPaint.setColor(mVideoView.isCached() ? Color.YELLOW : Color.RED);
            Path p = new Path();
            float point = DisplayUtils.pxFromDp(getContext(), 20);
            p.moveTo(getX() + getWidth() - point, getY() + getHeight());
            p.lineTo(getX() + getWidth(), getY() + getHeight());
            p.lineTo(getX() + getWidth(), getY() + getHeight() - point);
            canvas.drawPath(p, mPaint);
        }
    }

    /**
     * True only when the campaign manager gives a non-empty local path for the URL's file name and
     * that file exists.
     */
    public boolean isVideoCached() {
        String fileName = FileUtils.getFileName(mUrl);
        String fileLocation = CampaignManager.getInstance().getUnitLocalPath(fileName);
        mLogger.d("[4.10.0] New EngageWebview created for url " + mUrl);
        if (!StringUtils.isNullOrEmpty(fileLocation)) {
            File videoFile = new File(fileLocation);
            if (videoFile.exists()) {
                mLogger.i("[4.10.1] Video cached for " + mUrl);
                return true;
            }
        }
        return false;
    }

    private void setDurationEnabled(boolean enabled) {
        mCurrentTime.setVisibility(enabled ? VISIBLE : GONE);
    }

    private void setTitleEnabled(boolean enabled) {
        mTitle.setVisibility(enabled ? VISIBLE : GONE);
    }

    private void setProgressEnabled(boolean enabled) {
        mVideoProgress.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Each call reloads and restarts the video through loadVideoView before returning the view.
     */
    public EngagementVideoView getVideoView() {

        loadVideoView();

        return mVideoView;
    }

    private void addVideoViewProperties() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_LEFT);
        mVideoView.setLayoutParams(params);
        safeAddView(mVideoView);
    }

    /**
     * The title is placed right of the duration ring, so the ring needs a generated id first.
     * Tapping the ring replays only while it shows the replay state.
     */
    private void addPropertiesViews() {
        int padding = (int) DisplayUtils.pxFromDp(mContext, 10);
        int size = (int) DisplayUtils.pxFromDp(getContext(), 30);

        mCurrentTime = new TimeProgress(mContext);
        ViewUtils.generateViewId(mCurrentTime);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(padding, padding, padding, padding);
        mCurrentTime.setLayoutParams(params);

        mTitle = new TextView(mContext);
        mTitle.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RIGHT_OF, mCurrentTime.getId());
        titleParams.setMargins(padding, padding, padding, padding);
        mTitle.setLayoutParams(titleParams);

        mCurrentTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentTime.isReplayShowing()) {
                    mVideoView.replay();
                }
            }
        });
        safeAddView(mCurrentTime);
        safeAddView(mTitle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    void setTitle(String title) {
        mTitle.setText(title);
        mTitle.bringToFront();
    }

    /**
     * The red shape is wrapped in a ClipDrawable clipped from the left, so the bar fills left to
     * right as progress rises; the bar is 3dp tall along the bottom edge.
     */
    private void showProgressView() {
        mVideoProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null));
        String color = "#CE1F30";
        pgDrawable.getPaint().setColor(Color.parseColor(color));
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mVideoProgress.setProgressDrawable(progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mVideoProgress.setBackground(ResourceUtils.getDrawable(mContext, android.R.drawable.progress_horizontal));
        } else {
            mVideoProgress.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, android.R.drawable.progress_horizontal));
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DisplayUtils.pxFromDp(mContext, 3));
        params.addRule(ALIGN_PARENT_BOTTOM);
        mVideoProgress.setLayoutParams(params);
        safeAddView(mVideoProgress);
    }

    private void showBufferProgressView() {
        mBufferProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        mBufferProgress.setIndeterminate(true);
        LayoutParams params = new LayoutParams((int) DisplayUtils.pxFromDp(mContext, 20), (int) DisplayUtils.pxFromDp(mContext, 20));
        params.addRule(CENTER_IN_PARENT);
        mBufferProgress.setLayoutParams(params);
        safeAddView(mBufferProgress);
    }

    /**
     * Detaches the view from any current parent first, since addView throws for a child that
     * already has one.
     */
    private void safeAddView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        addView(view);
    }

    /**
     * Runs only while the ring has no total duration yet. Example: a 30500 ms video gives 30
     * seconds, which sets the ring's total and starts its angle animation.
     */
    private void playCurrentTimeProgress() {
        VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
        boolean isDuration = videoProperties.getVideo().isDuration();
        if (mCurrentTime.getTotalDuration() <= 0) {
            int totalDuration = mVideoView.getDuration();
            totalDuration = (int) TimeUnit.MILLISECONDS.toSeconds(totalDuration);
            mCurrentTime.setTotalDuration(totalDuration);
            float angle = mCurrentTime.getAngleForDuration(totalDuration);
            CircleAngleAnimation animation = new CircleAngleAnimation(mCurrentTime, angle);
            animation.setDuration(100);
            mCurrentTime.startAnimation(animation);
            mCurrentTime.bringToFront();
            // The ring is still set up when duration display is off, and then hidden.
            if (!isDuration) {
                mCurrentTime.setVisibility(GONE);
            }
        }
    }

    /**
     * The progress bar and title follow the flag only when configured; mute, duration ring, skip
     * and countdown always follow it.
     */
    private void enableProperties(boolean shouldEnable) {
        int visibility = shouldEnable ? VISIBLE : GONE;
        VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
        boolean isProgressEnabled = videoProperties.getVideo().isProgressBar();
        if (isProgressEnabled) {
            mVideoProgress.setVisibility(visibility);
        }
        mMuteView.setVisibility(visibility);
        boolean hasTitle = !TextUtils.isEmpty(videoProperties.getVideo().getTitle());
        if (hasTitle) {
            mTitle.setVisibility(visibility);
        }
        mCurrentTime.setVisibility(visibility);
        mSkip.setVisibility(visibility);
        mSkipText.setVisibility(visibility);
    }

    @Override
    public void onPlay() {
        playCurrentTimeProgress();
    }

    /**
     * At 100 played the next load starts from the beginning; otherwise the current position is
     * kept for loadVideoView to seek to.
     */
    @Override
    public void onPause() {
        if (mVideoView.getCurrentlyPlayed() == 100) {
            mSavedVideoPosition = 0;
        } else {
            mSavedVideoPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        mBufferProgress.setVisibility(View.GONE);
        playCurrentTimeProgress();
    }

    /**
     * Fills the progress bar, then posts the reset to zero so it runs after the current update. A
     * configured replay restarts at once; otherwise the ring switches to its replay state.
     */
    @Override
    public void onCompleted() {
        int duration = mVideoView.getDuration();
        long currentDuration = Math.abs(
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MILLISECONDS.toSeconds(mVideoView.getDuration()));
        float angle = mCurrentTime.getAngleForDuration((int) currentDuration);
        CircleAngleAnimation animation = new CircleAngleAnimation(mCurrentTime, angle);
        animation.setDuration(100);
        mCurrentTime.startAnimation(animation);

        if (mTrackEvents.containsKey(TrackerType.COMPLETE.toString())) {
            sendEvent(TrackerType.COMPLETE);
        }
        mVideoProgress.setProgress(mVideoView.getDuration());
        mBufferProgress.setVisibility(View.GONE);
        mVideoProgress.post(new Runnable() {
            @Override
            public void run() {
                mVideoProgress.setProgress(0);
            }
        });
        mSavedVideoPosition = 0;
        if (mFrameConfiguration.getProperties() != null) {
            VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
            if (videoProperties.getVideo() != null) {
                Video video = videoProperties.getVideo();
                if (video.isReplay()) {
                    mVideoView.replay();
                } else {
                    mCurrentTime.showReplay();
                }
            }
        }

    }

    @Override
    public void onError() {
        if (mTrackEvents.containsKey(TrackerType.ERROR.toString())) {
            sendEvent(TrackerType.ERROR);
        }
    }

    /**
     * Submits one tracker request per URL of the matching tracker, tagged with the unit id;
     * nothing is sent when no tracker matches.
     */
    private void sendEvent(TrackerType eventName) {
        mLogger.i("[4.10.2] Sending " + eventName + " event from tracker");

        List<String> urlList = getUrlList(eventName);
        for (int i = 0; i < urlList.size(); i++) {
            TrackerRequest trackerRequest = new TrackerRequest(eventName.getValue());
            trackerRequest.setUrl(urlList.get(i));
            trackerRequest.setUnitID(mUnitId);
            trackerRequest.submit();
        }
    }

    /**
     * Returns the URLs of the first tracker with this type, or an empty list.
     */
    private List<String> getUrlList(TrackerType trackerType) {
        List<Tracker> trackers = mFrameConfiguration.getTrackers();
        for (int i = 0; i < trackers.size(); i++) {
            if (trackers.get(i).getType() == trackerType) {
                return trackers.get(i).getUrls();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void onReplay() {
        mSavedVideoPosition = 0;
        mVideoProgress.setProgress(0);
        mBufferProgress.setVisibility(View.GONE);
    }

    /**
     * Decides between playing and stalled from recent positions. Playing needs more than one
     * distinct value among them and a position no lower than the last one; anything else shows the
     * dimmed background and spinner.
     */
    @Override
    public void playPercent(int percent) {
        int currentFrameValue = mVideoView.getCurrentPosition();
        mSizeBoundArrayList.add(currentFrameValue);

        // Rebuilt on each call so it holds just the distinct values currently in the bounded list.
        mFrameDuplicationSet = new HashSet(mSizeBoundArrayList);

        if ((mFrameDuplicationSet.size() != 1) && (currentFrameValue >= previousFrameValue)) {
            mBufferProgress.setVisibility(View.GONE);

            // Remove the background opacity if the current frame value
            // is greater than the previous frame value by more than 20
            if ((currentFrameValue - previousFrameValue) > 20)
                mVideoView.setBackgroundColor(Color.TRANSPARENT);

            if (!isPropertiesEnabled) {
                isPropertiesEnabled = true;
                enableProperties(isPropertiesEnabled);
            }

            // The ring shows remaining seconds: at 12000 ms of a 30000 ms video, 12 minus 30 gives
            // 18 after the absolute value.
            playCurrentTimeProgress();
            int duration = mVideoView.getCurrentPosition();
            long currentDuration = Math.abs(
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MILLISECONDS.toSeconds(mVideoView.getDuration()));
            float angle = mCurrentTime.getAngleForDuration((int) currentDuration);
            CircleAngleAnimation animation = new CircleAngleAnimation(mCurrentTime, angle);
            animation.setDuration(100);
            mCurrentTime.startAnimation(animation);

            mCurrentTime.bringToFront();
            mMuteView.bringToFront();

        } else {
            mVideoView.setBackgroundColor(mBackgroundOpacity);
            mBufferProgress.setVisibility(View.VISIBLE);
        }

        previousFrameValue = currentFrameValue;
    }

    /**
     * The bar's max is the video duration in milliseconds and it animates to the current position
     * over 50 ms.
     */
    @Override
    public void playDuration(int duration) {
        if (mVideoProgress != null) {
            mVideoProgress.setMax(mVideoView.getDuration());
            ObjectAnimator progressAnimation
                    = ObjectAnimator.ofInt(mVideoProgress, "progress", mVideoView.getCurrentPosition());
            progressAnimation.setDuration(50);
            progressAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
            progressAnimation.start();
        }

        // The countdown only runs while the controls are visible.
        if (isPropertiesEnabled) {
            VideoProperties videoProperties = (VideoProperties) mFrameConfiguration.getProperties();
            if (videoProperties.getVideo().isSkip()) {
                int secDuration;
                Video video = videoProperties.getVideo();
                if (video.isProgressPercentage()) {
                    // Percentage mode: the progress value is a percentage of the duration in
                    // seconds, for example a 30000 ms video with progress 20 gives 30 * 20 / 100 =
                    // 6 seconds.
                    secDuration = (mVideoView.getDuration() / 1000) * video.getProgress() / 100;
                } else {
                    secDuration = video.getProgress();
                }

                // Example in seconds mode: progress 5 and duration 2 hide the button and show
                // "Skip in 3"; once duration reaches 5 the button returns.
                if (secDuration > duration) {
                    mSkip.setVisibility(GONE);
                    mSkipText.setVisibility(VISIBLE);
                    mSkipText.setText("Skip in " + (secDuration - duration));
                } else {
                    mSkip.setVisibility(VISIBLE);
                    mSkipText.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onSkip() {
        if (mTrackEvents.containsKey(TrackerType.SKIP.toString())) {
            sendEvent(TrackerType.SKIP);
        }
    }

    @Override
    public void onMute() {
        if (mTrackEvents.containsKey(TrackerType.MUTE.toString())) {
            sendEvent(TrackerType.MUTE);
        }
    }

    @Override
    public void onUnMute() {
        if (mTrackEvents.containsKey(TrackerType.UNMUTE.toString())) {
            sendEvent(TrackerType.UNMUTE);
        }
    }

    @Override
    public void onSeek() {
    }

    /**
     * Complete trackers are only flagged. Progress trackers use their offset, and other types take
     * a percentage from FrameConstants. A VideoTracker is started only when that value isn't -1,
     * but the type is flagged either way.
     */
    private void registerEvents() {
        List<Tracker> trackerList = mFrameConfiguration.getTrackers();

        if (trackerList != null) {
            for (Tracker tracker : trackerList) {
				int time = -1;
				if (tracker.getType() != TrackerType.PROGRESS) {
					if (tracker.getType() == TrackerType.COMPLETE) {
						mTrackEvents.put(tracker.getType().toString(), true);
						continue;
					}else{
						time = FrameConstants.getPercentageValue(tracker.getType().toString());
					}
				} else {
					time = tracker.getOffset();
				}

				if (time != -1) {
                    VideoTracker videoTracker = new VideoTracker(mVideoView, tracker);
                    videoTracker.setUnitId(mUnitId);
                    videoTracker.setUrlList(tracker.getUrls());
                    videoTracker.start();
                    mTrackers.add(videoTracker);
                }
                mTrackEvents.put(tracker.getType().toString(), true);
            }
        }
    }


}
