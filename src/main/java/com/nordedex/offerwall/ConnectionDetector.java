/*
 * Keeps one shared instance whose context is replaced on every getInstance call. Only the
 * application context is stored, so no activity is held by the static field.
 */
package com.nordedex.offerwall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private static ConnectionDetector sInstance;
    private Context mContext;

    public static ConnectionDetector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConnectionDetector();
        }
        // Runs on every call, so the stored context is always the application context of the
        // latest caller.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return info != null && info.isConnected();
    }
}
