/*
 * Wraps Firebase Analytics and anonymous Firebase Auth behind one lazily created instance, with
 * most state kept in static fields so every access path shares it. Callers set a context and
 * analytics instance through init or initFireBaseAnalytics, set the app name with
 * initFireBaseAuth, and store the current push token through setCurrentFCMToken. fbAnonymousSignIn
 * then signs in once and records the user id in analytics and SPManager. It compares the token
 * saved in default shared preferences with the current one and logs a token event when the token
 * changed or was never sent. The token must be stored before sign-in completes, or the callback
 * logs nothing.
 */
package in.co.cc.nsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.FCMTokenObserver;
import in.co.cc.nsdk.network.observers.AskPermissionObserver;
import in.co.cc.nsdk.utils.NLog;

public class FirebaseManager {

    private static final String TAG = "FirebaseManager";

    private static FirebaseManager authInstance;

    /**
     * Set only after a successful anonymous sign-in; while it stays null, each fbAnonymousSignIn
     * call starts a new sign-in.
     */
    public static String firebaseUserId = null;

    public static FirebaseAnalytics mFirebaseAnalytics = null;

    private static Context mContext;

    private static FirebaseAuth mAuth;
    private static FirebaseAuth.AuthStateListener mAuthListener;

    private Activity gameActivity;

    private AskPermissionObserver externalObserver;

    private static FCMTokenObserver mFCMListener;

    private String appName = null;
    /**
     * Last push token handed in through setCurrentFCMToken or storeRefreshToken; the sign-in
     * callback compares it with the token saved in preferences.
     */
    private static String currentRefreshToken;

    /**
     * Package-level setter that also returns the value it stored, so a caller can store and read
     * the token in one expression.
     */
    static String storeRefreshToken(String str) {
        currentRefreshToken = str;
        return currentRefreshToken;
    }

    /**
     * Creates the instance on first call; the instance itself holds only appName, gameActivity and
     * externalObserver, while all other state is static and shared.
     */
    public static FirebaseManager getInstance() {
        if (authInstance == null) {
            authInstance = new FirebaseManager();
        }
        return authInstance;
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Keeps the observer in a static field that is read back only through getmFCMListener.
     */
    public void initFirebasePush(FCMTokenObserver fcmObserver) {
        mFCMListener = fcmObserver;

    }

    /**
     * Replaces the stored context on every call, but builds the analytics instance only while it
     * is still null.
     */
    public void initFireBaseAnalytics(Context context) {
        mContext = context;
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            setFirebaseAnalyticsInstance(mFirebaseAnalytics);
        }
    }

    /**
     * The appName set here is the value sent as app_name in token events. The auth instance and
     * the listener are each built only once, and the listener's callback body is empty.
     */
    public void initFireBaseAuth(Context context, String appName) {
        mContext = context;
        FirebaseManager.getInstance().appName = appName;
        if (mAuth == null) {
            NLog.e("FirebaseManager :: Firebase Name " + FirebaseApp.getInstance().getName());
            mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        }
        if (mAuthListener == null) {
            mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                }
            };
        }
    }

    /**
     * Needs NAZARASDK.mActivity to be set: its application context initializes Firebase and fills
     * in any missing auth, context or analytics instance, and the activity scopes the completion
     * listener.
     */
    public void fbAnonymousSignIn() {

        FirebaseApp.initializeApp(NAZARASDK.mActivity.getApplicationContext());

        if (getInstance().mAuth == null) {
            NLog.e("FirebaseManager :: Firebase Name " + FirebaseApp.getInstance().getName());
            getInstance().mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        }

        if(getInstance().mContext == null) {
            getInstance().mContext = NAZARASDK.mActivity.getApplicationContext();
        }

        if (getInstance().mFirebaseAnalytics == null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getInstance().mContext);
            getInstance().setFirebaseAnalyticsInstance(mFirebaseAnalytics);
        }

        // Sign-in is attempted only while no user id is known, so after one success later calls
        // return without contacting Firebase.
        if (getInstance().mAuth != null && firebaseUserId == null) {
            getInstance().mAuth.signInAnonymously().addOnCompleteListener(NAZARASDK.mActivity, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        FirebaseUser user = getInstance().mAuth.getCurrentUser();

                        if (user != null) {
                            // User is signed in
                            NLog.e("FirebaseManager :: ********************************************** Entering onAuthStateChanged() ********************************************** ");
                            NLog.e("FirebaseManager :: onAuthStateChanged:signed_in:" + user.getUid());
                            // The id goes to the static field, to SPManager, and to analytics as
                            // the user id, with the SDK user id set as the device_id property.
                            firebaseUserId = user.getUid();
                            getInstance().setFirebaseUserId(firebaseUserId);
                            SPManager.getInstance(getInstance().mContext).setFirebaseAuthId(firebaseUserId);

                            //set firebase userId for firebase analytics
                            getInstance().getFirebaseAnalyticsInstance().setUserId(firebaseUserId);
                            getInstance().getFirebaseAnalyticsInstance().setUserProperty("device_id", NAZARASDK.Util.getUserId());

                            // Token last saved in default shared preferences, or an empty string
                            // when none has been written.
                            String oldToken = getFirebaseInstanceId(getInstance().mContext);

                            NLog.e("FirebaseManager :: $$$$$$$$$$$$$$$$$$$$$$ Refreshed token: " + oldToken);

                            // Reads the static token and writes it back to the same field, so
                            // currentRefreshToken stays whatever setCurrentFCMToken last set.
                            storeRefreshToken(getInstance().getCurrentFCMToken());

                            NLog.e("FirebaseManager :: $$$$$$$$$$$$$$$$$$$$$$ Current token: " + getInstance().currentRefreshToken);

                            // Nothing is sent unless both the stored and the current token are known.
                            if (oldToken == null || currentRefreshToken == null) {

                                NLog.e("FirebaseManager :: ............Refreshed token not called yet........... ");
                                return;
                            }

                            // Tokens are compared ignoring case. A different token is saved and
                            // sent, but this branch does not touch the sent flag.
                            if (!oldToken.equalsIgnoreCase(currentRefreshToken)) {
                                NLog.e("FirebaseManager :: Token has changed... again sent the updated token to Firebase Analytics");
                                setFirebaseInstanceId(getInstance().mContext, currentRefreshToken);
                                sendFCMTokenEvent(currentRefreshToken, getInstance().appName);

                            } else {

                                NLog.e("FirebaseManager :: Token is not yet changed ");

                                // The boolean flag makes an unchanged token go out only once;
                                // after the flag is set, later sign-ins with the same token send
                                // nothing.
                                if (!isFirebaseTokenSent(getInstance().mContext)) {

                                    NLog.e("FirebaseManager :: Saving FCM token to true as sent to server ");
                                    saveBooleanFirebaseToken(getInstance().mContext, true);
                                    NLog.e("FirebaseManager :: Sending FCM token to server for First time");
                                    sendFCMTokenEvent(currentRefreshToken, getInstance().appName);
                                } else {
                                    NLog.e("FirebaseManager :: FCM token already sent to server ");
                                }
                            }

                        } else {
                            // User is signed out
                            NLog.e("FirebaseManager :: $$$$$$$$$$$$$$$$$$$$$$$$$$  onAuthStateChanged:signed_out  $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
                        }
                    }
                }
            });
        }
    }


    public static FCMTokenObserver getmFCMListener() {
        return mFCMListener;
    }

    public FirebaseAuth getFirebaseAuthInstance() {
        return mAuth;
    }

    /**
     * Registers the listener only after initFireBaseAuth has built both the auth instance and the
     * listener; otherwise it does nothing.
     */
    public void addAuthStateListener() {
        if (mAuth != null && mAuthListener != null) {
            mAuth.addAuthStateListener(mAuthListener);
        }
    }

    public void removeAuthStateListener() {
        if (mAuth != null && mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    private void setFirebaseUserId(String userId) {
        firebaseUserId = userId;
    }

    public String getFirebaseUserId() {
        return firebaseUserId;
    }

    private void setFirebaseAnalyticsInstance(FirebaseAnalytics analyticsInstance) {
        mFirebaseAnalytics = analyticsInstance;
    }

    public FirebaseAnalytics getFirebaseAnalyticsInstance() {
        return mFirebaseAnalytics;
    }


    /**
     * Saves with commit, which writes synchronously, so the new token is persisted before the
     * event is logged.
     */
    public static void setFirebaseInstanceId(Context context, String fcmID) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("FCM_TOKEN_PREFS_PLAYON", fcmID);
        editor.commit();
    }

    public static String getFirebaseInstanceId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("FCM_TOKEN_PREFS_PLAYON", "");
    }

    private static void saveBooleanFirebaseToken(Context context, boolean isSaved) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("FCM_TOKEN_BOOLEAN_PREFS_PLAYON", isSaved);
        editor.commit();
    }

    /**
     * Defaults to false, so on a fresh install the token counts as not yet sent.
     */
    private static boolean isFirebaseTokenSent(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("FCM_TOKEN_BOOLEAN_PREFS_PLAYON", false);
    }


    /**
     * Must run before the sign-in callback in fbAnonymousSignIn, because that callback reads this
     * value once and sends nothing while it is null.
     */
    public void setCurrentFCMToken(String str) {
        currentRefreshToken = str;
    }

    private static String getCurrentFCMToken() {
        return currentRefreshToken;
    }

    /**
     * Splits the token at length/2 into two parameters, and the second half takes the extra
     * character when the length is odd: a 9-character token gives halves of 4 and 5 characters.
     * Needs a non-null token and an analytics instance; the caller's null check supplies the
     * first.
     */
    private void sendFCMTokenEvent(String refreshToken, String appName) {
        String tokenFirstHalf = refreshToken.substring(0,((refreshToken.length())/2));
        String tokenSecondHalf = refreshToken.substring(((refreshToken.length())/2));
        NLog.e("FirebaseManager :: token.length() : " + refreshToken.length() + "  &&  val1 : " + tokenFirstHalf + "  &&  val2 : " + tokenSecondHalf);
        NLog.e("FirebaseManager :: val1.length() : " + tokenFirstHalf.length() + " && val2.length() : " + tokenSecondHalf.length());
        Bundle bundle = new Bundle();
        bundle.putString("app_name", appName);
        bundle.putString("platform", "android");
        bundle.putString("fcm_token_first", tokenFirstHalf);
        bundle.putString("fcm_token_second", tokenSecondHalf);
        NLog.e("FirebaseManager :: ************* USER_ID ********************* " + firebaseUserId);
        getInstance().getFirebaseAnalyticsInstance().setUserId(firebaseUserId);
        getInstance().getFirebaseAnalyticsInstance().setUserProperty("device_id", NAZARASDK.Util.getUserId());

        // The create-user flag is used up here: the first call after it is set logs
        // First_Launch_Event_Fcm_token and clears the flag, so every later call logs
        // Update_Fcm_token.
        boolean isCreateApiCalled = SPManager.getInstance(mContext).isApiCreateUserCall();
        NLog.e("FirebaseManager :: Inside sendFCMTokenEvent() :: isCreateApiCalled: " + isCreateApiCalled);

        if (isCreateApiCalled) {
            System.out.println("--------------------------- Sending FCM token FIRST TIME -------------------------------------");
            SPManager.getInstance(mContext).setApiCreateUserCall(false);
            getInstance().getFirebaseAnalyticsInstance().logEvent("First_Launch_Event_Fcm_token", bundle);
        } else {
            System.out.println("--------------------------- Sending UPDATED FCM token ----------------------------------------");
            getInstance().getFirebaseAnalyticsInstance().logEvent("Update_Fcm_token", bundle);
        }
    }


    /**
     * Throws NullPointerException if no analytics instance has been created yet through
     * initFireBaseAnalytics or fbAnonymousSignIn.
     */
    public void logFirebaseEvent(String eventName, Bundle bundle) {
        getInstance().getFirebaseAnalyticsInstance().logEvent(eventName, bundle);
    }


}
