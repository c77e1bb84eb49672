/*
 * Builds one key-value map describing the SDK and the host app, on the first getInstance, and
 * callers read it through getValue. The constructor fills the fixed entries from the package name
 * and the package manager. The debug and game-engine keys are instead answered from the live
 * GreedyGameAgent on every call, so they follow changes made to the agent after construction.
 */
package com.greedygame.android.constants;

import android.content.Context;
import android.content.pm.PackageManager;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.utilities.StringUtils;

import java.util.HashMap;

/**
 * Values that describe the SDK and the app it runs in, read by key like DeviceConstants.
 */
public class SDKConstants {

    public static final String SDK_NAME = "android";
    public static final String SDK_VERSION = "6.2.1";
    public static final String DS_VERSION = "1";
    public static final String BEACON_VERSION = "1";

    private static SDKConstants mInstance;
    private final HashMap<String, String> sdkMap = new HashMap<>();
    private final String mPackageName;

    /**
     * Runs on the first getInstance only, and needs GreedyGameAgent.getAppContext to be set by
     * then, since the context is used without a null check.
     */
    private SDKConstants() {
        Context context = GreedyGameAgent.getAppContext();
        mPackageName = context.getPackageName();
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(mPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Left out of the map
        }
        sdkMap.put(RequestConstants.SDK_N, SDK_NAME);
        sdkMap.put(RequestConstants.SDK_V, SDK_VERSION);
        sdkMap.put(RequestConstants.BUNDLE, mPackageName);
        sdkMap.put(RequestConstants.DEATHSTAR_VERSION_NAME, DS_VERSION);
        sdkMap.put("beacon_version", BEACON_VERSION);
        // When the package lookup fails or the version name is empty, no app-version entry is
        // stored, so getValue gives null for that key.
        if (!StringUtils.isNullOrEmpty(appVersion)) {
            sdkMap.put(RequestConstants.APP_VERSION, appVersion);
        }
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances.
     */
    public static synchronized SDKConstants getInstance() {
        if (mInstance == null) {
            mInstance = new SDKConstants();
        }
        return mInstance;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSDKNumber() {
        return SDK_VERSION;
    }

    /**
     * "debug" and "game_engine" follow the agent's current settings; unknown keys give null.
     */
    public String getValue(String key) {
        GreedyGameAgent agent = GreedyGameAgent.getInstance();
        if (RequestConstants.DEBUG.equals(key)) {
            return agent != null && agent.isDebugCampaign ? RequestConstants.IS_DEBUG : null;
        }
        if (RequestConstants.GAME_ENGINE.equals(key)) {
            return agent != null ? agent.gameEngine : null;
        }
        return sdkMap.get(key);
    }
}
