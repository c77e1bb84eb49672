/*
 * Stand-in for the Facebook SDK's GraphRequest: "me" answers the stand-in account's profile
 * (id, first_name, last_name, email) for that account's token; any other token gets an error.
 * The callback comes on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * executeAsync ignores the parameters set on the request, so a "fields" parameter chooses nothing:
 * "me" always answers id, first_name, last_name and email when set, where the Graph API returns
 * only the fields asked for.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAccessToken == null || !FacebookStandIn.hasAccount()
                        || !mAccessToken.getToken().equals(FacebookStandIn.sToken)) {
                    mCallback.onCompleted(null, new GraphResponse(null, "Invalid OAuth access token."));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("id", FacebookStandIn.sUserId);
                    me.put("first_name", FacebookStandIn.sFirstName);
                    me.put("last_name", FacebookStandIn.sLastName);
                    if (FacebookStandIn.sEmail != null) {
                        me.put("email", FacebookStandIn.sEmail);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mCallback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }
}
