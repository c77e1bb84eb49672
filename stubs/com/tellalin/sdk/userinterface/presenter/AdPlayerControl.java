/*
 * Stand-in for the Tellalin SDK's ad player control interface (com.tellalin.sdk.userinterface.presenter.AdPlayerControl):
 * what the player's presenter asks of the screen showing the ad.
 */
package com.tellalin.sdk.userinterface.presenter;

import android.net.Uri;
import android.view.View;

import com.tellalin.sdk.models.AdVideoInfo;

public interface AdPlayerControl {
    void startPlayback();
    void onVideoSize(int width, int height);
    void onUriReady(Uri uri);
    void addActionView(View actionView, AdVideoInfo adVideoInfo);
    void onMessage(String msg);
    void setTagVisibility(String tag, int visibility);
    void setTagText(String tag, String text);
    void closeAd(boolean byUser);
    void onVideoComplete();
    void onErrorMessage(String msg);
    void showOverlay(String text, String btnText);
    void setSkippable(boolean isSkippable);
    void onPlayerReset();
    void onTrackingUrl(String trackingUrl);
    void setVisible(boolean visible);
    void onCloseRequest();
    void setIdleText(String text);
    boolean isSkipEnabled();
    void onAdComplete();
    void onAdError();
    void onStopAd();
    void onAdEnded();
    boolean isInfoPopupShowing();
    boolean hasActionViews();
    int getPlayState();
    void onHide();
    void onAfterHide();
    boolean isViewVisible();
    int getLayoutMode();
    int getRotation();
    boolean isVideoPlaying();
}
