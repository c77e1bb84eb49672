/*
 * Handles install broadcasts. When NordedexUnityApplication.talvonix_enable is "true" it passes
 * the intent to TalvoNixManager. It always passes it to the Play services CampaignTrackingReceiver
 * and to every other enabled, exported receiver of this package that matches the intent. For its
 * own match on an INSTALL_REFERRER action, it stores the URL-decoded referrer, or an all-organic
 * UTM string when none is given, under "referrer" in the per-package install preferences. Storing
 * triggers retrieveCSIReferrer, which splits that string into key/value pairs, caches them in the
 * static hashmap and copies them into a second UTM preference file. The getters and
 * checkAppSubscription read these static fields and run the parse first when nothing is loaded
 * yet.
 */
package in.co.cc.nsdk.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.CallSuper;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import in.co.cc.nsdk.TalvoNixManager;
import in.co.cc.nsdk.NordedexUnityApplication;
import in.co.cc.nsdk.acquisition.InstallTrackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ManageInstallReceiver extends BroadcastReceiver {
    //initialize preferences
    static SharedPreferences installPrefs;
    /**
     * Editor for installPrefs, set only by retrieveCSIReferrer, so setInstallTracking depends on
     * that call having run first.
     */
    static SharedPreferences.Editor installPrefsEditor;
    static SharedPreferences utmPrefs;
    /**
     * Parsed UTM pairs shared by all callers. It is created lazily on the first pair that has a
     * value and is never cleared, so later parses overwrite matching keys but leave older keys in
     * place.
     */
    public static  HashMap hashmap = null;
    private InstallTrackListener mInstallTrackListener;
    private static ManageInstallReceiver sInstance;

    /**
     * Creates the shared instance lazily without locking; init writes the listener through
     * sInstance, so getInstance must have run before init.
     */
    public static ManageInstallReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new ManageInstallReceiver();
        }
        return sInstance;
    }

    public boolean init(InstallTrackListener installTrackListener) {
        sInstance.mInstallTrackListener = installTrackListener;
        return true;
    }
    @Override
    @CallSuper
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        NLog.e("NSDK===== ManageInstallReceiver install track done.");
        // Each hand-off sits in its own try, so a failure in one still lets the next ones run.
        try {
            if(NordedexUnityApplication.talvonix_enable.equals("true")){
                TalvoNixManager.getInstance().installTracking(paramContext, paramIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new CampaignTrackingReceiver().onReceive(paramContext, paramIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
        PackageManager localPackageManager = paramContext.getPackageManager();
        // Clearing the explicit component makes the query match receivers by action and data
        // instead of resolving only to this class.
        paramIntent.setComponent(null);
        Iterator localIterator = localPackageManager.queryBroadcastReceivers(paramIntent, 0).iterator();

        // forward the broadcast to the other receivers of this package
        while (localIterator.hasNext())
        {
            ActivityInfo localActivityInfo = ((ResolveInfo)localIterator.next()).activityInfo;
            // Only enabled, exported receivers declared in this same package are considered.
            if (!localActivityInfo.enabled)
                continue;
            if (localActivityInfo.exported)
                if (localActivityInfo.packageName.equals(paramContext.getPackageName()))
                {
                    String str = localActivityInfo.name;
                    System.out.println("===== activityinfo "+localActivityInfo.name+" class name "+getClass().getName());
                    // Other receivers are created by reflection and called directly on this
                    // thread; setClassName points the intent at each one, and any Throwable they
                    // raise is swallowed so the loop goes on.
                    if (!localActivityInfo.name.equals(getClass().getName())) {
                        System.out.println("===== activityinfo ELSE s = " + str);
                        try {
                            BroadcastReceiver localBroadcastReceiver = (BroadcastReceiver) Class.forName(str).newInstance();
                            paramIntent.setClassName(paramContext, str);
                            localBroadcastReceiver.onReceive(paramContext, paramIntent);
                        } catch (Throwable localThrowable) {
                        }
                    } else if (paramIntent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                        // Reached only for this class's own entry when the action is the install
                        // referrer.
                        String s = paramIntent.getStringExtra("referrer");
                        // A null or empty referrer is recorded as organic for all five UTM fields;
                        // the return also ends the loop, so receivers listed after this one get no
                        // copy.
                        if ((s == null) || (s.length() == 0)) {
                            saveCSIReferrer(paramContext, "utm_source=organic&utm_medium=organic&utm_term=organic&utm_content=organic&utm_campaign=organic");
                            return;
                        }
                        String s1 ;
                        try {
                            // Decoding turns, for example, utm_source%3Dabc%26utm_medium%3Dcpc
                            // into utm_source=abc&utm_medium=cpc, the form retrieveCSIReferrer
                            // splits.
                            s1 = URLDecoder.decode(s, "UTF-8");
                        } catch (UnsupportedEncodingException ex) {
                            String referrer = "utm_source=organic&utm_medium=organic&utm_term=organic&utm_content=organic&utm_campaign=organic";
                            saveCSIReferrer(paramContext, referrer);
                            return;
                        }
                        saveCSIReferrer(paramContext, s1);
                    }
                }
        }

            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses every string stored in the install preference file, in practice the "referrer" entry,
     * as &-separated key=value pairs. It also sets installPrefs, installPrefsEditor and utmPrefs,
     * which the instance getters rely on. Returns the static hashmap, which is null if no pair has
     * ever been found, or null on any exception; a null context skips parsing and returns whatever
     * is cached.
     */
    public static Map retrieveCSIReferrer(Context paramContext)
    {
        NLog.e("NSDK........ Entering retrieveCSIReferrer() ...............1111");
        try {
            if(paramContext != null) {
                String str = paramContext.getPackageName();
                // This name prefix must match the one used in saveCSIReferrer, or the stored
                // referrer is not found.
                installPrefs = paramContext.getSharedPreferences("nsdk_insall_" + str, 0);
                Set localSet = installPrefs.getAll().keySet();
                installPrefsEditor = installPrefs.edit();
                utmPrefs = paramContext.getSharedPreferences("nsdk_install_utm" + str, 0);
                SharedPreferences.Editor localEditor = utmPrefs.edit();
                Iterator localIterator = localSet.iterator();
                while (true) {
                    NLog.e("NSDK ........ Entering retrieveCSIReferrer() ...............22222");
                    if (!localIterator.hasNext())
                        break;
                    String s1 = (String) localIterator.next();
                    String s2 = installPrefs.getString(s1, null);
                    NLog.e("NSDK ===== key = s1 " + s1 + " s2 " + s2);
                    if (s2 != null) {
                        String[] arrayOfString = s2.split("&");
                        int k = arrayOfString.length;
                        for (int m = 0; ; m++) {
                            if (m >= k) {
                                break;
                            }
                            // Limit 2 keeps any further '=' in the value: utm_term=a=b gives key
                            // utm_term and value a=b. A piece with no '=' yields one element and
                            // is skipped.
                            String[] arrayOfString2 = arrayOfString[m].split("=", 2);
                            if (arrayOfString2.length > 1) {
                                NLog.e("NSDK ===== key = " + arrayOfString2[0] + " Value " + arrayOfString2[1]);
                                if (hashmap == null)
                                    hashmap = new HashMap();

                                boolean isUTMSrc = arrayOfString2[0].equals("utm_source");
                                NLog.e("NSDK isUTMSrc =" + isUTMSrc+" V1 " + arrayOfString2[1].length()+" V2 = " + arrayOfString2[1].substring(0, Math.min(2, arrayOfString2[1].length())));
                                // A utm_source value of at least 36 characters that starts with OF
                                // is split: its first four characters stay as utm_source and the
                                // rest go under nz_id, so a 40-character value gives an nz_id of
                                // 36 characters. Any other value is stored whole.
                                if (arrayOfString2[0].equals("utm_source") && arrayOfString2[1].length() >= 36 && arrayOfString2[1].substring(0, 2).equals("OF")){
                                    NLog.e("NSDK K1 =" + arrayOfString2[0]+" V1 " + arrayOfString2[1].substring(0, 4)+" V2 = " + arrayOfString2[1].substring(4));
                                    hashmap.put(arrayOfString2[0], arrayOfString2[1].substring(0, 4));
                                    localEditor.putString(arrayOfString2[0], arrayOfString2[1].substring(0, 4));
                                    hashmap.put("nz_id", arrayOfString2[1].substring(4));
                                    localEditor.putString("nz_id", arrayOfString2[1].substring(4));
                                }
                                else {
                                    hashmap.put(arrayOfString2[0], arrayOfString2[1]);
                                    localEditor.putString(arrayOfString2[0], arrayOfString2[1]);
                                }
                            }
                        }
                    }
                }
                // Writes all parsed pairs to the UTM file in one synchronous commit.
                localEditor.commit();
            }
            return hashmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses on first use; returns an empty string when the tag was never stored.
     */
    public String getUTMData(Activity activity, String tag){
        if (utmPrefs == null)
            retrieveCSIReferrer(activity);
        return utmPrefs.getString(tag,"");
    }

    /**
     * Same lazy load as getUTMData, but reads the raw install preference file, for example the
     * "referrer" or "install_analytics" entry.
     */
    public String getInstallTracking(Context context, String tag){
        if (installPrefs == null)
            retrieveCSIReferrer(context);
        return installPrefs.getString(tag,"");
    }

    /**
     * Marks the install as reported by writing INSTALL_SEND under install_analytics; passing false
     * does nothing.
     */
    public void setInstallTracking(boolean isSend, Context context){
        if (isSend){
            if (installPrefs == null)
                retrieveCSIReferrer(context);
            installPrefsEditor.putString("install_analytics", "INSTALL_SEND");
            installPrefsEditor.commit();
        }
    }

    /**
     * Overwrites the single "referrer" entry, then re-parses at once so hashmap and the UTM file
     * reflect the new value; failures are only printed.
     */
    public static void saveCSIReferrer(Context paramContext, String paramString)
    {
        if(paramContext != null) {
            try {

                String str = paramContext.getPackageName();
                SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("nsdk_insall_" + str, 0);
                android.content.SharedPreferences.Editor localEditor = localSharedPreferences.edit();
                localEditor.putString("referrer", paramString);
                NLog.e("NSDK ===== referrer " + paramString);
                localEditor.commit();
                NLog.e("NSDK ===== Before calling :: temp :: retrieveCSIReferrer() ");
                retrieveCSIReferrer(paramContext);
                NLog.e("NSDK ===== After calling :: temp :: retrieveCSIReferrer() ");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return;
    }

    /**
     * Loads the pairs when nothing is cached, then reports whether any parsed value, under any
     * key, equals the literal below.
     */
    public static boolean checkAppSubscription(Context context){
        if (hashmap == null || (hashmap != null && hashmap.size() == 0)){
            retrieveCSIReferrer(context);
        }
        if (hashmap != null && hashmap.size() >0) {
            return(hashmap.containsValue("kidsworldgoogle"));
        }
        return false;
    }
}
