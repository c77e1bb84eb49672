/*
 * Adds one hidden, indeterminate large spinner to the activity's content frame when constructed;
 * show and hide then toggle its visibility. When construction found no Activity or no content
 * view, both calls do nothing.
 */
package in.co.cc.nsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the activity's content while something loads; a context that is no Activity
 * shows nothing.
 */
public class ProgressBarHandler {

    private ProgressBar mProgressBar;

    public ProgressBarHandler(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        // The spinner is added last to this frame, so it draws above the activity's existing
        // children, centred by the FrameLayout params.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (layout == null) {
            return;
        }
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        // It starts hidden so adding it changes nothing on screen until show. Each new handler
        // adds another spinner to the same frame.
        mProgressBar.setVisibility(View.GONE);
        layout.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
