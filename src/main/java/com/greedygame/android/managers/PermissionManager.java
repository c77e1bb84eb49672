/*
 * Reports whether this app holds given permissions, and lists which of the permissions the SDK
 * tracks are missing. Every check goes through the application context from GreedyGameAgent. A
 * null context counts as not granted.
 */
package com.greedygame.android.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.greedygame.android.agent.GreedyGameAgent;

import java.util.ArrayList;

public class PermissionManager {

    /**
     * The permissions reported by unavailablePermissions, filled once in the constructor.
     */
    private ArrayList<String> permissionList = new ArrayList<>();
    private static PermissionManager permissionManager;

    public static PermissionManager getInstance() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        return permissionManager;
    }

    private PermissionManager() {
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a new list on each call, so callers can change it freely. It is empty when everything
     * tracked is granted.
     */
    public ArrayList<String> unavailablePermissions() {
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : permissionList) {
            if (!has(permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    public boolean has(String permissionName) {
        Context context = GreedyGameAgent.getAppContext();
        return context != null && context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either coarse or fine location is enough.
     */
    public boolean hasLocationPerms() {
        return has(Manifest.permission.ACCESS_COARSE_LOCATION) || has(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
