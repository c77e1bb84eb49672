/*
 * Takes the string extra "inp" from an incoming broadcast and saves it under the key "packages" in
 * the "GlobalPrefsPackage" preferences. VmaxApplicationBroadcastService reads that same file and
 * key and broadcasts the value again.
 */
package com.dorvero.android.ads.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class VmaxPackageReceiver extends BroadcastReceiver {

    private String prefsName = "GlobalPrefsPackage";
    private SharedPreferences prefs;

    public VmaxPackageReceiver() {


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String packages = intent.getStringExtra("inp");

            // This is the same API 11 split as the reader, so both sides open the file in the same
            // mode.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences(prefsName, 0);
            }

            // A null or empty extra keeps the value stored earlier, and commit writes it
            // synchronously before onReceive returns.
            if (packages != null && packages.length() > 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("packages", packages);
                editor.commit();
            }
        } catch (Exception e) {
        }

    }

}
