/*
 * Adapts a ZaprVideoAd to MoPub's rewarded-video custom event contract. checkAndInitializeSdk
 * reads the server extras, turns the Zapr SDK on or off through a process-wide flag, and builds a
 * ZaprVideoAd that reports to an inner listener. loadWithSdkInitialized updates counters in the
 * shared NSDKMoPub.MoPubMediation state and starts a load. The listener turns Zapr callbacks into
 * MoPubRewardedVideoManager calls under this class and the current ad unit id. Each lifecycle step
 * is also recorded by logEvent, which builds a funnel map with timing and spot data and sends a
 * copy on a background thread. Initialization must come before load, and load before show, or the
 * null and loaded checks turn those calls into no-ops or errors.
 */
package com.zalteza.zapr.mediation.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.utils.NSDKUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;
import com.zalteza.zaprSdkBase.Zapr;

import java.util.HashMap;
import java.util.Map;

public class VideoAdAdapter extends CustomEventRewardedVideo
{

    private static final String JSON_KEY_AD_UNIT_ID ="adUnitId";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER         = "useInAppBrowser";
    private static final String JSON_KEY_AD_SERVER_URL              = "adServerUrl";
    private static final String JSON_KEY_ENABLE_TEST_ADS            = "testAds";
    private static final String JSON_KEY_ENABLE_LOCATION_DETECTION  = "detectLocation";
    private static final String JSON_KEY_SHOW_CLOSE_BUTTON          = "showCloseButton";
    private static final String JSON_KEY_LOG_LEVEL                  = "logLevel";

    private ZaprVideoAdListener mZaprListener;
    private ZaprVideoAd         mZaprVideoAd;
    private boolean zapr_sdk_enable = false;
    /**
     * Static, so it is shared by every adapter instance: Zapr.start runs once until a server
     * config without zapr_sdk="true" calls killSdk and clears it.
     */
    public static boolean ZAPR_SDK_ON = false;
    private String              mZaprAdUnitId = "";
    long elapsedTime = 0;
    long requestTime = 0;
    private String action_time = null;
    long showTime = 0;
    long adDuration = 0;
    /**
     * Reused scratch map for logEvent; it is cleared at the start of every call, so it only ever
     * holds the latest event's fields.
     */
    HashMap<String, String> funnelParams = new HashMap<String, String>();

    @Override
    public boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {

        // A missing or empty adUnitId skips all setup, leaves mZaprVideoAd as it was, and reports
        // ADAPTER_CONFIGURATION_ERROR under an empty id; the method still returns true on both
        // paths.
        if(serverExtras.containsKey(JSON_KEY_AD_UNIT_ID) && !TextUtils.isEmpty(serverExtras.get(JSON_KEY_AD_UNIT_ID))) {
            logEvent("initialize", null);

            // Only the exact lowercase string "true" enables the SDK; "TRUE", any other value or a
            // missing key takes the killSdk branch.
            zapr_sdk_enable = "true".equals(serverExtras.get("zapr_sdk"));

            if(zapr_sdk_enable) {
                // Zapr's own permission prompts are switched off before start so they cannot
                // trigger at SDK start.
                Zapr.setRequestForPermissionsEnabled(false);
                if(!ZAPR_SDK_ON) {
                    Zapr.start(launcherActivity);
                    ZAPR_SDK_ON = true;
                }
            }else{
                Zapr.killSdk(launcherActivity);
                ZAPR_SDK_ON = false;
            }

            // Every initialization replaces the listener and ad object with new ones bound to the
            // given activity.
            mZaprListener             = new ZaprVideoAdListener();
            mZaprVideoAd              = new ZaprVideoAd(launcherActivity);
            mZaprAdUnitId             = serverExtras.get(JSON_KEY_AD_UNIT_ID);
            mZaprVideoAd.setAdUnitId(mZaprAdUnitId);
            mZaprVideoAd.setZaprVideoAdEventListener(mZaprListener);

            String permissionPreference = serverExtras.get(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
            String useInAppBrowser      = serverExtras.get(JSON_KEY_USE_IN_APP_BROWSER);
            String serverUrl            = serverExtras.get(JSON_KEY_AD_SERVER_URL);
            String isTestMode           = serverExtras.get(JSON_KEY_ENABLE_TEST_ADS);
            String requestLocationEnabled = serverExtras.get(JSON_KEY_ENABLE_LOCATION_DETECTION);

            // Defaults apply when a key is missing or empty: test ads off, location detection on.
            boolean testModeOn=false, requestLocationDetection = true;
            //Parse test mode and location detection flags
            if(!TextUtils.isEmpty(isTestMode))
            {
                try{
                    // Boolean.parseBoolean is true only for "true" in any case, so a value such as
                    // "yes" turns test mode off.
                    testModeOn = Boolean.parseBoolean(isTestMode) ;
                }catch (Error | Exception e)
                {
                    Log.printStackTrace(e);
                }
            }

            if(!TextUtils.isEmpty(requestLocationEnabled))
            {
                try{
                    // Any non-empty value other than "true" (any case) turns location detection
                    // off, overriding the default of true.
                    requestLocationDetection = Boolean.parseBoolean(requestLocationEnabled);
                }catch (Error | Exception e)
                {
                    Log.printStackTrace(e);
                }
            }

            if(!TextUtils.isEmpty(serverUrl)){
                mZaprVideoAd.setAdServerUrl(serverUrl);
            }

            String level = serverExtras.get(JSON_KEY_LOG_LEVEL);
            try {
                if(!TextUtils.isEmpty(level))
                {
                    // valueOf needs the exact, case-sensitive name of a LOG_LEVEL constant; an
                    // unknown name throws, which is logged below, and the current level stays.
                    Log.setLogLevel(Log.LOG_LEVEL.valueOf(level));
                }
            }catch (IllegalArgumentException e)
            {
                MoPubLog.w("Zapr Error in setting log level. Invalid log level received from server");
                Log.printStackTrace(e);
            }


            String closeButton = serverExtras.get(JSON_KEY_SHOW_CLOSE_BUTTON);

            // The close button is shown only for "true" in any case; missing, empty or any other
            // value hides it.
            boolean shouldShowCloseButton = (!TextUtils.isEmpty(closeButton) && "true".equalsIgnoreCase(closeButton));
            //Set CloseButton preference
            mZaprVideoAd.enableVideoAdCloseButton(shouldShowCloseButton);

            //set test mode enabled
            mZaprVideoAd.setTestModeEnabled(testModeOn);
            mZaprVideoAd.setLocationDetectionEnabled(requestLocationDetection);


            // Trimmed and lowercased first, so " FALSE " disables permission requests; any other
            // value, or none, enables them.
            if(!TextUtils.isEmpty(permissionPreference) && TextUtils.equals(permissionPreference.trim().toLowerCase(), "false")) {
                mZaprVideoAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprVideoAd.setRequestForPermissionsEnabled(true);
            }



            // Same rule as the permission flag: only a value that normalizes to "false" turns the
            // in-app browser off.
            if(!TextUtils.isEmpty(useInAppBrowser) && TextUtils.equals(useInAppBrowser.trim().toLowerCase(), "false")) {
                mZaprVideoAd.setUseInAppBrowser(false);
            } else {
                mZaprVideoAd.setUseInAppBrowser(true);
            }
        } else {
            logEvent("fail to initialize", "Zapr AdUnitId not received. Unable to initialize ZaprVideoAd");
            mZaprAdUnitId = "";
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(VideoAdAdapter.class, mZaprAdUnitId,
                    MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);

            MoPubLog.e("Zapr AdUnitId not received. Unable to initialize ZaprVideoAd");
        }

        return true;
    }


    @Override
    public void loadWithSdkInitialized(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        // Shared mediation state: the loaded-network marker is cleared until onAdReady sets it
        // again, and the priority counter grows by one on each load; logEvent reports it in
        // mopub_priority.
        NSDKMoPub.MoPubMediation.loaded_network_video = null;
        NSDKMoPub.MoPubMediation.moPub_calling_priority_video++;

        // With no ad object (initialization failed) or an ad already loaded, nothing is requested
        // and no MoPub callback is sent from here.
        if(null != mZaprVideoAd && !mZaprVideoAd.isVideoAdLoaded()) {
            logEvent("requested", null);
            mZaprVideoAd.loadAd();
        }
    }


    @Override
    @NonNull
    public String getAdNetworkId() {
        if (mZaprAdUnitId == null) {
            return "";
        } else {
            return mZaprAdUnitId;
        }
    }

    @Override
    public boolean hasVideoAvailable() {
        // True only when an ad object exists and Zapr reports it loaded.
        if(null == mZaprVideoAd ) {
            return false;
        } else if(!mZaprVideoAd.isVideoAdLoaded()){
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showVideo() {
        // If nothing is loaded, MoPub gets a playback error with WARMUP instead of a show.
        if(null != mZaprVideoAd && mZaprVideoAd.isVideoAdLoaded()) {
            logEvent("show_video", null);
            mZaprVideoAd.showVideoAd();
        } else {
            logEvent("render_fail", "ZaprAds Loaded but not ready to show.");
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(VideoAdAdapter.class,
                    mZaprAdUnitId, MoPubErrorCode.WARMUP);
        }
    }


    @Override
    public void onInvalidate() {
        if(null != mZaprVideoAd) {
            // The reference is kept after destroy, so later calls still query the destroyed
            // object.
            mZaprVideoAd.destroy();
        }
    }


    /**
     * One instance is registered with the ZaprVideoAd; its methods forward events to MoPub using
     * the enclosing adapter's current mZaprAdUnitId.
     */
    class ZaprVideoAdListener implements CustomEventRewardedVideoListener, ZaprVideoAdEventListener {

        private ZaprVideoAdListener() {
        }

        /**
         * Left empty; load success is reported from onAdReady instead.
         */
        @Override
        public void onResponseReceived(final VideoAdResponse adResponse) {
        }

        @Override
        public void onVideoAdError(int zaprErrorCode, String zaprErrorMessage) {
            NSDKMoPub.MoPubMediation.loaded_network_video = null;
            MoPubLog.e("Zapr Video ad error! ErrorCode: " + zaprErrorCode + " ErrorMessage: "+ zaprErrorMessage);

            // Every Zapr error is reported to MoPub as a load failure and logged as "fail to
            // load", with the Zapr code mapped to a MoPub error code; codes not listed fall to
            // UNSPECIFIED.
            switch (zaprErrorCode) {
                case 1002:
                case 1003:
                    logEvent("fail to load", MoPubErrorCode.NETWORK_TIMEOUT.toString() + " Zapr issue: " + zaprErrorMessage);
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(VideoAdAdapter.class,
                            mZaprAdUnitId, MoPubErrorCode.NETWORK_TIMEOUT);
                    break;

                case 1001:
                    logEvent("fail to load", MoPubErrorCode.NO_FILL.toString() + " Zapr issue: " + zaprErrorMessage);
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(VideoAdAdapter.class,
                            mZaprAdUnitId, MoPubErrorCode.NO_FILL);
                    break;

                case 1005:
                case 1006:
                case 1007:
                case 1011:
                    logEvent("fail to load", MoPubErrorCode.INTERNAL_ERROR.toString() + " Zapr issue: " + zaprErrorMessage);
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(VideoAdAdapter.class,
                            mZaprAdUnitId, MoPubErrorCode.INTERNAL_ERROR);
                    break;

                default:
                    logEvent("fail to load", MoPubErrorCode.UNSPECIFIED.toString() + " Zapr issue: " + zaprErrorMessage);
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(VideoAdAdapter.class,
                            mZaprAdUnitId, MoPubErrorCode.UNSPECIFIED);
                    break;
            }
        }

        @Override
        public void onAdReady(VideoAdResponse videoAdResponse, String vastXml) {
            // Marks this network as the one holding a loaded video in the shared mediation state;
            // the next load or an error clears it.
            NSDKMoPub.MoPubMediation.loaded_network_video = "zaprads";
            MoPubLog.d("Zapr Video Ad Ready");
            logEvent("loaded", null);
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(VideoAdAdapter.class,
                    mZaprAdUnitId);

        }

        @Override
        public void onVideoAdStarted() {
            MoPubLog.v("Zapr Video Ad started");
            logEvent("started", null);
            MoPubRewardedVideoManager.onRewardedVideoStarted(VideoAdAdapter.class,
                    mZaprAdUnitId);
        }

        @Override
        public void onVideoAdClicked() {
            MoPubLog.d("Zapr Video Ad clicked");
            MoPubRewardedVideoManager.onRewardedVideoClicked(VideoAdAdapter.class,
                    mZaprAdUnitId);
        }

        @Override
        public void onVideoAdFinished() {
            MoPubLog.i("Zapr Video Ad completed");
            // Completion is logged as "gratify", which also records ad_time and clears the shared
            // spot name; the reward passed has an empty label and amount 0.
            logEvent("gratify", null);
            MoPubRewardedVideoManager.onRewardedVideoCompleted(VideoAdAdapter.class,
                    mZaprAdUnitId, MoPubReward.success("", 0));
        }

        @Override
        public void onVideoPlayerClosed() {
            MoPubLog.v("Zapr Video Ad closed");
            // Like "gratify", "closed" records ad_time measured from the last show_video and
            // clears the shared spot name.
            logEvent("closed", null);
            MoPubRewardedVideoManager.onRewardedVideoClosed(VideoAdAdapter.class,
                    mZaprAdUnitId);
        }
    }

    private void logEvent(final String action, final String err_msg)
    {
        // Clearing first keeps fields such as error_msg, ad_time or spot_name from one event out
        // of the next.
        if(funnelParams.size() > 0)
        {
            funnelParams.clear();
        }

        funnelParams.put("ad_network", "zaprads");
        funnelParams.put("ad_type", "video");
        funnelParams.put("action",action);

        action_time = null;
        // "requested" measures whole seconds since the mediation init time and stamps requestTime;
        // every other action measures from that stamp. Example: a request 12500 ms after init logs
        // "12", and "loaded" 3400 ms later logs "3", because integer division truncates.
        if( action.equalsIgnoreCase("requested") )
        {
            requestTime = System.currentTimeMillis();
            action_time = requestTime - NSDKMoPub.MoPubMediation.mopub_init_time + "";
            action_time = (Long.parseLong(action_time) / 1000) + "";
        }
        else
        {
            elapsedTime = System.currentTimeMillis() - requestTime;
            action_time = elapsedTime + "";
            action_time = (Long.parseLong(action_time) / 1000) + "";
        }

        if(null != action_time && !action_time.isEmpty())
            funnelParams.put("action_time",action_time);

        // showTime is stamped only here; e.g. a show at T followed by gratify at T+30900 ms gives
        // ad_time "30", and the later closed event measures from the same T.
        if( action.equalsIgnoreCase("show_video") ) {
            showTime = System.currentTimeMillis();
        }

        if( action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify") ) {
            adDuration = ( System.currentTimeMillis() - showTime )/1000;
            funnelParams.put("ad_time",adDuration + "");
        }

        if(null != err_msg && !err_msg.isEmpty())
            funnelParams.put("error_msg",err_msg);

        funnelParams.put("mopub_priority",NSDKMoPub.MoPubMediation.moPub_calling_priority_video+";"+NSDKMoPub.MoPubMediation.request_cycle_count_video);

        // Setup-phase actions log the current spot_index_video; playback-phase actions log
        // spot_index_video minus one plus the shared spot name. Since both gratify and closed
        // clear SPOT_NAME, the later of the two logs a null spot_name.
        if(  action.equalsIgnoreCase("initialize") ||
                action.equalsIgnoreCase("fail to initialize") ||
                action.equalsIgnoreCase("requested") ||
                action.equalsIgnoreCase("loaded") ||
                action.equalsIgnoreCase("fail to load")
        ) {
            funnelParams.put("spot_index",NSDKMoPub.MoPubMediation.spot_index_video+"");
            NSDKUtils.log("e","zaprads action: " + action + " aTime: " + action_time + " eMsg: " + err_msg + " sIndex: "+NSDKMoPub.MoPubMediation.spot_index_video+ " adTime: " + adDuration );
        } else {
                funnelParams.put("spot_name",NSDKMoPub.MoPubMediation.SPOT_NAME);
                funnelParams.put("spot_index",""+(NSDKMoPub.MoPubMediation.spot_index_video-1));
                NSDKUtils.log("e","zaprads action: " + action + " aTime: " + action_time + " eMsg: " + err_msg + " sIndex: "+ (NSDKMoPub.MoPubMediation.spot_index_video-1) + " adTime: " + adDuration );
                if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify") )
                    NSDKMoPub.MoPubMediation.SPOT_NAME = null;
        }

        // Funnel logging runs on a new thread so the caller is not blocked, with a copy of
        // funnelParams taken now.
        final HashMap<String, String> event = new HashMap<String, String>(funnelParams);
        // Each event is sent on its own thread, so the order in which events reach logFunnelEvent
        // is not fixed.
        new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        }.start();

        // Reset so the adTime shown in the NSDKUtils log line is 0 except on closed and gratify
        // events.
        adDuration = 0;
    }


    @Nullable
    @Override
    public LifecycleListener getLifecycleListener() {
        // No lifecycle hooks are supplied to MoPub for this adapter.
        return null;
    }
}
