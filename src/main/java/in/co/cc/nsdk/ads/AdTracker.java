/*
 * Lazy singleton that forwards ad events to TdHelper.doEventPostAds with the mediation platform
 * fixed to "admob", checks whether a package is installed, and holds plain boolean flags so each
 * adapter can see whether another already started a network. The flags live only in memory and
 * start false in every process.
 */
package in.co.cc.nsdk.ads;

import android.content.Context;
import android.content.pm.PackageManager;

import org.cocos2dx.cpp.TdHelper;

/**
 * Ad events of the AdMob adapters, posted as the game's ad events (mediation platform "admob"),
 * and the once-per-process start flags of the networks the adapters share.
 */
public class AdTracker {
    private static AdTracker sInstance;
    private boolean mobvistaInitialized, tellalinInitialized, tellalinStarted, zaprInitialized;

    public static AdTracker getInstance() {
        if (sInstance == null)
            sInstance = new AdTracker();
        return sInstance;
    }

    public void track(String type, String network, String action, String extra) {
        // Argument order is type, "admob", network, action, extra; the network comes from the
        // caller.
        TdHelper.doEventPostAds(type, "admob", network, action, extra);
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false; flag 0 asks for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isMobvistaInitialized() {
        return mobvistaInitialized;
    }

    public void setMobvistaInitialized(boolean initialized) {
        mobvistaInitialized = initialized;
    }

    public boolean isTellalinInitialized() {
        return tellalinInitialized;
    }

    public void setTellalinInitialized(boolean initialized) {
        tellalinInitialized = initialized;
    }

    /**
     * The rewarded-video adapter's own start of Tellalin: a second start only repeats the init
     * result, which that adapter waits for.
     */
    public boolean isTellalinStarted() {
        return tellalinStarted;
    }

    public void setTellalinStarted(boolean started) {
        tellalinStarted = started;
    }

    public boolean isZaprInitialized() {
        return zaprInitialized;
    }

    public void setZaprInitialized(boolean initialized) {
        zaprInitialized = initialized;
    }
}
