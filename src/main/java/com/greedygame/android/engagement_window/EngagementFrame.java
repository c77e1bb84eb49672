/*
 * Lays out the engagement window's frame container and its optional close control from a
 * FrameConfiguration. onFinishInflate must run first, by inflating from XML with a child of id
 * container, because setFrameConfiguration sets layout params on that child. Each call recomputes
 * the container size and reuses the cross button made on the first call that asked for one.
 */
package com.greedygame.android.engagement_window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.constants.FrameConstants;
import com.greedygame.android.engagement_window.model.FrameConfiguration;
import com.greedygame.android.engagement_window.model.Style;
import com.greedygame.android.utilities.DisplayUtils;

/**
 * Full-screen backdrop of the engagement window. It sizes the frame container by the frame's
 * style (width and height in percent of the screen, margins in dp) and shows the cross button
 * that closes the window.
 */
public class EngagementFrame extends FrameLayout {

    private View mContainer;
    private TextView mCrossButton;

    public EngagementFrame(Context context) {
        super(context);
    }

    public EngagementFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContainer = findViewById(R.id.container);
        // Taps inside the frame do not reach the backdrop's outside-close listener.
        mContainer.setClickable(true);
    }

    public View getContainer() {
        return mContainer;
    }

    public void setFrameConfiguration(FrameConfiguration frameConfiguration) {
        Style style = frameConfiguration.getStyle();
        // The DisplayUtils fields stay 0 until the agent fills them, so the current display
        // metrics stand in until then.
        int screenWidth = DisplayUtils.screenWidth > 0 ? DisplayUtils.screenWidth : getResources().getDisplayMetrics().widthPixels;
        int screenHeight = DisplayUtils.screenHeight > 0 ? DisplayUtils.screenHeight : getResources().getDisplayMetrics().heightPixels;

        // Size is an integer percent of the screen: width 80 on a 1080 px screen gives 1080 * 80 /
        // 100 = 864 px. The multiplication comes first so that small percents are not truncated to
        // 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                screenWidth * style.getWidth() / 100, screenHeight * style.getHeight() / 100);
        params.gravity = Gravity.CENTER;
        // Margins are converted from dp with the current density and rounded, so 16 dp at density
        // 2.75 gives 44 px.
        params.leftMargin = Math.round(DisplayUtils.pxFromDp(getContext(), style.getMarginLeft()));
        params.rightMargin = Math.round(DisplayUtils.pxFromDp(getContext(), style.getMarginRight()));
        params.topMargin = Math.round(DisplayUtils.pxFromDp(getContext(), style.getMarginTop()));
        params.bottomMargin = Math.round(DisplayUtils.pxFromDp(getContext(), style.getMarginBottom()));
        mContainer.setLayoutParams(params);

        if (style.isCrossButton()) {
            // The button is built only once; later calls just show it again, so the view is never
            // added twice.
            if (mCrossButton == null) {
                int size = Math.round(DisplayUtils.pxFromDp(getContext(), FrameConstants.DEFAULT_CLOSE_SIZE));
                mCrossButton = new TextView(getContext());
                mCrossButton.setText("\u2715");
                mCrossButton.setTextColor(Color.WHITE);
                mCrossButton.setGravity(Gravity.CENTER);
                mCrossButton.setBackgroundColor(0xCC000000);
                mCrossButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the window only when the frame lives in an Activity; with any
                        // other context the tap does nothing.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
                FrameLayout.LayoutParams crossParams = new FrameLayout.LayoutParams(size, size);
                crossParams.gravity = Gravity.TOP | Gravity.END;
                addView(mCrossButton, crossParams);
            }
            mCrossButton.setVisibility(VISIBLE);
            // Moves the button to the end of the child order, so it is drawn over the container
            // and any view added later.
            mCrossButton.bringToFront();
        } else if (mCrossButton != null) {
            // Hidden rather than removed, so a later configuration that wants the cross button can
            // show the same view.
            mCrossButton.setVisibility(GONE);
        }
    }
}
