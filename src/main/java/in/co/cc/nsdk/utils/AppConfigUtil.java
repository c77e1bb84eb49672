/*
 * Keeps one app config as a JSON string in SPManager storage and pushes it out to the SDK. An
 * initial config from the init params is stored only while nothing is stored, and server configs
 * always replace the stored one. On each apply, the leaderboard list goes into lTypes, the
 * analytics section starts analytics, and each module's JSON object goes to that module's enable
 * call. Call reflectFromAppConfig with state 0 at start-up, and call updateAppConfig when a new
 * config arrives.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;

import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoManager;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;
import in.co.cc.nsdk.modules.firebase.referral.ReferralManager;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateManager;
import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.modules.rateus.RateUsManager;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;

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

    /**
     * Reassigned on every apply. After any apply it is never null, because a config without a
     * leaderboard list gives an empty list.
     */
    public static List<SDKAppConfig.LeaderboardType> lTypes = new ArrayList<SDKAppConfig.LeaderboardType>();

    /**
     * Stores the config only when none is stored yet.
     */
    public static void saveAppConfig(Context context, String body) {
        // A stored config, including one the server sent, is never overwritten here. A null or
        // non-JSON body is ignored.
        if (SPManager.getInstance(context).getAppConfigString() == null && isJson(body)) {
            SPManager.getInstance(context).saveAppConfigString(body);
        }
    }

    /**
     * Replaces the stored config and applies it.
     */
    public static void updateAppConfig(Context context, String body) {
        // A body that is not a JSON object leaves both the stored config and the modules
        // untouched.
        if (isJson(body)) {
            SPManager.getInstance(context).saveAppConfigString(body);
            // State 1 skips the initial-config step, since the body was just stored.
            reflectFromAppConfig(context, 1);
        }
    }

    /**
     * Applies the stored config (state 0: at init, taking the initial config when none is stored;
     * 1: a config just received).
     */
    public static void reflectFromAppConfig(Context context, int state) {
        if (state == 0) {
            // Because saveAppConfig writes only into empty storage, the initial config matters
            // only until the first store. On a first launch it is stored and applied. On later
            // launches the stored config, possibly from the server, is applied instead.
            saveAppConfig(context, PreferenceUtils.getParams(context).get(INITIAL_CONFIG_PARAM));
        }
        SDKAppConfig config = SPManager.getInstance(context).getAppConfig();
        lTypes = config.leaderboard != null ? config.leaderboard : new ArrayList<SDKAppConfig.LeaderboardType>();
        if (config.analytics != null) {
            NordedexAnalytics.getInstance().init(context, config.analytics);
        }
        // The modules read the string back from storage, so they see the same stored config that
        // the object above was read from.
        enableModules(SPManager.getInstance(context).getAppConfigString());
    }

    /**
     * Hands each module its settings from the config (an object per module, keys named as the
     * module's enable parameters); a module without an object keeps its state.
     */
    private static void enableModules(String body) {
        // Nothing has been stored yet, so no module is touched.
        if (body == null) {
            return;
        }
        // Only parsing the body can throw here. The opt getters return defaults for missing keys:
        // false, null, 0 or the stated number.
        try {
            JSONObject json = new JSONObject(body);
            JSONObject cp = json.optJSONObject("crosspromotion");
            // Unlike the other modules, cross promotion is called only when its enable flag is
            // true. A false flag leaves it as it was. Auto-scroll delay and period default to 5.
            if (cp != null && cp.optBoolean("enable"))
                CrossPromoManager.getInstance().enable(cp.optString("key", null), cp.optString("key2", null), cp.optString("ad_type", null),
                        cp.optBoolean("debug"), cp.optBoolean("sdk_debug"), cp.optBoolean("auto_scroll"), cp.optInt("auto_scroll_delay", 5), cp.optInt("auto_scroll_period", 5));
            JSONObject fu = json.optJSONObject("forceupdate");
            if (fu != null)
                ForceUpdateManager.getInstance().enable(fu.optBoolean("enable"), fu.optBoolean("debug"), fu.optString("play_store_version", null),
                        fu.optString("excluded_versions", null), fu.optString("skip_excluded_version", null), fu.optString("device_ids", null),
                        fu.optString("title", null), fu.optString("message", null));
            JSONObject ru = json.optJSONObject("rateus");
            // Each missing session count is passed as -1.
            if (ru != null)
                RateUsManager.getInstance().enable(ru.optBoolean("enable"), ru.optBoolean("debug"), ru.optString("excluded_versions", null),
                        ru.optString("device_ids", null), ru.optString("title", null), ru.optString("message", null), ru.optString("icon_name", null),
                        ru.optString("bg_img", null), ru.optInt("first_launch_session", -1), ru.optInt("later_session", -1), ru.optInt("no_thanks_session", -1));
            JSONObject rf = json.optJSONObject("referral");
            if (rf != null)
                ReferralManager.getInstance().enable(rf.optBoolean("enable"), rf.optString("excluded_versions", null), rf.optString("link_domain", null),
                        rf.optString("package_name", null), rf.optString("title", null), rf.optString("message", null), rf.optString("play_store_url", null),
                        rf.optString("utm_source", null), rf.optString("referral_points", null), rf.optBoolean("show_log"), rf.optString("share_via", null),
                        rf.optString("referral_base_url", null));
            JSONObject fpm = json.optJSONObject("fpm");
            if (fpm != null)
                FPMManager.getInstance().enable(fpm.optBoolean("enable"));
            JSONObject ha = json.optJSONObject("house_ads");
            if (ha != null)
                HouseAdsManager.getInstance().enable(ha.optBoolean("enable"));
            JSONObject sc = json.optJSONObject("spot_check");
            if (sc != null)
                SpotCheckManager.getInstance().enable(sc.optBoolean("enable"), sc.optBoolean("spot_index_log"), sc.optString("bg_color", null),
                        sc.optString("text_color", null), sc.optInt("text_size", 0), sc.optInt("lines", 0));
        } catch (JSONException e) {
            NLog.e("App config modules: " + e.getMessage());
        }
    }

    /**
     * Only text that parses as a JSON object passes. An array or plain text fails and is logged,
     * and null fails without logging.
     */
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
