/*
 * Static entry points of the SDK: initialisation, rewarded ad availability, caching and showing,
 * the offerwall, install and purchase tracking, logs and banners. Every ad, offerwall and tracking
 * call first checks TellalinState.isTellalinInitialized and reports failure through
 * DelegateManager's delegates or PokktUtils.notifyResult instead of throwing. Ad calls pass a
 * clone of the caller's AdConfig onward. initTellalin must run before the other calls and only
 * once. Below the static API, a single instance wraps the same calls: it registers its own ad and
 * offerwall delegates, builds AdConfigs for DEFAULT_SCREEN, and forwards delegate events to
 * listener objects.
 */
package com.app.pokktsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.app.pokktsdk.banner.BannerManager;
import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.app.pokktsdk.delegates.AdDelegate;
import com.app.pokktsdk.delegates.BannerDelegate;
import com.app.pokktsdk.delegates.DelegateManager;
import com.app.pokktsdk.delegates.OfferwallDelegate;
import com.app.pokktsdk.delegates.PokktInitDelegate;
import com.app.pokktsdk.delegates.ToastHelper;
import com.app.pokktsdk.enums.PokktEvents;
import com.app.pokktsdk.enums.PokktIntegrationType;
import com.app.pokktsdk.listeners.TaskListener;
import com.app.pokktsdk.model.AppEvent;
import com.app.pokktsdk.model.EventTracker;
import com.app.pokktsdk.model.InAppPurchaseDetail;
import com.app.pokktsdk.model.Network;
import com.app.pokktsdk.model.VideoResponse;
import com.app.pokktsdk.notification.NotificationHandler;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.tasks.AppEventLoggingTask;
import com.app.pokktsdk.tasks.CheckCampaignAvailableTask;
import com.app.pokktsdk.tasks.CheckTransactionOperationTask;
import com.app.pokktsdk.tasks.InAppPurchaseLoggingTask;
import com.app.pokktsdk.tasks.InitTask;
import com.app.pokktsdk.tasks.NetworkLoggingTask;
import com.app.pokktsdk.util.AndroidDeviceInfo;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktPreferences;
import com.app.pokktsdk.util.PokktUtils;
import com.tellalin.cocos2dx.TellalinManagerHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class Manages all the Tellalin Tasks
 *
 */
@Keep
public class TellalinManager {

    /**
     * Returns 0 when the SDK is not initialised, the config is null, no ad is available, or any
     * exception occurs; otherwise it returns TellalinState.getPoints for the cloned config. No
     * delegate is called on any path.
     */
    public static float getRewardedAdVc(AdConfig adConfig) {
        float vc = 0;
        try {
            if (!TellalinState.isTellalinInitialized()) {
                Logger.e("Getting Rewarded Ad Vc failed: Init Failed");
                return vc;
            }

            if (adConfig == null) {
                Logger.e("AdConfig is Null");
                return vc;
            }

            // Lookups use a clone so that nothing TellalinState does with the config changes the
            // caller's object.
            adConfig = adConfig.clone();

            // Points are read only for an available ad, so a config whose ad is not yet cached
            // yields 0.
            if (TellalinState.isAdAvailable(adConfig)) {
                vc = TellalinState.getPoints(adConfig);
            }

        } catch (Exception e) {
            Logger.printStackTrace("Could not get Rewarded Ad Vc", e);
        }
        return vc;
    }

    /* Checks whether an ad is available and reports the result to the ad delegate.
     */
    public static void checkAdAvailability(Context context, AdConfig adConfig) {
        // Three outcomes: an available ad sends the ad-available tracker once and reports true; an
        // unavailable ad starts a fetch; an uninitialised SDK, a null config or an exception
        // reports false.
        try {
            if (!TellalinState.isTellalinInitialized()) {
                Logger.e("Check Ad Availability failed: Init Failed");
                if(DelegateManager.getAdDelegate()!=null)
                {
                    DelegateManager.getAdDelegate().onAdAvailabilityStatus(null, false);
                }

                return;
            }

            if (adConfig == null) {
                Logger.e("AdConfig is Null");
                if(DelegateManager.getAdDelegate()!=null)
                {
                    DelegateManager.getAdDelegate().onAdAvailabilityStatus(null, false);
                }

                return;
            }

            AdConfig clonedConfig = adConfig.clone();

            if (TellalinState.isAdAvailable(clonedConfig)) {
                Network network = TellalinState.getCurrentNetwork(clonedConfig);

                try {

                    // The flag is static and is set only after execute returns, so if parsing the
                    // network id throws, the flag stays false and a later call tries again.
                    if (!TellalinState.isAdAvailableTrackerSent && network != null) {


                        EventTracker eventTracker = new EventTracker(Integer.parseInt(network.getNetworkId()), PokktEvents.VIDEO_EVENT_AD_AVAILABLE.getValue(),1);
                        NetworkLoggingTask networkLoggingTask = new NetworkLoggingTask(context, TellalinState.getTellalinConfig(),null);
                        networkLoggingTask.execute(eventTracker);
                        TellalinState.isAdAvailableTrackerSent = true;
                    }
                } catch (Exception e) {
                    Logger.printStackTrace("Could not send ad available tracker", e);

                } finally {
                    // In finally, so the delegate hears true even when sending the tracker fails.
                    if(DelegateManager.getAdDelegate()!=null)
                    {
                        // The caller's original config is reported, not the clone used for the
                        // lookup.
                        DelegateManager.getAdDelegate().onAdAvailabilityStatus(adConfig, true);
                    }
                }

                return;
            }

            // Reached only when no ad is available yet; unlike the branch above, this path does
            // not call onAdAvailabilityStatus itself.
            PokktUtils.fetchAd(context, clonedConfig,false,true);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if(DelegateManager.getAdDelegate()!=null)
            {
                DelegateManager.getAdDelegate().onAdAvailabilityStatus(adConfig, false);
            }

        }

    }

    /**
     * Caches an ad for the given configuration.
     *
     * @param context
     * @param adConfig
     */

    public static void cacheAd(Context context, AdConfig adConfig) {
        // Every failure goes to onAdCachingFailed: init and null-config failures report a null
        // config, while an exception reports the caller's config.
        Logger.i("Start caching Ad ");
        try {
            if (!TellalinState.isTellalinInitialized()) {
                Logger.e("Cache Ad failed: Init Failed");
                if(DelegateManager.getAdDelegate()!=null)
                {
                    DelegateManager.getAdDelegate().onAdCachingFailed(null,"Tellalin is not initialised.");
                }
                return;
            }


            if (adConfig == null) {
                Logger.e("AdConfig is Null");

                if(DelegateManager.getAdDelegate()!=null)
                {
                    DelegateManager.getAdDelegate().onAdCachingFailed(null,"AdConfig is null");
                }

                return;
            }

            AdConfig clonedConfig = adConfig.clone();


            PokktUtils.fetchAd(context, clonedConfig, true, false);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if(DelegateManager.getAdDelegate()!=null)
            {
                DelegateManager.getAdDelegate().onAdCachingFailed(adConfig,"Caching Failed");
            }
        }
    }

    /**
     * showAd() is used to show the ad if it is available.
     *
     * @param context
     * @param adConfig
     */
    public static void showAd(Context context, AdConfig adConfig) {
        Logger.i("Show Ad");
        try {

            // Unlike the null-config case below, an uninitialised SDK returns without any delegate
            // call.
            if (!TellalinState.isTellalinInitialized()) {
                Logger.e("Show Ad failed: Init Failed");
                return;
            }

            if (adConfig == null) {
                Logger.e("AdConfig is Null");

                if (DelegateManager.getAdDelegate() != null) {
                    DelegateManager.getAdDelegate().onAdClosed(null, false);
                }

                return;
            }

            AdConfig clonedConfig = adConfig.clone();
            PokktUtils.showAd(context, clonedConfig);
        } catch (Exception e) {
            Logger.printStackTrace(e);

            if (DelegateManager.getAdDelegate() != null) {
                DelegateManager.getAdDelegate().onAdClosed(adConfig, false);
            }
        }
    }

    /**
     * @return Returns the SDK Version
     */
    public static String getSdkVersion() {
        return "5.0";
    }

    /**
     * @param isDebug Call this function to Enable/disable Logging
     */
    public static void setDebug(Context context, boolean isDebug) {
        Logger.setShouldLog(context, isDebug);
    }

    /**
     * @return Returns whether logging is enabled
     */
    public static boolean isDebugEnabled() {
        return Logger.getShouldLog();
    }

    /**
     * Gets caching timeout for a network
     *
     * @param context
     * @param network
     * @return returns timeout
     */
    public static long getCachingTimeOutDuration(Context context, Network network) {
        return PokktUtils.getCachingTimeOutDuration(context, network);
    }

    /**
     * Sets Ad Delegate
     *
     * @param adDelegate
     */
    public static void setAdDelegate(AdDelegate adDelegate) {
        DelegateManager.setAdDelegate(adDelegate);
    }

    /**
     * Sets Banner Delegate
     *
     * @param bannerDelegate
     */
    public static void setBannerDelegate(BannerDelegate bannerDelegate) {
        DelegateManager.setBannerDelegate(bannerDelegate);
    }

    /**
     * Sets Init Delegate
     *
     * @param initDelegate
     */
    public static void setInitDelegate(PokktInitDelegate initDelegate) {
        DelegateManager.setInitDelegate(initDelegate);
    }

    /**
     * Stores the given config in TellalinState
     *
     * @param tellalinConfig
     */

    public static void updateTellalinConfig(TellalinConfig tellalinConfig) {
        TellalinState.setTellalinConfig(tellalinConfig);


    }

    /**
     * TellalinManager :: initTellalin
     *
     * @param context
     * @param tellalinConfig
     */
    public static void initTellalin(Context context, TellalinConfig tellalinConfig) {
        Logger.i("tellalin is initialising...");
        try {
            // A repeat call after a finished init is reported through notifyResult. A call made
            // while init is still in progress fails to get the lock below and returns without any
            // notification.
            if (TellalinState.isTellalinInitialized()) {
                Logger.e("Please call init only once!");
                PokktUtils.notifyResult(context, TellalinState.isTellalinInitialized(), "Please call init only once!");
                return;
            }
            //If Tellalin Initialize Lock is already acquired, we return
            if (!TellalinState.acquireTellalinInitLock()) {
                Logger.e("Tellalin initializing !");
                return;
            }

            // Device, location and network setup run before the config is stored, so these steps
            // cannot read the new config from TellalinState.
            PokktUtils.setConstants(context);

            PokktUtils.initDeviceInfo(context);

            AndroidDeviceInfo.updateLocationInfo(context);

            PokktUtils.registerNetworkReceiver(context);

            // Store Tellalin Config into TellalinState
            updateTellalinConfig(tellalinConfig);

            // This must come after updateTellalinConfig, because the key is read back from TellalinState
            // and not from the argument.
            PokktUtils.saveSecurityKey(context, TellalinState.getTellalinConfig());

            //Clear Previous Network response
            TellalinState.cleanNetworks();

            //Start Session Here
            if (!SessionManager.isSessionStarted()) {
                startSession(context);
            }

            PokktPreferences prefs = PokktPreferences.getInstance(context);

            // If the last init time counts as expired, cached coins are cleared and the session
            // reset; otherwise the cache is restored. The time is written just below, so the next
            // init measures from this one.
            if (PokktUtils.isExpired(prefs.getLastInitTime())) {
                PokktUtils.clearCoinsCache(context);
                SessionManager.resetSession(context);
            } else {
                PokktUtils.restoreCache(context);
            }

            // Receives the argument config, which is the same object updateTellalinConfig stored
            // in TellalinState.
            new InitTask(context, tellalinConfig, null).execute();
            PokktPreferences.getInstance(context).setLastInitTime(System.currentTimeMillis());

            PokktUtils.processNewAds(context);

            new NotificationHandler(context).start();
            PokktUtils.completeInit(context);
        } catch (Exception e) {
            // Any exception from the steps above is reported as a failed init, carrying the
            // exception's message.
            Logger.printStackTrace("Failed To Initialize Tellalin ! ", e);
            PokktUtils.notifyInitResult(context, false, e.getMessage());
        }
    }

    /**
     * startSession is used to start a Tellalin session.
     *
     * @param context
     */

    public static void startSession(Context context) {
        SessionManager.startSession(context);

    }

    /**
     * Ends the current Tellalin session.
     */
    public static void endSession() {
        SessionManager.endSession();
    }

    /**
     * Fetches Available Coins Pending for the user from Tellalin
     *
     * @param context
     */
    public static void getPendingCoins(final Context context, final TellalinConfig tellalinConfig) {

        // Clears the stored asset value and close-on-success flag before asking for the user's
        // pending coins. The listener maps the task's results onto the offerwall delegate.
        Logger.d("getting pending coins...");
        if (!TellalinState.isTellalinInitialized()) {
            Logger.e("Getting Pendign Coins failed: Init Failed");
            PokktUtils.notifyResult(context, false, "Tellalin is not initialised.");
            return;
        }

        PokktPreferences prefs = PokktPreferences.getInstance(context);
        prefs.setOfferwallAssetValue("");
        prefs.setCloseOnSuccess(false);

        TaskListener taskListener = new TaskListener() {
            @Override
            public void onSuccess(Context taskContext, TellalinConfig config, String[] coins) {

                if (DelegateManager.getOfferwallDelegate(context) != null) {
                    // coins[0] is parsed as the amount and coins[1] passed as the transaction id,
                    // so {"25","tx1"} gives earnedCoins(25, "tx1"). The delegate is looked up with
                    // the outer context, not taskContext.
                    DelegateManager.getOfferwallDelegate(context).earnedCoins(Integer.valueOf(coins[0]), coins[1]);
                } else {
                    Logger.e("getPendingCoins: CheckTransactionOperationTaskCoinResponseListener is null");
                }


                PokktUtils.trackEvent(context, "Parsing transaction response", null);
            }

            @Override
            public void onFailure(Context taskContext, TellalinConfig config, String[] messages) {
                if (DelegateManager.getOfferwallDelegate(context) != null) {
                    // Only the first message is passed to the delegate.
                    DelegateManager.getOfferwallDelegate(context).requestFailed(messages[0]);
                }
                PokktUtils.trackEvent(context, "getPendingCoins call failed", null);
            }

        };

        CheckTransactionOperationTask checkTransactionOperationTask = new CheckTransactionOperationTask(context, tellalinConfig, taskListener);
        checkTransactionOperationTask.start();


    }

    /**
     * Opens the offerwall
     *
     * @param context
     */
    public static void getCoins(Context context, TellalinConfig tellalinConfig) {
        if (!TellalinState.isTellalinInitialized()) {
            Logger.e("get Coins failed: Init Failed");
            PokktUtils.notifyResult(context, false, "Tellalin is not initialised.");
            return;
        }
        // tellalinConfig and its asset value must be non-null, because they are read here.
        Logger.d(tellalinConfig.getOfferWallAssetValue().equals("") ? " Get Coins Called!!" : " Get Coins with asset value Called!!");

        PokktPreferences prefs = PokktPreferences.getInstance(context);
        // These preferences are read by ShowOfferwallActivity.onResume to decide whether a later
        // resume closes the wall.
        prefs.setOfferwallAssetValue(tellalinConfig.getOfferWallAssetValue());
        prefs.setCloseOnSuccess(tellalinConfig.isCloseOnSuccessFlag());

        try {

            Intent intent = new Intent(context, ShowOfferwallActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a non-Activity context, and
            // CLEAR_TOP reuses an offerwall already on the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Makes the first onResume show the wall instead of taking the close-on-success exit.
            intent.putExtra("firstTimeLaunch", true);
            // tellalinConfig is sent as a Serializable extra and read back in
            // ShowOfferwallActivity.onCreate.
            intent.putExtra("tellalinConfig", tellalinConfig);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

    }

    /**
     * Checks if campaign is available
     *
     * @param context
     * @param tellalinConfig
     */
    public static void checkCampaignAvailable(final Context context, TellalinConfig tellalinConfig) {
        // Runs CheckCampaignAvailableTask and reports a yes/no to onOfferwallCampaignCheck.
        Logger.e("Offerwall checkCampaignAvailable called");
        if (!TellalinState.isTellalinInitialized()) {
            Logger.e("Check Campaign Available failed: Init Failed");
            PokktUtils.notifyResult(context, false, "Tellalin is not initialised.");
            return;
        }

        TaskListener checkCampaignAvailableTaskListener = new TaskListener() {
            @Override
            public void onSuccess(Context taskContext, TellalinConfig config, String[] messages) {
                if (DelegateManager.getOfferwallDelegate(context) != null) {
                    // The first message is read as a count: "3" reports true and "0" reports
                    // false. A failure also reports false.
                    int campaignCheck = Integer.parseInt(messages[0]);
                    DelegateManager.getOfferwallDelegate(context).onOfferwallCampaignCheck(context, (campaignCheck > 0) ? true : false);
                }
                PokktUtils.trackEvent(context, "checkCampaignAvailable success", null);
            }

            @Override
            public void onFailure(Context taskContext, TellalinConfig config, String[] messages) {
                if (DelegateManager.getOfferwallDelegate(context) != null) {
                    DelegateManager.getOfferwallDelegate(context).onOfferwallCampaignCheck(context, false);
                }
                PokktUtils.trackEvent(context, "checkCampaignAvailable failed", null);
            }
        };

        CheckCampaignAvailableTask checkCampaignAvailableTask = new CheckCampaignAvailableTask(context, tellalinConfig, checkCampaignAvailableTaskListener);
        checkCampaignAvailableTask.execute();
    }

    /**
     * Tracking App Installs
     *
     * @param context
     */
    public static void notifyAppInstall(Context context) {
        if (!TellalinState.isTellalinInitialized()) {
            Logger.e("Sending App Info failed: Init Failed");
            PokktUtils.notifyResult(context, false, "Tellalin is not initialised.");
            return;
        }
        try {
            // Logs an APP_INSTALLED_SUCCESS event using the stored config rather than a
            // caller-supplied one.
            AppEvent event = new AppEvent();
            event.setEvent(PokktEvents.APP_INSTALLED_SUCCESS);
            AppEventLoggingTask appInstallEventLoggingTask = new AppEventLoggingTask(context, TellalinState.getTellalinConfig(), null);
            appInstallEventLoggingTask.execute(event);
        } catch (Exception e) {
            Logger.printStackTrace("Notify App Install failed", e);
        }
    }

    /**
     * Tracking In App Purchases.
     *
     * @param context
     * @param inAppPurchaseDetail
     */

    public static void trackIAP(Context context, InAppPurchaseDetail inAppPurchaseDetail) {
        if (!TellalinState.isTellalinInitialized()) {
            Logger.e("Tracking In App Purchase failed: Init Failed");
            PokktUtils.notifyResult(context, false, "Tellalin is not initialised.");
            return;
        }
        try {
            if (null != inAppPurchaseDetail) {
                // The price is fed to the session before the purchase is logged. A null detail is
                // only noted in the log and nothing is tracked.
                SessionManager.trackPurchase(context, inAppPurchaseDetail.getPrice());
                InAppPurchaseLoggingTask inAppPurchaseTaskLoggingTask = new InAppPurchaseLoggingTask(context, TellalinState.getTellalinConfig(), null);
                inAppPurchaseTaskLoggingTask.execute(inAppPurchaseDetail);
            } else {
                Logger.d("InAppPurchaseDetails not provided !");
            }
        } catch (Exception e) {
            Logger.printStackTrace("Track IAP Failed", e);
        }
    }

    /**
     * Exports log
     *
     * @param context
     */

    public static void exportLog(Activity context){
        Logger.exportLog(context);
    }

    public static void exportLogToCloud(Context context){
        Logger.exportLogToCloud(context);
    }

    /**
     * The only instance method in this group; the others are static.
     */
    public void showToast(final Activity context, final String message) {
        ToastHelper.showToast(context, message);
    }




    /**
     * Banner Ad Methods!
     * All methods for Banner Ad API
     */

    public static void loadBanner(Context context,String placementId,ViewGroup bannerContainer){
        // Each banner call forwards to the BannerManager singleton with its arguments unchanged.
        BannerManager.getInstance().loadBanner(context, placementId, bannerContainer);
    }

    /**
     *
     * @param context
     * @param placementId The provisioned placement ID.
     */

    public static void onResumeBanner(Context context,String placementId){
        BannerManager.getInstance().onResumeBanner(context,placementId);

    }

    public static void setBannerAutoRefresh(boolean shouldAutoRefresh) {
        BannerManager.getInstance().setAutoRefresh(shouldAutoRefresh);
    }

    /**
     * Destroy associated ad with this view.
     * @param bannerContainer The AdView that needs to be destroyed.
     */
    public static void destroyBanner(final ViewGroup bannerContainer){
        BannerManager.getInstance().destroyBanner(bannerContainer);
    }


    /**
     * Old instance API, kept for the cocos2d-x plug-in (TellalinManagerHandler): one manager per
     * process that drives the static API above, turning its delegate calls into the old listeners.
     * Videos of this API are cached and shown under the screen DEFAULT_SCREEN.
     */
    public static final String DEFAULT_SCREEN = "default";
    /**
     * Created on the first getInstance call only. Later calls return it and ignore their activity
     * and params.
     */
    private static TellalinManager instance;
    /**
     * Activity from the first getInstance call; showAd and automatic caching always use it.
     */
    private final Activity activity;
    /**
     * This is the same object as TellalinState's config when one exists, so the setters below
     * change the stored config as well.
     */
    private final TellalinConfig legacyConfig;
    /**
     * When true, a video is cached after a successful init and again after every close.
     */
    private boolean autoCacheVideo;
    private boolean skipVideo = true;
    private int defaultSkipTime = 0;
    /**
     * Set by each playVideoCampaign call and read when a gratify event arrives.
     */
    private boolean playingIncent;
    private String[] pubs;
    /**
     * Filled by the setAge … setTwitter_Handle setters; getTargeting returns this live map, not a
     * copy.
     */
    private final Map<String, String> targeting = new HashMap<String, String>();
    private DownloadCompleteListener downloadCompleteListener;
    private CoinResponseListener coinResponseListener;
    private VideoCompletedListener videoCompletedListener;
    private VideoGratifiedListener videoGratifiedListener;
    private VideoDisplayedListener videoDisplayedListener;
    private VideoSkippedListener videoSkippedListener;
    private VideoClosedListener videoClosedListener;

    public static TellalinManager getInstance(Activity activity) {
        return getInstance(activity, null);
    }

    /**
     * params (from TellalinManagerHandler.setParams): security_key, application_id, U_ID,
     * integration_type (int) and auto_cache_video; with them the SDK is initialised at once.
     */
    public static synchronized TellalinManager getInstance(Activity activity, Map<String, Object> params) {
        if (instance == null) {
            instance = new TellalinManager(activity, params);
        }
        return instance;
    }

    private TellalinManager(Activity activity, Map<String, Object> params) {
        this.activity = activity;
        TellalinConfig current = TellalinState.getTellalinConfig();
        legacyConfig = current != null ? current : new TellalinConfig();
        // Field initializers run before the constructor body, so both delegate fields below are
        // already set here. Registering them replaces any ad or offerwall delegate set before.
        DelegateManager.setAdDelegate(legacyAdDelegate);
        DelegateManager.setOfferwallDelegate(legacyOfferwallDelegate);
        if (params != null) {
            legacyConfig.setSecurityKey((String) params.get("security_key"));
            legacyConfig.setApplicationId((String) params.get("application_id"));
            legacyConfig.setThirdPartyUserId((String) params.get("U_ID"));
            // integration_type indexes PokktIntegrationType.values(). An out-of-range value such
            // as -1, or one past the last constant, falls back to INTEGRATION_TYPE_ALL.
            int type = (Integer) params.get("integration_type");
            PokktIntegrationType[] types = PokktIntegrationType.values();
            legacyConfig.setIntegrationType(type >= 0 && type < types.length ? types[type] : PokktIntegrationType.INTEGRATION_TYPE_ALL);
            // A missing or non-Boolean value gives false.
            autoCacheVideo = Boolean.TRUE.equals(params.get("auto_cache_video"));
            // Init happens only when params are given; without params the SDK must be initialised
            // by another call.
            initTellalin(activity, legacyConfig);
        }
    }

    public static void setDebug(boolean isDebug) {
        Logger.setShouldLog(null, isDebug);
    }

    /**
     * A new config is built on each call from the current skip fields. Changing setSkipVideo or
     * setDefaultSkipTime therefore affects the next cache, show or lookup, not one already made.
     */
    private AdConfig legacyAdConfig() {
        AdConfig adConfig = new AdConfig(DEFAULT_SCREEN, true);
        adConfig.setShouldAllowSkip(skipVideo);
        adConfig.setDefaultSkipTime(defaultSkipTime);
        return adConfig;
    }

    public void setDownloadCompletionlListener(DownloadCompleteListener listener) { downloadCompleteListener = listener; }
    public void setCoinResponseListener(CoinResponseListener listener) { coinResponseListener = listener; }
    public void setVideoCompletedListener(VideoCompletedListener listener) { videoCompletedListener = listener; }
    public void setVideoGratifiedListener(VideoGratifiedListener listener) { videoGratifiedListener = listener; }
    public void setVideoDisplayedListener(VideoDisplayedListener listener) { videoDisplayedListener = listener; }
    public void setVideoSkippedListener(VideoSkippedListener listener) { videoSkippedListener = listener; }
    public void setVideoClosedListener(VideoClosedListener listener) { videoClosedListener = listener; }

    public boolean isVideoAvailable() {
        // Short-circuits, so the availability lookup is skipped while the SDK is not initialised.
        return TellalinState.isTellalinInitialized() && TellalinState.isAdAvailable(legacyAdConfig());
    }

    public void cacheVideoCampaign(Activity context) {
        cacheAd(context, legacyAdConfig());
    }

    /** Shows the cached video; only an incentivised play is gratified. */
    public void playVideoCampaign(boolean isIncent, String screenName) {
        Logger.d("playVideoCampaign incent=" + isIncent + " screen=" + screenName);
        // screenName is only logged; the ad is always shown for DEFAULT_SCREEN.
        playingIncent = isIncent;
        showAd(activity, legacyAdConfig());
    }

    public float getVideoVc() {
        return getRewardedAdVc(legacyAdConfig());
    }

    public void getCoins(Activity context, boolean closeOnSuccess) {
        // Passes "" as the asset value, which replaces any maxCoins left on legacyConfig by an
        // earlier call.
        getCoins(context, "", closeOnSuccess);
    }

    /** maxCoins travels to the offerwall as its asset value. */
    public void getCoins(Activity context, String maxCoins, boolean closeOnSuccess) {
        // Changes legacyConfig in place, so these values also remain on it for later calls.
        legacyConfig.setOfferWallAssetValue(maxCoins);
        legacyConfig.setCloseOnSuccessFlag(closeOnSuccess);
        // The two-argument call with a TellalinConfig resolves to the static getCoins, which opens
        // ShowOfferwallActivity.
        getCoins((Context) context, legacyConfig);
    }

    public void getPendingCoins(Activity context) {
        getPendingCoins(context, legacyConfig);
    }

    public void checkCampaignAvailable(Activity context) {
        checkCampaignAvailable(context, legacyConfig);
    }

    public void setSkipVideo(boolean skip) { skipVideo = skip; }
    public void setDefaultSkipTime(int seconds) { defaultSkipTime = seconds; }
    public void setThirdPartyUserId(String userId) { legacyConfig.setThirdPartyUserId(userId); }
    public void setPubs(String[] pubs) { this.pubs = pubs; }
    public Map<String, String> getTargeting() { return targeting; }
    public void setAge(String value) { targeting.put("age", value); }
    public void setBirthday(String value) { targeting.put("birthday", value); }
    public void setContent_type(String value) { targeting.put("content_type", value); }
    public void setEducation_Information(String value) { targeting.put("education_information", value); }
    public void setEmployment_Status(String value) { targeting.put("employment_status", value); }
    public void setFacebook_ID(String value) { targeting.put("facebook_id", value); }
    public void setLocation(String value) { targeting.put("location", value); }
    public void setMarital_Status(String value) { targeting.put("marital_status", value); }
    public void setName(String value) { targeting.put("name", value); }
    public void setNationality(String value) { targeting.put("nationality", value); }
    public void setSex(String value) { targeting.put("sex", value); }
    public void setTwitter_Handle(String value) { targeting.put("twitter_handle", value); }

    /**
     * Each callback forwards to its listener when one is set; with no listener the event is
     * dropped.
     */
    private final AdCampaignDelegate legacyAdDelegate = new AdCampaignDelegate() {
        public void onTellalinInitialised(boolean success) {
            // Starts the first automatic cache once init reports success.
            if (success && autoCacheVideo) {
                cacheVideoCampaign(activity);
            }
        }

        public void onAdAvailabilityStatus(AdConfig adConfig, boolean isAdAvailable) {
            Logger.d("video available: " + isAdAvailable);
        }

        public void onAdCachingCompleted(AdConfig adConfig, float vc) {
            if (downloadCompleteListener != null) downloadCompleteListener.onDownloadCompletion(vc);
        }

        public void onAdCachingFailed(AdConfig adConfig, String errorMessage) {
            if (downloadCompleteListener != null) downloadCompleteListener.onDownloadFailed(errorMessage);
        }

        public void onAdDisplayed(AdConfig adConfig) {
            if (videoDisplayedListener != null) videoDisplayedListener.onVideoDisplayed();
        }

        public void onAdSkipped(AdConfig adConfig) {
            if (videoSkippedListener != null) videoSkippedListener.onVideoSkipped();
        }

        public void onAdCompleted(AdConfig adConfig) {
            if (videoCompletedListener != null) videoCompletedListener.onVideoCompleted();
        }

        public void onAdGratified(AdConfig adConfig, float vc) {
            // Only plays started with isIncent true are gratified. For example, vc 10.0 yields
            // VideoResponse("1", 10.0, "").
            if (playingIncent && videoGratifiedListener != null) {
                videoGratifiedListener.onVideoGratified(new VideoResponse("1", vc, ""));
            }
        }

        public void onAdClosed(AdConfig adConfig, boolean backPressed) {
            if (videoClosedListener != null) videoClosedListener.onVideoClosed(backPressed);
            // Re-caching on every close keeps a video ready for the next play when auto-caching is
            // on.
            if (autoCacheVideo) {
                cacheVideoCampaign(activity);
            }
        }
    };

    private final OfferwallDelegate legacyOfferwallDelegate = new OfferwallDelegate() {
        public void earnedCoins(int coins, String transactionId) {
            if (coinResponseListener == null) return;
            // An empty or null transaction id selects the one-argument earnedCoins; otherwise the
            // id is passed along.
            if (transactionId == null || transactionId.length() == 0) {
                coinResponseListener.earnedCoins(coins);
            } else {
                coinResponseListener.earnedCoins(coins, transactionId);
            }
        }

        public void requestFailed(String message) {
            if (coinResponseListener != null) coinResponseListener.requestFailed(message);
        }

        public void onOfferwallCampaignCheck(Context context, boolean available) {
            // Campaign checks and closes go to the TellalinManagerHandler singleton regardless of
            // which listeners are set.
            TellalinManagerHandler.instance().notifyOfferwallCampaignEvent(available);
        }

        public void onOfferwallClosed(Activity offerwall) {
            TellalinManagerHandler.instance().notifyOfferwallClosedEvent();
        }
    };

}
