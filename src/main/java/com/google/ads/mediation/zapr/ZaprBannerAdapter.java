/*
 * Adapts a Zapr banner ad to the AdMob custom-event banner interface. requestBannerAd parses the
 * JSON server parameter and starts or kills the Zapr SDK according to its "zapr_sdk" flag,
 * tracking this in a static flag on ZaprRVAdapter. It then configures and loads a ZaprBannerAd,
 * whose anonymous event listener passes load, click and failure results on to the AdMob listener.
 * Each stage is reported through logEvent, which builds a funnel map from timing fields and static
 * state in NSDKAdMob.AdMobMediation and sends it on a new thread. onDestroy releases the banner
 * view.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zalteza.zapr.bannersdk.ZaprBannerAdEventListener;
import com.zalteza.zapr.bannersdk.ZaprUiUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each requestBannerAd call overwrites mContext, mBannerListener and mZaprBannerAd, and the event
 * listener reads these fields later, so they always refer to the latest request.
 */
public class ZaprBannerAdapter implements CustomEventBanner {

    private final static String TAG = ZaprBannerAdapter.class.getSimpleName();

    /**
     * Keys read from the AdMob server parameter JSON; "zapr_sdk", "testAds" and "detectLocation"
     * are read by literal instead.
     */
    private final static String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private final static String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private final static String JSON_KEY_LOG_LEVEL = "logLevel";
    private final static String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private final static String JSON_KEY_AD_SERVER_URL = "adServerUrl";

    private Context mContext;
    private CustomEventBannerListener mBannerListener;
    private ZaprBannerAd mZaprBannerAd;

    /**
     * Set from "zapr_sdk"; optBoolean yields false when that key is missing.
     */
    private boolean zapr_sdk_enable =false;

    /**
     * requestTimeMillis is set only by the "requested" event; other events measure their elapsed
     * seconds from it, so while it is still 0 they measure from the epoch.
     */
    long actionElapsedMillis = 0;
    long requestTimeMillis = 0;
    private String action_time = null;
    long showTimeMillis = 0;
    long adTimeSeconds = 0;

    /**
     * Reused for every event; logEvent clears it first, so it only ever holds the latest event's
     * values.
     */
    HashMap<String, String> funnelParams = new HashMap<>();


    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationDataBundle) {
        // Cleared up front so the static marker names this network only after onBannerAdLoaded
        // sets it again.
        NSDKAdMob.AdMobMediation.loaded_network_banner = null;
        String adUnitId= null;
        boolean detectLocation= true;
        boolean testAds= false;
        String adServerUrl = null;
        String requestForPermissions = null;
        String useInAppBrowser = null;
        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        mContext = context;
        // Counts every banner request through this adapter, including ones that fail below;
        // logEvent sends the running count as "admob_priority".
        NSDKAdMob.AdMobMediation.admob_calling_priority_banner++;
        mBannerListener = customEventBannerListener;

        if (!TextUtils.isEmpty(serverParameter)) {
            try {

                // "initialize" is logged only when a server parameter is present; an empty one
                // goes straight to the failure branch below.
                logEvent("initialize",null);

                JSONObject jsonObject = new JSONObject(serverParameter);


                zapr_sdk_enable = jsonObject.optBoolean( "zapr_sdk");

                // This Zapr instance, with location access off, is used here only to start or stop
                // the SDK.
                Zapr zapr = new Zapr(context);
                zapr.setLocationAccess(false );

                // ZAPR_SDK_ON is static on ZaprRVAdapter, so start() runs once across both
                // adapters until a request with zapr_sdk false calls killSdk() and clears it.
                if(zapr_sdk_enable){
                    //Starting Zapr SDK...
                    if(!ZaprRVAdapter.ZAPR_SDK_ON){
                        NSDKUtils.log("e", "ZaprBannerAdapter :: Zapr start() called...");
                        zapr.start();
                        ZaprRVAdapter.ZAPR_SDK_ON=true;
                    }else{
                        NSDKUtils.log("e", "ZaprBannerAdapter :: Zapr start() already started..." );
                    }

                }else{
                    NSDKUtils.log("e", "ZaprBannerAdapter :: Zapr killSdk() called...");
                    zapr.killSdk();
                    ZaprRVAdapter.ZAPR_SDK_ON=false;
                }

                // optString returns an empty string for a missing key, which the check after the
                // try block treats as having no ad unit.
                adUnitId = jsonObject.optString(JSON_KEY_AD_UNIT_ID);
                /* Attempt to grab extra parameters from the server parameter */
                requestForPermissions = jsonObject.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowser = jsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);
                // The null fallback leaves adServerUrl null when the key is absent, so
                // setAdServerUrl is skipped.
                adServerUrl = jsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
                // valueOf needs the exact enum constant name and throws IllegalArgumentException
                // otherwise. Because adUnitId, testAds and detectLocation are already assigned by
                // then, a bad log level still lets the load go ahead, with logLevel left at none.
                String logLevelString = jsonObject.optString(JSON_KEY_LOG_LEVEL, "verbose");
                testAds = jsonObject.optBoolean("testAds", false);
                detectLocation = jsonObject.optBoolean("detectLocation", true);

                if (!TextUtils.isEmpty(logLevelString)) {
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelString);
                }
                NSDKUtils.log("e", "ZaprBannerAdapter :: zapr_sdk - "+zapr_sdk_enable);
                NSDKUtils.log("e", "ZaprBannerAdapter :: adUnitId - "+adUnitId);
            } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                // A JSON parse failure leaves adUnitId null, so the check below reports an
                // internal error.
                detectLocation = true;
                e.printStackTrace();
                logEvent("fail to initialize","ADAPTER_CONFIGURATION_ERROR");

                Log.e(TAG, "Error while parsing serverParameter string received from adMob. ServerParameter string received: " + serverParameter);
            }
        }

        // Reached both after a parse failure and after an empty serverParameter.
        if (TextUtils.isEmpty(adUnitId)) {
            // With no listener the failure is neither logged nor reported, and the method simply
            // returns.
            if (mBannerListener != null) {
                logEvent("fail to initialize",null);
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        mZaprBannerAd = new ZaprBannerAd(mContext);
        // The level is set on the Log class, not on this ad, so it applies to Zapr logging as a
        // whole.
        Log.setLogLevel(logLevel);
        mZaprBannerAd.setAdUnitId(adUnitId);
        mZaprBannerAd.setLocationDetectionEnabled(detectLocation);
        mZaprBannerAd.setTestModeEnabled(testAds);

        if (adServerUrl != null) {
            mZaprBannerAd.setAdServerUrl(adServerUrl);
        }

        mZaprBannerAd.setBannerAdEventListener(mZaprBannerEventListener);
        // The request's testing flag is applied after the server's testAds value, so it is the one
        // in effect when loadAd runs.
        mZaprBannerAd.setTestModeEnabled(mediationAdRequest.isTesting());

        //setting user info, if exists
        final UserInfo info = new UserInfo();
        // Only the birth year is forwarded; the rest of the date is discarded.
        if (mediationAdRequest.getBirthday() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mediationAdRequest.getBirthday());
            info.setYob(calendar.get(Calendar.YEAR));
        }

        // Gender values other than male or female leave the gender unset.
        switch (mediationAdRequest.getGender()) {
            case AdRequest.GENDER_MALE:
                info.setGender("M");
                break;
            case AdRequest.GENDER_FEMALE:
                info.setGender( "F");
                break;
        }

        mZaprBannerAd.setUserInfo(info);

        // Enabled unless the value, trimmed and lower-cased, equals "false"; for example " FALSE "
        // disables it, while a missing key enables it.
        if(TextUtils.isEmpty(requestForPermissions) || !TextUtils.equals(requestForPermissions.trim().toLowerCase(), "false")) {
            mZaprBannerAd.setRequestForPermissionsEnabled(true);
        } else {
            mZaprBannerAd.setRequestForPermissionsEnabled(false);
        }
        // This call always overrides any request for permissions set as a parameter coming from AdMob.
        mZaprBannerAd.setRequestForPermissionsEnabled(false);
        //useInAppBrowser stays enabled unless explicitly set to "false".
        if(TextUtils.isEmpty(useInAppBrowser) || !TextUtils.equals(useInAppBrowser.trim().toLowerCase(), "false")) {
            mZaprBannerAd.setUseInAppBrowser(true);
        } else {
            mZaprBannerAd.setUseInAppBrowser(false);
        }

        // This event sets requestTimeMillis, the base for every later event's elapsed time.
        logEvent("requested",null);

        // The outcome arrives asynchronously through mZaprBannerEventListener.
        mZaprBannerAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes a second onDestroy call do nothing.
        if (mZaprBannerAd != null) {
            mZaprBannerAd.destroy();
            mZaprBannerAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    /**
     * Every callback does nothing when mBannerListener is null.
     */
    private ZaprBannerAdEventListener mZaprBannerEventListener = new ZaprBannerAdEventListener() {
        @Override
        public void onBannerAdLoaded() {
            if (mBannerListener != null) {
                // Records this network in the static marker that requestBannerAd clears.
                NSDKAdMob.AdMobMediation.loaded_network_banner = "zaprads";
                logEvent("loaded",null);

                // The view fills the parent's width and wraps its content's height before it is
                // handed to AdMob.
                mZaprBannerAd.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mBannerListener.onAdLoaded(mZaprBannerAd);
                ZaprUiUtils zaprUiUtils = new ZaprUiUtils();
                zaprUiUtils.updateUi(mContext);

            }
        }

        @Override
        public void onBannerAdClicked() {
            if (mBannerListener != null) {
                logEvent("clicked",null);

                mBannerListener.onAdClicked();
            }
        }

        @Override
        public void onFailedToLoadBannerAd(int errorCode, String errorMessage) {
            if (mBannerListener != null) {
                // The Zapr message goes into the funnel event, while AdMob receives only the
                // mapped code.
                logEvent("fail to load","INTERNAL_ERROR-" + errorMessage);
                NSDKAdMob.AdMobMediation.loaded_network_banner = null;
                // Map Zapr error codes to AdMob error codes
                switch (errorCode) {
                    // Maps 1001 to no fill, 1002 and 1003 to network error, and 1004 and 1009 to
                    // invalid request; every other code, listed or not, becomes internal error.
                    case 1001:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;
                    case 1002:
                    case 1003:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;
                    case 1004:
                    case 1009:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                    default:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;

                }
            }
        }
    };


    /**
     * Builds one funnel event from the action, timing fields and static mediation state, then
     * sends a copy of it on a new thread.
     */
    private void logEvent(final String action, String error_msg){


        if(funnelParams.size() >0){
            funnelParams.clear();
        }

        funnelParams.put("ad_network", "zaprads");
        funnelParams.put("ad_type", "banner");
        funnelParams.put("action", action);

        action_time = null;
        // "requested" is timed from admob_init_time and other actions from the last request, in
        // whole seconds. For example, a load 12,900 ms after the request gives "12".
        if (action.equalsIgnoreCase("requested")) {
            requestTimeMillis = System.currentTimeMillis();
            action_time = "" + (requestTimeMillis - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
        } else {
            actionElapsedMillis = System.currentTimeMillis() - requestTimeMillis;
            action_time = "" + actionElapsedMillis / 1000;
        }
        if (action_time != null && !action_time.isEmpty()) {
            funnelParams.put("action_time", action_time);

        }

        // "show_banner" stores the show time and "closed" reports whole seconds since then as
        // ad_time. For example, showing at 1,000 ms and closing at 31,500 ms gives "30".
        if(action.equalsIgnoreCase("show_banner")){
            showTimeMillis = System.currentTimeMillis();
        }

        if(action.equalsIgnoreCase("closed")){
            adTimeSeconds = (System.currentTimeMillis() - showTimeMillis) / 1000;
            funnelParams.put("ad_time", ""+adTimeSeconds);
        }

        if(error_msg != null && !error_msg.isEmpty() ){
            funnelParams.put("error_msg", error_msg);
        }

        funnelParams.put("admob_priority", ""+NSDKAdMob.AdMobMediation.admob_calling_priority_banner );

        // The listed actions report the current spot_index, while all others send SPOT_NAME and
        // spot_index minus one; "closed" and "gratify" then clear SPOT_NAME.
        if( action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") ||  action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")){
            funnelParams.put("spot_index", ""+NSDKAdMob.AdMobMediation.spot_index_banner );
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: banner, action: "+ action + ", aTime: "+ action_time+", eMsg: "+error_msg +", sIndex: "+NSDKAdMob.AdMobMediation.spot_index_banner +", adTime: "+ adTimeSeconds);

        }else{
            funnelParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            funnelParams.put("spot_index", ""+(NSDKAdMob.AdMobMediation.spot_index_banner -1));

            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: banner, action: "+ action + ", aTime: "+ action_time+", eMsg: "+error_msg +", sIndex: "+(NSDKAdMob.AdMobMediation.spot_index_banner -1) +", adTime: "+ adTimeSeconds);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
                NSDKAdMob.AdMobMediation.SPOT_NAME =null;
            }
        }
        // The thread reads its own copy of funnelParams, so the next logEvent call can clear and
        // refill the shared map without changing the values this event sends.
        final HashMap<String, String> eventParams = new HashMap<>(funnelParams);
        // Each event gets its own thread, so logFunnelEvent runs off the caller's thread and
        // events are not guaranteed to be sent in order.
        new Thread(){
            @Override public void run(){
                NSDKAdMob.logFunnelEvent(eventParams);
            }
        }.start();

        // The reset keeps a value computed for "closed" out of the next event's log line.
        adTimeSeconds = 0;
    }
}
