/*
 * Returns the newest last-known device location, but only between requestLocation and
 * stopLocationManager and only while coarse location permission is granted. No updates are
 * requested; the active flag only gates reads of fixes the system already holds.
 */
package com.zalteza.zapr.basesdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.zalteza.zapr.basesdk.model.LocationValue;

/**
 * Reads the last known coarse location, when the app holds the permission.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    private final Context mContext;
    /**
     * Starts false, so getLocation returns null until requestLocation is called.
     */
    private boolean active = false;

    public LocationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void requestLocation() {
        active = true;
    }

    public void stopLocationManager() {
        active = false;
    }

    public LocationValue getLocation(Context context) {
        if (!active || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            android.location.LocationManager lm =
                    (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the fix with the latest time wins: a fix
            // stamped 5000 ms beats one stamped 3000 ms.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? null : new LocationValue(best.getLatitude(), best.getLongitude(), best.getTime());
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission");
            return null;
        }
    }
}
