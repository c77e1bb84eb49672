/*
 * Decides at start-up whether the installed app must be updated and, if so, shows a dialog that
 * can't be cancelled and that links to the Play Store page. enable() only stores configuration.
 * init(Activity) then reads the app version and returns early unless that version is below the
 * configured store version. Otherwise it works out the exclusion, device-id and skip flags, and
 * shows the dialog when isForceUpdate() agrees. All state lives on the instance from
 * getInstance(), so enable() must be called on it before init(). The dialog's display and each
 * button tap are reported to AdsFunnel with an Action attribute.
 */
package in.co.cc.nsdk.modules.forceupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;

public class ForceUpdateManager {
    private static ForceUpdateManager sInstance = null;
    private String TAG = "ForceUpdate";
    private Activity mActivity;

    private boolean enable = false;
    private boolean debug = false;
    /**
     * True when the app version appears in excluded_versions. It blocks the version-based update
     * but not a device-id match.
     */
    private boolean excludedVersion = false;
    /**
     * True when the app version appears in skip_excluded_version. It turns the second button from
     * Skip into Exit, which also finishes the activity.
     */
    private boolean skipExcludedVersion = false;
    /**
     * Set by setDeviceEnable when the SDK user id matches one entry of device_ids.
     */
    private boolean enableDeviceId = false;

    /**
     * These hold the raw strings passed to enable(). The three lists are ';'-separated, and
     * play_store_version is a dotted version.
     */
    private String play_store_version = null;
    private String excluded_versions = null;
    private String skip_excluded_version= null;
    private String device_ids = null;

    private String title = null;
    private String message = null;

    /**
     * These hold the version digits with dots removed, e.g. "1.2.10" becomes 1210. The update
     * decision compares the strings through compareVersions, not these numbers.
     */
    private int iPlayStoreVersion = -1;
    private int iGameVersion = -1;

    private String gameVersion = null;

    private AlertDialog.Builder builder = null;
    private AlertDialog dialog = null;

    /**
     * Lazily creates the single instance, whose fields every method reads through sInstance.
     */
    public static ForceUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ForceUpdateManager();
        }
        return sInstance;
    }

    /**
     * Only stores values; nothing is parsed until init(). Flags computed by an earlier init() keep
     * their values until init() runs again.
     */
    public void enable(boolean enable, boolean debug, String play_store_version,
                       String excluded_versions, String skip_excluded_version, String device_ids, String title, String message)  {
        this.enable = enable;
        this.debug = debug;
        this.play_store_version = play_store_version;
        this.excluded_versions = excluded_versions;
        this.skip_excluded_version = skip_excluded_version;
        this.device_ids = device_ids;
        this.title = title;
        this.message = message;

        NLog.e("enable " + enable + " " + debug + " " + play_store_version + " " + excluded_versions + " " + device_ids);
    }

    public void init(Activity activity) {
        if (!isEnabled()) {
            NLog.e("ForceUpdate not initialised");
            return;
        }
        mActivity = activity;

        // A null version skips the parse below, and compareVersions then treats it as the lowest.
        sInstance.gameVersion = NAZARASDK.Util.getAppVersion();
        try {

            if (sInstance.play_store_version != null) {
                String versionName = sInstance.play_store_version;
                String version = remove(versionName, ".");
                NLog.e("Play Store Version " + versionName + " = " + version);
                // A part that is not a number throws NumberFormatException. The catch at the end
                // logs it, and no dialog is shown.
                sInstance.iPlayStoreVersion = Integer.parseInt(version.trim());
            }

            if (sInstance.gameVersion != null) {
                String versionName = sInstance.gameVersion;
                String version = remove(versionName, ".");
                NLog.e("game Version " + versionName+ " = " + version);
                sInstance.iGameVersion = Integer.parseInt(version.trim());
            }

            // Worked example: installed "1.2.10" against store "1.3" gives -1 and continues, while
            // against "1.2" it gives 1 and returns. A null store version with a non-null app
            // version also returns here, so the device-id override below is reached only when the
            // app is behind.
            if (compareVersions(sInstance.gameVersion, sInstance.play_store_version) >= 0) {
                return;
            }

            // A null result, from no match or an empty list, leaves the flag at its previous
            // value.
            String excludedVersion = checkVersion(sInstance.excluded_versions);
            if (excludedVersion != null) {
                sInstance.excludedVersion = excludedVersion.equals(sInstance.gameVersion);
            }

            setDeviceEnable(sInstance.device_ids);

            String skipExcludedVersion = checkVersion(sInstance.skip_excluded_version);
            if (skipExcludedVersion != null) {
                sInstance.skipExcludedVersion = skipExcludedVersion.equals(sInstance.gameVersion);
            }

            // The flags must all be set before this check, since isForceUpdate reads them.
            if (isForceUpdate()) {
                sInstance.showConfirmation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips every occurrence of key, e.g. "1.2.10" with "." gives "1210". A null string or an
     * empty key returns the input unchanged.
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
        // Reset first, so a match from an earlier call cannot linger.
        sInstance.enableDeviceId = false;
        String localDeviceIds = devices;
        // Walks the list one entry at a time. For "a;b;c" it tests "a", then the remainder "b;c",
        // then "c". A trailing ';' leaves an empty remainder, which ends the loop with no match.
        while (true) {
            if (localDeviceIds == null || localDeviceIds.isEmpty() || localDeviceIds.equals("")) {
                sInstance.enableDeviceId = false;
                break;
            }
            if (localDeviceIds.indexOf(';') == -1) {
                // The comparison is an exact, case-sensitive string match against the SDK user id.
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
        NLog.e("===== setDeviceEnable localVersions " + localDeviceIds + " enableDeviceId " + sInstance.enableDeviceId);
    }

    // Returns the entry of the ';'-separated list that matches the app version, or null
    private String checkVersion(String localVersions) {
        // Entries are compared as whole strings, so "1.2" does not match "1.2.0". For "1.0;1.1"
        // with app version "1.1", the first entry fails, and the remainder "1.1" has no ';' and is
        // returned.
        while (true) {
            if (localVersions == null || localVersions.isEmpty()) {
                return null;
            }
            NLog.e("getVersionKey semiColon index " + localVersions.indexOf(';') + " localKey " + localVersions);
            if (localVersions.indexOf(';') == -1) {
                if (NAZARASDK.Util.getAppVersion().equals(localVersions)) {
                    return localVersions;
                }
                return null;
            }
            String key_version = localVersions.substring(0, localVersions.indexOf(';'));
            NLog.e("getVersionKey key_version " + key_version + " version " + key_version + " Version " + NAZARASDK.Util.getAppVersion());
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

    public boolean isForceUpdate() {
        // Only an installed version older than the store version counts. A device-id match
        // overrides both enable and exclusion.
        if ((sInstance.enable && compareVersions(sInstance.gameVersion, sInstance.play_store_version) < 0 && !sInstance.excludedVersion) || sInstance.enableDeviceId) {
            return true;
        }
        return false;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.3" is above "1.2.10", which is above "1.2");
     * a missing part counts as 0 and a null version as the lowest.
     */
    private static int compareVersions(String a, String b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        // split drops trailing empty strings, so "1.2." compares like "1.2".
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            // The first differing part decides. "2.0" against "1.9.9" stops at the first part,
            // with 2 > 1.
            if (va != vb)
                return va < vb ? -1 : 1;
        }
        return 0;
    }

    /**
     * Writes to NLog only when debug was true in enable().
     */
    public void MyLog(String log) {
        if (sInstance != null)
            if (sInstance.debug) {
                NLog.e(TAG + " :: " + log);
            }
    }

    /**
     * Relies on init() having stored the activity, which the builder and the buttons use.
     */
    private void showConfirmation() {
        sInstance.builder = new AlertDialog.Builder(sInstance.mActivity);
        sInstance.builder.setCancelable(false);
        // Null listeners only create the buttons; the real handlers are attached in onShow,
        // because getButton returns them only once the dialog is shown. A handler set straight on
        // a button also replaces the dialog's automatic close, so tapping Update Now leaves the
        // dialog on screen.
        sInstance.builder.setPositiveButton("Update Now", null);
        if (!sInstance.skipExcludedVersion) {
            sInstance.builder.setNegativeButton("Skip", null);
        } else {
            sInstance.builder.setNegativeButton("Exit", null);
        }
        sInstance.builder.setTitle(sInstance.title);
        sInstance.builder.setMessage(sInstance.message);
        sInstance.dialog = sInstance.builder.create();
        sInstance.dialog.setCanceledOnTouchOutside(false);
        sInstance.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnUpdate = sInstance.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the store page over http, with a referrer tagging the force-update
                        // source. The dialog is not dismissed here, so it is still up when the
                        // user returns.
                        sInstance.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + NAZARASDK.Util.getGamePackage() + "&referrer=utm_source%3Dforceupdate")));
                        HashMap<String, String> attrs = new HashMap<>();
                        attrs.put("Action", "UpdateClick");
                        AdsFunnel.getInstance().forceUpdateEvent(attrs);
                    }
                });

                if (!sInstance.skipExcludedVersion) {
                    Button btnSkip = sInstance.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Skip has to close the dialog itself, since this handler replaced the
                            // automatic dismiss.
                            if (sInstance.dialog != null && sInstance.dialog.isShowing()) {
                                sInstance.dialog.dismiss();
                            }
                            HashMap<String, String> attrs = new HashMap<>();
                            attrs.put("Action", "Skip");
                            AdsFunnel.getInstance().forceUpdateEvent(attrs);
                        }
                    });
                } else {
                    Button btnSkip = sInstance.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (sInstance.dialog != null && sInstance.dialog.isShowing()) {
                                sInstance.dialog.dismiss();
                            }
                            HashMap<String, String> attrs = new HashMap<>();
                            attrs.put("Action", "Exit");
                            AdsFunnel.getInstance().forceUpdateEvent(attrs);
                            // Exit closes the dialog and also finishes the hosting activity.
                            sInstance.mActivity.finish();
                        }
                    });
                }

            }
        });

        // Nothing is shown on a finishing activity. The isShowing check keeps a second call from
        // showing it again or logging another Show event.
        if (!sInstance.mActivity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("Action", "Show");
            AdsFunnel.getInstance().forceUpdateEvent(attrs);
        }
    }

    /**
     * Dismisses any dialog, so it is not left attached to a destroyed activity.
     */
    public void onDestroy() {
        if (sInstance.dialog != null) {
           sInstance.dialog.dismiss();
        }
    }

    public void onPause() {

    }

}
