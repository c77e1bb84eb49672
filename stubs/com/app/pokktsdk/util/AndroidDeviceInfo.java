/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): device details it sends.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.os.Build;

public class AndroidDeviceInfo {
    public static String model = Build.MODEL;

    public static void updateLocationInfo(Context context) {
        Logger.d("No location is collected by the stand-in");
    }
}
