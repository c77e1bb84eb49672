/*
 * A full-size FrameLayout that hosts an EngageWebView obtained from WebWindowManager, with a
 * centred spinner on top of it. Once the view's state is LOADED, the frame shows the view, hides
 * the spinner and calls the page's gg_open hook. This happens at once in init if the view was
 * already loaded, or later through the page-load listener. removeWebView detaches the view and
 * clears its interface listener so that the shared view can be placed in another frame.
 */
package com.greedygame.android.engagement_window.web;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.utilities.DisplayUtils;

@SuppressLint("ViewConstructor")
class WebFrame extends FrameLayout {
    private EngageWebView mEngageWebView;
    private ProgressBar mLoadingProgress;
    private Logger mLogger = Logger.getLogger();

    WebFrame(FrameConfiguration frameConfiguration, String unitId) {
        // The frame is built on the application context from GreedyGameAgent rather than on an
        // activity context.
        super(GreedyGameAgent.getAppContext());
        mEngageWebView = WebWindowManager.getInstance().getEngagementWebview(frameConfiguration, unitId);

        // The web view may be reused from an earlier frame, so its clicked flag is cleared for
        // this showing.
        mEngageWebView.setAlreadyClicked(false);
        // The listener acts only when the view reports LOADED; if it does not, the spinner stays
        // visible and gg_open is not called.
        OnPageLoadListener listener = new OnPageLoadListener() {
            @Override
            public void onPageLoad() {
                if (mEngageWebView != null && mEngageWebView.getState() == EngageWebView.STATE.LOADED) {
                    mEngageWebView.setVisibility(VISIBLE);
                    mLoadingProgress.setVisibility(GONE);
                    mEngageWebView.loadUrl("javascript:gg_open()");
                    mLogger.i("[0.0.7] Engagement Window gg_open JS hook called. LoaderView has " +
                            "been hidden");
                    mEngageWebView.setState(EngageWebView.STATE.LOADED);
                }
            }
        };
        mEngageWebView.setPageLoadListener(listener);

        mLogger.i("[0.0.3] Engagement Window reported ad open to server");
        init();
    }

    void removeWebView() {
        removeView(mEngageWebView);
        setWebInterfaceListener(null);
    }

    EngageWebView getEngageWebView() {
        return mEngageWebView;
    }

    /**
     * The web view is added before the progress bar, and FrameLayout draws later children on top,
     * so the spinner covers the view until loading ends.
     */
    private void init() {
        setupWebView();
        setUpProgress();
        if (mEngageWebView.getState() == EngageWebView.STATE.LOADED) {
            mEngageWebView.setVisibility(VISIBLE);
            mLoadingProgress.setVisibility(GONE);
            mEngageWebView.loadUrl("javascript:gg_open()");
            mLogger.i("[0.0.2] Engagement Window gg_open JS hook called");
        }
    }

    void setWebInterfaceListener(WebInterfaceListener listener) {
        mEngageWebView.setWebInterfaceListener(listener);
    }

    private void setupWebView() {
        FrameLayout.LayoutParams engageViewParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        mEngageWebView.setLayoutParams(engageViewParams);
        safeViewAdd(mEngageWebView);
    }

    /**
     * A View can have only one parent, and adding one that already has a parent throws
     * IllegalStateException. The shared EngageWebView is therefore detached from any earlier frame
     * first.
     */
    private void safeViewAdd(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        addView(view);
    }

    private void setUpProgress() {
        mLoadingProgress = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleLarge);

        mLoadingProgress.setIndeterminate(true);

        // The spinner is a 20dp square, converted to pixels for the current screen and centred by
        // gravity.
        FrameLayout.LayoutParams progressParams =
                new FrameLayout.LayoutParams((int) DisplayUtils.pxFromDp(getContext(), 20.0F),
                        (int) DisplayUtils.pxFromDp(getContext(), 20.0F));
        progressParams.gravity = Gravity.CENTER;
        addView(mLoadingProgress, progressParams);
    }
}
