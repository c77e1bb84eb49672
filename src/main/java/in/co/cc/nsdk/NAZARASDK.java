/*
 * Static entry point for a game-side SDK: one lazily created instance holds a context and a
 * string-to-string param map that is mirrored into storage through PreferenceUtils. init must run
 * before anything else, because most nested-class methods first call isInitialized and, when the
 * instance or its context is missing, return null, false, 0 or nothing; after that check they pass
 * the stored context to a manager singleton. Startup runs init, then initNSDK, which goes through
 * Api.apiInit and FirebaseNSDK.initNSDK to fetch a push token and call ApiManager. Its callback
 * then runs initializeNSDK to set up the activity-bound modules. Static state shared across calls
 * includes sInstance, mActivity (set by Util.askPermission and read by isOnline) and flags held by
 * Crashlytics, Acquisition and FBSDK.
 */
package in.co.cc.nsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.nordedex.rewardsmodule.AddPlayerProfileDetailsObserver;
import com.nordedex.rewardsmodule.CampaignAvailabilityObserver;
import com.nordedex.rewardsmodule.CheckIfWinnerObserver;
import com.nordedex.rewardsmodule.CheckWinnerDetailsSubmitted;
import com.nordedex.rewardsmodule.GetPlayerProfileObserver;
import com.nordedex.rewardsmodule.IsWinnerObserver;
import com.nordedex.rewardsmodule.LeaderboardRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseWinnerObserver;
import com.nordedex.rewardsmodule.ScorePostObserver;
import com.nordedex.rewardsmodule.UpcomingCampaignsObserver;

import in.co.cc.nsdk.ad.AdCallback;
import in.co.cc.nsdk.ad.AdManager;
import in.co.cc.nsdk.acquisition.AcquisitionListener;
import in.co.cc.nsdk.acquisition.InstallTrackListener;
import in.co.cc.nsdk.acquisition.ManageAcquisition;
import in.co.cc.nsdk.analytics.AnalyticsType;
import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.analytics.TreasureDataAnalyticsManager;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.exitads.ExitAdsDFPManager;
import in.co.cc.nsdk.fabric.CrashlyticsManager;
import in.co.cc.nsdk.fcm.FCMTokenObserver;
import in.co.cc.nsdk.fcm.FcmManager;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.fcm.payload.ComplexPreferences;
import in.co.cc.nsdk.fcm.payload.NotificationPayload;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.managers.UserManager;
import in.co.cc.nsdk.model.TelcoModel;
import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.model.event.EventBuilder;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoManager;
import in.co.cc.nsdk.modules.firebase.ab_remote.FirebaseABTestingObserver;
import in.co.cc.nsdk.modules.firebase.ab_remote.FirebaseRemoteConfigManager;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;
import in.co.cc.nsdk.modules.firebase.referral.ReferralManager;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateManager;
import in.co.cc.nsdk.modules.rateus.RateUsManager;
import in.co.cc.nsdk.modules.rewardmerchandise.RewardMerchandiseManager;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.AskPermissionObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.FyberObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.subscription.CheckSubscriptionCallback;
import in.co.cc.nsdk.subscription.CheckUserSubscription;
import in.co.cc.nsdk.subscription.InitSubscriptionObserver;
import in.co.cc.nsdk.subscription.SubscriptionBase;
import in.co.cc.nsdk.subscription.SubscriptionDialogListener;
import in.co.cc.nsdk.utils.AppConfigUtil;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;
import in.co.cc.nsdk.utils.adinfo.AdvertisingIdAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NAZARASDK {
    /**
     * Gates SOP output to standard out. It starts true and is public, so the host can silence SOP
     * by setting it to false.
     */
    public static boolean isDebug = true;
    /**
     * The single instance. init creates it, and so does AppConfig.setShowLog; until one of them
     * runs it stays null and isInitialized reports false.
     */
    private static NAZARASDK sInstance;
    /**
     * Param map for the running process. init replaces it with the stored copy, addParams merges
     * into it and writes through to storage, and clearAllParams swaps in an empty map.
     */
    public HashMap<String, String> mParams;
    private Context mContext;
    /**
     * Read from SPManager on each init. In this class it is only used for logging.
     */
    private static boolean isFirstLaunch;
    private static String TAG = "PROFILE_SDK";
    /**
     * The activity last passed to the two-argument Util.askPermission. Util.isOnline needs it and
     * returns false while it is null.
     */
    public static Activity mActivity;

    /**
     * Order matters here. Stored params must be loaded before the caller's params are merged,
     * because loading replaces the map wholesale. initializeSdkModules reads the merged map to
     * decide whether a device id still has to be stored. The bitmap cache setup needs sInstance to
     * have a context, so it comes last.
     */
    public static void init(Context context, HashMap<String, String> params) {

        // The instance is created once, with the application context, so no Activity is held.
        // Later init calls reuse it with the context they are given, reload the params and rerun
        // module setup.
        if(sInstance == null)
            sInstance = new NAZARASDK(context.getApplicationContext());
        sInstance.setContext(context.getApplicationContext());

        // SPManager is given the caller's context, not the application context stored above.
        isFirstLaunch = SPManager.getInstance(context).isFirstLaunchSDK();

        NLog.e("NSDK_FEATURES : "+ Arrays.toString(AppConstants.NSDK_FEATURES.NEW_FEATURES));
        NLog.e(TAG + " init() :: isFirstLaunch: " + !isFirstLaunch);
        // Values saved by earlier runs come back first. Any key also present in params is then
        // overwritten by addParams, which persists only the keys it was given.
        sInstance.mParams = PreferenceUtils.getParams(context);
        NAZARASDK.addParams(params);
        sInstance.initializeSdkModules(sInstance.getParams());
        // Each init builds a new LruCache, so any bitmaps cached before this call are dropped.
        FirebaseNSDK.initcasheMemory();
    }

    /**
     * Schedules a one-time install report on the main thread four seconds after the call. The
     * runnable dereferences sInstance without checking it, so init must have run by the time it
     * fires.
     */
    public static void sdkInstallReferrer() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
               public void run() {

                   // The stored referrer map is used as the payload and extended in place. When
                   // nothing was stored it is null and the whole block is skipped.
                   HashMap<String, String> map = (HashMap<String, String>) ManageInstallReceiver.retrieveCSIReferrer(NAZARASDK.sInstance.mContext);
                   // The block runs only while the install-tracking value is not "INSTALL_SEND".
                   // setInstallTracking(true, ...) at the end of the block is what stops later
                   // calls from reporting again.
                   if (map != null && ! ManageInstallReceiver.getInstance().getInstallTracking(NAZARASDK.sInstance.mContext, "install_analytics") .equals("INSTALL_SEND")) {
                       map.put("android_id", Util.getUserId());
                       map.put("app_name", "INSTALL_REFERRER");
                       map.put("package_name", NAZARASDK.sInstance.mContext.getPackageName());
                       map.put("app_version", Util.getAppVersion());
                       // The date is formatted as yyyy-MM-dd and the time as HH:mm:ss, both from
                       // the device's default time zone (see Util.getCurrentDate and
                       // getCurrentTime).
                       map.put("date", Util.getCurrentDate().toString());
                       map.put("time", Util.getCurrentTime().toString());

                       // The server call is made only after Acquisition.setSource(true). The
                       // analytics logging and upload below run whether or not it is made.
                       if(Acquisition.getSource()) {
                           Api.sendInstallReferrer(map, new InstallReferrerObserver() {
                               @Override
                               public void onInstallReferrerSend(boolean success, String reason) {
                                   NAZARASDK.SOP("====***** 1111 GCMIdObserver succes = " + success + " response " + reason);
                               }
                           });

                       }

                       Analytics.TDLogEvent("sdk_install_referrer", map);
                       Analytics.FlurryLogEvent("sdk_install_referrer", map);
                       // Flushes the queued events straight after logging, so the referrer event
                       // is not left waiting for a later upload.
                       Analytics.TreasureData.uploadEventsTD();
                       // Marks the install as tracked. This runs whether or not the server call
                       // was made or succeeded.
                       ManageInstallReceiver.getInstance().setInstallTracking(true, NAZARASDK.sInstance.mContext);
                       NAZARASDK.SOP("=====***** NAZARASDK installTracking");
                   }
               }
        }, 4000);
    }

    /**
     * Called from init after params are merged. The saved MCC/MNC line and the app config must be
     * in place before the user and app managers are created with the stored context.
     * reflectFromAppConfig relies on isInitialized, which holds here because init set the instance
     * and context first.
     */
    private void initializeSdkModules(HashMap<String, String> params) {
        storeMccMnc();
        AppConfig.reflectFromAppConfig(0);
        storeAndroidId(params);

        UserManager.getsInstance(mContext);
        AppManager.getsInstance(mContext);
    }

    public static void SOP(String str) {
        if (isDebug) {
            System.out.println(str);
        }
    }

    private void storeMccMnc() {
        int[] mccmnc = {0, 0};
        String mccMncLine = TelcoModel.getEntireLineFromMccMnc(mccmnc[0], mccmnc[1]);
        SPManager.getInstance(sInstance.getContext()).initialSaveMCCMNC(mccMncLine);
    }

    /**
     * Adds the platform ANDROID_ID under the key "DEVIE_ID", spelled as the rest of the SDK uses
     * it, only when the merged params have no non-null value for that key. Going through addParams
     * means the id is persisted too. A value kept from an earlier run or passed by the caller is
     * never overwritten.
     */
    private void storeAndroidId(HashMap<String, String> params) {
        if (params.get("DEVIE_ID") == null) {
            HashMap<String, String> newParams = new HashMap<>();
            newParams.put("DEVIE_ID", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            addParams(newParams);
        }
    }

    /**
     * Private, so an instance comes only from init or AppConfig.setShowLog, and both store it in
     * sInstance.
     */
    private NAZARASDK(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    /**
     * Returns the instance's own map rather than a copy, so a caller's changes reach mParams
     * directly but are not persisted. Before init it returns the shared
     * NordedexConstants.EMPTY_HASHMAP.
     */
    public static HashMap<String, String> getAllParams() {
        if (!isInitialized())
            return NordedexConstants.EMPTY_HASHMAP;
        return sInstance.getParams();
    }

    /**
     * Before init this does nothing and logs nothing beyond isInitialized's own message. A null
     * map is ignored. putAll overwrites existing keys, for example an existing "lang"="en" becomes
     * "hi" if params holds "lang"="hi", and only the passed entries are written to storage.
     */
    public static void addParams(HashMap<String, String> params) {
        if (!isInitialized())
            return;
        if (params != null) {
            sInstance.getParams().putAll(params);
            PreferenceUtils.updateParams(sInstance.getContext(), params);
        }
    }

    /**
     * Both the instance and its context must exist. The instance alone is not enough, since
     * setContext could have stored null.
     */
    private static boolean isInitialized() {
        if (sInstance == null ) {
            NLog.e("SDK not initialized");
            return false;
        } else if( sInstance.getContext() == null) {
            NLog.e("SDK not initialized");
            return false;
        }
        return true;
    }



    /**
     * Empties both the in-memory map and the stored params, including the device id.
     * storeAndroidId adds it again on the next init.
     */
    public static void clearAllParams() {
        if (!isInitialized())
            return;

        NLog.d("All parameters have been cleared");
        sInstance.mParams = new HashMap<>();
        PreferenceUtils.clearAllParams(sInstance.getContext());
    }

    /**
     * Passes either of two request codes to the subscription handler and drops every other code.
     * Nothing is forwarded before init.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!isInitialized())
            return;

        if (requestCode == 3444) {
            CheckUserSubscription.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 5485) {
            CheckUserSubscription.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This skips the isInitialized check, so it can run before init. A request code other than
     * GeneralUtil.PERMISSION_REQUEST_CODE reports false to the external observer and stops.
     * grantResults is indexed in step with permissions, so the two arrays must be the same length.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults, final Activity activity) {

        if (requestCode != GeneralUtil.PERMISSION_REQUEST_CODE) {
            if (GeneralUtil.externalObserver != null)
                GeneralUtil.externalObserver.onAskPermission(false);
            return;
        }
        if (requestCode == GeneralUtil.PERMISSION_REQUEST_CODE) {
            boolean neverAskAgain = false;
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                // A denied permission for which the platform reports that no rationale should be
                // shown is stored as true in the "NEVER_ASK_PERMISSION" preferences, keyed by the
                // permission name.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE).edit();
                        boolean prevHaspermissionBeenAsked = activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE).getBoolean(permission, false);
                        if (!prevHaspermissionBeenAsked && !neverAskAgain) {
                            neverAskAgain = true;
                        }
                        editor.putBoolean(permission, true);
                        // commit writes synchronously, once for each such denied permission.
                        editor.commit();

                    } else {
                        if ("android.permission.WRITE_CONTACTS".equals(permission)) {
                        }
                    }
                }
            }
        }
        // The observer receives true whenever the request code matched, even if some permissions
        // were denied. Callers that need the real grant state should check
        // Util.hasPermissionGranted afterwards.
        if (GeneralUtil.externalObserver != null)
            GeneralUtil.externalObserver.onAskPermission(true);
    }

    public static void onPause(Activity activity) {
        if (!isInitialized())
            return;

    }

    public static void onResume(Activity activity) {
        if (!isInitialized())
            return;


    }

    public static void onBackPressed() {
        if (!isInitialized())
            return;

    }

    /**
     * Releases the subscription and force-update managers. Other modules get no teardown here.
     */
    public static void onDestroy() {
        if (!isInitialized())
            return;

        CheckUserSubscription.getInstance().onDestroy();
        ForceUpdateManager.getInstance().onDestroy();
    }

    /**
     * initializeNSDK runs inside the API-init callback whatever the success flag says, so the
     * activity modules are set up even after a failed API init. Before init, Api.apiInit returns
     * without calling the observer, so initializeNSDK never runs.
     */
    public static void initNSDK(final Activity activity) {
        Api.apiInit(new InitApiObserver() {
            @Override
            public void onApiInit(boolean b, String msg) {
                NSDKUtils.log("e","NAZARASDK :: ===== onAskPermission :: onApiInit Success " + b+" msg " + msg);
                initializeNSDK(activity);
            }
        });
    }

    /**
     * Each module sits in its own try block, so an exception from one does not stop the modules
     * after it. These blocks only catch exceptions thrown during the calls themselves; callbacks
     * that fire later, such as the subscription observers, run outside them.
     */
    public static void initializeNSDK(final Activity activity) {
        try {
            Offerwall.Fyber.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ExitAds.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CrossPromotion.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ForceUpdateManager.getInstance().init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RateUsManager.getInstance().init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The subscription flow starts only when CheckUserSubscription reports it is enabled.
            // It takes its subscription id, license key and debug flag from that same singleton.
            if (GoogleSubscription.isSubscriptionAvailable()) {
                CheckUserSubscription.getInstance().setContext(activity);
                SubscriptionBase.getInstance(activity).initGoogleSubscription(CheckUserSubscription.getInstance().subscriptionID, CheckUserSubscription.getInstance().license_key, CheckUserSubscription.getInstance().debug,
                        new InitSubscriptionObserver() {
                            @Override
                            public void onSuccess() {
                                // onSuccess is treated as an existing subscription: the flag is
                                // set and an "USER_ALREADY_SUBSCRIBE" event is logged.
                                NLog.e(TAG + " ..........User already subscribed..... ");
                                GoogleSubscription.setUserSubscribe(true);
                                HashMap<String,String> tdmap = new HashMap<>();
                                tdmap.put("action", "USER_ALREADY_SUBSCRIBE");
                                GoogleSubscription.TDLogEvent(tdmap);
                            }

                            @Override
                            public void onFailure() {
                                // When the check fails, the SKU price is fetched first so the
                                // offer dialog can show it. A purchase from the dialog sets the
                                // flag and shows the congratulations dialog, and an error clears
                                // the flag.
                                SubscriptionBase.getInstance(activity).getSkuPrice(new SubscriptionBase.IABPriceListener() {
                                    @Override
                                    public void onResponse(String Price) {
                                        GoogleSubscription.showDialog(activity, Price, new SubscriptionDialogListener() {
                                            @Override
                                            public void onSuccess(String tranction) {
                                                GoogleSubscription.setUserSubscribe(true);
                                                GoogleSubscription.showCongratsDialog(activity);
                                            }

                                            @Override
                                            public void onError(String value) {
                                                GoogleSubscription.setUserSubscribe(false);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Events built here go through Persist.Event with default priority and no observer.
     */
    public static class Event{
        /**
         * Returns a new builder from EventBuilder.getNewInstance on each call, so builders are not
         * shared between events.
         */
        public static EventBuilder getEventBuilder(){
            return EventBuilder.getNewInstance();
        }

        public static void event(final JSONObject payload) {
            if (!isInitialized())
                return;

            Persist.Event.event(payload, NordedexConstants.Priority.DEFAULT);
        }
    }

    /**
     * Resource ids come from a name and type lookup. The platform returns 0 when no match exists,
     * and the application version also returns 0 before init.
     */
    public static class Resource {
        public static int getApplicationResourceId(String view, String category) {
            if (!isInitialized())
                return 0;

            return sInstance.getContext().getResources().getIdentifier(view, category, sInstance.getContext().getPackageName());
        }

        public static int getSystemResourceId(String view, String category) {
            // This lookup searches the "android" package, needs no SDK context, and therefore has
            // no init check.
            return Resources.getSystem().getIdentifier(view, category, "android");
        }
    }

    /**
     * Each getter returns null before init; otherwise it asks the DeviceManager singleton built
     * with the stored context.
     */
    public static class Device {
        public static String getModel() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getModel();
        }

        public static String getManufacturer() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getManufacturer();
        }

        public static String getOs() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getOs();
        }

        public static String getMcc() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getMcc();
        }

        public static String getMnc() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getMnc();
        }

        public static String getIMEI() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getIMEI();
        }

        public static String getIMSI() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getIMSI();
        }

        public static String getAdditionalAttributes() {
            if (!isInitialized())
                return null;

            // The additional attributes object is turned into text with toString, so the format is
            // whatever that type produces.
            return DeviceManager.getsInstance(sInstance.getContext()).getAdditionalAttributes().toString();
        }

        public static String getAdvertisingId() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getAdvertisingId();
        }

        public static String getCreatedOnTime() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getCreatedOnTime();
        }

        public static String getUpdatedOnTime() {
            if (!isInitialized())
                return null;

            return DeviceManager.getsInstance(sInstance.getContext()).getUpdatedOnTime();
        }

        /**
         * Passes the clear request to DeviceManager. Like the other writers in this class, it does
         * nothing before init.
         */
        public static void clearAdditionalParam() {
            if (!isInitialized())
                return;

            DeviceManager.getsInstance(sInstance.getContext()).clearAdditionalParam();
        }

        /**
         * update additional parameters with the additional param given in hashmap to the base params
         *
         * @param params
         */
        public static void updateAdditionalParams(HashMap<String, String> params) {
            if (!isInitialized())
                return;

            DeviceManager.getsInstance(sInstance.getContext()).updateAdditionalParams(params);
        }
    }

    /**
     * Reads and writes app fields through the AppManager singleton. Getters return null and
     * setters do nothing before init.
     */
    public static class App {
        public static void updateVersion(String version) {
            if (!isInitialized())
                return;

            AppManager.getsInstance(sInstance.getContext()).updateVersion(version);
        }

        public static String getAppVersion() {
            if (!isInitialized())
                return null;

            return AppManager.getsInstance(sInstance.getContext()).getAppVersion();
        }

        public static void updateAppName(String appName) {
            if (!isInitialized())
                return;

            AppManager.getsInstance(sInstance.getContext()).updateAppName(appName);
        }

        public static String getAppName() {
            if (!isInitialized())
                return null;

            return AppManager.getsInstance(sInstance.getContext()).getAppName();
        }

        public static String getCreatedOnTime() {
            if (!isInitialized())
                return null;

            return AppManager.getsInstance(sInstance.getContext()).getCreatedOnTime();
        }

        public static String getUpdatedOnTime() {
            if (!isInitialized())
                return null;

            return AppManager.getsInstance(sInstance.getContext()).getUpdatedOnTime();
        }

        public static void clearAdditionalParam() {
            if (!isInitialized())
                return;

            AppManager.getsInstance(sInstance.getContext()).clearAdditionalParam();
        }

        /**
         * update additional parameters with the additional param given in hashmap to the base params
         *
         * @param params
         */
        public static void updateAdditionalParams(HashMap<String, String> params) {
            if (!isInitialized())
                return;

            AppManager.getsInstance(sInstance.getContext()).updateAdditionalParams(params);
        }
    }

    /**
     * Token changes go to the TokenManager singleton and are dropped before init.
     */
    public static class Token {
        public static void clearTokens() {
            if (!isInitialized())
                return;

            TokenManager.getsInstance(sInstance.getContext()).clearTokens();
        }

        public static void updateTokens(HashMap<String, String> tokens) {
            if (!isInitialized())
                return;

            TokenManager.getsInstance(sInstance.getContext()).updateTokens(tokens);
        }
    }

    /**
     * Reads and writes profile fields through the UserManager singleton. Getters return null and
     * setters do nothing before init.
     */
    public static class User {
        public static void updateFirstName(String firstName) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateFirstName(firstName);
        }

        public static String getFirstName() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getFirstName();
        }

        public static String getLastName() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getLastName();
        }

        public static void updateLastName(String lastName) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateLastName(lastName);
        }

        public static void updateEmail(String email) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateEmail(email);
        }

        public static String getEmail() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getEmail();
        }

        public static void updateAge(String age) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateAge(age);
        }

        public static String getAge() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getAge();
        }

        public static void updateGender(String gender) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateGender(gender);
        }

        public static String getGender() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getGender();
        }

        public static void updateCity(String city) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateCity(city);
        }

        public static String getCity() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getCity();
        }

        public static void updateAddress(String address) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateAddress(address);
        }

        public static String getAddress() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getAddress();
        }

        public static void updatePhone(String phone) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updatePhone(phone);
        }

        public static String getPhone() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getPhone();
        }

        public static void updateProfilePic(String profilePic) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateProfilePic(profilePic);
        }

        public static String getProfilePic() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getProfilePic();
        }

        public static void updateGameInterests(String gameInterests) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateGameInterests(gameInterests);
        }

        public static String getGameInterests() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getGameInterests();
        }

        /**
         * The id is read from UserManager; nothing in this method creates or assigns it.
         */
        public static String getNordedexId() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getNordedexId();
        }

        public static String getCreatedOnTime() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getCreatedOnTime();
        }

        public static String getUpdatedOnTime() {
            if (!isInitialized())
                return null;

            return UserManager.getsInstance(sInstance.getContext()).getUpdatedOnTime();
        }

        public static void clearAdditionalParam() {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).clearAdditionalParam();
        }

        /**
         * update additional parameters with the additional param given in hashmap to the base params
         *
         * @param params
         */
        public static void updateAdditionalParams(HashMap<String, String> params) {
            if (!isInitialized())
                return;

            UserManager.getsInstance(sInstance.getContext()).updateAdditionalParams(params);
        }
    }

    /**
     * Server calls through ApiManager. The direct variants pass false as the second argument and
     * default priority; the no-observer variants go through Persist, which passes true with no
     * observer.
     */
    public static class Api {
        /**
         * This goes through FirebaseNSDK.initNSDK, which deals with the push token before calling
         * apiInitInternal. Which path it takes depends on the API level.
         */
        public static void apiInit(final InitApiObserver observer) {
            if (!isInitialized())
                return;

            FirebaseNSDK.initNSDK(observer);
        }
        /**
         * Calls ApiManager.apiInit directly with default priority, skipping the token handling.
         */
        public static void apiInitInternal(final InitApiObserver observer) {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).apiInit(observer, false, NordedexConstants.Priority.DEFAULT);
        }


        /**
         * Unlike apiInit, this passes a fourth argument, false, to ApiManager.apiCreate.
         */
        public static void apiCreate(final InitApiObserver observer) {
            if (!isInitialized())
                return;

            NLog.d("apiCreate Called");
            ApiManager.getsInstance(sInstance.getContext()).apiCreate(observer, false, NordedexConstants.Priority.DEFAULT, false);
        }

        public static void getUserProfile(final UserProfileObserver observer) {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).getUserProfile(observer, false, NordedexConstants.Priority.DEFAULT);
        }

        public static void updateUserDetails(final UpdateUserProfileObserver observer) {
            if (!isInitialized())
                return;

            // A null observer moves the call to the Persist path, which calls updateUserProfile
            // with true as the second argument and default priority. A non-null observer gets the
            // direct call with false.
            if (observer == null) {
                updateUserDetails();
            } else {
                ApiManager.getsInstance(sInstance.getContext()).updateUserProfile(observer, false, NordedexConstants.Priority.DEFAULT, false);
            }
        }

        public static void updateUserDetails() {
            if (!isInitialized())
                return;

            Persist.updateUserDetails(NordedexConstants.Priority.DEFAULT);
        }

        public static void getAppAttributes(final AppAttributeObserver observer) {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).getAppAttributes(observer, false, NordedexConstants.Priority.DEFAULT);
        }

        public static void updateAppAttributes(final UpdateAppObserver observer) {
            if (!isInitialized())
                return;

            // Same split as updateUserDetails: no observer goes through
            // Persist.updateAppAttributes, an observer gets the direct call.
            if (observer == null) {
                updateAppAttributes();
            } else {
                ApiManager.getsInstance(sInstance.getContext()).updateAppAttributes(observer, false, NordedexConstants.Priority.DEFAULT);
            }
        }

        public static void updateAppAttributes() {
            if (!isInitialized())
                return;

            Persist.updateAppAttributes(NordedexConstants.Priority.DEFAULT);
        }

        public static void deleteAppAttributes(final DeleteAppObserver observer) {
            if (!isInitialized())
                return;

            // Same split again: a null observer goes through Persist.deleteAppAttributes with
            // default priority.
            if (observer == null) {
                deleteAppAttributes();
            } else {
                ApiManager.getsInstance(sInstance.getContext()).deleteAppAttributes(observer, false, NordedexConstants.Priority.DEFAULT);
            }
        }

        public static void deleteAppAttributes() {
            if (!isInitialized())
                return;

            Persist.deleteAppAttributes(NordedexConstants.Priority.DEFAULT);
        }

        /**
         * Used by sdkInstallReferrer when the acquisition source flag is set. The map is passed as
         * is, after the caller has added its fields.
         */
        public static void sendInstallReferrer(HashMap<String, String> stringStringMap, final InstallReferrerObserver observer){
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).sendInstallReferrer(stringStringMap,observer,false, NordedexConstants.Priority.DEFAULT);
        }
    }

    /**
     * Unlike the direct Api calls, each method here takes the priority from the caller, passes
     * true as the second argument and no observer, so the caller gets no result.
     */
    public static class Persist{
        public static void updateUserDetails(final int Priority) {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).updateUserProfile(null, true, Priority, false);
        }

        public static void updateAppAttributes(final int Priority) {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).updateAppAttributes(null, true, Priority);
        }

        public static void deleteAppAttributes(final int Priority) {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).deleteAppAttributes(null, true, Priority);
        }

        public static class Event{
            public static void event(JSONObject payload, int priority) {
                if (!isInitialized())
                    return;

                // The event payload goes to ApiManager.event with a null observer and the caller's
                // priority.
                ApiManager.getsInstance(sInstance.getContext()).event(payload, null, true, priority);
            }
        }

    }

    public static class Push {
    }

    /**
     * Helpers that mostly work from sInstance directly instead of through isInitialized. Several
     * dereference sInstance without a check, so they need init or setShowLog to have run first.
     */
    public static class Util {
        public static int getAndroidAPILevel() {
            return Build.VERSION.SDK_INT;
        }

        public static void setPermissionDialog(boolean flag) {
            GeneralUtil.setPermissionDialog(flag);
        }

        /**
         * Each call adds one to the lifetime session counter before asking. Below API 23 there are
         * no runtime permissions, so the observer gets true at once and must not be null.
         */
        public static void askPermission(final Activity activity, final AskPermissionObserver observer, String[] permissions) {
            setLifeTimeSessionNumber();
            NLog.e("NSDK  ===== 0000 askPermission " + android.os.Build.VERSION.SDK_INT);
            if (android.os.Build.VERSION.SDK_INT < 23) {
                NLog.e("NoodlePermissionGranter :: Build.VERSION.SDK_INT < 23 (" + android.os.Build.VERSION.SDK_INT + ")");
                observer.onAskPermission(true);
                return;
            }
            GeneralUtil.askPermission(activity, observer, permissions);

        }

        /**
         * The single-permission overload does not add to the session counter. Otherwise it behaves
         * like the array overload.
         */
        public static void askPermission(final Activity activity, final AskPermissionObserver observer, String permissions) {
            if (android.os.Build.VERSION.SDK_INT < 23) {
                NLog.e("NSDK Build.VERSION.SDK_INT < 23 (" + android.os.Build.VERSION.SDK_INT + ")");
                observer.onAskPermission(true);
                return;
            }
            GeneralUtil.askPermission(activity, observer, permissions);
        }

        /**
         * Goes to the two-argument askPermission, which uses GeneralUtil's default permission set.
         */
        public static void askAllPermission(final Activity activity, final AskPermissionObserver observer) {
            askPermission(activity, observer);
        }

        public static void openAppSetting(final Activity activity) {
            GeneralUtil.openAppSetting(activity);

        }
        /**
         * Also stores the activity in mActivity and tries an anonymous Firebase sign-in. A failure
         * there is only printed. The session counter goes up before the API-level check, so the
         * count grows on old devices as well.
         */
        public static void askPermission(final Activity activity, final AskPermissionObserver observer) {

            mActivity = activity;

            try {
                FirebaseManager.getInstance().fbAnonymousSignIn();
            }catch (Exception e) {
                e.printStackTrace();
            }


            setLifeTimeSessionNumber();
            NLog.e("NSDK  ===== askPermission");
            if (android.os.Build.VERSION.SDK_INT < 23) {
                NLog.i("NoodlePermissionGranter :: Build.VERSION.SDK_INT < 23 (" + android.os.Build.VERSION.SDK_INT + ")");
                observer.onAskPermission(true);
                return;
            } else {
                NLog.e("NSDK ===== askPermission 1111");
            }
            GeneralUtil.askPermission(activity,observer);

        }
        /**
         * Below API 23 a permission counts as granted. The check uses the stored context and reads
         * sInstance without a null check.
         */
        public static boolean hasPermissionGranted(String permission){
            if (android.os.Build.VERSION.SDK_INT < 23) {
                return true;
            }
            return GeneralUtil.hasPermissionGranted(NAZARASDK.sInstance.mContext,permission);
        }

        public static boolean hasAllPermissionGranted(){
            if (android.os.Build.VERSION.SDK_INT < 23) {
                return true;
            }
            // Checks the default list GeneralUtil.permissions. Every entry must be granted for a
            // true result.
            return GeneralUtil.hasAllPermissionGranted(NAZARASDK.sInstance.mContext,GeneralUtil.permissions);
        }

        public static boolean hasAllPermissionGranted(Activity activity){
            if (android.os.Build.VERSION.SDK_INT < 23) {
                return true;
            }
            return GeneralUtil.hasAllPermissionGranted(activity,GeneralUtil.permissions);
        }

        /**
         * Below API 23 this returns false, since rationales only apply to runtime permissions.
         */
        public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission){
            if (android.os.Build.VERSION.SDK_INT < 23) {
                return false;
            }
            return GeneralUtil.shouldShowRequestPermissionRationale(activity,permission);
        }

        public static boolean shouldShowRequestPermissionRationale(String permission){
            if (android.os.Build.VERSION.SDK_INT < 23) {
                return false;
            }
            return GeneralUtil.shouldShowRequestPermissionRationale(permission);
        }

        /**
         * Opens the system app-details screen for the SDK context's package, built as a "package:"
         * URI. No result is returned to the activity.
         */
        public static void openPermissionSetting(Activity activity){
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", NAZARASDK.sInstance.getContext().getPackageName(), null));
            activity.startActivity(i);
        }
        public static void setReuqestTimeout(int time){
            // Sets the static VolleyHelper.DEFAULT_TIMEOUT_MS. Other requests that read that field
            // use the new value.
            VolleyHelper.DEFAULT_TIMEOUT_MS = time;
        }


        /**
         * Returns false before init. Otherwise the result depends on ApiManager's access-token
         * check, not on whether apiInit was called.
         */
        public static boolean isApiInited() {
            if (!isInitialized ())
                return false;

            return ApiManager.getsInstance(sInstance.getContext()).validateAccessToken();
        }

        /**
         * Fallback order: a fixed literal string when there is no instance or context, then the
         * stored app id if it is non-empty, then the platform ANDROID_ID. It does not log as
         * isInitialized does.
         */
        public static String getUserId() {

            if (sInstance == null || sInstance.getContext() == null)
                return "1234567890";

            String userId = PreferenceUtils.getAppId(sInstance.getContext());
            if (userId != null && !userId.isEmpty() && !userId.equals(""))
                return userId;
            else
                return Settings.Secure.getString(sInstance.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        }

        public static String getAdvertisingId() {

            if (!isInitialized ())
                return null;

            return PreferenceUtils.getAdvertisingId(sInstance.mContext);
        }

        /**
         * A new formatter is created on each call, using the device's default locale and time
         * zone. getCurrentTime works the same way with HH:mm:ss.
         */
        public static String getCurrentDate() {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(calendar.getTime());
        }

        public static String getCurrentTime() {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            return sdf.format(calendar.getTime());
        }

        /**
         * Returns null when the context is null or the package manager does not know the package.
         * sInstance itself must not be null.
         */
        public static String getAppVersion() {

            String versioName = null;
            try {

                if (sInstance.mContext != null) {

                    versioName = sInstance.mContext.getPackageManager().getPackageInfo(sInstance.mContext.getPackageName(), 0).versionName;

                }

            } catch (PackageManager.NameNotFoundException e) {
            }

            return versioName;

        }

        /**
         * The catch also covers a null sInstance, in which case the method returns null.
         */
        public static String getGamePackage() {

            String packageName = null;
            try {

                if (sInstance.mContext != null) {

                    packageName = sInstance.mContext.getPackageName();
                }


            } catch (Exception e) {

                e.printStackTrace();

            }


            return packageName;

        }

        /**
         * Reads, adds one and writes back the "lifetime_session" count in a preferences file named
         * after the package. For example, a stored 4 becomes 5, and a missing value starts at 0
         * and becomes 1. Failures, including a null sInstance, are caught and printed.
         */
        public static void setLifeTimeSessionNumber() {
            try {
                if (sInstance.mContext != null) {
                    String packagName = sInstance.mContext.getPackageName();
                    SharedPreferences pref = sInstance.mContext.getSharedPreferences("nsdk_lifetime_session_" + packagName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    int session = pref.getInt("lifetime_session", 0) + 1;
                    editor.putInt("lifetime_session", session);

                    NLog.e("NSDK ===== lifetime_session " + session);

                    editor.commit();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns 0 when nothing was stored yet, and -1 when the context is null or reading
         * throws, for example when sInstance is null.
         */
        public static int getLifeTimeSessionNumber() {
            int session = -1;
            try {
                if (sInstance.mContext != null) {
                    String packagName = sInstance.mContext.getPackageName();
                    SharedPreferences pref = sInstance.mContext.getSharedPreferences("nsdk_lifetime_session_" + packagName, Context.MODE_PRIVATE);
                    pref.edit();
                    session = pref.getInt("lifetime_session", 0);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return session;
        }

        /**
         * Whole days since install, rounded down. Above API 8 it uses the package's first-install
         * time; otherwise it uses the APK file's last-modified time. Any exception returns -1.
         */
        public static long getLifeTimeDay() {
            try {

                Date installed = null;

                if (android.os.Build.VERSION.SDK_INT > 8) {
                    PackageInfo info = sInstance.mContext.getPackageManager().getPackageInfo(sInstance.mContext.getPackageName(), 0);
                    installed = new Date(info.firstInstallTime);
                } else {
                    String appFile = sInstance.mContext.getPackageManager().getApplicationInfo(sInstance.mContext.getPackageName(), 0).sourceDir;
                    installed = new Date(new File(appFile).lastModified());
                }

                Calendar calendar = Calendar.getInstance();

                Date currentTime = calendar.getTime();

                long timeDifference = currentTime.getTime() - installed.getTime();

                // One day is 86,400,000 ms, and integer division drops the rest. For example, 36
                // hours gives 129,600,000 ms divided by 86,400,000, which is 1.
                long days = timeDifference / (24 * 60 * 60 * 1000);

                return days;
            } catch (Exception e) {

            }

            return -1;

        }

        /**
         * Goes to ManageInstallReceiver with the stored context. It returns false when the context
         * is null, but sInstance must exist.
         */
        public static boolean checkAppSubscription(){
            if (sInstance.mContext !=null){
                return ManageInstallReceiver.checkAppSubscription(sInstance.mContext);
            }
            return  false;
        }

        /**
         * The result depends on mActivity, which only the two-argument askPermission sets. Before
         * that call it returns false even when a network is up.
         */
        public static boolean isOnline(){
            if (NAZARASDK.mActivity!=null) {

                return NetworkUtil.isConnected(NAZARASDK.mActivity);
            }
            return false;
        }

        /**
         * Logs an "InitApiObserver" event with the user id, the message and the session count,
         * which is -1 when unreadable. Through TDLogEvent(name, map) the category becomes the name
         * in lower case.
         */
        public static void LogApiInitEvent(String msg) {
            Map<String, String> dataMap = new HashMap<>();

            dataMap.put("user_id",Util.getUserId());
            dataMap.put("api_init",msg);
            dataMap.put("LifeTimeSessionNumber", ""+Util.getLifeTimeSessionNumber());
            Analytics.TDLogEvent("InitApiObserver",dataMap);

        }
        public static String getSessionID() {
            return null;
        }

        public static void exitGame() {
            // Ends the process at once with status 0. No activity lifecycle callbacks run
            // afterwards.
            System.exit(0);
        }

        public static String getLocalIPAddress() {
            ConnectivityManager cm = (ConnectivityManager) sInstance.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this returns null. Mobile data scans the interfaces for an
            // address, and Wi-Fi asks WifiManager; any other network type returns null.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null)
                return null;
            String networkTypeName = activeNetwork.getTypeName();
            int networkType = activeNetwork.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                NLog.e("NSDK mobile " + "networkTypeName " + networkTypeName + " GetLocalIpAddress() " + GetLocalIpAddress() + " networkType " + networkType);
                // On mobile data, the interface scan runs twice: once for the log line and once
                // for the return value.
                return GetLocalIpAddress();
            } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiMgr = (WifiManager) sInstance.mContext.getSystemService(Context.WIFI_SERVICE);
                // WifiManager returns the IPv4 address as an int in little-endian byte order,
                // which formatIpAddress turns into dotted form. For example, 0x0101A8C0 becomes
                // 192.168.1.1.
                int ip = wifiMgr.getConnectionInfo().getIpAddress();
                String ipAddress = Formatter.formatIpAddress(ip);
                NLog.e("NSDK wifi " + "networkTypeName " + networkTypeName + " GetLocalIpAddress() " + ipAddress + " networkType " + networkType);
                return ipAddress;
            }
            return null;
        }

        /**
         * Returns the first non-loopback IPv4 address in the order the interfaces and addresses
         * are listed, which may not belong to the active network. It returns null when none is
         * found or listing fails.
         */
        public static String GetLocalIpAddress() {

            try {
                for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkinterface = (NetworkInterface) en.nextElement();
                    for (Enumeration ennumIp = networkinterface.getInetAddresses(); ennumIp.hasMoreElements(); ) {
                        InetAddress inetaddress = (InetAddress) ennumIp.nextElement();
                        if (!inetaddress.isLoopbackAddress()) {
                            // A four-byte raw address means IPv4; IPv6 addresses have sixteen
                            // bytes and are skipped.
                            if (inetaddress.getAddress().length == 4) {
                                return inetaddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                System.out.println(ex.toString());
            }
            return null;
        }

        public static void setForEpicCricketFavFood(String favFood) {
            // Sets the "favorite_food" user property. If FirebaseManager's shared analytics field
            // is still null, it first fills that field from the stored context, which needs
            // sInstance.
            if(FirebaseManager.mFirebaseAnalytics != null){
                FirebaseManager.mFirebaseAnalytics.setUserProperty("favorite_food",favFood);
            }else {
                FirebaseManager.mFirebaseAnalytics = FirebaseAnalytics.getInstance(sInstance.mContext);
                FirebaseManager.mFirebaseAnalytics.setUserProperty("favorite_food",favFood);
            }
        }
    }

    /**
     * Direct calls into FirebaseRemoteConfigManager with no init check.
     */
    public static class FirebaseRemoteConfig{
        public static void initConfig(Long cacheExpiration){
            FirebaseRemoteConfigManager.getInstance().initRemoteConfig(cacheExpiration);
        }

        public static void fetchConfig(String remoteValue,FirebaseABTestingObserver observer){
            FirebaseRemoteConfigManager.getInstance().fetchConfig(remoteValue,observer);

        }
        public static String getFirebaseInstanceId(){
            return FirebaseRemoteConfigManager.getInstance().getFirebaseInstanceIdService();
        }
    }

    /**
     * Calls into FPMManager, returning false or doing nothing before init.
     */
    public static class FirebasePerformance{
        public static boolean isEnabled(){
            if (!isInitialized())
                return false;

            return FPMManager.getInstance().isEnabled();
        }

        public static void init(Activity activity){
            if (!isInitialized())
                return;

            FPMManager.getInstance().init(activity);
        }
        public static void enableFPM(boolean enable){

            if (!isInitialized())
                return;

            FPMManager.getInstance().enableFPM(enable);
        }

    }

    public static class GoogleSubscriptionCheck{

        public static void init(final Activity activity,String licenseKey,boolean debug,boolean enable){
            if (!isInitialized())
                return;
        }

    }
    /**
     * Passes availability and display calls on to the nested Fyber class after the init check.
     */
    public static class Offerwall {

        public static boolean isOfferAvailable(){
            if (!isInitialized())
                return false;

            return Fyber.isOfferAvailable();
        }
        public static void showOfferwall(final FyberObserver activity) {
            if (!isInitialized())
                return;

            Fyber.showOfferwall(activity);
        }
        public static class Fyber {

            public static boolean isEnabled(){
                if (!isInitialized())
                    return false;

                return false;
            }

            public static void init(final Activity activity) {
                if (!isInitialized())
                    return;
            }


            public static boolean isOfferAvailable() {
                if (!isInitialized())
                    return false;

                return false;
            }

            public static void showOfferwall(final FyberObserver activity) {
                if (!isInitialized())
                    return;
            }
        }


    }
    public static class Ad {
        /**
         * Creates and caches the ad of the given timing (NordedexAd.AdTiming: 1 = interstitial,
         * 3 = rewarded video) from the VMAX placements in the "ad" object of the app config; events
         * go to adCallback, the game shows the ad it gets in onAdLoaded / onVideoLoaded.
         */
        public static void showAd(Activity activity, int timing, AdCallback adCallback, Object extra) {
            if (!isInitialized())
                return;
            // The extra argument is not passed on. Instead, the stored app config string is read
            // from SPManager on each call and handed to AdManager.
            AdManager.getsInstance().showAd(activity, timing, adCallback, AppConfig.getAppConfigString());
        }
    }

    /**
     * Asks RateUsManager. isEnable returns false and showRateUs does nothing before init.
     */
    public static class RateUs {

        public static boolean isEnable(){
            if (!isInitialized())
                return false;

            return RateUsManager.getInstance().isRateUs();
        }
        public static void showRateUs(){
            if (!isInitialized())
                return;

            RateUsManager.getInstance().showRateUs();

        }
    }

    /**
     * initializeNSDK calls init here; isExitAdReady and showExitAd then ask the same
     * ExitAdsDFPManager singleton.
     */
    public static class ExitAds {
        public static void init(Activity activity) {
            if (!isInitialized())
                return;

            ExitAdsDFPManager.getInstance().init(activity);
        }

        public static boolean isExitAdReady() {
            if (!isInitialized())
                return false;

            return ExitAdsDFPManager.getInstance().isExitAdReady();
        }

        public static void showExitAd() {
            if (!isInitialized())
                return;

            ExitAdsDFPManager.getInstance().showAds();
        }

    }

    /**
     * initializeNSDK also calls init here. getCPResponse skips the init check and returns whatever
     * the manager holds.
     */
    public static class CrossPromotion {

        public static void init(Activity activity) {
            if (!isInitialized())
                return;

            CrossPromoManager.getInstance().init(activity);
        }

        public static boolean isCPReady(){
            if (!isInitialized())
                return false;

            return  CrossPromoManager.getInstance().isCPReady();
        }
        public static void showCP() {
            if (!isInitialized())
                return;

            CrossPromoManager.getInstance().showCP();
        }

        public static void showCP(String viewName) {
            if (!isInitialized())
                return;

            CrossPromoManager.getInstance().showCP(viewName);
        }

        public static String getCPResponse(){
            return CrossPromoManager.getInstance().getCrossPromotionResponse();
        }
    }

    /**
     * Calls into the NordedexAnalytics singleton. All methods except disableAllAnalytics do
     * nothing, or return null or false, before init.
     */
    public static class Analytics {
        public static void enable(ArrayList<AnalyticsType> analyticsTypes) {
            if (!isInitialized())
                return;

            // Sets up analytics with the stored context and the list of types to turn on.
            NordedexAnalytics.getInstance().init(sInstance.getContext(), analyticsTypes);
        }

        public static NordedexAnalytics getManager() {
            if (!isInitialized())
                return null;

            return NordedexAnalytics.getInstance();
        }

        public static void FlurryLogEvent(String nameOfEvent) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().FlurryLogEvent(nameOfEvent, null);
        }

        public static void FlurryLogEvent(String nameOfEvent, Map<String, String> map) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().FlurryLogEvent(nameOfEvent, map);
        }


        public static void TDLogEvent(String eventName) {
            if (!isInitialized())
                return;

            // The category is the event name in lower case; for example, "Level_Up" gives
            // "level_up". The name must not be null, since it is lowercased.
            NordedexAnalytics.getInstance().TDLogEvent(eventName, null,eventName.toLowerCase());
        }

        public static void TDLogEvent(String eventName, Map<String, String> map) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().TDLogEvent(eventName, map,eventName.toLowerCase());
        }

        public static void TDLogEvent(String eventName, Map<String, String> map,String eventCategory) {
            if (!isInitialized())
                return;

            // Here the caller's category is lowercased instead, so it must not be null.
            NordedexAnalytics.getInstance().TDLogEvent(eventName, map,eventCategory.toLowerCase());
        }

        /**
         * These private overloads pass an empty category, and the three-argument one passes the
         * given category unchanged.
         */
        private static void logEvent(final String tag) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().logEvent(tag, null,"");
        }

        private static void logEvent(String tag, Map<String, String> map) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().logEvent(tag, map,"");
        }

        private static void logEvent(final String tag, final Map<String, String> map,String eventCategory) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().logEvent(tag, map,eventCategory);
        }

        public static void logEvent(Map<String,String> eventData,String eventName) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().logEvent(eventData,eventName);
        }

        public static void logEvent(Map<String,String> eventData,String eventName,String eventAction,String eventLabel) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().logEvent(eventData,eventName,eventAction,eventLabel);
        }

        public static void startSession(Activity activity,String ns2call) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().startSession(activity,ns2call);
        }

        public static void stopSession(Activity activity, String ns2call) {
            if (!isInitialized())
                return;

            NordedexAnalytics.getInstance().stopSession(activity,ns2call);
        }

        public static void startSession(Activity activity) {
            if (!isInitialized())
                return;

            // Goes to the two-argument form with a null second argument. stopSession(activity)
            // does the same.
            startSession(activity, null);
        }

        public static void stopSession(Activity activity) {
            if (!isInitialized())
                return;

            stopSession(activity, null);
        }

        public static void disableAllAnalytics() {
            // This skips the init check, so it can be called before init.
            NordedexAnalytics.getInstance().disableAllAnalytics();
        }

        public static boolean isEnabled(){
            if (!isInitialized())
                return false;

            return NordedexAnalytics.getInstance().isEnabled();
        }

        public static boolean checkEnabled(String analytic){
            if (!isInitialized())
                return  false;

            return NordedexAnalytics.getInstance().checkIsEnabled(analytic);
        }

        /**
         * Session and upload calls for a static analytics manager, taking a context argument.
         * Everything except checkIfFirstRun is skipped before init.
         */
        public static class TreasureData {
            public static void startSessionTD(Context context) {
                if (!isInitialized())
                    return ;

                TreasureDataAnalyticsManager.startSessionTD(context);
            }

            public static void endSessionTD(Context context) {
                if (!isInitialized())
                    return ;

                TreasureDataAnalyticsManager.endSessionTD(context);
            }

            public static void uploadEventsTD() {
                if (!isInitialized())
                    return ;

                TreasureDataAnalyticsManager.uploadEventsTD();
            }

            /**
             * No init check; this reports the manager's own first-run state.
             */
            public static boolean checkIfFirstRun() {
                return TreasureDataAnalyticsManager.checkFirstRun();
            }
            public static void addFirstEventTD(String event,Map<String,Object> eventMap){
                if (!isInitialized())
                    return ;

                TreasureDataAnalyticsManager.addFirstLaunchEvent(event,eventMap);
            }

        }
    }

    public static class URL {
        public static void changeBaseURL(String url) {
            // TextUtils.isEmpty is true for both null and "", so neither replaces the URL. Any
            // other string overwrites the static NetworkConstants.BASE_URL as is, with no format
            // check.
            if(!TextUtils.isEmpty(url)) {
                NetworkConstants.BASE_URL = url;
            }
            else {
                NLog.e("changeBaseURL url is empty");
            }
        }
    }

    public static class FirebaseNSDK {
        /**
         * Created by initcasheMemory, which init calls. The cache and preference helpers below
         * depend on these two fields being set.
         */
        private static LruCache<String, Bitmap> mMemoryCache;
        private static ComplexPreferences complexPrefenreces;
        /**
         * Below API 23, when no token is stored, the API init waits for the token callback. With a
         * stored token it runs at once. From API 23 the token listener and the advertising-id task
         * start, and the API init runs immediately without waiting for the token.
         */
        public static void initNSDK(final InitApiObserver observer){
            if (android.os.Build.VERSION.SDK_INT < 23) {
                NLog.e(TAG + " initNSDK: Permissions ask NOT required");

                String refreshToken = getFCMTokenId();
                NLog.e(TAG + " [][][][][][] ===== refreshToken :: " + refreshToken);
                // Both null and an empty string count as no stored token.
                if(refreshToken == null || refreshToken.isEmpty()) {
                    System.out.println("<><><><><><><><><><><><><><><><><> refreshToken :: Inside if :: ++++++++++++++++++++++++++++++++++++++++");
                    initFirebasePush(new FCMTokenObserver() {
                        @Override
                        public void onFCMTokenRefreshed(String token) {
                            // When the token arrives, firstCallSDK(true) is recorded and the token
                            // is handed to FirebaseManager before the API init runs.
                            SPManager.getInstance(NAZARASDK.sInstance.getContext()).firstCallSDK(true);
                            NLog.e(TAG + "()()()()()()()()() Current token sending it to NORDEDEX SDK: " + token);
                            setCurrentFirebaseRefreshToken(token);
                            Api.apiInitInternal(observer);
                        }
                    });
                }else{
                    System.out.println(" #@#@#@#@#@#@#@#@#@#@#@#@#@#@#@# refreshToken :: Inside else :: --------------------------------------------");
                    Api.apiInitInternal(observer);
                }


            } else {
                NLog.e(TAG + "initNSDK: Permissions ask required");
                initFirebasePush(new FCMTokenObserver() {
                    @Override
                    public void onFCMTokenRefreshed(String token) {
                        SPManager.getInstance(NAZARASDK.sInstance.getContext()).firstCallSDK(true);
                        NLog.e(TAG + " ()()()()()()()()() Current token sending it to NORDEDEX SDK: " + token);
                        setCurrentFirebaseRefreshToken(token);
                    }
                });

                try {
                    // The advertising-id lookup runs as an AsyncTask, so it finishes after this
                    // method returns. Only an exception thrown while starting it is caught.
                    new AdvertisingIdAsyncTask(NAZARASDK.sInstance.mContext).execute();
                }catch (Exception e){
                    e.printStackTrace();
                }


                Api.apiInitInternal(observer);
            }
        }
        public static void sendFCMPush(Map<String, String> map){
            try{
                // Nothing is sent when the SDK has no instance or context or the map is null.
                // Exceptions from sending are printed, not thrown.
                if(NAZARASDK.sInstance != null && NAZARASDK.sInstance.getContext() != null && map != null) {
                    FcmManager.getInstance().sendPush(NAZARASDK.sInstance.getContext(), map);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public static void initcasheMemory() {
            // The cache gets an eighth of the maximum heap, measured in KB. For example, a 256 MB
            // heap is 262,144 KB, which gives a 32,768 KB limit.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return getBitmapSizeKb(key, bitmap);
                }
                protected int getBitmapSizeKb(String key, Bitmap bitmap) {
                    // getByteCount is width times height times bytes per pixel. For example, a
                    // 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes, which counts as 8,100 KB.
                    return bitmap.getByteCount() / 1024;
                }
            };
            // Opens the "NZ_SDK" preferences in private mode. This reads sInstance's context, so
            // the instance must exist.
            complexPrefenreces = ComplexPreferences.getComplexPreferences(NAZARASDK.sInstance.getContext(), "NZ_SDK", Context.MODE_PRIVATE);
        }
        /**
         * Returns null until initcasheMemory has run.
         */
        public static ComplexPreferences getComplexPreference(){
            if(complexPrefenreces != null){
                return complexPrefenreces;
            }
            return null;
        }

        /**
         * The first bitmap stored under a key is kept and later puts for that key are ignored. The
         * lookup also moves an existing entry to most-recently-used. Both methods need
         * initcasheMemory to have run.
         */
        public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            if (getBitmapFromMemCache(key) == null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        public static Bitmap getBitmapFromMemCache(String key) {
            return mMemoryCache.get(key);
        }



        /**
         * Stores the map as Gson JSON under "FCM_PUSH_PAYLOAD_PREFS" in the default preferences,
         * replacing any earlier payload. commit writes synchronously.
         */
        public static void saveFirebasePushPayload(Map<String, String> payload) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(NAZARASDK.sInstance.getContext());
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(payload);
            prefsEditor.putString("FCM_PUSH_PAYLOAD_PREFS", json);
            prefsEditor.commit();
        }


        /**
         * A missing entry gives an empty string, which Gson turns into null, so callers must
         * handle a null map.
         */
        public static Map<String, String> getFirebasePushPayload() {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(NAZARASDK.sInstance.getContext());
            Gson gson = new Gson();
            String json = mPrefs.getString("FCM_PUSH_PAYLOAD_PREFS", "");
            return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }

        /**
         * Token storage goes through FirebaseManager with the stored context, so sInstance must
         * exist.
         */
        public static void setFCMTokenId(String firebaseToken) {
            FirebaseManager.setFirebaseInstanceId(NAZARASDK.sInstance.getContext(), firebaseToken);
        }

        public static String getFCMTokenId() {
            return FirebaseManager.getFirebaseInstanceId(NAZARASDK.sInstance.getContext());
        }

        public static String getFirebaseUserId() {
            return FirebaseManager.getInstance().getFirebaseUserId();
        }

        /**
         * Builds "<notificationId>.png" inside path. It then opens the file before downloading, so
         * an empty file is left behind if the download or decode fails. The image is fetched on
         * the calling thread and blocks it until done. Errors are printed, and the stream is
         * closed in finally.
         */
        public static void storeBitmapInCache(File path,NotificationPayload payload){
            FileOutputStream out = null;
            try {

                File imageFile = new File(path, payload.getNotificationId() + ".png");
                String basePath = path.getCanonicalPath();
                // The separator is added so that a sibling folder sharing the prefix does not
                // pass. For example, with base "/x/img" the file "/x/img2/a.png" fails, and an id
                // such as "../a" that resolves outside the folder throws.
                if (!imageFile.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                    throw new IOException("Notification image path outside of " + basePath);
                }
                out = new FileOutputStream(imageFile);

                NLog.e(TAG+"File path ---- 2 :: "+imageFile);

                java.net.URL url = new java.net.URL(payload.getImageUrl());
                Bitmap b = BitmapFactory.decodeStream((InputStream) url.getContent());


                if (b != null) {
                    //Store the bitmap for later use

                    addBitmapToMemoryCache(payload.getImageUrl(),b);
                    // Only a decoded bitmap is cached, keyed by its URL, and written out. PNG is
                    // lossless, so the quality value 100 has no effect.
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        public static void enable(NotificationToggleListener listener) {
            if (!isInitialized())
                return;

            // Turning push on reports to the listener. disable passes a null observer, so its
            // caller gets no result.
            ApiManager.getsInstance(sInstance.getContext()).enablePush(listener, false, NordedexConstants.Priority.DEFAULT);
        }

        public static void disable() {
            if (!isInitialized())
                return;

            ApiManager.getsInstance(sInstance.getContext()).disablePush(null,false,  NordedexConstants.Priority.DEFAULT);
        }

        /**
         * Falls back to the context's own class. A null or empty name reads the
         * "FCMReceivingActivity" manifest meta-data and loads that class; a non-empty name is
         * loaded directly. Missing meta-data, a null name or an unknown class is logged, and the
         * fallback is returned.
         */
        public static Class openDefaultClass(Context context, String receivingClassName) {
            Class classToLaunch = context.getClass();

            try {
                if (receivingClassName == null) {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = appInfo.metaData;
                    String myActivityName = bundle.getString("FCMReceivingActivity");
                    classToLaunch = Class.forName(myActivityName);
                    NLog.e(TAG + " openDefaultClass: classToLaunch :: " + classToLaunch);
                } else if (receivingClassName.length() > 0) {
                    classToLaunch = Class.forName(receivingClassName);
                } else {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = appInfo.metaData;
                    String myActivityName = bundle.getString("FCMReceivingActivity");
                    classToLaunch = Class.forName(myActivityName);
                    NLog.e(TAG + " openDefaultClass: classToLaunch :: " + classToLaunch);
                }
            } catch (PackageManager.NameNotFoundException e) {
                NLog.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
            } catch (NullPointerException e) {
                NLog.e("Failed to load meta-data, NullPointer: " + e.getMessage());
            } catch (Throwable t) {
                NLog.e("Failed to load meta-data " + t.getMessage());
            }
            return classToLaunch;
        }

        public static void initFirebaseAuth(String apiKey){
            FirebaseManager.getInstance().initFireBaseAuth(sInstance.getContext(), apiKey);
        }

        public static FirebaseAuth getFirebaseAuth() {
            return FirebaseManager.getInstance().getFirebaseAuthInstance();
        }

        public static void addAuthStateListener() {
            FirebaseManager.getInstance().addAuthStateListener();
        }

        public static void removeAuthStateListener() {
            FirebaseManager.getInstance().removeAuthStateListener();
        }

        public static void initFirebasePush(FCMTokenObserver listener) {
            FirebaseManager.getInstance().initFirebasePush(listener);
        }

        public static void initFirebaseAnalytics() {
            FirebaseManager.getInstance().initFireBaseAnalytics(sInstance.getContext());
        }

        public static void logFirebaseEvent(String tag, Bundle bundle) {
            FirebaseManager.getInstance().logFirebaseEvent(tag, bundle);
        }

        public static void setCurrentFirebaseRefreshToken(String firebaseToken) {
            FirebaseManager.getInstance().setCurrentFCMToken(firebaseToken);
        }


        /**
         * One completion callback with no arguments.
         */
        public interface InitSDKObserver {
            void onComplete();
        }

        public static FirebaseAnalytics getFirebaseAnalytics() {
            return FirebaseManager.getInstance().getFirebaseAnalyticsInstance();
        }

        public static FCMTokenObserver getFCMTokenListener() {
            return FirebaseManager.getmFCMListener();
        }
    }

    /**
     * Config helpers backed by AppConfigUtil and SPManager. Only the three writers check
     * isInitialized; the getters reach sInstance directly and need it to exist.
     */
    public static class AppConfig {

        public static void initialSave(String body){
            if (!isInitialized()){
                return;
            }

            AppConfigUtil.saveAppConfig(NAZARASDK.sInstance.getContext(),body);
        }
        public static void updateParams(String body) {
            if (!isInitialized())
                return;

            AppConfigUtil.updateAppConfig(NAZARASDK.sInstance.getContext(),body);

        }

        public static void reflectFromAppConfig(int state) {
            if (!isInitialized())
                return;
            // init calls this with state 0 during module setup.
            AppConfigUtil.reflectFromAppConfig(NAZARASDK.sInstance.getContext(),state);
        }
        public static String getAppConfigString() {
            return SPManager.getInstance(NAZARASDK.sInstance.getContext()).getAppConfigString();
        }
        public static SDKAppConfig getAppConfig() {
            return SPManager.getInstance(NAZARASDK.sInstance.getContext()).getAppConfig();
        }

        /**
         * Parses the stored config text and returns its "game" object as text. It returns null
         * when "game" is missing or is not an object, since optJSONObject returns null in both
         * cases, and also when the text is not valid JSON.
         */
        public static String getGameConfigString() {
            try {
                String appConfig = SPManager.getInstance(NAZARASDK.sInstance.getContext()).getAppConfigString();
                JSONObject json = new JSONObject(appConfig);
                JSONObject game = json.optJSONObject("game");
                if(game == null) {
                    return null;
                }
                return game.toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        public static String getGameConfig() {
            try {
                // Tries three ways of turning the "game" value into text, each in its own try
                // block, so a failure moves on to the next: the custom Gson, then plain Gson, then
                // toString. null comes back only if all three fail or "game" is null.
                Object game = getAppConfig().game;
                if(game == null) {
                    return null;
                }
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Whole-number doubles are written without a fractional part
                    gsonBuilder.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                        @Override
                        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                            try {
                                double value = src.doubleValue();
                                // Casting to long and comparing back finds whole numbers: 5.0 is
                                // written as 5 and 2.5 stays 2.5. A value beyond the long range,
                                // such as 1e20, does not match its cast and stays a double.
                                if (value == (long) value) {
                                    return new JsonPrimitive((long) value);
                                } else {
                                    return new JsonPrimitive(src);
                                }
                            }
                            catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                    Gson gson = gsonBuilder.create();
                    return gson.toJson(game);
                }
                catch(Throwable e){
                }
                try {
                    Gson gson = new Gson();
                    return gson.toJson(game);
                }
                catch(Throwable e){
                }
                try {
                    return game.toString();
                }
                catch(Throwable e){
                    e.printStackTrace();
                }
                return null;
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Looks through AppConfigUtil.lTypes in order and returns the id of the first entry whose
         * name equals the argument. It returns null when the list is null or empty or nothing
         * matches. getLeaderboradTitle does the same for the title.
         */
        public static String getLeaderboradID(String name) {
            if (AppConfigUtil.lTypes != null && AppConfigUtil.lTypes.size() != 0) {
                for (int i = 0; i < AppConfigUtil.lTypes.size(); i++) {
                    if (AppConfigUtil.lTypes.get(i).name.equals(name))
                        return AppConfigUtil.lTypes.get(i).id;
                }
            }

            return null;
        }

        public static String getLeaderboradTitle(String name) {
            if (AppConfigUtil.lTypes != null && AppConfigUtil.lTypes.size() != 0) {
                for (int i = 0; i < AppConfigUtil.lTypes.size(); i++) {
                    if (AppConfigUtil.lTypes.get(i).name.equals(name))
                        return AppConfigUtil.lTypes.get(i).title;
                }
            }
            return null;
        }

        /**
         * Creates the instance if needed but stores the given context as is, not its application
         * context. After this call isInitialized reports true even though mParams stays null until
         * init runs.
         */
        public static void setShowLog(Context context, boolean showLog){
            if(sInstance == null)
                sInstance = new NAZARASDK(context.getApplicationContext());
            NAZARASDK.sInstance.mContext = context;
            SPManager.getInstance(context).setShowLog(showLog);
        }
        public static boolean isShowLog(Context context){
            return SPManager.getInstance(context).isShowLog();
        }
    }

    /**
     * Calls into ReferralManager. init runs only when referral is enabled, and exceptions from
     * init and shareApp are printed. The points, count and code getters skip the init check.
     */
    public static class ReferralFirebaseModule {
        public static boolean isReferralAvailable(){
            if (!isInitialized())
                return false;

            return ReferralManager.getInstance().isEnabled();
        }
        public static void init(Activity activity){
            if (!isInitialized())
                return;

            if(isReferralAvailable()){
                try{
                    ReferralManager.getInstance().init(activity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                NLog.e("Referral is disable");
            }

        }
        public static void shareApp(){
            if (!isInitialized())
                return;

            try {
                ReferralManager.getInstance().shareLink();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        public static boolean isReferralPointsAvailable(){
            if (!isInitialized())
                return false;

            return ReferralManager.getInstance().isReferralPointsAvailable();
        }
        public static int getTotalReferralPoints(){
            return ReferralManager.getInstance().getTotalReferralPoints();
        }
        public static int getTotalReferrerInstallCount(){
            return ReferralManager.getInstance().getTotalReferrerInstallCount();
        }
        public static void resetReferralPoints(){
            if (!isInitialized())
                return;

            ReferralManager.getInstance().resetReferralPoints();
        }

        public static String getUniqueReferrerCode(){
            return ReferralManager.getInstance().getReferrerCode();
        }
        public static String getReferralPointsToShow(){
            return ReferralManager.getInstance().getTotalReferrerPointsToShow();
        }
    }

    /**
     * Passes log settings straight to NLog with no init check, so it can be used before init.
     */
    public static class Logger{
        public static void setLogLevel(Context context, int logLevel) {
            NLog.setLogLevel(context, logLevel);
        }

        public static void enableFileLogging(boolean enable) {
            NLog.enableFileLogging(enable);
        }
    }

    /**
     * Calls into the CheckUserSubscription singleton that initializeNSDK also uses. TDLogEvent and
     * getGratify_value skip the init check.
     */
    public static class GoogleSubscription {
        public static boolean isSubscriptionAvailable(){
            if (!isInitialized())
                return false;

            return CheckUserSubscription.getInstance().isEnabled();
        }


        public static boolean isUserSubscribe(){
            if (!isInitialized())
                return false;

            return  CheckUserSubscription.getInstance().getUserSubscribe();
        }

        public static void setUserSubscribe(boolean value){
            if (!isInitialized())
                return;

            CheckUserSubscription.getInstance().setUserSubscribe(value);
        }

        public static void init(Activity activity,CheckSubscriptionCallback checkSubscriptionObserver){
            if (!isInitialized())
                return;

            CheckUserSubscription.getInstance().init(activity,checkSubscriptionObserver);
        }

        public static void showDialog(Activity activity,String price,SubscriptionDialogListener listener) {
            if (!isInitialized())
                return;

            CheckUserSubscription.getInstance().showDialog(activity,price,listener);
        }

        public static void showCongratsDialog(Activity activity){
            if (!isInitialized())
                return;

            CheckUserSubscription.getInstance().showCongratulationsDialog(activity);
        }

        public static void TDLogEvent(HashMap<String,String> map){
            CheckUserSubscription.getInstance().TDLogEvent(map);
        }

        public static void getGratify_value() {
            CheckUserSubscription.getInstance().getGratify_value();
        }

    }
    public static class Crashlytics {
        /**
         * Kept in memory only and false by default, so enable(true) must be called in each process
         * before initCrashlytics does anything.
         */
        private static boolean isCrashEnable = false;

        public static void enable(boolean enable) {
            isCrashEnable = enable;
        }

        public static boolean isCrash() {
            return isCrashEnable;
        }

        public static void initCrashlytics(Activity activity) {
            if (!isInitialized () || !isCrash())
                return;

            CrashlyticsManager.getInstance().initCrashlytics(activity);
        }
    }
    /**
     * Rewards calls into RewardMerchandiseManager. Only the two init overloads check
     * isInitialized.
     */
    public static class RewardMerchandise{
        public static void init(Activity activity, String strGameID, boolean debug, boolean liveUrl){
            if (!isInitialized())
                return;
            NLog.e("REWARDS init GameID "+strGameID+" Debug "+debug+" liveUrl "+liveUrl);

            // The game id and debug flag are set with enable before init, and init then chooses
            // the endpoint with liveUrl.
            RewardMerchandiseManager.getInstance().enable(strGameID,debug);
            RewardMerchandiseManager.getInstance().init(activity,liveUrl);
        }

        public static void init(Activity activity, String strGameID, boolean debug, boolean liveUrl, final CampaignAvailabilityObserver observer){
            if (!isInitialized())
                return;
            NLog.e("REWARDS init GameID "+strGameID+" Debug "+debug+" liveUrl "+liveUrl);

            RewardMerchandiseManager.getInstance().enable(strGameID,debug);
            // The wrapper passes results to the caller's observer, which must not be null because
            // it is called without a check.
            RewardMerchandiseManager.getInstance().init(activity, liveUrl, new CampaignAvailabilityObserver() {
                @Override
                public void onCampaignAvailable(boolean success, String message) {
                    observer.onCampaignAvailable(success,message);
                }
            });
        }

        public static void checkIsUserWinner(CheckIfWinnerObserver winnerObserver){
            NLog.e("REWARDS checkIsUserWinner");
            RewardMerchandiseManager.getInstance().checkIsUserWinner(winnerObserver);
        }

        public static void submitWinnerDetails(CheckWinnerDetailsSubmitted submitted){
            NLog.e("REWARDS submitWinnerDetails");
            RewardMerchandiseManager.getInstance().submitWinnerDetails(submitted);
        }

        public static boolean isCampaignsAvailable(){
            NLog.e("REWARDS isCampaignsAvailable");
            return RewardMerchandiseManager.getInstance().isCampaignsAvailable();
        }

        public static String getCampaignsResponse(){
            NLog.e("REWARDS getCampaignsResponse");
            return RewardMerchandiseManager.getInstance().getCampaignsResponse();
        }

        public static void isUserWinner(String strSubCampaignID, IsWinnerObserver isWinnerObserver){
            NLog.e("REWARDS :: isUserWinner gameID "+strSubCampaignID);
            RewardMerchandiseManager.getInstance().isUserWinner(strSubCampaignID,isWinnerObserver);
        }

        public static void checkIfUserIsLevelBaseWinner(String strSubCampaignID, String strGiftID, String strLevel, LevelBaseWinnerObserver observer){
            NLog.e("REWARDS checkIfUserIsLevelBaseWinner campaignID "+strSubCampaignID+" giftId "+strGiftID+" level "+strLevel);
            RewardMerchandiseManager.getInstance().checkIfUserIsLevelBaseWinner(strSubCampaignID,strGiftID,strLevel,observer);
        }

        public static void getLeaderboardRewards(String strSubCampaignID, LeaderboardRewardsObserver observer){
            NLog.e("REWARDS getLeaderboardRewards campaignID "+strSubCampaignID);
            RewardMerchandiseManager.getInstance().getLeaderboardRewards(strSubCampaignID,observer);
        }

        public static void getLevelBaseRewards(String strSubCampaignID, LevelBaseRewardsObserver observer){
            NLog.e("REWARDS getLevelBaseRewards campaignID "+strSubCampaignID);
            RewardMerchandiseManager.getInstance().getLevelBaseRewards(strSubCampaignID,observer);
        }

        public static void submitWinnerRewardsDetails(String strLeaderboardId,String type_game,String strName,String strEmail,String strMobile,CheckWinnerDetailsSubmitted observer){
            NLog.e("REWARDS getLevelBaseRewards campaignID "+strLeaderboardId+ " type_game "+type_game+" username "+strName+" email "+strEmail+" mobile "+strMobile);
            RewardMerchandiseManager.getInstance().submitWinnerRewardsDetails(strLeaderboardId,type_game,strName,strEmail,strMobile,observer);
        }

        public static void submitScore(String strGameName, String strScore, String strUserName, String strTag, ScorePostObserver postObserver){
            NLog.e("REWARDS submitScore gameName "+strGameName+" score "+strScore+" username "+strUserName+" strTag "+strTag);
            RewardMerchandiseManager.getInstance().submitScore(strGameName,strScore,strUserName,strTag,postObserver);
        }

        public static void submitScore(String strGameName, String strScore, String strUserName, String strTag,String strCustomId, ScorePostObserver postObserver){
            NLog.e("REWARDS submitScore gameName with customId"+strGameName+" score "+strScore+" username "+strUserName+" strTag "+strTag);
            RewardMerchandiseManager.getInstance().submitScore(strGameName,strScore,strUserName,strTag,strCustomId,postObserver);
        }

        public static void getPlayerProfile(GetPlayerProfileObserver playerProfileObserver){
            NLog.e("REWARDS getPlayerProfile");
            RewardMerchandiseManager.getInstance().getPlayerProfile(playerProfileObserver);
        }

        public static void addPlayerProfileDetails(String strName,String strEmail,String strMobile,AddPlayerProfileDetailsObserver observer){
            NLog.e("REWARDS addPlayerProfileDetails strName "+strName+" strEmail "+strEmail+" strMobile "+strMobile);
            RewardMerchandiseManager.getInstance().addPlayerProfileDetails(strName,strEmail,strMobile,observer);
        }

        public static void getUpcomingCampaigns(UpcomingCampaignsObserver observer){
            NLog.e("REWARDS getUpcomingCampaigns");
            RewardMerchandiseManager.getInstance().getUpcomingCampaigns(observer);
        }

    }

    /**
     * getSource returns the flag set by setSource. It starts false, and sdkInstallReferrer sends
     * to the server only when it is true.
     */
    public static class Acquisition {
        private static boolean SOURCE_UNKNOWN = false;

        public static boolean getSource() {

            return SOURCE_UNKNOWN;
        }

        public static void setSource(boolean source) {

            SOURCE_UNKNOWN = source;
        }

        public static void init(AcquisitionListener listener) {
            if (!isInitialized ())
                return;

            ManageAcquisition.getInstance().init(listener);
        }

        /**
         * Returns the stored referrer map, which may be null. This needs sInstance but skips the
         * init check.
         */
        public static HashMap<String, String> getInstallData() {

            HashMap<String, String> referrerMap = (HashMap<String, String>) ManageInstallReceiver.retrieveCSIReferrer(NAZARASDK.sInstance.mContext);

            return referrerMap;
        }

        public static class NordedexInstallTacking {
            /**
             * Returns false before init. Otherwise it registers the listener with
             * ManageInstallReceiver and returns true.
             */
            public static boolean init(InstallTrackListener listener){
                if (!isInitialized())
                    return false;

                ManageInstallReceiver.getInstance().init(listener);
                return  true;
            }
        }
    }

    public static class FBSDK{
        /**
         * Starts false and can be changed through the public field or the protected setter.
         */
        public static boolean FBEnable = false;
        protected static void setFBEnable(boolean flag){
            FBEnable = flag;
        }

        public static  void logEvent(String event_name ,HashMap<String,String> map){
            // Events are dropped while FBEnable is false; otherwise they go to the FB_NSDK
            // singleton.
            if(!FBEnable)
                return;
            FB_NSDK.getInstance().logEvent(event_name,map);
        }
    }
}
