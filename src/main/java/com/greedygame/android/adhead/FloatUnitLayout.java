/*
 * Loads a float ad's banner into this frame as a GIF view and opens its engagement content when it
 * is tapped. A fetch looks up the unit's banner content, hides the layout, and rebuilds the banner
 * view through updateBanner. updateBanner sizes and places the layout, then shows it only if the
 * content belongs to the requested unit. A tap either redirects an external web frame or starts
 * GGAdHeadActivity with the content's extras. The fields mUnitId, mBannerContent and
 * mFrameConfiguration are shared by the fetch, click and showEngagementWindow paths, so whichever
 * of these ran last decides what a tap opens.
 */
package com.greedygame.android.adhead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.greedygame.android.R;
import com.greedygame.android.agent.ActionPerformedListenerManager;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.agent.IActionListener;
import com.greedygame.android.constants.FrameConstants.FrameType;
import com.greedygame.android.constants.RequestConstants.EventType;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.VideoFrameConfiguration;
import com.greedygame.android.engagement_window.video.VideoWindowManager;
import com.greedygame.android.engagement_window.web.WebWindowManager;
import com.greedygame.android.exceptions.AgentInitNotCalledException;
import com.greedygame.android.helper.RedirectionUrlHelper;
import com.greedygame.android.helper.ReportEventHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Custom layout that hosts the float unit.
 * This layout doesn't itself have a dimension and only works as a frame layout to host the views
 * View eg: banner image thats been fetched.
 *
 * Actions:
 *
 * <ul>
 *    <li> Add/Remove banner image </li>
 *    <li> Handle touch on banner image </li>
 * </ul>
 *
 * @see {@link IFloatUnit}
 */
@SuppressLint("ViewConstructor")
public class FloatUnitLayout extends FrameLayout implements IFloatUnit {

    /** Scales the layout down while pressed and back up on release.*/
    private final OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each press runs the scale-down animation once and each release runs the scale-up
            // once; the isPressed flag stops repeat DOWN or UP events from restarting them. Cancel
            // events fall through with no case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isPressed) {
                        Animation scaleDown = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down);
                        scaleDown.setFillAfter(true);
                        startAnimation(scaleDown);
                        isPressed = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPressed) {
                        clearAnimation();
                        Animation scaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
                        scaleUp.setFillAfter(true);
                        startAnimation(scaleUp);
                        isPressed = false;
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the banner's click listener still
            // fires after the animation starts.
            return false;
        }
    };

    /**
     * isOverride keeps the layout params the caller set; isPressed tracks whether the scale-down
     * is currently showing.
     */
    private boolean isOverride, isPressed;
    private BannerContent mBannerContent;
    private FrameConfiguration mFrameConfiguration;

    /**
     * Requested position for the banner content; values of zero or less on both axes keep the
     * content's own position.
     */
    private int diX, diY;
    private String mUnitId;
    private GifImageView mBannerView;
    /**
     * A single params object, changed in place and applied again on each updateBanner.
     */
    private final FrameLayout.LayoutParams mParams;
    private final Logger mLogger;

    private OnClickListener onBannerClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap does nothing until updateBanner has set a frame configuration and banner
            // content is loaded.
            if(mFrameConfiguration == null){
                mLogger.i("[0.2.14] No frame configuration available returning");
            }else if(mBannerContent == null){
                mLogger.i("[0.2.14] No Banner content available returning");
            }
            else {
                if (mFrameConfiguration.getType() == FrameType.WEB) {

                    // An external web frame skips the activity: it reports an ad click and opens
                    // the frame's URL directly.
                    if (mBannerContent.isExternal()) {

                        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, mUnitId);
                        String url = mFrameConfiguration.getUrl();
                        mLogger.d("[0.2.8] Float Ad ggadclick external redirect " + url);
                        RedirectionUrlHelper.redirect(url);

                        return;
                    }
                }
                // Video frames, internal web frames and other types all open GGAdHeadActivity.
                startAdHeadActivity();
            }
        }
    };

    public FloatUnitLayout(Context context) {
        super(context);
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLogger = Logger.getLogger();
    }



    private void updateBanner() {

        // Hidden while the banner is rebuilt; made visible again only at the end, if the unit ids
        // match.
        setVisibility(View.GONE);
        WeakReference<Context> contextWeakReference = new WeakReference<>(getContext().getApplicationContext());

        if(mBannerView == null) {
            // The banner view is created from the application context, not the layout's own
            // context.
            mBannerView = new GifImageView(contextWeakReference.get());
            addView(mBannerView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mBannerView.setOnTouchListener(mOnTouchListener);
        }

        // The GIF is loaded from the content's local file, which fetchFloatUnit has already
        // checked is not null or empty.
        mBannerView.setFromFile(mBannerContent.getLocalPath());

        mBannerView.setOnClickListener(onBannerClick);
        // Frames are cached before the entry frame is read, and the entry frame is the first one a
        // tap opens.
        mBannerContent.cacheAllFrames();

        mFrameConfiguration = mBannerContent.getEntryFrameConfiguration();

        if (mFrameConfiguration == null) {
            mLogger.e("[0.2.1] Float ad with unit : " + mUnitId + " frameconfiguration is null ");
        }else {
            if (mFrameConfiguration.getType() == FrameType.VIDEO) {
                // A VIDEO type is assumed to come as a VideoFrameConfiguration; the video frame
                // for the unit is obtained here, ahead of any tap.
                VideoFrameConfiguration videoFrameConfiguration = (VideoFrameConfiguration) mFrameConfiguration;
                VideoWindowManager.getInstance().getVideoFrameInstance(videoFrameConfiguration , mUnitId);
            }else if (mFrameConfiguration.getType() == FrameType.WEB) {
                // Only internal web frames get an engagement web view prepared; external ones are
                // opened by redirect on tap.
                if(!mBannerContent.isExternal()) {
                    mLogger.d("[0.2.1] Float ad with unit : " + mUnitId + " does not have external banner. Customizing engagement window");
                    WebWindowManager.getInstance().getEngagementWebview(mFrameConfiguration, mUnitId);
                }
            }
        }

        // The public overloads pass -1, -1, so this branch runs only if a caller gives a positive
        // coordinate.
        if (diX > 0 || diY > 0)
            mBannerContent.setPosition(diX,diY);

        // Without override the layout takes the content's size and sits at its offset from the
        // top-start corner: width 200, height 100, x 30, y 50 gives a 200 by 100 view at left
        // margin 30 and top margin 50.
        if (!isOverride) {
            mParams.width = mBannerContent.getWidth();
            mParams.height = mBannerContent.getHeight();
            mParams.gravity = Gravity.TOP | Gravity.START;
            mParams.leftMargin = mBannerContent.getX();
            mParams.topMargin = mBannerContent.getY();
            setLayoutParams(mParams);
        }
        mLogger.d("[0.2.2] Layout with the frame configuration for float unit " + mUnitId);

        // Shown only when the content's own unit id equals the requested one, so content stored
        // under a different id stays hidden.
        if (mBannerContent.getUnitId().equals(mUnitId))
            setVisibility(View.VISIBLE);
    }

    @Override
    public void fetchFloatUnit(String unitIdParam) throws AgentInitNotCalledException {
        fetchFloatUnit(unitIdParam, false);
    }

    @Override
    public void fetchFloatUnit(String unitIdParam, boolean isOverride) throws AgentInitNotCalledException {
        // Stored before the fetch because updateBanner reads it when laying out.
        this.isOverride = isOverride;
        fetchFloatUnit(unitIdParam, -1, -1);
    }

    public void setActionListener(IActionListener listener) {
        // Registers under whatever mUnitId holds at the moment: null before the first fetch and
        // after removeCurrentFloatUnit, so call this after a fetch.
        ActionPerformedListenerManager.addActionPerformedListener(mUnitId, listener);
    }

    private void fetchFloatUnit(String unitId, int diX, int diY) throws AgentInitNotCalledException {

        mLogger.i("[1.3.3] Float Ad called with unit : " + unitId);
        // The unit id is recorded before the init check, so it stays set even when the exception
        // is thrown.
        this.mUnitId = unitId;

        if (GreedyGameAgent.getAppContext() == null)
            throw new AgentInitNotCalledException();

        mBannerContent = BannerContentManager.getBannerContent(mUnitId);
        // With no content for the unit, any current banner view is removed and cleared, and the
        // layout keeps its current visibility.
        if(mBannerContent == null ) {
            if (mBannerView != null) {
                removeView(mBannerView);
                mBannerView.clear();
                mBannerView = null;
            }
            mLogger.i("[1.3.3] Float Ad with unit : " + unitId + " no bannercontent found, not able to display ");
        }
       else {
            setVisibility(View.GONE);

            mUnitId = unitId;
            this.diX = diX;
            this.diY = diY;

            mLogger.d("[0.2.3] Float Ad called with unit : " + mUnitId + " to be placed at diX : " + diX + ", diY : " + diY);

            // The old banner view is dropped so that updateBanner builds a new one for the new
            // content.
            if (this.mBannerView != null) {
                removeView(this.mBannerView);
                this.mBannerView = null;
            }
            // Only content with a local file path is shown; content whose path is empty is logged
            // and the layout stays hidden.
            if (mBannerContent != null && !StringUtils.isNullOrEmpty(mBannerContent.getLocalPath())) {
                mLogger.d("[0.2.5] Float Ad has new unit id : " + unitId + " with ("
                        + diX + "," + diY + "),  earlier unit was : " + mBannerContent.getUnitId());
                updateBanner();
            }else if(mBannerContent != null && StringUtils.isNullOrEmpty(mBannerContent.getLocalPath())){
                mLogger.i("[0.2.6] Float Ad unit : " + unitId + " has not been found");

            }
        }
    }

    @Override
    public void removeCurrentFloatUnit( ){

        mLogger.i("[0.2.7] Remove ad call for unit : "+mUnitId);

        // Hides the layout, releases the banner view and forgets the unit id, so a later tap or
        // setActionListener has no unit.
        setVisibility(View.GONE);
        if (mBannerView != null){
            removeView(mBannerView);
            mBannerView.clear();
            mBannerView = null;
        }

        mUnitId = null;
    }

    private void startAdHeadActivity() {

        if(mBannerContent == null){
            mLogger.i("[0.2.13] Banner content is null, not starting the activity");
        }else {
            // GGAdHeadActivity reads "frames" and "unitId", and the whole extras bundle goes to
            // its fragment.
            Intent mAdHead = new Intent(getContext(), GGAdHeadActivity.class);
            mAdHead.putExtra("localpath", mBannerContent.getLocalPath());
            mAdHead.putExtra("frames", mFrameConfiguration);
            mAdHead.putExtra("unitId", mBannerContent.getUnitId());
            mAdHead.putExtra("mActivityName", GreedyGameAgent.getInstance().getActivityName());
            getContext().startActivity(mAdHead);
        }

    }

    /**
     * Opens the unit's engagement content without showing or tapping the banner, using the
     * content's entry frame.
     */
    public void showEngagementWindow(String unitId) {

        mLogger.d("[0.2.9] Show Engagement Window Called for "+unitId);

        this.mUnitId = unitId;
        this.mBannerContent = BannerContentManager.getBannerContent(mUnitId);

        // Missing content only logs, and content with an empty local path is ignored; in both
        // cases nothing opens.
        if(mBannerContent == null){
            mLogger.d("[0.2.10] float unit "+unitId + "not available");
        }
        else if (!StringUtils.isNullOrEmpty(mBannerContent.getLocalPath()) ) {

        mBannerContent.cacheAllFrames();
        mFrameConfiguration = mBannerContent.getEntryFrameConfiguration();
        if (mFrameConfiguration == null) {
            mLogger.e("[0.2.10] Float ad with unit : " + mUnitId + " frameconfiguration is null ");
            return;
        }

        // The entry frame configuration is non-null past this point.
        mLogger.i("Entry frame configuration "+mFrameConfiguration.getType().toString());

            // Video opens the activity straight away; an external web frame reports a click and
            // redirects; an internal web frame prepares its web view and then opens the activity.
            // Other types do nothing here.
            if (mFrameConfiguration.getType() == FrameType.VIDEO) {
                startAdHeadActivity();
            } else if (mFrameConfiguration.getType() == FrameType.WEB) {
                if(mBannerContent.isExternal()) {
                    ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLICK, mUnitId);
                    mLogger.d("[0.2.11] Float Ad ggadclick external redirect");
                    RedirectionUrlHelper.redirect(mFrameConfiguration.getUrl());
                }else {
                    mLogger.d("[0.2.12] Float ad with unit : " + mUnitId + " does not have external banner. Customizing engagement window");
                    WebWindowManager.getInstance().getEngagementWebview(mFrameConfiguration, mUnitId);
                    startAdHeadActivity();
                    mLogger.d("[0.2.13] float unit "+unitId + "directly opening engagement window");
                }
            }
        }
    }
}
