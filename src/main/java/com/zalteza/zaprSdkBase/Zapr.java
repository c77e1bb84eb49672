package com.zalteza.zaprSdkBase;

import android.Manifest;
import android.content.Context;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;

import java.util.ArrayList;

/**
 * Static entry of the Zapr SDK for apps that only show Zapr ads: start() marks the SDK alive
 * (asking for the location permission first when that is enabled), killSdk() marks it dead.
 */
public class Zapr {

    private static final String TAG = "Zapr";
    private static boolean requestForPermissionsEnabled = true;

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
        Log.d(TAG, "Zapr SDK started");
    }

    public static void killSdk(Context context) {
        if (context != null) {
            Util.setIsSDKAlive(context, false);
            Log.d(TAG, "Zapr SDK killed");
        }
    }
}
