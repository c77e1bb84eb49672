/*
 * Wraps the Facebook SDK for app-event logging. Static init stores the application, passes the
 * enable flag to NAZARASDK, initializes the SDK, creates a shared logger, activates the app and
 * logs an activation event. logEvent, called through the singleton, then sends named events
 * through that logger. Exceptions during init are printed and swallowed, which can leave the
 * logger null.
 */
package in.co.cc.nsdk;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;
import java.util.Map;

public class FB_NSDK {
	/**
	 * Shared by init and every instance. It stays null until init gets far enough to create it, or
	 * until logEvent builds one.
	 */
	private static AppEventsLogger logger;
	private static FB_NSDK sFbInstance = null;
	/**
	 * Kept so that logEvent can build a logger later; it stays null if init never ran.
	 */
	private static Application mApplication;

	public static FB_NSDK getInstance() {
		if (sFbInstance == null) {
			sFbInstance = new FB_NSDK();
		}
		return sFbInstance;
	}

	public static void init(Application application, boolean setFBEnable) {
		try {
			mApplication = application;
			NAZARASDK.FBSDK.setFBEnable(setFBEnable);
			//********** INITIALISATION START *********//
			FacebookSdk.sdkInitialize(application
					.getApplicationContext());
			// Logger for Facebook app events
			logger = AppEventsLogger.newLogger(application);
			AppEventsLogger.activateApp(application);
			// Activating and tracking App through Facebook
			logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);

			// Debug mode and app-event logging behavior are switched on at every init, whatever
			// the enable flag says.
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			//********** INITIALISATION END *********//
		} catch (Exception e) {
			NLog.e("FB_NSDK : Exception in facebook");
			e.printStackTrace();
		}
	}

	public void logEvent(String name, HashMap<String, String> facebook_value_map) {
		try {
			Bundle values = new Bundle();
			if (facebook_value_map != null && facebook_value_map.size() > 0) {
				for (Map.Entry<String, String> set : facebook_value_map.entrySet()) {
					// Spaces in keys become underscores, so "level name" is sent as "level_name";
					// values pass through unchanged. A null or empty map sends an empty Bundle.
					values.putString(set.getKey().replaceAll(" ", "_"), set.getValue());
				}
			}
			if (logger != null) {
				//***** LOGGING EVENT VIA FACEBOOK *****//
				NLog.e("FB_NSDK : Logging event via Facebook.....logger not null");
				logger.logEvent(name, values);
			} else {
				//***** LOGGING EVENT VIA FACEBOOK *****//
				NLog.e("FB_NSDK : Logging event via Facebook.....logger is null");
				// Builds the logger lazily from the stored application when init did not create
				// one; any failure here is caught and printed.
				logger = AppEventsLogger.newLogger(mApplication);
				logger.logEvent(name, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
