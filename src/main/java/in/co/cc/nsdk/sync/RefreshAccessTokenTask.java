/*
 * Gets a new access token for a request that hit token expiry, then replays that request.
 * refreshAccessToken builds the task around the original request and calls execute, which posts
 * the stored refresh token to the refresh endpoint with this task as the internal observer. On a
 * successful answer the new tokens are stored and the original request is sent again with a
 * rewritten Authorization header. On failure, the original request's internal observer receives
 * the failure as if the original call had failed.
 */
package in.co.cc.nsdk.sync;

import android.content.Context;

import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshAccessTokenTask implements NetworkObserver {
    Context context;
    final CommonRequest request;

    private RefreshAccessTokenTask(Context context, CommonRequest request) {
        this.context = context;
        this.request = request;
    }

    public void execute() {
        String url = NetworkConstants.BASE_URL;
        url += NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getUrl();
        // This local request shadows the field: it is only the refresh call, while the field keeps
        // the original call to replay.
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(NetworkHelper.getGenericHeader(context));
        request.setId(NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getId());
        request.setApiIndex(NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getId());
        request.setRequestType(1);
        String refreshToken = PreferenceUtils.getRefreshToken(context);
        JSONObject jsonRequest = new JSONObject();
        // With no stored refresh token, the body is sent as an empty JSON object.
        if (refreshToken != null) {
            try {
                jsonRequest.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.setJsonData(jsonRequest);
        request.setInternalObserver(this);
        VolleyHelper.getInstance(context).networkCall(request);
    }

    @Override
    public void onApiResponse(boolean result, int responseCode, String response, String id, BaseObserver externalObserver) {
        if (result) {
            // Store the new tokens and retry the original request with the new access token
            storeTokens(response);
            // The header is rewritten only when the original request already has a header map;
            // otherwise the request is replayed unchanged.
            if (this.request.getHeaders() != null) {
                this.request.getHeaders().put("Authorization", "Basic " + PreferenceUtils.getAccessToken(context));
            }
            VolleyHelper.getInstance(context).networkCall(this.request);
        } else {
            // instanceof is false for null, so a missing observer falls through to the null branch
            // below.
            if (this.request.getInternalObserver() instanceof NetworkObserver) {
                ((NetworkObserver) this.request.getInternalObserver()).onApiResponse(false, responseCode, response, this.request.getApiIndex()
                        , this.request.getExternalObserver());
            } else {
                if (this.request.getInternalObserver() != null) {
                    NLog.e("Observer is not NetworkObserver");
                } else {
                    NLog.e("Observer is null");
                }
            }
        }

    }

    /**
     * The refresh answer is {access_token, refresh_token?, expiry?}.
     */
    private void storeTokens(String response) {
        try {
            JSONObject json = new JSONObject(response);
            HashMap<String, String> tokens = new HashMap<String, String>();
            // optString with a null fallback stores null for any key absent from the answer, so
            // TokenManager always receives all three keys.
            tokens.put("access_token", json.optString("access_token", null));
            tokens.put("refresh_token", json.optString("refresh_token", null));
            tokens.put("expiry", json.optString("expiry", null));
            TokenManager.getsInstance(context).updateTokens(tokens);
        } catch (JSONException e) {
            NLog.e("Unreadable token refresh answer");
        }
    }

    public static void refreshAccessToken(Context context, CommonRequest request) {
        new RefreshAccessTokenTask(context, request).execute();
    }

    @Override
    public void onTokenExpired(CommonRequest commonRequest) {

    }
}
