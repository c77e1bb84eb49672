/*
 * Builds and submits HTTP requests for a game backend and for a few outside token and profile
 * services, one static method per endpoint. Each method fills a fresh CommonRequest with five
 * things: the full URL, the headers, a JSON body or form parameters, the endpoint id used as the
 * api index, and the Volley HTTP method. It then attaches the two observers, often copies the
 * persistence flag and priority, and passes the request to
 * VolleyHelper.getInstance(context).networkCall. Nothing is returned, so any response reaches
 * callers only through the observers. Backend calls mostly take their headers from
 * getGenericHeader, which reads the app secret and access token from PreferenceUtils on every
 * call, so a token stored later is picked up by the next request. Many methods log and return
 * early when the context is null.
 */
package sourceutil.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;

import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sourceutil.constants.GameNetworkConstants;

/**
 * Holds no fields, so no state survives between calls; every method builds its own request object
 * and reads stored credentials at the moment it runs.
 */
public class GameNetworkHelper {

    /**
     * Returns a new two-entry map on each call: the app-secret header and an Authorization header.
     * Because the map is never shared, a caller may add or change keys for one request without
     * touching any other request.
     */
    public static HashMap<String, String> getGenericHeader(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-nordedex-app-secret-key", PreferenceUtils.getNordedexSecret(context));
        // The value is the literal prefix "Basic " followed by the stored access token exactly as
        // stored. If the getter returned null, Java string concatenation would produce the text
        // "Basic null" rather than throwing.
        headers.put("Authorization", "Basic " + PreferenceUtils.getAccessToken(context));
        return headers;
    }

    /**
     * Posts the given JSON object to the account-creation endpoint. The request carries only the
     * app-secret header and no Authorization header, so it does not depend on a stored access
     * token.
     */
    public static void apiCreate(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {

        // A null context is logged and the method returns before any request is built, so neither
        // observer is ever called in this case. Callers waiting on an observer callback will wait
        // indefinitely.
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        // The base URL and the endpoint path are joined end to end with no separator added here,
        // so the result is exactly the two strings placed side by side.
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.AUTH_CREATE.getUrl();
        // Built by hand instead of through getGenericHeader, so the Authorization entry is left
        // out of this request on purpose of the code as written.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-nordedex-app-secret-key", PreferenceUtils.getNordedexSecret(context));
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(headers);
        cr.setJsonData(jsonObject);
        // The same enum constant supplies both the path and the api index, which keeps the two
        // paired. Editing that constant's entry changes both values at once.
        cr.setApiIndex(GameNetworkConstants.URL.AUTH_CREATE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        // The persistence flag and the priority are copied through unchanged; what they actually
        // do is decided inside CommonRequest and VolleyHelper, not here.
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        // All setters run before this hand-off, so the order of the setter calls above does not
        // matter as long as each one comes before networkCall.
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Same flow as apiCreate, with the same secret-only header and POST method; the only
     * difference is the AUTH_LOGIN constant, which supplies both the path and the api index.
     */
    public static void apiLogin(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.AUTH_LOGIN.getUrl();
        Map<String, String> headers = new HashMap<>();
        headers.put("x-nordedex-app-secret-key", PreferenceUtils.getNordedexSecret(context));
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(headers);
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.AUTH_LOGIN.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Fetches the stored user's profile with a GET that has no body. The identity comes only from
     * the Authorization header built by getGenericHeader.
     */
    public static void getUserProfile(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_USER_PROFILE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        // The token is read from preferences now, so a profile fetched right after login reflects
        // whatever token is stored at the moment of this call.
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_USER_PROFILE.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Sends the JSON object as the body of a PUT with the generic headers. The JSON is passed
     * through untouched; its shape is not checked here.
     */
    public static void updateUserProfile(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.UPDATE_USER_PROFILE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.UPDATE_USER_PROFILE.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Sends the JSON object as a PUT with the generic headers to the app-attributes endpoint. The
     * persistence flag and priority are applied before the hand-off, and setting the same value
     * again leaves the result unchanged.
     */
    public static void updateAppAttributes(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.UPDATE_APP_ATTRIBUTES.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.UPDATE_APP_ATTRIBUTES.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Reads app attributes with a GET that has no body, using the same headers and observers as
     * the other authenticated calls.
     */
    public static void getAppAttributes(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_APP_ATTRIBUTES.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_APP_ATTRIBUTES.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }

    /**
     * Issues a DELETE with no body and no parameters, so the server identifies what to delete only
     * from the path and the Authorization header.
     */
    public static void deleteAppAttributes(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.DELETE_APP_ATTRIBUTES.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.DELETE_APP_ATTRIBUTES.getId());
        cr.setRequestType(Request.Method.DELETE);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs with no JSON body or params; the session to end is identified only by the credentials
     * in the generic headers.
     */
    public static void terminateSession(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.TERMINATE_SESSION.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.TERMINATE_SESSION.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }

    /**
     * Queries a public Graph API host directly, so BASE_URL and the generic headers are not used.
     * The caller's token alone authorises the call. There is no null check on the context here, so
     * the context goes straight to VolleyHelper.getInstance.
     */
    public static void getFBDetails(Context context, String accessToken, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {

        // Asks for the id, name, email and large picture fields. The token is appended raw at the
        // end of the query, so it must already be safe for use in a URL, and a null token becomes
        // the text "null".
        String url = "https://graph.facebook.com/me?fields=id,name,email,picture.type(large)&access_token=" + accessToken;
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        // Borrows the FB_LOGIN constant's id as the api index, so observers see this response
        // under that id even though the URL is not built from that constant's path.
        cr.setApiIndex(GameNetworkConstants.URL.FB_LOGIN.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }


    /**
     * Passes straight through to the VolleyHelper instance for the context. Any request handed
     * over earlier and affected by destroyAllRequests would then not report through its observers
     * in the usual way, depending on VolleyHelper.
     */
    public static void destroyAllRequests(Context context) {
        VolleyHelper.getInstance(context).destroyAllRequests();
    }


    /**
     * Fetches the public leaderboard with a GET whose filters are folded into the query string,
     * because a GET here carries no body.
     */
    public static void getPublicLeaderBoard(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_PUBLIC_LEADER_BOARD.getUrl();
        CommonRequest request = new CommonRequest();
        // getUrlWithParams turns the map into query parameters on the base URL; how it treats a
        // null or empty map is decided inside NetworkUtil.
        String urlWithParams = NetworkUtil.getUrlWithParams(url, params);
        request.setUrl(urlWithParams);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(GameNetworkConstants.URL.GET_PUBLIC_LEADER_BOARD.getId());
        request.setRequestType(Request.Method.GET);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(shouldPersist);
        request.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(request);
    }

    /**
     * Same shape as getPublicLeaderBoard: generic headers, params folded into the URL. It differs
     * only in the endpoint constant, which selects the user-scoped leaderboard.
     */
    public static void getUserLeaderBoard(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_USER_LEADER_BOARD.getUrl();
        CommonRequest request = new CommonRequest();
        String urlWithParams = NetworkUtil.getUrlWithParams(url, params);
        request.setUrl(urlWithParams);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(GameNetworkConstants.URL.GET_USER_LEADER_BOARD.getId());
        request.setRequestType(Request.Method.GET);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(shouldPersist);
        request.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(request);
    }

    /**
     * Follows the leaderboard pattern: a GET with query parameters from the map and the generic
     * headers. The endpoint constant GET_NEARBY supplies both the path and the api index.
     */
    public static void getNearBy(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean shouldPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_NEARBY.getUrl();
        CommonRequest request = new CommonRequest();
        String urlWithParams = NetworkUtil.getUrlWithParams(url, params);
        request.setUrl(urlWithParams);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(GameNetworkConstants.URL.GET_NEARBY.getId());
        request.setRequestType(Request.Method.GET);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(shouldPersist);
        request.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(request);
    }

    /**
     * PUTs the JSON score body with the generic headers. The server decides whose profile is
     * updated from the Authorization token, since no user id is placed in the path.
     */
    public static void putProfileScore(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.PUT_PROFILE_SCORE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.PUT_PROFILE_SCORE.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Reads the profile score with a GET that has no body and no parameters, keyed only by the
     * generic headers.
     */
    public static void getProfileScore(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_PROFILE_SCORE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_PROFILE_SCORE.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }


    /**
     * Sends the JSON body as a PUT to a path that ends in the session id.
     */
    public static void putSessionScore(Context context, JSONObject jsonObject, String sessionId, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        // The session id is concatenated directly after the endpoint path, so the path must end
        // where an id belongs. A null id yields the text "null", and the id is not URL-encoded
        // here.
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.PUT_SESSION_SCORE.getUrl() + sessionId;
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.PUT_SESSION_SCORE.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Mirrors putSessionScore with a GET and no body: the session id is appended to the path in
     * the same way and carries the same null and encoding caveats.
     */
    public static void getSessionScore(Context context, String sessionId, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_SESSION_SCORE.getUrl() + sessionId;
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_SESSION_SCORE.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * PUTs the JSON body to the round-score endpoint after writing the round id into the URL
     * template.
     */
    public static void putRoundScore(Context context, JSONObject jsonObject, String roundId, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.PUT_ROUND_SCORE.getUrl();
        // String.replace matches the literal "$" rather than a regex, and it replaces every
        // occurrence. Because the replacement runs after BASE_URL is joined, a "$" anywhere in the
        // full URL would also be replaced. A null roundId makes String.replace throw a
        // NullPointerException.
        url = url.replace("$", roundId);

        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.PUT_ROUND_SCORE.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the JSON body to create a session. There is no null-context check here, so a null
     * context reaches getGenericHeader and PreferenceUtils directly.
     */
    public static void createSession(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.CREATE_SESSION.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.CREATE_SESSION.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setJsonData(jsonObject);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Appends the session id straight to the path for a DELETE with no body. A null id yields the
     * text "null", as in the other appended-id calls.
     */
    public static void deleteSession(Context context, String sessionId, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.DELETE_SESSION.getUrl() + sessionId;
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.DELETE_SESSION.getId());
        cr.setRequestType(Request.Method.DELETE);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * GETs notifications, with the map folded into the query string. The url variable is
     * reassigned, so the base path without parameters is never sent.
     */
    public static void getNotifications(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_NOTIFICATIONS.getUrl();
        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_NOTIFICATIONS.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * The JSON body comes after the two observers in this signature, unlike most body-carrying
     * methods here, so callers must match this parameter order.
     */
    public static void pushNotifications(Context context, BaseObserver internalObserver, BaseObserver externalObserver, JSONObject jsonObject, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.POST_NOTIFICATIONS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.POST_NOTIFICATIONS.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }

    /**
     * POSTs to enable notifications. The map is handed over with setParam rather than folded into
     * the URL, so how it is encoded on the wire is left to CommonRequest.
     */
    public static void enablePush(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.ENABLE_NOTIFICATIONS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.ENABLE_NOTIFICATIONS.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }

    /**
     * Disables notifications with a DELETE. Unlike enablePush, the map goes into the query string,
     * so the parameters still travel even though this DELETE has no body.
     */
    public static void disablePush(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.DISABLE_NOTIFICATIONS.getUrl();
        url = NetworkUtil.getUrlWithParams(url, params);

        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.DISABLE_NOTIFICATIONS.getId());
        cr.setRequestType(Request.Method.DELETE);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }

    /**
     * Lists challenges with a plain authenticated GET that has no body and no parameters.
     */
    public static void getAllChallenges(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_ALL_CHALLENGES.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_ALL_CHALLENGES.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the caller's JSON as the new challenge. setJsonData runs after setRequestType, which
     * is harmless because nothing is sent until networkCall.
     */
    public static void createChallenge(Context context, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.CREATE_CHALLENGE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.CREATE_CHALLENGE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setJsonData(jsonData);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Same POST-with-JSON pattern as createChallenge; only the REPLY_TO_CHALLENGE constant
     * differs, for both the path and the api index.
     */
    public static void replyToChallenge(Context context, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REPLY_TO_CHALLENGE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.REPLY_TO_CHALLENGE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setJsonData(jsonData);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Takes the params map before the observers in its signature, and folds it into the query
     * string of an authenticated GET.
     */
    public static void getAllOpponents(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_OPPONENTS.getUrl();
        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_OPPONENTS.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }

    /**
     * Same as getAllOpponents, except that the endpoint constant GET_OPPONENTS_RANDOM supplies
     * both the path and the api index.
     */
    public static void getRandomOpponents(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_OPPONENTS_RANDOM.getUrl();
        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_OPPONENTS_RANDOM.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Plain authenticated GET for the full achievement list of the backend's own achievement
     * system, with no paging parameters.
     */
    public static void getAllAchievementsPB(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_ALL_ACHIEVEMENTS_PB.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_ALL_ACHIEVEMENTS_PB.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Builds a paging query from optional arguments: TextUtils.isEmpty is true for both null and
     * "", so those values are simply left out. For example, max "25" with a null token gives only
     * maxResults=25.
     */
    public static void getAllAchievementsGoogle(Context context, String max, String token, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(max))
            params.put("maxResults", max);

        if (!TextUtils.isEmpty(token))
            params.put("pageToken", token);

        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_ALL_ACHIEVEMENTS_GOOGLE.getUrl();
        // The params map may be empty when both arguments are empty, in which case
        // getUrlWithParams is handed an empty map and decides the URL on its own.
        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_ALL_ACHIEVEMENTS_GOOGLE.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Fetches the user's achievements from the backend's own list with a plain authenticated GET.
     */
    public static void getUserAchievementsPB(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_USER_ACHIEVEMENTS_PB.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_USER_ACHIEVEMENTS_PB.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Like getAllAchievementsGoogle, but with a third optional filter; each of max, token and
     * state is added only when it is non-empty, so any mix of the three may be sent.
     */
    public static void getUserAchievementsGoogle(Context context, String max, String token, String state, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(max))
            params.put("maxResults", max);

        if (!TextUtils.isEmpty(token))
            params.put("pageToken", token);

        if (!TextUtils.isEmpty(state))
            params.put("state", state);

        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_USER_ACHIEVEMENTS_GOOGLE.getUrl();
        url = NetworkUtil.getUrlWithParams(url, params);

        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_USER_ACHIEVEMENTS_GOOGLE.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs to reveal one achievement. There is no body; the id is written into the endpoint path.
     */
    public static void achievemtnsRevealGoogle(Context context, String id, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        // Here "$1" is replaced in the endpoint path before BASE_URL is prepended, so only the
        // path is affected. String.replace is literal, so every "$1" in the path is replaced, and
        // a null id throws a NullPointerException.
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.ACHIEVEMENT_REVEAL_GOOGLE.getUrl().replace("$1", id);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.ACHIEVEMENT_REVEAL_GOOGLE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Same as the reveal call, with the same literal "$1" substitution done on the path only and a
     * POST with no body; the endpoint constant is the unlock one.
     */
    public static void achievemtnsUnlockGoogle(Context context, String id, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.ACHIEVEMENT_UNLOCK_GOOGLE.getUrl().replace("$1", id);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.ACHIEVEMENT_UNLOCK_GOOGLE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Increments an achievement: the id goes into the path, while steps and an optional request id
     * go into the query string of a POST that has no body.
     */
    public static void achievemtnsIncrementGoogle(Context context, String id, String steps, String requestId, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.ACHIEVEMENT_INCREMENT_GOOGLE.getUrl().replace("$1", id);

        HashMap<String, String> params = new HashMap<>();
        // steps is always put into the map, even when it is null or empty, because HashMap accepts
        // both; how getUrlWithParams renders a null value is up to NetworkUtil.
        params.put("steps", steps);

        // requestId is sent only when it is non-empty. For example, steps "3" with a null
        // requestId produces only steps=3.
        if (!TextUtils.isEmpty(requestId))
            params.put("requestId", requestId);

        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.ACHIEVEMENT_INCREMENT_GOOGLE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Sets achievement steps with the same id-in-path and steps-in-query layout as the increment
     * call, but there is no request id parameter.
     */
    public static void achievemtnsSetStepsGoogle(Context context, String id, String steps, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.ACHIEVEMENT_SET_STEPS_GOOGLE.getUrl().replace("$1", id);

        HashMap<String, String> params = new HashMap<>();
        params.put("steps", steps);

        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.ACHIEVEMENT_SET_STEPS_GOOGLE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Exchanges an authorisation code for tokens using the standard OAuth 2.0 authorization-code
     * form fields. It uses neither BASE_URL nor the generic headers, and it has no null-context
     * check.
     */
    public static void getGoogleDetails(Context context, String code, String clientId, String clientSecret, String redirectUri, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("redirect_uri", redirectUri);
        // grant_type is fixed to authorization_code and access_type to offline, so every exchange
        // made here asks for the same grant and access type whatever the caller passes.
        params.put("grant_type", "authorization_code");
        params.put("access_type", "offline");

        CommonRequest cr = new CommonRequest();
        // The full URL comes from the constant itself, with no BASE_URL prefix, because this
        // request goes to the token service and not to the game backend.
        cr.setUrl(GameNetworkConstants.URL.GOOGLE_GET_TOKEN.getUrl());
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.GOOGLE_GET_TOKEN.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Looks up the account email by putting the access token into the query string of a GET. The
     * constant's URL is used whole, and no backend headers are attached.
     */
    public static void getGoogleEmail(Context context, String accessToken, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        String urlWithParams = NetworkUtil.getUrlWithParams(GameNetworkConstants.URL.GOOGLE_GET_EMAIL.getUrl(), params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(urlWithParams);
        cr.setApiIndex(GameNetworkConstants.URL.GOOGLE_GET_EMAIL.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * PUTs the JSON token data with the generic headers, and names the social network in a query
     * parameter called social.
     */
    public static void updateSocialTokens(Context context, JSONObject jsonData, String socialName, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.UPDATE_SOCIAL_TOKENS.getUrl();
        HashMap<String, String> params = new HashMap<>();
        // The map always holds the social entry even when socialName is null, so the null value
        // still reaches getUrlWithParams.
        params.put("social", socialName);
        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.UPDATE_SOCIAL_TOKENS.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        cr.setJsonData(jsonData);
        VolleyHelper.getInstance(context).networkCall(cr);
    }


    /**
     * Joins a session with a PUT and no body. Persistence and priority are never set, so whatever
     * CommonRequest holds by default applies.
     */
    public static void joinSession(Context context, String sessionId, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.JOIN_SESSION.getUrl() + sessionId;
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.JOIN_SESSION.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Marks whose turn it is by substituting the user id into the joined URL, then sends a PUT
     * with no body and default persistence and priority.
     */
    public static void turnSession(Context context, String turnUserId, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.TURN_SESSION.getUrl();
        // The substitution runs after BASE_URL is prepended, so a "$1" anywhere in the full URL is
        // replaced. A null turnUserId throws a NullPointerException.
        url = url.replace("$1", turnUserId);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.TURN_SESSION.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs with no body to a URL whose "$1" is replaced by the topic after the base is joined;
     * the topic is not URL-encoded here.
     */
    public static void subscribeToTopic(Context context, String topic, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.SUBSCRIBE_TOPIC.getUrl();
        url = url.replace("$1", topic);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.SUBSCRIBE_TOPIC.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Mirror of subscribeToTopic, building the URL with the same "$1" substitution but using
     * DELETE.
     */
    public static void unSubscribeToTopic(Context context, String topic, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.UNSUBSCRIBE_TOPIC.getUrl();
        url = url.replace("$1", topic);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.UNSUBSCRIBE_TOPIC.getId());
        cr.setRequestType(Request.Method.DELETE);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Plain authenticated GET that leaves persistence and priority at the CommonRequest defaults,
     * since the signature does not take them.
     */
    public static void getLeagueResults(Context context, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_LEAGUE_RESULTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_LEAGUE_RESULTS.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Same shape as getLeagueResults: a plain authenticated GET with default persistence and
     * priority. The endpoint constant is the remaining-time one.
     */
    public static void getLeagueTimeDetails(Context context, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_LEAGUE_TIME_REMAINING.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_LEAGUE_TIME_REMAINING.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the caller's JSON of contacts. The payload is passed through as given and leaves
     * persistence and priority at their defaults.
     */
    public static void uploadPhoneContacts(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.UPLOAD_PHONE_CONTACTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.UPLOAD_PHONE_CONTACTS.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Folds the map into the query string of a GET. The CommonRequest is created before the URL is
     * finished, which is fine because setUrl receives the final value.
     */
    public static void getFriendProfiles(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.GET_FRIEND_PROFILES.getUrl();
        CommonRequest cr = new CommonRequest();
        url = NetworkUtil.getUrlWithParams(url, params);
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.GET_FRIEND_PROFILES.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the map through setParam with no JSON body, so the form of the sent parameters is
     * decided by CommonRequest. Persistence and priority stay at their defaults.
     */
    public static void publishMessage(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.PUBLISH_MESSAGE.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.PUBLISH_MESSAGE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Replaces "$1" in the joined URL with the session id, then PUTs the JSON action. A null
     * sessionId throws a NullPointerException at the replace.
     */
    public static void sessionAction(Context context, String sessionId, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.SESSION_ACTION.getUrl();
        url = url.replace("$1", sessionId);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonData);
        cr.setApiIndex(GameNetworkConstants.URL.SESSION_ACTION.getId());
        cr.setRequestType(Request.Method.PUT);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the JSON event with the generic headers, and passes on the caller's persistence flag
     * and priority.
     */
    public static void event(Context context, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.EVENT_POST.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonData);
        cr.setApiIndex(GameNetworkConstants.URL.EVENT_POST.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Builds the page URL by substituting the page id into the endpoint path before BASE_URL is
     * prepended, then POSTs the JSON body.
     */
    public static void postOnPage(Context context, String pageId, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.POST_ON_PAGE.getUrl().replace("$1", pageId);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonData);
        cr.setApiIndex(GameNetworkConstants.URL.POST_ON_PAGE.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Reads reward points with an authenticated GET that has no body and no parameters.
     */
    public static void getRewardPoints(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_GET_POINTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_GET_POINTS.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Sends the JSON through a POST, not a PUT, so the HTTP method is set independently of the
     * method's name.
     */
    public static void putRewardPoints(Context context, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_PUT_POINTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonData);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_PUT_POINTS.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * A GET whose map goes through setParam instead of the query string, unlike the leaderboard
     * GETs. The persistence and priority arguments are not copied onto the request here.
     */
    public static void getRewardProducts(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_GET_PRODUCTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_GET_PRODUCTS.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Same layout as getRewardProducts: an authenticated GET with the map set through setParam.
     * The endpoint constant is the stores one.
     */
    public static void getRewardStores(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_GET_STORES.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_GET_STORES.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Same layout as getRewardProducts, with the events endpoint constant supplying both the path
     * and the api index.
     */
    public static void getRewardEvents(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_GET_EVENTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_GET_EVENTS.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the JSON update and copies the caller's persistence flag and priority, unlike the
     * reward GETs nearby.
     */
    public static void updateRewardPoints(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_UPDATE_POINTS.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_UPDATE_POINTS.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * An authenticated GET with the map handed over through setParam, for the point-history
     * endpoint.
     */
    public static void getRewardPointsHistory(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_GET_POINT_HISTORY.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_GET_POINT_HISTORY.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * POSTs the purchase JSON with the generic headers, and passes on both the persistence flag
     * and the priority.
     */
    public static void purchaseRewardItem(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_PURCHASE_ITEM.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setJsonData(jsonObject);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_PURCHASE_ITEM.getId());
        cr.setRequestType(Request.Method.POST);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * An authenticated GET for the purchase history, with the map given through setParam.
     */
    public static void getRewardPurchaseHistory(Context context, HashMap<String, String> params, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.BASE_URL + GameNetworkConstants.URL.REWARD_GET_PURCHASE_HISTORY.getUrl();
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setHeaders(getGenericHeader(context));
        cr.setParam(params);
        cr.setApiIndex(GameNetworkConstants.URL.REWARD_GET_PURCHASE_HISTORY.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Calls the token-verification URL taken whole from its constant, without BASE_URL or headers,
     * so only the token in the URL identifies the request.
     */
    public static void isValidGoogleToken(Context context, String accessToken, BaseObserver internalObserver, BaseObserver externalObserver, boolean shouldPersist, int priority) {
        String url = GameNetworkConstants.URL.GOOGLE_TOKEN_VERIFY.getUrl();
        // Every literal "$1" in the URL is replaced with the token; a null accessToken throws a
        // NullPointerException here.
        url = url.replace("$1", accessToken);
        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setApiIndex(GameNetworkConstants.URL.GOOGLE_TOKEN_VERIFY.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        VolleyHelper.getInstance(context).networkCall(cr);
    }

    /**
     * Sends install-referrer data as a GET to its own base URL, with every value carried in the
     * query string and no headers.
     */
    public static void sendInstallReferrer(Context context, BaseObserver internalObserver, BaseObserver externalObserver,
                                           boolean shouldPersist, int priority, HashMap<String, String> keyValueMap) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        // The query is built in a fixed order of eleven keys. A key that is missing from the map
        // gives null, and StringBuilder appends that as "null". For example, a map holding only
        // app_name "g" gives "app_name=g&android_id=null&..." for the rest. A null map throws a
        // NullPointerException at the first get.
        StringBuilder sb = new StringBuilder();
        sb.append("app_name=");
        sb.append(keyValueMap.get("app_name"));

        sb.append("&android_id=");
        sb.append(keyValueMap.get("android_id"));

        sb.append("&package_name=");
        sb.append(keyValueMap.get("package_name"));

        sb.append("&date=");
        sb.append(keyValueMap.get("date"));

        sb.append("&time=");
        sb.append(keyValueMap.get("time"));

        sb.append("&utm_source=");
        sb.append(keyValueMap.get("utm_source"));

        sb.append("&utm_medium=");
        sb.append(keyValueMap.get("utm_medium"));

        sb.append("&utm_term=");
        sb.append(keyValueMap.get("utm_term"));

        sb.append("&utm_content=");
        sb.append(keyValueMap.get("utm_content"));

        sb.append("&utm_campaign=");
        sb.append(keyValueMap.get("utm_campaign"));

        sb.append("&app_version=");
        sb.append(keyValueMap.get("app_version"));

        // The query string is appended directly after the referrer base URL with no "?" or
        // separator added here. Values are not encoded in this method, so they must already be
        // safe for use in a URL.
        String url = GameNetworkConstants.INSTALL_REFERRER_BASE_URL + sb.toString();

        System.out.println("=====***** url = " + url);

        CommonRequest cr = new CommonRequest();
        cr.setUrl(url);
        cr.setApiIndex(GameNetworkConstants.URL.INSTALL_REFERRER_EVENT.getId());
        cr.setRequestType(Request.Method.GET);
        cr.setInternalObserver(internalObserver);
        cr.setExternalObserver(externalObserver);
        cr.setIsPersist(shouldPersist);
        cr.setPriority(priority);
        VolleyHelper.getInstance(context).networkCall(cr);

    }
}
