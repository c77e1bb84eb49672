/*
 * Wraps one private SharedPreferences file, made again when the application context changes, with
 * a typed getter and setter per key. Every write uses commit, so it reaches disk before the call
 * returns. The app config and the notification decoration are stored as Gson JSON strings and
 * parsed again on each read. The app config falls back to an empty SDKAppConfig, and the
 * decoration falls back to null.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.model.notification.NotificationDecoration;
import in.co.cc.nsdk.utils.NLog;

/**
 * The SDK's own settings in the "nsdk_sp" preferences: first-launch and log flags, the app config,
 * the operator line, Firebase ids and the rate-us answers.
 */
public class SPManager {

    private static final String PREFS_NAME = "nsdk_sp";
    private static final String FIRST_CALL_SDK = "first_call_sdk";
    private static final String MCC_MNC = "mcc_mnc";
    private static final String APP_CONFIG = "app_config";
    private static final String SHOW_LOG = "show_log";
    private static final String FIREBASE_AUTH_ID = "firebase_auth_id";
    private static final String API_CREATE_USER_CALL = "api_create_user_call";
    private static final String NOTIFICATION_DECORATION = "notification_decoration";
    private static final String RATE_LATER = "rate_later";
    private static final String RATE_NO_THANKS = "rate_no_thanks";

    private static SPManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SPManager(Context context) {
        mContext = context.getApplicationContext();
        // MODE_PRIVATE limits the file to this app's user id.
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPManager getInstance(Context context) {
        // Comparing application contexts means a new app context gets a fresh wrapper; the same
        // context reuses the one instance.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SPManager(context);
        }
        return sInstance;
    }

    /**
     * True until firstCallSDK(true) has recorded the SDK's first call.
     */
    public boolean isFirstLaunchSDK() {
        // Passing false to firstCallSDK makes this report true again.
        return !mPrefs.getBoolean(FIRST_CALL_SDK, false);
    }

    public void firstCallSDK(boolean done) {
        mPrefs.edit().putBoolean(FIRST_CALL_SDK, done).commit();
    }

    /**
     * Keeps the first operator line stored; later calls leave it.
     */
    public void initialSaveMCCMNC(String line) {
        // A null line is ignored and leaves the key free for a later call.
        if (line != null && !mPrefs.contains(MCC_MNC)) {
            mPrefs.edit().putString(MCC_MNC, line).commit();
        }
    }

    public String getAppConfigString() {
        return mPrefs.getString(APP_CONFIG, null);
    }

    public void saveAppConfigString(String config) {
        mPrefs.edit().putString(APP_CONFIG, config).commit();
    }

    /**
     * The stored app config, or an empty one.
     */
    public SDKAppConfig getAppConfig() {
        String config = getAppConfigString();
        SDKAppConfig appConfig = null;
        if (config != null) {
            try {
                // A parse error is caught and logged, and a null result from Gson is also
                // possible; both cases end in a new SDKAppConfig below.
                appConfig = new Gson().fromJson(config, SDKAppConfig.class);
            } catch (RuntimeException e) {
                NLog.e("Unreadable app config: " + e.getMessage());
            }
        }
        return appConfig != null ? appConfig : new SDKAppConfig();
    }

    public void setShowLog(boolean showLog) {
        mPrefs.edit().putBoolean(SHOW_LOG, showLog).commit();
    }

    public boolean isShowLog() {
        return mPrefs.getBoolean(SHOW_LOG, false);
    }

    public void setFirebaseAuthId(String id) {
        mPrefs.edit().putString(FIREBASE_AUTH_ID, id).commit();
    }

    public boolean isApiCreateUserCall() {
        return mPrefs.getBoolean(API_CREATE_USER_CALL, false);
    }

    public void setApiCreateUserCall(boolean called) {
        mPrefs.edit().putBoolean(API_CREATE_USER_CALL, called).commit();
    }

    public void saveNotificationDecoration(NotificationDecoration decoration) {
        mPrefs.edit().putString(NOTIFICATION_DECORATION, new Gson().toJson(decoration)).commit();
    }

    public NotificationDecoration getNotificationDecoration() {
        String saved = mPrefs.getString(NOTIFICATION_DECORATION, null);
        // Unlike getAppConfig, this read has no catch, so a Gson parse error on the stored string
        // reaches the caller.
        return saved == null ? null : new Gson().fromJson(saved, NotificationDecoration.class);
    }

    /**
     * Returns null until setRateLater stores a value; the string is kept exactly as given.
     */
    public String getRateLater() {
        return mPrefs.getString(RATE_LATER, null);
    }

    public void setRateLater(String value) {
        mPrefs.edit().putString(RATE_LATER, value).commit();
    }

    /**
     * Returns null until setRateNoThanks stores a value; like the other rate key, it is plain text
     * with no parsing.
     */
    public String getRateNoThanks() {
        return mPrefs.getString(RATE_NO_THANKS, null);
    }

    public void setRateNoThanks(String value) {
        mPrefs.edit().putString(RATE_NO_THANKS, value).commit();
    }
}
