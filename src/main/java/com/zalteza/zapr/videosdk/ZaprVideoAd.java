package com.zalteza.zapr.videosdk;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalteza.zapr.basesdk.Constants;
import com.zalteza.zapr.basesdk.LocationManager;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.model.LocationValue;
import com.zalteza.zapr.basesdk.model.UserInfo;
import com.zalteza.zapr.basesdk.net.GenericHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkError;
import com.zalteza.zapr.basesdk.net.NetworkRequestListener;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;
import com.zalteza.zapr.basesdk.net.RequestPoolExecutor;
import com.zalteza.zapr.videosdk.net.VideoAdError;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;
import com.zalteza.zapr.videosdk.net.VideoAdResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torroza.sourcekit.util.AdCacheHelper;
import org.torroza.sourcekit.util.DefaultMediaPicker;
import org.torroza.sourcekit.util.VASTLog;
import org.torroza.sourcekit.vast.VASTPlayer;
import org.torroza.sourcekit.vast.model.VASTModel;
import org.torroza.sourcekit.vast.processor.VASTMediaPicker;
import org.torroza.sourcekit.vast.processor.VASTProcessor;

/**
 * This class has methods to handle video ad request and render it. Ensure to call {@link #destroy()} API on destroying your app or when activity gets destroyed to release
 * resources. If event listener is not set before calling {@link #loadAd()} API, then video ad will be rendered directly. Otherwise,
 * callback {@code onAdReady()} will be received on successful ad response. Invoke {@link #showVideoAd()} API to render and play the video ad.
 * This class implements video ad pre-caching functionality.
 */
public class ZaprVideoAd {

    private static final String TAG = ZaprVideoAd.class.getSimpleName();

    /**
     * Cache limit shared by every instance. It starts at 5 and is replaced by any positive
     * cacheSize in an ad response. clearCache() keeps this many cache entries and evicts the rest.
     */
    private static int VIDEO_AD_CACHE_SIZE = 5;   // Default cache size

    /** Context is used for several tasks such as getting cache directory, initiating VASTPlayer, reading device info etc**/
    private Context mContext;

    /** Handler for UI operations **/
    private Handler mHandler;

    /** Listener to send event callbacks to the application **/
    private ZaprVideoAdEventListener mListener;

    /* Adunit Id - Mandatory key for video ad request that identifies the account and unique app */
    private String adUnitId;

    /** Base url of the ad server to which ad request will be hit to fetch bids */
    private String adServerBaseUrl = "https://adserver.example/api";

    /** Whether clicks on the video ad open the destination URL in an in-app browser. */
    private boolean useInAppBrowser = true;

    /** Flag to enable/disable user's location detection */
    private boolean locationDetectionEnabled = true;

    /** The SDK uses location data to improve ad targeting. Video ad request will have the location attached if location is already available.
     * Location will be attached to the request only if {@link #locationDetectionEnabled} is enabled */
    private LocationManager mLocationManager;

    /** Flag to enable/disable requesting the permissions required by SDK before an ad request. */
    private boolean isRequestForPermissionsEnabled = true;

    /** Flag to enable/disable sending of device specific IDs */
    private boolean deviceIdDetection = true;

    /** Flag to enable/disable test mode operation. Default is disable. If test mode enabled, ad request will have the test flag set as "1" */
    private boolean isTestModeEnabled = false;

    /** User agent header to be sent with HTTP ad request */
    private String userAgent;

    /** Represents the user information provided by publisher. */
    private UserInfo userInfo;

    /** Controls the maximum duration for Videos for this impression, in seconds. */
    private int maxDuration = -1;

    /** Controls the minimum duration for Videos for this impression, in seconds. */
    private int minDuration = -1;

    /** Whether skippable video ads should be blocked. Default is {@code false}.
    */
    private boolean blockSkippableAds = false;

    /**
     * Set to true only after a usable ad response, on the main thread, either right away or after
     * the media file is cached. loadAd() and network errors reset it to false. showVideoAd() does
     * nothing while it is false.
     */
    private boolean isAdLoaded = false;

    /** Instance of {@link VASTPlayer}. This is used to parse VAST markup and play the video ad*/
    private VASTPlayer mVastPlayer;

    /** Instance of {@link VideoAdResponse}. This is used to cache the ad response received */
    private VideoAdResponse mVideoAdResponse;

    private boolean isVideoPlayerCloseButtonEnabled = false;

    /**
     * When true, the ad is only reported ready after its media file is in the local cache.
     * destroy() also trims the cache then. When false, the raw VAST markup is handed over at once.
     */
    private boolean isPreCachingEnabled = true;


    /**
     * Constructor to be used for Video ad requests
     * @param context - android context reference
     */
    public ZaprVideoAd (Context context) {
        this.initialize(context);
    }

    /**
     * Initialize the handler, user agent and advertising ID lookup.
     *
     * @param context the android context
     */
    private void initialize (Context context) {
        mContext = context;
        // Bound to the main looper so every listener callback and every player call runs on the UI
        // thread, whatever thread the network or cache work finishes on.
        mHandler = new Handler(Looper.getMainLooper());

        userAgent = Util.fetchUserAgent(mContext);
        // Starts the advertising ID lookup early so that formAdRequestJson() is more likely to
        // find the ID in the cache and skip a blocking lookup.
        Util.requestAdvertisingIdInfo(mContext);    // Load advertising ID
    }

    /**
     *
     * @param adUnitId Adunit Id used to fetch appropriate ads
     */
    public void setAdUnitId (String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Check whether SDK is configured in test mode.
     *
     * @return true if device is set in Test mode
     */
    public boolean isTestModeEnabled () {
        return isTestModeEnabled;
    }

    public void setTestModeEnabled (boolean enable) {
        this.isTestModeEnabled = enable;
    }

    public void setLocationDetectionEnabled (boolean enable) {
        this.locationDetectionEnabled = enable;
    }

    /**
     * @param adServerUrl base url of the ad server the bid request is posted to
     */
    public void setAdServerUrl (String adServerUrl) {
        this.adServerBaseUrl = adServerUrl;
    }

    public void setUseInAppBrowser (boolean useInAppBrowser) {
        this.useInAppBrowser = useInAppBrowser;
    }

    public void setUserInfo (UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setPreCachingEnabled (boolean enable) {
        this.isPreCachingEnabled = enable;
    }

    /**
     * @return true once onAdReady has been told and until the next loadAd()
     */
    public boolean isVideoAdLoaded () {
        return isAdLoaded;
    }

    /**
     * Returns maximum video ad duration
     * @return maximum video ad duration in seconds
     */
    public int getMaxDuration () {
        return maxDuration;
    }

    /**
     * Maximum video ad duration in seconds
     * @param maxDuration maximum video ad duration in seconds
     */
    public void setMaxDuration (int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Returns minimum video ad duration
     * @return minimum video ad duration in seconds
     */
    public int getMinDuration () {
        return minDuration;
    }

    /**
     * Minimum video ad duration in seconds
     * @param minDuration minimum video ad duration in seconds
     */
    public void setMinDuration (int minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * If {@code enabled} is set to {@code true},
     * the SDK shows a close button over the video ad. Pressing the close
     * button dismisses the video player.
     * @param shouldEnable whether the SDK should show the close button or not
     */
    public void enableVideoAdCloseButton(boolean shouldEnable) {
        isVideoPlayerCloseButtonEnabled = shouldEnable;
    }

    /**
     * Should skip ads be blocked?
     * @return {@code true} if skip ads be blocked, {@code false} otherwise.
     */
    public boolean isBlockingSkippableAds () {
        return blockSkippableAds;
    }

    /**
     * Set ZaprVideoEventListener interface instance on current video ad instance
     *
     * @param listener - instance of ZaprVideoEventListener
     */
    public void setZaprVideoAdEventListener (ZaprVideoAdEventListener listener){
        mListener = listener;
    }

    /**
     * Load video ad by requesting VAST markup from the ad server.
     */
    public void loadAd() {

        /* Validate the required params */
        if (validateParams()) {
            // Permissions are asked for before the request is built. Coarse location is added only
            // when location detection is on. If neither applies, an empty list is passed.
            if (isRequestForPermissionsEnabled) {
                // Request for permissions if not granted already
                ArrayList<String> requiredPermissions = new ArrayList<>();
                if (isLocationDetectionEnabled()) {
                    requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                Util.requestPermissions(mContext, requiredPermissions);
            }

            // A LocationManager is made on first use and asked again on every load. Turning
            // detection off stops an existing manager but keeps the instance for later.
            if (isLocationDetectionEnabled()) {
                if (mLocationManager == null) {
                    // Initialize LocationManager instance
                    mLocationManager = new LocationManager(mContext);
                }
                mLocationManager.requestLocation();
            } else {
                if(mLocationManager != null) {
                    mLocationManager.stopLocationManager();
                }
            }

            Util.requestAdvertisingIdInfo(mContext); // Load advertising ID
            // Clears the ready state before the new request so showVideoAd() cannot play the
            // markup from an earlier response while this one is pending.
            isAdLoaded = false;
            makeVideoAdRequest();
        }
        else{
            // When the parameters are invalid and no listener is set, nothing is logged here. Only
            // validateParams() logs the missing ad unit id.
            if(mListener != null){
                mListener.onVideoAdError(1004, "Mandatory parameters are missing!");
                Log.e(TAG, "Mandatory parameters are missing!");
            }
        }
    }

    /**
     * Perform video ad request to the ad server.
     *
     * <p>On successful response, respective call back methods defined in {@link ZaprVideoAdEventListener} interface will be invoked.</p>
     */
    private void makeVideoAdRequest () {

        GenericHttpRequest request = new GenericHttpRequest();
        request.requestBaseUrl = adServerBaseUrl;
        request.httpMethod = "POST";

        request.addRequestHeader("User-Agent", userAgent);
        request.addRequestHeader("Content-Type", "application/json");
        request.addRequestHeader("Accept", "application/json");

        JSONObject jsonObject = formAdRequestJson();
        // If building the JSON failed part way, formAdRequestJson() may return a partly filled
        // object, and that partial body is still posted.
        if(jsonObject != null && jsonObject.toString() != null) {
            request.postData = jsonObject.toString();
        }

        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) RequestPoolExecutor.getExecutor();
        NetworkRequestWorker adRequestTask = new NetworkRequestWorker(request, mNetworkListener);
        // A request made after the shared executor has shut down is dropped without any callback,
        // so the listener gets neither an error nor onAdReady.
        if (!executor.isShutdown()) {
            Log.i(TAG, "Making Ad Request: Method: " + request.httpMethod + " URL: " + request.getCompleteRequestUrl());
            if (TextUtils.equals(request.httpMethod, "POST")) {
                Log.d(TAG, "Request POST data: " + request.postData);
            }
            executor.submit(adRequestTask);
        }
    }

    /**
     * Render the video ad instance
     */
    public void showVideoAd(){

        /* If the ad has been successfully loaded and ready, show it. Else show error message */
        if (isAdLoaded) {
            VASTLog.setLoggingLevel(getVastPlayerLogLevel());
            // A new player is created on every call. All player events are forwarded to the
            // listener through mHandler so they reach the app on the main thread.
            mVastPlayer = new VASTPlayer(mContext, new VASTPlayer.VASTPlayerListener() {
                @Override
                public void vastReady () {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Playback starts as soon as the VAST data is ready. onVideoAdStarted
                            // follows play(), not the first rendered frame.
                            mVastPlayer.play();
                            if (mListener != null) {
                                mListener.onVideoAdStarted();
                            }
                        }
                    });

                }

                @Override
                public void vastError (final int error) {
                    if (mListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run () {
                                VideoAdError videoAdError = mapVastPlayerError(error);
                                mListener.onVideoAdError(videoAdError.errorCode, videoAdError.errorMessage);
                            }
                        });
                    }
                }

                @Override
                public void vastClick () {
                    if (mListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run () {
                                mListener.onVideoAdClicked();
                            }
                        });
                    }
                }

                @Override
                public void vastComplete () {
                    if (mListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run () {
                                mListener.onVideoAdFinished();
                            }
                        });
                    }
                }

                @Override
                public void vastDismiss () {
                    if (mListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run () {
                                mListener.onVideoPlayerClosed();
                            }
                        });
                    }
                }
            });

            mVastPlayer.setUseInAppBrowser(useInAppBrowser);
            mVastPlayer.enableVideoAdCloseButton(isVideoPlayerCloseButtonEnabled);

            // When pre-caching succeeded, adm already points at the local file instead of the
            // remote media URL.
            mVastPlayer.loadVideoWithData(mVideoAdResponse.adm);
        } else {
            Log.e(TAG, "Ad is not yet loaded. You can call showVideoAd() only after receiving onAdReady() callback");
        }

    }

    /**
     * Maps the SDK log level to the VAST library level. Any level not listed falls back to error.
     */
    private VASTLog.LOG_LEVEL getVastPlayerLogLevel () {
        VASTLog.LOG_LEVEL level = VASTLog.LOG_LEVEL.error;

        switch (Log.getLogLevel()) {
            case verbose:
                level = VASTLog.LOG_LEVEL.verbose;
                break;

            case debug:
                level = VASTLog.LOG_LEVEL.debug;
                break;

            case info:
                level = VASTLog.LOG_LEVEL.info;
                break;

            case warn:
                level = VASTLog.LOG_LEVEL.warning;
                break;

            case error:
                level = VASTLog.LOG_LEVEL.error;
                break;

            case none:
                level = VASTLog.LOG_LEVEL.none;
                break;

            default:
                break;
        }
        return level;
    }

    /**
     * Maps VAST player error codes to SDK video ad errors.
     */
    private VideoAdError mapVastPlayerError(int vastError) {
        VideoAdError videoAdError = new VideoAdError();

        switch (vastError) {
            case 1:
                videoAdError.errorCode = 1002;
                videoAdError.errorMessage = "Network problem while fetching VAST video ad";
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                videoAdError.errorCode = 1006;
                videoAdError.errorMessage = "Error while parsing video ad VAST XML";
                break;

            case 6:
                videoAdError.errorCode = 1012;
                videoAdError.errorMessage = "VAST wrapper limit exceeded";
                break;

            case 7:
                videoAdError.errorCode = 1013;
                videoAdError.errorMessage = "Error in video playback while showing video ad";
                break;

            default:
                videoAdError.errorCode = 1000;
                videoAdError.errorMessage = "Error while playing video ad";
                break;
        }

        return videoAdError;
    }

    /**
     *
     * @return true if location detection is enabled else false.
     */
    public boolean isLocationDetectionEnabled () {
        return locationDetectionEnabled;
    }


    /**
     * Control whether SDK should ask for permissions internally or not. Default is set to {@code true}.
     * <p/>
     * It is suggested to disable this value by passing flag value as <code>false</code>, and handle the permission management in the containing app.
     *
     * @param enable whether to ask for permissions internally or not
     */
    public void setRequestForPermissionsEnabled (boolean enable) {
        this.isRequestForPermissionsEnabled = enable;
    }

    /**
     * Returns whether device Id has to be sent in ad request or not.
     *
     * @return device Id has to be sent in ad request or not
     */
    public boolean isDeviceIdDetectionEnabled () {
        return deviceIdDetection;
    }

    /**
     * Validate properties that are set during initialization of this class instance as well as those set later explicitly. This method will be called within {@link #loadAd()} to ensure minimum
     * configuration required for a successful ad request / render.
     *
     * @return {@code true}, indicates parameters are valid; {@code false}, otherwise.
     */
    private boolean validateParams () {
        // The ad unit id is the only field checked. An empty string counts as missing, the same as
        // null.
        boolean isValid = true;

        // Validate adUnitId
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "Mandatory parameter AdUnitId is not set. Use zaprVideoAd.setAdUnitId() to set adUnitId before calling loadAd()");
            isValid = false;
        }

        return isValid;
    }


    /**
     * Call this API on destroying your app or when your app activity is destroyed.
     * This will ensure cleanup of resources used by this SDK. Internally,
     * location manager will be stopped and stale pre-cached video files will be cleared.
     */
    public void destroy(){
        /** Cleanup LocationManager instance **/
        if(mLocationManager != null) {
            mLocationManager.stopLocationManager();
        }

        // Cache trimming runs only when pre-caching is on, matching the only path that writes to
        // the cache.
        if (isPreCachingEnabled) {
            clearCache();
        }
    }

    /**
     * Constructs and returns a JSON Object for video ad request.
     *
     * @return a JSON Object representing instance of <code>BidRequest</code> class
     */
    private JSONObject formAdRequestJson () {

        // JSON and null-pointer errors are caught and logged, and whatever was built so far is
        // returned. So a partial request may be sent instead of none.
        JSONObject bidReqJsonObj = null;
        try {
            bidReqJsonObj = new JSONObject();
            bidReqJsonObj.put("id", UUID.randomUUID().toString());

            if (isTestModeEnabled()) {
                bidReqJsonObj.put("test", 1);
            }

            // Extension
            JSONObject extJsonObj = new JSONObject();
            extJsonObj.put("adunitid", adUnitId);
            extJsonObj.put("ts", Util.getCurrentTimestamp());
            extJsonObj.put("adf", Constants.AD_FORMAT.video.name());
            bidReqJsonObj.putOpt("ext", extJsonObj);

            // User Information
            if (userInfo != null) {
                JSONObject userJsonObject = new JSONObject();
                if (!TextUtils.isEmpty(userInfo.getGender()))
                    userJsonObject.put("gender", userInfo.getGender());
                // Years of birth of 1920 or earlier, including an unset 0, are left out of the
                // request.
                if (userInfo.getYob() > 1920)
                    userJsonObject.put("yob", userInfo.getYob());

                bidReqJsonObj.put("user", userJsonObject);
            }

            // Device Information
            JSONObject deviceJsonObject = new JSONObject();

            // Advertising ID if enabled
            String advertisingId = Util.getAdvtIdFromCache(mContext);
            boolean doNotTrack = Util.getDoNotTrackStatus(mContext);

            // Get advertising ID info from Google Play Services
            if (TextUtils.isEmpty(advertisingId)) {

                AdvertisingIdClient.Info adInfo = Util.getAdInfo(mContext);

                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    doNotTrack = adInfo.isLimitAdTrackingEnabled();
                }
            }

            if (!TextUtils.isEmpty(advertisingId)) {
                deviceJsonObject.put("ifa", advertisingId);
            }

            // lmt is sent only as 1. When tracking is not limited, the field is left out entirely.
            if (doNotTrack) {
                deviceJsonObject.put("lmt", 1);
            }

            // Device Id
            if (isDeviceIdDetectionEnabled()) {
                String androidId = Util.getSha1HashedAndroidId(mContext);
                if (!TextUtils.isEmpty(androidId)) {
                    deviceJsonObject.put("dpidsha1", androidId);
                }
            }

            // Device -> Geo
            JSONObject deviceGeoObj = new JSONObject();
            deviceGeoObj.put("country", Util.getDeviceCounty(mContext));
            if (isLocationDetectionEnabled() && mLocationManager != null) {
                LocationValue location = mLocationManager.getLocation(mContext);

                if (location != null) {
                    deviceGeoObj.put("lat", location.latitude);
                    deviceGeoObj.put("lon", location.longitude);
                    deviceGeoObj.put("type", 1);
                    JSONObject geoExtObj = new JSONObject();
                    // Age of the location fix in whole seconds. For example, a fix taken 90500 ms
                    // ago gives 90.
                    long locationAgeInSec = (System.currentTimeMillis() - location.timestamp) / 1000;  // Location age in seconds
                    geoExtObj.put("loc_age", locationAgeInSec);
                    deviceGeoObj.put("ext", geoExtObj);
                }
            }

            deviceJsonObject.put("geo", deviceGeoObj);


            deviceJsonObject.put("connectiontype", Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CONNECTION_TYPE));

            // String.valueOf turns a null carrier into the text "null", which is not empty, so
            // this check passes for null values too.
            if (!TextUtils.isEmpty(String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CARRIER)))) {
                deviceJsonObject.put("carrier", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CARRIER)));
            }

            deviceJsonObject.put("osv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS_VERSION)));

            deviceJsonObject.put("ppi", Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.PPI_SCREEN_DENSITY));
            deviceJsonObject.put("w", (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_WIDTH));
            deviceJsonObject.put("h", (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_HEIGHT));

            deviceJsonObject.put("hwv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.HARDWARE_VERSION)));
            deviceJsonObject.put("make", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.MAKE)));
            deviceJsonObject.put("model", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.MODEL)));
            // Writes the same osv value as the line above and overwrites it.
            deviceJsonObject.put("osv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS_VERSION)));
            deviceJsonObject.put("language", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.LANGUAGE)));
            deviceJsonObject.put("ua", userAgent);  //Send the user agent value

            // Device -> Ext
            JSONObject deviceExtObj = new JSONObject();
            deviceExtObj.put("osName", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS)));
            deviceJsonObject.put("ext", deviceExtObj);

            bidReqJsonObj.put("device", deviceJsonObject);


            // App Information
            JSONObject appJsonObj = new JSONObject();
            appJsonObj.put("name", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_NAME)));
            appJsonObj.put("ver", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_VERSION)));
            appJsonObj.put("bundle", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_BUNDLE)));

            bidReqJsonObj.put("app", appJsonObj);

            // Impression Information
            JSONArray impJsonArray = new JSONArray();
            JSONObject impressionJsonObj = new JSONObject();
            impressionJsonObj.put("displaymanagerver", "1.9.8");

            // Video Object
            JSONObject videoJsonObj = new JSONObject();
            // Durations are sent only when set. maxduration needs a value above 0. minduration
            // accepts 0, and the default of -1 leaves it out.
            if (getMaxDuration() > 0) {
                videoJsonObj.put("maxduration", getMaxDuration());
            }

            if (getMinDuration() >= 0) {
                videoJsonObj.put("minduration", getMinDuration());
            }

            if (isBlockingSkippableAds()) {
                JSONArray battrArray = new JSONArray();
                // 16 is the creative attribute value this request uses to mark skippable ads as
                // blocked.
                battrArray.put(16); // Block skippable ads
                videoJsonObj.put("battr", battrArray);
            }

            JSONArray videoMimes = new JSONArray(Arrays.asList("video/mp4", "video/webm", "video/3gpp", "video/matroska", "video/mp2t"));
            videoJsonObj.put("mimes", videoMimes);

            impressionJsonObj.put("video", videoJsonObj);


            impJsonArray.put(impressionJsonObj);
            bidReqJsonObj.put("imp", impJsonArray);

        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "Error while creating ad request JSON");
            Log.printStackTrace(e);
        }

        return bidReqJsonObj;
    }

    /**
     * Deletes the children first, because File.delete() fails on a directory that is not empty. A
     * failed delete is silently ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        boolean isDeleted = fileOrDirectory.delete();
        if (isDeleted) {
            Log.v(TAG, "Pre cache : Cleared cache file : " + fileOrDirectory.getAbsolutePath());
        }
    }


    /**
     * Keeps the first VIDEO_AD_CACHE_SIZE entries in the order the cache helper returns them and
     * evicts the rest. For example, with 8 entries and a size of 5, entries 6 to 8 are deleted
     * from disk and then from the database.
     */
    private void clearCache() {
        Log.d(TAG, "Clearing video ad Pre cache stale files (if any)");
        AdCacheHelper cacheHelper = new AdCacheHelper(mContext.getApplicationContext());
        LinkedHashMap<String, Long> cacheEntries = cacheHelper.getAllCacheEntries();

        if (cacheEntries != null && cacheEntries.size() > VIDEO_AD_CACHE_SIZE) {
            /**
             * Delete old cache entries if cache
             * size has exceeded video cache size limit.
             * */
            Set<Map.Entry<String, Long>> entrySet = cacheEntries.entrySet();

            List<String> cacheKeysToBeEvicted = new ArrayList<>();

            int i = 0;
            for (Map.Entry<String, Long> entry : entrySet) {
                i ++;
                if (i > VIDEO_AD_CACHE_SIZE) {
                    String cacheKey = entry.getKey();
                    cacheKeysToBeEvicted.add(cacheKey);

                    // Delete the corresponding cache file
                    try {
                        // Cache keys are absolute file paths, as stored by VideoCacheTask, so the
                        // key can be used directly as a File.
                        File file = new File(cacheKey);
                        deleteRecursive(file);
                    } catch (Exception e) {
                        Log.w(TAG, "Error while clearing cached video ad files");
                    }
                }
            }

            // Database rows are removed only after the files are deleted. A file whose delete
            // threw still has its row removed.
            if (cacheKeysToBeEvicted.size() > 0) {
                Log.d(TAG, "Deleting cache entries from Ad Cache DB");
                new AdCacheHelper(mContext.getApplicationContext()).deleteCacheEntries(cacheKeysToBeEvicted);
            }
        }

    }

    /** Network Request Listener **/
    private NetworkRequestListener mNetworkListener = new NetworkRequestListener() {
        @Override
        public void onNetworkRequestComplete (GenericHttpResponse response, GenericHttpRequest originalHttpRequest) {

            // The response is accepted only if it has a body and a JSON content type. Anything
            // else is reported as error 1005.
            if (response != null && response.responseData != null
                    && !TextUtils.isEmpty(response.contentType) && response.contentType.contains("application/json")) {
                // Parse the ad response
                mVideoAdResponse = VideoAdResponseParser.parseVideoAdResponse(response);

                if (mVideoAdResponse == null) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run () {
                            if (mListener != null) {
                                mListener.onVideoAdError(1006, "Error in response parsing");
                            }
                        }
                    });

                } else if (mVideoAdResponse.errorCode >= 0) {
                    final String errorMsg = TextUtils.isEmpty(mVideoAdResponse.errorDesc) ? "Unable to serve ad" : mVideoAdResponse.errorDesc;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run () {
                            if (mListener != null) {
                                mListener.onVideoAdError(mVideoAdResponse.errorCode, errorMsg);
                            }
                        }
                    });

                } else {

                    // With pre-caching on, the ad is reported ready only after the picked media
                    // file has been downloaded or found in the cache. Until then, showVideoAd()
                    // has nothing to play.
                    if (isPreCachingEnabled) {

                        // A cacheSize of 0 or less keeps the current limit. A positive value
                        // changes the limit for every instance.
                        if (mVideoAdResponse.cacheSize > 0) {
                            VIDEO_AD_CACHE_SIZE = mVideoAdResponse.cacheSize;
                            Log.v(TAG, "Pre cache : Setting video ad cache size : " + VIDEO_AD_CACHE_SIZE);
                        }

                        VASTMediaPicker mediaPicker = new DefaultMediaPicker(mContext);
                        VASTProcessor mediaProcessor = new VASTProcessor(mediaPicker);
                        int retval = mediaProcessor.process(mVideoAdResponse.adm);

                        // 0 means the VAST XML was processed successfully
                        if (retval == 0) {
                            VASTModel model = mediaProcessor.getModel();
                            String videoUrl = model.getPickedMediaFileURL();

                            // Download the video from url if required
                            new VideoCacheTask().execute(videoUrl);

                        } else {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run () {
                                    if (mListener != null) {
                                        mListener.onVideoAdError(1006, "Error while parsing VAST XML");
                                        Log.e(TAG, "Error while parsing VAST XML");
                                    }
                                }
                            });
                        }
                    } else {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run () {
                                // Video pre caching disabled
                                isAdLoaded = true;

                                if (mListener != null) {
                                    mListener.onAdReady(mVideoAdResponse, mVideoAdResponse.adm);
                                } else {
                                    showVideoAd();
                                }
                            }
                        });
                    }
                }

            } else {

                mHandler.post(new Runnable() {
                    @Override
                    public void run () {

                        Log.e(TAG, "Invalid Video Ad Response received");

                        if (mListener != null) {
                            mListener.onVideoAdError(1005, "Invalid response received");
                        }
                    }
                });
            }
        }

        @Override
        public void onNetworkErrorOccurred (final NetworkError error, GenericHttpRequest originalHttpRequest) {

            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    isAdLoaded = false;
                    if (mListener != null) {
                        mListener.onVideoAdError(error.errorCode, error.errorMessage);
                    }
                }
            });
        }
    };

    /**
     * Internal class used for video pre caching. This class downloads the VAST media file and caches it in the cache directory.
     */
    class VideoCacheTask extends AsyncTask<String, Integer, String> {

        /**
         * Kept so that onPostExecute() can swap this exact URL text in the VAST markup for the
         * local file path.
         */
        String originalVideoUrl = null;

        @Override
        protected String doInBackground (String... params) {
            String cachedFileUrl = null;
            // This is called before mContext is null-checked on the next line, so a null context
            // throws here instead of being skipped.
            AdCacheHelper cacheHelper = new AdCacheHelper(mContext.getApplicationContext());
            if (mContext != null && params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                originalVideoUrl = params[0];

                // Step 1 : See if anything exists in cache

                File cacheDir = new File(mContext.getCacheDir() + File.separator + "ads_cache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                // The file name is the URL-safe, unwrapped Base64 of the URL. The same URL always
                // maps to the same cache file, which is what makes a cache hit possible.
                String encodedFileName = Base64.encodeToString(originalVideoUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                final File cachedFile = new File(cacheDir, encodedFileName);
                cachedFileUrl = cachedFile.getAbsolutePath();

                // On a hit, the last-access time is refreshed and nothing is downloaded.
                if (cachedFile.exists()) {
                    // Return the cached file name and let VAST player play it
                    cacheHelper.updateCacheEntry(cachedFileUrl, System.currentTimeMillis());  // Update last access time
                    Log.v(TAG, "Pre caching : Cache hit : Using cached file : " + cachedFileUrl + " for url : " + originalVideoUrl);
                } else {

                    // No cached file exists. Download the URL from internet.
                    cacheHelper.deleteCacheEntry(cachedFileUrl);    // Delete cache entry, if any
                    Log.v(TAG, "Pre caching of video ad started : " + originalVideoUrl);

                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        URL url = new URL(originalVideoUrl);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        // Allows up to 5 minutes of read time and 10 seconds to connect, since
                        // video files can be large.
                        urlConnection.setReadTimeout(300000);
                        urlConnection.setConnectTimeout(10000);
                        int responseCode = urlConnection.getResponseCode();
                        // Any status other than 200, redirects included, counts as a failed cache.
                        // Nothing is written in that case.
                        if (responseCode == 200) {
                            inputStream = urlConnection.getInputStream();
                            fileOutputStream = new FileOutputStream(cachedFile);
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, bytesRead);
                            }
                            inputStream.close();
                            fileOutputStream.close();
                            urlConnection.disconnect();
                            cacheHelper.updateCacheEntry(cachedFileUrl, System.currentTimeMillis());
                            Log.d(TAG, "Pre caching of video ad complete : " + cachedFileUrl);
                        } else {
                            // A null result makes onPostExecute() report error 1002.
                            cachedFileUrl = null;
                            Log.e(TAG, "Pre caching of video ad failed!");
                        }
                    } catch (IOException e) {
                        cachedFileUrl = null;
                        Log.printStackTrace(e);
                    } finally {
                        // Close the streams and remove any partial file if the download did not complete
                        if (cachedFileUrl == null && inputStream != null && fileOutputStream != null) {
                            try {
                                inputStream.close();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                Log.printStackTrace(e);
                            }
                        }
                        if (cachedFileUrl == null && cachedFile.exists()) {
                            cachedFile.delete();
                        }
                    }
                }
            }
            return cachedFileUrl;
        }

        @Override
        protected void onPostExecute (final String cachedFileUrl) {
            super.onPostExecute(cachedFileUrl);

            // An empty result covers an empty URL, a failed download and an I/O error alike.
            if (TextUtils.isEmpty(cachedFileUrl)) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        // Caching returned null
                        if (mListener != null) {
                            mListener.onVideoAdError(1002, "Error while caching video ad");
                        }
                    }
                });
            } else {

                String originalVastXml = mVideoAdResponse.adm;
                // Every occurrence of the original URL text in the markup is replaced. If the
                // markup encodes the URL differently, for example with escaped characters, nothing
                // is replaced and the remote URL is still used.
                mVideoAdResponse.adm = originalVastXml.replace(originalVideoUrl, cachedFileUrl); // Replace video url in VAST with locally cached file's URL
                Log.v(TAG, "Pre caching : Replacing video URL with cached URL in VAST : " + cachedFileUrl);

                mHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        // Without a listener, the cached ad plays at once. With one, the app
                        // decides when to call showVideoAd().
                        isAdLoaded = true;

                        if (mListener != null) {
                            mListener.onAdReady(mVideoAdResponse, mVideoAdResponse.adm);
                        } else {
                            showVideoAd();
                        }
                    }
                });
            }
        }
    }

}
