/*
 * Drives Google Sign-In with a server auth code and hands the outcome to one listener. A
 * process-wide singleton is set up by onCreate, which stores the activity, client credentials,
 * redirect URI and listener and builds an auto-managed GoogleApiClient. onCreate must run before
 * signIn, signOut, revokeAccess or isAccessTokenValid, since each reads those fields. signIn opens
 * the account picker with request code 2021; the host activity must forward its result to
 * onActivityResult, which exchanges the auth code through ApiManager and reports to the listener.
 * Failures reach the listener through informFailure, or are only logged when no listener is set.
 */
package in.co.cc.nsdk.social.google2;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.network.observers.GoogleLoginListener;
import in.co.cc.nsdk.network.observers.GoogleTokenValidObserver;
import in.co.cc.nsdk.social.GoogleUser;
import in.co.cc.nsdk.utils.NLog;

/**
 * To login with google+ use this.
 */

public class NativeGoogleLoginManagerSSO implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created on the first getInstance call and kept in this static field from then on; nothing
     * here resets it.
     */
    private static NativeGoogleLoginManagerSSO sInstance = null;

    /**
     * Receives each sign-in outcome; every failure path built in this class passes success false
     * and a null user with a short error message.
     */
    public interface SingleSignOnListener {
        void onSignIn(boolean success, GoogleUser gu, String error);
    }

    private GoogleApiClient mGoogleApiClient;
    private String mClientId;
    private String mClientSecret;
    private String mRediectUri;
    private FragmentActivity mActivity;
    private SingleSignOnListener mListener;

    public static NativeGoogleLoginManagerSSO getInstance() {
        if (sInstance == null) {
            sInstance = new NativeGoogleLoginManagerSSO();
        }
        return sInstance;
    }

    /**
     * Every later call reads these fields when it runs, so calling this again swaps the activity
     * and listener for all later callbacks. enableAutoManage ties the client's connect and
     * disconnect to the activity's lifecycle and routes connection failures to onConnectionFailed.
     */
    public void onCreate(FragmentActivity activity, String clientId,
                         String clientSecret,
                         String rediectUri, SingleSignOnListener listener) {
        mActivity = activity;
        mClientId = clientId;
        mClientSecret = clientSecret;
        mRediectUri = rediectUri;
        mListener = listener;

        // requestServerAuthCode(clientId) makes the signed-in account carry a one-time auth code
        // for that client, which onActivityResult later exchanges; the listed scopes are the ones
        // the user is asked to grant.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("email"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/games"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestScopes(new Scope("profile"))
                .requestServerAuthCode(clientId)
                .requestEmail()
                .requestProfile()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    public void signIn() {
        try {
            Intent signInIntent = Auth.GoogleSignInApi
                    .getSignInIntent(mGoogleApiClient);
            // 2021 must match the case in onActivityResult; changing one without the other means
            // the result is never handled.
            mActivity.startActivityForResult(signInIntent, 2021);
        } catch (Throwable t) {
            t.printStackTrace();
            informFailure("signInCall failed");
        }

    }

    /**
     * Signs out of both Google Sign-In and Games on the same client; errors are only printed and
     * the listener is not told.
     */
    public void signOut() {
        try {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            Games.signOut(mGoogleApiClient);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Revokes the granted scopes, then clears the Plus default account and disconnects; as in
     * signOut, failures are printed but never reported.
     */
    public void revokeAccess() {
        try {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
            Games.signOut(mGoogleApiClient);
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only request code 2021 is handled and other codes are ignored, so the host can forward every
     * activity result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2021:
                GoogleSignInResult result = Auth.GoogleSignInApi
                        .getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct == null) {
                        informFailure("GoogleSignInAccount is null");
                    } else {
                        // The auth code and the stored client ID, secret and redirect URI go to
                        // ApiManager, whose listener result is passed on to mListener.
                        String authCode = acct.getServerAuthCode();
                        NLog.d("Got auth code "+ authCode);

                        // get details from google
                        ApiManager.getsInstance(mActivity).getGogoleDetails(authCode, mClientId, mClientSecret
                                , mRediectUri, new GoogleLoginListener() {

                                    @Override
                                    public void onTokenFetched(boolean success, GoogleUser gUser,
                                                               String error) {
                                        // With no listener the fetched user is dropped and only an
                                        // error is logged.
                                        if (mListener != null) {
                                            mListener.onSignIn(success,
                                                    gUser, error);
                                        } else  {
                                            NLog.e("listener null");
                                        }
                                    }

                                    @Override
                                    public void accountSelectionDismissed() {

                                        // Dismissal becomes a failure with the fixed message
                                        // accountSelectionDismissed; unlike onTokenFetched,
                                        // nothing is logged when the listener is null.
                                        if (mListener != null) {
                                            mListener.onSignIn(false,
                                                    null, "accountSelectionDismissed");
                                        }

                                    }

                                }, false, NordedexConstants.Priority.DEFAULT);

                    }

                } else {
                    // Covers a cancelled picker and any error status alike; the status itself is
                    // not put into the message.
                    informFailure("onActivityResult failed");
                }
                break;
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // The ConnectionResult's string form is appended so the listener sees why the connection
        // failed.
        informFailure("onConnectionFailed:" + connectionResult);
    }

    /**
     * Shared failure path: success is always false and the user always null.
     */
    private void informFailure(String msg) {
        if (mListener != null) {
            mListener.onSignIn(false, null, msg);
        } else {
            NLog.e("listener null "+ msg);
        }
    }


    /**
     * check if access token is valid
     */

    public void isAccessTokenValid(String accessToken, GoogleTokenValidObserver listener) {
        // Uses the activity stored by onCreate; the answer goes to the given observer, not to
        // mListener.
        ApiManager.getsInstance(mActivity).isValidGoogleToken(accessToken, listener);
    }
}
