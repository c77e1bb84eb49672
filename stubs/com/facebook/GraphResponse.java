/* Stand-in for the Facebook SDK's GraphResponse: the JSON answer, or an error. */
package com.facebook;

import org.json.JSONObject;

/**
 * getError gives a message string here, where the Facebook SDK returns a FacebookRequestError.
 */
public class GraphResponse {

    private final JSONObject mJsonObject;
    private final String mError;

    GraphResponse(JSONObject jsonObject, String error) {
        mJsonObject = jsonObject;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }

    public String getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "{Response: " + (mError != null ? "error " + mError : String.valueOf(mJsonObject)) + "}";
    }
}
