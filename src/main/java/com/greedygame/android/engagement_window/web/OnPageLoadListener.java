/*
 * Single no-argument callback interface, with one method, onPageLoad.
 */
package com.greedygame.android.engagement_window.web;

public interface OnPageLoadListener {

    void onPageLoad();
}
