/*
 * Connection state lives in the GoogleApiClient plus a few flags. mUserInitiatedSignIn decides
 * whether a failure is resolved or only reported, mExpectingResolution blocks a second resolution
 * while one is on screen, and mConnectionResult keeps the last failure for a later resolution.
 * setup must run first; the activity then forwards onStart, onStop and its onActivityResult. The
 * listener hears every outcome, including a silent failure at start.
 */
package sourceutil.social.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import in.co.cc.nsdk.utils.NLog;

import java.util.List;

import sourceutil.managers.GameApiManager;
import sourceutil.observers.GoogleTokenValidObserver;
import sourceutil.social.GoogleUser;
import sourceutil.social.NativeGoogleLoginManager;

/**
 * Play Games sign-in for BaseGameManager: builds the GoogleApiClient for the requested clients
 * (games, plus) and scopes, connects on start, resolves a failed connection only when the user
 * asked to sign in, and reports to the GameHelperListener. Also checks the player's OAuth token
 * with the game server, revokes access and invalidates a token.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GameHelper";

    /**
     * Bit flags combined with | and tested with &. CLIENT_ALL is 0x03, so setup adds both
     * Games.API and Plus.API, while CLIENT_NONE builds a client with no API.
     */
    public static final int CLIENT_NONE = 0x00;
    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_PLUS = 0x02;
    public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS;

    /** Request code of the sign-in resolution. */
    public static final int RC_RESOLVE = 9001;

    /**
     * onSignInFailed comes both from a silent failure at connect and from a failed sign-in the
     * user started; only the latter sets the reason read by getSignInError.
     */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * Why sign-in failed: the connection's error code and, when a resolution was tried, the
     * activity result it ended with.
     */
    public static class SignInFailureReason {
        /**
         * Marks that no resolution activity returned, and toString then leaves the activity code
         * out, e.g. SignInFailureReason(7) prints SignInFailureReason(serviceErrorCode:7).
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;
        int mServiceErrorCode;
        int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public SignInFailureReason(int serviceErrorCode) {
            this(serviceErrorCode, NO_ACTIVITY_RESULT_CODE);
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        public int getActivityResultCode() {
            return mActivityResultCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode
                    + (mActivityResultCode == NO_ACTIVITY_RESULT_CODE ? ")" : ",activityResultCode:" + mActivityResultCode + ")");
        }
    }

    private final Activity mActivity;
    private final int mRequestedClients;
    private final List<String> mScopes;
    /**
     * Null until setup. beginUserInitiatedSignIn, onActivityResult, onConnectionSuspended and the
     * resolution path use it without a null check, so setup must run before them.
     */
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    /**
     * True from beginUserInitiatedSignIn until the sign-in succeeds or its failure is reported;
     * while it is true, onConnectionFailed starts a resolution instead of only reporting.
     */
    private boolean mUserInitiatedSignIn = false;
    /**
     * True while a resolution activity is on screen, so a second failure callback does not start
     * another; onActivityResult clears it.
     */
    private boolean mExpectingResolution = false;
    /**
     * The last failed connection, kept even when nothing resolved it, so a later
     * beginUserInitiatedSignIn can resolve it without reconnecting first; cleared on success.
     */
    private ConnectionResult mConnectionResult;
    private SignInFailureReason mSignInFailureReason;

    public GameHelper(Activity activity, int clientsToUse, List<String> scopes) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
        mScopes = scopes;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Builds the client once; later calls only replace the listener.
     */
    public void setup(GameHelperListener listener) {
        mListener = listener;
        if (mSetupDone) {
            return;
        }
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        if ((mRequestedClients & CLIENT_PLUS) != 0) {
            builder.addApi(Plus.API);
        }
        if (mScopes != null) {
            for (String scope : mScopes) {
                builder.addScope(new Scope(scope));
            }
        }
        mGoogleApiClient = builder.build();
        mSetupDone = true;
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Connects only when not already connected. The outcome arrives in onConnected or
     * onConnectionFailed, and a failure here is only reported unless a user sign-in is pending.
     */
    public void onStart(Activity activity) {
        debugLog("onStart: connecting");
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Starts a sign-in the user asked for: a failed connection is then resolved (the account
     * picker), and a failure is reported.
     */
    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            notifyListener(true);
            return;
        }
        mUserInitiatedSignIn = true;
        mSignInFailureReason = null;
        // A failure stored from the silent attempt at start is resolved directly. Otherwise a
        // connect starts unless one is already running, and its failure comes back through
        // onConnectionFailed with the user flag set.
        if (mConnectionResult != null) {
            resolveConnectionResult();
        } else if (!mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    public void signOut() {
        if (!isSignedIn()) {
            return;
        }
        if ((mRequestedClients & CLIENT_PLUS) != 0) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
        }
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            Games.signOut(mGoogleApiClient);
        }
        mGoogleApiClient.disconnect();
    }

    public void reconnectClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.reconnect();
        }
    }

    public String getInvitationId() {
        return null;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results for other request codes are ignored and left to the activity.
        if (requestCode != RC_RESOLVE) {
            return;
        }
        mExpectingResolution = false;
        if (responseCode == Activity.RESULT_OK) {
            // The stale failure is dropped and the client reconnects; success then arrives through
            // onConnected.
            mConnectionResult = null;
            mGoogleApiClient.connect();
        } else {
            // A cancelled picker yields the stored error code with the activity's result code,
            // e.g. SIGN_IN_REQUIRED (4) with RESULT_CANCELED (0); with no stored result,
            // SIGN_IN_REQUIRED is assumed.
            int errorCode = mConnectionResult != null ? mConnectionResult.getErrorCode() : ConnectionResult.SIGN_IN_REQUIRED;
            mSignInFailureReason = new SignInFailureReason(errorCode, responseCode);
            // Clearing the flag keeps the next automatic failure from reopening the resolution.
            mUserInitiatedSignIn = false;
            notifyListener(false);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        // A success clears every trace of earlier failures, so hasSignInError turns false.
        mConnectionResult = null;
        mSignInFailureReason = null;
        mUserInitiatedSignIn = false;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended " + cause);
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed " + result);
        mConnectionResult = result;
        if (mUserInitiatedSignIn) {
            resolveConnectionResult();
        } else {
            // A silent sign-in at start failed; the user can still sign in by hand.
            notifyListener(false);
        }
    }

    private void resolveConnectionResult() {
        // Both callers ensure mConnectionResult is non-null; a resolution already on screen makes
        // this a no-op.
        if (mExpectingResolution) {
            return;
        }
        if (mConnectionResult.hasResolution()) {
            try {
                // The flag is set before starting, so a failure arriving meanwhile is not resolved
                // twice.
                mExpectingResolution = true;
                mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the client just connects again; with
                // the user flag still set, the next failure retries the resolution.
                mExpectingResolution = false;
                mGoogleApiClient.connect();
            }
        } else {
            mSignInFailureReason = new SignInFailureReason(mConnectionResult.getErrorCode());
            mUserInitiatedSignIn = false;
            notifyListener(false);
        }
    }

    private void notifyListener(boolean success) {
        if (mListener == null) {
            return;
        }
        if (success) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    /**
     * Fetches the signed-in player's OAuth token for the scopes and lets the game server check
     * it; the observer hears the verdict with the player.
     */
    public void isAccessTokenValid(final NativeGoogleLoginManager.TokenValidObserver observer) {
        // When not signed in, the observer hears false with no user, and no token is requested.
        if (!isSignedIn()) {
            if (observer != null) {
                observer.onValidityConfirm(false, null, "not signed in");
            }
            return;
        }
        final GoogleUser user = new GoogleUser();
        // With Plus, the profile gives name, picture URL and id, left null when no person is
        // returned, and the email is the Plus account name. With Games only, just the email is
        // filled.
        if ((mRequestedClients & CLIENT_PLUS) != 0) {
            Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            if (person != null) {
                user.name = person.getDisplayName();
                user.picture = person.getImage().getUrl();
                user.sub = person.getId();
            }
            user.email = Plus.AccountApi.getAccountName(mGoogleApiClient);
        } else if ((mRequestedClients & CLIENT_GAMES) != 0) {
            user.email = Games.getCurrentAccountName(mGoogleApiClient);
        }
        // Builds the GoogleAuthUtil scope, e.g. scopes ["a", "b"] give "oauth2:a b" and null gives
        // "oauth2:".
        final String scope = "oauth2:" + (mScopes == null ? "" : TextUtils.join(" ", mScopes));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleAuthUtil.getToken(mActivity, user.email, scope);
                } catch (Exception e) {
                    NLog.e("GameHelper token fetch failed " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                // onPostExecute runs on the main thread. The token is stored on the user even when
                // empty, so the observer still receives the profile.
                user.mAccessToken = token;
                if (TextUtils.isEmpty(token)) {
                    if (observer != null) {
                        observer.onValidityConfirm(false, user, "Access token is empty");
                    }
                    return;
                }
                // The game server's verdict and message go to the observer unchanged, together
                // with the user and its token.
                GameApiManager.getsInstance(mActivity).isValidGoogleToken(token, new GoogleTokenValidObserver() {
                    @Override
                    public void onTokenVerified(boolean valid, String message) {
                        if (observer != null) {
                            observer.onValidityConfirm(valid, user, message);
                        }
                    }
                });
            }
        }.execute();
    }

    public void revokeGplusAccess() {
        if (!isSignedIn()) {
            return;
        }
        // Only the Plus path revokes access, which also disconnects; the Games path just signs out
        // of Games.
        if ((mRequestedClients & CLIENT_PLUS) != 0) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
        }
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            Games.signOut(mGoogleApiClient);
        }
    }

    public void invalidateToken(final String tokenToInvalidate) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GoogleAuthUtil.clearToken(mActivity, tokenToInvalidate);
                } catch (Exception e) {
                    NLog.e("GameHelper invalidateToken failed " + e);
                }
                return null;
            }
        }.execute();
    }
}
