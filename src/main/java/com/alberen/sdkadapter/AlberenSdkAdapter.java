/*
 * Runs a mediation waterfall for an ad zone. The zone's adapter list is loaded into
 * AlberenConstants.allAdapter through Database. The entry at a persisted rotation index is
 * dispatched to the matching network adapter or to a URL-based custom ad. A failure reported to
 * AdapterCallback, or an empty custom inventory here, advances the shared static counters, saves
 * the index and calls failAdapterAd again until counterAdapter reaches the list size. Both
 * priority entry points first split a per-zone priority pair from JSON; the interstitial one runs
 * Tyroo adapters first when any exist.
 */
package com.alberen.sdkadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import alberen.sdk.Database;
import alberen.sdk.DebugTrack;
import alberen.sdk.DisplayAds;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;
import alberen.sdk.adapter.AdMobBannerAdapter;
import alberen.sdk.adapter.AdMobInterstitialAdapter;
import alberen.sdk.adapter.FaceBookInterstitialAdapter;
import alberen.sdk.adapter.FacebookBannerAdapter;
import alberen.sdk.adapter.FacebookNativeAdapter;
import alberen.sdk.adapter.MoPubBannerAdapter;
import alberen.sdk.adapter.MoPubInterstitialAdapter;

public class AlberenSdkAdapter {

    /**
     * Entry currently being tried; it is read again in the custom URL branch.
     */
    HashMap map;
    /**
     * Position in allAdapter of the adapter to try, stored under the "indexSdkAdapter" preference
     * and reset to 0 when past the end.
     */
    public static int indexSdkAdapter = 0;
    /**
     * Attempts made in the current round; entry points reset it to 0, and it bounds the recursion.
     */
    public static int counterAdapter = 0;
    String className = "MedeationSDKCalls";
    String zoneId = "";
    String hostName;
    InetAddress address = null;
    LinearLayout viewStub;
    private static AlberenSdkAdapter _instance = null;
    /**
     * First and second comma-separated values of the zone's entry in jsonForPriority.
     */
    String priority1 = "", priority2 = "";

    private AlberenSdkAdapter() {
    }

    public static AlberenSdkAdapter getInstance() {
        try {
            // Created on first call and reused afterwards, so the fields above persist between
            // requests.
            if (_instance == null) {
                _instance = new AlberenSdkAdapter();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "getInstance()", "", "", "", "", "MedeationSDKCalls", 0);
        }
        return _instance;
    }

    public void callAdapterSDKPlusInterstitial(Context con, String zoneId, LinearLayout viewStub) {


        try {
            String valuee = "";
            try {
                // optString gives "" for a missing zone, which takes the empty branch and sets
                // priority1 to checkStatusForAd79Call; "a,b" gives priority1 "a" and priority2
                // "b".
                JSONObject jsonRootObject =   new JSONObject(AlberenConstants.jsonForPriority);
                valuee= jsonRootObject.optString(zoneId).toString();
            } catch (JSONException e) {

            }

            if(valuee == null){

                valuee = AlberenConstants.checkStatusForAd79Call;

            }else if(valuee.length()==0){
                priority1 =  AlberenConstants.checkStatusForAd79Call;

            }else {
                String[] separated = valuee.split(",");
                priority1 = separated[0];
                priority2 =  separated[1];
            }
        } catch (Exception e) {

        }



        // Loads the zone's Tyroo list into allAdapterTyroo before the size check below.
        Database.getInstance().getMediationRunTimeTyroo(zoneId);
        this.viewStub = viewStub;
        try {
            // Tyroo adapters take precedence with their own counter reset; only an empty Tyroo
            // list starts the regular waterfall.
            if (AlberenConstants.allAdapterTyroo.size() > 0) {
                TyrooAdAdapter.counterAdapterTyroo = 0;
                TyrooAdAdapter.getInstance().failAdapterTyrooAd(con, viewStub, zoneId);
            } else {
                counterAdapter = 0;
                failAdapterAd(con, viewStub, zoneId);
            }
        } catch (ExceptionInInitializerError | NoClassDefFoundError | Exception e) {
        }

    }

    public void callAdapter(Context con, ViewGroup nativeAdContainer, String zoneId) {
        // Starts a fresh round; the index is not reset, so rotation continues from the saved
        // position.
        counterAdapter = 0;
        failAdapterAd(con, nativeAdContainer, zoneId);
    }


    public void failAdapterAd(Context con, ViewGroup nativeAdContainer, String zoneId) {
        // Reloads the zone's list on every call, including recursive ones.
        Database.getInstance().getMediationRunTime(zoneId);
        Log.e("size....  ", AlberenConstants.allAdapter.size() + "");

        String Pid = "";
        String adType = "";
        String adSize = "";
        String adformate = "";
        String adCustomType = "";
        this.zoneId = zoneId;
        try {
            if (AlberenConstants.allAdapter.size() > 0) {

                // Restores the saved index so rotation resumes where the last failure left off,
                // even after a restart.
                getSDKIndex();

                try {
                    // extra_value holds type, format, size and custom type. Example:
                    // "FacebookNative,medium,300x250,x" gives adType FacebookNative, adformate
                    // medium and adSize 300x250. A single value leaves the other three empty.
                    map = (HashMap) AlberenConstants.allAdapter.get(indexSdkAdapter);
                    Pid = map.get("placement_id").toString();
                    String Extra[] = map.get("extra_value").toString().split(",");

                    adType = Extra[0];

                    if (Extra.length > 1) {
                        adformate = Extra[1];
                        adSize = Extra[2];

                        adCustomType = Extra[3];
                    }
                } catch (Exception e) {

                }


                // Interstitial types get an AdapterCallback through onLoad, so their failures
                // advance through onAdFaild. Banner and native adapters are called directly with
                // the application context.
                if (adType.equalsIgnoreCase("AdmobInterstitial")) {
                    AdapterCallback adapterCallback = new AdapterCallback();
                    CallBackAdapter.AdapterCallbackListener iAdapter = new AdMobInterstitialAdapter();
                    iAdapter.onLoad(con, Pid, adapterCallback, zoneId, nativeAdContainer);

                } else if (adType.equalsIgnoreCase("FacebookInterstitial")) {
                    AdapterCallback adapterCallback = new AdapterCallback();
                    CallBackAdapter.AdapterCallbackListener iAdapter = new FaceBookInterstitialAdapter();
                    iAdapter.onLoad(con, Pid, adapterCallback, zoneId, nativeAdContainer);

                } else if (adType.equalsIgnoreCase("FacebookNative")) {

                    FacebookNativeAdapter facebookNativeAdapter = new FacebookNativeAdapter();
                    facebookNativeAdapter.showNative(AlberenConstants.appContext, nativeAdContainer, Pid.trim(), adformate.trim(), adSize.trim(), zoneId, adCustomType);

                } else if (adType.equalsIgnoreCase("AdmobBanner")) {

                    AdMobBannerAdapter adMobBannerAdapter = new AdMobBannerAdapter();
                    adMobBannerAdapter.showAdmobBanner(AlberenConstants.appContext, Pid, nativeAdContainer, "", zoneId);

                } else if (adType.equalsIgnoreCase("FacebookBanner")) {

                    FacebookBannerAdapter adFbBannerAdapter = new FacebookBannerAdapter();
                    adFbBannerAdapter.showFbBanner(AlberenConstants.appContext, Pid, nativeAdContainer, "", zoneId);

                } else if (adType.equalsIgnoreCase("MoPubBanner")) {

                    MoPubBannerAdapter moPubBannerAdapter = new MoPubBannerAdapter();
                    moPubBannerAdapter.showMoPubBanner(AlberenConstants.appContext, Pid, nativeAdContainer, "", zoneId);

                } else if (adType.equalsIgnoreCase("MoPubInterstitial")) {

                    AdapterCallback adapterCallback = new AdapterCallback();
                    CallBackAdapter.AdapterCallbackListener iAdapter = new MoPubInterstitialAdapter();
                    iAdapter.onLoad(con, Pid, adapterCallback, zoneId, nativeAdContainer);

                } else if (map.get("url").toString().length() > 1) {
                    int countUrlAvailable = Database.getInstance().getBannerDetail("", zoneId, "2");
                    // The host becomes the en tracking parameter, or "S2S" when the url cannot be
                    // parsed.
                    hostName = getDomainName(map.get("url").toString());
                    if (countUrlAvailable > 0) {
                        // Marks the ad source as "2" before DisplayAds renders into the container.
                        AlberenConstants.adFrom = "2";
                        new DisplayAds().customView(AlberenConstants.appContext, nativeAdContainer);
                        TrackingProcessor tp = new TrackingProcessor(AlberenConstants.AjMediationHitUrl + "&en=" + hostName + "&zid=" + zoneId, "", "");
                        TrackingPool.getExecutorThread().execute(tp);
                    } else {

                        TrackingProcessor tp = new TrackingProcessor(AlberenConstants.AjMediationMisUrl +"&en=" + hostName + "&zid=" + zoneId, "", "");
                        TrackingPool.getExecutorThread().execute(tp);
                        // Mirrors AdapterCallback.onAdFaild, but recurses at once. Example with 2
                        // entries: counter 0 becomes 1, 2 > 1 retries; the next miss makes it 2
                        // and stops.
                        indexSdkAdapter++;
                        counterAdapter++;
                        saveSDKIndex();
                        if (AlberenConstants.allAdapter.size() > counterAdapter) {
                            failAdapterAd(AlberenConstants.appContext, nativeAdContainer, zoneId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error ends the round after printing the stack trace.
            e.printStackTrace();
        }

    }

    /**
     * Parses priorities like the interstitial path, then always runs the regular waterfall without
     * the Tyroo step.
     */
    public void callAdapterSDKPlusNative(Context context, LinearLayout viewStub, String zoneId) {


        try {
            String valuee = "";
            try {
                JSONObject jsonRootObject =   new JSONObject(AlberenConstants.jsonForPriority);
                valuee= jsonRootObject.optString(zoneId).toString();
            } catch (JSONException e) {

            }

            if(valuee == null){

                valuee = AlberenConstants.checkStatusForAd79Call;

            }else if(valuee.length()==0){
                priority1 =  AlberenConstants.checkStatusForAd79Call;

            }else {
                String[] separated = valuee.split(",");
                priority1 = separated[0];
                priority2 =  separated[1];
            }
        } catch (Exception e) {

        }
        callAdapter(context, viewStub, zoneId);
    }


    // Fetch setting from Preference
    private void getSDKIndex() {
        try {
            SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
            indexSdkAdapter = getPrefs.getInt("indexSdkAdapter", 0);
            // Wraps an index past the last entry to 0; with 3 adapters, a saved 3 becomes 0.
            if (indexSdkAdapter > AlberenConstants.allAdapter.size() - 1)
                indexSdkAdapter = 0;

        } catch (Exception e) {

        }
    }

    // Write setting to Preference
    public static void saveSDKIndex() {
        try {
            SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
            SharedPreferences.Editor PrefEdit = prefManager.edit();
            PrefEdit.putInt("indexSdkAdapter", indexSdkAdapter);
            // commit writes synchronously, so the next getSDKIndex sees the new value; any failure
            // is ignored.
            PrefEdit.commit();
        } catch (Exception e) {

        }
    }


    // Fetch Domain name from URL
    public static String getDomainName(String url) {
        String domain = "S2S";
        try {
            URL uri = new URL(url);
            // Returns only the host part, dropping scheme, port and path.
            domain = uri.getHost();
        } catch (MalformedURLException e) {
        } catch (Exception d) {
        }

        return domain;
    }

}
