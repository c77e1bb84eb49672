/*
 * Asks the user for runtime permissions and holds the observer that hears the outcome, plus
 * unrelated helpers. askPermission drops what is already granted or flagged never-ask. If nothing
 * is left it answers the observer at once; otherwise it requests the rest, optionally after an
 * explanatory dialog. The other helpers check services, installed apps and downloaded files, load
 * notification icons from a drawable name or an address, and sort numeric strings.
 */
package in.co.cc.nsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import in.co.cc.nsdk.network.observers.AskPermissionObserver;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Runtime permissions (asked with request code 125; NAZARASDK.onRequestPermissionsResult answers
 * the observer kept here) and small helpers.
 */
public class GeneralUtil {

    public static final int PERMISSION_REQUEST_CODE = 125;

    /**
     * Shared and static. Every askPermission call overwrites it, so only the latest caller's
     * observer is answered.
     */
    public static AskPermissionObserver externalObserver;

    public static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * False by default, so requests go straight to the system prompt.
     */
    private static boolean showPermissionDialog = false;

    /**
     * With the flag set, a dialog tells the user why before the system asks.
     */
    public static void setPermissionDialog(boolean flag) {
        showPermissionDialog = flag;
    }

    public static void askPermission(Activity activity, AskPermissionObserver observer) {
        askPermission(activity, observer, permissions);
    }

    public static void askPermission(Activity activity, AskPermissionObserver observer, String permission) {
        askPermission(activity, observer, new String[]{permission});
    }

    /**
     * Asks for those of the permissions not granted yet and not refused for good; with none left
     * the observer hears true at once.
     */
    public static void askPermission(final Activity activity, AskPermissionObserver observer, String[] asked) {
        // Set before the early return, so even a call with nothing to ask replaces the previous
        // observer.
        externalObserver = observer;
        final ArrayList<String> missing = new ArrayList<String>();
        for (String permission : asked) {
            // A permission flagged true in the NEVER_ASK_PERMISSION preferences is skipped even if
            // not granted. This code only reads that flag.
            boolean neverAsk = activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE).getBoolean(permission, false);
            if (!hasPermissionGranted(activity, permission) && !neverAsk) {
                missing.add(permission);
            }
        }
        // For example, if all three default permissions are granted, missing is empty, the
        // observer hears true and no request is made.
        if (missing.isEmpty()) {
            if (observer != null) {
                observer.onAskPermission(true);
            }
            return;
        }
        if (showPermissionDialog) {
            // The dialog cannot be cancelled, so its only exit is OK, which sends the request.
            new AlertDialog.Builder(activity)
                    .setMessage("The game needs these permissions to work: " + TextUtils.join(", ", missing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                        }
                    }).show();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public static void openAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes settings open this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean hasPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array returns true.
     */
    public static boolean hasAllPermissionGranted(Context context, String[] asked) {
        for (String permission : asked) {
            if (!hasPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Without an Activity: true while the permission is neither granted nor refused for good.
     */
    public static boolean shouldShowRequestPermissionRationale(String permission) {
        // Reads the SDK's static activity field. A null activity gives false.
        Activity activity = in.co.cc.nsdk.NAZARASDK.mActivity;
        return activity != null && activity.shouldShowRequestPermissionRationale(permission);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Compares full class names, so a simple name never matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getNonEmptyOrNullString(String value) {
        // Both null and empty strings become null.
        return TextUtils.isEmpty(value) ? null : value;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A notification icon given as {"type": "drawable"|"url", "value": name or address}: the
     * drawable's id, 0 for any other type.
     */
    public static Integer getResourceIdFromDecoration(Context context, JSONObject decoration) {
        // A null decoration or any type other than drawable gives 0. The result is a boxed
        // Integer.
        if (decoration == null || !"drawable".equalsIgnoreCase(decoration.optString("type"))) {
            return 0;
        }
        return ViewUtil.getResId(context, decoration.optString("value"), "drawable");
    }

    /**
     * The bitmap of such an icon: the drawable, or the image at the address; null if none.
     */
    public static Bitmap getBitmapFromDecoration(Context context, JSONObject decoration) {
        if (decoration == null) {
            return null;
        }
        String value = decoration.optString("value");
        try {
            // The address is fetched on the calling thread. On Android's main thread that throws,
            // and the catch below turns it into null.
            if ("url".equalsIgnoreCase(decoration.optString("type"))) {
                InputStream in = new URL(value).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even when decoding throws.
                    in.close();
                }
            }
            // Any type other than url, including a missing one, is looked up as a drawable name.
            int id = ViewUtil.getResId(context, value, "drawable");
            return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Exception e) {
            NLog.e("Unable to load icon " + value);
            return null;
        }
    }

    /**
     * The sequence values in numeric order (values that are not numbers go last, as text).
     */
    public static ArrayList<String> doSort(ArrayList<String> values) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<String> sorted = new ArrayList<String>(values);
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                try {
                    // Numeric order differs from text order: "10", "9", "2.5" become "2.5", "9",
                    // "10", where text order would give "10", "2.5", "9". If either value of a
                    // pair fails to parse, that pair is compared as text.
                    return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
                } catch (NumberFormatException e) {
                    return a.compareTo(b);
                }
            }
        });
        return sorted;
    }

    /**
     * Whether the download name + format is already in the external downloads folder.
     */
    public static boolean checkFileExist(String name, String format) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Name and format are joined as they are, so the format must carry its dot: "level1" and
        // ".zip" give level1.zip.
        return new File(dir, name + format).exists();
    }
}
