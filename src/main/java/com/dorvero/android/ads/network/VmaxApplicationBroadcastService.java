/*
 * Reads a stored string of packages from shared preferences and, when it is non-empty, broadcasts
 * it again with action "com.dorvero.installed.packages" in the extra "inp". VmaxPackageReceiver
 * writes the same "packages" key in the same "GlobalPrefsPackage" file from that same extra, so
 * one receiver stores the value and this one sends it back out.
 */
package com.dorvero.android.ads.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class VmaxApplicationBroadcastService extends BroadcastReceiver {

    private String prefsName = "GlobalPrefsPackage";
    private SharedPreferences prefs;

    public VmaxApplicationBroadcastService() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // MODE_MULTI_PROCESS exists from API 11, so only those devices re-read the file across
            // processes; older ones fall back to mode 0.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences(prefsName, 0);
            }

            String packages = prefs.getString("packages", null);
            // A missing or empty value sends nothing, and any exception is swallowed, so onReceive
            // never throws.
            if (packages != null && packages.length() > 0) {

                Intent responseIntent = new Intent("com.dorvero.installed.packages");
                responseIntent.putExtra("inp", packages);
                context.sendBroadcast(responseIntent);

            }

        } catch (Exception e) {
        }

    }

}
