/*
 * Builds a full-size video ad frame as a RelativeLayout that stacks a video view, a buffering
 * spinner, a thin bottom progress bar, a circular time display with an optional title, a mute
 * toggle and an optional skip button, all shaped by a VideoFrameConfiguration. The frame registers
 * itself as the player's callback, so playback events drive the overlay: playPercent decides
 * between buffering and playing and reveals the controls, playDuration moves the progress bar and
 * the skip countdown, and onCompleted resets progress and either replays or offers replay.
 * Trackers from the configuration are registered once at construction; position-based ones become
 * started VideoTracker instances, and each tracker type is noted in mTrackEvents so the mute,
 * unmute, skip, error and complete callbacks fire their tracker URLs. The position saved on pause
 * lets a later getVideoView call resume playback, unless the video is configured to reset.
 */
package com.greedygame.android.engagement_window.video;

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
import com.greedygame.android.engagement_window.model.Tracker;
import com.greedygame.android.engagement_window.model.Video;
import com.greedygame.android.engagement_window.model.VideoFrameConfiguration;
import com.greedygame.android.engagement_window.model.VideoProperties;
import com.greedygame.android.engagement_window.video.widgets.CircleAngleAnimation;
import com.greedygame.android.engagement_window.video.widgets.TimeProgress;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.requests.TrackerRequest;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.ResourceUtils;
import com.greedygame.android.utilities.SizeBoundArrayList;
import com.greedygame.android.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The only constructor takes a configuration and a unit id instead of the standard View
 * constructor signatures, so the lint check on view constructors is suppressed.
 */
@SuppressLint(value = {"ViewConstructor"})
public final class VideoFrame
        extends RelativeLayout
        implements VideoPlayer.PlayerCallback {
    private Context mContext;
    private Paint mPaint;
    private Logger mLogger;
    private ProgressBar mBufferProgress;
    private ProgressBar mVideoProgress;
    private ImageView mMuteView;
    private EngagementVideoView mVideoView;
    private TextView mTitle;
    private TimeProgress mCurrentTime;
    private TextView mSkip;
    private TextView mSkipText;
    private String mUrl;
    private VideoFrameConfiguration mFrameConfiguration;
    // ARGB colour painted behind the video while playPercent treats playback as stalled; its RGB
    // part is black and only the alpha comes from the style opacity.
    private int mBackgroundOpacity;

    // Whether the overlay controls are shown; loadVideoView clears it, and the first playPercent
    // call that sees the position advance sets it again.
    private boolean isPropertiesEnabled = false;

    // Only the presence of a key matters here: callbacks fire tracker requests when their type
    // string was put in by registerEvents, and every stored value is true.
    private HashMap<String, Boolean> mTrackEvents = new HashMap<>();
    // Last position in milliseconds seen by playPercent, used to detect backward movement and a
    // forward jump of more than 20 ms.
    private int previousFrameValue = 0;

    // Recent playback positions; when every stored entry holds the same value, playPercent treats
    // playback as stalled.
    private SizeBoundArrayList<Integer> mSizeBoundArrayList = new SizeBoundArrayList<>();

    // Position saved by onPause and used by the next loadVideoView; completion, replay and a fully
    // played pause all set it back to 0.
    private int mSavedVideoPosition = 0;
    private ArrayList<VideoTracker> mTrackers = new ArrayList<>();
    private String mUnitId;

    // Uses the application context rather than an activity; the configuration and unit id are
    // stored before init because init and registerEvents read them.
    VideoFrame(VideoFrameConfiguration videoFrameConfiguration, String uid){
        super(GreedyGameAgent.getAppContext());
        mUnitId = uid;
        mFrameConfiguration = videoFrameConfiguration;
        mUrl = videoFrameConfiguration.getUrl();
        mContext = GreedyGameAgent.getAppContext();
        init();
    }

    // Creation order matters: loadVideoView calls enableProperties, which touches the time view,
    // title, progress bar, mute view and both skip views, so all of them must exist before it
    // runs.
    private void init(){
        // ViewGroups skip their own drawing by default; clearing this flag lets the layout draw
        // itself.
        setWillNotDraw(false);
        // A clickable frame consumes touches, so taps on empty areas do not fall through to views
        // behind it.
        setClickable(true);
        mLogger = Logger.getLogger();

        showBufferProgressView(); // Buffer View
        addPropertiesViews();

        mVideoView = new EngagementVideoView();

        mSkip = new TextView(getContext());
        mSkipText = new TextView(getContext());
        mMuteView = new ImageView(getContext());
        ViewUtils.generateViewId(mMuteView);

        showProgressView(); // Progress view

        // Registers callbacks, picks the local or remote source and starts playback, then hides
        // the controls and shows the spinner until playback is seen to advance.
        loadVideoView();
        // Must follow the creation of mVideoView, because each VideoTracker is built around that
        // view.
        registerEvents();

        // The video view is added after the overlay views and so would cover them; the
        // bringToFront calls in setupMute, setTitle and at the end of init lift the overlays back
        // above it.
        addVideoViewProperties();

        setupMute();

        if (((VideoProperties) mFrameConfiguration.getProperties()).getVideo().isSkip()) {
            setupSkip();
        }

        // With no video block, duration and progress are shown and the title hidden; otherwise the
        // video's own flags decide, and a title is set only when it is non-empty.
        if(mFrameConfiguration.getProperties() != null) {
            VideoProperties properties = (VideoProperties) mFrameConfiguration.getProperties();

            if (properties.getVideo() != null) {

                Video mVideo = properties.getVideo();
                if (mVideo != null) {
                    setDurationEnabled(mVideo.isDuration());

                    if(!TextUtils.isEmpty(mVideo.getTitle())) {
                        setTitle(mVideo.getTitle());
                    }

                    setProgressEnabled(mVideo.isProgressBar());
                }
            } else {
                setDurationEnabled(true);
                setProgressEnabled(true);
                setTitleEnabled(false);
            }

        }

        // The opacity hex prefix is followed by six zeros, so the parsed string is black with the
        // configured alpha; the result must parse as a colour string or parseColor throws.
        mBackgroundOpacity = Color
                .parseColor(
                        DisplayUtils.getOpacityHexColor(mFrameConfiguration.getStyle().getOpacity())
                                + "000000");

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // isPropertiesEnabled is false at this point, so the controls stay hidden after setup.
        enableProperties(isPropertiesEnabled);

        mMuteView.bringToFront();
        mVideoProgress.bringToFront();
        mBufferProgress.bringToFront();
    }

    // Prefers a downloaded copy, found by the URL's file name under the unit's local path, and
    // streams from the URL otherwise; it runs from init and again from every getVideoView call.
    private void loadVideoView() {
        mVideoView.addPlayerCallback(this);

        String filename = FileUtils.getFileName(mUrl);
        String path = CampaignManager.getInstance().getUnitLocalPath(filename);
        if (FileUtils.isVideoDownloaded(mUrl)) { // Set video Uri
            mVideoView.setVideoPath(path);
        } else {
            mVideoView.setVideoPath(mUrl);
        }

        // A reset video always starts from 0; otherwise playback seeks to the saved position,
        // which is 0 on the first load and whatever onPause stored afterwards.
        if (mFrameConfiguration.getProperties() != null) {
            if (((VideoProperties) mFrameConfiguration.getProperties()).getVideo().isReset()) {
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
        mBufferProgress.setVisibility(VISIBLE);
    }

    // The mute toggle is a 45 dp square at the bottom left with 10 dp padding, and its selected
    // state is the mute state shown by the selector drawable.
    private void setupMute() {
        mMuteView.setImageResource(R.drawable.mute_selector);
        int padding = (int) DisplayUtils.pxFromDp(mContext, 10); // 10dp padding

        int size = (int) DisplayUtils.pxFromDp(getContext(), 45);

        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mMuteView.setPadding(padding, padding, padding, padding);
        mMuteView.setLayoutParams(layoutParams);
        mMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips selection first so that mute receives the new state; tracker requests for
                // mute and unmute come later through the onMute and onUnMute callbacks.
                mMuteView.setSelected(!mMuteView.isSelected());
                mVideoView.mute(mMuteView.isSelected());
            }
        });

        safeAddView(mMuteView);
        mMuteView.bringToFront();
    }

    // The countdown label reuses the skip button's layout params, so both sit at the same
    // bottom-right spot and playDuration shows only one of them at a time.
    private void setupSkip() {
        int padding = (int) DisplayUtils.pxFromDp(mContext, 10); // 10dp padding
        int cornerRadius = (int) DisplayUtils.pxFromDp(mContext, 2); // 2dp corner radius

        mSkip.setText("Skip");
        mSkip.setTextColor(Color.WHITE);
        mSkip.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);

        LayoutParams nLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        nLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

        nLayoutParams.setMargins(padding, padding, padding, padding);
        mSkip.setLayoutParams(nLayoutParams);

        GradientDrawable button = new GradientDrawable();
        button.setColor(Color.TRANSPARENT);
        button.setCornerRadius(cornerRadius);
        button.setStroke(3, Color.WHITE);

        // setBackground exists only from API 16; older versions use the deprecated setter with the
        // same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSkip.setBackground(button);
        } else {
            mSkip.setBackgroundDrawable(button);
        }
        mSkip.bringToFront();
        mSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.skip();
            }
        });

        safeAddView(mSkip);

        // The countdown label is attached only when a positive skip point is configured.
        if (((VideoProperties) mFrameConfiguration.getProperties()).getVideo().getProgress()>0) {
            mSkipText.setTextColor(Color.WHITE);
            mSkipText.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
            mSkipText.setLayoutParams(nLayoutParams);

            safeAddView(mSkipText);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);


        /*
         * The caches view is rendered on top of our frame in debug condition.
         */
        if(GreedyGameAgent.getInstance().isDebugCampaign){
            mPaint.setColor(mVideoView.isCached() ? Color.YELLOW : Color.RED);
            Path path = new Path();

            float rect = DisplayUtils.pxFromDp(getContext(), 20);

            path.moveTo(getX() + getWidth() - rect , getY() + getHeight());
            path.lineTo(getX() + getWidth(), getY() + getHeight());
            path.lineTo(getX() + getWidth(), getY() + getHeight() - rect);

            canvas.drawPath(path, mPaint);
        }
    }

    private void setDurationEnabled(boolean value) {
        mCurrentTime.setVisibility(value? VISIBLE:GONE);
    }

    private void setTitleEnabled(boolean value) {
        mTitle.setVisibility(value? VISIBLE:GONE);
    }

    private void setProgressEnabled(boolean value) {
        mVideoProgress.setVisibility(value? VISIBLE:GONE);
    }

    // Not a plain getter: each call reloads the source, seeks or resets, restarts playback and
    // hides the controls again.
    EngagementVideoView getVideoView(){
        loadVideoView();
        return mVideoView;
    }

    // All four parent-align rules plus MATCH_PARENT make the video fill the whole frame.
    private void addVideoViewProperties() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        mVideoView.setLayoutParams(layoutParams);
        safeAddView(mVideoView);
    }

    // The time circle is 30 dp at the top left with 10 dp margins; the title is placed to its
    // right, which needs the id given by generateViewId.
    private void addPropertiesViews() {
        int padding = (int) DisplayUtils.pxFromDp(mContext, 10); // 10dp padding
        int propertySize = (int) DisplayUtils.pxFromDp(getContext(), 30); // 30dp size for properties

        mCurrentTime = new TimeProgress(mContext);
        ViewUtils.generateViewId(mCurrentTime);

        LayoutParams currentTimeParams = new LayoutParams(propertySize, propertySize);
        currentTimeParams.setMargins(padding, padding, padding, padding);
        mCurrentTime.setLayoutParams(currentTimeParams);
        mTitle = new TextView(mContext);
        mTitle.setTextColor(Color.WHITE);
        LayoutParams title_params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_params.addRule(RelativeLayout.RIGHT_OF, mCurrentTime.getId());
        title_params.setMargins(padding, padding, padding, padding);

        mTitle.setLayoutParams(title_params);

        mCurrentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps only act once onCompleted has shown the replay state, which happens when
                // automatic replay is off.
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

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.bringToFront();
    }

    private void showProgressView() {
        mVideoProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // A red rectangle with zero corner radii, clipped from the left by the bar's level, so the
        // filled width grows with progress over the standard horizontal background.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null));
        shapeDrawable.getPaint().setColor(Color.parseColor("#CE1F30"));
        ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mVideoProgress.setProgressDrawable(clipDrawable);

        if (Build.VERSION.SDK_INT >= 16) {
            mVideoProgress.setBackground(ResourceUtils.getDrawable(mContext, android.R.drawable.progress_horizontal));
        } else {
            mVideoProgress.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, android.R.drawable.progress_horizontal));
        }

        // The bar is 3 dp tall and spans the full width along the bottom edge.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.pxFromDp(mContext, 3));
        params.addRule(ALIGN_PARENT_BOTTOM);
        mVideoProgress.setLayoutParams(params);
        safeAddView(mVideoProgress);
    }

    private void showBufferProgressView() {
        // An indeterminate large-style spinner squeezed to 20 dp and centred over the video.
        mBufferProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        mBufferProgress.setIndeterminate(true);
        LayoutParams params = new LayoutParams((int) DisplayUtils.pxFromDp(mContext, 20), (int) DisplayUtils.pxFromDp(mContext, 20));
        params.addRule(CENTER_IN_PARENT);
        mBufferProgress.setLayoutParams(params);

        safeAddView(mBufferProgress);
    }


    // Android throws when adding a view that still has a parent, so the view is detached from any
    // previous parent first.
    private void safeAddView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        addView(view);
    }

    // Sets the total duration only while it is not yet positive, so later calls cost nothing; for
    // example 30500 ms becomes 30 seconds and the circle animates to that angle over 100 ms.
    private void playCurrentTimeProgress() {

        boolean visibility = ((VideoProperties) mFrameConfiguration.getProperties()).getVideo().isDuration();

        if (mCurrentTime.getTotalDuration() <= 0) {
            int duration = mVideoView.getDuration();
            int totalDuration = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
            mCurrentTime.setTotalDuration(totalDuration);

            float progAngle = mCurrentTime.getAngleForDuration(totalDuration);

            final CircleAngleAnimation circleAngleAnimation = new CircleAngleAnimation(mCurrentTime, progAngle);
            circleAngleAnimation.setDuration(100);

            mCurrentTime.startAnimation(circleAngleAnimation);
            mCurrentTime.bringToFront();
            // enableProperties may have shown the time view, so it is hidden again when the
            // duration display is disabled.
            if (!visibility) mCurrentTime.setVisibility(GONE);
        }

    }

    // The progress bar and title follow the flag only when configured, while mute, time and both
    // skip views always follow it; playDuration later chooses between the skip button and its
    // countdown.
    private void enableProperties(boolean enable) {
        int visibility = enable ? View.VISIBLE : View.GONE;



        VideoProperties properties =(VideoProperties) mFrameConfiguration.getProperties();
        if(properties.getVideo().isProgressBar())
            mVideoProgress.setVisibility(visibility);
        mMuteView.setVisibility(visibility);

        if (!TextUtils.isEmpty(properties.getVideo().getTitle()))
            mTitle.setVisibility(visibility);

        mCurrentTime.setVisibility(visibility);
        mSkip.setVisibility(visibility);
        mSkipText.setVisibility(visibility);
    }

    @Override
    public void onPlay() {
        playCurrentTimeProgress();

    }

    // A video paused when fully played stores 0, so the next load starts from the beginning rather
    // than at its end.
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

        // The player reports resuming, so the buffering spinner is hidden and the time circle
        // initialised if needed.
        mBufferProgress.setVisibility(GONE);
        playCurrentTimeProgress();
    }

    @Override
    public void onCompleted() {
        // Reset time
        int duration = mVideoView.getDuration();
        long remainingDuration = TimeUnit.MILLISECONDS.toSeconds(duration);

        // Both terms are converted from the player's duration, so when it returns the same value
        // twice the remaining time is 0 and the circle animates to the angle for zero seconds.
        remainingDuration = Math.abs(remainingDuration - TimeUnit.MILLISECONDS.toSeconds(mVideoView.getDuration()));
        float progAngle = mCurrentTime.getAngleForDuration((int) remainingDuration);

        final CircleAngleAnimation circleAngleAnimation = new CircleAngleAnimation(mCurrentTime, progAngle);
        circleAngleAnimation.setDuration(100);

        mCurrentTime.startAnimation(circleAngleAnimation);
        // The key is present only when the configuration held a COMPLETE tracker, which
        // registerEvents records without creating a VideoTracker.
        if (mTrackEvents.containsKey(FrameConstants.TrackerType.COMPLETE.toString())){
            sendEvent(FrameConstants.TrackerType.COMPLETE);
        }
        mVideoProgress.setProgress(mVideoView.getDuration());

        mBufferProgress.setVisibility(GONE);

        // The full bar is set first, and the reset to 0 is posted so that it runs on a later turn
        // of the view's message queue.
        mVideoProgress.post(new Runnable() {
            @Override
            public void run() {
                mVideoProgress.setProgress(0);
            }
        });

        mSavedVideoPosition = 0;

        if (mFrameConfiguration.getProperties() != null) {
            VideoProperties properties = (VideoProperties) mFrameConfiguration.getProperties();

            if (properties.getVideo() != null) {
                // Auto-replay restarts playback at once; otherwise the time circle switches to its
                // replay state, which its click listener then acts on.
                if (properties.getVideo().isReplay()) {
                    mVideoView.replay();
                } else {

                    mCurrentTime.showReplay();
                }
            }

        }
    }

    @Override
    public void onError() {

        if (mTrackEvents.containsKey(FrameConstants.TrackerType.ERROR.toString())){
            sendEvent(FrameConstants.TrackerType.ERROR);
        }
    }

    // Submits one TrackerRequest per URL of the matching tracker, each tagged with the event value
    // and this frame's unit id.
    private void sendEvent(FrameConstants.TrackerType trackerType) {

        mLogger.i("[4.10.2] Sending " + trackerType
                + " event from tracker");
        List<String> urls = getUrlList(trackerType);
        for (int i = 0; i< urls.size(); i++){
            TrackerRequest trackerRequest = new TrackerRequest(trackerType.getValue());
            trackerRequest.setUrl(urls.get(i));
            trackerRequest.setUnitID(mUnitId);
            trackerRequest.submit();
        }
    }


    // Returns the URLs of the first tracker whose type matches, or an empty list so sendEvent
    // sends nothing; callers reach it only after registerEvents found a non-null tracker list.
    private List<String> getUrlList(FrameConstants.TrackerType trackerType) {
        List<Tracker> trackers = mFrameConfiguration.getTrackers();
        for (int i=0; i<trackers.size(); i++) {
            if (trackers.get(i).getType()== trackerType) {
                return trackers.get(i).getUrls();
            }
        }
        return new ArrayList<String>();
    }

    @Override
    public void onReplay() {
        mSavedVideoPosition = 0;
        mVideoProgress.setProgress(0);
        mBufferProgress.setVisibility(GONE);
    }

    // Decides between buffering and playing from positions in milliseconds: on the first call the
    // list holds a single value, so playback counts as stalled; later, repeated equal positions or
    // a position below the previous one show the spinner and dimmed background.
    @Override
    public void playPercent(int position) {

        int currentPosition = mVideoView.getCurrentPosition();

        // Check if packet is coming or not

        mSizeBoundArrayList.add(currentPosition); // Add to bounded size array list


        if (new HashSet<>(mSizeBoundArrayList).size() == 1 || currentPosition < previousFrameValue) {
            mVideoView.setBackgroundColor(mBackgroundOpacity);
            mBufferProgress.setVisibility(VISIBLE);
        } else {
            mBufferProgress.setVisibility(GONE);
            // Remove background
            if(currentPosition - previousFrameValue> 20) {
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
            }

            // The first advancing sample reveals the controls exactly once; later samples leave
            // them as enableProperties set them.
            if (!isPropertiesEnabled){
                isPropertiesEnabled = true;
                enableProperties(isPropertiesEnabled);
            }
            playCurrentTimeProgress();

            currentPosition = mVideoView.getCurrentPosition();
            // Remaining time is the gap between whole seconds played and the whole-second
            // duration, e.g. 12000 ms of 30000 ms gives |12 - 30| = 18 seconds.
            long remainingDuration = TimeUnit.MILLISECONDS.toSeconds(currentPosition);
            remainingDuration = Math.abs(remainingDuration - TimeUnit.MILLISECONDS.toSeconds(mVideoView.getDuration()));
            float progAngle = mCurrentTime.getAngleForDuration((int) remainingDuration);

            CircleAngleAnimation circleAngleAnimation = new CircleAngleAnimation(mCurrentTime, progAngle);
            circleAngleAnimation.setDuration(100);

            mCurrentTime.startAnimation(circleAngleAnimation);
            mCurrentTime.bringToFront();

            mMuteView.bringToFront();
        }


        // Stored on every call, stalled or not, so the next comparison uses the latest position.
        previousFrameValue = currentPosition;
    }

    // The bar's maximum is the duration in milliseconds and its progress is animated to the
    // current position over 50 ms with a decelerating curve.
    @Override
    public void playDuration(int position) {
        if (mVideoProgress != null) {
            mVideoProgress.setMax(mVideoView.getDuration());

            ObjectAnimator animation = ObjectAnimator.ofInt(mVideoProgress, "progress", mVideoView.getCurrentPosition());
            animation.setDuration(50);
            animation.setInterpolator(new DecelerateInterpolator(1));
            animation.start();
        }

        int skip;

        // The skip point is computed in whole seconds and compared with position in the same unit,
        // and only after the controls are shown.
        if (isPropertiesEnabled){
            VideoProperties properties = (VideoProperties) mFrameConfiguration.getProperties();
            if (properties.getVideo().isSkip()) {
                Video video = properties.getVideo();
                if (video.isProgressPercentage()) {
                    // In percentage mode the skip point is getProgress() percent of the
                    // whole-second duration. For example, a 30 s video with progress 50 gives a
                    // skip value of 15.
                    int duration = mVideoView.getDuration()/1000;
                    skip = duration * video.getProgress() / 100;
                } else {
                    skip = video.getProgress();
                }
                // With a skip point of 15 and position 10 the label reads "Skip in 5"; from
                // position 15 on the button replaces the label.
                if (skip>position){
                    mSkip.setVisibility(GONE);
                    mSkipText.setVisibility(VISIBLE);
                    mSkipText.setText("Skip in "+ (skip-position));
                } else {
                    mSkip.setVisibility(VISIBLE);
                    mSkipText.setVisibility(GONE);
                }
            }

        }
    }

    // Skip, mute, unmute and error callbacks fire requests only when a tracker of that type was
    // configured, as recorded in mTrackEvents.
    @Override
    public void onSkip() {
        if (mTrackEvents.containsKey(FrameConstants.TrackerType.SKIP.toString())){
            sendEvent(FrameConstants.TrackerType.SKIP);
        }
    }

    @Override
    public void onSeek() {
        //Nothing to do here...
    }

    @Override
    public void onMute() {
        if (mTrackEvents.containsKey(FrameConstants.TrackerType.MUTE.toString())){
            sendEvent(FrameConstants.TrackerType.MUTE);
        }
    }

    @Override
    public void onUnMute() {
        if (mTrackEvents.containsKey(FrameConstants.TrackerType.UNMUTE.toString())){
            sendEvent(FrameConstants.TrackerType.UNMUTE);
        }
    }

    // COMPLETE trackers are only recorded; other types get their offset from FrameConstants,
    // except PROGRESS which uses the tracker's own offset. A VideoTracker is started and kept only
    // when that offset is not DEFAULT_VALUE, while the type key is recorded for every tracker
    // either way.
    private void registerEvents() {
        List<Tracker> trackers = mFrameConfiguration.getTrackers();
        if (trackers != null) {
            for (Tracker tracker : trackers) {

                int offsetValue; // Offset Value
                if (tracker.getType() != FrameConstants.TrackerType.PROGRESS) {
                    if (tracker.getType() == FrameConstants.TrackerType.COMPLETE) {
                        mTrackEvents.put(tracker.getType().toString(), true);
                        continue;
                    }
                    offsetValue = FrameConstants.getPercentageValue(tracker.getType().toString());
                } else {
                    offsetValue = tracker.getOffset();
                }

                // Register a tracker if it needs to run ONLY if offset is not -1

                if (offsetValue != FrameConstants.DEFAULT_VALUE) {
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
