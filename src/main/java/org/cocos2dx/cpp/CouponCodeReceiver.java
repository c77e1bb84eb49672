/*
 * Handles an install referrer broadcast. A referrer that starts with "vcc" gives a coupon code,
 * which is stored under "reff_vc_code". Two PrefsHelper flags then decide whether the intent is
 * passed on to Branch's InstallListener and whether an event map is built. That map holds the
 * referrer's key=value pairs, the app version, the local time and stored game counters, and it is
 * passed to an instance of com.e.a.l through a and then c.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import io.branch.referral.InstallListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class CouponCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // With no referrer extra nothing below runs, so neither the forwarding nor the event is
        // sent.
        if (referrer == null)
            return;
        referrer = referrer.trim();
        // a "vcc" referrer carries a coupon code after the first underscore
        if (referrer.startsWith("vcc")) {
            // For example, "vcc_ABC12_x" splits into ["vcc","ABC12","x"], so the coupon is
            // "ABC12". A bare "vcc" gives one part and an empty coupon, which is logged but not
            // stored.
            String[] parts = referrer.split("_");
            String coupon = parts.length > 1 ? parts[1] : "";
            if (coupon != null && coupon.length() > 0)
                PrefsHelper.putString(context, "reff_vc_code", coupon);

            Log.e("VCOUPON", "REFF_COUPON_RECIEVED_" + coupon);
        }

        // If these flags were never saved, Branch forwarding defaults to off and the event block
        // defaults to on.
        boolean enabled = PrefsHelper.getBoolean(context, "isBranchSDKOn", false);
        if(enabled) {
            InstallListener listener = new InstallListener();
            listener.onReceive(context, intent);
        }
        enabled = PrefsHelper.getBoolean(context, "isTreasureDataOn", true);
        if(enabled) {
            com.e.a.l.b();

            com.e.a.l tr = new com.e.a.l(context, "YOUR_API_KEY");

            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("type", "install_referrer");

            // Formats the same moment twice, time only and date plus time, both in the device's
            // default locale.
            DateFormat timeFormatter = DateFormat.getTimeInstance();
            String formattedTime = timeFormatter.format(Calendar.getInstance()
                    .getTime());
            DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance();
            String formattedDateTime = dateTimeFormatter.format(Calendar.getInstance()
                    .getTime());
            map.put("mytime", formattedTime);
            map.put("mydate", formattedDateTime);

            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            // These defaults stay in place when the package lookup throws NameNotFoundException,
            // so the map always gets both version keys.
            int versionCode = 0;
            String versionName = "";
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {}
            map.put("versionCode", versionCode);
            map.put("versionName", versionName);

            // Splits the raw extra again, not the trimmed referrer, so spaces at either end stay
            // in the first key or the last value. For example, "a=1&b=x=y&c" puts a=1 and b="x=y"
            // (the limit of 2 keeps later equals signs in the value) and skips c.
            for (String targetString : intent.getStringExtra("referrer").split("&")) {
                String[] keyValue = targetString.split("=", 2);
			/* skip if the format is not "key=value" */
                if (keyValue.length < 2) {
                    continue;
                }
                map.put( keyValue[0],  keyValue[1]);
                // These keys match in any case and are saved, so the stored reads further down
                // return them. The map also keeps the key in its own spelling.
                if(keyValue[0].equalsIgnoreCase("acquisition_source"))
                    PrefsHelper.putString(context, "acquisition_source", keyValue[1]);
                if(keyValue[0].equalsIgnoreCase("installation_source"))
                    PrefsHelper.putString(context, "installation_source", keyValue[1]);
            }

            map.put("Lifetime_Session_Number", PrefsHelper.getInt(context, "session_count", 0));
            map.put("total_distance",PrefsHelper.getInt(context, "total_distance", 0));
            map.put("my_laddoos", PrefsHelper.getInt(context, "total_laddoos", 0));
            map.put("my_energy",PrefsHelper.getInt(context, "GDS_TR_LIVES2V19", 0));
            map.put("prev_page", PrefsHelper.getString(context, "prev_page", "none"));
            map.put("IAP_done",PrefsHelper.getBoolean(context, "is_paying_user", false));
            map.put("GameTime",PrefsHelper.getLong(context, "totalTimeSpent", 0L));

            // These puts overwrite any same-named referrer pair added above with the stored value,
            // which is the one just saved when the referrer had that key.
            map.put("acquisition_source",PrefsHelper.getString(context, "acquisition_source", ""));
            map.put("installation_source",PrefsHelper.getString(context, "installation_source", ""));

            map.put("os_version_release", Build.VERSION.RELEASE);
            map.put("my_deviceid",Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));




            tr.a("db_cbjr_v0", "tbl_cbjr_v0", map);
            tr.c();
        }
    }
}
