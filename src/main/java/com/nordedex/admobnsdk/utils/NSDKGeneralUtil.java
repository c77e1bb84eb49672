/*
 * Static helpers shared by the AdMob layer, all state kept in static fields or private
 * SharedPreferences files. A permission request first remembers its activity and observer, then
 * filters the asked permissions down to those neither granted nor marked in the
 * NEVER_ASK_PERMISSION preferences. If none are left, the observer is answered at once. Otherwise
 * the system request is made with code 125, either directly or after an explaining dialog. The
 * stored age, its calculated flag and the first-launch flag each live in preference files named by
 * the constants below.
 */
package com.nordedex.admobnsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nordedex.admobnsdk.observers.AskPermissionObserver;

import in.co.cc.nsdk.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Helpers of the AdMob layer: resource ids by name, runtime permissions (request code 125,
 * answered through NSDKAdMob.onRequestPermissionsResult to the observer kept here), the stored
 * age, first launch and installed-app checks.
 */
public class NSDKGeneralUtil {

    /**
     * Passed to every requestPermissions call here, so the activity's result handler can tell
     * these results apart from its other requests.
     */
    public static final int PERMISSION_REQUEST_CODE = 125;
    private static final String AGE_PREFS = "NSDK_AGE_PREFS";
    private static final String FIRST_LAUNCH_PREFS = "NSDK_FIRST_LAUNCH_PREFS";

    /**
     * Default list used by the one-argument askPermission; it is public and mutable, so callers
     * can replace it before asking.
     */
    public static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Overwritten by every askPermission call, even one that answers at once, so only the latest
     * request's observer is kept.
     */
    public static AskPermissionObserver externalObserver;

    /**
     * Both dialog flags are read when askPermission is called, so a change only affects later
     * requests; both start false, so by default the request is made with no explaining dialog.
     */
    private static boolean showPermissionDialog = false;
    private static boolean showFeaturingPermissionDialog = false;
    /**
     * Kept so the one-argument shouldShowRequestPermissionRationale can work without being given
     * an activity.
     */
    private static Activity lastActivity;

    public static int getResId(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void setPermissionDialog(boolean show) {
        showPermissionDialog = show;
    }

    public static void setFeaturingPermissionDialog(boolean show) {
        showFeaturingPermissionDialog = show;
    }

    /**
     * Asks for every permission of the list that is neither granted nor refused for good.
     */
    public static void askPermission(Activity activity, AskPermissionObserver observer) {
        askPermission(activity, observer, permissions, showPermissionDialog);
    }

    /**
     * Asks for one permission; the featuring dialog explains it first when enabled.
     */
    public static void askPermission(Activity activity, AskPermissionObserver observer, String permission) {
        askPermission(activity, observer, new String[]{permission}, showFeaturingPermissionDialog);
    }

    /**
     * Does the shared work of both public askPermission overloads; the explain flag comes from
     * whichever dialog flag that overload chose.
     */
    private static void askPermission(final Activity activity, AskPermissionObserver observer, String[] asked, boolean explain) {
        // Both are stored before any check, so an early return still replaces the previous
        // request's activity and observer.
        lastActivity = activity;
        externalObserver = observer;
        final ArrayList<String> missing = new ArrayList<String>();
        // This class only reads this file, and a permission marked true there is never requested
        // again from here.
        SharedPreferences neverAsk = activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE);
        for (String permission : asked) {
            if (!hasPermissionGranted(activity, permission) && !neverAsk.getBoolean(permission, false)) {
                missing.add(permission);
            }
        }
        // Example: WRITE_EXTERNAL_STORAGE is not granted but is marked never-ask, so missing is
        // empty and the observer gets false with no dialog and no system prompt.
        if (missing.isEmpty()) {
            if (observer != null) {
                // Re-checks every asked permission, not just the filtered ones, so a single
                // never-ask permission that was not granted makes the answer false.
                observer.onAskPermission(hasAllPermissionGranted(activity, asked));
            }
            return;
        }
        // The dialog cannot be cancelled, so the request is only made once the user taps OK;
        // missing is final so the click listener can capture it.
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage("The game needs these permissions: " + TextUtils.join(", ", missing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                        }
                    }).show();
        } else {
            // Here the result arrives in the activity's permission callback with code 125; the
            // observer is not called from this method on this path.
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public static void openAppSetting(Activity activity) {
        GeneralUtil.openAppSetting(activity);
    }

    public static boolean hasPermissionGranted(Context context, String permission) {
        return GeneralUtil.hasPermissionGranted(context, permission);
    }

    public static boolean hasAllPermissionGranted(Activity activity, String[] asked) {
        return GeneralUtil.hasAllPermissionGranted(activity, asked);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return GeneralUtil.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Uses the activity of the last permission request; false before any.
     */
    public static boolean shouldShowRequestPermissionRationale(String permission) {
        // Returns false until some askPermission call has stored an activity.
        return lastActivity != null && lastActivity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean isUserAgeCalculated(Activity activity) {
        // Defaults to false when ageCalculated was never called.
        return activity.getSharedPreferences(AGE_PREFS, Context.MODE_PRIVATE).getBoolean("AGE_CALCULATED", false);
    }

    public static void ageCalculated(Activity activity, boolean calculated) {
        // apply writes asynchronously, but later reads through the same preferences see the new
        // value at once.
        activity.getSharedPreferences(AGE_PREFS, Context.MODE_PRIVATE).edit().putBoolean("AGE_CALCULATED", calculated).apply();
    }

    /**
     * The stored age, 0 when none is stored.
     */
    public static int getUserAge(Activity activity) {
        return activity.getSharedPreferences(AGE_PREFS, Context.MODE_PRIVATE).getInt("USER_AGE", 0);
    }

    public static void setUserAge(Activity activity, int age) {
        activity.getSharedPreferences(AGE_PREFS, Context.MODE_PRIVATE).edit().putInt("USER_AGE", age).apply();
    }

    /**
     * True on the first call of the app's life, false after.
     */
    public static boolean checkIfAppLaunchFirstTime(Context context) {
        // The flag lives in its own preference file, so clearing app data makes the next call
        // return true again.
        SharedPreferences prefs = context.getSharedPreferences(FIRST_LAUNCH_PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("LAUNCHED", false)) {
            return false;
        }
        // The flag is written before returning, so within one launch only the first caller sees
        // true; a second call returns false.
        prefs.edit().putBoolean("LAUNCHED", true).apply();
        return true;
    }

    /**
     * Whole calendar days from the day of start to the day of end, in the calendar's time zone.
     */
    public static int getDaysBetween(Calendar calendar, long start, long end) {
        // Both ends are set on clones, so the caller's calendar keeps its time while its time zone
        // and settings are used.
        Calendar from = (Calendar) calendar.clone();
        from.setTimeInMillis(start);
        Calendar to = (Calendar) calendar.clone();
        to.setTimeInMillis(end);
        int days = 0;
        // Example: start 23:00 on one day and end 01:00 the next gives 1, though only two hours
        // pass; swapped ends give -1, and equal days give 0 because the loop never runs.
        int step = from.before(to) ? 1 : -1;
        // Steps one day at a time until year and day of year both match, so the loop runs once per
        // day of the result.
        while (from.get(Calendar.YEAR) != to.get(Calendar.YEAR) || from.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR)) {
            from.add(Calendar.DAY_OF_YEAR, step);
            days += step;
        }
        return days;
    }

    /**
     * The last part of a package name, e.g. "com.example.junglerun" gives "junglerun".
     */
    public static String shortenHouseAdPackageName(String packageName) {
        if (packageName == null) {
            return "";
        }
        // A name with no dot makes lastIndexOf return -1, so the whole string is returned.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package the package manager can resolve counts as installed; a missing one
            // raises NameNotFoundException and returns false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
