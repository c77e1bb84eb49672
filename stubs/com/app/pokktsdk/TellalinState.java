/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the SDK's state: init, config, and the ads
 * cached from the stand-in Tellalin server (TellalinRoutes), per screen / rewarded / format.
 */
package com.app.pokktsdk;

import com.app.pokktsdk.model.Network;

import java.util.HashMap;
import java.util.Map;

public class TellalinState {

    public static boolean isAdAvailableTrackerSent = false;

    private static boolean initialized = false;
    private static boolean initLock = false;
    private static TellalinConfig tellalinConfig;
    private static final Map<String, Float> points = new HashMap<String, Float>();
    private static final Map<String, Network> networks = new HashMap<String, Network>();

    public static synchronized boolean isTellalinInitialized() { return initialized; }

    public static synchronized void setTellalinInitialized(boolean value) {
        initialized = value;
        initLock = false;
    }

    /** True for the caller that may run the init; false while another init is under way or done. */
    public static synchronized boolean acquireTellalinInitLock() {
        if (initLock) {
            return false;
        }
        initLock = true;
        return true;
    }

    public static synchronized TellalinConfig getTellalinConfig() { return tellalinConfig; }

    public static synchronized void setTellalinConfig(TellalinConfig config) { tellalinConfig = config; }

    public static synchronized boolean isAdAvailable(AdConfig adConfig) { return points.containsKey(adConfig.key()); }

    public static synchronized float getPoints(AdConfig adConfig) {
        Float vc = points.get(adConfig.key());
        return vc == null ? 0 : vc;
    }

    public static synchronized Network getCurrentNetwork(AdConfig adConfig) { return networks.get(adConfig.key()); }

    public static synchronized void putAd(AdConfig adConfig, float vc, Network network) {
        points.put(adConfig.key(), vc);
        networks.put(adConfig.key(), network);
    }

    public static synchronized void removeAd(AdConfig adConfig) {
        points.remove(adConfig.key());
        networks.remove(adConfig.key());
    }

    public static synchronized void cleanNetworks() {
        points.clear();
        networks.clear();
    }

    /** Back to the state of a fresh process. */
    public static synchronized void reset() {
        initialized = false;
        initLock = false;
        tellalinConfig = null;
        isAdAvailableTrackerSent = false;
        cleanNetworks();
    }
}
