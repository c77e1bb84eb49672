/*
 * Exposes the SDK to a host app as static calls grouped into nested classes. All of them are
 * backed by one UtilityManager instance that init creates, holding the application context and a
 * parameter map loaded from preferences. Most network calls first run the initialization check,
 * which throws in debug mode and otherwise logs, so the call returns without effect or a getter
 * returns null. Observer-taking calls go to ApiManager, GameApiManager or ScoreManager with the
 * observer, false and Priority.DEFAULT. When the observer is null they fall back to a matching
 * Persist call, which passes a null observer and true instead. The Native and AutoScorePost groups
 * forward login and lifecycle calls to separate singletons and never read the shared instance.
 */
package sourceutil.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.common.api.GoogleApiClient;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.constants.NordedexConstants.Priority;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.managers.SocialManager;
import in.co.cc.nsdk.managers.UserManager;
import in.co.cc.nsdk.model.notification.NotificationDecoration;
import in.co.cc.nsdk.model.notification.PostNotification;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.NotificationSubscribeObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.NotificationUnSubscribeObserver;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import sourceutil.model.LeaderBoardBuilder;
import sourceutil.model.scores.CreateSessionBuilder;
import sourceutil.model.scores.ProfileScoreBuilder;
import sourceutil.model.scores.ScoreBuilder;
import sourceutil.model.social.PhoneBookBuilder;
import sourceutil.model.social.friendprofile.FriendProfileBuilder;
import sourceutil.observers.FacebookLoginObserver;
import sourceutil.observers.FacebookShareObserver;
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
import sourceutil.playservice.AchievementListener;
import sourceutil.playservice.AutoLeaderboardListener;
import sourceutil.playservice.AutoScorePostListener;
import sourceutil.playservice.PlayServiceManager;
import sourceutil.social.NativeGoogleLoginManager;
import in.co.cc.nsdk.social.facebook.NativeFBManager;
import sourceutil.social.google.BaseGameManager;
import sourceutil.social.google.GameHelper;
import sourceutil.social.google2.NativeGoogleLoginManagerSSO;

/**
 * Use This class to fly with SDK
 */
@SuppressWarnings("unused")
public class UtilityManager {

    /**
     * Helper Method to Check Whether SDK is initialized or not,
     *
     * @return boolean value, true if SDK is initialized else false
     */
    static boolean checkInitialized() {
        // Delegates to isInitialized, so in debug mode this throws instead of returning false. It
        // has no access modifier, so classes in the same package can use the same guard as the
        // nested classes.
        return isInitialized();
    }

    /**
     * Initialize Utility Manager
     */
    public static void init(Context context, HashMap<String,String> appKeys) {
        // Only the first call creates the instance. Later calls take the given application
        // context and reload the params below.
        if (sInstance == null) {
            // The application context is stored rather than the passed one, so the static field
            // never keeps a short-lived Activity. A null context throws at this call before
            // anything is stored.
            sInstance = new UtilityManager(context.getApplicationContext());
        }
        // This also runs on repeated init calls, so a later init replaces any context set in
        // between through setContext.
        sInstance.setContext(context.getApplicationContext());
        // The given keys are stored first; this runs on every init, so params are re-read from
        // preferences and replace any in-memory map left by an earlier call.
        if (appKeys != null) {
            PreferenceUtils.updateParams(context, appKeys);
        }
        sInstance.mParams = PreferenceUtils.getParams(context);
    }

    /**
     * The one shared instance. It is null until init runs, and every guarded call tests it through
     * isInitialized.
     */
    private static UtilityManager sInstance;


    /**
     * Initialized means two things at once: init created the instance, and the shared context is
     * non-null. After setContext(null), every guarded call fails this check again.
     */
    private static boolean isInitialized() {
        boolean isInitialized = sInstance != null && sInstance.getContext() != null;

        if (!isInitialized) {
            // In debug mode, a call made before init fails with an exception at the caller.
            // Otherwise only a log line is written, and the caller returns early or returns null.
            // For example, User.getEmail() before init logs the error and returns null.
            if (NAZARASDK.isDebug) {
                throw new IllegalStateException("SDK not initialized");
            }
            NLog.e("SDK not initialized");
        }
        return isInitialized;
    }

    /**
     * Static, so getContext and setContext read and write one value shared by all code, not state
     * per instance. Being public, it can also be replaced without going through setContext.
     */
    public static Context mContext;
    /**
     * Assigned by init from preferences and extended by addParams. The constructor leaves it
     * unset, so it stays null until init reaches its last step.
     */
    public HashMap<String,String> mParams;

    /**
     * Constructor of Utility Manager class
     *
     * @param context Context
     */
    private UtilityManager(Context context) {
        // Only the context is recorded here; init assigns mParams right after construction.
        setContext(context);
    }

    /**
     * Get The Current Working context
     *
     * @return current context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Update the current context on run time
     *
     * @param context new current context
     */
    public void setContext(Context context) {
        mContext = context;

    }

    /**
     * Get Current Parameters used in SDK
     *
     * @return Map<String, String>
     */
    public HashMap<String, String> getParams() {
        // Returns the live map itself. A caller's changes to it reach the in-memory params but are
        // not written to preferences.
        return mParams;
    }

    /**
     * Added new parameters for SDK
     *
     * @param map New Params
     */
    public static void addParams(HashMap<String, String> map) {
        // Before init nothing is stored, neither in memory nor in preferences.
        if (!isInitialized()) {
            return;
        }

        // A null map is ignored. Keys that already exist are overwritten in memory: a second call
        // carrying GOOGLE_APP_ID replaces the first value, and the same entries are then handed to
        // PreferenceUtils.updateParams.
        if (map != null) {
            sInstance.getParams().putAll(map);
            // Only the newly given entries go to preferences, not the whole merged map.
            PreferenceUtils.updateParams(sInstance.getContext(), map);
        }
    }

    /**
     * Fire-and-forget variants. Each call passes a null observer, true for the flag that
     * observer-based calls set to false, and the mode chosen by the caller, so no observer
     * receives the result.
     */
    public static class Persist {


        // Base Persist Api calls
        public static class Notification {

            /**
             * The public Notification.pushNotification overloads land here when no observer is
             * supplied. They always pass Priority.DEFAULT.
             */
            public static void pushNotification(JSONObject data, int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                ApiManager.getsInstance(sInstance.getContext())
                        .pushNotifications(data, null,
                                true, apiCallMode);
            }

            /**
             * Enable and disable send only the toggle, with no payload; they differ from the
             * observer versions only in the null observer, the true flag and the caller's mode.
             */
            public static void enable(int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                ApiManager.getsInstance(sInstance.getContext())
                        .enablePush(null, true, apiCallMode);
            }

            public static void disable(int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                ApiManager.getsInstance(sInstance.getContext())
                        .disablePush(null, true, apiCallMode);
            }

            /**
             * Topic subscription goes through GameApiManager, while push sending and toggling use
             * ApiManager.
             */
            public static void subscribeToTopic(String topic, int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                GameApiManager.getsInstance(sInstance.getContext())
                        .subscribeToTopic(topic, null,
                                true, apiCallMode);
            }

            public static void unSubscribeToTopic(String topic, int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                GameApiManager.getsInstance(sInstance.getContext())
                        .unSubscribeToTopic(topic, null,
                                true, apiCallMode);
            }

        }

        // Base Persist Api calls
        public static class Score {

            /**
             * Unlike the other Persist methods, neither Score call runs the initialization check;
             * both read sInstance directly, so init must have run. The public Score wrappers check
             * before calling them.
             */
            public static void putProfileScore(JSONObject data, int apiCallMode) {
                ScoreManager.getsInstance(sInstance.getContext())
                        .putProfileScore(data, null, true, apiCallMode);
            }

            /**
             * The session id is forwarded unchanged alongside the score JSON.
             */
            public static void putSessionScore(String sessionId, JSONObject data, int apiCallMode) {
                ScoreManager.getsInstance(sInstance.getContext())
                        .putSessionScore(sessionId, data, null, true, apiCallMode);
            }

        }

        public static class Social {


            /**
             * Expiry is an int forwarded as given; no unit conversion or range check happens here.
             */
            public static void updateSocialTokens(String accessToken,
                                                  String refreshToken,int expiry,String loginType,
                                                  int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                GameApiManager.getsInstance(sInstance.getContext())
                        .updateSocialTokens(accessToken,
                                refreshToken,
                                expiry,
                                loginType,
                                null,
                                true,
                                apiCallMode);
            }

            /**
             * Social.postOnPage reaches this method with no check of its own, so the check here is
             * the only guard on that path.
             */
            public static void postOnPage(String pageId,
                                          String message,
                                          int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                GameApiManager.getsInstance(sInstance.getContext())
                        .postOnPage(pageId, message,
                                null, true, apiCallMode);
            }

        }

        public static class Event {


            /**
             * Events have only this persist form; this class offers no observer-based event call.
             */
            public static void event(JSONObject data, int apiCallMode) {
                if (!checkInitialized()) {
                    return;
                }
                ApiManager.getsInstance(sInstance.getContext())
                        .event(data, null, true, apiCallMode);
            }

        }


        /**
         * Passes false as the last argument. Api.updateUserDetails with an observer passes true
         * there, so the two paths are not identical beyond the observer.
         */
        public static void updateUserDetails(int apiCallMode) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext())
                    .updateUserProfile(null, true, apiCallMode, false);
        }

        /**
         * Sends the app attributes with no observer to report the outcome.
         */
        public static void updateAppAttributes(int apiCallMode) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext())
                    .updateAppAttributes(null, true, apiCallMode);
        }

        public static void deleteAppAttributes(int apiCallMode) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext())
                    .deleteAppAttributes(null, true, apiCallMode);
        }

        /**
         * Terminate goes through GameApiManager, while the other top-level persist calls here use
         * ApiManager.
         */
        public static void terminate(int apiCallMode) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .terminate(null, true, apiCallMode);
        }
    }

    /**
     * Observer-based calls. Each passes the observer, false and Priority.DEFAULT, so results come
     * back only through the observer's callbacks.
     */
    public static class Api {

        /**
         * apiInit and apiCreate share the InitApiObserver type. Neither has a persist fallback, so
         * a null observer is passed on as is.
         */
        public static void apiInit(InitApiObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext())
                    .apiInit(observer, false, Priority.DEFAULT);
        }

        public static void apiCreate(InitApiObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            // Only a debug log line; it does not affect the request.
            NLog.d("apiCreate Called");
            // Passes a trailing true that apiInit does not pass.
            ApiManager.getsInstance(sInstance.getContext())
                    .apiCreate(observer, false, Priority.DEFAULT, true);
        }

        /**
         * The profile is delivered only to the observer; nothing is returned.
         */
        public static void getUserProfile(UserProfileObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext())
                    .getUserProfile(observer, false, Priority.DEFAULT);
        }

        /**
         * A null observer does not cancel the request. Example: updateUserDetails(null) calls
         * updateUserDetails(), which sends through the SDK's top-level Persist class with
         * Priority.DEFAULT. A non-null observer goes straight to ApiManager with false, DEFAULT
         * and true.
         */
        public static void updateUserDetails(UpdateUserProfileObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                // The no-argument overload repeats the check before delegating.
                updateUserDetails();
            } else {
                ApiManager.getsInstance(sInstance.getContext())
                        .updateUserProfile(observer, false, Priority.DEFAULT, true);
            }
        }

        public static void updateUserDetails() {
            if (!checkInitialized()) {
                return;
            }
            // This calls Persist on the imported top-level SDK class, not UtilityManager.Persist.
            NAZARASDK.Persist.updateUserDetails(Priority.DEFAULT);
        }

        /**
         * Reading attributes has no persist form, so a null observer is passed on as is.
         */
        public static void getAppAttributes(AppAttributeObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext())
                    .getAppAttributes(observer, false, Priority.DEFAULT);
        }


        /**
         * Same split as updateUserDetails: a null observer routes to the persisted update, and any
         * other observer gets the result from ApiManager.
         */
        public static void updateAppAttributes(UpdateAppObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                updateAppAttributes();
            } else {
                ApiManager.getsInstance(sInstance.getContext())
                        .updateAppAttributes(observer, false, Priority.DEFAULT);
            }

        }

        public static void updateAppAttributes() {
            if (!checkInitialized()) {
                return;
            }
            // Like updateUserDetails(), this goes to the top-level SDK class's Persist, not this
            // class's own.
            NAZARASDK.Persist.updateAppAttributes(Priority.DEFAULT);
        }

        /**
         * A null observer still deletes the attributes, through the persisted path below.
         */
        public static void deleteAppAttributes(DeleteAppObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                deleteAppAttributes();
            } else {
                ApiManager.getsInstance(sInstance.getContext()).deleteAppAttributes(
                        observer, false, Priority.DEFAULT);
            }

        }

        public static void deleteAppAttributes() {
            if (!checkInitialized()) {
                return;
            }
            NAZARASDK.Persist.deleteAppAttributes(Priority.DEFAULT);
        }

        /**
         * The details map is forwarded unchanged. The public, user and nearby leaderboard calls
         * differ only in which GameApiManager method they call and which observer type they take.
         */
        public static void getPublicLeaderBoard(HashMap<String,String> details,
                                                PublicLeaderBoardObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            // The wrapper takes details first, but the manager takes the observer first, then the
            // details.
            GameApiManager.getsInstance(sInstance.getContext())
                    .getPublicLeaderBoard(observer, details, false, Priority.DEFAULT);
        }

        public static void getUserLeaderBoard( HashMap<String,String> details,
                                              GenericLeaderBoardObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getUserLeaderBoard( observer,details, false, Priority.DEFAULT);
        }

        public static void getNearBy(HashMap<String,String> details,GenericLeaderBoardObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getNearBy(observer, details, false, Priority.DEFAULT);
        }

        /**
         * With a null observer the terminate request is still sent, through Persist.terminate.
         */
        public static void terminate(TerminateObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                terminate();
            } else {
                GameApiManager.getsInstance(sInstance.getContext())
                        .terminate(observer, false, Priority.DEFAULT);
            }
        }

        public static void terminate() {
            if (!checkInitialized()) {
                return;
            }
            // Uses this class's own Persist, unlike the user-detail and attribute fallbacks above.
            Persist.terminate(Priority.DEFAULT);
        }
    }

    /**
     * Achievement calls have no persist fallback: a null observer is handed to the manager as is.
     */
    public static class Achievement {

        /**
         * The PB and Google variants call different GameApiManager methods. Only the Google list
         * calls take maxResults and pageToken.
         */
        public static void getAllAchievementsPB(GetPBAllAchievementsObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getAllAchievementsPB(observer, false,
                            Priority.DEFAULT);
        }

        /**
         * maxResults and pageToken are strings, forwarded without parsing or checks.
         */
        public static void getAllAchievementsGoogle(String maxResults,
                                                    String pageToken,
                                                    GetGoogleAllAchievementsObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getAllAchievementsGoogle(
                            maxResults,
                            pageToken,
                            observer,
                            false,
                            Priority.DEFAULT);
        }


        /**
         * Unlike getAllAchievementsGoogle, this fetch goes through the PlayServiceManager
         * singleton and reports to an AchievementListener, not to a GameApiManager observer.
         */
        public static void _getAllAchievementsGoogle(AchievementListener achievementListener) {
            if (!checkInitialized()) {
                return;
            }
            PlayServiceManager.getInstance().initiateFetchAchievement(achievementListener);

        }


        public static void getUserAchievementsPB(GetPBUserAchievementsObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getUserAchievementsPB(observer, false,
                            Priority.DEFAULT);
        }

        /**
         * state is forwarded unchanged after the two paging strings.
         */
        public static void getUserAchievementsGoogle(String maxResults,
                                                     String pageToken,
                                                     String state,
                                                     GetGoogleUserAchievementsObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getUserAchievementsGoogle(maxResults,
                            pageToken,
                            state,
                            observer,
                            false,
                            Priority.DEFAULT
                    );
        }


        /**
         * Reveal, unlock, increment and set-steps each forward the achievement id first,
         * unchanged, then the observer, false and Priority.DEFAULT.
         */
        public static void revealGoogle(String achievementId,
                                        AchievementRevealObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext()).revealGoogle(achievementId,
                    observer,
                    false,
                    Priority.DEFAULT);
        }


        public static void unlockGoogle(String achievementId,
                                        UnlockObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext()).unlockGoogle(achievementId,
                    observer,
                    false,
                    Priority.DEFAULT);
        }


        /**
         * Both step and requestId are passed as strings, unchanged, to the manager.
         */
        public static void incrementGoogle(String achievementId,
                                           String step,
                                           String requestId,
                                           IncrementObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext()).incrementGoogle(achievementId,
                    step,
                    requestId,
                    observer,
                    false,
                    Priority.DEFAULT);
        }



        /**
         * step is a string here as well; no numeric check happens before it is forwarded.
         */
        public static void setStepsGoogle(String achievementId,
                                          String step,
                                          SetStepsObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext()).setStepsGoogle(achievementId,
                    step,
                    observer,
                    false,
                    Priority.DEFAULT);
        }


    }

    /**
     * Builders here need no init. Requests and stored settings need it.
     */
    public static class Notification {

        /**
         * Skips the initialization check, so a builder can be obtained before init.
         */
        public static PostNotification getNotificationBuilder() {
            return PostNotification.newInstance();
        }

        /**
         * getPage is forwarded unchanged. The observer is the only way to receive the
         * notifications.
         */
        public static void getNotification(int getPage, GetNotificaitonObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            ApiManager.getsInstance(sInstance.getContext()).getNotifications(getPage, observer,false,Priority.DEFAULT);
        }

        /**
         * A null observer routes to pushNotification(data), which sends through Persist with
         * Priority.DEFAULT.
         */
        public static void pushNotification(JSONObject data, PostNotificationObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                pushNotification(data);
            } else {
                ApiManager.getsInstance(sInstance.getContext())
                        .pushNotifications(data, observer, false, Priority.DEFAULT);
            }
        }

        /**
         * Always uses Priority.DEFAULT. Callers who need another mode call
         * Persist.Notification.pushNotification directly.
         */
        public static void pushNotification(JSONObject data) {
            if (!checkInitialized()) {
                return;
            }
            Persist.Notification.pushNotification(data, Priority.DEFAULT);
        }

        /**
         * Same split as pushNotification: null goes to the persisted enable, and otherwise
         * ApiManager reports to the listener.
         */
        public static void enable(NotificationToggleListener observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                enable();
            } else {
                ApiManager.getsInstance(sInstance.getContext())
                        .enablePush(observer, false, Priority.DEFAULT);
            }
        }

        public static void enable() {
            if (!checkInitialized()) {
                return;
            }
            Persist.Notification.enable(Priority.DEFAULT);
        }

        /**
         * A null listener still disables push, through Persist.Notification.disable.
         */
        public static void disable(NotificationToggleListener observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                disable();
            } else {
                ApiManager.getsInstance(sInstance.getContext())
                        .disablePush(observer, false, Priority.DEFAULT);
            }
        }

        public static void disable() {
            if (!checkInitialized()) {
                return;
            }
            Persist.Notification.disable(Priority.DEFAULT);
        }

        /**
         * A null observer routes to the persisted subscribe. Otherwise GameApiManager reports to
         * the observer.
         */
        public static void subscribeToTopic(String topic,
                                            NotificationSubscribeObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                subscribeToTopic(topic);
            } else {
                GameApiManager.getsInstance(sInstance.getContext())
                        .subscribeToTopic(topic, observer, false, Priority.DEFAULT);
            }
        }

        public static void subscribeToTopic(String topic) {
            if (!checkInitialized()) {
                return;
            }
            Persist.Notification.subscribeToTopic(topic, Priority.DEFAULT);
        }

        /**
         * Mirrors subscribeToTopic: the topic is forwarded unchanged on both paths.
         */
        public static void unSubscribeToTopic(String topic,
                                              NotificationUnSubscribeObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                unSubscribeToTopic(topic);
            } else {
                GameApiManager.getsInstance(sInstance.getContext())
                        .unSubscribeToTopic(topic, observer, false,
                                Priority.DEFAULT);
            }
        }

        public static void unSubscribeToTopic(String topic) {
            if (!checkInitialized()) {
                return;
            }
            Persist.Notification.unSubscribeToTopic(topic, Priority.DEFAULT);
        }

        /**
         * Stores the Google app id used for GCM notifications
         */
        public static void enableGCMNotification(String googleAppId) {
            if (!checkInitialized()) {
                return;
            }
            // Builds a one-entry map so the id is stored by addParams, in memory and in
            // preferences. A second call replaces the earlier id under the same key.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("GOOGLE_APP_ID", googleAppId);
            // addParams runs the initialization check again; it passes here because the check just
            // succeeded.
            addParams(map);
        }

        /**
         * No init needed; only a new decoration builder is returned.
         */
        public static NotificationDecoration getNotificationDecorationBuilder() {
            return NotificationDecoration.newInstance();
        }

        /**
         * Stores the decoration through SPManager. No network request is made here.
         */
        public static void customizeNotificationWhenAppNotRunning(
                NotificationDecoration decoration) {
            if (!checkInitialized()) {
                return;
            }
            SPManager.getInstance(sInstance.getContext()).
                    saveNotificationDecoration(decoration);
        }
    }

    /**
     * Most user fields are read and written through UserManager; the Facebook and Google ids go to
     * SocialManager. Every getter returns null before init, so a null result can also mean the SDK
     * was not initialized.
     */
    public static class User {


        public static void updateFirstName(String firstName) {
            if (!checkInitialized()) {
                return;
            }
            // The name is forwarded unchanged; this wrapper does no validation.
            UserManager.getsInstance(sInstance.getContext()).updateFirstName(firstName);

        }

        public static String getFirstName() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getFirstName();
        }

        public static String getLastName() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getLastName();
        }

        public static void updateLastName(String lastName) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateLastName(lastName);
        }


        public static void updateEmail(String email) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateEmail(email);
        }


        public static String getEmail() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getEmail();
        }


        /**
         * Stored through SocialManager rather than UserManager, and this class has no getter for
         * it.
         */
        public static void updateFBId(String fbId) {
            if (!checkInitialized()) {
                return;
            }
            SocialManager.getInstance(sInstance.getContext()).updateFBId(fbId);
        }




        /**
         * Like updateFBId, this goes to SocialManager and has no matching getter here.
         */
        public static void updateGoogleId(String googleId) {
            if (!checkInitialized()) {
                return;
            }
            SocialManager.getInstance(sInstance.getContext()).updateGoogleId(googleId);
        }



        /**
         * Age is kept as a string; no numeric check happens here.
         */
        public static void updateAge(String age) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateAge(age);
        }

        public static String getAge() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getAge();
        }


        public static void updateGender(String gender) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateGender(gender);
        }

        public static String getGender() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getGender();
        }


        public static void updateCity(String city) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateCity(city);
        }

        public static String getCity() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getCity();
        }


        public static void updateAddress(String address) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateAddress(address);
        }

        public static String getAddress() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getAddress();        }



        public static void updatePhone(String phone) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updatePhone(phone);
        }

        public static String getPhone() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getPhone();
        }



        public static void updateProfilePic(String profilePic) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateProfilePic(profilePic);
        }

        public static String getProfilePic() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getProfilePic();
        }


        public static void updateGameInterests(String gInterests) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).updateGameInterests(gInterests);
        }

        public static String getGameInterests() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getGameInterests();
        }


        /**
         * Read-only: this class has no matching update method.
         */
        public static String getNordedexId() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getNordedexId();
        }



        /**
         * The timestamp is returned as a string, with no parsing here.
         */
        public static String getCreatedOnTime() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getCreatedOnTime();
        }



        /**
         * Also a string, returned as UserManager gives it.
         */
        public static String getUpdatedOnTime() {
            if (!checkInitialized()) {
                return null;
            }
            return UserManager.getsInstance(sInstance.getContext()).getUpdatedOnTime();
        }


        /**
         * No arguments; this only forwards to UserManager's clearAdditionalParam.
         */
        public static void clearAdditionalParam() {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext()).clearAdditionalParam();
        }

        /**
         * The map is forwarded as is; a null map is not checked here.
         */
        public static void updateAdditionalParams( HashMap<String,String> additionalParams) {
            if (!checkInitialized()) {
                return;
            }
            UserManager.getsInstance(sInstance.getContext())
                    .updateAdditionalParams(additionalParams);
        }

    }

    public static class Social {

        /**
         * Same routing as Score.updateSocialTokens: a null observer sends the tokens through
         * Persist.Social with Priority.DEFAULT.
         */
        public static void updateSocialTokens(String accessToken,
                                              String refreshToken,
                                              int expiry, String loginType,
                                              UpdateSocialTokenObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                updateSocialTokens(accessToken, refreshToken,expiry,loginType);
            } else {
                GameApiManager.getsInstance(sInstance.getContext())
                        .updateSocialTokens(accessToken,
                                refreshToken,
                                expiry,
                                loginType,
                                observer,
                                false,
                                Priority.DEFAULT);
            }
        }

        public static void updateSocialTokens(String accessToken,
                                              String refreshToken,
                                              int expiry, String loginType) {
            if (!checkInitialized()) {
                return;
            }
            Persist.Social.updateSocialTokens(accessToken, refreshToken,expiry,loginType,
                    Priority.DEFAULT);
        }

        /**
         * Returns a new builder without the initialization check.
         */
        public static PhoneBookBuilder getPhoneBookBuilder() {
            return PhoneBookBuilder.getNewInstance();
        }

        /**
         * Upload and friend-profile calls pass no flag or priority, unlike the other
         * GameApiManager calls. The observer is forwarded even when null.
         */
        public static void uploadPhoneContacts(JSONObject jsonObject,
                                               UploadPhoneContactsObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .uploadPhoneContacts(jsonObject, observer);
        }

        /**
         * No init needed to obtain the builder.
         */
        public static FriendProfileBuilder getFriendProfileBuilder() {
            return FriendProfileBuilder.getNewInstance();
        }

        public static void getFriendProfiles(HashMap<String,String> details,
                                             GetFriendProfileObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            GameApiManager.getsInstance(sInstance.getContext())
                    .getFriendProfiles(details, observer);
        }

        /**
         * @see SocialManager#getmSocialAccessToken()
         */
        public static String getAccessToken() {
            // Reads sInstance without the usual guard, so init must have run before this is
            // called.
            return SocialManager.getInstance(sInstance.getContext()).getmSocialAccessToken();
        }

        /**
         * @see SocialManager#getmSocialRefreshToken()
         */
        public static String getRefreshToken() {
            // Same as getAccessToken: no guard, so init must have run.
            return SocialManager.getInstance(sInstance.getContext()).getmSocialRefreshToken();
        }


        /**
         * Use this method to send app invitation via FB
         */
        public static void sendInvitation(Activity activity, String appLink, String previewImageLink) {
            // If the invite dialog cannot be shown, nothing is displayed and only an error is
            // logged. The method returns nothing, so the caller cannot detect this.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(appLink)
                        .setPreviewImageUrl(previewImageLink)
                        .build();
                // The dialog is shown over the given activity with the built link and preview
                // image.
                AppInviteDialog.show(activity, content);
            } else {
                NLog.e("unable to app invite, AppInviteDialog.canShow() false");
            }
        }


        public static void postOnPage(String pageId, String message) {
            // This method has no check of its own; Persist.Social.postOnPage performs it.
            Persist.Social.postOnPage(pageId, message, Priority.DEFAULT);
        }


        /**
         * Wrappers for client-side login libraries. None of them reads sInstance, so they work
         * without init.
         */
        public static class Native {


            /**
             * Each method forwards to the NativeGoogleLoginManager singleton. The host calls
             * onCreate with its activity, scopes and listener, and forwards onStart, onStop and
             * onActivityResult from the matching activity callbacks.
             */
            public static class Google {

                public static void onCreate(Activity activity, ArrayList<String> scopes, GoogleLoginListener listener) {
                    NativeGoogleLoginManager.getInstance().onCreate(activity, scopes, listener);
                }

                public static void onStart() {
                    NativeGoogleLoginManager.getInstance().onStart();
                }

                public static void onStop() {
                    NativeGoogleLoginManager.getInstance().onStop();
                }

                public static void onActivityResult(int requestCode, int responseCode, Intent data) {
                    // The request code, response code and intent are forwarded unchanged.
                    NativeGoogleLoginManager.getInstance().onActivityResult(requestCode, responseCode, data);
                }

                /**
                 * signIn maps to signInWithGplus, and disconnect maps to revokeGplusAccess.
                 */
                public static void signIn() {
                    NativeGoogleLoginManager.getInstance().signInWithGplus();
                }

                public static void disconnect() {
                    NativeGoogleLoginManager.getInstance().revokeGplusAccess();
                }

                /**
                 * Profile data arrives through the listener, not as a return value.
                 */
                public static void getProfileInfo(NativeGoogleLoginManager.InternalTokenListener listener) {
                    NativeGoogleLoginManager.getInstance().getProfileInformation(listener);
                }

                public static void isAccessTokenValid(NativeGoogleLoginManager.TokenValidObserver observer) {
                    NativeGoogleLoginManager.getInstance().isAccessTokenValid(observer);
                }

            }


            /**
             * Same lifecycle shape as Google, but backed by BaseGameManager. onCreate maps to
             * init, and signIn maps to beginUserInitiatedSignIn.
             */
            public static class GoogleGame {

                public static void onCreate(Activity activity, ArrayList<String> scopes, GameHelper.GameHelperListener listener) {
                    BaseGameManager.getInstance().init(activity, scopes, listener);
                }

                public static void onStart() {
                    BaseGameManager.getInstance().onStart();
                }

                public static void onStop() {
                    BaseGameManager.getInstance().onStop();
                }

                public static void onActivityResult(int requestCode, int responseCode, Intent data) {
                    BaseGameManager.getInstance().onActivityResult(requestCode, responseCode, data);
                }

                public static void signIn() {
                    BaseGameManager.getInstance().beginUserInitiatedSignIn();
                }

                public static void disconnect() {
                    BaseGameManager.getInstance().revokeGplusAccess();
                }

                public static void isAccessTokenValid(NativeGoogleLoginManager.TokenValidObserver observer) {
                    // Reuses the TokenValidObserver type declared by NativeGoogleLoginManager,
                    // although BaseGameManager does the check.
                    BaseGameManager.getInstance().isAccessTokenValid(observer);
                }

            }


            public static class GoogleSSO {

                public static void onCreate(Activity activity, String clientId, String clientSecret, String redirectUri, NativeGoogleLoginManagerSSO.SingleSignOnListener listener) {
                    // The activity is cast to FragmentActivity, so passing any other Activity
                    // throws ClassCastException here.
                    NativeGoogleLoginManagerSSO.getInstance().onCreate(((FragmentActivity) activity), clientId, clientSecret, redirectUri, listener);
                }

                public static void signIn(GoogleApiClient mGoogleApiClient) {
                    // The caller supplies the GoogleApiClient; this method does not create one.
                    NativeGoogleLoginManagerSSO.getInstance().signIn(mGoogleApiClient);
                }

                /**
                 * signOut and disconnect map to different manager calls, signOut and revokeAccess.
                 */
                public static void signOut() {
                    NativeGoogleLoginManagerSSO.getInstance().signOut();
                }

                public static void disconnect() {
                    NativeGoogleLoginManagerSSO.getInstance().revokeAccess();
                }

                public static void isAccessTokenValid(String accessToken, GoogleTokenValidObserver observer) {
                    // Any Throwable from the check, errors included, becomes a failed
                    // verification. The stack trace is printed, and the observer gets false with
                    // the throwable's message, which may be null. With a null observer the failure
                    // is only printed.
                    try {
                        NativeGoogleLoginManagerSSO.getInstance().isAccessTokenValid(accessToken, observer);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        if (observer != null) {
                            observer.onTokenVerified(false, throwable.getMessage());
                        }
                    }
                }

            }

            /**
             * @see NativeFBManager
             */
            public static class Facebook {

                /**
                 * Each Facebook method forwards to the NativeFBManager singleton with its
                 * arguments unchanged.
                 */
                public static boolean isLoggedin() {
                    return NativeFBManager.getInstance().isLoggedIn();
                }

                /**
                 * Read and publish permissions use separate login calls; both report to the same
                 * observer type.
                 */
                public static void loginWithReadPermissions(Activity activity, ArrayList<String> permissions, FacebookLoginObserver observer) {
                    NativeFBManager.getInstance().logInWithReadPermissions(activity, permissions, observer);
                }

                public static void loginWithPublishPermissions(Activity activity, ArrayList<String> permissions, FacebookLoginObserver observer) {
                    NativeFBManager.getInstance().logInWithPublishPermissions(activity, permissions, observer);
                }

                public static void logout() {
                    NativeFBManager.getInstance().logout();
                }

                public static String getAccessToken() {
                    return NativeFBManager.getInstance().getAccessToken();
                }

                /**
                 * Denied and granted permissions come back as sets from the manager.
                 */
                public static Set<String> getDeniedPermissions() {
                    return NativeFBManager.getInstance().getDeniedPermissions();
                }

                public static Set<String> getGrantedPermissions() {
                    return NativeFBManager.getInstance().getGrantedPermissions();
                }

                public static String getId() {
                    return NativeFBManager.getInstance().getId();
                }

                /**
                 * Width and height are forwarded unchanged to build the picture URI.
                 */
                public static Uri getProfilePictureUri(int width, int height) {
                    return NativeFBManager.getInstance().getProfilePictureUri(width, height);
                }

                public static String getFirstName() {
                    return NativeFBManager.getInstance().getFirstName();
                }

                public static String getMiddleName() {
                    return NativeFBManager.getInstance().getMiddleName();
                }

                public static String getLastName() {
                    return NativeFBManager.getInstance().getLastName();
                }

                public static String getName() {
                    return NativeFBManager.getInstance().getName();
                }

                /**
                 * Unlike Social.sendInvitation, this invite goes through NativeFBManager instead
                 * of opening the dialog here.
                 */
                public static void invite(Activity activity, String appLinkUrl, String previewImageUrl) {
                    NativeFBManager.getInstance().sendInvitation(activity, appLinkUrl, previewImageUrl);
                }

                public static void onActivityResult(int requestCode, int responseCode, Intent data) {
                    // The activity result is forwarded unchanged to the manager.
                    NativeFBManager.getInstance().onActivityResult(requestCode, responseCode, data);
                }

                public static void share(Activity activity, String url, String text, String imageUrl, FacebookShareObserver observer) {
                    // The URL, text and image URL are forwarded unchanged; the outcome goes to the
                    // observer.
                    NativeFBManager.getInstance().share(activity, url, text, imageUrl, observer);
                }

            }
        }


    }

    /**
     * Wraps the PlayServiceManager singleton, and none of these calls checks initialization.
     * onCreate takes the activity, onStart and onStop mirror its lifecycle, and disconnect is
     * forwarded as is.
     */
    public static class AutoScorePost {

        public static void onCreate(Activity activity) {
            PlayServiceManager.getInstance().onCreate(activity);
        }

        public static void initiateScorePosting(ProfileScoreBuilder profileScoreBuilder,
                                                AutoScorePostListener autoScorePostListener, 
                                                boolean autoPostOnFail) {
            // The builder, listener and autoPostOnFail flag are forwarded unchanged; the listener
            // receives the outcome.
            PlayServiceManager.getInstance().initiateScorePosting(profileScoreBuilder, autoScorePostListener, autoPostOnFail);
        }

        public static void initiateFetchLeaderbaord(LeaderBoardBuilder leaderBoardBuilder, 
                                                    AutoLeaderboardListener autoLeaderboardListener) {
            // Leaderboard data reaches the listener, not a return value.
            PlayServiceManager.getInstance().initiateFetchLeaderbaord(leaderBoardBuilder, autoLeaderboardListener);
        }

        public static void onStart() {
            PlayServiceManager.getInstance().onStart();
        }

        public static void onStop() {
            PlayServiceManager.getInstance().onStop();
        }

        public static void disconnect() {
            PlayServiceManager.getInstance().disconnect();
        }

        public static void customizeProgress(View customView) {
            // Two overloads let the caller replace the progress indicator with either a custom
            // view or a ProgressDialog.
            PlayServiceManager.getInstance().customizeProgress(customView);
        }

        public static void customizeProgress(ProgressDialog progressDialog) {
            PlayServiceManager.getInstance().customizeProgress(progressDialog);
        }
    }


    public static class LeaderBoard {

        /**
         * Returns a new builder without the initialization check.
         */
        public static LeaderBoardBuilder getLeaderBoardBuilder() {
            return LeaderBoardBuilder.getNewInstance();
        }
    }

    public static class Score {

        /**
         * Same routing as Social.updateSocialTokens: a null observer sends the tokens through
         * Persist.Social with Priority.DEFAULT.
         */
        public static void updateSocialTokens(String accessToken,
                                              String refreshToken,int expiry,String loginType,
                                              UpdateSocialTokenObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                updateSocialTokens(accessToken, refreshToken,expiry,loginType);
            } else {
                GameApiManager.getsInstance(sInstance.getContext())
                        .updateSocialTokens(accessToken,
                                refreshToken,
                                 expiry,
                                  loginType,
                                observer,
                                false,
                                Priority.DEFAULT);
            }
        }

        public static void updateSocialTokens(String accessToken,
                                              String refreshToken,int expiry,String loginType) {
            if (!checkInitialized()) {
                return;
            }
            // Persist.Social runs its own initialization check as well.
            Persist.Social.updateSocialTokens(accessToken, refreshToken,expiry,loginType,
                    Priority.DEFAULT);
        }

        /**
         * A null observer routes to putProfileScore(jsonObject), which goes through Persist.Score.
         */
        public static void putProfileScore(JSONObject jsonObject, UpdateScoreObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                putProfileScore(jsonObject);
            } else {
                // ScoreManager receives the observer with false and Priority.DEFAULT.
                ScoreManager.getsInstance(sInstance.getContext())
                        .putProfileScore(jsonObject, observer, false, Priority.DEFAULT);
            }
        }

        public static void putProfileScore(JSONObject jsonObject) {
            if (!checkInitialized()) {
                return;
            }
            // Persist.Score has no check of its own, so the check in this method guards that path.
            Persist.Score.putProfileScore(jsonObject,
                    Priority.DEFAULT);
        }

        /**
         * The profile score is delivered only through the observer; a null one is passed on as is.
         */
        public static void getProfileScore(ProfileScoreObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            ScoreManager.getsInstance(sInstance.getContext())
                    .getProfileScore(observer, false, Priority.DEFAULT);
        }

        /**
         * Same split as putProfileScore, with the session id forwarded unchanged on both paths.
         */
        public static void putSessionScore(String sessionId, JSONObject jsonObject,
                                           UpdateScoreObserver observer) {
            if (!checkInitialized()) {
                return;
            }
            if (observer == null) {
                putSessionScore(sessionId, jsonObject);
            } else {
                ScoreManager.getsInstance(sInstance.getContext()).putSessionScore(
                        sessionId,
                        jsonObject,
                        observer,
                        false,
                        Priority.DEFAULT);
            }
        }

        public static void putSessionScore(String sessionId, JSONObject jsonObject) {
            if (!checkInitialized()) {
                return;
            }
            // As with putProfileScore, the check above is the only guard before Persist.Score.
            Persist.Score.putSessionScore(sessionId, jsonObject,
                    Priority.DEFAULT);
        }

        /**
         * The three builders are created without the initialization check.
         */
        public static CreateSessionBuilder getCreateSessionBuilder() {
            return CreateSessionBuilder.getNewInstance();
        }

        public static ProfileScoreBuilder getProfileScoreBuilder() {
            return ProfileScoreBuilder.getNewInstance();
        }

        public static ScoreBuilder getScoreBuilder() {
            return ScoreBuilder.getNewInstance();
        }
    }
}
