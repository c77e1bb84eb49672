/*
 * Runs Google sign-in for a FragmentActivity through one shared instance. onCreate stores the
 * activity, client id, secret, redirect URI and listener, and builds a GoogleApiClient that
 * requests the email, games, plus and profile scopes plus a server auth code. signIn launches the
 * sign-in screen. onActivityResult turns the returned auth code into a GoogleUser through
 * GameApiManager and reports the outcome to SingleSignOnListener. Every failure path goes through
 * informFailure, and onCreate must run first because the other methods read the fields it sets.
 */
package sourceutil.social.google2;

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
import in.co.cc.nsdk.utils.NLog;

import sourceutil.managers.GameApiManager;
import sourceutil.observers.GoogleLoginListener;
import sourceutil.observers.GoogleTokenValidObserver;
import sourceutil.social.GoogleUser;

public class NativeGoogleLoginManagerSSO implements
    GoogleApiClient.OnConnectionFailedListener {

  /**
   * Request code that pairs the launched sign-in activity with its result; onActivityResult
   * ignores any other code.
   */
  private static final int RC_SIGN_IN = 2021;
  private GoogleApiClient mGoogleApiClient;
  private String mClientId;
  private String mClientSecret;
  private String mRediectUri;
  private SingleSignOnListener mListener;
  private FragmentActivity mActivity;
  private static NativeGoogleLoginManagerSSO sInstance;

  public static NativeGoogleLoginManagerSSO getInstance() {

    if (sInstance == null) {
      sInstance = new NativeGoogleLoginManagerSSO();
    }
    return sInstance;
  }

  public interface SingleSignOnListener {

    /**
     * Result for single sign in
     *
     * @param isSuccess        if login success
     * @param acctObjFromServer not null only if response was accepted
     * @param reason           why it failed/ success/ what is the reason
     */
    void onSignIn(boolean isSuccess, GoogleUser acctObjFromServer,
        String reason);
  }

  public void onCreate(FragmentActivity activity, String clientId,
      String clientSecret, String redirectUri,
      SingleSignOnListener listener) {

    mActivity = activity;
    mClientId = clientId;
    mClientSecret = clientSecret;
    mRediectUri = redirectUri;
    mListener = listener;
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
        GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestScopes(
            new Scope("email"))
        .requestScopes(
            new Scope("https://www.googleapis.com/auth/games"))
        .requestScopes(
            new Scope("https://www.googleapis.com/auth/plus.login"))
        .requestScopes(
            new com.google.android.gms.common.api.Scope("https://www.googleapis.com/auth/plus.me"))
        .requestScopes(
            new Scope("profile"))
        .requestServerAuthCode(clientId)
        .requestEmail()
        .requestProfile()
        .build();

    // enableAutoManage ties the client's connection to the activity's lifecycle and sends
    // unresolved connection failures to this object's onConnectionFailed.
    mGoogleApiClient = new GoogleApiClient.Builder(activity).enableAutoManage
        (activity, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .build();

  }

  /**
   * The client passed in replaces the one built in onCreate, so later signOut and revokeAccess
   * calls act on whichever client was given last.
   */
  public void signIn(GoogleApiClient googleApiClient) {

    mGoogleApiClient = googleApiClient;
    // Any throwable, for example when mActivity is still null because onCreate has not run, is
    // reported to the listener as "signInCall failed" rather than thrown to the caller.
    try {
      Intent signInIntent = Auth.GoogleSignInApi
          .getSignInIntent(mGoogleApiClient);
      mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    } catch (Throwable e) {
      e.printStackTrace();
      informFailure(
          "signInCall failed");
    }
  }

  /**
   * Failures are only printed, so the caller gets no signal about whether sign-out took effect.
   */
  public void signOut() {

    try {
      Auth.GoogleSignInApi.signOut(mGoogleApiClient);
      Games.signOut(mGoogleApiClient);

    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Revokes the sign-in grant, then signs out of Games and clears and revokes the Plus account; a
   * throw at any step skips the steps after it and is only printed.
   */
  public void revokeAccess() {

    try {
      Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
      Games.signOut(mGoogleApiClient);
      Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
      Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if (requestCode == RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi
          .getSignInResultFromIntent(data);
      // An unsuccessful result and a successful result with no account both go to informFailure,
      // each with its own reason string.
      if (result.isSuccess()) {
        GoogleSignInAccount acct = result.getSignInAccount();
        if (acct == null) {
          informFailure("GoogleSignInAccount is null");
          return;
        }

        String authCode = acct.getServerAuthCode();
        NLog.d("Got auth code");
        // Sends the server auth code requested in onCreate, together with the stored client id,
        // secret and redirect URI, for exchange; the callback passes its validity flag, user and
        // message to mListener unchanged.
        GameApiManager.getsInstance(mActivity).getGogoleDetails(authCode,
            mClientId, mClientSecret, mRediectUri, new
                GoogleLoginListener() {

                  @Override
                  public void onTokenFetched(
                      boolean isValidToken,
                      GoogleUser googleUserResponseObj,
                      String message) {

                    if (mListener != null) {
                      mListener.onSignIn(isValidToken,
                          googleUserResponseObj,
                          message);
                    } else {
                      NLog.e("listener null");
                    }

                  }

                  // A dismissed account picker is reported as a failure; unlike onTokenFetched,
                  // nothing is logged when the listener is null.
                  @Override
                  public void accountSelectionDismissed() {
                    if (mListener != null) {
                      mListener.onSignIn(false, null,
                          "accountSelectionDismissed");
                    }
                  }
                }, false, NordedexConstants.Priority.DEFAULT);

      } else {
        informFailure("onActivityResult failed");
      }
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

    informFailure("onConnectionFailed:" + connectionResult);

  }

  /**
   * Shared failure path: it always sends a null user with the reason, or logs the reason when no
   * listener is set.
   */
  private void informFailure(String reason) {

    if (mListener != null) {
      mListener.onSignIn(false, null, reason);
    } else {
      NLog.e("listener null " + reason);
    }
  }

  /**
   * The check is delegated to GameApiManager, obtained with the activity stored by onCreate, and
   * the result goes straight to the observer.
   */
  public void isAccessTokenValid(String accessToken,
      GoogleTokenValidObserver tokenValidObserver) {

    GameApiManager.getsInstance(mActivity).isValidGoogleToken(accessToken,
        tokenValidObserver);
  }

}
