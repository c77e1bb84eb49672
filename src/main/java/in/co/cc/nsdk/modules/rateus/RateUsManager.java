/*
 * Shows a custom rate-the-app dialog when session counts and stored user choices allow it.
 * enable() stores configuration, and init(Activity) keeps the activity and computes the
 * excluded-version and device-id flags. showRateUs() later checks isRateUs() and shows the dialog.
 * Through SPManager, the decision reads two stored choices: the app version for which the user
 * tapped rate, and the lifetime session number at which they tapped later. Each display and button
 * tap is sent to AdsFunnel as a rateus event.
 */
package in.co.cc.nsdk.modules.rateus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.HashMap;

public class RateUsManager {
    private static RateUsManager sInstance = null;
    private String TAG = "RateUs";
    private Activity mActivity;

    private boolean enable = false;
    private boolean debug = false;
    /**
     * Set by init() when the app version is in excluded_versions; a device-id match still
     * overrides it.
     */
    private boolean excludedVersion = false;
    private boolean enableDeviceId = false;

    private String excluded_versions = null;
    private String device_ids = null;

    private String title = null;
    private String message = null;
    private String icon_name = null;
    private String bg_img = null;

    private String gameVersion = null;

    private AlertDialog dialog = null;

    /**
     * These stay -1 until enable(). With first_launch_session at -1, any non-negative session
     * number passes the first-launch check.
     */
    private int first_launch_session = -1;
    private int later_session = -1;
    private int no_thanks_session = -1;


    public static RateUsManager getInstance() {
        if (sInstance == null) {
            sInstance = new RateUsManager();
        }
        return sInstance;
    }

    /**
     * The session values are lifetime session numbers; later_session is the reminder interval
     * after "later".
     */
    public void enable(boolean enable, boolean debug, String excluded_versions,
                       String device_ids, String title, String message, String icon_name,
                       String bg_img, int first_launch_session, int later_session, int no_thanks_session)  {
        this.enable = enable;
        this.debug = debug;
        this.excluded_versions = excluded_versions;
        this.device_ids = device_ids;
        this.title = title;
        this.message = message;
        this.icon_name = icon_name;
        this.bg_img = bg_img;
        this.first_launch_session = first_launch_session;
        this.later_session = later_session;
        this.no_thanks_session = no_thanks_session;
        MyLog("enable " + enable + " " + debug + " " + excluded_versions + " " + device_ids);
    }

    /**
     * Must run before showRateUs(), since getSessionEnabled reaches the preferences through the
     * activity kept here.
     */
    public void init(Activity activity) {
        if (!isEnabled()) {
            MyLog("RateUs not initialised");
            return;
        }
        mActivity = activity;

        sInstance.gameVersion = NAZARASDK.Util.getAppVersion();
        // A null result leaves any earlier excluded flag unchanged.
        String excludedVersion = checkVersion(sInstance.excluded_versions);
        if (excludedVersion != null) {
            sInstance.excludedVersion = excludedVersion.equals(sInstance.gameVersion);
        }

        setDeviceEnable(sInstance.device_ids);
    }

    /**
     * Exceptions while building or showing the dialog are caught and logged, so the caller carries
     * on.
     */
    public void showRateUs() {
        if (isRateUs()) {
            try {
                sInstance.showConfirmation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLog("RateUs not initialised ----222222222");
        }

    }

    /**
     * Removes every occurrence of key; a null string or an empty key returns the input as is.
     */
    private String remove(String str, String key) {
        if (str == null)
            return str;
        if (key == null || key.isEmpty()) {
            return str;
        }
        while (str.indexOf(key) != -1) {
            str = str.replace(key, "");
        }
        return str;
    }


    // Device ids are separated by ';'
    private void setDeviceEnable(String devices) {
        // Cleared first, so a match from a previous init() cannot carry over.
        sInstance.enableDeviceId = false;
        String localDeviceIds = devices;
        // Tests the head entry before each ';', then moves on to the remainder. "x;y" tests "x",
        // then "y"; an empty remainder ends with no match.
        while (true) {
            if (localDeviceIds == null || localDeviceIds.isEmpty() || localDeviceIds.equals("")) {
                sInstance.enableDeviceId = false;
                break;
            }
            if (localDeviceIds.indexOf(';') == -1) {
                if (NAZARASDK.Util.getUserId().equals(localDeviceIds)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            } else {
                String deviceId = localDeviceIds.substring(0, localDeviceIds.indexOf(';'));
                if (NAZARASDK.Util.getUserId().equals(deviceId)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            }
            if (localDeviceIds.indexOf(';') == -1) {
                sInstance.enableDeviceId = false;
                break;
            } else {
                localDeviceIds = localDeviceIds.substring(localDeviceIds.indexOf(';') + 1);
            }
        }
        MyLog("===== setDeviceEnable localVersions " + localDeviceIds + " enableDeviceId " + sInstance.enableDeviceId);
    }

    // Returns the entry of the ';'-separated list that matches the app version, or null
    private String checkVersion(String localVersions) {
        // Exact string comparison against the app version. For "2.0;2.1" with app version "2.1",
        // the first entry fails and the last, "2.1", is returned.
        while (true) {
            if (localVersions == null || localVersions.isEmpty()) {
                return null;
            }
            MyLog("getVersionKey semiColon index " + localVersions.indexOf(';') + " localKey " + localVersions);
            if (localVersions.indexOf(';') == -1) {
                if (NAZARASDK.Util.getAppVersion().equals(localVersions)) {
                    return localVersions;
                }
                return null;
            }
            String key_version = localVersions.substring(0, localVersions.indexOf(';'));
            MyLog("getVersionKey key_version " + key_version + " version " + key_version + " Version " + NAZARASDK.Util.getAppVersion());
            if (NAZARASDK.Util.getAppVersion().equals(key_version)) {
                return key_version;
            } else {
                localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
            }
        }
    }

    public boolean isEnabled() {
        return sInstance.enable;
    }

    /**
     * A device-id match alone is enough and skips the session and stored-choice checks. Otherwise
     * it needs enable, no exclusion and a true getSessionEnabled. When enable is false,
     * short-circuiting means getSessionEnabled is never called.
     */
    public boolean isRateUs() {
        if ((sInstance.enable && !sInstance.excludedVersion && getSessionEnabled()) || (sInstance.enableDeviceId)) {
            return true;
        }
        return false;
    }

    private boolean getSessionEnabled() {
        int currentSession = NAZARASDK.Util.getLifeTimeSessionNumber();
        String no_thanks = SPManager.getInstance(sInstance.mActivity).getRateNoThanks();
        // Tapping rate now stores the app version, so after rating, the prompt stays hidden until
        // the app version changes.
        if (no_thanks != null && !no_thanks.isEmpty() && no_thanks.equals(NAZARASDK.Util.getAppVersion())) {
            return false;
        }
        String later_session_str = SPManager.getInstance(sInstance.mActivity).getRateLater();
        // The stored value is the lifetime session number at which later was tapped.
        if (later_session_str != null && !later_session_str.isEmpty()) {
            int later_session = -1;
            // A non-numeric value leaves -1 here, so the check falls through to the first-launch
            // rule.
            try {
                later_session = Integer.parseInt(later_session_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (later_session > 0) {
                // Without a reminder interval the dialog does not come back after "later".
                if (sInstance.later_session <= 0)
                    return false;
                // Example: later tapped at session 5 with an interval of 3 shows again at 8, 11
                // and 14. Session 5 itself gives false, because the difference must be positive.
                return currentSession > later_session
                        && (currentSession - later_session) % sInstance.later_session == 0;
            }
        }
        // With no later choice stored, any session at or after the threshold qualifies, e.g.
        // session 3 with a threshold of 3.
        return currentSession >= sInstance.first_launch_session;
    }

    /**
     * Logs with the app tag prefix, and only when debug was set in enable().
     */
    public void MyLog(String log) {
        if (sInstance != null)
            if (sInstance.debug) {
                NLog.e(AppConstants.APPTAG + " :: " + TAG + " " + log);
            }
    }

    /**
     * The layout and both button ids are looked up by name through ViewUtil.getResId, so the host
     * app's resources must contain rate_us_custom_dialog, rate_us_btn and remind_me_later_btn.
     */
    private void showConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(sInstance.mActivity);
        LayoutInflater inflater = LayoutInflater.from(sInstance.mActivity);
        View dialogView = inflater.inflate(ViewUtil.getResId(sInstance.mActivity, "rate_us_custom_dialog", "layout"), null);
        builder.setView(dialogView);
        sInstance.dialog = builder.create();
        // Window.setLayout takes pixel sizes, applied here before show().
        sInstance.dialog.getWindow().setLayout(300, 300);
        sInstance.dialog.setCanceledOnTouchOutside(false);
        sInstance.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The buttons are looked up once the dialog is shown, with the inflated view in
                // place.
                ImageButton rate_us_btn = (ImageButton) dialogView.findViewById(ViewUtil.getResId(sInstance.mActivity, "rate_us_btn", "id"));
                rate_us_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sInstance.dialog != null && sInstance.dialog.isShowing()) {
                            sInstance.dialog.dismiss();
                        }
                        // Tries the market: scheme first. If no app handles it,
                        // ActivityNotFoundException triggers the http store page instead.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+ NAZARASDK.Util.getGamePackage() + "&referrer=utm_source%3Drateus"));
                        // These flags open the store in its own task and document and keep it out
                        // of the back stack.
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            sInstance.mActivity.startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            sInstance.mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + NAZARASDK.Util.getGamePackage() + "&referrer=utm_source%3Drateus")));
                        }
                        HashMap<String, String> attrs = new HashMap<>();
                        attrs.put("Action", "rate_now");
                        AdsFunnel.getInstance().rateusEvent(attrs);
                        // Saving the app version makes getSessionEnabled return false for the rest
                        // of this version.
                        SPManager.getInstance(sInstance.mActivity).setRateNoThanks(NAZARASDK.Util.getAppVersion() + "");
                    }
                });

                ImageButton remind_me_later_btn = (ImageButton) dialogView.findViewById(ViewUtil.getResId(sInstance.mActivity, "remind_me_later_btn", "id"));
                remind_me_later_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sInstance.dialog != null && sInstance.dialog.isShowing()) {
                            sInstance.dialog.dismiss();
                        }
                        HashMap<String, String> attrs = new HashMap<>();
                        attrs.put("Action", "rateus_Later");
                        AdsFunnel.getInstance().rateusEvent(attrs);
                        // Saving the current session number makes the reminder interval count from
                        // this session.
                        SPManager.getInstance(sInstance.mActivity).setRateLater(NAZARASDK.Util.getLifeTimeSessionNumber() + "");
                    }
                });

            }
        });

        // Skipped on a finishing activity, and when the dialog is already up, so the show event is
        // not logged twice.
        if (!sInstance.mActivity.isFinishing() && !sInstance.dialog.isShowing()) {
            sInstance.dialog.show();
            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("Action", "show");
            AdsFunnel.getInstance().rateusEvent(attrs);

        }
    }

    /**
     * Dismisses any dialog, so it is not left on a destroyed activity.
     */
    public void onDestroy() {
        if (sInstance.dialog != null) {
            sInstance.dialog.dismiss();
        }
    }

    public void onPause() {

    }

}
