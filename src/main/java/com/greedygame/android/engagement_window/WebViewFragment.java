/*
 * Builds the fragment's view as a full-screen WebFrame from its "unitId" and "frames" arguments.
 * It turns the web content's callbacks into actions on the hosting GGAdHeadActivity: moving to the
 * configured next frame or finishing when there is none, going back, closing, and passing actions
 * to ActionPerformedListenerManager. On destroy it runs the page's gg_close hook and then detaches
 * the web view from the frame.
 */
package com.greedygame.android.engagement_window;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.greedygame.android.adhead.ConfigurationHelper;
import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.agent.ActionPerformedListenerManager;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.model.FrameConfiguration;
import com.greedygame.android.model.Next;
import com.greedygame.android.utilities.ViewUtils;

public class WebViewFragment extends BaseFragment {
    private WebFrame mWebFrame;
    private Logger mLogger = Logger.getLogger();
    private String mUnitID;
    private FrameConfiguration mFrameConfiguration;

    @Override
    public View getDerivedClassViews() {
        // Arguments must be set with a "unitId" string and a serializable FrameConfiguration under
        // "frames", because both are read without null checks.
        Bundle bundle = getArguments();

        mUnitID = bundle.getString("unitId");
        mFrameConfiguration = (FrameConfiguration) bundle.getSerializable("frames");

        mWebFrame = new WebFrame(mFrameConfiguration, mUnitID);
        mWebFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebFrame.setWebInterfaceListener(mWebInterfaceListener);
        ViewUtils.generateViewId(mWebFrame);
        mLogger.i("[4.13.0] Generated view id " + mWebFrame.getId());
        return mWebFrame;
    }

    /**
     * A field initialiser creates this listener at construction, so it is already set when
     * getDerivedClassViews hands it to the frame.
     */
    private WebInterfaceListener mWebInterfaceListener = new WebInterfaceListener() {

        @Override
        public void nextFrame() {
            Next next = mFrameConfiguration.getNext();
            // A missing next entry or an empty next id both mean this is the last frame, so the
            // activity is finished instead of changing frame.
            if (next == null || TextUtils.isEmpty(next.getId())) {
                mLogger.i("[4.13.1] No next frame, So closing");
                ((GGAdHeadActivity) getActivity()).finishActivity();
                return;
            }
            // The next frame's configuration is looked up by the unit id and the id named in the
            // current frame's next entry.
            FrameConfiguration frameConfig = ConfigurationHelper.getNextConfiguration(mUnitID,
                    next.getId());
            ((GGAdHeadActivity) getActivity()).changeFrame(frameConfig);
        }

        @Override
        public void previousFrame() {
            ((GGAdHeadActivity) getActivity()).gotoPrevious();
        }

        @Override
        public void onCloseCalled() {
            // Closing finishes the activity directly, while running out of frames goes through
            // GGAdHeadActivity.finishActivity.
            getActivity().finish();
        }

        @Override
        public void onActionPerformed(String url) {
            ActionPerformedListenerManager.process(mUnitID, url);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gg_close runs before the web view is removed, so the page still gets its hook. mWebFrame
        // must already have been built by getDerivedClassViews.
        mWebFrame.getEngageWebView().loadUrl("javascript:gg_close()");
        mWebFrame.removeWebView();
    }
}
