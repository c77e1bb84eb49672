/*
 * Plain holder for one location fix's coordinates and time, as built by LocationManager from the
 * newest last-known fix.
 */
package com.zalteza.zapr.basesdk.model;

public class LocationValue {
    public double latitude;
    public double longitude;
    /** When the fix was taken, in milliseconds since the epoch. */
    public long timestamp;

    public LocationValue(double latitude, double longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
