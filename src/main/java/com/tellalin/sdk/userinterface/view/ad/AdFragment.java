/*
 * Hosts the ad video player screen and connects it to an AdPresenter. onCreateView reads the
 * campaign, config and network info from the fragment arguments, builds the presenter, takes its
 * TellalinVideoLayout as the fragment view and attaches this fragment as the presenter's
 * AdPlayerControl. The presenter then drives the screen through string tags in setTagVisibility
 * and setTagText, which map to child views of the screen layout. onViewCreated starts the entry
 * animation, installs the gesture handler and routes view clicks back to presenter.onViewClicked.
 * Completion, failure, stop and close are passed to the host activity only when it is a
 * TellalinAdActivity.
 */
package com.tellalin.sdk.userinterface.view.ad;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.tracking.AnalyticsTracker;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.delegate.DelegateHelperHolder;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.OutStreamVideoType;
import com.tellalin.sdk.gesture.GestureHandler;
import com.tellalin.sdk.models.AdEventData;
import com.tellalin.sdk.models.AdVideoInfo;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.presenter.AdPlayerControl;
import com.tellalin.sdk.userinterface.presenter.AdPresenter;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.sdk.userinterface.view.layout.TellalinCustomPlayButton;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.StringUtils;

/**
 * Fragment that draws the ad player user interface and routes its events.
 */
public class AdFragment extends Fragment implements GestureHandler.GestureListener, AdPlayerControl {

    /**
     * Presenter that governs the interaction of events to the view
     */
    public AdPresenter presenter;
    /**
     * Holds the view that renders the video ads on screen.
     * Also provides control for any functionality w.r.t video ads
     */
    protected TellalinVideoLayout videoLayout;
    /**
     * Campaign of the ad being shown.
     */
    protected AdCampaign adCampaign;
    /**
     * Configuration of the ad being shown.
     */
    protected AdConfig adConfig;
    /**
     * Ad network serving this ad; may be Tellalin or another network.
     */
    protected AdNetworkInfo networkInfo;
    /**
     * Vertical slide animations created in onViewCreated, each lasting 300 ms: the show one moves
     * from one parent height below into place, and the hide one does the reverse.
     */
    Animation showAnimation;
    Animation hideAnimation;

    /**
     * Starts true. setVisible writes it and isViewVisible reads it; nothing else in the fragment
     * changes it.
     */
    private boolean visible = true;

    /**
     * Reads the three serialized values by key, so the fragment arguments must be set before
     * onCreateView. A missing key leaves the field null, and a null adConfig later fails in
     * onCreateView when its out-stream type is read.
     */
    private void loadAdArguments() {
        adCampaign = (AdCampaign) getArguments().getSerializable("AD_CAMPAIGN");
        adConfig = (AdConfig) getArguments().getSerializable("AD_CONFIG");
        networkInfo = (AdNetworkInfo) getArguments().getSerializable("AD_NETWORK_INFO");
    }

    /**
     * The null check covers calls made before onCreateView has created the presenter, or when it
     * never ran.
     */
    public void pausePresenter() {
        if (presenter != null)
            presenter.pauseAd();
    }

    @Override
    public void startPlayback() {
        // Not null-guarded, so this may only be called after onCreateView has created the
        // presenter.
        presenter.startPlayback();
    }

    @Override
    public void onVideoSize(int width, int height) {

    }

    @Override
    public void onUriReady(Uri uri) {

    }

    @Override
    public void addActionView(View actionView, AdVideoInfo adVideoInfo) {
        // When both X and Y positions are given, the view goes straight onto the screen layout so
        // it can be placed freely. Otherwise it joins the action container, which is the container
        // hasActionViews counts.
        if (StringUtils.isNotEmpty(adVideoInfo.getPositionY()) &&
                StringUtils.isNotEmpty(adVideoInfo.getPositionX())) {
            videoLayout.getScreenLayout().addView(actionView);
        } else {
            videoLayout.getScreenLayout().getTellalinVideoAction().addView(actionView);
        }
    }

    @Override
    public void onAdEvent(AdEventData event) {

    }

    @Override
    public void onMessage(String msg) {

    }

    /**
     * Maps a tag sent by the presenter to one view of the screen layout. Tags with no case, and
     * the player-container tag, change nothing.
     */
    @Override
    public void setTagVisibility(String tag, int visibility) {
        View hide;
        switch (tag) {
            case "tellalin_tag_clickthrough_button":
                hide = videoLayout.getScreenLayout().getTellalinClickThroughView();
                hide.setVisibility(visibility);
                break;
            case "tellalin_tag_branding_button":
                hide = videoLayout.getScreenLayout().getTellalinBrandingButton();
                hide.setVisibility(visibility);
                break;
            case "tellalin_tag_buffer_progress_bar":
                videoLayout.getScreenLayout().getTellalinVideoBufferProgress().setVisibility(visibility);
                break;
            case "tellalin_tag_device_idle":
                hide = videoLayout.getScreenLayout().getTellalinIdleText();
                hide.setVisibility(visibility);
                break;
            case "tellalin_tag_extra_actions":
                hide = videoLayout.getScreenLayout().getTellalinVideoAction();
                hide.setVisibility(visibility);
                break;
            case "tellalin_tag_info_pop_up":
                // Tints the trigger button to match the popup: opaque white when shown, and
                // "#50ffffff" (alpha 0x50, about 31% opacity) when gone. INVISIBLE returns before
                // the tint or the popup is touched.
                String colorCode;
                if (visibility == View.VISIBLE) {
                    colorCode = "#ffffff";
                } else
                    if (visibility == View.GONE) {
                        colorCode = "#50ffffff";
                    } else {
                        return;
                    }
                videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(Color.parseColor(colorCode));
                videoLayout.getTellalinInfoPopupView().setVisibility(visibility);
                break;
            case "tellalin_tag_player_container_ad":
                break;
            case "tellalin_tag_trigger_info_button":
                hide = videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp();
                hide.setVisibility(visibility);
                break;
            case "tellalin_tag_video_progress_bar":
                // kept hidden here; setTagText shows it when progress is set
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(View.INVISIBLE);
                break;
            case "tellalin_tag_skip_button" :
                // In-feed ads never show the skip button: it is forced to GONE whatever visibility
                // was asked for.
                if ( OutStreamVideoType.IN_FEED == adConfig.outStreamVideoType ){
                    videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(View.GONE);
                    break;
                }
                // Acting only on a real change means repeated VISIBLE calls do not restart the
                // 1000 ms entry animation.
                if ( visibility != videoLayout.getScreenLayout().getTellalinSkipButton().getVisibility() ) {
                    videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(visibility);
                    if (visibility == View.VISIBLE)
                        videoLayout.animateIn(videoLayout.getScreenLayout().getTellalinSkipButton(), 1000);
                }
                break;
            case "tellalin_tag_skip_text" :
                // The skip text follows the same rules as the skip button: forced GONE for in-feed
                // ads, and animated only when it changes to VISIBLE.
                if ( OutStreamVideoType.IN_FEED == adConfig.outStreamVideoType ){
                    videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(View.GONE);
                    break;
                }
                if ( visibility != videoLayout.getScreenLayout().getTellalinSkipText().getVisibility() ) {
                    videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(visibility);
                    if (visibility == View.VISIBLE)
                        videoLayout.animateText(videoLayout.getScreenLayout().getTellalinSkipText());
                }
                break;
            case "tellalin_tag_incent_text" :
                if ( OutStreamVideoType.IN_FEED == adConfig.outStreamVideoType ){
                    videoLayout.getScreenLayout().getTellalinIncentText().setVisibility(View.GONE);
                    break;
                }
                // The incent text is shown and hidden through layout helpers instead of a plain
                // visibility change, and showing it also passes the skip text view.
                if ( visibility != videoLayout.getScreenLayout().getTellalinIncentText().getVisibility() ) {
                    if ( visibility == View.VISIBLE )
                        videoLayout.showIncentText(videoLayout.getScreenLayout().getTellalinSkipText(), videoLayout.getScreenLayout().getTellalinIncentText());
                    else
                        videoLayout.hideIncentText(videoLayout.getScreenLayout().getTellalinIncentText());
                }
                break;
            case "tellalin_tag_mute_button" :
                videoLayout.getScreenLayout().getTellalinAudioStateButton().setVisibility(visibility);
                break;
            case "tellalin_tag_os_play_image":
                videoLayout.getScreenLayout().getOSPlayButton().setVisibility(visibility);
                break;
        }
    }

    /**
     * Sets a value on the view a tag names, and unknown tags are ignored. The progress and
     * play-state texts must be numeric, because a parse failure throws here uncaught.
     */
    @Override
    public void setTagText(String tag, String text) {
        switch (tag) {
            case "tellalin_tag_video_progress_bar":
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(View.VISIBLE);
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setProgress(Integer.valueOf(text));
                break;
            case "tellalin_tag_skip_text":
                videoLayout.getScreenLayout().getTellalinSkipText().setText(text);
                break;
            case "tellalin_tag_incent_text":
                videoLayout.getScreenLayout().getTellalinIncentText().setText(text);
                break;
            case "tellalin_tag_os_play_image":
                int state = Integer.parseInt(text);
                videoLayout.getScreenLayout().getOSPlayButton().setState(state);
                break;
        }
    }

    /**
     * Releases the layout and suspends the video view first, so the player stops even when the
     * host is not a TellalinAdActivity. Any exception is logged instead of thrown.
     */
    @Override
    public void closeAd(boolean byUser) {
        try {
            if (videoLayout != null) {
                videoLayout.release();
                ((TellalinVideoView) videoLayout.getTellalinVideoView()).suspend();
            }
            // Outside TellalinAdActivity there is nothing to close, so the method stops after
            // releasing the player.
            if(getActivity() == null || !(getActivity() instanceof TellalinAdActivity)) {
                return;
            }
            // The activity closes when the campaign is neither a replay nor in a replay mode, or,
            // for replayable campaigns, only once isClosed is set. For example, a replay campaign
            // that is not yet closed releases the player but keeps the activity open.
            if(!adCampaign.isReplay && adCampaign.getReplayMode() == AdCampaign.ReplayMode.REPLAY_MODE_NONE) {
                ((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_TELLALIN, byUser);
            } else if(adCampaign.isClosed){
                ((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_TELLALIN, byUser);
            }

        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    @Override
    public void onVideoComplete() {
        // Playback completion is handed back to the presenter through resumePlayback.
        presenter.resumePlayback();
    }

    @Override
    public void onErrorMessage(String msg) {

    }

    @Override
    public void showOverlay(String text, String btnText) {
        // The presenter is given to the layout, and the created overlay view is stored in the
        // shared DelegateHelperHolder singleton.
        videoLayout.showOverlay(text, btnText, presenter);
        DelegateHelperHolder.getInstance().setOverlayView(videoLayout.getOverlayView());
    }

    public void pauseVideo() {
    }

    public void stopVideo() {
    }

    @Override
    public void setSkippable(boolean isSkippable) {

    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    public void onTrackingUrl(String trackingUrl) {

    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onCloseRequest() {
        // For in-feed ads the delegate is told directly that the ad closed, and the activity is
        // not involved. A null adConfig skips this branch.
        if(adConfig != null && OutStreamVideoType.IN_FEED == adConfig.outStreamVideoType) {
            AdManager.getInstance().getDelegateHelper().adClosed(adConfig, networkInfo);
            return;
        }
        if(getActivity() == null) {
            return;
        }
        // Outside in-feed mode the close is only requested, and TellalinAdActivity decides whether
        // to act on it.
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity)
            ((TellalinAdActivity) getActivity()).requestClose(AdType.AD_TYPE_TELLALIN);
    }

    @Override
    public void setIdleText(String text) {
        videoLayout.getScreenLayout().getTellalinIdleText().setText(text);
    }

    @Override
    public boolean isSkipEnabled() {
        // Always reports skipping as disabled.
        return false;
    }

    @Override
    public void onAdComplete() {
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity)
            ((TellalinAdActivity) getActivity()).adCompleted(AdType.AD_TYPE_TELLALIN);
    }

    @Override
    public void onAdError() {
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity)
            ((TellalinAdActivity) getActivity()).adFailed(AdType.AD_TYPE_TELLALIN);
    }

    @Override
    public void onStopAd() {
        try {
            // In-feed ads rewind to the start and keep the view. Other ads suspend the video view.
            if ( OutStreamVideoType.IN_FEED == adConfig.outStreamVideoType ) {
                if ( videoLayout != null && videoLayout.getTellalinVideoView() != null)
                    ((TellalinVideoView) videoLayout.getTellalinVideoView()).seekTo(0);
            } else {
                if (videoLayout != null)
                    ((TellalinVideoView) videoLayout.getTellalinVideoView()).suspend();
            }
            // The stop is reported only when hosted by TellalinAdActivity. Exceptions, including a
            // null adConfig, are logged and swallowed.
            if(getActivity() == null || !(getActivity() instanceof TellalinAdActivity)) {
                return;
            }
            ((TellalinAdActivity) getActivity()).adStopped(AdType.AD_TYPE_TELLALIN);
        } catch(Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    @Override
    public void onAdEnded() {
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity)
            ((TellalinAdActivity) getActivity()).adEnded(AdType.AD_TYPE_TELLALIN);
    }

    @Override
    public boolean isInfoPopupShowing() {
        // Click-through and playback-control clicks are ignored while this returns true.
        return videoLayout.getTellalinInfoPopupView() != null && videoLayout.getTellalinInfoPopupView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean hasActionViews() {
        return videoLayout.getScreenLayout().getTellalinVideoAction().getChildCount() > 0;
    }

    @Override
    public int getPlayState() {
        // Returns 0 before onCreateView has built the layout. Otherwise it returns the custom play
        // button's state.
        return videoLayout != null ? videoLayout.getScreenLayout().getOSPlayButton().getState() : 0;
    }

    @Override
    public void onHide() {


    }

    @Override
    public void onAfterHide() {

    }

    @Override
    public boolean isViewVisible() {
        return visible;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is told the new orientation and whether the ad is out-stream, meaning an
        // out-stream type value other than 0.
        if (videoLayout != null)
            videoLayout.onOrientationChanged(newConfig.orientation, adConfig.outStreamVideoType.getValue() != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The theme is applied to the activity before the presenter builds the layout with that
        // activity. The true argument lets the style override attributes that are already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getTheme().applyStyle(android.R.style.Theme_DeviceDefault, true);
        }

        // Must come first: the tracker, the presenter constructor and the out-stream check below
        // all read these fields.
        loadAdArguments();

        AnalyticsTracker.getInstance().setAdCampaign(adCampaign);

        presenter = new AdPresenter(getActivity(), adCampaign, networkInfo, adConfig);
        // The presenter owns layout creation, and the fragment only keeps a reference to it and
        // returns it as its view.
        videoLayout = (TellalinVideoLayout) presenter.getLayout();
        presenter.attach(this, (TellalinVideoView) videoLayout.getTellalinVideoView());

        // Full-screen ads make the activity window full screen. Out-stream ads get 10 by 10 pixel
        // frame params and 10 pixel padding on every side.
        if ( OutStreamVideoType.NONE == adConfig.outStreamVideoType)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            videoLayout.setLayoutParams( new FrameLayout.LayoutParams(10, 10));
            videoLayout.setPadding(10, 10, 10, 10);
        }
        return videoLayout;
    }

    @Override
    public void onDestroy() {
        // Each lifecycle callback is forwarded to the presenter behind a null check, because
        // onCreateView may never have run.
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null)
            presenter.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relative Y values are fractions of the parent height: 1.0 to 0.0 slides in from the
        // bottom edge.
        showAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        hideAnimation.setDuration(300);

        // The screen layout animates in over 500 ms while the presenter prepares its views.
        videoLayout.animateIn( videoLayout.getScreenLayout() , 500 );
        presenter.prepareViews();

        // The gesture handler watches the screen layout, reports to this fragment and is stored on
        // the presenter. presenter.onViewsReady runs last so that all handlers and listeners exist
        // by then.
        GestureHandler gestureHandler = new GestureHandler();
        gestureHandler.setView(videoLayout.getScreenLayout());
        gestureHandler.setListener(this);
        gestureHandler.init(getActivity(), adCampaign.getGestureInfo(), adCampaign.getOfferId());
        presenter.gestureHandler = gestureHandler;
        setupListeners();
        presenter.onViewsReady();
    }

    @Override
    public int getLayoutMode() {
        return 0;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public boolean isVideoPlaying() {
        // Requires the layout from onCreateView, and asks the video view whether playback is in
        // progress.
        return ((TellalinVideoView) videoLayout.getTellalinVideoView()).isInPlayback();
    }

    public TellalinVideoLayout getVideoLayout() {
        return videoLayout;
    }

    /**
     * Most handlers pass the clicked view to presenter.onViewClicked, which acts on it. Views that
     * can be missing are checked for null first.
     */
    protected void setupListeners() {

        if (videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp() != null)
            videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onViewClicked(v);
                }
            });
        if (videoLayout.getTellalinInfoPopupView() != null)
            videoLayout.getTellalinInfoPopupView().setOnReportSubmitListener(new TellalinFeedbackWebView.ReportSubmitListener() {
                @Override
                public void onReportClosed() {
                    // Closing the report dims the trigger button again and resumes the video. It
                    // then sends the presenter a trigger-button click so the popup state is
                    // updated, and resumes presenter playback.
                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(Color.parseColor("#50ffffff"));

                    ((TellalinVideoView) videoLayout.getTellalinVideoView()).resume();
                    presenter.onViewClicked(videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp());
                    presenter.resumePlayback();
                }

                @Override
                public void onReportSubmitted(String category, String comment, String email) {
                    // The report also carries the video's current playback position.
                    presenter.submitReport(category, comment, email, ((TellalinVideoView) videoLayout.getTellalinVideoView()).getCurrentPosition());
                }

            });
        videoLayout.getScreenLayout().getTellalinSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("video skip requested! confirming...");
                presenter.onViewClicked(v);
            }
        });
        videoLayout.getScreenLayout().getTellalinAudioStateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewClicked(v);
            }
        });
        videoLayout.getScreenLayout().getTellalinClickThroughView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the info popup is showing, click-through taps are swallowed.
                if (isInfoPopupShowing())
                    return;

                presenter.onViewClicked(v);
            }
        });
        videoLayout.getScreenLayout().getOSPlayButton().setPlaybackControl( new TellalinCustomPlayButton.PlaybackControlListener() {
            @Override
            public void onPlaybackControl(int state) {
                // State 1 pauses and switches the button to 2; state 2 resumes and switches to 1;
                // state 3 starts the first playback. Case 1 returns without telling the presenter.
                // Cases 2 and 3 reach the onViewClicked call after the switch, and any other state
                // returns silently.
                if (isInfoPopupShowing())
                    return;
                switch (state) {
                    case 1 :
                        ((TellalinVideoView) videoLayout.getTellalinVideoView()).pause();
                        videoLayout.getScreenLayout().getOSPlayButton().setState(2);
                        return;
                    case 2 :
                        ((TellalinVideoView) videoLayout.getTellalinVideoView()).resume();
                        videoLayout.getScreenLayout().getOSPlayButton().setState(1);
                        break;
                    case 3 :

                        ((TellalinVideoView) videoLayout.getTellalinVideoView()).beginPlayback();
                        // The click-through area is shown only when the campaign has a click URL.
                        if( StringUtils.isNotEmpty(adCampaign.getVideoClickUrl()) )
                            setTagVisibility("tellalin_tag_clickthrough_button", View.VISIBLE);
                        // A stored mute setting of -1 hides the mute button, 0 follows the player
                        // view config's allow-mute flag, and 1 shows it. Any other value leaves
                        // the button as it is.
                        switch (TellalinStorage.getStore(getActivity().getApplicationContext()).getMuteButtonSetting()) {
                            case -1:
                                setTagVisibility("tellalin_tag_mute_button", View.GONE);
                                break;
                            case 0:
                                setTagVisibility("tellalin_tag_mute_button", AdManager.getInstance().getAdPlayerViewConfig().getShouldAllowMute() ? View.VISIBLE : View.GONE);
                                break;
                            case 1:
                                setTagVisibility("tellalin_tag_mute_button", View.VISIBLE);
                                break;
                        }
                        // The branding button appears only for the Tellalin network, and only when a
                        // branding URL is stored.
                        if (networkInfo.isTellalinNetwork() && StringUtils.isNotEmpty(TellalinStorage.getStore(getActivity().getApplicationContext()).getBrandingUrl())) {
                            setTagVisibility("tellalin_tag_branding_button", View.VISIBLE);
                        } else {
                            setTagVisibility("tellalin_tag_branding_button", View.GONE);
                        }
                        // These tags go through setTagVisibility, so they follow its mapping
                        // rather than the view being set directly.
                        setTagVisibility( "tellalin_tag_video_progress_bar" , View.VISIBLE);
                        setTagVisibility( "tellalin_tag_tv_total_duration", View.VISIBLE);
                        // The screen layout's background is made transparent once playback begins.
                        videoLayout.getScreenLayout().setBackgroundColor(Color.TRANSPARENT);

                        // The info trigger button appears only when the presenter reports info as
                        // enabled.
                        if (presenter.isInfoEnabled()) {
                            setTagVisibility("tellalin_tag_trigger_info_button", View.VISIBLE);
                        } else {
                            setTagVisibility("tellalin_tag_trigger_info_button", View.GONE);
                        }
                        // Marks the button as in state 1 before the presenter is told playback
                        // started, then falls through to the shared onViewClicked call.
                        videoLayout.getScreenLayout().getOSPlayButton().setState(1);
                        presenter.onPlayStarted();
                        break;
                    default :
                        return;
                }
                presenter.onViewClicked( videoLayout.getScreenLayout().getOSPlayButton() );
            }
        });
        // Replay taps go to the presenter like the other controls.
        videoLayout.getScreenLayout().getImgViewReplay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewClicked(v);
            }
        });
    }
}
