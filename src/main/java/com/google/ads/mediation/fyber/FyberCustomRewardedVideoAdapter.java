/*
 * Connects the Google Mobile Ads rewarded-video mediation interface to the Inneractive SDK and
 * reports each stage to a funnel log. initialize reads spot id, app id and keywords from a server
 * JSON string, stores the listener and initializes the SDK once. loadAd builds a fresh ad spot and
 * request and turns the SDK's outcome into listener callbacks. showVideo attaches display and
 * video listeners to the loaded spot, then shows it, and onDestroy releases it. initialize must
 * succeed before loadAd, and a successful load must come before showVideo; logEvent shares timing
 * fields and NSDKAdMob's static mediation state across these calls.
 */
package com.google.ads.mediation.fyber;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class FyberCustomRewardedVideoAdapter implements MediationRewardedVideoAdAdapter {

    //Инициализируем
    private static final String TAG                 = "FyberCustomRewardedVideoAdapter";
    /**
     * Fallback spot id used when the server JSON gives none; it is not final, so if it is set
     * empty, initialize fails with an invalid-request code.
     */
    private static String SAMPLE_REWARDED_SPOT_ID   = "Set_Your_Inneractive_Spot_Id";
    /**
     * Mediation name stamped on every created ad spot; initialize only accepts ADMOB or DFP here.
     */
    private static InneractiveMediationName MEDIATOR_NAME = InneractiveMediationName.ADMOB;

    /**
     * Set in initialize and passed to show, so showVideo depends on a prior successful initialize.
     */
    Activity activity;
    /**
     * The single live spot; loadAd destroys any previous one before creating a new one, and
     * showVideo reads its selected controller.
     */
    InneractiveAdSpot adSpot;
    /**
     * Comma-joined keywords sent with each request; it keeps growing across initialize and loadAd
     * calls until onDestroy replaces it.
     */
    StringBuilder keywords = new StringBuilder();

    /**
     * App id handed to the SDK's one-time initialization; it may be null or empty when the server
     * JSON lacks it.
     */
    private String mAppId;
    /**
     * Non-null only after initialize passes all its checks, which is what isInitialized tests.
     */
    private String mSpotId;

    // The listener we use to report our ad's events.
    private MediationRewardedVideoAdListener mRewardedListener;
    /**
     * Guards against reporting more than one reward per show; showVideo clears it and onCompleted
     * sets it.
     */
    private boolean mIsReceivedRewardItem = false;

    //LOGGING
    long elapsedSinceRequest = 0;
    /**
     * Timestamp of the last "requested" event; logEvent measures every later action's action_time
     * from it.
     */
    long requestTimeMillis = 0;
    private String action_time = null;

    /**
     * Set on "show_video" and used to compute ad_time for "closed" or "gratify" events.
     */
    long showTimeMillis = 0;
    long adTimeSeconds = 0;
    /**
     * Reused by each logEvent call, which clears and refills it; the funnel thread gets its own
     * copy.
     */
    HashMap<String, String> eventParams = new HashMap<>();
    /**
     * Initializes the adapter.
     *
     * @param context An Activity context.
     * @param mediationAdRequest Data about the ad request.
     * @param serverParameter A String from the mediation configuration UI that serves as the default mediation parameter.
     * @param rewardedListener The listener that the adapter must call to report back ad events.
     * @param serverParameters Extra parameters provided by the mediation configuration UI.
     * @param mediationExtras Custom extras not configured in the mediation UI.
     */
    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String serverParameter,
                           MediationRewardedVideoAdListener rewardedListener, Bundle serverParameters, Bundle mediationExtras) {

        // Working values for the server config; they stay null if parsing fails, which pushes the
        // spot id to the fallback.
        JSONObject jsonObjectServer = null;
        String resultSpotId = null;
        String resultAppID = null;
        String resultKeywords = null;

        //Настройка медиатора
        if (MEDIATOR_NAME == null || (MEDIATOR_NAME != InneractiveMediationName.ADMOB && MEDIATOR_NAME != InneractiveMediationName.DFP)) {//check mediator name
            NSDKUtils.log("e", TAG + " :: " + " - you must set mediation name");
            logEvent("fail to load", "ERROR_CODE_INVALID_REQUEST");
            rewardedListener.onInitializationFailed(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_INVALID_REQUEST);

            return;
        }

        // The cast below and the later show(activity) need an Activity, so any other Context is
        // rejected with an invalid-request code.
        if (!(context instanceof Activity)) {
            NSDKUtils.log("e", TAG + " :: " + "Inneractive SDK requires an Activity context to initialize");
            logEvent("fail to load", "ERROR_CODE_INVALID_REQUEST");
            rewardedListener.onInitializationFailed(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        //FROM SERVER
        String parameter = serverParameters.getString("parameter");
        this.activity = (Activity) context;

        // JSONObject(null) throws as well, so a missing "parameter" key ends up on the same path
        // as malformed JSON.
        try { jsonObjectServer = new JSONObject(parameter); }
        catch (Exception e) {}// a missing or malformed parameter leaves the defaults

        if (jsonObjectServer != null) {
            // optString yields an empty string for absent keys, so TextUtils.isEmpty below treats
            // a missing key and an empty value alike.
            resultSpotId = jsonObjectServer.optString("spotID");
            resultAppID = jsonObjectServer.optString("appID");
            resultKeywords = jsonObjectServer.optString("keywords");
            NSDKUtils.log("e", TAG + " :: " + "resultSpotId - " + resultSpotId);
            NSDKUtils.log("e", TAG + " :: " + "resultAppId - " + resultAppID);
            NSDKUtils.log("e", TAG + " :: " + "resultKeywords - " + resultKeywords);
        }

        // An empty server spot id falls back to the class default, and initialization fails only
        // if that default is empty too.
        if (TextUtils.isEmpty(resultSpotId)) {
            resultSpotId = SAMPLE_REWARDED_SPOT_ID;
            if(TextUtils.isEmpty(resultSpotId))
            {
                logEvent("fail to load", "ERROR_CODE_INVALID_REQUEST");
                rewardedListener.onInitializationFailed(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
        }

        // Server keywords are added to whatever the builder already holds, with a comma separator
        // only when it is non-empty.
        if (!TextUtils.isEmpty(resultKeywords)) {
            if (keywords.length() > 0) {
                keywords.append(",");
            }

            keywords.append(resultKeywords);
        }

        // These fields are assigned only after every failure branch has returned, so a failed
        // initialize leaves isInitialized false.
        mRewardedListener   = rewardedListener;
        mSpotId             = resultSpotId;
        mAppId              = resultAppID;

        // SDK initialization for rewarded video
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveAdManager.initialize(context, mAppId);
        }

        // Success is logged before the listener is told, so the "initialize" funnel event precedes
        // any load request.
        logEvent("initialize", null);
        mRewardedListener.onInitializationSucceeded(FyberCustomRewardedVideoAdapter.this);

    }

    /**
     * Loads an ad for rewarded video.
     *
     * @param mediationAdRequest Data about the ad request.
     * @param serverParameters Extra parameters provided by the mediation configuration UI.
     * @param mediationExtras Custom extras not configured in the mediation UI.
     */
    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle mediationExtras) {
        // Increments the shared priority counter that each logEvent reports as admob_priority, and
        // clears the winning-network marker until a load succeeds.
        NSDKAdMob.AdMobMediation.admob_calling_priority_video++;
        NSDKAdMob.AdMobMediation.loaded_network_video = null;
        if (mediationAdRequest != null) {
            // Request keywords are appended to the builder on every load; for example, server
            // keywords "a" plus request keyword "b" give "a,b".
            Set<String> keywordsKeys = mediationAdRequest.getKeywords();
            if (keywordsKeys != null) {
                for (String data : keywordsKeys) {
                    if (keywords.length() > 0) {
                        keywords.append(",");
                    }

                    keywords.append(data);
                }
            }
        }
        // zipCode stays null when extras are absent and is passed through to the user config as
        // is.
        String zipCode = mediationExtras != null ? mediationExtras.getString("zipCode") : null;
        // Destroys the previous spot so only one spot at a time holds SDK resources and listeners.
        if (adSpot != null) {
            adSpot.destroy();
            adSpot = null;
        }
        adSpot = InneractiveAdSpotManager.get().createSpot();
        adSpot.setMediationName(MEDIATOR_NAME);
        // Only a fullscreen unit controller is added, which is why showVideo can cast the selected
        // controller to that type.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        adSpot.addUnitController(controller);
        InneractiveAdRequest request = new InneractiveAdRequest(mSpotId);
        request.setUserParams(new InneractiveUserConfig().setZipCode(zipCode));
        if (keywords != null && keywords.length() > 0) {
            request.setKeywords(keywords.toString());
        }
        // The listener is registered before requestAd so a fast response cannot be missed.
        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {

            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                NSDKUtils.log("e", TAG + " :: - Fyber RV loaded successfully!");
                // Marks Fyber as the network that filled this video slot in the shared mediation
                // state.
                NSDKAdMob.AdMobMediation.loaded_network_video = "fyber";
                logEvent("loaded", null);
                mRewardedListener.onAdLoaded(FyberCustomRewardedVideoAdapter.this);
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
                NSDKUtils.log("e", TAG + " :: Failed loading interstitial! with error: " + inneractiveErrorCode);
                logEvent("fail to load", ""+inneractiveErrorCode.toString());

                // SDK errors map to mediation codes: connection error and timeout become
                // NETWORK_ERROR, NO_FILL stays NO_FILL, and anything else becomes INTERNAL_ERROR.
                if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                    mRewardedListener.onAdFailedToLoad(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                    mRewardedListener.onAdFailedToLoad(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                    mRewardedListener.onAdFailedToLoad(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    mRewardedListener.onAdFailedToLoad(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
                NSDKAdMob.AdMobMediation.loaded_network_video = null;
            }
        });
        // "requested" resets requestTimeMillis inside logEvent, so it has to run before requestAd
        // for later timings to measure from this request.
        logEvent("requested", null);
        adSpot.requestAd(request);
    }


    /**
     * Shows the video ad.
     */
    @Override
    public void showVideo() {
        NSDKUtils.log("e", TAG + " :: " + " - showInterstitial");
        // If no spot is loaded or it is not ready, the listener gets no callback at all; only a
        // funnel event records the failed show.
        if (adSpot != null && adSpot.isReady()) {
            logEvent("show_video", null);
            // Reset on each show, so every completed playback can grant one reward.
            mIsReceivedRewardItem = false;

            // The controller is the fullscreen one added in loadAd; listeners are attached to it
            // fresh on each show.
            InneractiveFullscreenUnitController selectedUnitController = (InneractiveFullscreenUnitController) adSpot.getSelectedUnitController();
            selectedUnitController.setEventsListener(new InneractiveFullscreenAdEventsListener() {

                @Override
                public void onAdDismissed(InneractiveAdSpot adSpot) {
                    logEvent("closed", null);
                    // Passing "closed" into logEvent also computes ad_time from showTimeMillis and
                    // clears the shared SPOT_NAME.
                    mRewardedListener.onAdClosed(FyberCustomRewardedVideoAdapter.this);
                    NSDKUtils.log("e", TAG + " :: onAdDismissed");
                }

                @Override
                public void onAdImpression(InneractiveAdSpot adSpot) {
                    logEvent("started", null);
                    // An impression is reported as both ad opened and video started, in that
                    // order.
                    mRewardedListener.onAdOpened(FyberCustomRewardedVideoAdapter.this);
                    mRewardedListener.onVideoStarted(FyberCustomRewardedVideoAdapter.this);
                    NSDKUtils.log("e", TAG + " :: onAdImpression");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot adSpot) {
                    logEvent("clicked", null);
                    mRewardedListener.onAdClicked(FyberCustomRewardedVideoAdapter.this);
                    NSDKUtils.log("e", TAG + " :: onAdClicked");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
                    logEvent("game_exit", null);
                    NSDKUtils.log("e", TAG + " :: " + "inneractiveAdWillOpenExternalApp");
                    mRewardedListener.onAdLeftApplication(FyberCustomRewardedVideoAdapter.this);
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
                    // Display errors are logged only, and the mediation listener is not notified.
                    logEvent("fail to load", error.getMessage());
                    NSDKUtils.log("e", TAG + " :: " + "onAdEnteredErrorState - " + error.getMessage());
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
                    NSDKUtils.log("e", TAG + " :: " + "inneractiveInternalBrowserDismissed");
                }
            });

            // Setting video event listener, depicting the video playing phases
            InneractiveFullscreenVideoContentController videoContentListener = new InneractiveFullscreenVideoContentController();
            // Video playback events feed the reward: only onCompleted grants it, so a video that
            // is skipped or fails earns nothing.
            videoContentListener.setEventsListener(new VideoContentListener() {
                @Override
                public void onProgress(int totalDuration, int currentPosition) {
                    // Called repeatedly when a video content's playback progresses.
                    NSDKUtils.log("e", TAG + " :: " + "Interstitial: Got video content progress: total time = " + totalDuration + " position = " + currentPosition);
                }

                @Override
                public void onCompleted() {
                    // Called when the video content playback completed, successfully reaching its end.
                    if (!mIsReceivedRewardItem) {
                        // The flag is set before calling onRewarded, so a repeated completion
                        // event during the same show reports nothing further.
                        mIsReceivedRewardItem = true;
                        mRewardedListener.onRewarded(FyberCustomRewardedVideoAdapter.this, new RewardItem() {
                            @Override
                            public String getType() {
                                return "";
                            }

                            @Override
                            public int getAmount() {
                                // Every reward is a fixed single unit with an empty type string.
                                return 1;
                            }
                        });
                    }
                    NSDKUtils.log("e", TAG + " :: " + "Interstitial: Got video content completed event");
                }

                @Override
                public void onPlayerError() {
                    // Called when the video player encountered an error.
                    NSDKUtils.log("e", TAG + " ::  " + "Interstitial: Got video content play error event");
                    // A playback error after showing is reported through onAdFailedToLoad with an
                    // internal-error code.
                    mRewardedListener.onAdFailedToLoad(FyberCustomRewardedVideoAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            });
            // The video controller has to be attached before show so that its events, including
            // the reward, are received.
            selectedUnitController.addContentController(videoContentListener);
            selectedUnitController.show(activity);

        } else {
            // show could not happen because the ad is not ready and it was not cached
            NSDKUtils.log("e", TAG + " ::  " + "The Interstitial ad is not ready yet.");
            logEvent("fail to initialize", "INT Ad not ready");
        }
    }


    /**
     * Checks if the adapter was initialized successfully.
     *
     * @return true if the adapter is successfully initialized, or false otherwise.
     */
    @Override
    public boolean isInitialized() {
        // True once a successful initialize has stored a non-null spot id.
        return !(this.mSpotId == null);
    }

    /**
     * Handles the back-end MediationRewardedVideoAdListener.onPause() callback.
     */
    @Override
    public void onPause() {
    }

    /**
     * Handles the back-end MediationRewardedVideoAdListener.onResume() callback.
     */
    @Override
    public void onResume() {

    }

    /**
     * Handles the back-end MediationRewardedVideoAdListener.onDestroy() callback.
     */
    @Override
    public void onDestroy() {
        // Resets happen only when a spot exists; if none was loaded, the accumulated keywords stay
        // in place.
        if (adSpot != null) {
            adSpot.destroy();
            keywords = new StringBuilder();
            adSpot = null;
            mIsReceivedRewardItem = false;
        }
    }

    // /////////////////////////FUNNEL //////////////////////////////////////////////////////////

    private void logEvent(String action, String error_msg) {
        // The shared map is cleared so no keys from the previous event, such as ad_time or
        // error_msg, carry over.
        if (eventParams.size()>0) eventParams.clear();
        eventParams.put("ad_network", "fyber");
        eventParams.put("ad_type", "video");
        eventParams.put("action", action);
        int spot_index = 0;

        action_time = null;

        // "requested" measures seconds since the mediation init time and records the new request
        // time; every other action measures whole seconds since the last request, e.g. 12,750 ms
        // later gives "12".
        if (action.equalsIgnoreCase("requested")) {
            requestTimeMillis = System.currentTimeMillis();
            action_time = "" + (requestTimeMillis - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
        } else {
            elapsedSinceRequest = System.currentTimeMillis() - requestTimeMillis;
            action_time = "" + elapsedSinceRequest / 1000;
        }

        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        if (action.equalsIgnoreCase("show_video")) {
            showTimeMillis = System.currentTimeMillis();

        }

        // ad_time is in truncated seconds, e.g. a close 30,400 ms after show gives "30".
        if (action.equalsIgnoreCase("closed")||action.equalsIgnoreCase("gratify")) {
            adTimeSeconds = (System.currentTimeMillis() - showTimeMillis)/1000;
            eventParams.put("ad_time", ""+adTimeSeconds);
        }

        if (error_msg != null && !error_msg.isEmpty()) {
            eventParams.put("error_msg", error_msg);
        }

        eventParams.put("admob_priority", "" + NSDKAdMob.AdMobMediation.admob_calling_priority_video);//Check ADMOB PRIORITY

        // Pre-show actions report the current video spot index; display-phase actions report the
        // index minus one, e.g. 3 gives "2", and add the shared spot name.
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            spot_index = NSDKAdMob.AdMobMediation.spot_index_video;
            eventParams.put("spot_index", ""+spot_index);

            NSDKUtils.log("e", "NETWORK_TAG - fyber, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + spot_index + ", "+"adTime: "+adTimeSeconds);

        } else {
            //current spot_id for logging
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            spot_index = NSDKAdMob.AdMobMediation.spot_index_video-1;
            eventParams.put("spot_index", ""+spot_index);

            NSDKUtils.log("e", "NETWORK_TAG - fyber, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + spot_index+", "+"adTime: "+adTimeSeconds);

            if (action.equalsIgnoreCase("closed")||action.equalsIgnoreCase("gratify")) {

                // Clears the shared spot name after a close or gratify event so a later display
                // event does not reuse it.
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }
        // The funnel call runs off the calling thread and gets a copy of the map.
        final HashMap<String, String> funnelParams = new HashMap<>(eventParams);
        // The funnel call runs on a new thread per event, so events may arrive out of order.
        Thread t = new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(funnelParams);
            }
        };
        t.start();

        // Reset so ad_time and the log line show a nonzero value only for the close or gratify
        // event that computed it.
        adTimeSeconds = 0;
    }
}
