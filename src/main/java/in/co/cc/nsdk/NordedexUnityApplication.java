/*
 * Bootstraps the SDK. onCreate reads string resources by name, starts TalvoNix when enabled, sets
 * debug logging, and builds an initial JSON config from fixed fragments plus the Flurry, Treasure
 * Data and Firebase resource values. It passes that config with the app secret to NAZARASDK.init.
 * After init it records the install referrer and version, overrides the base URL, and may start
 * Facebook, Crashlytics and the first-session permission dialog. Most optional steps have their
 * own try block, so one failure does not skip the others.
 */
package in.co.cc.nsdk;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.nordedex.admobnsdk.NSDKApplication;

import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.HashMap;

/**
 * Base application class used by the SDK
 */
public class NordedexUnityApplication extends NSDKApplication {

	// Application context
	public static Context mContext;
	/**
	 * Read from resources and used as the key of the Firebase analytics entry; it stays null if
	 * the read throws.
	 */
	public static String firebase_name;

	// Flurry Analytics
	String flurryEnable = null;
	/**
	 * These fields stay null if the debug-log block throws before reaching them. They are then
	 * concatenated into the JSON as the literal text null.
	 */
	String flurryAppKey = null;
	// Treasure Data Analytics
	String tdEnable = null;
	String tdKey = null;
	String tdDbName = null;
	String tdTableName = null;

	String nsdkEvents = null;
	String gameEvents = null;

	/**
	 * These statics are set during onCreate; other classes, such as ExceptionHandler through the
	 * same resource, depend on these values.
	 */
	public static String permission_dialog;

	//Crashlytics
	public static String enable_crashlytics;

	//TalvoNix
	public static String talvonix_enable;

	boolean debugLog = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because every resource lookup below resolves names through this context.
		mContext = getApplicationContext();

		//TalvoNix
		try {
			// If reading any of these four values throws, TalvoNix initialization is skipped.
			talvonix_enable = getResources().getString(ViewUtil.getResId(mContext, "talvonix_enable", "string"));
			String talvonix_appKey = getResources().getString(ViewUtil.getResId(mContext, "talvonix_appKey", "string"));
			String talvonix_channel = getResources().getString(ViewUtil.getResId(mContext, "talvonix_channel", "string"));
			String talvonix_debug = getResources().getString(ViewUtil.getResId(mContext, "talvonix_debug", "string"));

			// TalvoNix starts only when talvonix_enable is exactly "true".
			if (talvonix_enable.equals("true")) {
				//Calling to init method
				TalvoNixManager.getInstance().init(
						this,
						talvonix_appKey,
						talvonix_channel,
						talvonix_debug
				);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		//******* DEBUG LOGS *******//
		try {
			// parseBoolean yields true only for "true", ignoring case, so a value such as "yes"
			// turns debug logs off.
			debugLog = Boolean.parseBoolean(getResources().getString(ViewUtil.getResId(mContext, "nsdk_debug_log", "string")));
			NAZARASDK.AppConfig.setShowLog(getApplicationContext(), debugLog);
			NAZARASDK.isDebug = debugLog;
			// Firebase
			firebase_name = getResources().getString(ViewUtil.getResId(mContext, "firebase_name", "string"));
			// Flurry Analytics
			flurryEnable = getResources().getString(ViewUtil.getResId(mContext,"flurry_enable", "string"));
			flurryAppKey = getResources().getString(ViewUtil.getResId(mContext,"flurry_app_key", "string"));
			// Treasure data analytics
			tdEnable = getResources().getString(ViewUtil.getResId(mContext,"td_enable", "string"));
			tdKey = getResources().getString(ViewUtil.getResId(mContext,"td_key", "string"));
			tdDbName = getResources().getString(ViewUtil.getResId(mContext,"td_db_name", "string"));
			tdTableName = getResources().getString(ViewUtil.getResId(mContext,"td_table_name", "string"));

			// Like tdEnable and flurryEnable, these go into the JSON unquoted, so they must be
			// JSON literals such as true or false.
			nsdkEvents = getResources().getString(ViewUtil.getResId(mContext,"nsdk_events", "string"));
			gameEvents = getResources().getString(ViewUtil.getResId(mContext,"game_events", "string"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Google
		String googleJson = "\"google\":{\"enable\":true,\"client_id\":\"client_id\",\"client_secret\":\"client_secret\",\"redirect_uri\":\"https://developers.google.com\",\"scope\":\"https://www.googleapis.com\"}";

		// Flurry Analytics
		String flurryJson = "{\"name\":\"FLURRY\",\"enable\":"+flurryEnable+",\"key\":\""+flurryAppKey+"\"}";

		// PacketZoom
		String startupJson = "\"packetzoom\":{\"enable\":false,\"key\":\"xyz\",\"key2\":\"xyza\"}";

		// Treasure Data Analytics
		String tdJson = "{\"name\":\"TREASUREDATA\",\"enable\":"+tdEnable+",\"databaseName\":\""+tdDbName+"\",\"tableName\":\""+tdTableName+"\",\"key\":\""+tdKey+"\",\"nsdk_events\":"+nsdkEvents+",\"game_events\":"+gameEvents+"}";

		// Firebase
		String firebaseJson = "{\"name\": \"FIREBASE\",\"enable\": true,\"key\": \""+firebase_name+"\", \"nsdk_events\": true, \"game_events\": true}";

		// Analytics
		String analyticsJson = "\"analytics\":["+ flurryJson +","+tdJson+","+firebaseJson+"]";

		// Ad
		String adJson = "\"ad\":{\"incentive\":[{\"name\":\"sequential\",\"sequential\":true,\"enable\":true,\"cache_top_priority\":true,\"retry_video\":4,\"retry_interstitial\":4}]}";

		// Push
		String pushJson = "\"push\":[{\"name\":\"gcm\",\"enable\":true,\"sender_id\":\"YOUR_SENDER_ID\",\"server_key\":\"YOUR_SERVER_KEY\"}]";

		// Game
		String gameJson = "\"game\":{}";

		// Leaderboard
		String leaderBoardJson = "\"leaderboard\":[]";

		// The fragments are object members joined into one object. The analytics array lists
		// Flurry, Treasure Data and Firebase in that order. For example, flurry_enable "true" with
		// key K gives {"name":"FLURRY","enable":true,"key":"K"}.
		String base = "{" +
														startupJson + "," +
														googleJson + "," +
														analyticsJson + "," +
														adJson + "," +
														pushJson + "," +
														gameJson + "," +
														leaderBoardJson +
								"}";

		NAZARASDK.Logger.setLogLevel(getApplicationContext(), 4);

		// Create a map
		HashMap<String, String> nordedexConfig = new HashMap<String, String>();
		// Set it
		String APP_SECRET_KEY = getResources().getString(ViewUtil.getResId(mContext,"app_secret", "string"));
		NLog.e("NSDK : ====== Application app_secret loaded, NSDK version " + AppConstants.NSDK_FEATURES.NSDK_VERSION);
		// The map passed to init holds two entries: the secret from the app_secret resource and
		// the assembled config string.
		nordedexConfig.put("x-nordedex-app-secret-key", APP_SECRET_KEY);
		nordedexConfig.put("AppConfig_INITIAL_CONFIG", base);

		//**FIREBASE INITIALIZATION**//
		try {
			// Firebase is initialized before NAZARASDK.init; if it fails, the error is printed and
			// init still runs.
			FirebaseApp.initializeApp(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Initialize
		NAZARASDK.init(this, nordedexConfig);
		NAZARASDK.sdkInstallReferrer();

		// Additional information about App
		NAZARASDK.App.updateVersion("1.00");

		// Change base URL
		NAZARASDK.URL.changeBaseURL(
				"https://gateway.example/api/v1"
		);

        try {
            String facebook_app_id = getResources().getString(ViewUtil.getResId(mContext,"facebook_app_id", "string"));
            // Facebook starts only when the facebook_app_id resource differs from the game package
            // name and does not contain "12345".
            if (!facebook_app_id.equals(NAZARASDK.Util.getGamePackage()) && !facebook_app_id.contains("12345")){
                FB_NSDK.init(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            enable_crashlytics = getResources().getString(ViewUtil.getResId(mContext, "enable_crashlytics", "string"));
            // Crashlytics is enabled only for the exact string "true".
            if(enable_crashlytics.equals("true")){
                NAZARASDK.Crashlytics.enable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		try {
			permission_dialog = getResources().getString(ViewUtil.getResId(mContext, "permission_dialog", "string"));
			long lifetimeSessionNumber = NAZARASDK.Util.getLifeTimeSessionNumber();
			// The flag is set only on lifetime session 0 with the resource equal to "true"; in
			// every other case setPermissionDialog is not called.
			boolean shouldShow = lifetimeSessionNumber == 0 && permission_dialog != null
					&& !permission_dialog.isEmpty() && permission_dialog.equals("true");
			if (shouldShow) {
				NAZARASDK.Util.setPermissionDialog(shouldShow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so classes in secondary dex files are already
		// available when onCreate runs.
		MultiDex.install(this);
	}
}
