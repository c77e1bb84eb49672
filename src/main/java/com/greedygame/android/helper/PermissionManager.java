package com.greedygame.android.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.greedygame.android.agent.GreedyGameAgent;

import java.util.ArrayList;

/**
 * Singleton without synchronization; two threads calling getInstance at once may each create an
 * instance.
 */
public class PermissionManager {

    private ArrayList<String> permissionList = new ArrayList<>();

    private static PermissionManager permissionManager;
    
    public static PermissionManager getInstance(){
        if (permissionManager == null)
            permissionManager = new PermissionManager();
        return permissionManager;
    }

    private PermissionManager() {
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Finds the listed permissions that are not granted.
     *
     * @return ArrayList of permissions which are missing
     */

    public ArrayList<String> unavailablePermissions() {

        ArrayList<String> unavailablePerms = new ArrayList<>();
        for (String permission : permissionList) {
            if (!has(permission))
                unavailablePerms.add(permission);
        }
        return unavailablePerms;
    }

    /**
     * Finds if app has requested permission
     * @param permission: Permission to check.
     * @return TRUE if the passed permission is being granted, false otherwise.
     */

    public boolean has(String permission) {
        final Context context = GreedyGameAgent.getAppContext();
        // With no app context every permission reads as not granted.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return TRUE if app has either ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, False Otherwise.
     */

    public boolean hasLocationPerms() {
        // Either location permission is enough.
        return has(Manifest.permission.ACCESS_COARSE_LOCATION) || has(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
