/*
 * Connects one shared Google Play services client for Plus sign-in and Games features, and reports
 * the signed-in user and an OAuth access token to listeners. onCreate stores the activity and
 * builds the client, and the host activity then forwards onStart, onStop and onActivityResult so
 * the client follows the activity lifecycle. A sign-in attempt turns a failed connection with a
 * resolution into a resolution activity (request code 2019). Each successful connection reads the
 * current person's profile and fetches a token on a background task. Games actions asked for while
 * signed out are recorded in the static last_call and the pending fields, then replayed once
 * onConnected runs.
 */
package sourceutil.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import in.co.cc.nsdk.utils.NLog;

import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PrefHelper;
import org.cocos2dx.playblazer.PBLeaderboard;
import org.cocos2dx.playblazer.PBLeaderboardScoreEntry;
import org.cocos2dx.playblazer.PBUser;

import sourceutil.managers.GameApiManager;
import sourceutil.observers.GoogleLoginListener;
import sourceutil.observers.GoogleTokenValidObserver;
import sourceutil.playservice.GoogleLeaderboardNearByListener;
import sourceutil.playservice.PlayServiceManager;

/**
 * Registers itself as both connection callback and failure listener of the client it builds, so
 * every connect attempt ends in onConnected or onConnectionFailed here.
 */
public class NativeGoogleLoginManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tag used only for the Log.e calls in the token fetch.
     */
    private static final String TAG = "MainActivity";
    private static final int PROFILE_PIC_SIZE = 400;

    /**
     * Created on first getInstance call; all callers then share the client, the listeners and the
     * pending sign-in state below.
     */
    private static NativeGoogleLoginManager sInstance;
    /**
     * The listener and score held here are saved by _GpScorePostNearBy while signed out and used
     * when onConnected replays the post.
     */
    GoogleLeaderboardNearByListener nearByListener;
    int pendingScore;
    /**
     * Achievement id unlocked by onConnected when last_call is "ach_unlock".
     */
    String pendingAchievementId = "";
    /**
     * Names the action onConnected should replay: "score_post_nearby", "btn_signin", "lb", "ach"
     * or "ach_unlock", compared ignoring case. It is static, so it is shared across instances, and
     * onConnected resets it to "none" after every connection.
     */
    public static String last_call = "none";
    public static int _nScore;

    /**
     * The client is null until onCreate runs.
     */
    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * A client set here replaces the one from onCreate for all later calls.
     */
    public void setmGoogleApiClient(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
    }

    /**
     * Receives the outcome of isAccessTokenValid: whether the token was accepted, the user read
     * from the profile, and a message.
     */
    public interface TokenValidObserver {
        void onValidityConfirm(boolean valid, GoogleUser user, String message);

        void accountSelectionDismissed();
    }

    /**
     * Receives the outcome of one profile read and token fetch from getProfileInformation and
     * GetToken, or a failure from informFailure.
     */
    public interface InternalTokenListener {
        void tokenFetchedInternal(boolean success, GoogleUser user, String message);

        void accountSelectionDismissed();
    }

    /**
     * A flag indicating that a PendingIntent is in progress and prevents
     * us from starting further intents.
     */
    private boolean mIntentInProgress;

    /**
     * Set by signInWithGplus and cleared on connect or on a cancelled resolution. While it is
     * true, onConnectionFailed starts the resolution right away instead of only saving the result.
     */
    private boolean mSignInClicked;

    /**
     * Last failure that had a resolution, saved by onConnectionFailed and used by
     * resolveSignInError. It is never cleared, so a later sign-in can reuse an older result.
     */
    private ConnectionResult mConnectionResult;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Filled by getProfileInformation, and handleToken adds the token. It is passed to failure
     * callbacks as it stands, so it may be null or left over from an earlier read.
     */
    private GoogleUser mUserInfo;
    private GoogleLoginListener mListener;
    /**
     * The same list feeds the client's scopes in onCreate and the oauth2 scope string in
     * fetchToken.
     */
    private ArrayList<String> mScopes;
    private Activity mContext;
    /**
     * Listener of a token fetch that needed user consent; onActivityResult uses it to retry or to
     * report the refusal.
     */
    private InternalTokenListener mSavedListener;
    /**
     * Request code of the consent activity launched from fetchToken, matched in onActivityResult.
     */
    public static final int RC_RECOVERABLE_ERROR = 9004;

    public static NativeGoogleLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new NativeGoogleLoginManager();
        }
        return sInstance;
    }

    /**
     * Has to run before the other methods, because it stores the activity and builds the client
     * they use. Building does not connect; onStart does that.
     */
    public void onCreate(Activity activity, ArrayList<String> scopes, GoogleLoginListener listener) {
        NLog.d("NativeGoogleLoginManager onCreate() called with: a = [" + activity + "], scopes = [" + scopes + "], listener = [" + listener + "]");
        mContext = activity;
        mScopes = scopes;
        mListener = listener;

        // setViewForPopups anchors the Games popups to the activity's content view.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .setViewForPopups(activity.findViewById(android.R.id.content))
                .addApi(Games.API);

        // Scopes are added when one or more are given, matching the scopes fetchToken uses.
        if (scopes != null && scopes.size() >= 1) {
            for (String scope : scopes) {
                builder.addScope(new Scope(scope));
            }
        }

        mGoogleApiClient = builder.build();

        // Sign-in starts by itself only on the first launch that finds this preference unset. The
        // flag is written before the attempt, so a failed or cancelled first attempt is not
        // repeated on later launches.
        boolean isFirstTimeLoginDone = PrefHelper.getBoolForKey(mContext, "isFirstTimeGpLoginDone", false);
        if (!isFirstTimeLoginDone) {
            PrefHelper.setBoolForKey(mContext, "isFirstTimeGpLoginDone", true);
            // Trace on a new client: signInWithGplus finds no saved result, so resolveSignInError
            // connects and reports a failure. If that connection then fails with a resolution, the
            // click flag makes onConnectionFailed open the resolution.
            _signInWithGplus();
        }
    }

    /**
     * If onCreate has not run, the listener gets a failure instead of a connect.
     */
    public void onStart() {
        NLog.d("NativeGoogleLoginManager onStart() called with: ");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            informFailure(mListener, "mConnectionResult is null");
        }
    }

    /**
     * If the client is null or not connected, the listener gets a failure callback instead of a
     * disconnect.
     */
    public void onStop() {
        NLog.d("NativeGoogleLoginManager onStop() called with: ");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        } else {
            informFailure(mListener, "mConnectionResult is null");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        NLog.d("NativeGoogleLoginManager onConnectionFailed() called with: result = [" + result + "] result.hasResolution() " + result.hasResolution() + " mIntentInProgress " + mIntentInProgress + " mSignInClicked " + mSignInClicked);

        if (!result.hasResolution()) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                    mContext, 0);
            if (errorDialog != null) {
                errorDialog.show();
            }
            informFailure(mListener, "onConnectionFailed");
            return;
        }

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

    @Override
    public void onConnected(Bundle arg0) {
        NLog.d("NativeGoogleLoginManager onConnected() called with: arg0 = [" + arg0 + "]");
        mSignInClicked = false;

        getProfileInformation(new InternalTokenListener() {
            @Override
            public void tokenFetchedInternal(boolean success, GoogleUser user, String message) {
                if (mListener != null) {
                    mListener.onTokenFetched(success, mUserInfo, message);
                }
            }

            @Override
            public void accountSelectionDismissed() {
                if (mListener != null)
                    mListener.accountSelectionDismissed();
            }
        });

        // The client is now connected, so this call submits the score instead of recording it
        // again.
        if (last_call.equalsIgnoreCase("score_post_nearby")) {
            _GpScorePostNearBy(pendingScore, true, nearByListener);
        }

        if (last_call.equalsIgnoreCase("btn_signin")) {
            AppActivity.onGpSignedIn();
        }

        if (last_call.equalsIgnoreCase("lb")) {
            // Same leaderboard screen and request code 1234 as showLB.
            mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "CgkI7KL36YYbEAIQAQ"), 1234);
        } else if (last_call.equalsIgnoreCase("ach")) {
            mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 12345);
        } else if (last_call.equalsIgnoreCase("ach_unlock")) {
            Games.Achievements.unlock(mGoogleApiClient, pendingAchievementId);
        }

        // Reset so the next connection, such as the reconnect after a suspension, does not repeat
        // the action.
        last_call = "none";

    }

    @Override
    public void onConnectionSuspended(int arg0) {
        NLog.d("NativeGoogleLoginManager onConnectionSuspended() called with: arg0 = [" + arg0 + "]");
        mGoogleApiClient.connect();
    }

    /**
     * Does nothing while the client is null or still connecting. Otherwise it marks the sign-in as
     * user-driven and acts on the saved failure.
     */
    public void signInWithGplus() {
        NLog.d("NativeGoogleLoginManager signInWithGplus() called with: ");
        if (mGoogleApiClient != null) {
            if (!mGoogleApiClient.isConnecting()) {
                mSignInClicked = true;
                resolveSignInError();
            }
        }


    }

    /**
     * Method to resolve any signin errors
     */
    private void resolveSignInError() {
        NLog.d("NativeGoogleLoginManager resolveSignInError()1 called with: ");
        if (mConnectionResult != null) {
            if (mConnectionResult.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    mConnectionResult.startResolutionForResult(mContext, 2019);
                } catch (IntentSender.SendIntentException e) {
                    mIntentInProgress = false;
                    mGoogleApiClient.connect();
                }
            }
        } else {
            mIntentInProgress = false;
            mGoogleApiClient.connect();
            informFailure(mListener, "mConnectionResult is null");
        }
        NLog.d("NativeGoogleLoginManager resolveSignInError()2 mIntentInProgress " + mIntentInProgress);
    }

    /**
     * Needs a connected client, because getCurrentPerson is called first as a null check. The
     * token is fetched afterwards on GetToken, and the listener hears the result there. Any
     * exception, including one from the Plus calls, becomes a failure carrying the exception
     * message.
     */
    public void getProfileInformation(InternalTokenListener listener) {
        NLog.d("NativeGoogleLoginManager getProfileInformation() called with: listener = [" + listener + "]");
        try {
            if (mGoogleApiClient == null || Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) == null) {
                informFailure(listener, "Person information is null");
                return;
            }
            mUserInfo = new GoogleUser();
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            mUserInfo.name = currentPerson.getDisplayName();
            mUserInfo.picture = currentPerson.getImage().getUrl();
            mUserInfo.sub = currentPerson.getId();
            // getGender returns an int, so it is stored as its decimal text, for example "1".
            mUserInfo.gender = String.valueOf(currentPerson.getGender());
            mUserInfo.email = Plus.AccountApi.getAccountName(mGoogleApiClient);

            new GetToken(listener).execute();
        } catch (Throwable e) {
            e.printStackTrace();
            informFailure(listener, e.getMessage());
        }

    }

    /**
     * Background Async task to fetch the OAuth access token
     */
    class GetToken extends AsyncTask<Void, Void, String> {

        /**
         * Gets exactly one result from handleToken, unless the task is cancelled. In the consent
         * case the result goes through mSavedListener instead.
         */
        InternalTokenListener tokenListener;

        public GetToken(InternalTokenListener listener) {
            tokenListener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchToken(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleToken(s);
        }

        /**
         * Joins the scopes with spaces and adds the prefix: ["profile", "email"] gives "profile
         * email ", which is trimmed to "oauth2:profile email". IOException, GoogleAuthException
         * and any other error leave the token null, so handleToken reports "Access token is
         * empty". With no scopes, the failure is reported here on the worker thread.
         */
        protected String fetchToken(Void... params) {
            NLog.d("NativeGoogleLoginManager doInBackground() called ");
            String accessToken = null;
            if (mScopes != null && mScopes.size() >= 1) {

                String scopeForTokens = "";

                for (String s : mScopes) {
                    scopeForTokens = scopeForTokens + s + " ";
                }
                scopeForTokens = "oauth2:" + scopeForTokens.trim();

                NLog.d("generated scope " + scopeForTokens);
                try {
                    accessToken = GoogleAuthUtil.getToken(mContext,
                            Plus.AccountApi.getAccountName(mGoogleApiClient),
                            scopeForTokens);
                    NLog.d("OKAY!");
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    // Error fetching Token
                } catch (UserRecoverableAuthException e) {
                    Log.e(TAG, e.toString());
                    // Recoverable Error
                    Intent recover = e.getIntent();
                    // Saved before the consent screen opens. cancel(true) makes AsyncTask skip
                    // onPostExecute, so the flow resumes in onActivityResult with
                    // RC_RECOVERABLE_ERROR.
                    mSavedListener = tokenListener;
                    NLog.d("NativeGoogleLoginManager mContext.startActivityForResult(recover, RC_RECOVERABLE_ERROR); ");
                    mContext.startActivityForResult(recover, RC_RECOVERABLE_ERROR);
                    this.cancel(true);
                } catch (GoogleAuthException e) {
                    Log.e(TAG, e.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return accessToken;
            }
            informFailure(tokenListener, "no Scopes defined");
            this.cancel(true);
            return null;
        }

        /**
         * Stores the token, or null, on mUserInfo even on failure. A null or empty token is
         * reported as a failure with the same user object.
         */
        protected void handleToken(String s) {
            super.onPostExecute(s);
            // Shows "<token>" in place of a real token; an empty or null value is shown as it is.
            NLog.d("NativeGoogleLoginManager onPostExecute() called with: s = [" + (TextUtils.isEmpty(s) ? s : "<token>") + "]");
            mUserInfo.mAccessToken = s;

            if (tokenListener != null) {
                if (!TextUtils.isEmpty(s)) {
                    tokenListener.tokenFetchedInternal(true, mUserInfo, null);
                } else {
                    tokenListener.tokenFetchedInternal(false, mUserInfo, "Access token is empty");
                }

            }
        }
    }

    /**
     * Runs only when connected. Unlike _GpScorePostNearBy, it does not sign in first, so the
     * request is dropped when signed out.
     */
    public void showAchivements() {
        try {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    Log.d("NSDK", "showAchivements2");
                    mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 12345);
                }
            }
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager showAchivements Exception");
        }
    }

    /**
     * Dropped when signed out, like showAchivements. Request code 1234 matches the replay in
     * onConnected.
     */
    public void showLB() {
        try {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "CgkI7KL36YYbEAIQAQ"), 1234);
                }
            }
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager showLB Exception");
        }
    }

    /**
     * Unlocks only when connected; otherwise the id is dropped without a sign-in attempt.
     */
    public void unlockGoogleAchievement(String achId) {
        Log.e("Connected", "True01");
        try {
            if (mGoogleApiClient != null) {
                Log.e("Connected", "True1");
                if (mGoogleApiClient.isConnected()) {
                    Log.e("Connected", "True2");
                    Games.Achievements.unlock(mGoogleApiClient, achId);
                }
            }
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager unlockGoogleAchievement Exception");
        }
    }

    /**
     * When signed out, it records the request and starts sign-in, and onConnected calls this
     * again. When connected, it chains three Games calls: submit the score, load the player's own
     * rank, then load ten scores centred on the player. It then hands a PBLeaderboard to the
     * listener and hides the progress indicator.
     */
    public void _GpScorePostNearBy(int score, boolean showProgress, GoogleLeaderboardNearByListener listener) {
        if (isGpSignedIn() == false) {
            last_call = "score_post_nearby";
            signInWithGplus();
            pendingScore = score;
            nearByListener = listener;
            return;
        }

        try {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {

                    // Both outcomes of the rank load call hidePd, which pairs with this showPd.
                    if (showProgress)
                        PlayServiceManager.getInstance().showPd();
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, "CgkI7KL36YYbEAIQAQ", score)
                            .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                                @Override
                                public void onResult(@NonNull Leaderboards.SubmitScoreResult submitScoreResult) {

                                    // Runs whatever the submit status was, because the submit
                                    // callback never checks it.
                                    Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
                                            "CgkI7KL36YYbEAIQAQ",
                                            0, 0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                                        @Override
                                        public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {

                                            // A status code of 0 is success. On any other status
                                            // the listener is told of the failure and hidePd is
                                            // called.
                                            if (loadPlayerScoreResult != null
                                                    && loadPlayerScoreResult.getStatus().getStatusCode() == 0) {

                                                // Stays -1 when the player has no score or the rank
                                                // is -1.
                                                int gUserRank = -1;

                                                if (loadPlayerScoreResult.getScore() != null && loadPlayerScoreResult.getScore().getRank() != -1) {
                                                    LeaderboardScore score = loadPlayerScoreResult.getScore();
                                                    Log.e("LBD", "UserRank#" + score.getRank() + ", Name:" + score.getScoreHolderDisplayName() + ", Score:" + score.getDisplayScore() + ", PlayerID:" + score.getScoreHolder().getPlayerId());
                                                    gUserRank = (int) score.getRank();
                                                }

                                                PBLeaderboard lb = new PBLeaderboard();
                                                lb.setRank_global(gUserRank);

                                                // Asks for 10 entries, with forceReload true.
                                                Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                                                        "CgkI7KL36YYbEAIQAQ",
                                                        0, 0, 10, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                                                    @SuppressLint("RestrictedApi")
                                                    @Override
                                                    public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {

                                                        Leaderboard leaderboard = loadScoresResult.getLeaderboard();
                                                        LeaderboardScoreBuffer scoreBuffer = loadScoresResult.getScores();

                                                        leaderboard.toString();
                                                        scoreBuffer.toString();

                                                        ArrayList<PBLeaderboardScoreEntry> entries = new ArrayList<>();

                                                        // One entry for each buffered score. Rank and raw
                                                        // score are longs and are cast to int here.
                                                        for (int i = 0; i < scoreBuffer.getCount(); i++) {

                                                            LeaderboardScore score = scoreBuffer.get(i);
                                                            Log.e("LBD", "Rank#" + score.getRank() + ", Name:" + score.getScoreHolderDisplayName() + ", Score:" + score.getDisplayScore() + ", PlayerID:" + score.getScoreHolder().getPlayerId());

                                                            PBLeaderboardScoreEntry entry = new PBLeaderboardScoreEntry();
                                                            entry.setRank((int) score.getRank());

                                                            PBUser user = new PBUser();
                                                            user.setFirst_name(score.getScoreHolderDisplayName());
                                                            user.setPicture_url(score.getScoreHolderIconImageUrl());
                                                            entry.setUser(user);
                                                            entry.setScore((int) score.getRawScore());

                                                            entries.add(entry);
                                                        }

                                                        lb.setGlobal_lb(entries);

                                                        // Success carries an empty message and the
                                                        // leaderboard with the global rank and the entries.
                                                        listener.onPublicLeaderboardFetched(true, "", lb);
                                                        PlayServiceManager.getInstance().hidePd();
                                                    }
                                                });
                                            } else {
                                                // Any non-zero status, or a null result, gives the
                                                // listener a failure with no leaderboard.
                                                listener.onPublicLeaderboardFetched(false, "", null);
                                                PlayServiceManager.getInstance().hidePd();
                                            }
                                        }
                                    });
                                }

                            });


                }
            }
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager showLB Exception");
        }
    }

    /**
     * Submits the score without sign-in or a listener, and ignores the result; nothing is sent
     * while signed out.
     */
    public void _GpScorePost(int score) {
        try {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {

                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, "CgkI7KL36YYbEAIQAQ", score)
                            .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                                @Override
                                public void onResult(@NonNull Leaderboards.SubmitScoreResult submitScoreResult) {
                                }

                            });


                }
            }
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager showLB Exception");
        }
    }

    /**
     * Signed in means connected: false while the client is null, connecting or disconnected.
     */
    public boolean isGpSignedIn() {
        if (mGoogleApiClient != null) {
            return mGoogleApiClient.isConnected();
        }
        return false;
    }

    /**
     * Clears the default account, signs out of Games and disconnects. No listener is told of this.
     */
    public void _signOutWithGplus() {
        try {
            if (isGpSignedIn()) {
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                Games.signOut(mGoogleApiClient);
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager _signOutWithGplus Exception");
        }
    }

    /**
     * Tags the attempt so onConnected calls AppActivity.onGpSignedIn once connected.
     */
    public void _signInWithGplus() {
        try {
            last_call = "btn_signin";
            signInWithGplus();
        } catch (Exception e) {
            NLog.d("NativeGoogleLoginManager _signInWithGplus Exception");
        }
    }

    /**
     * The listener is typed as Object so that either listener interface can receive a failure. A
     * null listener, or one of another type, falls back to mListener. The current mUserInfo is
     * passed along as it is.
     */
    private void informFailure(Object listener, String reason) {
        NLog.d("NativeGoogleLoginManager informFailure() called with: listener = [" + listener + "], reason = [" + reason + "]");

        if (listener != null) {
            if (listener instanceof InternalTokenListener) {
                ((InternalTokenListener) listener).tokenFetchedInternal(false, mUserInfo, reason);
            } else if (listener instanceof GoogleLoginListener) {
                ((GoogleLoginListener) listener).onTokenFetched(false, mUserInfo, reason);
            } else if (mListener != null) {
                mListener.onTokenFetched(false, mUserInfo, reason);
            }
        } else if (mListener != null) {
            mListener.onTokenFetched(false, mUserInfo, reason);
        }
    }

    /**
     * The three checks are independent ifs, so one result can match more than one of them.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        NLog.d("NativeGoogleLoginManager onActivityResult() called with: requestCode = [" + requestCode + "], responseCode = [" + responseCode + "], intent = [" + intent + "]");

        if (requestCode == RC_RECOVERABLE_ERROR) {
            if (responseCode == Activity.RESULT_OK) {
                // After consent, the whole profile read and token fetch runs again with the saved
                // listener.
                getProfileInformation(mSavedListener);
            } else {
                if (mSavedListener != null)
                    mSavedListener.tokenFetchedInternal(false, null, "User recoverable exception negative");
            }
        }

        // Games reconnect-required result code
        if (responseCode == 10001) {
            if (mGoogleApiClient != null)
                mGoogleApiClient.disconnect();
        }

        // After a resolution, mIntentInProgress is cleared so later failures can open a resolution
        // again, and the client reconnects whether the result was OK or not. A cancelled
        // resolution clears the click flag, so the reconnect's failure is only saved and no new
        // screen opens.
        if (requestCode == 2019) {
            if (responseCode != Activity.RESULT_OK) {
                mSignInClicked = false;
                if (mListener != null)
                    mListener.accountSelectionDismissed();
            }
            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }


        }
    }

    /**
     * Clears the default account and signs out of Games. The client reconnects once the sign-out
     * callback arrives, and nothing happens if it was not connected.
     */
    public void revokeGplusAccess() {
        NLog.d("NativeGoogleLoginManager revokeGplusAccess() called with: ");
        if (mGoogleApiClient == null) {
            return;
        }
        try {
            if (mGoogleApiClient.isConnected()) {
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                Games.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                        mGoogleApiClient.connect();
                    }
                });
            }

        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("revokeGplusAccess error");
        }
    }

    /**
     * Starts a new profile read and token fetch, then asks GameApiManager to verify the token. A
     * successful fetch with a non-empty token gets the server's verdict; an empty token or a
     * failed fetch is reported as not valid, with the fetch's message.
     */
    public void isAccessTokenValid(final TokenValidObserver validityObserver) {
        NLog.d("NativeGoogleLoginManager isAccessTokenValid() called with: listener = [" + validityObserver + "]");
        getProfileInformation(new InternalTokenListener() {
            @Override
            public void tokenFetchedInternal(boolean success, final GoogleUser user, String message) {
                if (success) {
                    if (user != null && !TextUtils.isEmpty(user.mAccessToken)) {
                        GameApiManager.getsInstance(mContext).isValidGoogleToken(user.mAccessToken, new GoogleTokenValidObserver() {
                            @Override
                            public void onTokenVerified(boolean success, String message) {
                                if (validityObserver != null) {
                                    validityObserver.onValidityConfirm(success, user, message);
                                }
                            }
                        });
                    } else {
                        if (validityObserver != null) {
                            validityObserver.onValidityConfirm(false, user, message);
                        }
                    }
                } else {
                    if (validityObserver != null) {
                        validityObserver.onValidityConfirm(success, user, message);
                    }
                }
            }

            @Override
            public void accountSelectionDismissed() {
                if (validityObserver != null) {
                    validityObserver.accountSelectionDismissed();
                }
            }
        });


    }

    public boolean isGoogleUIEnabled() {
        return true;
    }

}
