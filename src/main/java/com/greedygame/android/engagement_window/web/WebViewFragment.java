/*
 * Shows a full-screen WebFrame built from the fragment's arguments and turns the page's callbacks
 * into actions on the host GGAdHeadActivity: move to the next frame configuration or finish, go
 * back, close, or pass an action string on for the unit. getDerivedClassViews sets mUnitID,
 * mFrameConfiguration and mWebFrame, so it must run before the listener fires or onDestroy runs.
 * The listener casts getActivity() to GGAdHeadActivity, so the fragment only works when that
 * activity hosts it.
 */
package com.greedygame.android.engagement_window.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.greedygame.android.adhead.ConfigurationHelper;
import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.agent.ActionPerformedListenerManager;
import com.greedygame.android.engagement_window.BaseFragment;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.Next;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.ViewUtils;

public class WebViewFragment extends BaseFragment {

    private Logger mLogger = Logger.getLogger();
    private FrameConfiguration mFrameConfiguration;
    private String mUnitID;
    private WebFrame mWebFrame;
    private WebInterfaceListener mWebInterfaceListener = new WebInterfaceListener() {

        @Override
        public void nextFrame() {
            Next next = mFrameConfiguration.getNext();
            // A missing next entry or an empty next id ends the activity rather than loading
            // another frame.
            if (next != null && !TextUtils.isEmpty(next.getId())) {
                // The next frame is looked up by unit id and next id, and the activity swaps to
                // it.
                FrameConfiguration nextConfiguration = ConfigurationHelper.getNextConfiguration(mUnitID, next.getId());
                ((GGAdHeadActivity) getActivity()).changeFrame(nextConfiguration);
            } else {
                mLogger.i("[4.13.1] No next frame, So closing");
                ((GGAdHeadActivity) getActivity()).finishActivity();
            }
        }

        @Override
        public void previousFrame() {
            ((GGAdHeadActivity) getActivity()).gotoPrevious();
        }

        @Override
        public void onCloseCalled() {
            getActivity().finish();
        }

        @Override
        public void onActionPerformed(String action) {
            ActionPerformedListenerManager.process(mUnitID, action);
        }

    };

    @Override
    public View getDerivedClassViews() {
        // The arguments must hold "unitId" and a serializable FrameConfiguration under "frames";
        // without arguments, getArguments returns null and this line fails.
        Bundle arguments = getArguments();
        mUnitID = arguments.getString("unitId");
        mFrameConfiguration = (FrameConfiguration) arguments.getSerializable("frames");
        mWebFrame = new WebFrame(mFrameConfiguration, mUnitID);
        mWebFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebFrame.setWebInterfaceListener(mWebInterfaceListener);
        // Gives the frame a view id before it is returned, which the log line then prints.
        ViewUtils.generateViewId(mWebFrame);
        mLogger.i("[4.13.0] Generated view id " + mWebFrame.getId());
        return mWebFrame;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the page's gg_close script while the web view is still attached, and only then
        // removes it; this relies on getDerivedClassViews having set mWebFrame.
        mWebFrame.getEngageWebView().loadUrl("javascript:gg_close()");
        mWebFrame.removeWebView();
    }

}
