/*
 * Bridges the AppNext interstitial SDK into MoPub mediation as a custom event. loadInterstitial
 * reads the server extras, initializes AppNext once, builds and configures an Interstitial,
 * registers this object as every AppNext callback and starts the load. The AppNext callbacks
 * forward to the stored MoPub listener and record funnel events through logEvent. State is shared
 * through the static NSDKMoPub.MoPubMediation fields (loaded network, priority counter, spot index
 * and name), and timing depends on call order: "requested" sets requestTime, "show_interstitial"
 * sets showTime and "closed" measures from showTime.
 */
package com.mopub.appnext;

import android.app.Activity;
import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppNextInterstitialCustomEvent extends CustomEventInterstitial implements OnAdClicked, OnAdClosed, OnAdError, OnAdLoaded, OnAdOpened {

    private final static String TAG = "AppNextInterstitialCustomEvent";

    private Interstitial interstitial_Ad;
    private CustomEventInterstitialListener mInterstitialListener;
    /**
     * Static, so it is shared by all instances; together with the rewarded adapter's flag it keeps
     * Appnext.init from running again once either adapter has succeeded.
     */
    public static  boolean  mIsAppNextSDKInitialized = false;

    private JSONObject serverParams;
    /**
     * The four server values default to "" so that the setters below are skipped when a value
     * never arrives; getString throws on the first missing key, leaving that key and later ones
     * unchanged.
     */
    private String interstitialPlacementId ="";
    private String interstitial_length ="";
    private String interstitial_ori_mode ="";
    private String back_key_enable ="";

    private String action_time = null;
    /**
     * Milliseconds since "requested" was logged, recomputed on every later event.
     */
    long elapsedSinceRequest = 0;
    long requestTime = 0;

    /**
     * Wall-clock time of the last "show_interstitial" event, in milliseconds; used to compute
     * ad_time on "closed".
     */
    long showTime = 0;
    long adDurationSeconds = 0;

    /**
     * Reused on every logEvent call and cleared first; each call hands a copy to the sending
     * thread.
     */
    HashMap<String,String> eventParams = new HashMap<>();

    @Override
    public void onInvalidate() { }

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, final Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Cleared at the start of each load; adLoaded sets it to "appnext" and adError clears it
        // again.
        NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;
        // Counts load attempts; the value is reported in every event as the first half of
        // mopub_priority.
        NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial += 1;

        mInterstitialListener = customEventInterstitialListener;
        if (context != null && context instanceof Activity) {

            final Activity activity = (Activity) context;

            try {
                // A parse failure is logged but does not stop the load, so the ad may be built
                // with an empty placement id.
                serverParams = new JSONObject(serverExtras);
                interstitialPlacementId = serverParams.getString("interstitialPlacementId");
                interstitial_length  = serverParams.getString("interstitial_length");
                interstitial_ori_mode  = serverParams.getString("interstitial_ori_mode");
                back_key_enable  = serverParams.getString("back_key_enable");
            } catch (Exception e) {

                // Server parameters are unusable
                NSDKUtils.log("e", TAG + " Could not parse server parameters");
                logEvent("fail to initialize","Could not parse server parameters");
                e.printStackTrace();
            }

            if (!mIsAppNextSDKInitialized && !AppNextRewardedVideoCustomEvent.mIsAppNextSDKInitialized) {
                try {
                    Appnext.init(activity);
                    mIsAppNextSDKInitialized = true;
                    logEvent("initialize",null);
                } catch (Exception e) {
                    logEvent("fail to initialize","AppNext init Excpetion");
                    e.printStackTrace();
                    mIsAppNextSDKInitialized = false;
                    // On init failure the adapter reports INTERNAL_ERROR and returns before any
                    // Interstitial is created.
                    mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                    return;
                }
            }

            // Logging "requested" stamps requestTime, so the action_time of every later event is
            // measured from this point.
            logEvent("requested",null);

            interstitial_Ad =  new Interstitial(activity, interstitialPlacementId);

            interstitial_Ad.setAutoPlay(true);
            interstitial_Ad.setMute(false);

            if(interstitial_length!=null && !interstitial_length.isEmpty()){
                interstitial_Ad.setCreativeType(interstitial_length);
            }
            if(interstitial_ori_mode!=null && !interstitial_ori_mode.isEmpty()){
                interstitial_Ad.setOrientation(interstitial_ori_mode);
            }
            if(back_key_enable!=null && !back_key_enable.isEmpty()){
                // Any value containing the substring "true" enables the back button: "true" gives
                // true, "false" gives false.
                interstitial_Ad.setBackButtonCanClose(back_key_enable.contains("true")?true:false);
            }

            // All callbacks are registered before loadAd so none of the load results can be
            // missed.
            interstitial_Ad.setOnAdLoadedCallback(this);
            interstitial_Ad.setOnAdOpenedCallback(this);
            interstitial_Ad.setOnAdClickedCallback(this);
            interstitial_Ad.setOnAdClosedCallback(this);
            interstitial_Ad.setOnAdErrorCallback(this);
            interstitial_Ad.loadAd();

        } else {
            NSDKUtils.log("e",TAG+" Context not an Activity. Returning error!");
            logEvent("fail to initialize","Context not an Activity. Returning error!");
            // A non-Activity context is reported as NO_FILL rather than as an internal error.
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void showInterstitial() {
        // Showing requires a loaded ad; otherwise MoPub gets VIDEO_PLAYBACK_ERROR and the event is
        // logged as "render_fail".
        if (interstitial_Ad != null && interstitial_Ad.isAdLoaded()) {
            logEvent("show_interstitial",null);
            interstitial_Ad.showAd();
        } else {
            NSDKUtils.log("e",TAG+" AppNext interstitial ad failed to show.");
            if (mInterstitialListener != null) {
                logEvent("render_fail","Ad loaded but not ready");
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }

    @Override
    public void adClicked() {    //AppNext Interface Implementation
        NSDKUtils.log("e",TAG+" AppNext interstitial interaction happening.");
        if (mInterstitialListener != null) {
            logEvent("clicked",null);
            mInterstitialListener.onInterstitialClicked();
        }
    }

    @Override
    public void onAdClosed() {
        NSDKUtils.log("e",TAG+" AppNext interstitial ad dismissed.");
        if (mInterstitialListener != null) {
            logEvent("closed",null);
            mInterstitialListener.onInterstitialDismissed();
        }
    }

    @Override
    public void adError(String s) {
        // Clears the loaded-network marker so a failed AppNext load is not reported as the loaded
        // network.
        NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;
        NSDKUtils.log("e",TAG+" AppNext interstitial ad failed to load.");
        if (mInterstitialListener != null) {
            logEvent("fail to load",s);
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void adLoaded(String s) {
        NSDKUtils.log("e",TAG+" AppNext interstitial ad loaded successfully.");
        NSDKMoPub.MoPubMediation.loaded_network_interstitial = "appnext";
        if (mInterstitialListener != null) {
            logEvent("loaded",null);
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void adOpened() { //AppNext Interface Implementation
        NSDKUtils.log("e",TAG+" AppNext interstitial show on screen.");
        if (mInterstitialListener != null) {
            logEvent("started",null);
            mInterstitialListener.onInterstitialShown();
        }
    }

    /**
     * Builds one funnel event and sends it on a new thread. For example, with mopub_init_time 4000
     * and "requested" at 10000, action_time is "6"; a later "loaded" at 12500 gives
     * (12500-10000)/1000 = "2". Integer division truncates to whole seconds.
     */
    private void logEvent(String action, String errorMessage){
        if(eventParams.size()>0)
            eventParams.clear();

        eventParams.put("ad_network","appnext");
        eventParams.put("ad_type","interstitial");
        eventParams.put("action",action);

        action_time = null;
        if(action.equalsIgnoreCase("requested")){
            requestTime = System.currentTimeMillis();
            action_time = ""+(requestTime - NSDKMoPub.MoPubMediation.mopub_init_time)/1000;
        }else{
            elapsedSinceRequest = System.currentTimeMillis() - requestTime;
            action_time = ""+elapsedSinceRequest/1000;
        }
        if(action_time!=null && !action_time.isEmpty()){
            eventParams.put("action_time",action_time);
        }

        if(action.equalsIgnoreCase("show_interstitial")){
            showTime = System.currentTimeMillis();
        }
        if(action.equalsIgnoreCase("closed")){
            //Getting duration in second
            adDurationSeconds = (System.currentTimeMillis() - showTime)/1000 ;
            eventParams.put("ad_time", ""+adDurationSeconds);
        }

        if(errorMessage!=null && !errorMessage.isEmpty()){
            eventParams.put("error_msg",errorMessage);
        }

        eventParams.put("mopub_priority",NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial+";"+NSDKMoPub.MoPubMediation.request_cycle_count_interstitial);

        // Load-phase actions report the current spot index. All other actions report index minus
        // one along with SPOT_NAME.
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize")
                || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")){
            eventParams.put("spot_index", ""+NSDKMoPub.MoPubMediation.spot_index_interstitial);
            NSDKUtils.log("e","appnext ad_type: interstitial action: "+action+" aTime: "+action_time+" eMsg: "+errorMessage+" sIndex: "+NSDKMoPub.MoPubMediation.spot_index_interstitial+" adTime: "+adDurationSeconds);
        }else{
            eventParams.put("spot_name",NSDKMoPub.MoPubMediation.SPOT_NAME);
            eventParams.put("spot_index", ""+(NSDKMoPub.MoPubMediation.spot_index_interstitial-1));
            NSDKUtils.log("e","appnext ad_type: interstitial action: "+action+" aTime: "+action_time+" eMsg: "+errorMessage+" sIndex: "+(NSDKMoPub.MoPubMediation.spot_index_interstitial-1)+" adTime: "+adDurationSeconds);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
                // "closed" or "gratify" resets the shared SPOT_NAME to null after it has been
                // recorded.
                NSDKMoPub.MoPubMediation.SPOT_NAME = null;
            }
        }

        // A snapshot is sent so that the next logEvent call clearing eventParams cannot change
        // what the thread sends.
        final HashMap<String, String> event = new HashMap<String, String>(eventParams);
        new Thread() {
            @Override
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        }.start();

        // Reset so later log lines show adTime 0 unless they are a "closed" event.
        adDurationSeconds=0;
    }
}
