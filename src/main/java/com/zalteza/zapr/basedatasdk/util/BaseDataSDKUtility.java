/*
 * Static Android helpers cover permission and running-service checks, listing the device ABIs,
 * sending broadcasts as explicit intents on API 26 and later, URL-encoding maps to and from
 * strings, and saving service start and stop times as LONG rows through ConfigContentProvider.
 * Those times are read synchronously with ConfigDbHelper.optLong, where 0 means unset. They are
 * written by inserting key, value and data_type ContentValues on a newly started thread, so a read
 * made right after a save or clear call may still return the old value. No state is kept apart
 * from the TAG constant.
 */
package com.zalteza.zapr.basedatasdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zalteza.zapr.basedatasdk.db.ConfigContentProvider;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basesdk.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseDataSDKUtility {
	private static final String TAG = "BaseDataSDKUtility" +
			"";

	public static boolean isPermissionAvailable(Context context, String permission){
		return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;

	}

	/**
	 * Gives one key per screen state value, e.g. screenOnOff 1 gives "dynamic_freq_1".
	 */
	public static String getDynamicFrequencyKey(int screenOnOff) {
		return "dynamic_freq_" + screenOnOff ;
	}

	/**
	 * Joins the ABIs with comma-and-space, e.g. the list [arm64-v8a, armeabi-v7a] prints as
	 * "[arm64-v8a, armeabi-v7a]" and becomes "arm64-v8a, armeabi-v7a" once the brackets are
	 * stripped. The result is null when no ABI is found or any exception is caught.
	 */
	public static String getSupportedAbiCsvString() {
		String supportedAbis = null;
		try{
			List<String> supportedDeviceAbis;
			supportedDeviceAbis = getSupportedABIs();
			if(supportedDeviceAbis != null && supportedDeviceAbis.size() > 0){
				supportedAbis = supportedDeviceAbis.toString();
				if(!TextUtils.isEmpty(supportedAbis)) {
					supportedAbis = supportedAbis.replace("[", "");
					supportedAbis = supportedAbis.replace("]", "");
				}
			}
		}catch(Exception e){
			Log.printStackTrace(e);
		}
		return supportedAbis;
	}

    /**
     * this api return the list ABI supported by the device running the app
     * @return
     */
    private static List<String> getSupportedABIs(){
    	List<String> supportedDeviceAbis = null;
    	try{
	        // API 21 and later expose every supported ABI. Older devices give only the single
	        // CPU_ABI, so the list has at most one entry there. An empty array or empty CPU_ABI
	        // leaves the result null.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	            if(Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0)
	                supportedDeviceAbis = Arrays.asList(Build.SUPPORTED_ABIS);
	        }else{
	            if(!TextUtils.isEmpty(Build.CPU_ABI)) {
	                supportedDeviceAbis = new ArrayList<>();
	                supportedDeviceAbis.add(Build.CPU_ABI);
	            }
	        }
    	}catch(Exception e){
			Log.printStackTrace(e);
			return null;
		}
        return supportedDeviceAbis;
    }

	/**
	 * A true result does not keep the referent alive, so a later get() can still return null if it
	 * is collected in between.
	 */
	public static boolean isWeakReferenceNotNull(WeakReference reference) {
		return (reference != null) && (reference.get() != null);
	}

	/**
	 * Below API 26 the intent is sent as it is. From 26 on, one explicit copy goes to each
	 * receiver the PackageManager resolves, in any package. Any Exception or Error is logged and
	 * swallowed, so the caller never learns whether a send failed.
	 */
	public static void sendImplicitPriorityBroadcast(Context context, Intent in) {
		if(context == null || in == null)
			return;
		try{
			if(Build.VERSION.SDK_INT < 26){
				Log.i(TAG,"Sending implicit broadcast. "+in.getAction());
				context.sendBroadcast(in);
			}else{
				Intent intent;
				for(ResolveInfo resolveInfo:context.getPackageManager().queryBroadcastReceivers(in, 0)) {
					// Each receiver gets its own copy, so the component set on one copy never
					// leaks into the next or into the caller's intent.
					intent = new Intent(in);
					ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
					intent.setComponent(componentName);
					Log.i(TAG,"Sending broadcast for component: "+componentName.flattenToShortString());
					context.sendBroadcast(intent);

				}

			}
		}catch (Exception | Error e){
			Log.e(TAG,"Error while sending implicit broadcast");
			Log.printStackTrace(e);
		}
	}

	/**
	 * Matches only the fully qualified class name, not the package. Any Throwable, including one
	 * from a null context or null serviceClass, gives false.
	 */
	public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if(manager != null){
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if (serviceClass.getName().equals(service.service.getClassName())) {
						return true;
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * There is no try/catch here, so a null context or manager throws. Only the first 50 running
	 * services are examined, and a match also needs the foreground flag.
	 */
	public static boolean isForegroundServiceRunning(Context context, String className){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo serviceInfo: manager.getRunningServices(50)){
			if(serviceInfo.service.getClassName().equals(className) && serviceInfo.foreground)
				return true;
		}
		return false;
	}

	/**
	 * The package_name extra is added to the caller's own Intent and stays on it. From API 26 a
	 * single explicit broadcast goes to the first resolved receiver in this app's package, and the
	 * loop then stops. If none of the receivers is in this package, nothing is sent.
	 */
	public static void sendImplicitActionBroadcast(Context context,Intent in) {
		if(context == null || in == null)
			return;
		try{
			if(in!=null) {
				in.putExtra("package_name", context.getPackageName());
			}
			if(Build.VERSION.SDK_INT >= 26) {
				Intent intent;
				for (ResolveInfo resolveInfo : context.getPackageManager().queryBroadcastReceivers(in, 0)) {
					intent = new Intent(in);
					if(resolveInfo.activityInfo.applicationInfo.packageName.equals(context.getPackageName())) {
						ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
						intent.setComponent(componentName);
						Log.i(TAG, "Sending broadcast for component: " + componentName.flattenToShortString());
						context.sendBroadcast(intent);
						break;
					}
				}
			}else{
				Log.i(TAG,"Sending implicit broadcast. "+in.getAction());
				context.sendBroadcast(in);
			}

		}catch (Exception | Error e){
			Log.e(TAG,"Error while sending implicit broadcast");
			Log.printStackTrace(e);
		}
	}

	/**
	 * this function is used to serialise a map and create a single string having params :value pair
	 * serialised string is create using utf-8 encoding
	 * @param map
	 * @return serialized string
	 */
	public static String serialiseMap(Map<String, String> map)
	{
		// Entries follow the map's keySet order. For example {a=1, b=x y} becomes "a=1&b=x+y",
		// since URLEncoder turns a space into '+'. A null key or value is written as an empty
		// string, so it reads back as "". An empty map gives "".
		StringBuilder mapRep = new StringBuilder();
		for (String key : map.keySet())
		{
			// A separator goes before every entry except the first.
			if (mapRep.length() > 0)
			{
				mapRep.append("&");
			}
			String value = map.get(key);

			try
			{
				mapRep.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
				mapRep.append("=");
				mapRep.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
			}
			catch (UnsupportedEncodingException e)
			{
				// Every Java platform must support UTF-8, so this only wraps a checked exception
				// in an unchecked one.
				throw new RuntimeException("This method requires UTF-8 encoding support", e);
			}
		}

		return mapRep.toString();
	}

	/**
	 * this function is used to deserialise a single string of params:value pair into a map
	 * @param mapRepresentation
	 * @return map containing key and values
	 */
	public static Map<String, String> deserialiseMap(String mapRepresentation) {
		// Splits on '&' and then '='. This matches serialiseMap output because URLEncoder escapes
		// those characters inside keys and values. For example, "a=" splits to ["a"] and maps a to
		// "". An empty input gives one entry, "" mapped to "". A null input throws
		// NullPointerException, and a repeated key keeps its last value.
		Map<String, String> map = new HashMap<String, String>();

		String[] mapRows = mapRepresentation.split("&");
		for(String mapRow : mapRows) {
			// For a raw row like "a=b=c", only "b" is kept as the value.
			String[] mapElements = mapRow.split("=");
			try
			{
				map.put(	URLDecoder.decode(mapElements[0], "UTF-8"),
						(mapElements.length > 1 ? URLDecoder.decode(mapElements[1], "UTF-8") : ""));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new RuntimeException("This method requires UTF-8 encoding support", e);
			}
		}

		return map;
	}

    /**
     * Method for saving the time when service got started in DB using Content Provider, DB row : SERVICE_STARTED_DATE
     * @param context
     */
    public static void saveServiceStartTimeInDb(final Context context){
        // The provider read and insert run on a new thread, so the caller returns at once. Two
        // quick calls can race, with each thread reading before the other writes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 means no start time has been saved yet, or clearDataFromDB has reset it.
                long serviceStartTime= ConfigDbHelper.getInstance(context).optLong("SERVICE_STARTED_DATE",0L);
                ContentValues values = new ContentValues();
                Log baseDataLog = new Log(context,"ForeGroundService");

                // Both branches store the current time. The first is logged as a start and the
                // second as a restart. A stored time that is not earlier than now, e.g. after the
                // clock moves back, leaves the row as it is.
                if(serviceStartTime == 0L){
                    values.put("key", "SERVICE_STARTED_DATE");
                    values.put("value", System.currentTimeMillis());
                    values.put("data_type", "LONG");
                    // The insert is evaluated inside the Log.v argument, so it runs at every log
                    // level. Moving or removing this log call would also drop the write.
                    Log.v(TAG, "Saved Service start time: SERVICE_STARTED_DATE URI:+ " + context.getContentResolver().insert(ConfigContentProvider.getContentUri(context), values));

                    // The file log is written only at verbose or debug level.
                    if(Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug)
                        baseDataLog.writeLogToFile("ForegroundServiceLog", "Foreground service Started at : "+ getDate(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
                }else if(serviceStartTime < System.currentTimeMillis()){
                    values.put("key", "SERVICE_STARTED_DATE");
                    values.put("value", System.currentTimeMillis());
                    values.put("data_type", "LONG");
                    context.getContentResolver().insert(ConfigContentProvider.getContentUri(context), values);

                    if(Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug)
                        baseDataLog.writeLogToFile("ForegroundServiceLog", "Foreground service Restarted at : "+ getDate(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
                }
            }
        }).start();
    }

    /**
     * Method for saving the time when service got stopped in DB using Content Provider, DB row Key: SERVICE_STOPPED_TIME
     * @param context
     */
    public static void saveServiceStopTimeInDB(final Context context) {
        // Mirrors saveServiceStartTimeInDb for SERVICE_STOPPED_TIME: the first stop is recorded
        // when the stored value is 0, and later stops overwrite it when the stored time is earlier
        // than now.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long serviceStopTime = ConfigDbHelper.getInstance(context).optLong("SERVICE_STOPPED_TIME",0L);
                Log baseDataLog = new Log(context,"ForeGroundService");
                ContentValues values = new ContentValues();

                if (serviceStopTime == 0L) {
                    values.put("key", "SERVICE_STOPPED_TIME");
                    values.put("value", System.currentTimeMillis());
                    values.put("data_type", "LONG");
                    // The insert runs as part of building the log message, so it happens whatever
                    // the log level.
                    Log.v(TAG, "Saved Service stop time: SERVICE_STOPPED_TIME URI:+ " + context.getContentResolver().insert(ConfigContentProvider.getContentUri(context), values));

                    if(Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug)
                        baseDataLog.writeLogToFile("ForegroundServiceLog", "Foreground service Stopped at : "+ getDate(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
                } else if (serviceStopTime < System.currentTimeMillis()) {
                    values.put("key", "SERVICE_STOPPED_TIME");
                    values.put("value", System.currentTimeMillis());
                    values.put("data_type", "LONG");
                    context.getContentResolver().insert(ConfigContentProvider.getContentUri(context), values);

                    if(Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug)
                        baseDataLog.writeLogToFile("ForegroundServiceLog", "Foreground service Stopped again at : "+ getDate(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
                }
            }
        }).start();
    }

    /**
     * Getter for service start time from DB
     * @param context
     * @return start time of service as Long
     */
    public static Long getStartStartTimeDataFromDb(Context context){
        // Reads synchronously and gives 0 when the time was never saved or was cleared. A save
        // whose thread has not run yet is not seen.
        return ConfigDbHelper.getInstance(context).optLong("SERVICE_STARTED_DATE",0L);
    }

    /**
     * Getter for service stop time from DB
     * @param context
     * @return Stop Time of service
     */
    public static long getServiceStopTimeFromDb(Context context){
        return ConfigDbHelper.getInstance(context).optLong("SERVICE_STOPPED_TIME",0L);
    }

    /**
     * Method for clearing service start and stop time from DB, sets it
     * both to 0 using Content Provider
     * @param context
     */
    public static void clearDataFromDB(final Context context){
        // Writes 0 rather than deleting, so readers using optLong with a 0 default see a cleared
        // key and a never-set key the same way. A key that is already 0 is not rewritten. Only the
        // start-time reset is logged to file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log baseDataLog = new Log(context,"ForeGroundService");
                ConfigDbHelper dbHelper = ConfigDbHelper.getInstance(context);
                long serviceStartTime = dbHelper.optLong("SERVICE_STARTED_DATE", 0L);
                long serviceStopTime = dbHelper.optLong("SERVICE_STOPPED_TIME", 0L);
                if(serviceStartTime != 0L) {
                    ContentValues values = new ContentValues();
                    values.put("key", "SERVICE_STARTED_DATE");
                    values.put("value", 0L);
                    values.put("data_type","LONG");
                    // As in the save methods, the insert is inside the log argument and runs
                    // regardless of log level.
                    Log.v(TAG,"Reset service start time from DB: SERVICE_STARTED_DATE URI:+ "+context.getContentResolver().insert(ConfigContentProvider.getContentUri(context),values));
                    if(Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug)
                        baseDataLog.writeLogToFile("ForegroundServiceLog","Reset service start time from DB: 0");
                }
                if(serviceStopTime != 0L) {
                    ContentValues values = new ContentValues();
                    values.put("key", "SERVICE_STOPPED_TIME");
                    values.put("value", 0L);
                    values.put("data_type","LONG");
                    Log.v(TAG,"Reset service stop time from DB: SERVICE_STOPPED_TIME URI:+ "+context.getContentResolver().insert(ConfigContentProvider.getContentUri(context),values));
                }
            }
        }).start();
    }

    /**
     * Method should be used to get the formated date given the time in milliseconds
     * and the format in which the date is required
     * @param milliSeconds time in milliseconds from January 1, 1970
     * @param dateFormat DateFormat in ehich the date is required
     * @return formated Date
     */
    public static String getDate(long milliSeconds, String dateFormat){

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // the save methods call this from separate threads. Locale.US keeps digits and names in
        // ASCII. The time zone is the device default, so a 'Z' pattern prints its offset, such as
        // +0530. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());

    }

	/**
	 * Only String, Integer, Boolean, Float and Long values are stored. Any other type, or null,
	 * leaves "value" unset, and the row is still inserted with just the key and datatype. The
	 * datatype is stored as given and is never checked against the value's real type. Every
	 * Throwable is printed and swallowed.
	 */
	public static void setValueInDBUsingContentProvider(Context context,String key,Object value,String datatype) {
		try {
			ContentValues values = new ContentValues();
			values.put("key", key);
			if(value instanceof String) {
				values.put("value", (String) value);
			}
			else if(value instanceof Integer) {
				values.put("value",(Integer)value);
			}
			else if(value instanceof Boolean) {
				values.put("value",(Boolean)value);
			}
			else if(value instanceof Float) {
				values.put("value",(Float)value);
			}
			else if(value instanceof Long) {
				values.put("value",(Long)value);
			}
			values.put("data_type", datatype);
			// The same insert call is used for new and existing keys, as in the service time
			// methods above.
			context.getContentResolver().insert(ConfigContentProvider.getContentUri(context) , values);
			Log.d(TAG, "setForegroundNotificationTitleAndIcon: Saved notification details in db");
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
}
