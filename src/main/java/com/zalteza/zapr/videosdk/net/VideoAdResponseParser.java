/*
 * Turns a GenericHttpResponse body, decoded as UTF-8, into a VideoAdResponse, or into null when
 * the body is missing or not in the expected shape.
 */
package com.zalteza.zapr.videosdk.net;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's JSON: either {"errorCode":N,"errorDesc":"..."} or an OpenRTB bid response
 * whose first seatbid's first bid carries the VAST markup in "adm"; "ext.cacheSize" is optional.
 */
public class VideoAdResponseParser {

    private static final String TAG = "VideoAdResponseParser";

    public static VideoAdResponse parseVideoAdResponse(GenericHttpResponse response) {
        try {
            // A null responseData throws here and is caught below, so the method returns null
            // instead of failing.
            JSONObject json = new JSONObject(new String(response.responseData, "UTF-8"));
            VideoAdResponse adResponse = new VideoAdResponse();
            adResponse.id = json.optString("id", null);
            // An errorCode field ends parsing early: seatbid is never read and adm stays null.
            if (json.has("errorCode")) {
                adResponse.errorCode = json.getInt("errorCode");
                adResponse.errorDesc = json.optString("errorDesc", null);
                return adResponse;
            }
            JSONObject ext = json.optJSONObject("ext");
            if (ext != null) {
                // A missing or non-numeric cacheSize yields 0.
                adResponse.cacheSize = ext.optInt("cacheSize", 0);
            }
            JSONArray seatbid = json.getJSONArray("seatbid");
            // Only seatbid[0].bid[0] is read; an empty array throws and the whole parse returns
            // null.
            JSONObject bid = seatbid.getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            adResponse.adm = bid.getString("adm");
            return adResponse;
        } catch (Exception e) {
            Log.e(TAG, "Could not parse video ad response: " + e);
            return null;
        }
    }
}
