/*
 * Runs a referral flow from one shared singleton. enable stores the configuration. init works out
 * the device id and whether this app version is excluded, and, when enabled, runs a server check
 * that rewards pending referrals. shareLink builds a link carrying the user's referrer code and
 * hands it to a share intent. The check posts to the NZReferral endpoint and then posts one update
 * for each returned row whose package matches; each successful update adds that row's points to a
 * static total, which the public getters read and resetReferralPoints clears. All HTTP calls go
 * through one Volley RequestQueue as tagged POST requests, and results come back through observer
 * callbacks as "Success" or "Failure" strings. enable must run before init, and init before
 * shareLink, because each later step reads fields or the Activity set by an earlier one.
 */
package in.co.cc.nsdk.modules.firebase.referral;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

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
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.ProgressBarHandler;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The singleton holds all state. Instance methods read and write fields through referralInstance
 * rather than this, so the instance from getInstance is the one that gets configured.
 */
public class ReferralManager {
    //region Variables
    private static final String TAG = "REFERRAL_MANAGER";
    /**
     * Created lazily by getInstance. It stays null until the first call, so init and the getters
     * that dereference it need getInstance to have run first.
     */
    private static ReferralManager referralInstance = null;

    private boolean enableReferral;
    /**
     * A semicolon-separated list of app versions for which referral stays off, for example
     * "1.0.3;1.0.2".
     */
    private String excluded_Versions;
    private String gameVersion;
    private String linkDomain;
    private String packageName;
    private String referraltitle;
    private String referralMessage;
    private String storeUrl;
    private String utmSrc;
    /**
     * Points for one referral, kept as a string. getTotalReferrerInstallCount parses it as an int
     * divisor, and getTotalReferrerPointsToShow returns it unchanged.
     */
    private String referralPoints;
    /**
     * Controls every ReferralLog call. It is false until enable sets it, so nothing is logged
     * before configuration.
     */
    private boolean showLog;
    /**
     * Chooses the share target in shareLink and the link shape in getDynamicLink. It must be
     * non-null before sharing, because both call equalsIgnoreCase on it.
     */
    private String shareVia;
    private String referralBaseUrl;

    private String strDeviceId;
    /**
     * Static, so the total outlives instances and adds up across check replies until
     * resetReferralPoints sets it to 0.
     */
    private static int totalPointsToGive;
    /**
     * Starts at 1 for each reply of checkReferral; it counts successful updates compared with the
     * row count.
     */
    private static int counter = 1;

    /**
     * Set by init to true when the running app version appears in excluded_Versions. isEnabled
     * then reports false even if enableReferral is true.
     */
    private boolean excludedVersion = false;
    private Activity mContext = null;
    /**
     * Created in init when referral is enabled. Otherwise getRequestQueue builds one lazily the
     * first time a request is queued.
     */
    private RequestQueue mReferralRequestQueue;
    private ProgressBarHandler mProgressBarHandler;

    //endregion


    //region Public Methods and Initialization

    public static ReferralManager getInstance() {
        // A new instance is created only on the first call; later calls return the same object.
        if (referralInstance == null) {
            referralInstance = new ReferralManager();
        }
        return referralInstance;
    }

    public void enable(boolean enableReferral, String excluded_versions, String link_domain, String package_name,
                       String title, String message, String play_store_url, String utm_source, String referral_points,
                       boolean show_log, String share_via, String referral_base_url) {
        // The whole configuration is logged, but only when show_log is true, because ReferralLog
        // checks the showLog value already stored. On the first enable call that value is still
        // false, so nothing is printed.
        ReferralLog("enable = [" + enableReferral
                + "], excluded_versions = [" + excluded_versions
                + "], link_domain = [" + link_domain
                + "], package_name = [" + package_name
                + "], title = [" + title
                + "], message = [" + message
                + "], play_store_url = [" + play_store_url
                + "], utm_source = [" + utm_source
                + "], referral_points = [" + referral_points
                + "], show_log = [" + show_log
                + "], share_via = [" + share_via
                + "], referral_base_url = [" + referral_base_url
                + "]");

        // Each setting is only stored here. Nothing is checked or used until init or shareLink
        // reads it.
        this.enableReferral = enableReferral;
        this.excluded_Versions = excluded_versions;
        this.linkDomain = link_domain;
        this.packageName = package_name;
        this.referraltitle = title;
        this.referralMessage = message;
        this.storeUrl = play_store_url;
        this.utmSrc = utm_source;
        this.referralPoints = referral_points;
        this.showLog = show_log;
        this.shareVia = share_via;
        this.referralBaseUrl = referral_base_url;
    }

    public void init(Activity context) {
        // Reads excluded_Versions and enableReferral, so enable must already have run. The
        // Activity kept here is later used for the UI thread, the cache directory and starting
        // share intents.
        referralInstance.mContext = context;
        referralInstance.gameVersion = NAZARASDK.Util.getAppVersion();
        // checkReferralVersion returns the matching excluded entry or null.
        String excludedGameVersion = checkReferralVersion(referralInstance.excluded_Versions);

        if (excludedGameVersion != null) {
            // When an entry is returned it already equals the app version, so this comparison
            // yields true in that case.
            referralInstance.excludedVersion = excludedGameVersion.equals(referralInstance.gameVersion);
            ReferralLog("referralInstance.excludedVersion :: " + referralInstance.excludedVersion);
        } else {
            ReferralLog("temp_gameVersion is null");
        }

        // The user id serves as the device_id form field in every request built later.
        referralInstance.strDeviceId = NAZARASDK.Util.getUserId();

        if (isEnabled()) {
            // This queue is created only when referral is enabled and the version is not excluded.
            // A disabled manager gets its queue from getRequestQueue's fallback if shareLink later
            // sends anything.
            referralInstance.mReferralRequestQueue = Volley.newRequestQueue(referralInstance.mContext);
            referralInstance.mProgressBarHandler = new ProgressBarHandler(context);

            // The referral check runs from inside the deep-link callback.
            parseDeepLink(new DeepLinkParsingObserver() {
                @Override
                public void onDeepLinkParsingCompleted() {
                    checkReferral(new CheckReferralObserver() {
                        @Override
                        public void onCheckAPIResponse(String status, String points) {
                            // The status is one of the literal strings "Success" or "Failure" that
                            // checkReferral passes.
                            if (status.equalsIgnoreCase("Success")) {
                                ReferralLog("checkReferralAPI :: onCheckAPIResponse: Points to give :: " + points);
                            } else {
                                ReferralLog("REFERRAL NOT SUCCESSFUL OR INITIATED");
                                // A non-success result keeps the points gathered so far, because
                                // rows updated earlier are already completed on the server.
                            }
                        }
                    });
                }
            });
        } else {
            ReferralLog("Referral is disable");
        }
    }

    public boolean isEnabled() {
        // Logs as a side effect on every call, including the calls from init.
        ReferralLog("===== Referral init enable " + referralInstance.enableReferral + " &&  !excludedVersion: " + !referralInstance.excludedVersion);
        // For example, enableReferral true with the app version listed in excluded_Versions
        // returns false.
        return referralInstance.enableReferral && !referralInstance.excludedVersion;
    }

    private void ReferralLog(String message) {
        // Guards against a null singleton so logging never throws, and drops all output unless
        // showLog is set. Every message uses the error log level whatever its content.
        if (referralInstance != null && referralInstance.showLog) {
            Log.e(TAG, message);
        }
    }

    //endregion


    //region Methods for newly created Referral Flow

    public String getReferrerCode() {
        // Takes the characters at index 4 through 11 of the user id, always eight of them; an id
        // "abcdEFGH1234zz" yields "EFGH1234". An id shorter than 12 characters throws
        // StringIndexOutOfBoundsException.
        return NAZARASDK.Util.getUserId().substring(4, 12);
    }

    public boolean isReferralPointsAvailable() {
        // Any non-zero total counts as available, including a negative one.
        return totalPointsToGive != 0 ? true : false;
    }

    public int getTotalReferralPoints() {
        return totalPointsToGive;
    }

    public void resetReferralPoints() {
        // The only place the static total is cleared; checkReferral only ever adds to it.
        totalPointsToGive = 0;
    }

    public int getTotalReferrerInstallCount() {
        // Integer division truncates, so a total of 170 with referralPoints "50" gives 3. A
        // non-numeric referralPoints throws NumberFormatException, and "0" throws
        // ArithmeticException.
        return totalPointsToGive / Integer.parseInt(referralInstance.referralPoints);
    }

    public String getTotalReferrerPointsToShow() {
        return referralInstance.referralPoints;
    }

    //endregion


    //region Private methods

    private String checkReferralVersion(String excluded_Versions) {
        /*
                Format of Excluded Version :   "1.0.3;1.0.2;1.0.0"
                No need to add semiColon after last version
        */

        String content = excluded_Versions;

        // A null or empty list skips the loop and returns null, which means no version is
        // excluded.
        while (content != null && !content.isEmpty()) {

            // Scans the list one entry at a time, dropping each checked prefix. With
            // "1.0.3;1.0.2;1.0.0" and app version 1.0.2, the first entry 1.0.3 fails, the rest
            // becomes "1.0.2;1.0.0", and "1.0.2" is returned.
            ReferralLog("getVersionKey semiColon index " + content.indexOf(';') + " localKey " + content);

            //Only one version left
            if (content.indexOf(';') == -1) {
                // The last entry, with no semicolon after it, is compared whole. A trailing
                // semicolon leaves an empty remainder, which ends the loop instead.
                if (NAZARASDK.Util.getAppVersion().equals(content)) {
                    return content;
                } else {
                    return null;
                }
            }

            //To get version_code e.g. 1.0.3
            String version = content.substring(0, content.indexOf(';'));
            ReferralLog("getVersionKey key_version " + version + " version " + version + " Version " + NAZARASDK.Util.getAppVersion());

            if (NAZARASDK.Util.getAppVersion().equals(version)) {
                return version;
            }

            //To get next substring
            content = content.substring(content.indexOf(';') + 1);
        }

        //Default value;
        return null;
    }

    /**
     * No parsing happens here: the observer is called at once. Any exception it throws, including
     * from setting up checkReferral, is caught and only printed, so init still returns normally.
     */
    private void parseDeepLink(final DeepLinkParsingObserver observer) {
        try {
            ReferralLog("********************** Inside parseDeepLink() called ************************");
            observer.onDeepLinkParsingCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildLink(final BuildLinkObserver observer) {
        // getDynamicLink is called twice, once for the log and once for the callback; both calls
        // produce the same string from the same fields.
        ReferralLog("---------- Full url :: " + getDynamicLink());
        observer.onBuildLinkCompletedResponse(getDynamicLink());
    }

    public void shareLink() {

        // Everything runs on the UI thread, because it shows and hides a progress view and starts
        // activities, and it needs mContext from init.
        referralInstance.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler exists only when init ran with referral enabled, so it is created
                // here for a disabled or excluded setup.
                if (referralInstance.mProgressBarHandler == null) {
                    referralInstance.mProgressBarHandler = new ProgressBarHandler(referralInstance.mContext);
                }
                // Shown before the link is built and hidden at the start of the callback. Because
                // buildLink is synchronous, the show and hide happen in the same UI-thread pass.
                referralInstance.mProgressBarHandler.show();

                buildLink(new BuildLinkObserver() {
                    @Override
                    public void onBuildLinkCompletedResponse(String response) {
                        try {
                            ReferralLog("-------- @@@@@@@@@@@@@@  onBuildLinkCompletedResponse() called with: shortUrl = ["
                                    + response + "]");
                            referralInstance.mProgressBarHandler.hide();

                            // The link is used only when the builder did not return the literal
                            // "Error".
                            if (!response.equalsIgnoreCase("Error")) {
                                // The link is parsed as built; a malformed result
                                // throws MalformedURLException, which the catch only prints.
                                URL url = new URL(response);

                                //event for sharing referral link - Referral_Share_Click
                                HashMap<String, String> params = new HashMap<String, String>();
                                // The analytics event is logged before any share intent starts, so
                                // it is recorded even if the user cancels the share sheet.
                                params.put("action", "share_click");
                                params.put("referrer_code", getReferrerCode());
                                params.put("url", url.toString());
                                NAZARASDK.Analytics.TDLogEvent("Referral_Share_Click", params);


                                // Each recognised shareVia value maps to a fixed target app
                                // package. Any other value, including an empty string, falls
                                // through to the generic chooser.
                                if (shareVia.equalsIgnoreCase("whatsapp")) {
                                    shareToSpecificApp(url, "com.whatsapp");
                                } else if (shareVia.equalsIgnoreCase("twitter")) {
                                    shareToSpecificApp(url, "com.twitter.android");
                                } else if (shareVia.equalsIgnoreCase("sms")) {
                                    shareToSpecificApp(url, "com.android.mms");
                                } else if (shareVia.equalsIgnoreCase("facebook")) {
                                    shareToSpecificApp(url, "com.facebook.katana");
                                } else {//custom share
                                    // Builds the same text intent as shareToSpecificApp, with the
                                    // message and link on separate lines and the title as subject,
                                    // but never targets a package.
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_TEXT, referralInstance.referralMessage + "\n" + url.toString());
                                    share.putExtra(Intent.EXTRA_SUBJECT, referralInstance.referraltitle);

                                    referralInstance.mContext.startActivity(Intent.createChooser(share, "Share using"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the message and link to one app. It needs mContext from init and the message and title
     * from enable.
     */
    private void shareToSpecificApp(URL url, String packageName) {
        ReferralLog("-------- @@@@@@@@@@@@@@ URL = " + url.toString());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, referralInstance.referralMessage + "\n" + url.toString());
        share.putExtra(Intent.EXTRA_SUBJECT, referralInstance.referraltitle);

        // Targets the package directly only when GeneralUtil reports it installed. Otherwise the
        // same intent opens a chooser, which can list every app that handles plain text.
        if (GeneralUtil.isAppInstalled(referralInstance.mContext, packageName)) {
            share.setPackage(packageName);
            referralInstance.mContext.startActivity(share);
        } else {
            referralInstance.mContext.startActivity(Intent.createChooser(share, "Share using"));
        }
    }

    private String getDynamicLink() {
        // Same eight characters as getReferrerCode, with the same length rule on the user id.
        String referrerCode = NAZARASDK.Util.getUserId().substring(4, 12);

        // For WhatsApp only, the title and message are added as st and sd. The title and message
        // are URL-encoded; the other values are added as they are.
        if (referralInstance.shareVia.equalsIgnoreCase("whatsapp")) {
            // The store URL and referral code go in the link value, followed by apn for the
            // package and utm_source. For the "whatsapp" path, st and sd are inserted between apn
            // and utm_source.
            String url = "https://" + referralInstance.linkDomain + "/?" +
                    "link=" + referralInstance.storeUrl + "?referralCode=" + referrerCode +
                    "&apn=" + referralInstance.packageName +
                    "&st=" + encodeParam(referralInstance.referraltitle) +
                    "&sd=" + encodeParam(referralInstance.referralMessage) +
                    "&utm_source=" + referralInstance.utmSrc;
            return url;
        } else {
            String url = "https://" + referralInstance.linkDomain + "/?" +
                    "link=" + referralInstance.storeUrl + "?referralCode=" + referrerCode +
                    "&apn=" + referralInstance.packageName +
                    "&utm_source=" + referralInstance.utmSrc;
            return url;
        }
    }

    /**
     * String.valueOf turns a null title or message into "null" before encoding. URLEncoder writes
     * spaces as '+', so "Join me" becomes "Join+me". If UTF-8 is reported unsupported, the raw
     * text is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
    //endregion


    //region 6: API Calls - Save, Update and Check

    private void checkReferral(final CheckReferralObserver observer) {
        // Uses the referralBaseUrl stored by enable; a null base produces a URL starting with
        // "null".
        String check_url = referralBaseUrl + "/NZReferral/";
        ReferralLog(check_url);
        StringRequest strCheckReferralObject = new StringRequest(Request.Method.POST, check_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ReferralLog("CheckReferral :: Response : " + response);

                        try {
                            // Peeks at the first JSON value to pick the object branch or the array
                            // branch. Any other value, such as a bare string, matches neither and
                            // produces no callback.
                            Object jsonObj = new JSONTokener(response).nextValue();
                            // Response is either a JSON object or array

                            if (jsonObj instanceof JSONObject) {
                                JSONObject jObj = new JSONObject(response);

                                if (jObj.has("code")) {
                                    String error_code = jObj.getString("code");
                                    // A "code" without a "status" throws JSONException here; the
                                    // catch only prints it, so the observer is never called.
                                    String error_status = jObj.getString("status");

                                    // In the object-shaped reply, a "code" of 200 means no new
                                    // referral rows to reward: the check succeeded with the points
                                    // so far. An object without "code" produces no callback at all.
                                    if (error_code.equalsIgnoreCase("200")) {
                                        observer.onCheckAPIResponse("Success", totalPointsToGive + "");
                                    } else {
                                        ReferralLog("Referral issue :: Record already exists");
                                        observer.onCheckAPIResponse("Failure", null);
                                    }
                                }
                            } else if (jsonObj instanceof JSONArray) {
                                final JSONArray jArray = new JSONArray(response);
                                // Resets the shared counter for this reply. Update callbacks from
                                // an earlier reply that arrive later still read and advance this
                                // same static value.
                                counter = 1;

                                // Each matching row queues its own asynchronous update, so their
                                // callbacks can arrive in any order. An empty array queues nothing
                                // and never calls the observer.
                                for (int i = 0; i < jArray.length(); i++) {
                                    // A row missing any of these keys, or with a non-boolean
                                    // isreferral, throws. The loop stops there, while updates
                                    // already queued for earlier rows still run.
                                    JSONObject row_obj = jArray.getJSONObject(i);
                                    String uniqueServerCode = row_obj.getString("id");
                                    String referralCode = row_obj.getString("referral_code");
                                    String packageId = row_obj.getString("package_id");
                                    boolean isReferralCompleted = row_obj.getBoolean("isreferral");
                                    String pointsToGive = row_obj.getString("points");
                                    String referralReceiverDeviceID = row_obj.getString("device_id");

                                    ReferralLog("^^^^^^^^^ Referral User-" + i + " :: uniqueServerCode: " + uniqueServerCode
                                            + "    referralCode: " + referralCode
                                            + "    isReferralCompleted: " + isReferralCompleted
                                            + "     pointsToGive: " + pointsToGive
                                            + "    deviceId : " + referralReceiverDeviceID
                                            + "     packageId: " + packageId);

                                    //To check if both package names are same
                                    if (packageId.equalsIgnoreCase(referralInstance.packageName)) {
                                        ReferralLog("@@@@@@@@ PACKAGE NAME ARE EQUAL :: Updating Points @@@@@@@@@");

                                        // Parsed before the update is sent, so a non-numeric
                                        // points value throws here and stops the loop before this
                                        // row's update is queued.
                                        final int points_to_give = Integer.parseInt(pointsToGive);

                                        updateReferral(referralCode, uniqueServerCode, new UpdateReferralObserver() {
                                            @Override
                                            public void onUpdateReferralResponse(String result) {
                                                // For example, with three matching rows worth 50
                                                // each and every update succeeding, successive
                                                // callbacks see counter 1, 2 and 3. The total grows
                                                // by 150, and Success is reported on the third
                                                // callback.
                                                if (result.equalsIgnoreCase("Success")) {
                                                    ReferralLog("POINTS to be GIVEN AS REFERRAL FLOW IS SUCCESS :: counter: " + counter + " & jArray.length(): " + jArray.length());
                                                    // Points build up across every row whose update
                                                    // succeeds, and across calls as well, because
                                                    // totalPointsToGive is static and is cleared only by
                                                    // resetReferralPoints().
                                                    totalPointsToGive = totalPointsToGive + points_to_give;
                                                    // Success is reported only when the static counter
                                                    // reaches the array length. A row skipped for a
                                                    // package mismatch, or a failed update, never moves
                                                    // the counter, so the success callback is then never
                                                    // made. Each array reply starts the count again.
                                                    if (counter == jArray.length()) {
                                                        ReferralLog("TOTAL POINTS :: " + totalPointsToGive);
                                                        observer.onCheckAPIResponse("Success", totalPointsToGive + "");
                                                    }
                                                    counter++;

                                                } else {
                                                    ReferralLog("POINTS not GIVEN AS REFERRAL FLOW IS FAILURE");
                                                    // Each failed row reports Failure on its own, so one
                                                    // check can call the observer more than once.
                                                    observer.onCheckAPIResponse("Failure", null);
                                                }
                                            }
                                        });
                                    } else {
                                        ReferralLog("@@@@@@@@ PACKAGE NAME not EQUAL :: NOT Updating Points @@@@@@@@@");
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ReferralLog("Error: checkReferral:: " + e.getMessage());
                        // NoConnectionError is tested before NetworkError, which Volley makes its
                        // superclass, so it gets the timeout message. Every branch only logs, and
                        // all errors end in the same Failure callback.
                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            ReferralLog("Network timeout. Try again");
                        } else if (e instanceof AuthFailureError) {
                            ReferralLog("AuthFailureError. Try again");
                        } else if (e instanceof ServerError) {
                            ReferralLog("ServerError. Try again");
                        } else if (e instanceof NetworkError) {
                            ReferralLog("NetworkError. Try again");
                        } else if (e instanceof ParseError) {
                            ReferralLog("ParseError. Try again");
                        }

                        observer.onCheckAPIResponse("Failure", null);
                    }

                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                // Computed when Volley builds the request body, so the code reflects the user id
                // at send time.
                String refCode = NAZARASDK.Util.getUserId().substring(4, 12);

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("device_id", referralInstance.strDeviceId);
                parameters.put("referral_code", refCode);

                ReferralLog("---- checkReferral called :: referral_code : " + refCode);
                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Each attempt waits up to 30000 ms, with up to 3 retries using Volley's default backoff
        // multiplier; the same policy is used for save and update.
        strCheckReferralObject.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets cancelPendingRequests drop only pending check requests.
        addToRequestQueue(strCheckReferralObject, "json_obj_req_check_referral");
    }

    private void saveReferral(String referralCode, final String strPackageId, final String strPoints, final SaveReferralObserver observer) {
        String save_url = referralBaseUrl + "/NZReferral/save";
        ReferralLog(save_url);

        // Copied into a final local so the anonymous request's getParams can read it.
        final String ReferralCode = referralCode;
        ReferralLog("ReferralCode :: " + referralCode + "  &&  strPackageId :: " + strPackageId + "  &&  strPoints :: " + strPoints);

        StringRequest strSaveReferralObject = new StringRequest(Request.Method.POST, save_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ReferralLog("SaveReferral:: Response : " + response);

                        try {
                            // A reply that is not a JSON object, or has no "status", throws here;
                            // the catch only prints it, so no callback is made.
                            JSONObject jObj = new JSONObject(response);

                            String status = jObj.getString("status");
                            // Only a status of "Done", ignoring case, counts as Success.
                            if (status.equalsIgnoreCase("Done")) {
                                observer.onSaveReferralResponse("Success");
                            } else {
                                observer.onSaveReferralResponse("Failure");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ReferralLog("Error: saveReferral:: " + e.getMessage());
                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            ReferralLog("Network timeout. Try again");
                        } else if (e instanceof AuthFailureError) {
                            ReferralLog("AuthFailureError. Try again");
                        } else if (e instanceof ServerError) {
                            ReferralLog("ServerError. Try again");
                        } else if (e instanceof NetworkError) {
                            ReferralLog("NetworkError. Try again");
                        } else if (e instanceof ParseError) {
                            ReferralLog("ParseError. Try again");
                        }

                        observer.onSaveReferralResponse("Failure");
                    }

                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                // Posts the code, device, package and points as form fields; the server reply
                // decides success.
                parameters.put("referral_code", ReferralCode);
                parameters.put("device_id", referralInstance.strDeviceId);
                parameters.put("package_id", strPackageId);
                parameters.put("points", strPoints);

                ReferralLog("---- saveReferral called ------");
                ReferralLog("device_id : " + referralInstance.strDeviceId);
                ReferralLog("referral_code : " + ReferralCode);
                ReferralLog("package_id : " + strPackageId);
                ReferralLog("points : " + strPoints);

                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        strSaveReferralObject.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        addToRequestQueue(strSaveReferralObject, "json_obj_req_save_referral");
    }

    private void updateReferral(String referralCode, String serverCode, final UpdateReferralObserver observer) {
        String update_url = referralBaseUrl + "/NZReferral/update";
        ReferralLog(update_url);

        final String strServerId = serverCode;
        final String ReferralCode = referralCode;
        ReferralLog("ReferralCode :: " + referralCode + "  &&  strServerId :: " + strServerId);

        StringRequest strUpdateReferralObject = new StringRequest(Request.Method.POST, update_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ReferralLog("UpdateReferral:: Response : " + response);

                        try {
                            // Same object-or-array dispatch as checkReferral, but only the object
                            // form is handled.
                            Object jsonObj = new JSONTokener(response).nextValue();
                            // Response is either a JSON object or array

                            if (jsonObj instanceof JSONObject) {
                                JSONObject jObj = new JSONObject(response);

                                // An array reply, or an object without "code", produces no
                                // callback. The caller in checkReferral then never counts this
                                // row, so its final Success is never reached.
                                if (jObj.has("code")) {
                                    String error_code = jObj.getString("code");
                                    String error_status = jObj.getString("status");

                                    // A "code" of "200" is the only success; any other code is
                                    // reported as Failure.
                                    if (error_code.equalsIgnoreCase("200")) {
                                        observer.onUpdateReferralResponse("Success");
                                    } else {
                                        ReferralLog("Update Referral issue :: Record already exists");
                                        observer.onUpdateReferralResponse("Failure");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ReferralLog("Error: UpdateReferral:: " + e.getMessage());
                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            ReferralLog("Network timeout. Try again");
                        } else if (e instanceof AuthFailureError) {
                            ReferralLog("AuthFailureError. Try again");
                        } else if (e instanceof ServerError) {
                            ReferralLog("ServerError. Try again");
                        } else if (e instanceof NetworkError) {
                            ReferralLog("NetworkError. Try again");
                        } else if (e instanceof ParseError) {
                            ReferralLog("ParseError. Try again");
                        }

                        observer.onUpdateReferralResponse("Failure");
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                // The row id from the check reply identifies which record to update; referral_code
                // and device_id go with it.
                parameters.put("id", strServerId);
                parameters.put("referral_code", ReferralCode);
                parameters.put("device_id", referralInstance.strDeviceId);

                ReferralLog("---- updateReferral called ------");
                ReferralLog("serverId : " + strServerId);
                ReferralLog("referral_code : " + ReferralCode);
                ReferralLog("device_id : " + referralInstance.strDeviceId);

                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        strUpdateReferralObject.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        addToRequestQueue(strUpdateReferralObject, "json_obj_req_update_referral");
    }
    //endregion

    //region 4: Volley Request Initialization

    private RequestQueue getRequestQueue() {
        // Used only when init did not create the queue. It builds a queue with a 10 * 1024 * 1024
        // = 10485760-byte disk cache in the Activity's cache directory and starts it, so mContext
        // must be set.
        if (referralInstance.mReferralRequestQueue == null) {
            // primary cache
            DiskBasedCache cache = new DiskBasedCache(referralInstance.mContext.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            referralInstance.mReferralRequestQueue = new RequestQueue(cache, network);
            referralInstance.mReferralRequestQueue.start();
        }

        return referralInstance.mReferralRequestQueue;
    }

    private <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added this way shares TAG, so cancelPendingRequests(TAG) cancels them
        // together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing when no queue exists yet. Otherwise it cancels only pending requests whose
        // tag equals the given object, for example "json_obj_req_update_referral".
        if (referralInstance.mReferralRequestQueue != null) {
            referralInstance.mReferralRequestQueue.cancelAll(tag);
        }
    }
    //endregion
}
