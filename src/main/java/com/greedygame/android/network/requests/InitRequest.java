/*
 * Fetches the campaign configuration at init and spreads the reply across the app's managers. The
 * constructor captures device, network and app values, plus the request's own event time, into a
 * params map, which NetworkRequest.submit appends to the init URL as a GET query. A parsed reply
 * sends deathstar settings to DeathStarManager (inside parseInitResponse), then theme, random id
 * and assets to CampaignManager and beacons to BeaconManager, before InitListener.onSuccess runs.
 * A bad or empty reply, or retries running out, ends in InitListener.onError instead.
 */
package com.greedygame.android.network.requests;

import com.android.volley.Request;
import com.android.volley.Request.Priority;
import com.android.volley.VolleyError;
import com.greedygame.android.beacons.BeaconManager;
import com.greedygame.android.constants.DeathStarConstants;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.engagement_window.model.Asset;
import com.greedygame.android.engagement_window.model.DeathStarModel;
import com.greedygame.android.engagement_window.model.InitResponse;
import com.greedygame.android.engagement_window.model.Type;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.sql.DeathStarManager;
import com.greedygame.android.utilities.NetworkUtilities;
import com.greedygame.android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest extends NetworkRequest {

    private transient Logger logger;
    /**
     * Filled once in the constructor, so every value, including "ts", is fixed when the request is
     * built, not when it is sent or retried.
     */
    private RequestParams urlGETParams;

    /**
     * Notified from both onSuccess and onError; while an offline theme is active onSuccess calls
     * neither of its methods.
     */
    private InitListener mApiListener;

    public InitRequest(InitListener listener) {
        mApiListener = listener;
        logger = Logger.getLogger();
        urlGETParams = new RequestParams();
        urlGETParams.set("ll", NetworkUtilities.getParams("ll"));
        urlGETParams.set("lla", NetworkUtilities.getParams("lla"));
        urlGETParams.set("os", NetworkUtilities.getParams("os"));
        urlGETParams.set("beacon_version", NetworkUtilities.getParams("beacon_version"));
        urlGETParams.set("ds_version", NetworkUtilities.getParams("ds_version"));
        urlGETParams.set("model", NetworkUtilities.getParams("model"));
        urlGETParams.set("carrier", NetworkUtilities.getParams("carrier"));
        urlGETParams.set("netn", NetworkUtilities.getParams("netn"));
        urlGETParams.set("ct", NetworkUtilities.getParams("ct"));
        urlGETParams.set("cr", NetworkUtilities.getParams("cr"));
        urlGETParams.set("bundle", NetworkUtilities.getParams("bundle"));
        urlGETParams.set("mcc", NetworkUtilities.getParams("mcc"));
        urlGETParams.set("d", NetworkUtilities.getParams("d"));
        urlGETParams.set("screen", NetworkUtilities.getParams("screen"));
        // The superclass constructor has already set the timestamp, so "ts" equals the creation
        // time that getEventTime reports elsewhere.
        urlGETParams.set("ts", Long.toString(getEventTime()));

    }

    @Override
    public void onSuccess(String response) {

        //The server response is ignored while an offline theme is active
        if (!CampaignManager.getInstance().getOfflineThemeActive()) {

            JSONObject json;
            try {
                // A reply that is not a JSON object reports onError and leaves every manager
                // unchanged.
                json = new JSONObject(response);
            } catch (JSONException je) {
                logger.e("[9.6.1] Error in forming json out of server's response");
                mApiListener.onError();
                return;
            }


            // optString yields "" for an absent key, so a reply without "campaign_id" takes the
            // empty-id path below.
            String themeID = json.optString("campaign_id");

            // An empty campaign id reports onError and ends the request here.
            if (StringUtils.isNullOrEmpty(themeID)) {
                logger.i("[9.6.2] No theme id assigned");
                mApiListener.onError();
                return;
            }
            // A missing "random" key is stored as "".
            String random = json.optString("random");
            CampaignManager.getInstance().setRandomId(random);

            // Parsing also pushes any deathstar settings to DeathStarManager, so they are applied
            // before the theme reaches CampaignManager.
            InitResponse initResponse = parseInitResponse(json);

            long expiry = initResponse.getExpiry();
            int priority = initResponse.getPriority();
            boolean isOffline = initResponse.getOffline();

            CampaignManager.getInstance().incomingThemeFromServer(themeID, expiry, priority, isOffline);

            //Set the campaign assets
            CampaignManager.getInstance().setCampaignAssets(initResponse.getAssets());
            BeaconManager.getInstance().setValues(json.optJSONArray("beacons"));
            mApiListener.onSuccess();

        }

    }

    /**
     * Function to parse the json response to give the InitResponse Object
     *
     * @param json The json object that we need to parse
     * @return InitResponse Object with the parsed values
     */
    private InitResponse parseInitResponse(JSONObject json) {
        InitResponse initResponse = new InitResponse();
        initResponse.setCampaignId(json.optString("campaign_id"));
        initResponse.setRandom(json.optString("random"));
        initResponse.setPriority(json.optInt("priority", 0));
        // An absent expiry becomes the current time plus a fixed offset, so the theme counts as
        // unexpired at parse time.
        initResponse.setExpiry(json.optLong("expiry", System.currentTimeMillis() + 7889238000L));
        // optBoolean defaults to false, so a reply without "is_offline" marks the theme as online.
        initResponse.setIsOffline(json.optBoolean("is_offline"));

        JSONArray assetsJsonArray = json.optJSONArray("assets");
        // Without an "assets" array, the assets are never set.
        if (assetsJsonArray != null) {
            List<Asset> assetList = new ArrayList<>();
            for (int i = 0; i < assetsJsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object; such an
                // element, or one without a "data" object, is skipped.
                JSONObject assetJson = assetsJsonArray.optJSONObject(i);
                // Example: an assets array of three objects, one lacking "data", gives a list of
                // two assets; an empty array still sets an empty list.
                JSONObject assetData = assetJson == null ? null : assetJson.optJSONObject("data");
                if (assetData == null) {
                    continue;
                }
                Asset asset = new Asset();
                // A missing "type" key passes "" to Type.valueFor.
                asset.setType(Type.valueFor(assetJson.optString("type")));
                // The "data" object was checked above, so its text is stored as the asset data.
                asset.setData(assetData.toString());
                assetList.add(asset);
            }
            initResponse.setAssets(assetList);
        }

            JSONObject deathStarObj = json.optJSONObject("deathstar");
            if(deathStarObj == null){
                logger.i("[9.6.3] No deathstar defined in json response");
            }
            else {
                //Setting up DeathStar model in here
                DeathStarModel deathStarModel = new DeathStarModel();

                // Every deathstar field falls back to a default: a 60 s interval, no upper sync
                // bound (the largest value in seconds that the model can scale to ms), the
                // built-in deathstar URL and a batch size of 50.
                deathStarModel.setDsType(deathStarObj.optInt("ds_type", DeathStarConstants.Type.NOT_SYNCED.getValue()));
                deathStarModel.setInterval(deathStarObj.optLong("interval", 60));
                // Unlike the other fields, sync_after has no fallback here; when absent the model
                // keeps whatever value it already holds.
                if(deathStarObj.has("sync_after")){
                    deathStarModel.setSyncAfter(deathStarObj.optLong("sync_after"));
                }
                deathStarModel.setSyncBefore(deathStarObj.optLong("sync_before", Long.MAX_VALUE / 1000));
                deathStarModel.setUrl(deathStarObj.optString("url", RequestConstants.API.DEATHSTAR.getURL()));
                deathStarModel.setBatchSize(deathStarObj.optInt("batchsize", 50));

                DeathStarManager.getInstance().setValues(deathStarModel);
            }
        return initResponse;
    }

    /**
     * Reached from NetworkRequest only once the retry count reaches getMaxRetry.
     */
    @Override
    public void onError(VolleyError error) {
        logger.e("[9.6.5] Init job has given up hope. -_-", error);
        mApiListener.onError();
    }

    @Override
    public int getMaxRetry() {
        // Trace with the base error listener: failures one and two raise retryCount to 1 and 2,
        // both below 3, so the request is queued again; failure three reaches 3, the stored record
        // is dequeued and onError runs, giving three attempts in all.
        return 3;
    }

    public interface InitListener {

        void onSuccess();

        void onError();
    }

    @Override
    public boolean shouldAddToDB() {
        // True makes submit store the request with DungeonMaster; it is removed on success or
        // after the last failed attempt.
        return true;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getURL() {
        String initUrl = RequestConstants.API.INIT.getURL();
        logger.d("[9.6.6] INIT get request. Request URL: " + initUrl);
        return initUrl;
    }

    @Override
    public void modifyParams(RequestParams requestParams) {
        // getRequestMethod always returns GET, so this is the hook submit uses; both hooks copy
        // the same constructor-built map.
        requestParams.setParamsMap(urlGETParams.getParamMap());
    }

    @Override
    public void modifyPOSTParams(RequestParams requestParams) {
        requestParams.setParamsMap(urlGETParams.getParamMap());
    }

    @Override
    public String getEventName() {
        return RequestConstants.EventType.GGINIT.toString();
    }

    @Override
    public int getOffline() {
        // Reports 1 while an offline theme is active and 0 otherwise.
        return CampaignManager.getInstance().getOfflineThemeActive() ? 1 : 0;
    }

    @Override
    public Priority getRequestPriority() {
        // Raised above the base NORMAL so Volley serves init ahead of normal-priority requests in
        // the queue.
        return Priority.HIGH;
    }
}
