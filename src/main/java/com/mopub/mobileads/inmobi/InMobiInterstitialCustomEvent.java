/*
 * Adapts an InMobi interstitial to MoPub's custom-event interface. loadInterstitial checks the
 * context, reads the account and placement ids from the server extras, initialises the InMobi SDK
 * once per process with the GDPR values, then builds and loads an InMobiInterstitial that reports
 * back to this object as its listener. The InMobi callbacks turn each outcome into a call on the
 * stored MoPub listener, and most steps also pass through logEvent, which builds a funnel-event
 * map and hands a copy to a background thread. Static state in MoPubMediation (priority counter,
 * loaded network, spot index, spot name, init time) ties these events to the wider mediation
 * cycle.
 */
package com.mopub.mobileads.inmobi;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.NSDKMoPub.MoPubMediation;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiInterstitialCustomEvent extends CustomEventInterstitial
    implements InMobiInterstitial.InterstitialAdListener2
{

    private CustomEventInterstitialListener mInterstitialListener;
    private InMobiInterstitial iMInterstitial;
    /**
     * Scratch map reused by logEvent; it is cleared and refilled on every call, so only the copy
     * made at the end of logEvent is handed off.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Static, so the SDK init in loadInterstitial runs once per process across all instances; it
     * is set back to false when init throws, so the next load tries again.
     */
    private static boolean mIsInMobiSdkInitialized = false;
    private String accountId = "";
    /**
     * Starts at -1 and keeps its previous value when the server extras lack a readable
     * placementid.
     */
    private long placementId = -1;
    private JSONObject serverParams;
    private static final String TAG = "InMobiInterstitialCustomEvent";

    //Variable to calculate ad network response time
    long elapsedMillis = 0;
    /**
     * Timestamp of the last "requested" event; every later event of the load measures its
     * action_time from it.
     */
    long requestTime = 0;
    private String action_time = null;

    //Variable to calculate ad time
    long showTime = 0;
    /**
     * Seconds between show_interstitial and closed; logEvent zeroes it at the end of every call,
     * so it is non-zero only in the log line of the closed event.
     */
    long adTime = 0;
    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
    {
        // Clears the loaded network and bumps the priority counter before anything can fail, so
        // even an immediate failure counts as one attempt in the mopub_priority value.
        MoPubMediation.loaded_network_interstitial = null;
        MoPubMediation.moPub_calling_priority_interstitial++;
        mInterstitialListener = customEventInterstitialListener;
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        // InMobiInterstitial is built with an Activity, so a null or non-Activity context fails as
        // NO_FILL before the SDK is touched.
        if (null == context || !(context instanceof Activity)) {
            logEvent("fail to initialize","Context not an Activity. Returning error!");
            NSDKUtils.log("e", TAG + " Context not an Activity. Returning error!");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }
        final Activity activity = (Activity) context;
        try {
            // JSONObject(Map) wraps the string extras so the ids can be read with typed getters;
            // getLong turns a numeric string such as "1234" into 1234.
            serverParams = new JSONObject(serverExtras);
        }
        catch (Exception e)
        {
            logEvent("fail to initialize","Could not parse server parameters");
            NSDKUtils.log("e", TAG + " Could not parse server parameters");
            e.printStackTrace();
        }
        try
        {
            accountId = serverParams.getString("accountid");
            placementId = serverParams.getLong("placementid");
        }
        catch (JSONException exception) {
            logEvent("fail to initialize","JSONException 1");
            exception.printStackTrace();
        }

        // The consent flag and the applicability string are read at this call, but the object only
        // reaches the SDK through the one-time init below.
        final JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", InMobiGDPR.getConsent());
            consentObject.put("gdpr", InMobiGDPR.getGdpr());
        } catch (JSONException e) {
            logEvent("fail to initialize","JSONException 2");
            e.printStackTrace();
        }

        if (!mIsInMobiSdkInitialized) {
            try {
                // If init throws, the load reports INTERNAL_ERROR and returns, leaving the flag
                // false.
                InMobiSdk.init(context, accountId, consentObject);
                logEvent("initialize",null);
                mIsInMobiSdkInitialized = true;
            }
            catch (Exception e) {
                logEvent("fail to initialize","InMobi init Exception");
                e.printStackTrace();
                mIsInMobiSdkInitialized = false;
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                return;
            }
        }
        // Logged before the ad is created so requestTime is set; every later event of this load
        // measures elapsed time from here.
        logEvent("requested",null);
        // Passing this object as the listener routes InMobi's load and display callbacks to the
        // methods below.
        iMInterstitial = new InMobiInterstitial(activity, placementId, InMobiInterstitialCustomEvent.this);
        Map<String, String> extras = new HashMap<>();
        extras.put("tp", "c_mopub");
        extras.put("tp-ver", "5.3.0");
        iMInterstitial.setExtras(extras);
        iMInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        // Does nothing if load never created the ad or the ad is not ready; no callback reaches
        // MoPub in that case.
        if (iMInterstitial !=null) {
            if (iMInterstitial.isReady()) {
                logEvent("show_interstitial",null);
                iMInterstitial.show();
            }
        }
    }

    @Override
    public void onInvalidate() { }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial)
    {
        NSDKUtils.log("e", TAG + " InMobi interstitial ad dismissed.");
        if(mInterstitialListener != null) {
            logEvent("closed",null);
            mInterstitialListener.onInterstitialDismissed();
        }
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial)
    {
        NSDKUtils.log("e", TAG + " InMobi interstitial show on screen.");
        if(mInterstitialListener != null) {
            logEvent("started",null);
            mInterstitialListener.onInterstitialShown();
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, com.inmobi.ads.InMobiAdRequestStatus inMobiAdRequestStatus)
    {
        NSDKUtils.log("e", TAG + " InMobi interstitial ad failed to load.");
        if(mInterstitialListener != null) {
            // Clears the loaded network, then maps each InMobi status to one MoPub error code; for
            // example, NETWORK_UNREACHABLE becomes NETWORK_INVALID_STATE, and any status not
            // listed becomes UNSPECIFIED.
            MoPubMediation.loaded_network_interstitial = null;
            if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR)
            {
                logEvent("fail to load",MoPubErrorCode.INTERNAL_ERROR.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            }
            else if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.REQUEST_INVALID)
            {
                logEvent("fail to load",MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            else if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE)
            {
                logEvent("fail to load",MoPubErrorCode.NETWORK_INVALID_STATE.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
            }
            else if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL)
            {
                logEvent("fail to load",MoPubErrorCode.NO_FILL.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            }
            else if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT)
            {
                logEvent("fail to load",MoPubErrorCode.NETWORK_TIMEOUT.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_TIMEOUT);
            }
            else if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.SERVER_ERROR)
            {
                logEvent("fail to load",MoPubErrorCode.SERVER_ERROR.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
            }
            else
            {
                logEvent("fail to load",MoPubErrorCode.UNSPECIFIED.toString());
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
            }

        }
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        // Only logs fill; MoPub hears nothing until onAdLoadSucceeded.
        NSDKUtils.log("e", TAG + " InMobi Adserver responded with an Ad");
        logEvent("fill",null);
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial)
    {
        // Set before the listener check, so the mediation state records "inmobi" even when no
        // listener is held.
        MoPubMediation.loaded_network_interstitial = "inmobi";
        NSDKUtils.log("e", TAG + " InMobi interstitial ad loaded successfully.");
        if(mInterstitialListener != null)
        {
            logEvent("loaded",null);
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map)
    {
        NSDKUtils.log("e", TAG + " InMobi interstitial onRewardActionCompleted.");
        if(map != null)
        {
            String key;
            String value;
            // The loop body reads a key and its value, and the update clause then logs them, so
            // each entry is logged right after it is read; the value is looked up by the key's
            // string form.
            for(Iterator<Object> iter = map.keySet().iterator(); iter.hasNext();
                NSDKUtils.log("e", (new StringBuilder()).append(TAG).append(" Rewards: ").append(key).append(":").append(value).toString()))
            {
                key = iter.next().toString();
                value = map.get(key).toString();
            }
        }
    }

    @Override
    public void onAdDisplayFailed(final InMobiInterstitial inmobiInterstitial) {
        NSDKUtils.log("e", TAG + " Interstitial ad failed to display.");
        logEvent("render_fail","Interstitial ad failed to display.");
        // A display failure is reported to MoPub through the failure callback with
        // VIDEO_PLAYBACK_ERROR.
        mInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }

    @Override
    public void onAdWillDisplay(final InMobiInterstitial inmobiInterstitial) {
        NSDKUtils.log("e", TAG + " Interstitial ad will display.");
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial)
    {
        NSDKUtils.log("e", TAG + " InMobi interstitial ad leaving application.");
        logEvent("game_exit",null);
        // Leaving the app is logged as game_exit before MoPub is told.
        mInterstitialListener.onLeaveApplication();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map)
    {
        NSDKUtils.log("e", TAG + " InMobi interstitial interaction happening.");
        if(mInterstitialListener != null) {
            // Any InMobi interaction is reported to MoPub as a click.
            logEvent("clicked",null);
            mInterstitialListener.onInterstitialClicked();
        }
    }

    private void logEvent(String action, String eMsg)
    {
        if(params.size()>0)
        {
            params.clear();
        }
        params.put("ad_network", "inmobi");
        params.put("ad_type", "interstitial");
        params.put("action", action);

        action_time = null;

        // "requested" measures from mediation init and other actions from requestTime, both in
        // whole seconds by integer division; for example, 12,500 ms after mopub_init_time gives
        // "12", and 3,999 ms after the request gives "3".
        if(action.equalsIgnoreCase("requested"))
        {
            requestTime = System.currentTimeMillis();
            action_time = ""+(requestTime - MoPubMediation.mopub_init_time)/1000;

        }
        else
        {
            elapsedMillis = System.currentTimeMillis() - requestTime;
            action_time = ""+elapsedMillis/1000;

        }
        if(action_time != null && !action_time.isEmpty())
        {
            params.put("action_time", action_time);
        }

        if(action.equalsIgnoreCase("show_interstitial"))
        {
            // Marks the start of display so the closed event can compute ad_time.
            showTime = System.currentTimeMillis();
        }

        if(action.equalsIgnoreCase("closed"))
        {
            // For example, shown at 10,000 ms and closed at 25,400 ms gives 15,400 / 1000 = 15
            // seconds.
            adTime = (System.currentTimeMillis() - showTime)/1000;
            params.put("ad_time", ""+adTime);
        }

        if(eMsg != null && !eMsg.isEmpty())
        {
            params.put("error_msg", eMsg);
        }
        // Joins the attempt counter and the request cycle with a semicolon; priority 2 and cycle 5
        // give "2;5".
        params.put("mopub_priority", MoPubMediation.moPub_calling_priority_interstitial + ";" + MoPubMediation.request_cycle_count_interstitial);
        // Load-phase actions log the current spot index, while display-phase actions log the index
        // minus one plus the spot name; for example, index 4 is logged as 3 for clicked or closed.
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load") || action.equalsIgnoreCase("fill"))
        {
            params.put("spot_index", ""+MoPubMediation.spot_index_interstitial);
            NSDKUtils.log("e", "inmobi ad_type: interstitial action: "+action+" aTime: "+action_time+" eMsg: "+eMsg+" sIndex: "+MoPubMediation.spot_index_interstitial+" adTime: "+adTime);
        }
        else
        {
            params.put("spot_name", MoPubMediation.SPOT_NAME);
            params.put("spot_index", ""+(MoPubMediation.spot_index_interstitial-1));
            NSDKUtils.log("e", "inmobi ad_type: interstitial action: "+action+" aTime: "+action_time+" eMsg: "+eMsg+" sIndex: "+(MoPubMediation.spot_index_interstitial-1)+" adTime: "+adTime);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify"))
            {
                // Clears SPOT_NAME once the ad is closed or gratified, so later display events log
                // whatever SPOT_NAME holds after that.
                MoPubMediation.SPOT_NAME = null;
            }
        }
        // The copy gives the background thread a fixed snapshot while params is cleared and
        // refilled by the next logEvent call.
        final HashMap<String, String> event = new HashMap<String, String>(params);
        new Thread() {
            public void run() {
                NSDKMoPub.logFunnelEvent(event);
            }
        }.start();
        // Reset so the ad time of one closed event does not carry into later events' log lines.
        adTime = 0;
    }
}
