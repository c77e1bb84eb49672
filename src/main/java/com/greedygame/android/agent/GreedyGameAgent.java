/*
 * Keeps one agent for the whole process. install binds it to the current activity and listener,
 * while refInstall builds the same object with configuration only. init takes the campaign through
 * InitRequest and then AdDownloader, falls back to a stored offline campaign on any failure, and
 * sets the isCampaignAvailable flag that every path getter checks first. Application lifecycle
 * callbacks start and stop the session report and the beacons as the watched activity resumes and
 * pauses; forcedExit does the pause work and stops watching.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.constants.SDKConstants;
import com.greedygame.android.engagement_window.model.Asset;
import com.greedygame.android.engagement_window.model.Type;
import com.greedygame.android.beacons.BeaconManager;
import com.greedygame.android.helper.ReportEventHelper;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.managers.PermissionManager;
import com.greedygame.android.managers.VideoCacheManager;
import com.greedygame.android.network.AdDownloader;
import com.greedygame.android.network.requests.InitRequest;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry: installed by the game's platform bridge with the game's activity, it fetches the
 * campaign (init request, then the unit downloads), tells the listener whether a campaign is
 * available and answers the unit paths.
 * <p/>
 * The game profile and its unit ids are read from the application's meta-data:
 * "greedygame_game_profile_id", and the comma-separated "greedygame_float_units" and
 * "greedygame_native_units".
 */
public class GreedyGameAgent {

    public static final String META_GAME_PROFILE_ID = "greedygame_game_profile_id";
    public static final String META_FLOAT_UNITS = "greedygame_float_units";
    public static final String META_NATIVE_UNITS = "greedygame_native_units";

    /**
     * Whichever of install and refInstall runs first builds it, and every later call reuses it.
     */
    private static GreedyGameAgent mInstance;
    /**
     * Set once, when the single agent is built; null before that.
     */
    private static Context mAppContext;

    /** True once install has run; the referrer receiver installs a bare agent otherwise. */
    public static boolean isInitialised = false;

    public String gameEngine;
    public boolean isDebugCampaign = false;

    private final Logger mLogger;
    /**
     * Replaced by each install. While it is null, progress, availability and permission events go
     * nowhere.
     */
    private IAgentListener mAgentListener;
    private String mGameProfileId;
    /**
     * Stay empty when the meta-data has no entries; never null, because splitIds always returns a
     * list.
     */
    private List<String> mFloatUnitIds = new ArrayList<>();
    private List<String> mNativeUnitIds = new ArrayList<>();
    /**
     * Updated by install and by each resume, and passed to the session report's start and stop.
     */
    private String mActivityName;
    /**
     * The only activity whose resume and pause the lifecycle callbacks act on.
     */
    private Activity mActivity;
    /**
     * Set to true only by campaignAvailable; init clears it first.
     */
    private boolean isCampaignAvailable = false;
    /**
     * Non-null while registered; forcedExit sets it back to null so that the next install
     * registers again.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    private GreedyGameAgent(Context context) {
        // Keeping the application context means the static field never holds on to an activity.
        mAppContext = context.getApplicationContext();
        mLogger = Logger.getLogger();
        // Meta-data is read only here, so later install calls do not read it again.
        readConfiguration();
        // A base set through the set_api_base command stays in force across runs.
        String apiPath = SharedPrefHelper.getSharedPrefHelper().getPrefs("api_path", (String) null);
        // A missing or empty stored base leaves the default base unchanged.
        if (!StringUtils.isNullOrEmpty(apiPath)) {
            RequestConstants.setApiBase(apiPath);
        }
    }

    /**
     * Installs the agent for the game's activity; call init next.
     */
    public static synchronized GreedyGameAgent install(Activity activity, IAgentListener listener) {
        // A bare agent made earlier by refInstall is reused here, along with its configuration.
        if (mInstance == null) {
            mInstance = new GreedyGameAgent(activity);
        }
        // Listener and activity are overwritten on every call, so only the latest install's
        // listener hears events.
        mInstance.mAgentListener = listener;
        mInstance.mActivity = activity;
        mInstance.mActivityName = activity.getClass().getSimpleName();
        // Callbacks are registered once per Application; a second activity of the same app only
        // changes mActivity.
        mInstance.watchActivity(activity);
        DisplayUtils.init(activity);
        isInitialised = true;
        mInstance.mLogger.i("[1.0.0] Agent installed for " + mInstance.mActivityName + ", profile " + mInstance.mGameProfileId);
        return mInstance;
    }

    /**
     * Makes the agent usable for events sent outside a game session (install referrer, debug
     * commands): context and configuration only.
     */
    public static synchronized void refInstall(Context context) {
        // Listener and activity stay null, so events from an init run before install reach no
        // listener.
        if (mInstance == null) {
            mInstance = new GreedyGameAgent(context);
        }
    }

    public static GreedyGameAgent getInstance() {
        // Null until install or refInstall has run.
        return mInstance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    private void readConfiguration() {
        // A missing bundle or a failed lookup leaves the unit lists empty and the profile id null;
        // only errors are logged, and nothing is thrown.
        try {
            ApplicationInfo info = mAppContext.getPackageManager().getApplicationInfo(
                    mAppContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // getString gives null for a value that is not a string, such as a profile id
                // written as a plain number.
                mGameProfileId = metaData.getString(META_GAME_PROFILE_ID);
                mFloatUnitIds = splitIds(metaData.getString(META_FLOAT_UNITS));
                mNativeUnitIds = splitIds(metaData.getString(META_NATIVE_UNITS));
            }
        } catch (PackageManager.NameNotFoundException e) {
            mLogger.e("[1.0.1] Could not read the agent configuration", e);
        }
        if (StringUtils.isNullOrEmpty(mGameProfileId)) {
            mLogger.e("[1.0.1] No game profile id in the manifest meta-data " + META_GAME_PROFILE_ID);
        }
    }

    /**
     * " f1, ,f2 " becomes [f1, f2]: each piece is trimmed and blank pieces are dropped, while null
     * or empty input gives an empty list.
     */
    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : Arrays.asList(ids.split(","))) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /**
     * The Application the callbacks were registered on, compared by identity to avoid registering
     * twice.
     */
    private Application mWatchedApplication;

    private void watchActivity(final Activity activity) {
        // Both checks are needed: after forcedExit the callbacks are null, so they are registered
        // again even on the same Application.
        if (mLifecycleCallbacks != null && activity.getApplication() == mWatchedApplication) {
            return;
        }
        mWatchedApplication = activity.getApplication();
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Every activity of the app comes through these callbacks; the identity check
                // against the current mActivity filters out the others.
                if (resumed == mActivity) {
                    GreedyGameAgent.this.onActivityResumed(resumed);
                }
            }

            @Override
            public void onActivityPaused(Activity paused) {
                if (paused == mActivity) {
                    onActivityPausedInternal();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * Kept in the static manager, not in this agent; a later call replaces it.
     */
    public void setActionListener(IActionListener listener) {
        ActionPerformedListenerManager.setAgentListener(listener);
    }

    public void setDebugLog(boolean debugLog) {
        mLogger.setDebugLog(debugLog);
    }

    /**
     * The activity is used only for the log line.
     */
    public void setDebugCampaign(Activity activity, boolean debugCampaign) {
        isDebugCampaign = debugCampaign;
        mLogger.i("[1.0.2] Debug campaign " + debugCampaign + " for " + activity.getClass().getSimpleName());
    }

    /**
     * The game's activity is in front: the session starts (ggstart) and the beacons run.
     */
    public void onActivityResumed(Activity activity) {
        // Can also be called directly. The name is refreshed first, so the start report and the
        // later stop both use the resumed activity's name.
        mActivityName = activity.getClass().getSimpleName();
        ReportEventHelper.getInstance().start(mActivityName);
        BeaconManager.getInstance().startSessionBeacons();
    }

    /**
     * The stop report uses the name stored at the last resume or install.
     */
    private void onActivityPausedInternal() {
        ReportEventHelper.getInstance().stop(mActivityName);
        BeaconManager.getInstance().pauseSessionBeacons();
    }

    /**
     * Fetches the campaign: init request, then the downloads of the game's units. The listener
     * hears onProgress while downloading, then onAvailable, or onUnavailable when neither the
     * server nor a stored offline campaign gives one.
     */
    public void init() {
        // Missing permissions are only reported; the fetch goes ahead regardless, and nothing is
        // reported when there is no listener.
        ArrayList<String> missing = PermissionManager.getInstance().unavailablePermissions();
        if (!missing.isEmpty() && mAgentListener != null) {
            mAgentListener.onPermissionsUnavailable(missing);
        }
        // A repeat init hides the earlier campaign's paths until its own outcome is known.
        isCampaignAvailable = false;
        mLogger.i("[1.1.0] Agent init, fetching campaign");
        // Both outcomes arrive through this listener; on error, the offline campaign is the
        // fallback, as it is for a failed download.
        new InitRequest(new InitRequest.InitListener() {
            @Override
            public void onSuccess() {
                downloadUnits();
            }

            @Override
            public void onError() {
                mLogger.i("[1.1.1] No campaign from the server");
                useOfflineCampaign();
            }
        }).submit();
    }

    private void downloadUnits() {
        // Assets are whatever the init response left in CampaignManager; null is treated as no
        // assets.
        List<Asset> assets = CampaignManager.getInstance().getCampaignAssets();
        if (assets == null) {
            assets = new ArrayList<>();
        }
        AdDownloader.DownloadListenerInterface listener = new AdDownloader.DownloadListenerInterface() {
            @Override
            public void onProgress(int progress) {
                if (mAgentListener != null) {
                    mAgentListener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                // The theme is made active before availability is announced. A failure to start
                // the video cache is only logged and does not hold back the announcement.
                CampaignManager.getInstance().setActiveTheme();
                try {
                    VideoCacheManager.startVideoCache();
                } catch (JSONException e) {
                    mLogger.e("[1.1.3] Video cache not started", e);
                }
                campaignAvailable();
            }

            @Override
            public void onError() {
                mLogger.i("[1.1.2] Campaign units could not be downloaded");
                useOfflineCampaign();
            }
        };
        // The downloader reports nothing for a campaign without assets.
        boolean hasUnits = false;
        for (Asset asset : assets) {
            // Only FLOAT and NATIVE assets count, so a campaign whose assets are all of other
            // types is handled like an empty one.
            hasUnits |= asset.getType() == Type.FLOAT || asset.getType() == Type.NATIVE;
        }
        if (!hasUnits) {
            // Sent by hand so the listener still hears 100 and then onAvailable.
            listener.onProgress(100);
            listener.onSuccess();
            return;
        }
        try {
            // The manifest's two unit id lists go to the downloader with the assets. An exception
            // while creating or submitting the download takes the same offline fallback as a
            // reported error.
            new AdDownloader(assets, mFloatUnitIds, mNativeUnitIds, listener).submit();
        } catch (Exception e) {
            mLogger.e("[1.1.2] Campaign download failed", e);
            useOfflineCampaign();
        }
    }

    private void useOfflineCampaign() {
        // Shared fallback for a failed init, a failed download and a download that throws; a
        // stored offline campaign still counts as available.
        if (CampaignManager.getInstance().isOfflineCampaignAvailable()) {
            CampaignManager.getInstance().setActiveOfflineTheme();
            mLogger.i("[1.1.4] Using the stored offline campaign");
            campaignAvailable();
        } else {
            isCampaignAvailable = false;
            if (mAgentListener != null) {
                mAgentListener.onUnavailable();
            }
        }
    }

    private void campaignAvailable() {
        // The flag is set before the listener is called, so the path getters already answer inside
        // onAvailable.
        isCampaignAvailable = true;
        mLogger.i("[1.1.5] Campaign available " + CampaignManager.getInstance().getActiveTheme());
        if (mAgentListener != null) {
            mAgentListener.onAvailable();
        }
    }

    /**
     * @return the folder of the active campaign's units, or null when no campaign is available
     */
    public String getCampaignPath() {
        return isCampaignAvailable ? CampaignManager.getInstance().getActivePath() : null;
    }

    /**
     * @return the downloaded file of the native unit, or null when the campaign has none
     */
    public String getNativeUnitPathById(String unitId) {
        if (!isCampaignAvailable || StringUtils.isNullOrEmpty(unitId)) {
            return null;
        }
        // A path is returned only if its file exists now, so a stored path whose file has been
        // deleted gives null.
        String path = CampaignManager.getInstance().getUnitLocalPath(unitId);
        return path != null && new File(path).exists() ? path : null;
    }

    /**
     * Native units are named by the "name" of their asset in the campaign.
     */
    public String getNativeUnitPathByName(String unitName) {
        if (!isCampaignAvailable || StringUtils.isNullOrEmpty(unitName)) {
            return null;
        }
        List<Asset> assets = CampaignManager.getInstance().getCampaignAssets();
        if (assets != null) {
            for (Asset asset : assets) {
                // Only native assets are searched. Each one's data is parsed as JSON, and the
                // first whose name matches wins.
                if (asset.getType() != Type.NATIVE) {
                    continue;
                }
                try {
                    JSONObject data = new JSONObject(asset.getData());
                    // With data {"name":"shop","id":"n7"}, asking for "shop" returns the path of
                    // unit n7. An asset without an id gives an empty string, which the id lookup
                    // turns into null.
                    if (unitName.equals(data.optString("name"))) {
                        return getNativeUnitPathById(data.optString("id"));
                    }
                } catch (JSONException e) {
                    // An unreadable asset is logged and skipped, and the search goes on with the
                    // next one.
                    mLogger.e("[1.2.1] Native asset not readable", e);
                }
            }
        }
        return null;
    }

    /**
     * @return the downloaded creative of the float unit, or null when the campaign has none
     */
    public String getFloatUnitPathById(String unitId) {
        if (!isCampaignAvailable || StringUtils.isNullOrEmpty(unitId)) {
            return null;
        }
        // Float paths come from the stored float JSON, not from CampaignManager; a missing record
        // or a missing localpath key gives null.
        JSONObject json = DungeonMaster.getInstance().getFloatJson(unitId);
        String path = json != null ? json.optString("localpath", null) : null;
        return path != null && new File(path).exists() ? path : null;
    }

    /**
     * The game quits: the session ends (ggstop), beacons stop and the activity is no longer
     * watched.
     */
    public void forcedExit(Activity activity) {
        mLogger.i("[1.3.0] Forced exit from " + activity.getClass().getSimpleName());
        // The pause steps run here whether or not this activity is the watched one.
        onActivityPausedInternal();
        if (mLifecycleCallbacks != null) {
            // Unregistered from the given activity's Application; clearing the field lets a later
            // install register again.
            activity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

    public String getVersion() {
        return SDKConstants.getInstance().getSDKNumber();
    }

    public String getActivityName() {
        return mActivityName;
    }

    public String getGameProfileId() {
        return mGameProfileId;
    }

    /**
     * The manifest ids in order, trimmed, and empty when none were configured.
     */
    public Iterable<String> getFloatUnitIds() {
        return mFloatUnitIds;
    }
}
