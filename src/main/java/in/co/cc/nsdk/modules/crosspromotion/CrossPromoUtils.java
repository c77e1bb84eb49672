/*
 * Two static checks that take a Context: whether a network is connected right now, and whether a
 * package is installed. The cross-promotion screen uses the second to leave out games the device
 * already has.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and installed-package checks of the cross promotion.
 */
public class CrossPromoUtils {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        // A missing active network gives false, and a network that is still connecting does not
        // count, because isConnected must also be true.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details, since only whether the lookup throws
            // matters; an unknown package or a NullPointerException both read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }
}
