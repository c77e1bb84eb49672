/*
 * Shows a float ad's engagement content full screen over the current app, one frame at a time.
 * onCreate reads "frames" and "unitId" from the launching intent, applies the frame's background
 * opacity, full-screen window and orientation, and adds a video or web fragment to the container.
 * changeFrame later swaps in the next frame on the UI thread, either stacking it for gotoPrevious
 * or replacing the current one. Open and close events are reported from onCreate and onDestroy,
 * and the static size fields record the container size each time window focus changes.
 */
package com.greedygame.android.adhead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.greedygame.android.R;
import com.greedygame.android.constants.FrameConstants.FrameType;
import com.greedygame.android.constants.FrameConstants.Orientation;
import com.greedygame.android.constants.RequestConstants.EventType;
import com.greedygame.android.engagement_window.EngagementFrame;
import com.greedygame.android.engagement_window.model.ErrorFrameConfiguration;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.Style;
import com.greedygame.android.engagement_window.video.VideoFragment;
import com.greedygame.android.engagement_window.web.WebViewFragment;
import com.greedygame.android.helper.RedirectionUrlHelper;
import com.greedygame.android.helper.ReportEventHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.DisplayUtils;

/**
 * This activity becomes the custom content Activity. Since our content is never going to be equal
 * to the app size and is mostly a floating size, we need to make the activity as transparent.
 * <p>
 * This activity gets on top of the current task and shows the content and then goes inside the
 * stack for the current task owner.
 */
@SuppressLint("NewApi")
public class GGAdHeadActivity extends Activity {
    /**
     * Static, so the last measured container size can be read from anywhere after the activity has
     * gained or lost focus.
     */
    private static int width;
    private static int height;

    static {
        // -1 means the container has not been measured yet.
        width = height = -1;
    }

    private Logger mLogger;
    private FrameConfiguration mFrameConfiguration;
    private EngagementFrame mEngagementFrame;
    private String mUnitID;
    private Fragment mFragment;
    private Bundle mBundle;

    /**
     * Method overriding to initialize engagement_frame and bundle and to make the particular
     * engagement visible.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.float_main);
        // A touch outside the window's bounds finishes the activity.
        setFinishOnTouchOutside(true);

        overridePendingTransition(R.anim.fade_in, 0);

        mEngagementFrame = (EngagementFrame) findViewById(R.id.engagement_frame);
        mLogger = Logger.getLogger();

        mBundle = getIntent().getExtras();

        if (mBundle != null) {
            // The keys match the extras FloatUnitLayout puts on the intent.
            mFrameConfiguration = (FrameConfiguration) mBundle.getSerializable("frames");
            mUnitID = mBundle.getString("unitId");
            changeOpacity();
            setFullScreen();
            changeOrientation();
            mEngagementFrame.setFrameConfiguration(mFrameConfiguration);
        }

        // The open event is reported once for each creation, paired with the close event in
        // onDestroy.
        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADOPEN, mUnitID);

        if (mFrameConfiguration.getType() == FrameType.VIDEO) {
            mLogger.i("[0.0.1] Creating VideoFragment for unit ID " + mUnitID);
            mFragment = new VideoFragment();
        } else if (mFrameConfiguration.getType() == FrameType.WEB) {
            mLogger.i("[0.0.1] Creating WebViewFragment for unit ID " + mUnitID);
            mFragment = new WebViewFragment();
        } else {
            mLogger.i("[0.0.1] Other types for unit ID " + mUnitID);
            // Types other than video and web fall back to the web fragment.
            mFragment = new WebViewFragment();
        }

        // The fragment gets the whole extras bundle, including "frames" and "localpath".
        mFragment.setArguments(mBundle);
        setCloseEnabledOrNot();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.animator.fade_in, 0);

        fragmentTransaction.add(R.id.container, mFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setCloseEnabledOrNot() {
        // When outside close is on, a click on the engagement frame finishes the activity.
        // Otherwise the listener is set to null, which also clears one left by an earlier frame
        // when changeFrame calls this again.
        if (mFrameConfiguration.getStyle().isOutsideClose()) {
            mEngagementFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogger.i("[0.0.2] Finishing activity by close button");
                    finishActivity();
                }
            });
        } else {
            mEngagementFrame.setOnClickListener(null);
        }
    }

    /**
     * Getter method for the height.
     *
     * @return last measured height of the engagement container, or -1 if not yet measured
     */
    public static int getHeight() {
        return height;
    }

    /**
     * Getter method for the width.
     *
     * @return last measured width of the engagement container, or -1 if not yet measured
     */
    public static int getWidth() {
        return width;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Updated on both gaining and losing focus, so the values follow the latest layout.
        height = mEngagementFrame.getContainer().getHeight();
        width = mEngagementFrame.getContainer().getWidth();
    }

    private void changeOpacity() {
        final Style style = mFrameConfiguration.getStyle();
        try {
            // Appends "000000" as the colour digits to the opacity prefix; any exception from
            // Color.parseColor is logged and the background stays as it was.
            mEngagementFrame.setBackgroundColor(Color.parseColor(DisplayUtils.getOpacityHexColor(style.getOpacity()) + "000000"));
        } catch (Exception e) {
            mLogger.e("[0.0.3]Not able to convert opacity", e);
        }
    }

    private void setFullScreen() {
        final Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A dim amount of zero with the dim flag set leaves nothing dimmed behind, so the
            // visible backdrop is the colour from changeOpacity.
            window.setDimAmount(0.0f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mLogger.d("[0.0.4] getWindow method returned null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportEventHelper.getInstance().reportFloatAdEvents(EventType.GG_ADCLOSE, mUnitID);
    }


    /**
     * Method to change the frame on the content activity according to the frame configuration
     * loaded
     *
     * @param frameConfiguration FrameConfiguration
     */
    public void changeFrame(final FrameConfiguration frameConfiguration) {
        // A null frame means there is no next frame, so the activity closes.
        if (frameConfiguration == null) {
            finishActivity();
            return;
        }

        // The outgoing frame's clear-history flag decides below whether the new fragment is
        // stacked or replaces the old one.
        final FrameConfiguration oldConfig = mFrameConfiguration;
        mFrameConfiguration = frameConfiguration;
        mLogger.i("[0.0.5] Frame change configuration for unit id " + mUnitID + " with " + mFrameConfiguration.getId());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared bundle is updated first, so the new fragment reads the new frame
                // under "frames".
                mBundle.putSerializable("frames", mFrameConfiguration);
                setCloseEnabledOrNot();

                if (mFrameConfiguration.getType() == FrameType.VIDEO) {
                    mFragment = new VideoFragment();
                    mFragment.setArguments(mBundle);
                } else if (mFrameConfiguration.getType() == FrameType.WEB) {
                    final String url = mFrameConfiguration.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        String external = uri.getQueryParameter("external");
                        if ((external != null && external.equals("1")) || (!url.startsWith("http") && !url.startsWith("https"))) {
                            RedirectionUrlHelper.redirect(url);
                            finishActivity();
                            return;
                        } else {
                            mFragment = new WebViewFragment();
                            mFragment.setArguments(mBundle);
                        }
                    } else {
                        mFragment = new WebViewFragment();
                        mFragment.setArguments(mBundle);
                    }
                } else {
                    mFragment = new WebViewFragment();
                    mFragment.setArguments(mBundle);
                }

                FragmentManager fragMan = getFragmentManager();
                FragmentTransaction fragTransaction = fragMan.beginTransaction();

                fragTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

                // If the old frame keeps history, the new fragment is added on top and pushed onto
                // the back stack under its type name, so gotoPrevious can return to it; error
                // frames are not pushed. Otherwise it replaces the container's content with no
                // back-stack entry.
                if (!oldConfig.isClearHistory()) {
                    fragTransaction.add(R.id.container, mFragment);
                    if (!(mFrameConfiguration instanceof ErrorFrameConfiguration))
                        fragTransaction.addToBackStack(mFrameConfiguration.getType().toString());
                } else {
                    fragTransaction.replace(R.id.container, mFragment);
                }

                fragTransaction.commit();

                // Opacity, orientation and the engagement frame's configuration are reapplied for
                // the new frame once the fragment is committed.
                changeOpacity();
                changeOrientation();
                mEngagementFrame.setFrameConfiguration(mFrameConfiguration);
                mLogger.i("[0.0.5] changing the fragment");
            }
        });
    }

    /**
     * Method override to hide the system bars on the screen.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Immersive flags are set again on every resume, since the system can clear them while the
        // activity is paused.
        mEngagementFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void changeOrientation() {
        // Orientation is applied only when the frame has properties; other orientation values
        // leave the current request unchanged.
        if (mFrameConfiguration.getProperties() != null) {
            Style style = mFrameConfiguration.getStyle();
            if (style.getOrientation() == Orientation.PORT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (style.getOrientation() == Orientation.LAND) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * Pops the previous frame from the back stack, or finishes the activity when there is none.
     */
    public void gotoPrevious() {
        FragmentManager fragmentManager = getFragmentManager();

        // Back-stack entries exist only for frames that changeFrame added without clearing
        // history.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole activity at once; stepping back through frames goes through
        // gotoPrevious.
        finishActivity();
    }

    /**
     * Finishes the activity with a fade-out transition.
     */
    public void finishActivity() {
        finish();
        // Called after finish so that the exit uses the fade-out animation.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
