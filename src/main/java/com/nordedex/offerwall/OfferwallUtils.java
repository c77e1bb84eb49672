/*
 * Static helpers for the offerwall: where ad images are stored, whether an app is installed, and
 * storage and permission checks. getFilePath rechecks the storage state on every call, so the same
 * URL can map to a different folder if storage is mounted or removed between calls.
 */
package com.nordedex.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class OfferwallUtils {

    /* Where downloadFile stores an ad image: the "offerwall" folder of external storage, else of the app's data. */
    public static String getFilePath(Context context, String url) {
        // Everything after the last "/" becomes the file name; e.g. "a/b/ad1.png" gives "ad1.png",
        // and a URL with no slash is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String dir = isExternalStorageAvailable()
                ? Environment.getExternalStorageDirectory() + File.separator + "offerwall"
                : context.getFilesDir().getParent() + File.separator + "offerwall";
        return dir + "/" + fileName;
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPermissionGranted(Activity activity, String permission) {
        // ContextCompat.checkSelfPermission reports granted on devices below Android 6.0, where
        // permissions are granted at install.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
