/*
 * Connects the game's score, leaderboard and profile features to backend services, keeping one
 * static session: user data, leaderboard snapshots, a status listener and the last score being
 * posted. Best scores, the cached name and picture, and one-shot flags are persisted through
 * Cocos2dxHelper key-value storage. Callers pass a request-type constant and a data string to
 * doRequest, which filters the type, builds the URL and params, and sends the call through the
 * shared AsyncHttpClient or through UtilityManager and profile-SDK calls. HTTP replies return
 * through parseResponseOnSuccess and parseResponseOnFailure, which close the loading dialog,
 * update stored state and report a MoiSDKListener status to the registered listener.
 */
package org.cocos2dx.playblazer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torletor.leaderboard2.core.MoiSDKListener;

import cz.msebera.android.httpclient.Header;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;

import java.util.HashMap;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyConstants;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import sourceutil.managers.UtilityManager;
import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import sourceutil.model.leaderboard.userleaderboard.GenericLeaderBoardModel;
import sourceutil.observers.GenericLeaderBoardObserver;
import sourceutil.observers.PublicLeaderBoardObserver;
import sourceutil.observers.UpdateScoreObserver;

/**
 * All members are static, so the class acts as a single process-wide session: a field written by
 * one network callback is what every later call reads.
 */
public class PlayBlazer {

	/**
	 * The codes are not contiguous, and they are compared by value in getTargetUrl, doRequest and
	 * both parse methods, so a new type needs an unused number. lastRequestType is assigned the
	 * matching literals 3, 6 and 17 rather than these names.
	 */
	public static final int REQ_TYPE_LOGIN = 0;
    public static final int REQ_TYPE_LOGOUT = 1;
    public static final int REQ_TYPE_SCORE_POST = 3;
    public static final int REQ_TYPE_GET_PROFILE = 4;
    public static final int REQ_TYPE_GET_LEADERBOARD = 5;
    public static final int REQ_TYPE_GCM_REGISTER = 6;
    public static final int REQ_TYPE_GET_NOTIFICATIONS = 11;
    public static final int REQ_TYPE_UPDATE_NAME = 8;
    public static final int REQ_TYPE_UPDATE_PIC = 9;
    public static final int REQ_TYPE_UPDATE_RP = 14;
    public static final int REQ_TYPE_UPDATE_VERSION = 17;
    public static final int REQ_TYPE_GET_NEARBY_LB = 16;

    /**
     * Passed as the data string of the nearby-leaderboard request that follows a successful score
     * post.
     */
    public static final String LB_MILES_ID = "4dd27e1026fc4df18ed59cf64b9f5e7a";
    public static final String LB_SCORE_TAG="score_update['miles']";

    static int lastRequestType;
	/**
	 * Each HTTP URL is this base followed by getTargetUrl's path, whose first segment is the app
	 * ID; the secret key goes out as the "secret_key" param on every request doRequest builds.
	 */
	private static final String MY_BASE_URL = "";
	private static final String MY_PB_APP_ID = "YOUR_PB_APP_ID";
    private static final String MY_PB_SEC_KEY = "YOUR_PB_SECRET_KEY";

    /**
     * Created lazily by getUserData and replaced with a new object by init and by a profile reply,
     * so a reference kept by another class can point to an older instance.
     */
    static PBUser userData;
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * Never returns null: the first call creates an empty PBUser when nothing has been stored yet.
	 */
	public static PBUser getUserData() {
		if(userData==null){
			userData = new PBUser();
		}
		return userData;
	}
	public static void setUserData(PBUser userData) {
		PlayBlazer.userData = userData;
	}
	
    static String pendingMessage="";
    /**
     * In-memory copy of the "pb_first_name" key, kept in step by init, the profile reply and
     * updateUserName.
     */
    static String firstName ="";

    public static String fbuser_Id="";
    public static String fbuser_Name="";
    public static String fbuser_imgurl="";
    public static String fbuser_accesstoken="";

    /**
     * Cleared by both score-post entry points before any leaderboard is shown.
     */
    public static boolean lb_from_main_menu = false;

    /**
     * Raised before the dialog is created on the UI thread; if dismissLoading lowers it first, the
     * queued runnable skips creating the dialog.
     */
    public static boolean isLodingMsgOn = false;
    static ProgressDialog loadingDialog;
    /**
     * Lowers the flag before dismissing, so a showLoading runnable still waiting on the UI thread
     * will not open a dialog afterwards.
     */
    static void dismissLoading(){
		isLodingMsgOn = false;
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

    public static void showLoading(){
        showLoading("Plesae wait...");
    }
    /**
     * Closes any current dialog, raises the flag and queues creation on the UI thread; the dialog
     * is indeterminate, placed at the bottom and does not dim the screen behind it.
     */
    public static void showLoading(final String msg){
        dismissLoading();
        isLodingMsgOn = true;
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLodingMsgOn) {
                    return;
                }
                // Two quick showLoading calls queue two runnables; dismissing the earlier dialog
                // here keeps only one on screen.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = ProgressDialog.show(AppActivity.getInstance(), "", msg, true);
                loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
                loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

	
	//Leaderboard fields
    public static PBLeaderboard myLeaderboard;
    public static PBLeaderboard myLeaderboard_nb;
    public static PBLeaderboard myLeaderboard_nb2;

    /**
     * Receives every status for score posts and leaderboard fetches; while it is null those
     * results change stored state but no one is told.
     */
    public static MoiSDKListener.OnDoActionListener l_ac_global = null;
    /**
     * Only checked for profile-fetch failures; while it is null those failures raise no dialog.
     */
    private static MoiSDKListener.OnDoActionListener l_ac_challengesList = null;
    private static MoiSDKListener.OnDoActionListener l_ac_random = null;

    /**
     * Stores the listener only for an LBGlobalActivity; for any other activity the call changes
     * nothing. Passing null with such an activity clears the global listener.
     */
    public static void vSetListner(MoiSDKListener.OnDoActionListener in, Activity activity) {
        if(activity instanceof LBGlobalActivity)
            PlayBlazer.l_ac_global = in;
    }

    /**
     * Set by doScorePost or doScorePost2 before posting, and read again when the post succeeds to
     * raise the stored bests. A second post made before the first one's callback overwrites it.
     */
    private static int current_score = 0;

    /**
     * The empty-string prefix means a null ANDROID_ID becomes the text "null" rather than a null
     * reference.
     */
    public static String getMyDefaultUserID() {
        return "" + Settings.Secure.getString(AppActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Each call resets the session to guest mode with the device ID as user ID, sets 60-second
     * connect and response timeouts, turns off URL encoding, requests login, then rebuilds
     * userData from the cached name and picture.
     */
    public static void init(AppActivity appActivity) {
        client.setURLEncodingEnabled(false);
        client.setConnectTimeout(60 * 1000);
        client.setResponseTimeout(60 * 1000);
        Cocos2dxHelper.setStringForKey("pb_mode","guest");
        Cocos2dxHelper.setStringForKey("pb_userid","" + getMyDefaultUserID());
        // Brings the all-time best up to at least the daily best; for example, all-time 120 and
        // daily 150 leave both keys at 150.
        if(getAllTimeBestScore() < getDailyBestScore()){
            Cocos2dxHelper.setIntegerForKey("pb_alltime_best_score", getDailyBestScore() );
        }
        doRequest(REQ_TYPE_LOGIN, "0");

        firstName = Cocos2dxHelper.getStringForKey("pb_first_name", "");
        setUserData(new PBUser());
        userData.setFirst_name(firstName);
        String url  = Cocos2dxHelper.getStringForKey("pb_picture_url", "");
        userData.setPicture_url(url);

    }

    public static int getAllTimeBestScore() {
        return Cocos2dxHelper.getIntegerForKey("pb_alltime_best_score", 0);
    }
    public static int getDailyBestScore() {
        return Cocos2dxHelper.getIntegerForKey("pb_daily_best_score", 0);
    }
    /**
     * Raises the stored daily best only when the score is strictly higher; with 200 stored, a
     * score of 180 or 200 leaves it unchanged.
     */
    public static void updateDailyBestScore(int score){
        if(score > Cocos2dxHelper.getIntegerForKey("pb_daily_best_score", 0)){
            Cocos2dxHelper.setIntegerForKey("pb_daily_best_score", score );
        }
    }

    /**
     * Follows the same strictly-higher rule as the daily best, so these two methods can only
     * increase their stored value.
     */
    public static void updateAllTimeBestScore(int score) {
        if (score > Cocos2dxHelper.getIntegerForKey("pb_alltime_best_score", 0)) {
            Cocos2dxHelper.setIntegerForKey("pb_alltime_best_score", score);
        }
    }

    /**
     * Builds a path relative to MY_BASE_URL from the app ID, the stored mode and the stored user
     * ID; for example, mode "guest" and user "abc" with REQ_TYPE_LOGIN give app ID +
     * "/profile/guest/abc/login". Score posts and rp updates share one path. Types without a
     * branch return the bare app ID.
     */
    public static String getTargetUrl(int requestType) {
			String mode = Cocos2dxHelper.getStringForKey("pb_mode", "guest");

        String userId = Cocos2dxHelper.getStringForKey("pb_userid", getMyDefaultUserID());

        String url = MY_PB_APP_ID;
    	
    	if( requestType == REQ_TYPE_LOGIN ) {
    		url = MY_PB_APP_ID + "/profile/" + mode + "/" + userId + "/login";
        } else if(requestType == REQ_TYPE_LOGOUT ) {
    		url = MY_PB_APP_ID + "/profile/" + mode + "/" + userId  + "/logout";
        } else if(requestType == REQ_TYPE_SCORE_POST){
    		url = MY_PB_APP_ID + "/scores/profile/" + mode + "/" + userId + "/set";
        } else if(requestType == REQ_TYPE_UPDATE_RP){
            url = MY_PB_APP_ID + "/scores/profile/" + mode + "/" + userId + "/set";
        } else if(requestType == REQ_TYPE_GET_PROFILE){
        	url = MY_PB_APP_ID + "/profile/" + mode + "/" + userId;
        } else if(requestType == REQ_TYPE_GET_LEADERBOARD){
	       	url = MY_PB_APP_ID + "/leaderboards/user/" + mode + "/" + userId ;
        } else if(requestType == REQ_TYPE_GCM_REGISTER){
        	url = MY_PB_APP_ID + "/notifications/push/" + mode + "/" + userId + "/register";
        } else if(requestType == REQ_TYPE_GET_NOTIFICATIONS){
        	url = MY_PB_APP_ID + "/notifications/" + mode + "/" + userId;
        }

        return url;
    }

    /**
     * Ignores the response bytes. After closing the dialog, a score post or leaderboard fetch
     * shows "Network Error" and reports STATUS_ONLINE_FETCH_FAILED, but only when a global
     * listener is registered; every other type only closes the dialog.
     */
    public static void parseResponseOnFailure(byte[] response, int requestType) {
        if (isLodingMsgOn) {
            dismissLoading();
        }

            switch(requestType){
                case REQ_TYPE_SCORE_POST:
                    if (l_ac_global!=null){
                        AppActivity.showMyCustomDialogue("Network Error");
                        l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
                    }
                break;
                case REQ_TYPE_GET_LEADERBOARD:
                    if (l_ac_global!=null){
                        AppActivity.showMyCustomDialogue("Network Error");
                        l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED, null);
                    }
                    break;

                case REQ_TYPE_GET_PROFILE:
                    if (l_ac_challengesList != null) {
                        AppActivity.showMyCustomDialogue("Network Error");
                        l_ac_challengesList.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED, null);
                    }
                    break;

                }
            }


    /**
     * Same routing as the byte-array overload, for SDK callbacks that return no body. Types with
     * no case here, such as nearby leaderboards and name updates, only close the dialog.
     */
    public static void parseResponseOnFailure(int requestType) {
        if (isLodingMsgOn) {
            dismissLoading();
        }

            switch(requestType){
                case REQ_TYPE_SCORE_POST:
                    if (l_ac_global!=null){
                        AppActivity.showMyCustomDialogue("Network Error");
                        l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
                    }
                    break;
                case REQ_TYPE_GET_LEADERBOARD:
                    if (l_ac_global!=null){
                        AppActivity.showMyCustomDialogue("Network Error");
                        l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED, null);
                    }
                    break;

                case REQ_TYPE_GET_PROFILE:
                    if (l_ac_challengesList != null)
                    {
                        AppActivity.showMyCustomDialogue("Network Error");
                        l_ac_challengesList.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED, null);
                    }
                    break;

            }
    }

    private static void PBToastMsg(String msg){
    }

    /**
     * Returns true only when the text parses as a JSON object; a JSON array, plain text or null
     * input makes the constructor throw, and the result is false.
     */
    public static boolean isJson(String inputString) {
        try{
            JSONObject j = new JSONObject(inputString);
        }catch(Exception ex){
            return false;
        }
        return true;
    }

    /**
     * Decodes the body with the platform default charset and sends non-JSON bodies to the failure
     * handler so the listener still hears about them. A parsed body is then split on "status":
     * "error" or "ok"; any other value, or no "status" key, only closes the dialog.
     */
    public static void parseResponseOnSuccess(byte[] response, int requestType) {

        String res = new String(response);
        if( !isJson(res)){
            parseResponseOnFailure(response, requestType );
            return;
        }
        try {
            if(isLodingMsgOn) {
                dismissLoading();
            }
            JSONObject jsonDat = new JSONObject(res);
            if(jsonDat!=null && jsonDat.has("status")){
                String status = jsonDat.getString("status");
                if(status.equals("error")){
                    // getString throws JSONException when "message" or "code_str" is missing; the
                    // catch below absorbs it, so in that case no listener is notified.
                    JSONObject errDat = (JSONObject)jsonDat.get("error");

                    errDat.getString("message");
                    errDat.getString("code_str");

                    switch( requestType ) {
                        default:
                            break;

                        case REQ_TYPE_GET_PROFILE:
                            break;

                        case REQ_TYPE_SCORE_POST:
                            break;

                        case REQ_TYPE_LOGIN:
                        case REQ_TYPE_LOGOUT:
                            break;

                        case REQ_TYPE_GET_LEADERBOARD:
                            if (l_ac_global!=null){
                                l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
                            }
                            break;

                    }

                }
                else if(status.equals("ok")){
                    switch( requestType ){

                        default:
                        break;
                        // A successful login marks the profile as created, chains a profile fetch
                        // and GCM registration, and requests a version update only once, because
                        // the version-update reply sets "isVersionUpdated".
                        case REQ_TYPE_LOGIN:
                        Cocos2dxHelper.setBoolForKey("isProfCreated", true );
                            Log.e("PB","REQ_TYPE_LOGIN SUCCESS");

                            doRequest(REQ_TYPE_GET_PROFILE, "");
                            gcmRegister();

                            if( !Cocos2dxHelper.getBoolForKey("isVersionUpdated", false) ) {
                                updateVersion();
                            }

                            break;

                        // Replaces userData and caches the name and picture. The server rp is
                        // raised to max(1, local all-time best) when it is 0 or below that best:
                        // rp 0 with best 0 sends 1, rp 50 with best 80 sends 80, and rp 100 with
                        // best 80 sends nothing.
                        case REQ_TYPE_GET_PROFILE:
                            userData = new PBUser( jsonDat );
                            firstName = userData.getFirst_name();
                            Cocos2dxHelper.setStringForKey("pb_first_name", firstName );
                            Cocos2dxHelper.setStringForKey("pb_picture_url", userData.getPicture_url() );

                            if( userData.getProfile_scores().getRp() == 0 || userData.getProfile_scores().getRp() < getAllTimeBestScore()){
                                doRequest(REQ_TYPE_UPDATE_RP, ""+Math.max(1,getAllTimeBestScore()));
                            }

                            break;

                        case REQ_TYPE_GET_LEADERBOARD:

                            // The snapshot and listener are touched only when "leaderboards" is
                            // present and not null; otherwise the previous myLeaderboard stays.
                            if( jsonDat.has("leaderboards")  && !jsonDat.isNull("leaderboards")) {
                                myLeaderboard = new PBLeaderboard(jsonDat.getJSONObject("leaderboards"));
                                if (l_ac_global != null)
                                    l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,null);
                            }
                            break;


                        case REQ_TYPE_GCM_REGISTER:
                            lastRequestType = 6;
                            Cocos2dxHelper.setBoolForKey("isNewGCMReg", true);
                            break;

                        // The bests are raised from current_score, the value saved before the
                        // post, not from anything in the response.
                        case REQ_TYPE_SCORE_POST:

                            lastRequestType = 3;
                            updateDailyBestScore(current_score);
                            updateAllTimeBestScore(current_score);

                            if (l_ac_global!=null){
                                l_ac_global.onAction(MoiSDKListener.SCORE_POSTED,null);
                            }
                            break;

                        case REQ_TYPE_GET_NEARBY_LB:
                            if( jsonDat.has("leaderboards")  && !jsonDat.isNull("leaderboards")) {
                                myLeaderboard_nb = new PBLeaderboard(jsonDat.getJSONObject("leaderboards"));
                                if (l_ac_global != null)
                                    l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,null);
                            }
                            break;

                        case REQ_TYPE_UPDATE_VERSION:
                            lastRequestType = 17;
                            Cocos2dxHelper.setBoolForKey("isVersionUpdated", true);
                            break;

                    }
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network connection it returns quietly, and no failure handler or listener is
     * called. Each handler captures the final requestType so its reply is routed to the matching
     * case.
     */
    public static void doRequest(final int requestType, final String dataStr){

        if( !AppActivity.isNetworkAvailableNow())
            return;

        // only score posts, leaderboard fetches and the name and picture updates are sent
        if( requestType != REQ_TYPE_SCORE_POST && requestType != REQ_TYPE_GET_LEADERBOARD && requestType != REQ_TYPE_GET_NEARBY_LB
                && requestType != REQ_TYPE_UPDATE_NAME && requestType != REQ_TYPE_UPDATE_PIC)
            return;

        // getTargetUrl is consulted for every type, including those sent through the SDK calls
        // below that do not use this URL.
        String targetUrl = MY_BASE_URL + getTargetUrl(requestType);

        RequestParams params = new RequestParams();
		params.put("secret_key", MY_PB_SEC_KEY);
        
		switch (requestType){
		
		default:
		break;
		
		case REQ_TYPE_LOGIN:
            client.post(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }
                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                   parseResponseOnFailure(content,requestType);
                }
            });
		break;
		
		case REQ_TYPE_LOGOUT:
            client.post(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }
                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                    parseResponseOnFailure(content,requestType);
                }
            });
		break;
		
		// The data string is sent as both miles and score, with fixed level, xp, hp and rp values.
		// A failure reaches parseResponseOnFailure, which shows "Network Error" when a listener is
		// registered.
		case REQ_TYPE_SCORE_POST:
            UtilityManager.Score.putProfileScore(UtilityManager.Score.getProfileScoreBuilder().setLevel("win")
                    .setXp("11")
                    .setHp("11")
                    .setRp("1")
                    .setMiles(dataStr)
                    .setScore(dataStr)
                    .build(), new UpdateScoreObserver() {
                @Override
                public void onScoreUpdated(boolean isSuccess, String message) {

                    if (isSuccess) {

                        // Same bookkeeping as onScoreUpdated: the bests are raised from
                        // current_score and the listener hears SCORE_POSTED before the nearby
                        // leaderboard is refreshed.
                        lastRequestType = 3;
                        updateDailyBestScore(current_score);
                        updateAllTimeBestScore(current_score);
                        if (l_ac_global != null) {
                            l_ac_global.onAction(MoiSDKListener.SCORE_POSTED, null);
                        }
                        // new Handler() binds to the looper of the thread running this callback,
                        // so that thread must have one; the refresh runs 2000 ms later.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                doRequest(REQ_TYPE_GET_NEARBY_LB,LB_MILES_ID);
                            }
                        }, 2000);
                    }else{

                        parseResponseOnFailure(requestType);
                    }

                }
            });
        break;
		case REQ_TYPE_GET_PROFILE:
            client.get(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }

                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                   parseResponseOnFailure(content,requestType);
                }
            });
        break;
        case REQ_TYPE_GET_LEADERBOARD:
        	  params.put("lb_id", ""+dataStr);
              params.put("limit", "10");

            // Fetches the daily public top ten by "wins" through UtilityManager; on success
            // myLeaderboard is rebuilt from the returned model.
            UtilityManager.Api.getPublicLeaderBoard(UtilityManager.LeaderBoard.getLeaderBoardBuilder()
                    .setType("wins")
                    .setStart("0")
                    .setLimit("10")
                    .setTimeSpan("DAILY")
                    .setCollection("PUBLIC").build(), new PublicLeaderBoardObserver() {
                @Override
                public void onPublicLeaderBoardFetched(boolean isSuccess, String message, PublicLeaderBoardModel publicLeaderBoardModel) {

                    if (isSuccess) {
                        myLeaderboard = new PBLeaderboard(publicLeaderBoardModel);
                        if (l_ac_global != null)
                            l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL, null);
                    }
                    else
                    {
                        parseResponseOnFailure(requestType);
                    }
                }
            });

          break;
        case REQ_TYPE_GET_NEARBY_LB:
            Cocos2dxHelper.getStringForKey("pb_mode", "guest");
            Cocos2dxHelper.getStringForKey("pb_userid", getMyDefaultUserID());

            // Uses the same daily, public, top-ten settings as the leaderboard fetch; on success
            // only the nearby snapshot myLeaderboard_nb is replaced.
            UtilityManager.Api.getNearBy(UtilityManager.LeaderBoard.getLeaderBoardBuilder()
                    .setType("wins")
                    .setStart("0")
                    .setLimit("10")
                    .setTimeSpan("DAILY")
                    .setCollection("PUBLIC").build(), new GenericLeaderBoardObserver() {
                @Override
                public void onLeaderBoardFetched(boolean isSuccess, String message, GenericLeaderBoardModel genericLeaderBoardModel) {
                    if (isSuccess) {
                        myLeaderboard_nb = new PBLeaderboard(genericLeaderBoardModel);
                        if (l_ac_global != null)
                            l_ac_global.onAction(MoiSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL, null);
                    }
                    else
                    {
                        parseResponseOnFailure(REQ_TYPE_GET_NEARBY_LB);
                    }

                }
           });
            break;
    		
		case REQ_TYPE_GET_NOTIFICATIONS:
            client.get(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }
                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                   parseResponseOnFailure(content,requestType);
                }
            });
		break;
			
		case REQ_TYPE_GCM_REGISTER:
			// Registration sends the fixed OS name and the data string as the device ID along with
			// the secret key.
			params.put("os", "android");
			params.put("device_id",dataStr);

            client.post(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }
                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                    parseResponseOnFailure(content,requestType);
                }
            });
		break;
        case REQ_TYPE_UPDATE_NAME:

            // The new name is set on the SDK's user before the update call, which pushes the whole
            // user record. A failure shows a toast and reaches parseResponseOnFailure, which has
            // no case for this type and only closes the dialog.
            NAZARASDK.User.updateFirstName(dataStr);
            NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                @Override
                public void onUserUpdated(boolean b, String s) {

                    if( b ){
                        AppActivity.showToastMsg("USER DETAILS UPDATED SUCCESSFULLY");
                    } else {
                        AppActivity.showToastMsg("USER DETAILS UPDATE FAILS");
                        parseResponseOnFailure(requestType);
                    }
                }
            });

            break;
        case REQ_TYPE_UPDATE_PIC:

            // The picture URL is stored under the "url" additional parameter; the update callback
            // ignores whether it succeeded.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("url" , dataStr);
            NAZARASDK.User.updateAdditionalParams(hashMap);
            NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                @Override
                public void onUserUpdated(boolean b, String s) {

                }
            });

            break;
        case REQ_TYPE_UPDATE_RP:
            // new Integer throws NumberFormatException for non-numeric text; the profile reply
            // always passes a number of at least 1.
            params.put("rp", new Integer(dataStr));
            client.post(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }
                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                    parseResponseOnFailure(content,requestType);
                }
            });
        break;
        case REQ_TYPE_UPDATE_VERSION:
            // The version code is sent as the "attrib:version" form field.
            params.put("attrib:version", dataStr);
            client.post(targetUrl,params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int code, Header[] headers, byte[] content)
                {
                    parseResponseOnSuccess(content,requestType);
                }
                @Override
                public void onFailure(int code, Header[] headers, byte[] content,Throwable error)
                {
                    parseResponseOnFailure(content,requestType);
                }
            });
        break;

		}
    	
    }

    /**
     * Shows a toast when offline. A post goes out only when the score beats the stored daily best:
     * with 300 stored, 300 does nothing, while 301 sets current_score, opens the leaderboard UI
     * and sends the post. The daily best is raised only after success, so equal scores sent before
     * the reply all go through.
     */
    public static void doScorePost( int score ){

        if( !AppActivity.isNetworkAvailableNow()){
            AppActivity.showToastMsg("Network Error");
            return;
        }

        if (score > PlayBlazer.getDailyBestScore()){
            current_score = score;
            lb_from_main_menu = false;
            PBUI.showLeaderBoard();
            PlayBlazer.doRequest(REQ_TYPE_SCORE_POST, "" + current_score);
        }
    }

    /**
     * Uses the same offline check and daily-best gate, but only records current_score and clears
     * the menu flag; nothing is posted and no UI is shown, so a later onScoreUpdated works from
     * this value.
     */
    public static void doScorePost2( int score ){
        Log.e("Do Post","Leaderboar java");
    	   
        if( !AppActivity.isNetworkAvailableNow()){
            AppActivity.showToastMsg("Network Error");
            return;
        }

        if (score > PlayBlazer.getDailyBestScore()){
            current_score = score;
            lb_from_main_menu = false;

            Log.d("flurry", "Leaderboard_open_gameend");
        }
    }

	public static void gcmRegister() {
		sendGCMTokenToServer();
	}

    /**
     * Consumes the one-shot "isNewTokenGenerated" flag, clearing it before the send conditions are
     * checked, so a skipped attempt is not retried until the flag is set again.
     */
    public static void sendGCMTokenToServer(){
        if( !Cocos2dxHelper.getBoolForKey("isNewTokenGenerated", false) )
            return;

        Cocos2dxHelper.setBoolForKey("isNewTokenGenerated", false);

        String deviceToken = "";
        if (!deviceToken.equals("") && AppActivity.isVersionChanged()) {
            doRequest(REQ_TYPE_GCM_REGISTER,"");
        }
    }

    /**
     * The reply to this request sets "isVersionUpdated", which stops login from sending it again.
     */
    public static void updateVersion(){
        doRequest(REQ_TYPE_UPDATE_VERSION,"" + AppActivity.getCurrentVersionCode() );
    }
    
    /**
     * The cached and stored name change at once, whatever the remote result, and even when
     * doRequest returns early because the device is offline.
     */
    public static void updateUserName( String newName ){
 	   doRequest( REQ_TYPE_UPDATE_NAME, newName );
       getUserData().setFirst_name( newName );
       firstName = newName;
       Cocos2dxHelper.setStringForKey("pb_first_name", firstName );
    }

    /**
     * Like updateUserName, the local picture URL is updated without waiting for the server.
     */
    public static void updateUserPic( String newUrl ){
        doRequest( REQ_TYPE_UPDATE_PIC, newUrl );
        getUserData().setPicture_url( newUrl );
        Cocos2dxHelper.setStringForKey("pb_picture_url", newUrl );
    }



    /**
     * Reads a persisted flag that defaults to false on a fresh install.
     */
    public static boolean isFirstTimeBotDone() {
        return Cocos2dxHelper.getBoolForKey("isFirstTimeBotDone", false);
    }

    public static void updateIsFirstTimeBotDone(boolean b){
        Cocos2dxHelper.setBoolForKey("isFirstTimeBotDone", b);
    }

    /**
     * Repeats the score-post success steps for callers outside this class; it relies on
     * current_score having been set by doScorePost or doScorePost2. The nearby refresh is queued
     * on the calling thread's looper after 1000 ms.
     */
    public static void onScoreUpdated() {
        lastRequestType  = 3;
        updateDailyBestScore( current_score );
        updateAllTimeBestScore(current_score);

        if (l_ac_global != null){
            l_ac_global.onAction(MoiSDKListener.SCORE_POSTED,null);
        }
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                MyConstants.MyDebug("PlayBlazer onScorePost() called current_score="+current_score );
                PlayBlazer.doRequest(REQ_TYPE_GET_NEARBY_LB,LB_MILES_ID);
            }
        }, 1000);
    }
}
