/*
 * Stand-in for the Tellalin SDK's player layout (com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout):
 * the video view, the controls layer over it, the feedback pop-up and an overlay message.
 */
package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellalin.sdk.userinterface.presenter.AdPresenter;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;

public class TellalinVideoLayout extends FrameLayout {
    private final TellalinVideoView videoView;
    private final TellalinScreenLayout screenLayout;
    private final TellalinFeedbackWebView infoPopup;
    private TextView overlay;

    public TellalinVideoLayout(Context context) {
        super(context);
        screenLayout = new TellalinScreenLayout(context);
        addView(screenLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView = new TellalinVideoView(context);
        screenLayout.addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        infoPopup = new TellalinFeedbackWebView(context);
        infoPopup.setVisibility(GONE);
        addView(infoPopup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TellalinScreenLayout getScreenLayout() { return screenLayout; }
    public View getTellalinVideoView() { return videoView; }
    public TellalinFeedbackWebView getTellalinInfoPopupView() { return infoPopup; }
    public View getOverlayView() { return overlay; }

    public void animateIn(View view, int durationMs) { view.setAlpha(1f); }
    public void animateText(TextView view) { }
    public void showIncentText(TextView skipText, TextView incentText) { incentText.setVisibility(VISIBLE); }
    public void hideIncentText(TextView incentText) { incentText.setVisibility(GONE); }
    public void onOrientationChanged(int orientation, boolean outStream) { }

    public void release() { }

    public void showOverlay(String text, String btnText, AdPresenter presenter) {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setTextColor(Color.WHITE);
            overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        overlay.setText(text + (btnText == null ? "" : "  [" + btnText + "]"));
    }
}
