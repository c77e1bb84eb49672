/*
 * Stand-in for the Tellalin SDK's feedback pop-up (com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView):
 * a panel that hands a report or its closing to the listener the player sets.
 */
package com.tellalin.sdk.userinterface.view.layout.webview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class TellalinFeedbackWebView extends FrameLayout {
    public interface ReportSubmitListener {
        void onReportClosed();
        void onReportSubmitted(String category, String comment, String email);
    }

    private ReportSubmitListener listener;

    public TellalinFeedbackWebView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setOnReportSubmitListener(ReportSubmitListener listener) { this.listener = listener; }

    public void submit(String category, String comment, String email) {
        if (listener != null) listener.onReportSubmitted(category, comment, email);
    }

    public void close() {
        setVisibility(GONE);
        if (listener != null) listener.onReportClosed();
    }
}
