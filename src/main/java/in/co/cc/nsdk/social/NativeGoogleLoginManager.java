/*
 * Runs Google sign-in through one GoogleApiClient that carries the Plus and Games APIs, then
 * fetches profile data and an OAuth access token and reports them to a GoogleLoginListener. The
 * host activity must call onCreate first, then forward onStart, onStop and onActivityResult.
 * Connection failures are stored, and once sign-in is requested they are resolved with a
 * resolution intent (request 2019); its result triggers a reconnect. On connect,
 * getProfileInformation fills a new GoogleUser and runs GetToken in the background, while
 * last_call picks any follow-up such as opening the leaderboard.
 */
package in.co.cc.nsdk.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.network.observers.GoogleLoginListener;
import in.co.cc.nsdk.network.observers.GoogleTokenValidObserver;
import in.co.cc.nsdk.utils.NLog;

import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;

/**
 * Registered on the client it builds as both connection and failure callback, so the client's
 * events drive mSignInClicked, mConnectionResult and mIntentInProgress.
 */
public class NativeGoogleLoginManager
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final int PROFILE_PIC_SIZE = 400;
  /**
   * Request code used when a token request needs user consent. onActivityResult matches it to
   * retry the profile and token fetch with mSavedListener.
   */
  public static final int RC_RECOVERABLE_ERROR = 9004;

  /**
   * Set in onCreate. It serves as the context for the client and token calls and as the activity
   * that launches every result intent here.
   */
  private Activity mContext;
  private GoogleLoginListener mListener;
  /**
   * Scope strings given to onCreate. GetToken joins them into the token request and reports "no
   * Scopes defined" when this is null or empty.
   */
  private ArrayList<String> mScopes;
  /**
   * Track whether the sign-in button has been clicked so that we know to resolve
   * all issues preventing sign-in without waiting.
   */
  private boolean mSignInClicked;

  /**
   * Store the connection result from onConnectionFailed callbacks so that we can
   * resolve them when the user clicks sign-in.
   */
  private ConnectionResult mConnectionResult;

  /* A flag indicating that a PendingIntent is in progress and prevents
   * us from starting further intents.
   */
  private boolean mIntentInProgress;

  /* Client used to interact with Google APIs. */
  private GoogleApiClient mGoogleApiClient;

  private static final String TAG = "MainActivity";

  /**
   * Created on the first getInstance call and shared by every caller, together with its client.
   */
  private static NativeGoogleLoginManager sInstance = null;
  /**
   * Replaced by a fresh object on each getProfileInformation call and filled in two steps: profile
   * fields there, then the access token in GetToken.onPostExecute.
   */
  private GoogleUser mUserInfo;
  /**
   * Listener of the token request that hit a recoverable auth error. It is kept so the retry after
   * RC_RECOVERABLE_ERROR reports to the same caller.
   */
  private InternalTokenListener mSavedListener;


    public void unlockGoogleAchievement(
            String ach_id) {

        try {
          // Does nothing while disconnected, and an exception from the Games call is only logged.
          if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient,
                ach_id);
          }
        }catch(Exception ex){
            NLog.d("NativeGoogleLoginManager unlockGoogleAchievement Exception");
        }
    }

    /**
     * Achievement id that onConnected unlocks when last_call is "ach_unlock".
     */
    String my_ach_id = "";



    public void _GpScorePost(int score) {
        try {

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Submits to the fixed leaderboard id. The result callback is empty, so the
                // outcome of the submission is not reported anywhere.
                Games.Leaderboards
                        .submitScoreImmediate(mGoogleApiClient,
                                "LEADERBOARD_ID_PLACEHOLDER",
                                score)
                        .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                            @Override
                            public void onResult(Leaderboards.SubmitScoreResult submitScoreResult) {

                            }
                        });
            }
        }catch(Exception ex){
            NLog.d("NativeGoogleLoginManager showLB Exception");
        }

    }
  /**
   * any call which requires some logic first, decide that.
   */
  static String last_call = "none";



  public GoogleApiClient getmGoogleApiClient() {
    return mGoogleApiClient;
  }

  public void setmGoogleApiClient(GoogleApiClient mGoogleApiClient) {
    this.mGoogleApiClient = mGoogleApiClient;
  }

  /**
   * Creates the shared instance on first use. onCreate must still run before any method touches
   * the client.
   */
  public static NativeGoogleLoginManager getInstance() {
    if (sInstance == null) {
      sInstance = new NativeGoogleLoginManager();
    }
    return sInstance;
  }

  public void onCreate(Activity context, ArrayList<String> scopes, GoogleLoginListener listener) {
    NLog.d("NativeGoogleLoginManager onCreate() called with: " + "a = [" + context + "], scopes = [" + scopes
            + "], listener = [" + listener + "]");
    mContext = context;
    mScopes = scopes;
    mListener = listener;

    // Each onCreate builds a new client and replaces the field. The content view is where Games
    // shows its popups.
    GoogleApiClient.Builder b = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API)
            .setViewForPopups(context.findViewById(android.R.id.content))
            .addApi(Games.API)
        ;

    // Scopes are added when one or more are given, matching the scopes GetToken asks for.
    if (scopes != null && scopes.size() >= 1) {
      for (String s : scopes) {
        b.addScope(new Scope(s));
      }
    }
    mGoogleApiClient = b.build();

    // Sign-in starts automatically only when the stored flag is unset. The flag is written before
    // the attempt, so a failed first attempt is not repeated here on a later onCreate.
    boolean isFirst =  PrefHelper.getBoolForKey(mContext,"isFirstTimeGpLoginDone",false);

    if(!isFirst){
        PrefHelper.setBoolForKey(mContext,"isFirstTimeGpLoginDone",true);

        // On this first run mConnectionResult is still null, so resolveSignInError connects and
        // reports a failure. The sign-in flag it sets makes the later onConnectionFailed start the
        // resolution at once.
        _signInWithGplus();
    }

  }

    public void showAchivements() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Uses the same request code as the "ach" follow-up in onConnected.
                mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 12345);
            }
        } catch (Exception ex) {
            NLog.d("NativeGoogleLoginManager showAchivements Exception");
        }
    }

    public boolean isGoogleUIEnabled() {
        return true;
    }

    public void showLB() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "LEADERBOARD_ID_PLACEHOLDER"), 1234);
            }
        } catch (Exception ex) {
            NLog.d("NativeGoogleLoginManager showLB Exception");
        }
    }



    /**
     * Only a connected client counts; a client that is still connecting returns false.
     */
    public boolean isGpSignedIn() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            return true;
        }
        return false;
    }


    public void _signOutWithGplus() {

        try {
            if ( isGpSignedIn() ) {

                // The default account is cleared before the Games sign-out and disconnect, so the
                // next connect does not reuse it.
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                Games.signOut(mGoogleApiClient);
                mGoogleApiClient.disconnect();
            }
        }catch (Exception ex){
            NLog.d("NativeGoogleLoginManager _signOutWithGplus Exception");
        }
    }

    public void _signInWithGplus() {
        try{

        // Marks the connection as user-requested, so onConnected calls AppActivity.onGpSignedIn.
        last_call = "btn_signin";
        signInWithGplus();
        }
        catch (Exception ex){
            NLog.d("NativeGoogleLoginManager _signInWithGplus Exception");

        }
    }

  public void onStart() {
    NLog.d("NativeGoogleLoginManager onStart() called with: ");
    // The client exists only after onCreate. If onStart comes first, the listener gets a failure
    // instead.
    if (mGoogleApiClient != null) {
      mGoogleApiClient.connect();
    }
    else{
      informFailure(mListener,"mConnectionResult is null");
    }
  }

  public void onStop() {
    NLog.d("NativeGoogleLoginManager onStop() called with: " );
    // When the client is missing or not connected, mListener is sent a failure instead.
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      mGoogleApiClient.disconnect();
    }
    else{
      informFailure(mListener,"mConnectionResult is null");
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    NLog.d("NativeGoogleLoginManager onConnectionFailed() called with: " + "result = [" + result
            + "] result.hasResolution() " + result.hasResolution() + " mIntentInProgress " + mIntentInProgress
            + " mSignInClicked " + mSignInClicked);
    // A failure without a resolution ends the attempt: Play services shows its dialog if one
    // exists for the code, and the listener is told.
    if (!result.hasResolution()) {
      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), mContext, 0);
      if (errorDialog != null) {
        errorDialog.show();
      }
      informFailure(mListener, "onConnectionFailed");
      return;
    }

    // While a resolution intent is showing, later failures are ignored, so the pending one is
    // neither replaced nor started twice.
    if (!mIntentInProgress) {
      // Store the ConnectionResult for later usage
      mConnectionResult = result;

      if (mSignInClicked) {
        // The user has already clicked 'sign-in' so we attempt to
        // resolve all
        // errors until the user is signed in, or they cancel.
        resolveSignInError();
      }
    }

  }

  /**
   * Clearing mSignInClicked stops later failures from opening resolution UI until sign-in is
   * requested again.
   */
  @Override public void onConnected(Bundle arg0) {
    NLog.d("NativeGoogleLoginManager onConnected() called with: " + "arg0 = [" + arg0 + "]");
    // We've resolved any connection errors. mGoogleApiClient can be used to
    // access Google APIs on behalf of the user.
    mSignInClicked = false;

    // Profile and token arrive asynchronously. The callback forwards the shared mUserInfo, which
    // by then also holds the token.
    getProfileInformation(new InternalTokenListener() {
      @Override public void tokenFetchedInternal(boolean success, GoogleUser gUsers,
          String errorMessage) {
        if (mListener != null) {
          mListener.onTokenFetched(success, mUserInfo, errorMessage);
        }
      }

      @Override public void accountSelectionDismissed() {
        if (mListener != null) {
          mListener.accountSelectionDismissed();
        }
      }
    });

      // last_call is read right after the fetch starts, not after the token arrives. It is reset
      // to "none" below, so each follow-up runs once per request.
      if (last_call.equalsIgnoreCase("btn_signin")) {
          AppActivity.onGpSignedIn();
      }

      if (last_call.equalsIgnoreCase("lb")) {
          mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "LEADERBOARD_ID_PLACEHOLDER"), 1234);
      } else if (last_call.equalsIgnoreCase("ach")) {
          mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 12345);
      } else if (last_call.equalsIgnoreCase("ach_unlock")) {
          Games.Achievements.unlock(mGoogleApiClient,
                  my_ach_id);
      }

      last_call = "none";
  }

  @Override public void onConnectionSuspended(int arg0) {
    NLog.d("NativeGoogleLoginManager onConnectionSuspended() called with: " + "arg0 = [" + arg0 + "]");
    // Reconnects at once. The client is always set when this fires, because onCreate registers the
    // callback on the client it builds.
    mGoogleApiClient.connect();
  }

  /* Sign-in into google */
  public void signInWithGplus() {
    NLog.d("NativeGoogleLoginManager signInWithGplus() called with: " );
    // Ignored while a connect is underway. It needs onCreate to have run, since it dereferences
    // the client.
    if (!mGoogleApiClient.isConnecting()) {
      mSignInClicked = true;
      resolveSignInError();
    }
  }

  /* Method to resolve any signin errors */
  private void resolveSignInError() {
    NLog.d("NativeGoogleLoginManager resolveSignInError()1 called with: ");
    // A stored result without a resolution falls through and nothing happens. A null result means
    // no failure has been seen yet, so it connects to obtain one and reports a failure meanwhile.
    if (mConnectionResult != null) {
      if (mConnectionResult.hasResolution()) {
        try {
          mIntentInProgress = true;
          // onActivityResult matches request 2019, clears mIntentInProgress and reconnects.
          mConnectionResult.startResolutionForResult(mContext, 2019);
        } catch (IntentSender.SendIntentException e) {
          // The intent was canceled before it was sent.  Return to the default
          // state and attempt to connect to get an updated ConnectionResult.
          mIntentInProgress = false;
          mGoogleApiClient.connect();
        }
      }
    } else {
      mIntentInProgress = false;
      mGoogleApiClient.connect();
      informFailure(mListener, "mConnectionResult is null");
    }
    NLog.d("NativeGoogleLoginManager resolveSignInError()2 " + "mIntentInProgress " + mIntentInProgress);
  }

  /* Fetching user's information name, email, profile pic
   */
  public void getProfileInformation(InternalTokenListener listener) {
    NLog.d("NativeGoogleLoginManager getProfileInformation() called with: " + "listener = [" + listener + "]");
    try {
      // getCurrentPerson is called here as a guard and again below. A null client or a null person
      // ends the call with a failure.
      if (mGoogleApiClient == null || Plus.PeopleApi.getCurrentPerson(mGoogleApiClient)==null){
        informFailure(listener, "Person information is null");
        return;
      }
      // A new object is made each time, so a token from an earlier fetch is never carried over.
      mUserInfo = new GoogleUser();
      Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
      if (currentPerson != null) {
        String personName = currentPerson.getDisplayName();
        String personPhotoUrl = currentPerson.getImage().getUrl();
        String Personid  = currentPerson.getId();
        int personGender = currentPerson.getGender();

        mUserInfo.name = personName;
        mUserInfo.picture = personPhotoUrl;
        mUserInfo.sub = Personid;
        mUserInfo.gender = String.valueOf(personGender);
      }

      // The email is the account name of the signed-in client.
      mUserInfo.email = Plus.AccountApi.getAccountName(mGoogleApiClient);

      // The token is fetched off the main thread. The listener is called from onPostExecute, or
      // directly from the background thread when no scopes are set.
      new GetToken(listener).execute();
    } catch (Throwable e) {
      e.printStackTrace();
      // Any throwable becomes a failure that carries its message, which may be null.
      informFailure(listener, e.getMessage());
    }
  }

  /**
   * An InternalTokenListener or GoogleLoginListener gets the failure directly. A null or other
   * object falls back to mListener. mUserInfo is passed as it is and may be null or only partly
   * filled.
   */
  private void informFailure(Object listener, String reason) {
    NLog.d("NativeGoogleLoginManager informFailure() called with: " + "listener = [" + listener + "], reason = [" + reason
            + "]");
    if (listener != null) {
      if (listener instanceof InternalTokenListener) {
        InternalTokenListener g = (InternalTokenListener) listener;
        g.tokenFetchedInternal(false, mUserInfo, reason);
      } else if (listener instanceof GoogleLoginListener) {
        GoogleLoginListener g = (GoogleLoginListener) listener;
        g.onTokenFetched(false, mUserInfo, reason);
      } else {
        if (mListener != null) {
          mListener.onTokenFetched(false, mUserInfo, reason);
        }
      }
    } else {
      if (mListener != null) {
        mListener.onTokenFetched(false, mUserInfo, reason);
      }
    }
  }

  public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    NLog.d("NativeGoogleLoginManager onActivityResult() called with: " + "requestCode = [" + requestCode + "], responseCode = ["
            + responseCode + "], intent = [" + intent + "]");
    // Result of the consent screen from GetToken. OK retries the whole profile and token fetch
    // with the saved listener; anything else fails it with a null user.
    if (requestCode == RC_RECOVERABLE_ERROR) {
      if (responseCode == Activity.RESULT_OK) {
        getProfileInformation(mSavedListener);
      } else {
        if (mSavedListener != null) {
          mSavedListener.tokenFetchedInternal(false, null, "User recoverable exception negative");
        }
      }
    }

    // This response code disconnects the client, whatever request it answers.
    if (responseCode == 10001) {
      if (mGoogleApiClient != null) {
        mGoogleApiClient.disconnect();
      }
    }

    // Result of the sign-in resolution. A cancel is reported as a dismissed account selection, and
    // in either case the client reconnects, which then either connects or reports a fresh failure.
    if (requestCode == 2019) {
      if (responseCode != Activity.RESULT_OK) {
        // With the flag cleared, the reconnect's failure is only stored, so a cancel does not
        // reopen the resolution.
        mSignInClicked = false;
        if (mListener != null) {
          mListener.accountSelectionDismissed();
        }
      }
      mIntentInProgress = false;
      if (!mGoogleApiClient.isConnecting()) {
        mGoogleApiClient.connect();
      }
    }
  }


  public void revokeGplusAccess() {
    NLog.d("NativeGoogleLoginManager revokeGplusAccess() called with: " );
    if (mGoogleApiClient != null) {
      try {
        if (mGoogleApiClient.isConnected()) {
          Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
          // The reconnect runs in the callback, after the Games sign-out completes, on the same
          // client.
          Games.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override public void onResult(com.google.android.gms.common.api.Status status) {
              mGoogleApiClient.connect();
            }
          });
        }
      } catch (Throwable e) {
        e.printStackTrace();
        NLog.e("revokeGplusAccess error");
      }
    }
  }

  /**
   * Token fetch started by getProfileInformation. It reads the account name from the client, so
   * the client should be connected.
   */
  private class GetToken extends AsyncTask<Void, Void, String> {
    InternalTokenListener mInternalListener;

    public GetToken(InternalTokenListener listener) {
      mInternalListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
      NLog.d("NativeGoogleLoginManager doInBackground() called ");
      if (mScopes != null && mScopes.size() >= 1) {

        // Example: scopes ["profile", "email"] give "oauth2:profile email"; trim removes the space
        // the loop leaves at the end.
        String scopes = "";
        for (String s : mScopes) {
          scopes = scopes + s + " ";
        }
        scopes = "oauth2:" + scopes.trim();
        NLog.d("generated scope " + scopes);

        // IO, auth and other errors are only logged and leave token null, which onPostExecute
        // reports as "Access token is empty".
        String token = null;
        try {
          token = GoogleAuthUtil.getToken(mContext, Plus.AccountApi.getAccountName(mGoogleApiClient),
              scopes);
          NLog.d("OKAY!");
        } catch (final IOException e) {
          Log.e(TAG, e.toString());
        } catch (UserRecoverableAuthException e) {
          Log.e(TAG, e.toString());

          // Consent is needed. The listener is saved, the recovery screen opens with
          // RC_RECOVERABLE_ERROR, and the task is cancelled so onPostExecute does not also report
          // a failure; the retry happens in onActivityResult.
          Intent recover = e.getIntent();
          mSavedListener = mInternalListener;
          NLog.d("NativeGoogleLoginManager mContext.startActivityForResult(recover, RC_RECOVERABLE_ERROR); ");
          mContext.startActivityForResult(recover, RC_RECOVERABLE_ERROR);
          cancel(true);
        } catch (GoogleAuthException e) {
          Log.e(TAG, e.toString());
        } catch (Throwable e) {
          e.printStackTrace();
        }

        return token;
      } else {
        // Runs on the background thread, so the listener is called off the main thread in this
        // case; cancelling stops onPostExecute from reporting the failure a second time.
        informFailure(mInternalListener, "no Scopes defined");
        cancel(true);
      }

      return null;
    }

    @Override protected void onPostExecute(String s) {
      super.onPostExecute(s);
      NLog.d("NativeGoogleLoginManager onPostExecute() called with: " + "s empty = [" + TextUtils.isEmpty(s) + "]");
      // Written before the checks, so a failed fetch leaves a null or empty token in mUserInfo.
      mUserInfo.mAccessToken = s;
      if (mInternalListener != null) {
        if (!TextUtils.isEmpty(s))
          mInternalListener.tokenFetchedInternal(true, mUserInfo, null);
        else {
          mInternalListener.tokenFetchedInternal(false, mUserInfo, "Access token is empty");
        }
      }
    }
  }

  /**
   * Works in two steps: fetch the profile and token, then have ApiManager check the token. The
   * listener gets the GoogleUser whatever the outcome.
   */
  public void isAccessTokenValid(final TokenValidObserver listener) {
    NLog.d("NativeGoogleLoginManager isAccessTokenValid() called with: " + "listener = [" + listener + "]");
    getProfileInformation(new InternalTokenListener() {
      @Override public void tokenFetchedInternal(boolean success, final GoogleUser gUsers,
          String errorMessage) {
        if (success) {
          // A success without a user or token is still reported as a failure, with the original
          // message.
          if (gUsers != null && !TextUtils.isEmpty(gUsers.mAccessToken)) {
            ApiManager.getsInstance(mContext).isValidGoogleToken(gUsers.mAccessToken, new GoogleTokenValidObserver() {
              @Override public void onTokenVerified(boolean success, String error) {
                if (listener != null) {
                  listener.onValidityConfirm(success, gUsers, error);
                }
              }
            });
          } else {
            if (listener != null) {
              listener.onValidityConfirm(false, gUsers, errorMessage);
            }
          }
        } else {
          if (listener != null) {
            listener.onValidityConfirm(success, gUsers, errorMessage);
          }
        }
      }

      @Override public void accountSelectionDismissed() {
        if (listener != null) {
          listener.accountSelectionDismissed();
        }
      }
    });
  }

  /**
   * Used between getProfileInformation, GetToken and this class's own wrappers. Failures may carry
   * a null or partly filled user.
   */
  public interface InternalTokenListener {
    void tokenFetchedInternal(boolean success, GoogleUser user, String errorMessage);

    void accountSelectionDismissed();
  }

  /**
   * Result of isAccessTokenValid: success means ApiManager accepted the fetched token.
   */
  public interface TokenValidObserver {
    void onValidityConfirm(boolean success, GoogleUser user, String errorMessage);

    void accountSelectionDismissed();
  }
}
