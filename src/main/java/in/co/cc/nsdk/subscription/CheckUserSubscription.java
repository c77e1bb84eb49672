/*
 * getInstance rereads the stored config on every call, so a changed app config takes effect on the
 * next access. The check result goes only to the callback; recording it with setUserSubscribe is
 * left to the caller, and that flag is kept in its own private preferences file. Purchasing,
 * forwarding activity results and disposal all go through SubscriptionBase, which uses the
 * Activity set by init or setContext; onDestroy releases that Activity.
 */
package in.co.cc.nsdk.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NordedexUnityApplication;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.subscription.util.Purchase;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The Play subscription of the app config ("subscription": {enable, subscription_id, license_key,
 * debug, gratify_value}): asks the subscription server whether this device is subscribed, and
 * shows the purchase and thank-you dialogs. The user counts as subscribed only once the server
 * or a finished purchase says so.
 */
public class CheckUserSubscription {

    /* The subscription server's check address (the one setting where the code has no setter). */
    public static String CHECK_URL = "https://reward-gs.example/api/v1/subscription";

    /**
     * Name of the private preferences file that holds the subscribed flag.
     */
    private static final String PREFS = "nsdk_subscription";
    private static CheckUserSubscription sInstance;

    /**
     * Filled by readConfig on each getInstance when a subscription block exists; a key missing
     * from that block becomes null or false.
     */
    public String subscriptionID;
    public String license_key;
    public boolean debug;
    /**
     * Read from preferences again on each getInstance and sent as a header with the check.
     */
    public String app_secret;
    private boolean enabled;
    private String gratifyValue;
    /**
     * Activity used to forward purchase results and to dispose billing; set by init or setContext
     * and cleared by onDestroy.
     */
    private Activity mActivity;

    /**
     * Creates the instance once but reloads the config on every call, so the returned fields
     * reflect the config stored at the moment of the call.
     */
    public static synchronized CheckUserSubscription getInstance() {
        if (sInstance == null) {
            sInstance = new CheckUserSubscription();
        }
        sInstance.readConfig();
        return sInstance;
    }

    private void readConfig() {
        Context context = NordedexUnityApplication.mContext;
        // With no application context set, nothing is read and the previous values stay.
        if (context == null) {
            return;
        }
        app_secret = PreferenceUtils.getNordedexSecret(context);
        try {
            String config = SPManager.getInstance(context).getAppConfigString();
            // A missing config leaves sub null. A config that isn't valid JSON throws before the
            // reset below, lands in the catch, and leaves enabled as it was.
            JSONObject sub = config == null ? null : new JSONObject(config).optJSONObject("subscription");
            // Reset first, so a config with no subscription block turns the feature off while the
            // other fields keep their earlier values.
            enabled = false;
            if (sub != null) {
                enabled = sub.optBoolean("enable");
                // optString with a null fallback gives null for a missing key, and isEnabled then
                // treats the feature as off.
                subscriptionID = sub.optString("subscription_id", null);
                license_key = sub.optString("license_key", null);
                debug = sub.optBoolean("debug");
                gratifyValue = sub.optString("gratify_value", null);
            }
        } catch (Exception e) {
            NLog.e("Unreadable subscription config");
        }
    }

    /**
     * On only when the flag is set and both the id and the key are present; for example, enable
     * true with no license_key gives false.
     */
    public boolean isEnabled() {
        return enabled && subscriptionID != null && license_key != null;
    }

    public boolean getUserSubscribe() {
        Context context = NordedexUnityApplication.mContext;
        // False when there is no application context or when the flag was never stored.
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("subscribed", false);
    }

    public void setUserSubscribe(boolean value) {
        Context context = NordedexUnityApplication.mContext;
        if (context != null) {
            // commit writes to disk before it returns, rather than in the background as apply
            // would.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("subscribed", value).commit();
        }
    }

    public void setContext(Activity activity) {
        mActivity = activity;
    }

    /**
     * GET CHECK_URL?device_id&package_name&subscription_id -> {"status", "email_id"}.
     */
    public void init(Activity activity, final CheckSubscriptionCallback callback) {
        mActivity = activity;
        // When offline, the callback gets "Failure" at once on the calling thread, with a
        // PurchaseData whose email is null.
        if (!NetworkUtil.isConnected(activity)) {
            callback.onResponse("Failure", new PurchaseData(null));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // the same device id the subscription details are posted with (AddUserDetailsSubscription)
        params.put("device_id", NAZARASDK.Util.getUserId());
        params.put("package_name", activity.getPackageName());
        params.put("subscription_id", subscriptionID);
        StringRequest request = new StringRequest(Request.Method.GET, NetworkUtil.getUrlWithParams(CHECK_URL, params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing status counts as "Failure" and a missing email_id gives
                            // null; for example, {"status":"Success"} yields ("Success", email
                            // null).
                            callback.onResponse(obj.optString("status", "Failure"), new PurchaseData(obj.optString("email_id", null)));
                        } catch (Exception e) {
                            // A body that isn't a JSON object is treated as a failed check.
                            callback.onResponse("Failure", new PurchaseData(null));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NLog.e("Subscription check failed: " + error);
                // Any transport or HTTP error, whatever its status, reports the same "Failure" as
                // being offline.
                callback.onResponse("Failure", new PurchaseData(null));
            }
        }) {
            @Override
            public java.util.Map<String, String> getHeaders() {
                // The only header sent; it replaces Volley's default empty header map.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("x-nordedex-app-secret-key", String.valueOf(app_secret));
                return headers;
            }
        };
        // Each call builds and starts its own Volley queue for this one request.
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Offers the subscription at the price; buying goes through the Play billing flow.
     */
    public void showDialog(final Activity activity, String price, final SubscriptionDialogListener listener) {
        // The price text is put into the message unchanged.
        new AlertDialog.Builder(activity)
                .setTitle("Subscribe")
                .setMessage("Play without ads for " + price)
                .setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener hears onSuccess only when SubscriptionBase calls back with
                        // a Purchase, and that purchase's order id becomes the transaction text.
                        SubscriptionBase.getInstance(activity).subscribe(new SubscriptionBase.SubscriptionFinishedListener() {
                            @Override
                            public void onSuccess(Purchase purchase) {
                                listener.onSuccess(purchase.getOrderId());
                            }
                        });
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining reports onError with "cancelled"; closing the dialog another
                        // way, such as the back key or a tap outside it, calls neither listener
                        // method.
                        listener.onError("cancelled");
                    }
                }).show();
    }

    public void showCongratulationsDialog(Activity activity) {
        // A plain confirmation whose OK button only closes it.
        new AlertDialog.Builder(activity)
                .setTitle("Thank you")
                .setMessage("Your subscription is active.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void TDLogEvent(HashMap<String, String> map) {
        // Logs the map under the "subscription" event name through the SDK's analytics.
        NAZARASDK.Analytics.TDLogEvent("subscription", map);
    }

    /**
     * The gratify_value from the last readConfig, or null when it is absent.
     */
    public String getGratify_value() {
        return gratifyValue;
    }

    /**
     * Must be called from the host Activity's onActivityResult so the billing helper can finish a
     * pending purchase; with no Activity set, it only logs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NLog.d("Subscription result " + requestCode + " " + resultCode);
        if (mActivity != null) {
            SubscriptionBase.getInstance(mActivity).getIabHelper().handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Disposes billing through SubscriptionBase and drops the Activity, so a later
     * onActivityResult does nothing until init or setContext sets one again.
     */
    public void onDestroy() {
        if (mActivity != null) {
            SubscriptionBase.getInstance(mActivity).dispose();
            mActivity = null;
        }
    }
}
