package in.co.cc.nsdk.utils;

import android.content.Context;

import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.appconfig.SDKAppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the app config and applies it: the leaderboard list and the analytics to run. The
 * config given to init (param "AppConfig_INITIAL_CONFIG") serves until the server sends one.
 */
public class AppConfigUtil {

    public static final String INITIAL_CONFIG_PARAM = "AppConfig_INITIAL_CONFIG";

    public static List<SDKAppConfig.LeaderboardType> lTypes = new ArrayList<SDKAppConfig.LeaderboardType>();

    /**
     * Stores the config only when none is stored yet.
     */
    public static void saveAppConfig(Context context, String body) {
        if (SPManager.getInstance(context).getAppConfigString() == null && isJson(body)) {
            SPManager.getInstance(context).saveAppConfigString(body);
        }
    }

    /**
     * Replaces the stored config and applies it.
     */
    public static void updateAppConfig(Context context, String body) {
        if (isJson(body)) {
            SPManager.getInstance(context).saveAppConfigString(body);
            reflectFromAppConfig(context, 1);
        }
    }

    /**
     * Applies the stored config (state 0: at init, taking the initial config when none is stored;
     * 1: a config just received).
     */
    public static void reflectFromAppConfig(Context context, int state) {
        if (state == 0) {
            saveAppConfig(context, PreferenceUtils.getParams(context).get(INITIAL_CONFIG_PARAM));
        }
        SDKAppConfig config = SPManager.getInstance(context).getAppConfig();
        lTypes = config.leaderboard != null ? config.leaderboard : new ArrayList<SDKAppConfig.LeaderboardType>();
        if (config.analytics != null) {
            NordedexAnalytics.getInstance().init(context, config.analytics);
        }
    }

    private static boolean isJson(String body) {
        if (body == null) {
            return false;
        }
        try {
            new JSONObject(body);
            return true;
        } catch (JSONException e) {
            NLog.e("App config is not JSON: " + e.getMessage());
            return false;
        }
    }
}
