/*
 * Sets up ad serving and ad analytics for the host app and exposes it through static calls.
 * init(Context) creates one instance holding the application context, initialises MobileAds and
 * saves a first-launch time stamp, and the nested Util and AdMobMediation classes read that
 * instance through sInstance. Util covers runtime-permission checks, device and app info, and a
 * birth-year picker whose answer is saved as the user's age. AdMobMediation uses that age to
 * choose between an adult and a child ad flow, then loads and shows interstitial, rewarded and
 * banner ads through manager singletons on the UI thread. Lifecycle hooks track paused time so
 * onDestroy can log session length, and logSpotIndex records each ad opportunity as a funnel
 * event, which can also be shown in an on-screen overlay. Most calls need init(Context) to have
 * run and some call to have stored the current Activity in sInstance.mActivity; otherwise they hit
 * a null reference, which the try blocks mostly catch and print.
 */
package com.nordedex.admobnsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nordedex.admobnsdk.managers.AdMobBannerManager;
import com.nordedex.admobnsdk.managers.AdMobInterstitialManager;
import com.nordedex.admobnsdk.managers.AdMobRewardedVideoManager;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.observers.AgeCheckObserver;
import com.nordedex.admobnsdk.observers.AskPermissionObserver;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.nordedex.admobnsdk.utils.YearNumberPicker;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;
import in.co.cc.nsdk.network.observers.InitApiObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Only init(Context) creates an instance. Every static helper below reaches its state through
 * sInstance, so any of them called before init fails with a NullPointerException, which in most
 * methods is caught and printed.
 */
public class NSDKAdMob {
    /**
     * Null until init(Context) runs. It is replaced whenever init receives a different application
     * context.
     */
    private static NSDKAdMob sInstance = null;
    /**
     * Application context passed in by init. It is used for package info, the single-permission
     * check and all shared-preference reads in the retention events.
     */
    private Context mContext;
    /**
     * The Activity most recently passed to any entry point that stores one, such as askPermission,
     * showAgeDialog or AdMobMediation.init. Ad loads, the age save and the spot overlay all use
     * it, so it must be refreshed when the foreground Activity changes.
     */
    private Activity mActivity;

    /**
     * While this is false, showSpotData checks on every call whether the overlay is still the last
     * child of the content root.
     */
    private boolean spotCheckInitialize = false;
    /**
     * Spot-check overlay text view. showSpotData creates it the first time and reuses it
     * afterwards.
     */
    private TextView tv;
    /**
     * Position at which the overlay was inserted into rootView. It equals the root's child count
     * at that moment, so the overlay goes at the end.
     */
    private int view_index = -1;
    /**
     * The android.R.id.content view of mActivity, captured when the overlay is attached.
     */
    private ViewGroup rootView;
    /**
     * Wall-clock milliseconds at init. It is the base for current_session_time in every funnel
     * event and the value saved as the first-launch stamp.
     */
    private static long app_start_time;


    /**
     * Called from AdMobMediation.onDestroy to run the day-based retention milestone check at
     * session end.
     */
    static void logRetentionEventWrapper() {
        logRetentionEvent();
    }
    /**
     * Companion to the wrapper above. It is called at the same point for the ad-count milestone
     * check.
     */
    static void logTotalAdsRetentionWrapper() {
        logTotalAdsRetentionEvent();
    }

    /**
     * Private, so the only way to build an instance is init(Context), which always passes the
     * application context.
     */
    private NSDKAdMob(Context mContext) {
        this.setContext(mContext);
    }


    /**
     * Permission, device-info and age-dialog helpers. They all reach the singleton's fields, so
     * init(Context) must have run first.
     */
    public static class Util {
        private static String strIapAnswer = "0";
        /**
         * Target of the T&C button in the age picker. The same string is shown as an HTML anchor
         * and opened through an ACTION_VIEW intent.
         */
        static String privacyPolicyUrl = "https://policy.example/privacy.html";

        /**
         * set IAP Dialog Answer
         */
        static String setIapAnswer(String answer) {
            strIapAnswer = answer;
            return answer;
        }

        /**
         * Forwards the age computed by the picker to setCurrentAge, which stores it through
         * NSDKGeneralUtil against sInstance.mActivity.
         */
        static void updateAge(int age) {
            setCurrentAge(age);
        }

        /**
         * Get Android API Level
         */
        public static int getAndroidAPILevel() {
            return Build.VERSION.SDK_INT;
        }

        public static void setPermissionDialog() {
            // Only a non-null flag equal to "true", ignoring case, enables the dialog. Null, empty
            // or any other text disables it.
            NSDKGeneralUtil.setPermissionDialog((NSDKApplication.toShowPermissionDialog != null && NSDKApplication.toShowPermissionDialog.equalsIgnoreCase("true")));
        }

        public static void setFeaturingPermissionDialog() {
            // Same rule as setPermissionDialog(), applied to the featuring flag held in
            // NSDKApplication.
            NSDKGeneralUtil.setFeaturingPermissionDialog((NSDKApplication.toShowFeaturingPermissionDialog != null && NSDKApplication.toShowFeaturingPermissionDialog.equalsIgnoreCase("true")));
        }

        /**
         * @param show if true, Featuring Permission Dialog will be shown on App Permission
         */
        public static void setFeaturingPermissionDialog(boolean show) {
            NSDKGeneralUtil.setFeaturingPermissionDialog(show);
        }

        /**
         * @param show if true, Permission Dialog will be shown on list of App Permission
         */
        public static void setPermissionDialog(boolean show) {
            NSDKGeneralUtil.setPermissionDialog(show);
        }

        /**
         * @param observer      In observer, In onAskPermission(bool) callback only you will get true, if permission is given, else false
         * @param permissionStr Permission String - Manifest.permission.WRITE_EXTERNAL_STORAGE for WRITE_EXTERNAL_STORAGE permission
         */
        public static void askPermission(Activity activity, AskPermissionObserver observer, String permissionStr) {
            // Before API 23 permissions are granted at install time, so the observer is told true
            // at once and no request is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NSDKUtils.log("e", "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
                observer.onAskPermission(true);
                return;
            }
            // From API 23 on, the request goes through NSDKGeneralUtil. onRequestPermissionsResult
            // below later reports the outcome to NSDKGeneralUtil.externalObserver.
            NSDKGeneralUtil.askPermission(activity, observer, permissionStr);
        }

        public static void askAllPermission(Activity activity, AskPermissionObserver observer) {
            // Alias for the two-argument askPermission. No single permission name is passed, so
            // NSDKGeneralUtil decides which permissions are requested.
            askPermission(activity, observer);
        }

        public static void openAppSetting(Activity activity) {
            NSDKGeneralUtil.openAppSetting(activity);
        }

        /**
         * @param observer In observer, In onAskPermission(bool) callback only you will get true, if permission is given, else false
         */
        public static void askPermission(Activity activity, AskPermissionObserver observer) {
            try {
                // Stored first so that helpers reading sInstance.mActivity, such as
                // hasAllPermissionGranted(), getUserId and openPermissionSetting, see this
                // activity. Without init this line throws, the catch swallows it, and the observer
                // is never called.
                sInstance.mActivity = activity;

                // Both dialog flags are read again from NSDKApplication on every call. This
                // overwrites any earlier choice made through the boolean overloads.
                setPermissionDialog();
                setFeaturingPermissionDialog();

                NSDKUtils.log("e", "NSDKAdMob :: ===== askPermission");
                // Same pre-API-23 short cut as the three-argument overload: the observer hears
                // true immediately.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NSDKUtils.log("e", "NSDKAdMob :: Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
                    observer.onAskPermission(true);
                    return;
                }
                NSDKUtils.log("e", "NSDKAdMob :: ===== askPermission 1111");
                NSDKGeneralUtil.askPermission(activity, observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * @param permissionStr Permission String - Manifest.permission.WRITE_EXTERNAL_STORAGE for WRITE_EXTERNAL_STORAGE permission
         * @return True - Permission Given, False - Permission not given
         */
        public static boolean hasPermissionGranted(String permissionStr) {
            // Runtime permissions do not exist below API 23, so every permission counts as
            // granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            // Checked against the stored application context, so this works before any activity
            // has been stored.
            return NSDKGeneralUtil.hasPermissionGranted(sInstance.mContext, permissionStr);
        }

        public static boolean hasAllPermissionGranted() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            // Unlike the single-permission check, this reads the stored activity. It therefore
            // needs an earlier call that set sInstance.mActivity.
            return NSDKGeneralUtil.hasAllPermissionGranted(sInstance.mActivity, NSDKGeneralUtil.permissions);
        }

        public static boolean hasAllPermissionGranted(Activity activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            return NSDKGeneralUtil.hasAllPermissionGranted(activity, NSDKGeneralUtil.permissions);
        }

        /**
         * @param permissionStr Permission String - Manifest.permission.WRITE_EXTERNAL_STORAGE for WRITE_EXTERNAL_STORAGE permission
         * @return ture - If user hasn't given permission with "Never Ask Me" (i.e, user has previously denied with "Don't ask me again"),
         * Else false - Permission Granted or permission first time request
         */
        public static boolean shouldShowRequestPermissionRationale(Activity activity, String permissionStr) {
            // Below API 23 there is never a rationale to show, so the answer is false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            return NSDKGeneralUtil.shouldShowRequestPermissionRationale(activity, permissionStr);
        }

        public static boolean shouldShowRequestPermissionRationale(String permissionStr) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            // This overload hands NSDKGeneralUtil only the permission name, with no activity.
            return NSDKGeneralUtil.shouldShowRequestPermissionRationale(permissionStr);
        }

        public static void openPermissionSetting(Activity activity) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package name comes from the stored activity, not from the argument. This method
            // has no try block, so a null sInstance or mActivity throws to the caller.
            i.setData(Uri.fromParts("package", sInstance.mActivity.getPackageName(), null));
            activity.startActivity(i);
        }

        /**
         * Returns User Id
         */
        public static String getUserId() {
            // Settings.Secure.ANDROID_ID, read through the stored activity's content resolver. It
            // needs a stored activity.
            return Settings.Secure.getString(sInstance.mActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        /**
         * Get Current Time Stamp
         */
        public static String getCurrentTimeStamp(String format) {
            Calendar cal = Calendar.getInstance();
            // The pattern comes from the caller, and SimpleDateFormat throws
            // IllegalArgumentException if it is invalid. The result is in UTC; for example,
            // logFunnelEvent passes "MM-dd-yyyy HH:mm:ss".
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(cal.getTime());
        }

        /**
         * Get Current Date
         */
        public static String getCurrentDate() {
            // Unlike getCurrentTimeStamp, this method and getCurrentTime format in the device's
            // default time zone.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(cal.getTime());
        }

        /**
         * Get Current Time
         */
        public static String getCurrentTime() {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            return sdf.format(cal.getTime());
        }

        public static String getAppVersion() {
            // Stays null when the context is null or the package lookup fails. Only
            // NameNotFoundException is caught, so a null sInstance still throws.
            String versionName = null;
            try {
                if (sInstance.mContext != null) {
                    versionName = sInstance.mContext.getPackageManager().getPackageInfo(sInstance.mContext.getPackageName(), 0).versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }

        public static String getGamePackage() {
            // Any exception, including a null sInstance, leaves the "unknown" default in place.
            String packageName = "unknown";
            try {
                if (sInstance.mContext != null) {
                    packageName = sInstance.mContext.getPackageName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageName;
        }

        private static boolean isAgeCalculated(Activity activity) {
            // Also stores the activity as the current one. checkAgeEligibility depends on this
            // before it shows the picker or reads the stored age.
            sInstance.mActivity = activity;
            return NSDKGeneralUtil.isUserAgeCalculated(sInstance.mActivity);
        }

        public static void showAgeDialog(final Activity activity, final AgeSelectionObserver observer) {
            try {
                sInstance.mActivity = activity;
                // The dialog must be built on the main thread. The activity is stored first so
                // that the age saved when OK is tapped goes through this activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAgePickerDialog(activity, observer);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void showAgeConfirmationDialog(final Activity activity, final AgeSelectionObserver observer) {
            try {
                sInstance.mActivity = activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAgePickerConfirmationDialog(activity, observer);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a birth-year dialog whose OK button stays disabled until a real year is chosen.
         * The dialog cannot be cancelled, so tapping OK is the only way to close it, and the
         * observer is called only from there.
         */
        private static void showAgePickerDialog(final Activity activity, final AgeSelectionObserver observer) {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Layout, view and colour ids are looked up by name at run time, so the host app
                // must ship resources with exactly these names.
                dialog.setContentView(NSDKGeneralUtil.getResId(activity, "age_picker_custom_dialog", "layout"));

                final Button btn = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_picker_ok_btn", "id"));

                // 1900 itself is never added, because the loop breaks on reaching it before
                // adding. The oldest entry is therefore 1901.
                final int minYear = 1900, maxYear = Calendar.getInstance().get(Calendar.YEAR);
                ArrayList<String> arrayList = new ArrayList<>();
                // position counts the year entries added so far. pos ends up as the index of the
                // "--" placeholder.
                int position = 0, pos = 0;
                // Counts down from maxYear, so the condition i <= maxYear is always true; only the
                // break at minYear ends the loop. The list is built newest year first.
                for (int i = maxYear; i <= maxYear; i--) {
                    if (i == minYear) {
                        break;
                    }
                    arrayList.add("" + i);
                    // The placeholder goes right after 2000. With maxYear = 2000 + k, entries 0 to
                    // k are maxYear down to 2000, so "--" sits at index k + 1.
                    if (i == 2000) {
                        arrayList.add("--");
                        pos = position + 1;
                    }
                    position++;
                }
                // Length is (maxYear - 1900) year entries plus the placeholder. The picker
                // addresses them by index from 0 to length - 1.
                final String[] displayedValues = arrayList.toArray(new String[0]);

                // The picker starts on the placeholder, so the user must scroll to a real year
                // before OK can be enabled.
                final int defaultValue = pos;
                YearNumberPicker.Builder builder = new YearNumberPicker.Builder(activity);
                builder
                        .minValue(0)//minimum allowed value to display
                        .maxValue(displayedValues.length - 1)//maximum allowed value to display
                        .defaultValue(defaultValue)//begin the picker with this value
                        .backgroundColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_bg", "color")))//background color of the dialog
                        .textColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")))//color of the numerals
                        .textSize(20)//size of the numerals
                        .formatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int value) {
                                return "" + value;
                            }
                        });
                final NumberPicker picker = builder.build();

                // OK stays enabled only while a real year is selected. Scrolling back to "--"
                // greys it out again at alpha 0.5.
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        String selectedYear = displayedValues[newVal];
                        if (selectedYear.equals("--")) {
                            btn.setEnabled(false);
                            btn.setAlpha(0.5f);
                        } else {
                            btn.setEnabled(true);
                            btn.setAlpha(1);
                        }
                    }
                });

                // This initial state matches the placeholder default, because the change listener
                // fires only on scrolling, not on the first display.
                btn.setEnabled(false);
                btn.setAlpha(0.5f);

                // Picker values are indices into displayedValues, not years. Every lookup below
                // goes through this array.
                picker.setDisplayedValues(displayedValues);
                FrameLayout flPicker = (FrameLayout) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_picker_fl", "id"));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                flPicker.addView(picker, layoutParams);

                TextView tvMessage = (TextView) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_picker_message", "id"));
                tvMessage.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));
                tvMessage.setText("When were you born?");

                // set tnc link
                Button btnTandc = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_picker_tandc", "id"));
                btnTandc.setPaintFlags(btnTandc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The URL is inserted into an anchor tag only to label the button. The click
                // handler opens privacyPolicyUrl itself.
                String tncUrl = "<a href=" + privacyPolicyUrl + ">T & C</a>";
                btnTandc.setText(Html.fromHtml(tncUrl));
                NSDKUtils.log("e", "NSDKAdMob :: showAgePickerDialog :: T&C url - " + tncUrl);
                btnTandc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NSDKUtils.log("e", "NSDKAdMob :: T&C url - onClick() called");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tandc_click", "true");
                        // The analytics event is logged before the browser intent starts, so it is
                        // recorded even if no browser handles the intent.
                        NAZARASDK.Analytics.TDLogEvent("admob_age_picker", hashMap);

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                        activity.startActivity(browserIntent);
                    }
                });

                btn.setEnabled(false);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Repeats the listener's check, in case OK is tapped while the placeholder
                        // is selected.
                        String selectedYear = displayedValues[picker.getValue()];
                        if (selectedYear.equals("--")) {
                            return;
                        }

                        NSDKUtils.log("e", "NSDKAdMob :: Selected Year - " + displayedValues[picker.getValue()]);
                        // Age is the difference in years only; month and day are ignored. An entry
                        // k rows below the top gives age k, and the top entry (the current year)
                        // gives 0.
                        int selectedAge = maxYear - Integer.parseInt(displayedValues[picker.getValue()]);
                        NSDKUtils.log("e", "NSDKAdMob :: Calculated User's Age - " + selectedAge);
                        // Order matters: the age is saved and the calculated flag set before the
                        // observer runs. An observer that calls getCurrentAge or isAgeCalculated
                        // therefore sees the new values. The event and dismiss follow.
                        updateAge(selectedAge);
                        NSDKGeneralUtil.ageCalculated(activity, true);
                        observer.onAgeSelected(true, selectedAge);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("ok_click", "true");
                        hashMap.put("user_age", "" + selectedAge);
                        NAZARASDK.Analytics.TDLogEvent("admob_age_picker", hashMap);
                        dialog.dismiss();
                    }
                });

                btn.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));
                btnTandc.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));

                // Back presses and outside taps are blocked, so the dialog ends only through OK,
                // with a valid year.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("SetTextI18n")
        private static void showAgePickerConfirmationDialog(final Activity activity, final AgeSelectionObserver observer) {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(NSDKGeneralUtil.getResId(activity, "age_confirm_custom_dialog", "layout"));

                TextView tvMessage = (TextView) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_confirm_message", "id"));
                tvMessage.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));
                tvMessage.setText("You opted to skip age confirmation, you will be considered as under 13 age group. Would you like to confirm your age before proceeding?");

                Button btnTandc = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_confirm_tandc", "id"));
                btnTandc.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));
                // set tnc link
                btnTandc.setPaintFlags(btnTandc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                String tncUrl = "<a href=" + privacyPolicyUrl + ">T & C</a>";
                btnTandc.setText(Html.fromHtml(tncUrl));
                NSDKUtils.log("e", "NSDKAdMob :: T&C url - " + tncUrl);
                btnTandc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NSDKUtils.log("e", "NSDKAdMob :: T&C url - onClick() called");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tandc_click", "true");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_confirmation_picker", hashMap);

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(privacyPolicyUrl));
                        activity.startActivity(browserIntent);
                    }
                });

                Button btnYes = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_confirm_yes_btn", "id"));
                btnYes.setText("Yes");
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("yes_click", "true");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_confirmation_picker", hashMap);

                        showAgeDialog(activity, observer);
                        dialog.dismiss();
                    }
                });

                Button btnOk = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(activity, "age_confirm_ok_btn", "id"));
                btnOk.setText("No Thanks");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("no_thanks", "true");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_confirmation_picker", hashMap);
                        observer.onAgeSelected(false, 0);
                        dialog.dismiss();
                    }
                });
                btnYes.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));
                btnOk.setTextColor(ContextCompat.getColor(activity, NSDKGeneralUtil.getResId(activity, "age_picker_color_text", "color")));

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void showIapEligibilityDialog(AgeSelectionObserver observer) {
            try {
                // Parents zone dialog: each answer button stores its text as the IAP answer
                Dialog dialog = new Dialog(sInstance.mActivity);
                dialog.setContentView(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_custom_dialog", "layout"));

                TextView titleTv = (TextView) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_title", "id"));
                TextView msgTv = (TextView) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_message", "id"));
                titleTv.setText("Parents zone");
                msgTv.setText("8 x 5 = ?");

                Button btn1 = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_1", "id"));
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIapAnswer(btn1.getText().toString());
                    }
                });
                Button btn2 = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_2", "id"));
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIapAnswer(btn2.getText().toString());
                    }
                });
                Button btn3 = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_3", "id"));
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIapAnswer(btn3.getText().toString());
                    }
                });
                Button btn4 = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_4", "id"));
                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIapAnswer(btn4.getText().toString());
                    }
                });
                Button btn5 = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_5", "id"));
                btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIapAnswer(btn5.getText().toString());
                    }
                });

                Button btn6 = (Button) dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_6", "id"));
                btn6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIapAnswer(btn6.getText().toString());
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static String getColorInString(String color) {
            return sInstance.mActivity.getResources().getString(NSDKGeneralUtil.getResId(sInstance.mActivity, color, "string"));
        }

        public static int getCurrentAge() {
            // Returns the stored age saved by the picker, read through sInstance.mActivity, so it
            // needs a stored activity.
            return NSDKGeneralUtil.getUserAge(sInstance.mActivity);
        }

        private static void setCurrentAge(int age) {
            // Written through the stored activity. The activity given to showAgeDialog must still
            // be in sInstance.mActivity when OK is pressed.
            NSDKGeneralUtil.setUserAge(sInstance.mActivity, age);
        }
    }

    /**
     * Ad loading, showing and spot and session analytics. All state here is static and shared by
     * every caller for the life of the process.
     */
    public static class AdMobMediation {

        /**
         * Network names per ad type, read by logSpotIndex. A null name is reported as
         * "market_place" when the ad is available.
         */
        public static String loaded_network_interstitial;
        public static String loaded_network_video;
        public static String loaded_network_banner;
        /**
         * Stays -1 until the first onResume. onPause records a pause only when the state is
         * GAME_RESUME, so a pause before any resume is not counted.
         */
        static private int GAME_STATE = -1;
        private static final int GAME_PAUSE = 0;
        private static final int GAME_RESUME = 1;
        /**
         * Milliseconds at the last AdMobMediation.init, and 0 before that. onDestroy logs session
         * time only when this is positive. The first spot of each type measures action_time from
         * it.
         */
        public static long admob_init_time;
        /**
         * ad_type codes accepted by logSpotIndex. Any other value records nothing beyond
         * SPOT_NAME.
         */
        public static final int INTERSTITIAL = 0;
        public static final int VIDEO = 1;
        public static final int BANNER = 2;
        public static int admob_calling_priority_interstitial = -1;
        public static int admob_calling_priority_video = -1;
        public static int admob_calling_priority_banner = -1;
        /**
         * Next spot index per ad type. Each starts at 1 and logSpotIndex post-increments it, so
         * the first opportunity of a type is logged as 1.
         */
        public static int spot_index_interstitial = 1;
        public static int spot_index_video = 1;
        public static int spot_index_banner = 1;
        /**
         * Last spot name passed to logSpotIndex, whatever its ad type.
         */
        public static String SPOT_NAME;
        /**
         * pause_time and resume_time are in milliseconds and total_pause_time is in whole seconds.
         * Each spot_time_* holds the milliseconds of the previous spot of that type, used for the
         * next action_time.
         */
        private static long pause_time, resume_time, total_pause_time, spot_time_interstitial, spot_time_video, spot_time_banner;
        /**
         * Collects one line per logged spot for the overlay and is never trimmed. Each
         * showSpotData call displays the full history.
         */
        private static StringBuilder printSpotData = new StringBuilder();

        public static void checkAgeEligibility(Activity activity, final AgeCheckObserver observer) {
            // If an age was already picked, the decision is made at once from the stored age.
            // Otherwise the picker is shown and the observer is called later from the picker's
            // callback.
            try {
                // Show a message and ask for age
                if (!Util.isAgeCalculated(activity)) {
                    NSDKUtils.log("e", "-------- NSDKAdMob :: Age to be calculated");

                    Util.showAgeDialog(activity, new AgeSelectionObserver() {
                        @Override
                        public void onAgeSelected(boolean flag, int age) {
                            // Only ages strictly above 13 take the adult path (true). Age 13
                            // itself, younger ages and a skipped selection all report false.
                            if (flag) {
                                NSDKUtils.log("e", "-------- NSDKAdMob :: Age is Selected from Picker, Now check age...");
                                // Age has been calculated
                                if (age > 13) {
                                    NSDKUtils.log("e", "-------- NSDKAdMob 000 :: Age is > 13... Ask permission, so showing Ads for All...");
                                    observer.onAgeCheck(true);
                                } else {
                                    NSDKUtils.log("e", "-------- NSDKAdMob 000 :: Age is <= 13... Don't Ask permission, so showing Ads for Kids...");
                                    observer.onAgeCheck(false);
                                }
                            } else {
                                NSDKUtils.log("e", "-------- NSDKAdMob :: Age NOT Selected from Picker, so showing Ads for Kids...");
                                observer.onAgeCheck(false);
                            }
                        }
                    });

                } else {
                    NSDKUtils.log("e", "-------- NSDKAdMob :: Age already calculated");
                    // Same strict threshold as the picker path: a stored age of 13 reports false
                    // and 14 reports true.
                    if (Util.getCurrentAge() > 13) {
                        NSDKUtils.log("e", "-------- NSDKAdMob 111 :: Age is > 13... Ask permission, so showing Ads for All...");
                        observer.onAgeCheck(true);
                    } else {
                        NSDKUtils.log("e", "-------- NSDKAdMob :: Age is <= 13... Don't Ask permission, so showing Ads for Kids...");
                        observer.onAgeCheck(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void init(final Activity activity, final VideoCallback videoCallback, final InterstitialCallback interstitialCallback) {
            try {
                // Stored before the UI runnable is posted, because loadAdMobInterstitial and
                // loadAdMobRewardedVideo read sInstance.mActivity when they run.
                NSDKAdMob.sInstance.mActivity = activity;
                admob_init_time = System.currentTimeMillis();
                NSDKUtils.log("e", "NSDKAdMob :: admob init time " + admob_init_time);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "admob_init");
                NSDKAdMob.logFunnelEvent(hashMap);
                // Callbacks are attached before the first loads in the same runnable, so load
                // results already have a callback to reach.
                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdMobInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
                        AdMobRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
                        loadAdMobInterstitial();
                        loadAdMobRewardedVideo();
                    }
                });

                // House ads are initialised right away on the caller's thread, so this can run
                // before the UI-thread runnable above.
                NzAdMobHouseAdsManager.getInstance().init(activity, interstitialCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void init(final Activity activity, final VideoCallback videoCallback, final InterstitialCallback interstitialCallback, final BannerCallback bannerCallback) {
            try {
                NSDKAdMob.sInstance.mActivity = activity;
                admob_init_time = System.currentTimeMillis();
                NSDKUtils.log("e", "NSDKAdMob :: admob init time " + admob_init_time);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "admob_init");
                NSDKAdMob.logFunnelEvent(hashMap);
                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This overload only registers the banner callback. A banner still needs a
                        // loadAdMobBanner call.
                        AdMobBannerManager.getInstance().setBannerCallback(bannerCallback);
                        AdMobInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
                        AdMobRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
                        loadAdMobInterstitial();
                        loadAdMobRewardedVideo();
                    }
                });

                NzAdMobHouseAdsManager.getInstance().init(activity, interstitialCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean isInterstitialAdAvailable() {
            // True when either the AdMob interstitial or a house-ad interstitial is ready,
            // matching the fallback order in showAdMobInterstitial.
            return AdMobInterstitialManager.getInstance().isInterstitialAvailable() || NzAdMobHouseAdsManager.getInstance().isInterstitialReady();
        }

        public static void loadAdMobInterstitial() {
            try {
                // With no stored activity, nothing is loaded and the call is only logged.
                if (NSDKAdMob.sInstance.mActivity != null) {
                    NSDKAdMob.sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdMobInterstitialManager.getInstance().loadAdMobMediationInterstitial(NSDKAdMob.sInstance.mActivity);
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobRewardedVideo() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void showAdMobInterstitial() {
            try {
                if (NSDKAdMob.sInstance.mActivity != null) {
                    NSDKAdMob.sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // AdMob comes first and house ads are the fallback. If neither is
                            // ready the call does nothing, and no callback is fired from here.
                            if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
                                AdMobInterstitialManager.getInstance().showInterstitialAd();
                            } else if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                                NzAdMobHouseAdsManager.getInstance().showInterstitial("fallback houseAds");
                            }
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside showAdMobInterstitial() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean isVideoAdAvailable() {
            // Only the AdMob rewarded manager is asked. Rewarded video has no house-ad fallback.
            return AdMobRewardedVideoManager.getInstance().isVideoAvailable();
        }

        public static void loadAdMobRewardedVideo() {
            try {
                if (NSDKAdMob.sInstance.mActivity != null) {
                    NSDKAdMob.sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdMobRewardedVideoManager.getInstance().loadAdMobRV(NSDKAdMob.sInstance.mActivity);
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobRewardedVideo() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void showAdMobRewardedVideo() {
            try {
                if (NSDKAdMob.sInstance.mActivity != null) {
                    NSDKAdMob.sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdMobRewardedVideoManager.getInstance().showRVAd();
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside showAdMobRewardedVideo() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean isBannerAdAvailable() {
            // Always Available
            return true;
        }

        public static void setBannerSize(int size) {
            // The size code is passed through unchanged; AdMobBannerManager decides what each
            // value means.
            AdMobBannerManager.getInstance().setBannerAdSize(size);
        }

        public static AdView getBannerAdView() {
            return AdMobBannerManager.getInstance().getmBannerAdView();
        }

        public static void loadAdMobBanner() {
            try {
                if (NSDKAdMob.sInstance.mActivity != null) {
                    NSDKAdMob.sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The inner try is needed because the runnable runs later on the UI
                            // thread, outside the outer try block.
                            try {
                                AdMobBannerManager.getInstance().loadAdMobMediationBanner(NSDKAdMob.sInstance.mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobBanner() :: sInstance.mActivity is null...1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * xPos and yPos are passed unchanged to the banner manager. Their units and meaning come
         * from AdMobBannerManager.
         */
        public static void loadAdMobBanner(final int xPos, final int yPos) {
            try {
                if (NSDKAdMob.sInstance.mActivity != null) {
                    NSDKAdMob.sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AdMobBannerManager.getInstance().loadAdMobMediationBanner(NSDKAdMob.sInstance.mActivity, xPos, yPos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobBanner() :: sInstance.mActivity is null...2");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //    region Activity callbacks
        public static void onDestroy(Activity activity) {
            try {
                NSDKUtils.log("e", "NSDKAdMob :: onDestroy");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "game_session_end");
                // Session time is skipped when AdMobMediation.init never ran. Example: init at t,
                // destroy at t + 600 s, and 100 s paused in total; session_time is logged as 600 -
                // 100 = 500.
                if (NSDKAdMob.AdMobMediation.admob_init_time > 0) {
                    long cr_time = System.currentTimeMillis();
                    long session_time = (cr_time - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
                    NSDKUtils.log("e", "NSDKAdMob :: CurrentTime " + cr_time + " admob init time " + NSDKAdMob.AdMobMediation.admob_init_time + " session_time " + session_time + " total_pause_time " + total_pause_time);
                    hashMap.put("session_time", "" + (session_time - total_pause_time));
                }
                // These are the next indices, so each is one more than the number of spots logged
                // for that type, because indices start at 1.
                hashMap.put("spot_count_interstitial", "" + NSDKAdMob.AdMobMediation.spot_index_interstitial);
                hashMap.put("spot_count_video", "" + NSDKAdMob.AdMobMediation.spot_index_video);
                NSDKAdMob.logFunnelEvent(hashMap);
                // Pause bookkeeping is reset so a later session starts from zero. admob_init_time
                // and the spot indices are kept.
                resume_time = 0;
                pause_time = 0;
                total_pause_time = 0;
                GAME_STATE = -1;
                // Milestone checks run at every onDestroy. A milestone day therefore logs once for
                // each session that ends on that day.
                NSDKAdMob.logRetentionEventWrapper();
                NSDKAdMob.logTotalAdsRetentionWrapper();
                AdMobInterstitialManager.getInstance().onDestroy();
                AdMobRewardedVideoManager.getInstance().onDestroy(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onPause(Activity activity) {
            try {
                NSDKUtils.log("e", "NSDKAdMob :: onPause");
                // Only the first pause after a resume is recorded. A repeated onPause keeps the
                // earlier pause_time.
                if (GAME_STATE == GAME_RESUME) {
                    pause_time = System.currentTimeMillis();
                    GAME_STATE = GAME_PAUSE;
                }
                AdMobRewardedVideoManager.getInstance().onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onResume(Activity activity) {
            try {
                NSDKUtils.log("e", "NSDKAdMob :: onResume");
                // Each resume after a pause adds whole seconds, truncated per pause: a 2.9 s pause
                // adds 2. The first onResume adds nothing but still sets the state to GAME_RESUME
                // below.
                if (GAME_STATE == GAME_PAUSE) {
                    resume_time = System.currentTimeMillis();
                    total_pause_time = total_pause_time + ((resume_time - pause_time) / 1000);
                }
                GAME_STATE = GAME_RESUME;
                AdMobRewardedVideoManager.getInstance().onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onStop(Activity activity) {
            try {
                NSDKUtils.log("e", "NSDKAdMob :: onStop");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onBackPressed(Activity activity) {
            try {
                NSDKUtils.log("e", "NSDKAdMob :: onBackPressed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //endregion

        //    region Spot Check

        public static void logSpotIndex(final String spotName, final int ad_type) {
            //check whether spot index logging is enabled
            if (!SpotCheckManager.getInstance().isSpotIndexLog()) {
                return;
            }

            // Set before the ad_type branches, so the name is stored even for an unknown ad_type.
            SPOT_NAME = spotName;
            if (ad_type == INTERSTITIAL) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "opp_check");
                hashMap.put("spot_name", spotName);
                hashMap.put("ad_type", "interstitial");
                long action_time = 0;
                // The first spot of a type measures from AdMob init; later spots measure from the
                // previous spot of the same type. Both are in whole seconds, e.g. 4500 ms gives 4.
                if (NSDKAdMob.AdMobMediation.spot_index_interstitial == 1) {
                    action_time = (System.currentTimeMillis() - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
                } else if (NSDKAdMob.AdMobMediation.spot_index_interstitial > 1) {
                    action_time = (System.currentTimeMillis() - spot_time_interstitial) / 1000;
                }
                hashMap.put("action_time", "" + action_time);

                // "available" reflects only the AdMob interstitial. House ads affect only
                // ad_network, which becomes "house_ads" when AdMob has nothing ready.
                if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
                    NSDKUtils.log("e", "NSDKAdMob :: Interstitial available");
                    hashMap.put("available", "yes");
                    if (loaded_network_interstitial != null) {
                        NSDKUtils.log("e", "NSDKAdMob :: Interstitial available - loaded_network_interstitial - " + loaded_network_interstitial);
                        hashMap.put("ad_network", loaded_network_interstitial);
                    } else {
                        NSDKUtils.log("e", "NSDKAdMob :: Interstitial available - loaded_network_interstitial - is null");
                        hashMap.put("ad_network", "market_place");
                    }
                } else {
                    hashMap.put("available", "no");
                    NSDKUtils.log("e", "NSDKAdMob :: Interstitial not available");
                    if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                        hashMap.put("ad_network", "house_ads");
                    } else {
                        hashMap.put("ad_network", "no_ads");
                    }
                }
                // Post-increment: the logged value is this spot's index, and the counter then
                // points to the next spot.
                hashMap.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_interstitial++);

                final String adNetwork = loaded_network_interstitial == null ? "market_place" : loaded_network_interstitial;
                NSDKUtils.log("e", "NSDKAdMob :: opp_check: " +
                        "spot_name: " + spotName +
                        " & ad_network: " + adNetwork +
                        " & ad_type: " + ad_type +
                        " & action_time: " + action_time +
                        " & spot_index: " + NSDKAdMob.AdMobMediation.spot_index_interstitial +
                        " & Current " + System.currentTimeMillis() + " & last spot time " + spot_time_interstitial);
                logFunnelEvent(hashMap);
                if (SpotCheckManager.getInstance().getEnable()) {
                    // The overlay line uses index - 1, which is the same number just logged as
                    // spot_index.
                    printSpotData.append("\nI: " + spotName + " " + (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1));
                    showSpotData(printSpotData);
                }
                // The stamp is taken after logging, so the next interstitial's action_time counts
                // from this spot.
                spot_time_interstitial = System.currentTimeMillis();
            } else if (ad_type == VIDEO) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "opp_check");
                hashMap.put("spot_name", spotName);
                hashMap.put("ad_type", "video");
                long action_time = 0;
                if (NSDKAdMob.AdMobMediation.spot_index_video == 1) {
                    action_time = (System.currentTimeMillis() - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
                } else if (NSDKAdMob.AdMobMediation.spot_index_video > 1) {
                    action_time = (System.currentTimeMillis() - spot_time_video) / 1000;
                }
                hashMap.put("action_time", "" + action_time);
                // Only the AdMob rewarded manager decides availability. When it has nothing, the
                // network is reported as "no_ads".
                if (AdMobRewardedVideoManager.getInstance().isVideoAvailable()) {
                    hashMap.put("available", "yes");
                    if (loaded_network_video != null) {
                        hashMap.put("ad_network", loaded_network_video);
                    } else {
                        hashMap.put("ad_network", "market_place");
                    }
                } else {
                    hashMap.put("available", "no");
                    hashMap.put("ad_network", "no_ads");
                }
                String adNetwork = loaded_network_video;
                if (adNetwork == null) {
                    adNetwork = "market_place";
                }
                hashMap.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_video++);

                NSDKUtils.log("e", "NSDKAdMob :: opp_check: "
                        + "spot_name: " + spotName + " & ad_network: " + adNetwork +
                        " & ad_type: " + ad_type + " & action_time: " + action_time +
                        " & spot_index: " + NSDKAdMob.AdMobMediation.spot_index_video + " & current " + System.currentTimeMillis() + " & last spot time " + spot_time_video);
                logFunnelEvent(hashMap);
                if (SpotCheckManager.getInstance().getEnable()) {
                    printSpotData.append("\nRV: " + spotName + " " + (NSDKAdMob.AdMobMediation.spot_index_video - 1));
                    showSpotData(printSpotData);
                }
                spot_time_video = System.currentTimeMillis();
            } else if (ad_type == BANNER) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "opp_check");
                hashMap.put("spot_name", spotName);
                hashMap.put("ad_type", "banner");
                long action_time = 0;
                if (NSDKAdMob.AdMobMediation.spot_index_banner == 1) {
                    action_time = (System.currentTimeMillis() - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
                } else if (NSDKAdMob.AdMobMediation.spot_index_banner > 1) {
                    action_time = (System.currentTimeMillis() - spot_time_banner) / 1000;
                }
                hashMap.put("action_time", "" + action_time);
                // isBannerAdAvailable always returns true, so banner spots are always logged as
                // available, with a network of loaded_network_banner or "market_place".
                if (isBannerAdAvailable()) {
                    hashMap.put("available", "yes");
                    if (loaded_network_banner != null) {
                        hashMap.put("ad_network", loaded_network_banner);
                    } else {
                        hashMap.put("ad_network", "market_place");
                    }
                } else {
                    hashMap.put("available", "no");
                    hashMap.put("ad_network", "no_ads");
                }
                hashMap.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_banner++);

                NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + spotName
                        + " ad_type: " + ad_type + " action_time: " + action_time
                        + " spot_index: " + NSDKAdMob.AdMobMediation.spot_index_banner + " current " + System.currentTimeMillis() + " last spot time " + spot_time_banner);
                logFunnelEvent(hashMap);
                if (SpotCheckManager.getInstance().getEnable()) {
                    printSpotData.append("\nB: " + spotName + " " + (NSDKAdMob.AdMobMediation.spot_index_banner - 1));
                    showSpotData(printSpotData);
                }
                // The next banner's action_time counts from this moment.
                spot_time_banner = System.currentTimeMillis();
            }
        }


        public static void showSpotData(final StringBuilder printData) {
            try {
                if (SpotCheckManager.getInstance().getEnable()) {
                    // While not marked initialised, every call re-checks that the overlay is
                    // attached to mActivity's content root.
                    if (!sInstance.spotCheckInitialize) {
                        sInstance.rootView = (ViewGroup) sInstance.mActivity.findViewById(android.R.id.content);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The text view is built once, with colours, size and line count from
                        // SpotCheckManager, and kept for later calls.
                        if (sInstance.tv == null) {
                            sInstance.tv = new TextView(sInstance.mActivity);
                            sInstance.tv.setBackgroundColor(SpotCheckManager.getInstance().getBgColor());
                            sInstance.tv.setTextColor(SpotCheckManager.getInstance().getTextColor());
                            sInstance.tv.setTextSize(SpotCheckManager.getInstance().getTextSize());
                            sInstance.tv.setVerticalScrollBarEnabled(true);
                            sInstance.tv.setLines(SpotCheckManager.getInstance().getLines());
                            sInstance.tv.setMovementMethod(new ScrollingMovementMethod());
                            sInstance.tv.setLayoutParams(params);
                        }

                        // The overlay is appended at the end. If the root has no children,
                        // getChildAt(-1) returns null, equals throws, and the catch leaves the
                        // overlay unshown.
                        sInstance.view_index = sInstance.rootView.getChildCount();
                        // Adding is skipped when the overlay is already the last child, so
                        // repeated spots do not attach it twice.
                        if (!sInstance.rootView.getChildAt(sInstance.view_index - 1).equals(sInstance.tv)) {
                            sInstance.rootView.addView(sInstance.tv, sInstance.view_index);
                        }
                    }
                    // Shows the whole accumulated history each time. ScrollingMovementMethod lets
                    // the fixed number of lines scroll.
                    sInstance.tv.setText(printData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//endregion
    }

    /**
     * Callback from the age picker. The picker reports true with the computed age when OK is
     * tapped.
     */
    public interface AgeSelectionObserver {
        /**
         * @param isAgeSelectionDone if false, you ages will be considered as less then 13
         * @param age                user's age
         */
        void onAgeSelected(boolean isAgeSelectionDone, int age);
    }

    public Context getContext() {
        return mContext;
    }

    private void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Initializes the singleton once per application. Later calls only log and change nothing.
     */
    public static void init(Context application) {
        try {
            // Creates the instance when none exists or when the stored context is a different
            // object, compared by reference. A repeat call with the same application only logs.
            if (sInstance == null || sInstance.getContext() != application.getApplicationContext()) {
                app_start_time = System.currentTimeMillis();
                NSDKUtils.showLog(true);
                // On API 28 and up, a secondary process (one whose name differs from the package)
                // gets its own WebView data directory suffix before MobileAds.initialize runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String processName = getProcessName(application);
                    NSDKUtils.log("e", "NSDKAdMob :: Process name - " + processName);
                    if (processName != null) {
                        String packageName = application.getPackageName();
                        if (!packageName.equals(processName)) {
                            // The suffix must be set before any WebView is used in this process,
                            // which is why it comes before MobileAds.initialize.
                            WebView.setDataDirectorySuffix(processName);
                        }
                    } else
                        {
                            NSDKUtils.log("e", "NSDKAdMob :: Process name is null..000");
                    }
                }
                // The app id is taken from the static NSDKApplication.admobAppId field.
                MobileAds.initialize(application, NSDKApplication.admobAppId);

                // The stamp is written only on the first launch, so it stays the install-time base
                // for the day count in logRetentionEvent.
                if (NSDKGeneralUtil.checkIfAppLaunchFirstTime(application)) {
                    SharedPreferences sharedPrefs = application.getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putLong("FIRST_TIME_STAMP", app_start_time);
                    editor.apply();
                }
                // The instance is created last. If anything above throws, sInstance keeps its
                // previous value (null on a first run) and the catch prints the error.
                sInstance = new NSDKAdMob(application.getApplicationContext());
            } else {
                NSDKUtils.log("e", "NSDKAdMob :: sInstance is already initialized..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On Activity Result
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the call; no request code is handled here.
        NSDKUtils.log("v", "NSDKAdMob :: onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        boolean neverAskMePermission = false;
        boolean allGranted = true;
        // Only request code 125 is handled as this SDK's permission request. Any other code is
        // another part's request and is left to it.
        if (requestCode != NSDKGeneralUtil.PERMISSION_REQUEST_CODE) {
            NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 1");
            return;
        }
        if (requestCode == NSDKGeneralUtil.PERMISSION_REQUEST_CODE) {
            NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 3");
            // grantResults lines up with permissions by index. An empty array, which is what an
            // interrupted request returns, leaves allGranted true.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 4");
                    // A denial with no rationale to show is treated as refused for good. The
                    // permission name is saved as true in the NEVER_ASK_PERMISSION preferences.
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 5");

                        SharedPreferences.Editor editor = activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE).edit();
                        if (!activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE).getBoolean(permission, false) && neverAskMePermission == false) {
                            neverAskMePermission = true;
                        }
                        editor.putBoolean(permission, true);
                        editor.apply();
                    } else {
                        NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 6");
                    }
                }
            }
        }
        // For code 125 the observer receives true only if every asked permission was granted.
        if (NSDKGeneralUtil.externalObserver != null) {
            // With no observer registered, the result is dropped silently.
            NSDKGeneralUtil.externalObserver.onAskPermission(allGranted);
        }
    }

    public static void NSDKApiInit(Activity activity) {
        NAZARASDK.Api.apiInit(new InitApiObserver() {
            @Override
            public void onApiInit(boolean isInitComplete, String message) {
                // Runs whatever isInitComplete and message say, so NSDK initialisation starts even
                // if the API init did not complete.
                NAZARASDK.initializeNSDK(activity);
            }
        });
    }

    /**
     * Log Any custom event
     *
     * @param eventName eventName to log
     * @param map       map containing params
     */
    public static void NzLogEvent(String eventName, HashMap<String, String> map) {
        // Passes the event name and map straight to the analytics call, with none of the funnel
        // fields logFunnelEvent adds.
        NAZARASDK.Analytics.TDLogEvent(eventName, map);
    }

    /**
     * @param map logs funnel events for AdMob
     */
    public static synchronized void logFunnelEvent(HashMap<String, String> map) {
        // Adds the session id, seconds since init(Context) and the lifetime session number to each
        // funnel map, overwriting any caller keys with the same names.
        if (map != null) {
            map.put("session_id", NAZARASDK.Util.getSessionID());
            map.put("current_session_time", (System.currentTimeMillis() - app_start_time) / 1000 + "");
            map.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        }
        try {
            // The time stamp is in UTC with month first, for example in the form MM-dd-yyyy
            // HH:mm:ss.
            map.put("nordedex_timestamp", Util.getCurrentTimeStamp("MM-dd-yyyy HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // static synchronized locks on the class object, so funnel and retention events built from
        // shared state are logged one at a time.
        NAZARASDK.Analytics.TDLogEvent("admob_ads_funnel", map);
    }

    /**
     * Reads the install stamp written by init and logs a campaign event when today falls on one of
     * the fixed day counts.
     */
    private static synchronized void logRetentionEvent() {
        try {
            SharedPreferences sharedPrefs = sInstance.getContext().getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE);
            // The install stamp saved by init on first launch; 0 if it was never stored.
            long time_installed = sharedPrefs.getLong("FIRST_TIME_STAMP", 0);
            int days = NSDKGeneralUtil.getDaysBetween(Calendar.getInstance(), time_installed, System.currentTimeMillis());
            NSDKUtils.log("e", "NSDKAdMob :: Days :: " + days);
            // Only exact day counts log an event: day 7 logs campaign_D7, while days 8 or 29 log
            // nothing.
            if (days == 7) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D7");
            } else if (days == 10) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D10");
            } else if (days == 15) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D15");
            } else if (days == 30) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D30");
            } else if (days == 45) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D45");
            } else if (days == 60) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D60");
            } else if (days == 90) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D90");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an ads milestone event when the stored ad count equals one of the fixed totals.
     */
    private static synchronized void logTotalAdsRetentionEvent() {
        try {
            SharedPreferences sharedPrefs = sInstance.getContext().getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE);
            // This class only reads the counter. Its stored value decides which milestone, if any,
            // is logged.
            long NO_OF_ADS_RETENTION_TOTAL = sharedPrefs.getLong("NO_OF_ADS_RETENTION", 0);
            NSDKUtils.log("e", "NSDKAdMob :: NO_OF_ADS_RETENTION_TOTAL :: " + NO_OF_ADS_RETENTION_TOTAL);
            // Only exact matches log: a count of 15 logs ads_15, while 16 or 100 logs nothing.
            if (NO_OF_ADS_RETENTION_TOTAL == 15) {
                NAZARASDK.Analytics.TDLogEvent("ads_15");
            } else if (NO_OF_ADS_RETENTION_TOTAL == 30) {
                NAZARASDK.Analytics.TDLogEvent("ads_30");
            } else if (NO_OF_ADS_RETENTION_TOTAL == 45) {
                NAZARASDK.Analytics.TDLogEvent("ads_45");
            } else if (NO_OF_ADS_RETENTION_TOTAL == 60) {
                NAZARASDK.Analytics.TDLogEvent("ads_60");
            } else if (NO_OF_ADS_RETENTION_TOTAL == 120) {
                NAZARASDK.Analytics.TDLogEvent("ads_120");
            } else if (NO_OF_ADS_RETENTION_TOTAL == 180) {
                NAZARASDK.Analytics.TDLogEvent("ads_180");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Finds this process by matching its pid. If no entry matches, the method falls
                // through and returns null.
                for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        return processInfo.processName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null process list, returns null, which init logs before
                // skipping the WebView suffix.
                return null;
            }
        }
        return null;
    }
}
