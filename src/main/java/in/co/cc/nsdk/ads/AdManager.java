/*
 * Starts the ad SDK through its manager and relays its delegate callbacks to the registered
 * listeners as simpler events. A single shared instance holds the listener list, the application
 * id and the last init result, so adapters that attach at different times see the same state. init
 * must run before the SDK reports anything: it installs the delegate first and only then starts
 * the SDK. Listeners can join before or after initialisation, and removing one stops all later
 * events to it.
 */
package in.co.cc.nsdk.ads;

import android.app.Activity;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.TellalinConfig;
import com.app.pokktsdk.TellalinManager;
import com.app.pokktsdk.delegates.AdCampaignDelegate;

import java.util.ArrayList;

/**
 * Starts the Tellalin SDK once for the AdMob adapters and passes its ad events to every listener
 * they added until they remove it; a listener added after the init result is told that result at
 * once. The adapters' server parameter gives {application id, security key, ...}.
 */
public class AdManager {
    /**
     * Created lazily by getInstance and kept for the life of the process, so every caller shares
     * one listener list.
     */
    private static AdManager sInstance;
    private final ArrayList<AdEventListener> listeners = new ArrayList<AdEventListener>();
    private String applicationId;
    /**
     * Null until the SDK has answered init; after that it holds the reported success, which later
     * listeners receive at once.
     */
    private Boolean initResult;

    public static AdManager getInstance() {
        if (sInstance == null)
            sInstance = new AdManager();
        return sInstance;
    }

    /**
     * A listener added after the init result is known gets onInitialized immediately, so it does
     * not wait for a callback that has already fired.
     */
    public void addListener(AdEventListener listener) {
        listeners.add(listener);
        if (initResult != null)
            listener.onInitialized(initResult, applicationId);
    }

    public void removeListener(AdEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * params[0] is required as the application id; params[1], if present, is the security key, and
     * further entries are not read, for example {"app","key","x"} sets only id "app" and key
     * "key".
     */
    public void init(Activity activity, String[] params, boolean debug) {
        applicationId = params[0];
        TellalinConfig tellalinConfig = new TellalinConfig();
        tellalinConfig.setApplicationId(params[0]);
        if (params.length > 1)
            tellalinConfig.setSecurityKey(params[1]);
        TellalinManager.setDebug(activity, debug);
        // The delegate is installed before initTellalin so that the initialisation callback has
        // somewhere to go.
        TellalinManager.setAdDelegate(new AdCampaignDelegate() {
            @Override
            public void onTellalinInitialised(boolean b) {
                initResult = b;
                // Iterating over a copy lets a listener add or remove listeners from inside its
                // callback without disturbing the loop.
                for (AdEventListener l : new ArrayList<AdEventListener>(listeners))
                    l.onInitialized(b, applicationId);
            }

            @Override
            public void onAdCachingCompleted(AdConfig adConfig, float v) {
                for (AdEventListener l : new ArrayList<AdEventListener>(listeners))
                    l.onAdLoaded();
            }

            @Override
            public void onAdCachingFailed(AdConfig adConfig, String s) {
                for (AdEventListener l : new ArrayList<AdEventListener>(listeners))
                    l.onError(s);
            }

            @Override
            public void onAdClosed(AdConfig adConfig, boolean b) {
                for (AdEventListener l : new ArrayList<AdEventListener>(listeners))
                    l.onAdClosed();
            }

            // Completed, skipped and availability events reach no listener.
            @Override
            public void onAdCompleted(AdConfig adConfig) {
            }

            @Override
            public void onAdDisplayed(AdConfig adConfig) {
                for (AdEventListener l : new ArrayList<AdEventListener>(listeners))
                    l.onAdShown();
            }

            @Override
            public void onAdGratified(AdConfig adConfig, float v) {
                for (AdEventListener l : new ArrayList<AdEventListener>(listeners))
                    l.onAdRewarded();
            }

            @Override
            public void onAdSkipped(AdConfig adConfig) {
            }

            @Override
            public void onAdAvailabilityStatus(AdConfig adConfig, boolean b) {
            }
        });
        // Runs last, once the config and the delegate are both in place.
        TellalinManager.initTellalin(activity, tellalinConfig);
    }
}
