/*
 * Stand-in for the Tellalin SDK's player presenter (com.tellalin.sdk.userinterface.presenter.AdPresenter).
 * It builds the player layout and drives the screen it is attached to: it offers the play button, a skip
 * button for a non-rewarded ad, and once play starts it reports the ad displayed, "plays" it to the end on
 * the main thread and asks the screen to complete and close it. A skip click closes it as skipped.
 */
package com.tellalin.sdk.userinterface.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.gesture.GestureHandler;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;

public class AdPresenter {
    public GestureHandler gestureHandler;
    private final AdCampaign campaign;
    private final AdNetworkInfo networkInfo;
    private final AdConfig config;
    private final TellalinVideoLayout layout;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdPlayerControl control;
    private TellalinVideoView videoView;
    private boolean destroyed;

    public AdPresenter(Activity activity, AdCampaign campaign, AdNetworkInfo networkInfo, AdConfig config) {
        this.campaign = campaign;
        this.networkInfo = networkInfo;
        this.config = config;
        layout = new TellalinVideoLayout(activity);
    }

    public View getLayout() { return layout; }

    public void attach(AdPlayerControl control, TellalinVideoView videoView) {
        this.control = control;
        this.videoView = videoView;
    }

    public void prepareViews() {
        control.setTagText("tellalin_tag_os_play_image", "3");
        control.setTagVisibility("tellalin_tag_os_play_image", View.VISIBLE);
        control.setTagVisibility("tellalin_tag_skip_button", config.isRewarded ? View.GONE : View.VISIBLE);
        if (config.isRewarded) {
            control.setTagText("tellalin_tag_incent_text", "Watch to the end for your reward");
            control.setTagVisibility("tellalin_tag_incent_text", View.VISIBLE);
        }
    }

    public void onViewsReady() { }

    public boolean isInfoEnabled() { return false; }

    public void onPlayStarted() {
        AdManager.getInstance().getDelegateHelper().adOpened(config, networkInfo);
        main.post(new Runnable() {
            public void run() {
                if (destroyed) return;
                control.setTagText("tellalin_tag_video_progress_bar", "100");
                control.onAdComplete();
                control.closeAd(false);
            }
        });
    }

    public void onViewClicked(View v) {
        if (v == layout.getScreenLayout().getTellalinSkipButton()) {
            destroyed = true;
            AdManager.getInstance().getDelegateHelper().adDismissed(config, networkInfo);
            control.closeAd(true);
        }
    }

    public void startPlayback() { videoView.beginPlayback(); }
    public void resumePlayback() { videoView.resume(); }
    public void pauseAd() { videoView.pause(); }
    public void submitReport(String category, String comment, String email, int positionMs) { }
    public void onPause() { }
    public void onResume() { }
    public void onStop() { }
    public void destroy() { destroyed = true; }
}
