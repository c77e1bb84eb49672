package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.valbevia.com.junglerun.nordedex.R;

/**
 * Full-screen activity that plays one IMA ad from the "dfp_url" extra. It finishes after all ads
 * complete, on any error, or on back when allowed, and reports each stage to the IMAVastSDK
 * listener if one is set.
 */
public class VastVideoActivity extends Activity
        implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    private static String LOGTAG = "VastVideoActivity";

    // The container for the ad's UI.
    private ViewGroup mAdUiContainer;
    // The "Play" button.
    private View mPlayButton;

    // Factory class for creating SDK objects.
    private ImaSdkFactory mSdkFactory;
    // The AdsLoader instance exposes the requestAds method.
    private AdsLoader mAdsLoader;
    // AdsManager exposes methods to control ad playback and listen to ad events.
    private AdsManager mAdsManager;

    // Whether an ad is displayed.
    private boolean mIsAdDisplayed;
    private String dfp_url = "";

    private void MyLog(String message) {
        if(MyConstants.bDebugDevice) Log.i(LOGTAG, message);
    }


    @Override
    public void onBackPressed() {

        // Back does nothing when no listener is set. When one is set it is always told, but the
        // activity closes only if isBackEnabled.
        if (IMAVastSDK.sharedInstance().sdkListener != null) {
            IMAVastSDK.sharedInstance().sdkListener.onBackPressed();

            if (IMAVastSDK.sharedInstance().isBackEnabled) {
                if (mAdsManager != null) {
                    // The manager is destroyed before finish() so playback stops along with the
                    // activity.
                    mAdsManager.destroy();
                    mAdsManager = null;
                }

                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be in place before findViewById below looks up the ad container.
        setContentView(R.layout.content_activityideo);

        Intent intent = getIntent();
        // This is null when the extra is absent, and the null is passed on as the ad tag URL.
        dfp_url = intent.getStringExtra("dfp_url");

        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(this);

        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdErrorListener(this);
        // The loaded listener is registered before requestAds runs, so the loaded event cannot be
        // missed.
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                MyLog("onAdsManagerLoaded...");
                if (IMAVastSDK.sharedInstance().sdkListener != null) {
                    IMAVastSDK.sharedInstance().sdkListener.onEventVideoCache();
                }


                // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
                // events for ad playback and errors.
                mAdsManager = adsManagerLoadedEvent.getAdsManager();

                // Attach event and error event listeners.
                mAdsManager.addAdErrorListener(VastVideoActivity.this);
                mAdsManager.addAdEventListener(VastVideoActivity.this);
                // init() leads to LOADED, and onAdEvent then calls start().
                mAdsManager.init();
            }
        });

        // Setup the ad display container. The ad display container is where UI elements that
        // allow users to interact with the ad are rendered. On Android, these elements include
        // the skip control and the learn more button.
        mAdUiContainer = (ViewGroup) findViewById(R.id.videoPlayerWithAdPlayback);

        // An AdsLoader lets you request ads. The AdsLoader has ads loaded event listeners so you
        // know when ads are ready to play.
        requestAds("");
    }

    /**
     * The argument is ignored and always overwritten with dfp_url.
     */
    private void requestAds(String adTagUrl) {
        // Request video ads from Google's IMA SDK.

        adTagUrl = dfp_url;
        MyLog("requestAds..." + dfp_url);

        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mAdUiContainer);

        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);

        // Make the request to the AdsLoader to request ads.
        mAdsLoader.requestAds(request);


        // The request listener fires after requestAds is handed the request, not after a response
        // arrives.
        if (IMAVastSDK.sharedInstance().sdkListener != null) {
            IMAVastSDK.sharedInstance().sdkListener.onEventVideoRequest();
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        MyLog("onAdEvent Event: " + adEvent.getType());

        // Every event type is forwarded to the listener before the switch acts on it.
        if (IMAVastSDK.sharedInstance().sdkListener != null) {
            IMAVastSDK.sharedInstance().sdkListener.onEventVideoPlay(adEvent.getType());
        }

        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback.
                mAdsManager.start();
                break;

            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                mIsAdDisplayed = true;
                break;

            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                mIsAdDisplayed = false;
                break;

            case ALL_ADS_COMPLETED:
                // The null check guards against a back press having destroyed the manager already.
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Something went wrong with the SDK, ad rules, or ad playback. Log the error and close.
        MyLog("Ad Error: " + adErrorEvent.getError().getMessage());

        if (IMAVastSDK.sharedInstance().sdkListener != null) {
            IMAVastSDK.sharedInstance().sdkListener.onErrorReceived(adErrorEvent.getError().getMessage());
        }

        // The activity closes on any error, whether from loading or playback.
        finish();
    }

    @Override
    public void onResume() {
        // Pause and resume are forwarded only while an ad is showing, which is tracked by the
        // CONTENT_PAUSE and CONTENT_RESUME events.
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.resume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.pause();
        }

        super.onPause();
    }
}
