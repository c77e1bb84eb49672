/*
 * Obtains the device's last known location through Google Play services and hands it, with a
 * reverse-geocoded address, to a LocationObserver. track() builds and connects a GoogleApiClient.
 * Its onConnected callback checks location permission, creates the fused location client and calls
 * locUpdate, which checks location settings and then asks for the last location. A non-null result
 * goes to fetchLocation, which fills a LocationModel and calls the observer. Each step runs in
 * asynchronous callbacks, so results arrive after track() returns, and a missing permission or a
 * null location ends the chain with only a log line.
 */
package in.co.cc.nsdk.utils.dms;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.co.cc.nsdk.utils.NLog;

import java.util.List;
import java.util.Locale;

/**
 * This utility can be used to track user location.
 */

public class LocationTracker implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Built in track() and read by locUpdate() when it builds the settings request.
     */
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Assigned in onConnected just before locUpdate runs, so the settings completion callback
     * finds it set.
     */
    FusedLocationProviderClient fusedLocationClient;
    private Context ctx;
    private LocationObserver locListener;

    /**
     * Only stores its arguments; nothing connects until track() is called.
     */
    public LocationTracker(Context ctx, LocationObserver locObserver) {
        this.ctx = ctx;
        this.locListener = locObserver;
    }

    /**
     * Fetch user location.
     */
    public void track() {
        mGoogleApiClient = new GoogleApiClient.Builder(this.ctx)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect() is asynchronous; its outcome comes back through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
        // High accuracy, with a 30000 ms interval and a 10000 ms fastest interval. In this class
        // the request is used only for the settings check in locUpdate.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30000)
                .setFastestInterval(10000);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough here; with neither, nothing further happens
        // on this connection.
        NLog.e("LocationTracker :: Location services connected!");
        // Get last known recent location.
        if (ContextCompat.checkSelfPermission(
                ctx, permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                        ctx, permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(ctx);

            locUpdate();
        }
    }

    /**
     * Reverse geocoding asks for at most one result. An empty list or a geocoder failure leaves
     * the address fields null; the coordinates are still passed to the observer.
     */
    private void fetchLocation(Location location) {
        // Address strings follow the device's default locale.
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            LocationModel model = new LocationModel();
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    model.address = addresses.get(0).getAddressLine(0);
                    model.city = addresses.get(0).getLocality();
                    model.state = addresses.get(0).getAdminArea();
                    model.country = addresses.get(0).getCountryName();
                    model.pincode = addresses.get(0).getPostalCode();
                }
            } catch (Exception geoEx) {
                geoEx.printStackTrace();
            }
            // Coordinates, speed, accuracy and time are copied whether or not geocoding succeeded.
            // Speed and accuracy are floats widened to double, and getTime gives UTC milliseconds
            // since the epoch.
            model.latitude = location.getLatitude();
            model.longitude = location.getLongitude();
            model.speed = location.getSpeed();
            model.accuracy = location.getAccuracy();
            model.timeStamp = location.getTime();
            NLog.e("LocationTracker :: " + model.toString());
            // An exception thrown by the observer is caught by the outer catch and only printed.
            this.locListener.onLocationUpdated(model);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        NLog.e("LocationTracker :: Location Tracker :: Location services suspended. Please reconnect.");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        NLog.e("LocationTracker :: Location service connection failed.");
    }

    /**
     * Only logs; the observer receives data through fetchLocation, not through this method.
     */
    @Override
    public void onLocationChanged(Location location) {
        NLog.e("LocationTracker :: onLocationChanged...");
    }

    /**
     * Runs the settings check on mLocationRequest. The completion listener fires whether the check
     * succeeds or fails and does not inspect the task result, so the last location is requested in
     * both cases.
     */
    private void locUpdate() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(ctx);
        settingsClient.checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        // Permission can be revoked between connection and completion, so coarse
                        // permission is checked again before calling getLastLocation.
                        try {
                            // Check permissions to still exist
                            if (ContextCompat.checkSelfPermission(ctx,
                                    permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED) {
                                NLog.e("LocationTracker :: Location permission not granted....");
                                return;
                            }

                            fusedLocationClient.getLastLocation()
                                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                                        @Override
                                        public void onSuccess(Location location) {
                                            // getLastLocation can succeed with a null result when
                                            // no location is available; then no model is built and
                                            // the observer is not called.
                                            if (location != null) {
                                                fetchLocation(location);
                                            } else {
                                                NLog.e("LocationTracker :: Above API 23 :: Location object is null...");
                                            }
                                        }
                                    });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Holds user location information.
     */
    public class LocationModel {
        public String address;
        public String city;
        public String state;
        public String country;
        public String pincode;
        public double latitude;
        public double longitude;
        /**
         * Meters per second from Location.getSpeed, which gives 0 when the fix has no speed.
         */
        public double speed;
        /**
         * Meters, from Location.getAccuracy.
         */
        public double accuracy;
        public long timeStamp;

        /**
         * Numeric fields come first; a geocoded field left null prints inside quotes, e.g.
         * city='null'.
         */
        @Override
        public String toString() {
            return "LocationModel {" +
                    "lat=" + latitude +
                    ", longt=" + longitude +
                    ", accuracy=" + accuracy +
                    ", speed=" + speed +
                    ", timeStamp=" + timeStamp +
                    ", address='" + address + '\'' +
                    ", city='" + city + '\'' +
                    ", state='" + state + '\'' +
                    ", country='" + country + '\'' +
                    ", pincode='" + pincode + '\'' +
                    '}';
        }
    }

    /**
     * Called from fetchLocation with each built model. No call is made when permission is missing
     * or the last location is null.
     */
    public interface LocationObserver {
        void onLocationUpdated(LocationModel loc);
    }
}
