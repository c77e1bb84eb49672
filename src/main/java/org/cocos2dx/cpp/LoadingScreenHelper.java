/*
 * Takes the game from its loading screen into play, after writing a tuning and feature config into
 * preferences. onCreate clears the once-per-launch flag, starts the NAZARASDK login and, one
 * second later, calls startAppActivity, which resets purchase and incent prefs once per launch.
 * When the login answers, or at once when there is no network, ContinueGame runs. It resets those
 * prefs, has GetParseConfig write defaults or downloaded values through the set*FromConfig
 * helpers, copies versioned keys onto the names the game reads, marks debug devices and two
 * seconds later calls switchToInGame. State is shared through app, the prefs behind PrefHelper and
 * MyConstants.configJson, which startNSDK fills and the helpers read.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.network.observers.InitApiObserver;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import sourceutil.managers.UtilityManager;

/*
 *  Loads the remote game config into prefs before going in game
 */
public class LoadingScreenHelper {
    // Reference to the parent activity
    public Activity app = null;
    /**
     * Guards ContinueGame, but turns true only inside its delayed task, so a call made during the
     * two seconds before that task runs still passes the guard.
     */
    boolean gameContinued = false;

    public void onCreate(Activity activity) {
        // Every other method reaches prefs and system services through app, so onCreate has to run
        // before any of them.
        app = activity;
        // The game-services facade the game calls (notifications here, scores and leaderboards
        // later) works on the params NAZARASDK.init stored.
        UtilityManager.init(activity, NAZARASDK.getAllParams());
        // Cleared before the SDK start and the timer so that the first startAppActivity of this
        // launch does the reset instead of returning early, and later ones return.
        PrefHelper.setBoolForKey(app, "isAppActivityStarted", false);
        startNSDK();
        // new Handler() binds to this thread's Looper; the timer runs startAppActivity after one
        // second whether or not the SDK has answered by then.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAppActivity();
            }
        }, 1000);
    }

    /*
     * Resets the in-app and incent prefs once per launch and goes in game
     * right away when there is no network
     */
    public void startAppActivity() {
        {
            // Its callers are the timer from onCreate and GetParseConfig inside ContinueGame. The
            // flag is written before any reset, so a second caller never repeats the work.
            if (PrefHelper.getBoolForKey(app, "isAppActivityStarted", false)) {
                return;
            }
            PrefHelper.setBoolForKey(app, "isAppActivityStarted", true);
            // These OEM keys are among those setDefaultConfig writes, so a later parse can set
            // them again from the config.
            if (MyConstants.IS_OEM_BUILD()) {
                PrefHelper.setBoolForKey(app, "isInAppNoAdsOn", false);
                PrefHelper.setBoolForKey(app, "isInAppEnergyRefillOn", false);
                PrefHelper.setBoolForKey(app, "isCPIncentDownloadAvailable", false);
            } else {
                PrefHelper.setBoolForKey(app, "isNzSdkInAppEnergyRefillOnV47", false); // reset
                // it
                // on
                // parsing
            }
            // The two incent package strings are emptied, so no package stored on an earlier
            // launch carries into this one.
            PrefHelper.setBoolForKey(app, "isInAppInitialized", false);
            PrefHelper.setBoolForKey(app, "IS_NO_ADS_ON", false);
            PrefHelper.setStringForKey(app, "incentGamePkg", "");
            PrefHelper.setStringForKey(app, "incentGamePkg_curr", "");
            PrefHelper.setBoolForKey(app, "isInAppNoAdsOn", PrefHelper.getBoolForKey(app, "isInAppNoAdsOn", false));
            PrefHelper.setBoolForKey(app, "isInAppEnergyRefillOn", PrefHelper.getBoolForKey(app, "isInAppEnergyRefillOn", false));

            // Offline this switches to the game at once; ContinueGame's own delayed task calls
            // switchToInGame again two seconds later.
            if (!isNetworkAvailableNow()) {
                switchToInGame();
            }
        }
    }

    public boolean isNetworkAvailableNow() {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when
        // there is no default network, as in airplane mode.
        ConnectivityManager connMgr = (ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so startNSDK sends it to the SDK
        // login rather than straight to ContinueGame.
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Runs after the SDK login answers, or at once from startNSDK when offline. It creates a
     * Handler, so the calling thread must have a Looper.
     */
    public void ContinueGame() {
        if (!gameContinued) {
            // These are the same resets as in startAppActivity, but they are not gated by
            // isAppActivityStarted, so they run on every call that passes gameContinued.
            if (MyConstants.IS_OEM_BUILD()) {
                PrefHelper.setBoolForKey(app, "isInAppNoAdsOn", false);
                PrefHelper.setBoolForKey(app, "isInAppEnergyRefillOn", false);
                PrefHelper.setBoolForKey(app, "isCPIncentDownloadAvailable", false);
            } else {
                PrefHelper.setBoolForKey(app, "isNzSdkInAppEnergyRefillOnV47", false); // reset
                // it
                // on
                // parsing
            }
            PrefHelper.setBoolForKey(app, "isInAppInitialized", false);
            PrefHelper.setBoolForKey(app, "IS_NO_ADS_ON", false);
            PrefHelper.setStringForKey(app, "incentGamePkg", "");
            PrefHelper.setStringForKey(app, "incentGamePkg_curr", "");
            PrefHelper.setBoolForKey(app, "isInAppNoAdsOn", PrefHelper.getBoolForKey(app, "isInAppNoAdsOn", false));
            PrefHelper.setBoolForKey(app, "isInAppEnergyRefillOn", PrefHelper.getBoolForKey(app, "isInAppEnergyRefillOn", false));

            // Config parsing runs after the resets above, so the keys they clear get this launch's
            // values, and before the reads below, such as isShopOnV61, isMakeAWishOnV90 and
            // debug_device_list.
            GetParseConfig();

            // Shop on
            PrefHelper.setBoolForKey(app, "isShopOn", PrefHelper.getBoolForKey(app, "isShopOnV61", false));
            PrefHelper.setBoolForKey(app, "isShopOn", false);

            // make a wish
            boolean ret = PrefHelper.getBoolForKey(app, "isMakeAWishOnV85", false);

            ret = PrefHelper.getBoolForKey(app, "isMakeAWishOnV90", false);
            // The V90 make-a-wish value is stored under the V80 key, which is the one the game
            // reads.
            PrefHelper.setBoolForKey(app, "isMakeAWishOnV80", ret);

            ret = PrefHelper.getBoolForKey(app, "isGreedyGameOnV90", false);
            // Versioned config keys are copied onto unversioned names. For example, a config with
            // isGreedyGameOnV90 true leaves isGreedyGameOn true.
            PrefHelper.setBoolForKey(app, "isGreedyGameOn", ret);

            ret = PrefHelper.getBoolForKey(app, "isKidsTVOnV90", false);
            PrefHelper.setBoolForKey(app, "isKidsTVOn", ret);
            PrefHelper.setBoolForKey(app, "isKidsTVOn", false);
            PrefHelper.setBoolForKey(app, "isBee7SDKOn", false);

            ret = PrefHelper.getBoolForKey(app, "enableCrossPromoGamesV94", false);
            // With no enableCrossPromoGamesV94 in the config, the stored value is used, which is
            // true from the defaults.
            PrefHelper.setBoolForKey(app, "enableCrossPromoGames", ret);

            String debug_device = PrefHelper.getStringForKey(app, "debug_device_list", "");
            // Cleared before the scan, so only a match in this launch's list sets it.
            MyConstants.bDebugDevice = false;
            // Entries are split on commas with no trimming. In "abc, DEF" the second entry is "
            // DEF", which a device id "def" does not match because of the leading space; in
            // "abc,DEF" it matches, since case is ignored.
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(debug_device.split(",")));
            for (int i = 0; i < myList.size(); i++) {
                System.out.println(" -->" + myList.get(i));
                if (myList.get(i).toString()
                        .equalsIgnoreCase(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                    MyConstants.bDebugDevice = true;
                }
            }

            // gameContinued becomes true only here, in the same task that makes the switch.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameContinued = true;
                    switchToInGame();
                }
            }, 2000);

        }
    }

    public void startNSDK() {
        // Offline the SDK is never started; parsing then uses the stored prefs, since configJson
        // is left as it was.
        if (!isNetworkAvailableNow()) {
            ContinueGame();
            return;
        }

        // apiInit answers through this observer, and ContinueGame is scheduled from there in both
        // outcomes.
        NAZARASDK.Api.apiInit(new InitApiObserver() {

            @Override
            public void onApiInit(boolean success, String error_msg) {
                // The SDK's modules (cross promotion, force update, rate us, ...) start with the
                // config the login brought, as NAZARASDK.initNSDK does.
                NAZARASDK.initializeNSDK(app);

                // Success and failure both continue after two seconds; only success enables
                // notifications and replaces configJson.
                if (success) {
                    try {
                        // Any exception from enabling notifications is swallowed, so it cannot
                        // stop the config load or the start of the game.
                        UtilityManager.Notification.enable();
                    } catch (Exception e) {
                    }

                    try {
                        // A config that is missing or does not parse leaves configJson as it was, so
                        // the helpers keep the stored values for every key.
                        MyConstants.configJson = new JSONObject(NAZARASDK.AppConfig.getGameConfig());
                    } catch (JSONException | NullPointerException e) {

                    }
                    // new Handler() binds to the Looper of the thread that delivers this callback,
                    // and throws if that thread has none.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ContinueGame();
                        }
                    }, 2000);
                } else {
                    // On failure configJson keeps whatever it held, so the config helpers fall
                    // back to the stored prefs.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ContinueGame();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * On the very first run isDefaultSet is false, so the first setDefaultConfig writes every
     * default and sets the flag, and the second call copies in the values found in configJson. On
     * later runs only the second pass does any work.
     */
    public void GetParseConfig() {
        if (!PrefHelper.getBoolForKey(app, "isDefaultSet", false)) {
            setDefaultConfig();
        }
        setDefaultConfig();
        // If the one-second timer already ran, this returns at once; otherwise the once-per-launch
        // resets run now, after the parse, and offline the game is switched to.
        startAppActivity();

    }

    /**
     * Before defaults are set, the default is written and nothing is logged. After that, only a
     * key present in configJson changes the stored value, so a missing key keeps what an earlier
     * run stored. getBoolean also accepts the strings "true" and "false" in any case; any other
     * value throws, is logged and leaves the pref unchanged, with no PARSE log.
     */
    void setBoolFromConfig(String key, boolean defaultval) {
        if (!PrefHelper.getBoolForKey(app, "isDefaultSet", false)) {
            PrefHelper.setBoolForKey(app, key, defaultval);
            return;
        } else {
            try {
                if (MyConstants.configJson != null && MyConstants.configJson.has(key))
                    PrefHelper.setBoolForKey(app, key, MyConstants.configJson.getBoolean(key));
            } catch (JSONException e) {
                MyConstants.MyDebug("EXCEPTION", "" + e);
                return;
            }
        }
        Log.d("PARSE", key + " " + PrefHelper.getBoolForKey(app, key, defaultval));
    }

    /**
     * Works in the same two modes as setBoolFromConfig. getInt also takes numeric strings and
     * truncates, so 60.9 and "60" both store 60.
     */
    void setIntFromConfig(String key, int defaultval) {
        if (!PrefHelper.getBoolForKey(app, "isDefaultSet", false)) {
            PrefHelper.setIntegerForKey(app, key, defaultval);
            return;
        } else {
            try {
                if (MyConstants.configJson != null && MyConstants.configJson.has(key))
                    PrefHelper.setIntegerForKey(app, key, MyConstants.configJson.getInt(key));
            } catch (JSONException e) {
                MyConstants.MyDebug("EXCEPTION", "" + e);
                return;
            }
        }
        Log.d("PARSE", key + " " + PrefHelper.getIntegerForKey(app, key, defaultval));
    }

    /**
     * Works in the same two modes as setBoolFromConfig. getString turns any non-null JSON value
     * into text, so a config number 5 is stored as "5".
     */
    void setStringFromConfig(String key, String defaultval) {
        if (!PrefHelper.getBoolForKey(app, "isDefaultSet", false)) {
            PrefHelper.setStringForKey(app, key, defaultval);
            return;
        } else {
            try {
                if (MyConstants.configJson != null && MyConstants.configJson.has(key))
                    PrefHelper.setStringForKey(app, key, MyConstants.configJson.getString(key));
            } catch (JSONException e) {
                MyConstants.MyDebug("EXCEPTION", "" + e);
                return;
            }
        }
        Log.d("PARSE", key + PrefHelper.getStringForKey(app, key, defaultval));
    }

    /**
     * Each call below writes its default only while isDefaultSet is false; after that, each one
     * copies the configJson value when the key is present and otherwise leaves the pref alone.
     */
    void setDefaultConfig() {
        setStringFromConfig("Target", "ps");
        setStringFromConfig("Versionno", "1.0.0");
        // The key is matched exactly as spelled, so a config overrides it only under this same
        // spelling.
        setIntFromConfig("VerstionCode", 2);

        setBoolFromConfig("IncentOn", true);
        setBoolFromConfig("interstitialOn", true);
        setIntFromConfig("Interstitialdelay", 60);

        setBoolFromConfig("IncentPokktOnV67", true);
        setBoolFromConfig("IncentAdcolonyOn", true);

        // Interstitial on
        setBoolFromConfig("IntFacebookOn", false);
        setBoolFromConfig("IntAdmobOn", false);
        setBoolFromConfig("IntChartboostOn", false);
        setBoolFromConfig("IntAdcolonyOn", false);
        setBoolFromConfig("IntInmobiOn", false);
        setBoolFromConfig("IntIronsourceOn", false);

        // Mediation on
        setBoolFromConfig("MediationAdmobOn", true);
        setBoolFromConfig("MediationVenisoOn", false);

        // Native on
        setBoolFromConfig("NativeFacebookOn", false);
        setBoolFromConfig("NativeGreedyOn", false);

        // Analytics on
        setBoolFromConfig("AnalyticsFlurryOn", true);
        setBoolFromConfig("AnalyticsGoogleOn", true);
        setBoolFromConfig("AnalyticsFuseboxxOn", false);

        // Social On
        setBoolFromConfig("SocialWrapperOn", false);
        setBoolFromConfig("PbLeaderboard", false);
        setBoolFromConfig("PbAchievements", false);
        setBoolFromConfig("PbChallengesOn", false);

        // Save me on
        setBoolFromConfig("SavemeIncentOn", true);
        setBoolFromConfig("SavemecurrencyOn", true);
        setIntFromConfig("Savemecurrencyvalue", 500);
        setIntFromConfig("SavemecurrencyIncrvalue", 500);

        setBoolFromConfig("SavetimerOn", true);
        setIntFromConfig("Savemetime", 10);

        setIntFromConfig("Savemecount", 2);

        // Energy On
        setBoolFromConfig("EnergyOn", true);

        setIntFromConfig("Energylossperplay", 10);
        setIntFromConfig("Energygainpermin", 1);

        setBoolFromConfig("EnergyIncentVideoOn", true);
        setIntFromConfig("Energyrefillcurrencyvalue", 500);

        setBoolFromConfig("Updatemandatory", false);
        setBoolFromConfig("Showupdatemessage", false);
        setStringFromConfig("Updatemessage", "Lots of new feature in the latest build! please update the game");

        setBoolFromConfig("DailyloginbonusOn2", true);
        setBoolFromConfig("DailyloginbonusOn", true);
        setIntFromConfig("Startspeed", 3);
        setIntFromConfig("groundSpeedConstant", 5);
        setIntFromConfig("AirSpeedConstant", 8);
        setIntFromConfig("SpeedIncr", 1);

        setBoolFromConfig("is9GameOn", false);

        // PB deltas
        setIntFromConfig("pb_delta", 20);
        setIntFromConfig("pb_epsilon", 10);

        setBoolFromConfig("Incent79OnV67", true);
        setBoolFromConfig("IncentSuperSonicOn", true);

        // PlayBlazer settings
        setBoolFromConfig("isPlayBlazerOn", true);
        setStringFromConfig("PB_BASE_URL", "https://api.playblazer.com/v1/app/");

        // Cross Promotion
        setBoolFromConfig("crossPromoOn", true);
        setStringFromConfig("crossPromoPath", "http://playservice.example/service/cp/");

        // Energy params V19
        setIntFromConfig("EnergylossperplayV19", 10);
        setIntFromConfig("EnergyRefillSecondsV19", 600);
        setIntFromConfig("EnergyRefillAmountV19", 10);

        // OEM Build parse configs
        setBoolFromConfig("isInAppNoAdsOn", true);
        setBoolFromConfig("isInAppEnergyRefillOn", true);
        setBoolFromConfig("isCPIncentDownloadAvailable", true);
        setStringFromConfig("cpIncentDownloadPath", "http://playservice.example/service/cp_incentdownload/");
        // The default is a single comma-separated string of package names, joined at compile time.
        setStringFromConfig("cpIncentDownloadPackages",
                "com.example.ThroneOfBali," + "com.example.cbchallenge"
                        );

        setIntFromConfig("energyOnInApp", 100);
        setIntFromConfig("energyOnVid", 20);
        setIntFromConfig("energyOnInstall", 100);

        // Nordedex sdk
        setBoolFromConfig("isNzSdkInAppEnergyRefillOnV47", false);
        setBoolFromConfig("isNazaraStoreOnV47", false);
        // The default follows the build type: true on OEM builds and false otherwise.
        setBoolFromConfig("isNazaraSdkOnV47", MyConstants.IS_OEM_BUILD());

        setBoolFromConfig("interstitialOnAtIndex_0", true);
        setBoolFromConfig("interstitialOnAtIndex_1", true);
        setBoolFromConfig("interstitialOnAtIndex_2", true);
        setBoolFromConfig("interstitialOnAtIndex_3", true);

        // Bee7 SDK
        setBoolFromConfig("isBee7SDKOn", false);

        // img,bee7
        setIntFromConfig("img_bubble_index", 1);
        setIntFromConfig("bee7_bubble_index", 1);
        setIntFromConfig("total_easy_patterns", 5);
        setIntFromConfig("total_medium_patterns", 10);

        setStringFromConfig("StrBranchShare", "Check this game...");
        setIntFromConfig("coins_to_unlock_chars_0", 1000);
        setIntFromConfig("coins_to_unlock_chars_1", 1000);
        setIntFromConfig("coins_to_unlock_chars_2", 5000);
        setIntFromConfig("coins_to_unlock_chars_3", 10000);

        // Leaderboard bool
        setBoolFromConfig("isLeaderboardOn", true);
        setBoolFromConfig("isTreasureDataOn", true);

        // Shop changes
        setBoolFromConfig("isShopOnV61", false);

        // Cross promo games
        setBoolFromConfig("enableCrossPromoGamesV94", true);
        setIntFromConfig("cp_session_freq", 5);
        setIntFromConfig("cp_retry_freq", 5);
        setBoolFromConfig("cp_enable_start", true);
        setBoolFromConfig("cp_enable_retry", true);
        setBoolFromConfig("cp_enable_end", true);

        // Kids TV
        setBoolFromConfig("isKidsTVOnV90", false);

        // video mediation, priority based on
        setIntFromConfig("vm_index_tellalin", 0);
        setIntFromConfig("vm_index_79", 1);
        setIntFromConfig("vm_index_vmax", 2);
        setIntFromConfig("vm_index_inmobi", 3);
        setIntFromConfig("vm_index_zapr", 4);
        setIntFromConfig("vm_index_start", 0);
        setBoolFromConfig("isPriorityBased", true);

        setBoolFromConfig("IncentInMobiVidOnV67", true);
        setBoolFromConfig("IncentVmaxVidOnV67", true);
        // Incent79OnV67 and IncentPokktOnV67 are also written above with the same defaults, so
        // these repeats store the same values again.
        setBoolFromConfig("Incent79OnV67", true);
        setBoolFromConfig("IncentPokktOnV67", true);
        setBoolFromConfig("IncentZaprVidOnV70", true);

        setBoolFromConfig("isZaprPolicyLinkOnV70", false);

        // Branding on
        setBoolFromConfig("isBrandingOn", false);

        // make a wish
        setBoolFromConfig("isMakeAWishOnV90", false);

        // test int
        setIntFromConfig("test_int", 1);

        // debug devices
        setStringFromConfig("debug_device_list", "");

        // char buy url
        setStringFromConfig("url_cbshop", "http://www.store.example/store_mobile/mobile/third_party_app/junglerun.php");

        // Interstitial mediation
        setIntFromConfig("intm_index_79", 0);
        setIntFromConfig("intm_index_zapr", 2);
        setIntFromConfig("intm_index_vmax", 3);
        setIntFromConfig("intm_index_mobvista", 4);
        setIntFromConfig("intm_index_max", 5);
        setIntFromConfig("intm_index_start", 0);
        setBoolFromConfig("is_im_79_On", true);
        setBoolFromConfig("is_im_inmobi_On", true);
        setBoolFromConfig("is_im_zapr_On", true);
        setBoolFromConfig("is_im_vmax_On", true);
        setBoolFromConfig("is_im_mobvista_On", true);

        // Video interstitial on start and end
        setBoolFromConfig("isVidOnStartRunOn", true);
        setIntFromConfig("freq_vid_run_end", 3);

        // greedy games
        setBoolFromConfig("isGreedyGameOnV90", false);

        // unity vid
        setIntFromConfig("vm_index_unity", 5);
        setBoolFromConfig("IncentUnityVidOnV91", true);

        setStringFromConfig("admob_im_id", "ca-app-pub-0000000000000000/0000000000");
        setStringFromConfig("unity_vm_id", "0000000");

        // cups
        setIntFromConfig("max_count_cup_1", 3);
        setIntFromConfig("max_count_cup_2", 5);
        setIntFromConfig("max_count_cup_3", 10);
        setIntFromConfig("cup_freq_counter", 3);

        // bg tint on
        setBoolFromConfig("isBGTintOn", true);

        // tint
        setStringFromConfig("val_bgtint", "30,254,207,102|30,65,75,101|30,127,238,245");
        setStringFromConfig("val_bggradient", "116,147,95|48,136,117");

        // Video mediation,ironsource
        setBoolFromConfig("IncentIronSrcVidOnV92", true);

        setIntFromConfig("count_dwl_gift_laddoos", 100);
        setIntFromConfig("feq_dwl_gift_box", 5);
        setIntFromConfig("freq_dettol_jingle", 5);

        setStringFromConfig("dfp_int_id", "/000000000/int_unit_placeholder");
        setBoolFromConfig("isIMAVideoOn", true);
        setStringFromConfig("dfp_vast_url",
                "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/000000000/video_unit_placeholder&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]");
        setBoolFromConfig("isVootTVOn", false);

        // interstitials
        setBoolFromConfig("is_im_ironsrc_On", true);
        setIntFromConfig("intm_index_ironsrc", 0);
        setBoolFromConfig("is_im_dfp_ncr_voot_On", true);
        setIntFromConfig("intm_index_dfp_ncr_voot", 1);
        setIntFromConfig("intm_index_admob", 1);
        setBoolFromConfig("is_im_admob_On", true);
        setBoolFromConfig("is_im_dfp_ncr_On", true);
        setIntFromConfig("intm_index_dfp_ncr", 3);

        setBoolFromConfig("is_im_dfp_html_ns_On", true);
        setIntFromConfig("intm_index_html_ns", 4);

        setBoolFromConfig("isFbLikeOn", false);
        // intm_index_max is set once above and again here, to the same value.
        setIntFromConfig("intm_index_max", 5);

        setIntFromConfig("vm_index_ironsrc", 0);
        setIntFromConfig("vm_index_imavideo", 1);
        setIntFromConfig("vm_index_max", 6);
        // back button
        setBoolFromConfig("isBackEnabledImaVid", false);
        // As with cpIncentDownloadPackages, the default is one comma-separated string of package
        // names.
        setStringFromConfig("dfp_ncr_applist",
                "com.example.cbrace,"+
                        "com.example.cbtoy," +
                "com.example.chotabheemthehero");

        // Set last: if it were set any earlier, the keys after it would take the config-or-stored
        // path on the very first run and some would never receive a default.
        PrefHelper.setBoolForKey(app, "isDefaultSet", true);
    }

    /**
     * Empty; no work here is tied to the activity starting.
     */
    public void onStart() {
    }

    /**
     * Empty; no work here is tied to the activity stopping.
     */
    public void onStop() {
    }

    /**
     * Has no body, so each call from startAppActivity or ContinueGame's delayed task returns at
     * once.
     */
    public void switchToInGame() {

    }
}
