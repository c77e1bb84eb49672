/*
 * Wraps the game backend's network calls behind one shared manager. Each public method first
 * checks that required settings stored in preferences are present, then hands the request to
 * NetworkHelper or GameNetworkHelper with this instance as the NetworkObserver. When a check
 * fails, most methods answer the caller's observer at once with success false and an error code,
 * and send nothing. Every request passes this instance in, so responses come back through
 * onApiResponse and expired tokens through onTokenExpired. The only state is the application
 * context, shared through the singleton from getsInstance; in debug builds a missing setting
 * throws instead of returning false.
 */
package sourceutil.managers;

import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.JsonParser;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.NetworkResponseHandler;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.network.observers.NotificationSubscribeObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.NotificationUnSubscribeObserver;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.PublishMessageObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.sync.RefreshAccessTokenTask;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;
import in.co.cc.nsdk.utils.adinfo.AdvertisingIdAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sourceutil.network.GameNetworkHelper;
import sourceutil.observers.FacebookLoginObserver;
import sourceutil.observers.GenericLeaderBoardObserver;
import sourceutil.observers.GetFriendProfileObserver;
import sourceutil.observers.GoogleLoginListener;
import sourceutil.observers.GoogleTokenValidObserver;
import sourceutil.observers.ProfileScoreObserver;
import sourceutil.observers.PublicLeaderBoardObserver;
import sourceutil.observers.TerminateObserver;
import sourceutil.observers.UpdateScoreObserver;
import sourceutil.observers.UpdateSocialTokenObserver;
import sourceutil.observers.UploadPhoneContactsObserver;
import sourceutil.observers.achievemnts.AchievementRevealObserver;
import sourceutil.observers.achievemnts.GetGoogleAllAchievementsObserver;
import sourceutil.observers.achievemnts.GetGoogleUserAchievementsObserver;
import sourceutil.observers.achievemnts.GetPBAllAchievementsObserver;
import sourceutil.observers.achievemnts.GetPBUserAchievementsObserver;
import sourceutil.observers.achievemnts.IncrementObserver;
import sourceutil.observers.achievemnts.SetStepsObserver;
import sourceutil.observers.achievemnts.UnlockObserver;

/**
 * Acts as the NetworkObserver for every request it starts, so all responses and token expiries for
 * these calls come back to the two callbacks below.
 */
public class GameApiManager implements NetworkObserver {
	
	/**
	 * Holds the one shared instance handed out by getsInstance; it is replaced, not updated, when
	 * the application context changes.
	 */
	private static GameApiManager mInstance = null;
	/**
	 * Application context used for every preference read and network call; it stays null when the
	 * constructor got a null context outside debug mode.
	 */
	private Context mContext;
	
	/**
	 * Keeps the application context rather than the given one, so an Activity passed in is not
	 * held by the singleton.
	 */
	public GameApiManager(Context context) {
		// A null context throws only in debug mode; otherwise the error is logged and the instance
		// is still built with a null context.
		if (context == null) {
			if (NAZARASDK.isDebug) {
				throw new NullPointerException("Context is null");
			}
			else {
				NLog.e("Context is null");
			}
		}
		else {
			mContext = context.getApplicationContext();
		}
	}
	
	/**
	 * Lazily created singleton, made again when a context of another application is given; a
	 * null context leaves the current instance as it is.
	 */
	public static synchronized GameApiManager getsInstance(Context context) {
		// Compares application contexts by reference, so passing any Activity or Service of the
		// same app returns the existing instance.
		if (mInstance == null || (context != null && mInstance.mContext != context.getApplicationContext())) {
			mInstance = new GameApiManager(context);
		}
		return mInstance;
	}
	
	/**
	 * True means the call must not go ahead. Both checks run with short-circuit order, so the
	 * secret is checked first and the access token only when the secret is present; in debug mode
	 * the first missing value throws instead.
	 */
	private boolean isInvalidateEssentialParams() {
		if (!validateNordedexSecret() || !validateAccessToken()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only null counts as missing, so an empty stored secret passes this check.
	 */
	private boolean validateNordedexSecret() {
		if (PreferenceUtils.getNordedexSecret(mContext) == null) {
			if (NAZARASDK.isDebug) {
				throw new IllegalStateException("Nordedex secret not set");
			}
			else {
				NLog.e("Nordedex secret not set");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends the auth-create request when the app id and secret are set. With fetchToken true it
	 * only starts AdvertisingIdAsyncTask and sends no request here, and the observer is not called
	 * by this method.
	 */
	public void apiCreate(final InitApiObserver observer, boolean isAsync,int priority,boolean fetchToken) {
		// No access token is checked, since the create call works with the app id and secret
		// alone.
		if (validateAppId() && validateNordedexSecret()) {
			if(fetchToken) {
				new AdvertisingIdAsyncTask(mContext).execute();
			} else {

				try {
					// Building the body can throw JSONException; the catch below reports the
					// exception message to the observer instead of sending the request.
					JSONObject authCreate = JsonParser.getAuthCreateJson(mContext);
					NetworkHelper.apiCreate(mContext, authCreate, this, observer, isAsync, priority);
				} catch (JSONException e) {
					e.printStackTrace();
					if (observer != null) {
						observer.onApiInit(false, e.getMessage());
					}
				}
			}
		}
		else {
			// The observer is optional; with null, a failed check gives no callback at all.
			if (observer != null) {
				observer.onApiInit(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
	}
	
	/**
	 * Sends the auth-login request. Unlike apiCreate it also needs a non-empty app version, and it
	 * catches any Throwable from building or sending, passing its message to the observer.
	 */
	public void apiInit(final InitApiObserver observer, boolean isAsync,int priority) {
		if (validateAppId() && validateNordedexSecret() && validateAppVersion()) {
			try {
				JSONObject authLogin = JsonParser.getAuthLoginJson(mContext);
				NetworkHelper.apiLogin(mContext, authLogin, this, observer, isAsync, priority);
			} catch (Throwable e) {
				e.printStackTrace();
				if (observer != null) {
					observer.onApiInit(false, e.getMessage());
				}
			}
		}
		else {
			if (observer != null) {
				observer.onApiInit(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
	}
	
	/**
	 * Needs both the secret and the access token; the profile is returned through the observer
	 * once NetworkResponseHandler handles the response.
	 */
	public void getUserProfile(final UserProfileObserver observer, boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onUserFetched(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			NetworkHelper.getUserProfile(mContext, this, observer, isAsync, priority);
		}
	}
	
	/**
	 * Like apiCreate, fetchToken true only starts AdvertisingIdAsyncTask; the profile update
	 * itself is sent only when fetchToken is false.
	 */
	public void updateUserProfile(final UpdateUserProfileObserver observer, boolean isAsync, int priority,boolean fetchToken) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onUserUpdated(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {

			if(fetchToken) {
				new AdvertisingIdAsyncTask(mContext).execute();
			} else {
				try {
					JSONObject userProfile = JsonParser.getUserProfileJson(mContext);
					NetworkHelper.updateUserProfile(mContext, userProfile, this, observer, isAsync, priority);
				} catch (JSONException e1) {
					e1.printStackTrace();

					if (observer != null) {
						observer.onUserUpdated(false, NetworkConstants.ErrorCodes.PARSE_ERROR.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Read-only fetch of the app attributes, sent once both the secret and the access token are
	 * present.
	 */
	public void getAppAttributes(final AppAttributeObserver observer, boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAppAttributeFetched(false, NetworkConstants.ErrorCodes.PARSE_ERROR.toString());
			}
		}
		else {
			NetworkHelper.getAppAttributes(mContext, this, observer, isAsync, priority);
		}
	}
	
	/**
	 * Sends the stored app attributes as a JSON object; they are kept as a string, so they are
	 * parsed first.
	 */
	public void updateAppAttributes(final UpdateAppObserver observer, boolean isAsync, int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAppUpdated(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			try {
				// A stored string that is not valid JSON makes this constructor throw, and the
				// catch passes its message to the observer.
				JSONObject attributes = new JSONObject(JsonParser.getAppAttributeJson(mContext));
				NetworkHelper.updateAppAttributes(mContext, attributes, this, observer, isAsync, priority);
			} catch (JSONException e) {
				e.printStackTrace();
				if (observer != null) {
					observer.onAppUpdated(false, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Asks the backend to delete the app attributes; no body is built here, only the checks and
	 * the helper call.
	 */
	public void deleteAppAttributes(final DeleteAppObserver observer, boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAppDeleted(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			NetworkHelper.deleteAppAttributes(mContext, this, observer, isAsync, priority);
		}
	}
	
	/**
	 * Ends the session through GameNetworkHelper; the result comes back through onApiResponse like
	 * every other call.
	 */
	public void terminate(final TerminateObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onTerminated(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.terminateSession(mContext, this, observer, isAsync, priority);
		}
	}
	
	/**
	 * Runs no stored-setting checks at all, so it can be called before any secret or access token
	 * exists.
	 */
	public void getFBDetails(final String userAccessToken,final FacebookLoginObserver loginObserver, boolean isAsync,int priority) {
		GameNetworkHelper.getFBDetails(mContext, userAccessToken, this, loginObserver, isAsync, priority);
	}

	/**
	 * Single entry point for every response started by this class; it logs the code, tag and body,
	 * then lets NetworkResponseHandler route the result to the given observer by its request tag.
	 */
	@Override
	public void onApiResponse(boolean success, int responseCode, String response,
							  String requestTypeTag, BaseObserver observer) {
		
		NLog.d("Response Code " + responseCode);
		NLog.d("Request Code " + requestTypeTag);
		NLog.d("Response " + response);

		NetworkResponseHandler.onApiResponse(mContext, success, responseCode, response, requestTypeTag, observer);
	}
	
	/**
	 * Called when a request fails because the access token expired; the failed request itself is
	 * passed on to RefreshAccessTokenTask.
	 */
	@Override
	public void onTokenExpired(CommonRequest request) {
		RefreshAccessTokenTask.refreshAccessToken(mContext, request);
	}
	
	/**
	 * Same pattern as the other validators: throw in debug mode, log and return false otherwise.
	 */
	@SuppressWarnings("unused")
	private boolean validateAppName() {
		if (PreferenceUtils.getAppName(mContext) == null) {
			if (NAZARASDK.isDebug) {
				throw new IllegalStateException("App name not set");
			}
			else {
				NLog.e("App name not set");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Only a null app id fails; used by apiCreate and apiInit, which run before an access token
	 * can exist.
	 */
	private boolean validateAppId() {
		if (PreferenceUtils.getAppId(mContext) == null) {
			if (NAZARASDK.isDebug) {
				throw new IllegalStateException("App id not set");
			}
			else {
				NLog.e("App id not set");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Unlike the other validators this uses TextUtils.isEmpty, so an empty version string such as
	 * "" fails as well as null.
	 */
	private boolean validateAppVersion() {
		// Reads the version from the app record held by AppManager, not from PreferenceUtils like
		// the other checks.
		if(TextUtils.isEmpty(AppManager.getsInstance(mContext).getValidApp().version)) {
			if (NAZARASDK.isDebug) {
				throw new IllegalStateException("App version not set");
			}
			else {
				NLog.e("App version not set");
				return false;
			}
		
		}
		return true;
	}

	/**
	 * Public so callers can test for a token before making calls; in debug mode a missing token
	 * throws here too.
	 */
	public boolean validateAccessToken() {
		if (PreferenceUtils.getAccessToken(mContext) == null) {
			if (NAZARASDK.isDebug) {
				throw new IllegalStateException("Access token not set");
			}
			else {
				NLog.e("Access token not set");
				return false;
			}
		}
		return true;
	}
		
	/**
	 * Leaderboard reads check only the secret, not the access token; the failure callback passes
	 * null as its third argument.
	 */
	public void getPublicLeaderBoard(PublicLeaderBoardObserver observer, HashMap<String, String> params,boolean isAsync,int priority) {
		
		if (!validateNordedexSecret()){
		    observer.onPublicLeaderBoardFetched(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString(), null);
		    return;
        }
		GameNetworkHelper.getPublicLeaderBoard(mContext, this, observer, params, isAsync, priority);
	}
	
	/**
	 * Same secret-only check as getPublicLeaderBoard; params is passed through unchanged to
	 * GameNetworkHelper.
	 */
	public void getUserLeaderBoard(GenericLeaderBoardObserver observer, HashMap<String, String> params,boolean isAsync,int priority) {
		
		if (!validateNordedexSecret()){
		    observer.onLeaderBoardFetched(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString(), null);
		    return;
        }
		GameNetworkHelper.getUserLeaderBoard(mContext, this, observer, params,isAsync,priority);
	}

    /**
     * Shares GenericLeaderBoardObserver and its failure callback with getUserLeaderBoard; only the
     * helper call differs.
     */
    public void getNearBy(GenericLeaderBoardObserver observer, HashMap<String, String> params,boolean isAsync,int priority) {

		if (!validateNordedexSecret()){
		    observer.onLeaderBoardFetched(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString(), null);
		    return;
        }
        GameNetworkHelper.getNearBy(mContext, this, observer, params,isAsync,priority);
    }

	/**
	 * Sends the given score JSON as the profile score; the failure code here comes from name()
	 * rather than toString().
	 */
	public void putProfileScore(JSONObject score, UpdateScoreObserver updateScorObserver,boolean isAsync,int priority) {
		
		if(isInvalidateEssentialParams()){
			if (updateScorObserver != null) {
				updateScorObserver.onScoreUpdated(false, NetworkConstants.ErrorCodes.PARAM_ERROR.name());
			}
		}
		else{
			GameNetworkHelper.putProfileScore(mContext,score, this, updateScorObserver,isAsync,priority);
		}

	}

	/**
	 * On failed checks the observer gets false with two nulls and no error code.
	 */
	public void getProfileScore(ProfileScoreObserver profileScoreObserver,boolean isAsync,int priority ) {
		
		if(isInvalidateEssentialParams()){
			if (profileScoreObserver != null) {
				profileScoreObserver.onProfileScoreFetched(false, null,null);
			}
		}
		else{
			GameNetworkHelper.getProfileScore(mContext, this, profileScoreObserver,isAsync,priority);
		}
	}
	
	/**
	 * The session id is passed after the score to the helper, which builds the request for that
	 * session.
	 */
	public void putSessionScore(String session,JSONObject score, UpdateScoreObserver updateScorObserver,boolean isAsync,int priority) {
		
		if(isInvalidateEssentialParams()){
			if (updateScorObserver != null) {
				updateScorObserver.onScoreUpdated(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			GameNetworkHelper.putSessionScore(mContext,score, session,this, updateScorObserver,isAsync,priority);
		}
		
	}

	/**
	 * Same flow as putSessionScore, keyed by roundId instead of a session id.
	 */
	public void putRoundScore(String roundId,JSONObject score, UpdateScoreObserver updateScorObserver,boolean isAsync,int priority){
		
		if(isInvalidateEssentialParams()){
			if (updateScorObserver != null) {
				updateScorObserver.onScoreUpdated(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			GameNetworkHelper.putRoundScore(mContext, score, roundId, this, updateScorObserver, isAsync, priority);
		}
		
	}
	
	//NOTIFICATION
    
    public void getNotifications(final int limit, final GetNotificaitonObserver observer,boolean isAsync,int priority){
    	
    	// Sends limit as a string query parameter, so a limit of 20 becomes "limit" → "20".
    	if(isInvalidateEssentialParams()){
			if (observer != null) {
				observer.onNotificationFetched(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
	    	
	    	HashMap<String, String> params = new HashMap<String, String>();
	    	params.put("limit", String.valueOf(limit));
	    	NetworkHelper.getNotifications(mContext, this, observer, params, isAsync,priority);
	    	
		}
    }
    
    /**
     * Hands the given notification JSON to NetworkHelper unchanged once both checks pass.
     */
    public void pushNotifications(final JSONObject notification,final PostNotificationObserver observer, boolean isAsync,int priority){
    	
    	if(isInvalidateEssentialParams()){
			if (observer != null) {
				observer.onNotificationPushed(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
	    	NetworkHelper.pushNotifications(mContext, this, observer, notification, isAsync, priority);	    	
		}
    }
    
    /**
     * The second argument to onNotificationToggle is true on every callback here, telling the
     * listener it was an enable request; disablePush passes false.
     */
    public void enablePush(final NotificationToggleListener listener, boolean isAsync,int priority){
    	
    	if (isInvalidateEssentialParams()) {
			if (listener != null) {
				listener.onNotificationToggle(false, true,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		} else {
			// Registration needs the saved FCM token; both null and an empty string stop the
			// request below.
			String firebaseToken = NAZARASDK.FirebaseNSDK.getFCMTokenId();
			System.out.println("################### Inside enablePush() ######################");
			NLog.e("Saved Firebase Token " + firebaseToken);
			if (firebaseToken != null && firebaseToken.length() > 0) {

				HashMap<String, String> params = new HashMap<String, String>();
				// The request body is os "android" plus the FCM token sent as device_id.
				params.put("os", "android");
				params.put("device_id", firebaseToken);

				NetworkHelper.enablePush(mContext, this, listener, params, isAsync, priority);

			} else {
				// No token means nothing is sent and the listener gets UNABLE_TO_GET_GCM_TOKEN.
				if (listener != null) {
					listener.onNotificationToggle(false, true, NetworkConstants.ErrorCodes.UNABLE_TO_GET_GCM_TOKEN.toString());
				}
			}
		} 
    	
    }
    
    /**
     * Needs no FCM token; only os "android" is sent, and every callback here passes false as the
     * toggle flag.
     */
    public void disablePush(final NotificationToggleListener listener, boolean isAsync,int priority){
    	
    	if (isInvalidateEssentialParams()) {
			if (listener != null) {
				listener.onNotificationToggle(false, false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		} 
		else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("os", "android");
			NetworkHelper.disablePush(mContext, this, listener, params, isAsync, priority);
		}
    	
    }

	//  ACHIEVEMNTS API

	public void getAllAchievementsPB(final GetPBAllAchievementsObserver observer,boolean isAsync,int priority) {
		// Achievement calls all share this shape: on a failed check the observer gets false, a
		// null result and PARAM_ERROR.
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAchievementsFetched(false,null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.getAllAchievementsPB(mContext, this, observer,isAsync,priority);
		}
	}

	/**
	 * maxResults and pageToken are strings passed straight to the helper for paging.
	 */
	public void getAllAchievementsGoogle(String maxResults,String pageToken,final GetGoogleAllAchievementsObserver observer,boolean isAsync,int priority){
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAchievementsFetched(false, null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.getAllAchievementsGoogle(mContext,maxResults,pageToken, this, observer,isAsync,priority);
		}
	}

	/**
	 * Fetches the current user's achievements; like the other achievement calls it needs both the
	 * secret and the access token.
	 */
	public void getUserAchievementsPB(final GetPBUserAchievementsObserver observer, boolean isAsync, int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAchievementsFetched(false, null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.getUserAchievementsPB(mContext, this, observer, isAsync, priority);
		}
	}

	/**
	 * Adds a state argument to the paging arguments of getAllAchievementsGoogle.
	 */
	public void getUserAchievementsGoogle(String maxResults,String pageToken,String state, final GetGoogleUserAchievementsObserver observer,boolean isAsync,int priority){
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAchievementsFetched(false, null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.getUserAchievementsGoogle(mContext,maxResults,pageToken,state, this, observer,isAsync,priority);
		}
	}

	/**
	 * Reveals one achievement by its id through GameNetworkHelper.
	 */
	public void revealGoogle(String googleAchievementId,final AchievementRevealObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAchievementRevealed(false,null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.achievemtnsRevealGoogle(mContext,googleAchievementId, this, observer,isAsync,priority);
		}
	}

	/**
	 * Unlocks one achievement by its id; the result comes back through onApiResponse.
	 */
	public void unlockGoogle(String googleAchievementId, final UnlockObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onUnlocked(false, null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.achievemtnsUnlockGoogle(mContext,googleAchievementId, this, observer,isAsync,priority);
		}
	}

	/**
	 * Steps and requestId are passed as strings to the helper, which builds the increment request.
	 */
	public void incrementGoogle(String googleAchievementId, String steps, String requestId,final IncrementObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onIncremented(false, null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.achievemtnsIncrementGoogle(mContext,googleAchievementId, steps, requestId, this, observer,isAsync,priority);
		}
	}

	/**
	 * Sets the step count of one achievement; googleSteps is a string passed through unchanged.
	 */
	public void setStepsGoogle(String googleAchievementId, String googleSteps,final SetStepsObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onStepsSet(false, null,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else {
			GameNetworkHelper.achievemtnsSetStepsGoogle(mContext,googleAchievementId, googleSteps, this, observer,isAsync,priority);
		}

	}

	/**
	 * Passes the code, client id, client secret and redirect URI to
	 * GameNetworkHelper.getGoogleDetails.
	 */
	public void getGogoleDetails(String code,String clientId,String clientSecret,String redirectUri,final GoogleLoginListener observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				// A failed check gives false with two nulls, so the listener cannot tell which
				// setting was missing.
				observer.onTokenFetched(false, null, null);
			}
		}
		else {
			GameNetworkHelper.getGoogleDetails(mContext,code,clientId,clientSecret,redirectUri, this, observer, isAsync, priority);
		}
	}

    /**
     * Shares GoogleLoginListener and its failure callback with getGogoleDetails.
     */
    public void getGoogleEmail(String accessToken, final GoogleLoginListener observer,boolean isAsync,int priority){
        if (isInvalidateEssentialParams()){
            if (observer != null) {
                observer.onTokenFetched(false, null, null);
            }
        }else {
            GameNetworkHelper.getGoogleEmail(mContext, accessToken, this, observer, isAsync, priority);
        }
    }

	/**
	 * Wraps the tokens as {"token":{...}} before sending; loginType is passed to the helper
	 * alongside the body.
	 */
	public void updateSocialTokens(String mAccessToken, String mRefreshToken, int mExpiryDate,String loginType,final UpdateSocialTokenObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onUpdateSocialToken(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			try{
				JSONObject tokenObj = new JSONObject();
				
				// Empty or null tokens are left out of the object rather than sent as empty
				// values.
				if(!TextUtils.isEmpty(mAccessToken)) {
					tokenObj.put("access_token", mAccessToken);
				}
				if (!TextUtils.isEmpty(mRefreshToken)) {
					tokenObj.put("refresh_token", mRefreshToken);
				}
				// Expiry is always included; with access "a", refresh "" and expiry 3600 the body
				// is {"token":{"access_token":"a","expiry_date":3600}}.
				tokenObj.put("expiry_date", mExpiryDate);
				
				JSONObject generalObj = new JSONObject();
				generalObj.put("token", tokenObj);
				
				GameNetworkHelper.updateSocialTokens(mContext,generalObj, loginType, this, observer,isAsync,priority);	
				
			}catch(Throwable t){
				// Any failure while building or sending is reported to the observer as
				// PARSE_ERROR.
				t.printStackTrace();
				NLog.e("jsoninsing the tokens failed");
				observer.onUpdateSocialToken(false,NetworkConstants.ErrorCodes.PARSE_ERROR.toString());
			}
		}
	}

	/**
	 * Unlike most calls here, this one takes no isAsync or priority; only the JSON and observer go
	 * to the helper.
	 */
	public void uploadPhoneContacts(JSONObject jsonObject,final UploadPhoneContactsObserver observer) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onPhoneContactsUploaded(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{			
			GameNetworkHelper.uploadPhoneContacts(mContext, jsonObject, this, observer);
		}
	}

	/**
	 * The params map goes to GameNetworkHelper as given; this method adds nothing to it.
	 */
	public void getFriendProfiles(HashMap<String,String> params,final GetFriendProfileObserver observer) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onFriendsProfileFetched(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			GameNetworkHelper.getFriendProfiles(mContext, params, this, observer);
		}
	}

	/**
	 * Same shape as getFriendProfiles: check, then pass params and observer to the helper.
	 */
	public void publishMessage(final HashMap<String,String> params,final PublishMessageObserver observer) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onMessagePublished(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			GameNetworkHelper.publishMessage(mContext, params, this, observer);
		}
	}

	/**
	 * Subscribes to a notification topic by name through NetworkHelper.
	 */
	public void subscribeToTopic(final String topicName,final NotificationSubscribeObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onTopicSubscribed(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			NetworkHelper.subscribeToTopic(mContext, topicName, this, observer,isAsync,priority);
		}
	}

	/**
	 * Mirror of subscribeToTopic, with its own observer type.
	 */
	public void unSubscribeToTopic(final String topicName,final NotificationUnSubscribeObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onTopicUnSubscribed(false,NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
			}
		}
		else{
			NetworkHelper.unSubscribeToTopic(mContext, topicName, this, observer,isAsync	,priority);
		}
	}

	/**
	 *  Utilities Section
	 */

	public void event(final JSONObject event,BaseObserver observer,boolean isAsync,int priority){
		if (isInvalidateEssentialParams()) {
			// invalid params are not reported to the observer
		}
		else{
			// The observer is handed on, so it hears the server's answer even though it is never
			// told about a failed check.
			NetworkHelper.event(mContext, event, this, observer,isAsync,priority);
		}
	}

	/**
	 * Same as the overload above with a null observer.
	 */
	public void event(final JSONObject event,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			// invalid params are silently ignored
		}
		else{
			NetworkHelper.event(mContext, event, this, null, isAsync, priority);
		}
	}

	public void postOnPage(String pageId,String messageString,BaseObserver observer,boolean isAsync,int priority) {
		if (isInvalidateEssentialParams()) {
			// invalid params are not reported to the observer
		}
		else{			
			try{
				// The page post body is a single "message" field holding messageString.
				JSONObject message = new JSONObject();
				message.put("message", messageString);
				
				GameNetworkHelper.postOnPage(mContext, pageId, message, this, observer, isAsync, priority);
				
			}catch(Throwable t){
				// Errors are only logged, and the observer is not called.
				NLog.e("Unable to postOnPage");
				t.printStackTrace();
			}
		}
	}

	/**
	 * Reports the install and its referrer to the install-tracking service. That service takes no
	 * credentials, so none are checked here.
	 */
	public void sendInstallReferrer(HashMap<String, String> keyValueMap, final InstallReferrerObserver observer, boolean isAsync, int priority) {
		// Passes keyValueMap last, after isAsync and priority, unlike the other helper calls.
		GameNetworkHelper.sendInstallReferrer(mContext, this, observer, isAsync, priority, keyValueMap);
	}

	/**
	 * Always runs synchronously at default priority, since this method takes no isAsync or
	 * priority.
	 */
	public void isValidGoogleToken(String tokenId,final GoogleTokenValidObserver observer) {
		if(isInvalidateEssentialParams()){
			if(observer != null)
				observer.onTokenVerified(false, NetworkConstants.ErrorCodes.PARAM_ERROR.toString());
		}else{
			GameNetworkHelper.isValidGoogleToken(mContext, tokenId, this, observer,false, NordedexConstants.Priority.DEFAULT);
		}
	}
}
