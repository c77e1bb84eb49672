/*
 * Handles the install-referrer broadcast. It first forwards the intent to the Google Analytics
 * measurement receiver, then in test mode to a campaign receiver. When tracking is enabled, it
 * builds an event property map from the time, app version, the decoded referrer's key-value pairs
 * and counters read from Prefs. It also stores the acquisition and installation sources in Prefs,
 * then sends the map to the debug event log and to SdkTracker.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.dq.rocq.RocqCampaignReceiver;
import com.google.android.gms.measurement.AppMeasurementInstallReferrerReceiver;

import in.co.cc.nsdk.analytics.SdkTracker;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class MyInstallRefReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The measurement receiver runs first and unconditionally, so it gets the broadcast even
		// when tracking is off or the referrer is missing.
		AppMeasurementInstallReferrerReceiver gaReceiver = new AppMeasurementInstallReferrerReceiver();
		gaReceiver.onReceive(context, intent);
		
		if(DebugConfig.isTestMode()){
			com.dq.rocq.TestMode.enable(context);
			RocqCampaignReceiver.a(intent,context);
		}
		if(DebugConfig.isTrackingEnabled()) {
			@SuppressWarnings("unchecked")
			HashMap eventProp = new HashMap();
			eventProp.put("type", "install_referrer");
			String timeStr = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
			String dateStr = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
			eventProp.put("mytime", ""+timeStr);
			eventProp.put("mydate", ""+dateStr);
			
			// Version code 0 and an empty name stay in the map if the package lookup fails.
			int version = 0;
			String versionName = "";
			
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pinfo.versionCode;
                versionName = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {
            }
           
            eventProp.put("versionCode", version);
            eventProp.put("versionName", versionName);
			
			String referrer = intent.getStringExtra("referrer");
			// With no referrer extra nothing is logged or tracked, although the time and version
			// fields were already built.
			if (referrer == null)
				return;
			try {
				// If decoding fails, the raw referrer is split as is.
				referrer = URLDecoder.decode(referrer, "UTF-8");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			String[] kv = referrer.split("&");
			for (String value : kv) {
				// Limit 2 keeps any further = inside the value, e.g. utm_content=a=b gives key
				// utm_content and value a=b; pieces with no = are skipped.
				String[] kvalue = value.split("=", 2);
				if (kvalue.length >= 2) {
					eventProp.put(kvalue[0], kvalue[1]);
					if(kvalue[0].equalsIgnoreCase("acquisition_source")){
						// The two source keys are matched case-insensitively and saved to Prefs
						// under lower-case names, which the lookups below then read.
						Prefs.put(context, "acquisition_source", kvalue[1]);
					}
					if(kvalue[0].equalsIgnoreCase("installation_source")){
						Prefs.put(context, "installation_source", kvalue[1]);
					}
				}
			}
			
			eventProp.put("Lifetime_Session_Number", Prefs.get(context, "session_count", 0));
			eventProp.put("total_distance", Prefs.get(context, "total_distance", 0));
			eventProp.put("my_laddoos", Prefs.get(context, "total_laddoos", 0));
			eventProp.put("my_energy", Prefs.get(context, "GDS_TR_LIVES2V19", 0));
			eventProp.put("prev_page", Prefs.get(context, "prev_page", "none"));
			eventProp.put("IAP_done", Prefs.get(context, "is_paying_user", false));
			eventProp.put("GameTime", Prefs.get(context, "totalTimeSpent", Long.valueOf(0L)));
			eventProp.put("acquisition_source", Prefs.get(context, "acquisition_source", ""));
			eventProp.put("installation_source", Prefs.get(context, "installation_source", ""));
			
			eventProp.put("os_version_release", Build.VERSION.RELEASE);
			
			eventProp.put("my_deviceid",Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			
			Log.e("TD_TAG", "referrer="+eventProp.toString());
			
			// The value entry holds the referrer as received, trimmed but not URL-decoded, and is
			// added after the map has been logged.
			eventProp.put("value", intent.getStringExtra("referrer").trim());
			
			DebugConfig.logEvent("install_referrer", eventProp);
			
			SdkTracker.getInstance().track(context, eventProp);
			
			
		}

	}
}
