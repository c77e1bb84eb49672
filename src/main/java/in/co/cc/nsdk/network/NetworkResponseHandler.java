/*
 * A static dispatcher called with the outcome of a request: the success flag and code, the raw
 * body, the request's apiIndex and its observer. For create and login it first stores the session,
 * which can turn a success into a failure. A string switch then casts the observer to the
 * interface that apiIndex expects and calls it, parsing the body into a model with Gson only on
 * success. Cast and runtime errors are logged and swallowed, so a wrong observer type or a
 * malformed body leaves the caller uncalled. The Google code exchange chains a second request
 * before it answers.
 */
package in.co.cc.nsdk.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.managers.UserManager;
import in.co.cc.nsdk.model.UserModel;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NotificationSubscribeObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.NotificationUnSubscribeObserver;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.PublishMessageObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.utils.AppConfigUtil;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sourceutil.managers.GameApiManager;
import sourceutil.model.achievement.google.GoogleAchievement;
import sourceutil.model.achievement.google.appachievements.GoogleAppAchievement;
import sourceutil.model.achievement.google.uesrachievements.GoogleUserAchievement;
import sourceutil.model.achievement.playblazer.appachievements.PBAppAchievement;
import sourceutil.model.achievement.playblazer.userachievements.PBUserAchievement;
import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import sourceutil.model.leaderboard.userleaderboard.GenericLeaderBoardModel;
import sourceutil.model.scores.response.profilescore.ProfileScores;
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
import sourceutil.social.GoogleUser;
import sourceutil.social.model.FaceBookUser;

/**
 * Turns the answer to a request into the caller's callback, chosen by the request's apiIndex (the
 * id of its GameNetworkConstants.URL entry). The answers to create and login also store the
 * session: the tokens, the user's id and the app config sent with them.
 */
public class NetworkResponseHandler {

    public static void onApiResponse(Context context, boolean success, int responseCode, String response,
                                     String apiIndex, BaseObserver observer) {
        // Switching on a null string would throw NullPointerException, so a missing index ends
        // here with no callback at all.
        if (apiIndex == null) {
            return;
        }
        // The session is stored before the observer check, so tokens are saved even for a request
        // sent without an observer; a body with no access token reaches onApiInit as a failure.
        if (success && ("AUTH_CREATE".equals(apiIndex) || "AUTH_LOGIN".equals(apiIndex))) {
            success = storeSession(context, response);
        }
        if (observer == null) {
            return;
        }
        // One Gson serves the whole switch. Models are built only when success is true, so every
        // failure passes null instead of a model.
        Gson gson = new Gson();
        try {
            switch (apiIndex) {
                case "AUTH_CREATE":
                case "AUTH_LOGIN":
                    ((InitApiObserver) observer).onApiInit(success, response);
                    break;
                case "GET_USER_PROFILE":
                    ((UserProfileObserver) observer).onUserFetched(success, response);
                    break;
                case "UPDATE_USER_PROFILE":
                    ((UpdateUserProfileObserver) observer).onUserUpdated(success, response);
                    break;
                case "GET_APP_ATTRIBUTES":
                    ((AppAttributeObserver) observer).onAppAttributeFetched(success, response);
                    break;
                case "UPDATE_APP_ATTRIBUTES":
                    ((UpdateAppObserver) observer).onAppUpdated(success, response);
                    break;
                case "DELETE_APP_ATTRIBUTES":
                    ((DeleteAppObserver) observer).onAppDeleted(success, response);
                    break;
                case "TERMINATE_SESSION":
                    ((TerminateObserver) observer).onTerminated(success, response);
                    break;
                case "GET_PUBLIC_LEADER_BOARD":
                    ((PublicLeaderBoardObserver) observer).onPublicLeaderBoardFetched(success, response,
                            success ? gson.fromJson(response, PublicLeaderBoardModel.class) : null);
                    break;
                // User and nearby leaderboards share one observer type and one model.
                case "GET_USER_LEADER_BOARD":
                case "GET_NEARBY":
                    ((GenericLeaderBoardObserver) observer).onLeaderBoardFetched(success, response,
                            success ? gson.fromJson(response, GenericLeaderBoardModel.class) : null);
                    break;
                case "PUT_PROFILE_SCORE":
                    ((UpdateScoreObserver) observer).onScoreUpdated(success, response);
                    break;
                case "GET_PROFILE_SCORE":
                    ((ProfileScoreObserver) observer).onProfileScoreFetched(success,
                            success ? gson.fromJson(response, ProfileScores.class) : null, response);
                    break;
                case "GET_NOTIFICATIONS":
                    ((GetNotificaitonObserver) observer).onNotificationFetched(success, response);
                    break;
                case "POST_NOTIFICATIONS":
                    ((PostNotificationObserver) observer).onNotificationPushed(success, response);
                    break;
                // Both notification toggles go to one listener, and the boolean tells it which way
                // the switch went.
                case "ENABLE_NOTIFICATIONS":
                    ((NotificationToggleListener) observer).onNotificationToggle(success, true, response);
                    break;
                case "DISABLE_NOTIFICATIONS":
                    ((NotificationToggleListener) observer).onNotificationToggle(success, false, response);
                    break;
                case "SUBSCRIBE_TOPIC":
                    ((NotificationSubscribeObserver) observer).onTopicSubscribed(success, response);
                    break;
                case "UNSUBSCRIBE_TOPIC":
                    ((NotificationUnSubscribeObserver) observer).onTopicUnSubscribed(success, response);
                    break;
                // A TypeToken keeps the element type of the list, which a plain class literal
                // would lose to erasure.
                case "GET_ALL_ACHIEVEMENTS_PB":
                    ((GetPBAllAchievementsObserver) observer).onAchievementsFetched(success,
                            success ? gson.<ArrayList<PBAppAchievement>>fromJson(response,
                                    new TypeToken<ArrayList<PBAppAchievement>>() { }.getType()) : null, response);
                    break;
                case "GET_USER_ACHIEVEMENTS_PB":
                    ((GetPBUserAchievementsObserver) observer).onAchievementsFetched(success,
                            success ? gson.<ArrayList<PBUserAchievement>>fromJson(response,
                                    new TypeToken<ArrayList<PBUserAchievement>>() { }.getType()) : null, response);
                    break;
                case "GET_ALL_ACHIEVEMENTS_GOOGLE":
                    ((GetGoogleAllAchievementsObserver) observer).onAchievementsFetched(success,
                            success ? gson.fromJson(response, GoogleAppAchievement.class) : null, response);
                    break;
                case "GET_USER_ACHIEVEMENTS_GOOGLE":
                    ((GetGoogleUserAchievementsObserver) observer).onAchievementsFetched(success,
                            success ? gson.fromJson(response, GoogleUserAchievement.class) : null, response);
                    break;
                case "ACHIEVEMENT_REVEAL_GOOGLE":
                    ((AchievementRevealObserver) observer).onAchievementRevealed(success,
                            success ? gson.fromJson(response, GoogleAchievement.class) : null, response);
                    break;
                case "ACHIEVEMENT_UNLOCK_GOOGLE":
                    ((UnlockObserver) observer).onUnlocked(success,
                            success ? gson.fromJson(response, GoogleAchievement.class) : null, response);
                    break;
                case "ACHIEVEMENT_INCREMENT_GOOGLE":
                    ((IncrementObserver) observer).onIncremented(success,
                            success ? gson.fromJson(response, GoogleAchievement.class) : null, response);
                    break;
                case "ACHIEVEMENT_SET_STEPS_GOOGLE":
                    ((SetStepsObserver) observer).onStepsSet(success,
                            success ? gson.fromJson(response, GoogleAchievement.class) : null, response);
                    break;
                case "UPDATE_SOCIAL_TOKENS":
                    ((UpdateSocialTokenObserver) observer).onUpdateSocialToken(success, response);
                    break;
                case "UPLOAD_PHONE_CONTACTS":
                    ((UploadPhoneContactsObserver) observer).onPhoneContactsUploaded(success, response);
                    break;
                case "GET_FRIEND_PROFILES":
                    ((GetFriendProfileObserver) observer).onFriendsProfileFetched(success, response);
                    break;
                case "PUBLISH_MESSAGE":
                    ((PublishMessageObserver) observer).onMessagePublished(success, response);
                    break;
                case "INSTALL_REFERRER_EVENT":
                    ((InstallReferrerObserver) observer).onInstallReferrerSend(success, response);
                    break;
                // This observer gets only the parsed user, which is null on failure; it receives
                // neither the flag nor the raw body.
                case "FB_LOGIN":
                    ((FacebookLoginObserver) observer).onUserFetched(success ? gson.fromJson(response, FaceBookUser.class) : null);
                    break;
                case "GOOGLE_GET_EMAIL":
                    ((GoogleLoginListener) observer).onTokenFetched(success,
                            success ? gson.fromJson(response, GoogleUser.class) : null, response);
                    break;
                case "GOOGLE_GET_TOKEN":
                    // The answer comes later, from onGoogleTokens after a second request, not
                    // during this call.
                    onGoogleTokens(context, success, response, (GoogleLoginListener) observer);
                    break;
                case "GOOGLE_TOKEN_VERIFY":
                    ((GoogleTokenValidObserver) observer).onTokenVerified(success, response);
                    break;
                default:
                    // Unknown indexes are logged at debug level and get no callback.
                    NLog.d("No callback for " + apiIndex);
                    break;
            }
        } catch (ClassCastException e) {
            NLog.e("Observer of " + apiIndex + " has another type: " + observer.getClass().getName());
        } catch (RuntimeException e) {
            NLog.e("Unable to read the answer to " + apiIndex + ": " + e);
        }
    }

    /**
     * The code exchange answers with Google's tokens: the profile is fetched with them, and the
     * caller hears the user carrying the tokens.
     */
    private static void onGoogleTokens(Context context, boolean success, String response, final GoogleLoginListener listener) {
        try {
            // An unreadable body throws here, and getString throws when access_token is absent;
            // both end in the catch below.
            final JSONObject tokens = new JSONObject(success ? response : "");
            // The access token is used to fetch the profile, and the inner listener adds the
            // tokens to the user it gets back.
            GameApiManager.getsInstance(context).getGoogleEmail(tokens.getString("access_token"), new GoogleLoginListener() {
                @Override
                public void onTokenFetched(boolean ok, GoogleUser user, String message) {
                    if (user != null) {
                        // refresh_token falls back to null and expires_in to 0 when they are
                        // absent.
                        user.mAccessToken = tokens.optString("access_token");
                        user.mRefreshToken = tokens.optString("refresh_token", null);
                        user.mExpiry = tokens.optInt("expires_in");
                    }
                    // ok and message pass through unchanged, whether or not a user came back.
                    listener.onTokenFetched(ok, user, message);
                }

                @Override
                public void accountSelectionDismissed() {
                    listener.accountSelectionDismissed();
                }
            }, false, NordedexConstants.Priority.DEFAULT);
        } catch (JSONException e) {
            // The listener hears false, with no user and the raw body as the message.
            listener.onTokenFetched(false, null, response);
        }
    }

    /**
     * Stores what create and login answer: {access_token, refresh_token, expiry, nordedex_id,
     * app_config}. Returns false when the answer holds no access token.
     */
    private static boolean storeSession(Context context, String response) {
        try {
            JSONObject json = new JSONObject(response);
            String accessToken = json.optString("access_token", null);
            // Nothing is stored without an access token, and the caller then treats the answer as
            // failed.
            if (accessToken == null) {
                NLog.e("No access token in " + response);
                return false;
            }
            HashMap<String, String> tokens = new HashMap<String, String>();
            tokens.put("access_token", accessToken);
            tokens.put("refresh_token", json.optString("refresh_token", null));
            tokens.put("expiry", json.optString("expiry", null));
            // refresh_token and expiry go into the map as null when the answer leaves them out.
            // Example: an answer holding only access_token a and expiry 3600 stores a, null and
            // 3600, then returns true.
            TokenManager.getsInstance(context).updateTokens(tokens);

            // The id is merged into the stored user, so its other fields survive; with no stored
            // user, a new model holds only the id.
            String nordedexId = json.optString("nordedex_id", null);
            if (nordedexId != null) {
                UserManager userManager = UserManager.getsInstance(context);
                UserModel user = new UserModel();
                String stored = in.co.cc.nsdk.utils.PreferenceUtils.getUser(context);
                if (stored != null) {
                    user = new UserModel(new JSONObject(stored));
                }
                user.nordedexId = nordedexId;
                userManager.updateUser(user);
            }
            JSONObject appConfig = json.optJSONObject("app_config");
            if (appConfig != null) {
                // The app config is stored as its JSON string.
                AppConfigUtil.updateAppConfig(context, appConfig.toString());
            }
            return true;
        } catch (JSONException e) {
            // A JSONException raised after updateTokens, for example from an unreadable stored
            // user, still returns false, but the new tokens stay stored.
            NLog.e("Unable to read the session: " + e.getMessage());
            return false;
        }
    }
}
