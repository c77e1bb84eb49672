package com.greedygame.android.engagement_window;

public interface OnPageLoadListener {

    void onPageLoad();
}
