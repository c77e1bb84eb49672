/*
 * Static facade that keeps one acrsdk.Zapr per application context and drives it from start and
 * killSdk, each time writing the alive flag through Util first. Callers can turn off the
 * permission request before start. The cached instance is guarded by the class lock in
 * dataSdk(Context).
 */
package com.zalteza.zaprSdkBase;

import android.Manifest;
import android.content.Context;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;

import java.util.ArrayList;

/**
 * Static entry of the Zapr SDK: start() marks the SDK alive (asking for the location permission
 * first when that is enabled) and starts the data SDK (acrsdk.Zapr, one per process); killSdk()
 * marks it dead and kills the data SDK.
 */
public class Zapr {

    private static final String TAG = "Zapr";
    /**
     * Read only inside start, so changing it affects later start calls only.
     */
    private static boolean requestForPermissionsEnabled = true;
    private static com.zalteza.zapr.acrsdk.Zapr dataSdk;
    private static Context dataSdkContext;

    private static synchronized com.zalteza.zapr.acrsdk.Zapr dataSdk(Context context) {
        // A new instance is built when none exists or the application context differs by
        // reference; passing an Activity still reuses the instance made for its application.
        if (dataSdk == null || dataSdkContext != context.getApplicationContext()) {
            dataSdk = new com.zalteza.zapr.acrsdk.Zapr(context);
            dataSdkContext = context.getApplicationContext();
        }
        return dataSdk;
    }

    public static void setRequestForPermissionsEnabled(boolean enable) {
        requestForPermissionsEnabled = enable;
    }

    public static boolean isRequestForPermissionsEnabled() {
        return requestForPermissionsEnabled;
    }

    public static void start(Context context) {
        if (context == null) {
            Log.e(TAG, "start: context is null");
            return;
        }
        if (requestForPermissionsEnabled) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            Util.requestPermissions(context, permissions);
        }
        Util.setIsSDKAlive(context, true);
        dataSdk(context).start();
        Log.d(TAG, "Zapr SDK started");
    }

    public static void killSdk(Context context) {
        if (context != null) {
            Util.setIsSDKAlive(context, false);
            dataSdk(context).killSdk();
            Log.d(TAG, "Zapr SDK killed");
        }
    }
}
