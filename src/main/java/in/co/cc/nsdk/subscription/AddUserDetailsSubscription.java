/*
 * Sends one Play purchase to the subscription server as a form-encoded POST and hands the server's
 * reply message to a callback. The constructor starts the request at once, so creating an instance
 * is the whole call. Volley asks getHeaders and getParams for the body when it sends, and they
 * read the Purchase, the CheckUserSubscription singleton and the install referrer data at that
 * point. A JSON reply passes its "message" to the callback, while any Volley error passes the
 * literal "Error". Each instance lazily creates its own RequestQueue, and the request carries a
 * 15-second timeout with up to three retries.
 */
package in.co.cc.nsdk.subscription;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.subscription.util.Purchase;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddUserDetailsSubscription {

    private static String TAG = "AddUserDSubs";
    private Activity mActivity;
    private RequestQueue mRequestQueue;
    private UserDetailsSubscriptionCallback mListener;
    private Purchase transactionDetails;

    static String getTag() {
        return TAG;
    }

    /**
     * The request is queued from the constructor; if building or queueing it throws, the Throwable
     * is printed and swallowed, and the callback is then never called.
     */
    public AddUserDetailsSubscription(Activity activity, Purchase details, UserDetailsSubscriptionCallback callback) {
        this.mActivity = activity;
        this.mListener = callback;
        this.transactionDetails = details;
        try {
            addDetailsSubscription();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    private void addDetailsSubscription() {
        // The POST goes to the same endpoint constant that CheckUserSubscription uses, with the
        // body's fields telling the server which action this is.
        String url = CheckUserSubscription.CHECK_URL;

        NLog.v(TAG + " :: " + url);

        // Post params to be sent to the server
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        NLog.e(getTag() + " :: ADD_DETAILS_SUBSCRIPTION" + response);
                        // Both status branches forward the same message, so callers decide by the
                        // message text alone. A reply that is not JSON, or that lacks "status" or
                        // "message", lands in the catch and the callback is not called.
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            String message = obj.getString("message");
                            if(status.equalsIgnoreCase("200")) {
                                mListener.onResponse(message);
                            } else {
                                mListener.onResponse(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NLog.e(getTag() + " :: Error: " + error.getMessage());

                // NoConnectionError is tested before its Volley superclass NetworkError, so a
                // missing connection logs the timeout line. The chain only picks a log message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    NLog.e(getTag() + " :: Network timeout. Try again");
                } else if (error instanceof AuthFailureError) {
                    NLog.e(getTag() + " :: " + "AuthFailureError. Try again");
                } else if (error instanceof ServerError) {
                    NLog.e(getTag() + " :: " + "ServerError. Try again");
                } else if (error instanceof NetworkError) {
                    // other network errors are not logged separately
                } else if (error instanceof ParseError) {
                    NLog.e(getTag() + " :: " + "ParseError. Try again");
                }

                // Every Volley failure ends here with "Error", which
                // SubscriptionBase.addSubscriptionDetails treats as a failure because it matches
                // neither success message.
                mListener.onResponse("Error");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                // The secret is read from the CheckUserSubscription singleton when Volley asks for
                // headers, not when this object is built.
                headers.put("x-nordedex-app-secret-key", CheckUserSubscription.getInstance().app_secret);
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the body, so every value below comes from
                // transactionDetails and the referrer store at send time.
                Map<String, String> params = new HashMap<>();

                // The timestamp is only used as the fallback nz_id when reading the referrer data
                // throws.
                String currentTimeStamp = "" + System.currentTimeMillis();
                String token = transactionDetails.getToken(); // Token of the Purchase
                String subscriptionId = transactionDetails.getSku(); // sku of the Purchase
                String autoRenewing = transactionDetails.isAutoRenewing() + "";
                String purchaseTime = transactionDetails.getPurchaseTime() + ""; // Purchase time of the Order
                String orderId = transactionDetails.getOrderId();
                String packageName = transactionDetails.getPackageName();
                String emailId = transactionDetails.getEmailId();

                // The token is logged only as present or null, never by value.
                NLog.e(AddUserDetailsSubscription.getTag() + " :: token : " + (token != null ? "<hidden>" : null));
                NLog.e(AddUserDetailsSubscription.getTag() + " :: subscriptionId : " + subscriptionId);
                NLog.e(AddUserDetailsSubscription.getTag() + " :: autoRenewing : " + autoRenewing);
                NLog.e(AddUserDetailsSubscription.getTag() + " :: purchaseTime : " + purchaseTime);
                NLog.e(AddUserDetailsSubscription.getTag() + " :: orderId : " + orderId);
                NLog.e(AddUserDetailsSubscription.getTag() + " :: packageName : " + packageName);
                NLog.e(AddUserDetailsSubscription.getTag() + " :: emailId : " + emailId);

                // The literal string "null" is sent for both fields when no tracking ID is stored.
                String utmsource = "null";
                String nzId = "null";
                try{
                    String trackingID = ManageInstallReceiver.getInstance().getUTMData(mActivity, "utm_source");
                    if (trackingID != null) {
                        // The tracking ID is split at index 4, so "abcd1234" gives utm_source
                        // "abcd" and nz_id "1234". An ID shorter than four characters throws
                        // StringIndexOutOfBoundsException, which the catch below turns into the
                        // fallback values.
                        utmsource = trackingID.substring(0, 4);
                        nzId = trackingID.substring(4, trackingID.length());
                        NLog.e(AddUserDetailsSubscription.getTag() + " :: ==== UTM SOURCE " + utmsource);
                        NLog.e(AddUserDetailsSubscription.getTag() + " :: ==== UTM NZ_ID " + nzId);
                    } else {
                        NLog.e(AddUserDetailsSubscription.getTag() + " :: ==== trackingId is null ");
                    }
                }catch(Throwable t){
                    // Fallback after any failure: a fixed source name and the current time in
                    // milliseconds as nz_id.
                    utmsource = "google_play_null";
                    nzId = currentTimeStamp;
                    NLog.e(AddUserDetailsSubscription.getTag() + " :: ==== Inside Add User details exception :: passing nzid null ====== : utmsrc :: " +
                    "google_play_null");
                    t.printStackTrace();
                }

                params.put("token", token);
                params.put("device_id", NAZARASDK.Util.getUserId());
                params.put("package_name", packageName);
                params.put("subscription_id", subscriptionId);
                params.put("start_time_millis", purchaseTime);
                params.put("auto_renewing", autoRenewing);
                params.put("order_id", orderId);
                params.put("email_id", emailId);
                params.put("utm_source", utmsource + "");
                params.put("nz_id", nzId + "");
                return params;
            }
        };

        //Sets a custom Retry Policy on the request
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        // Adding request to request queue
        addToRequestQueue(req, "json_obj_req_add_details_subscription");
    }

    /**
     * The queue is built on first use from the Activity and kept for this instance only.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        return mRequestQueue;
    }

    /**
     * An empty or null tag falls back to TAG; the one caller here always passes a fixed tag.
     */
    private <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    //Receives the server's message after adding the subscription details
    public interface UserDetailsSubscriptionCallback {
        /**
         * Receives the server's "message" field, or "Error" when the request itself failed.
         */
        void onResponse(String response);
    }

}
