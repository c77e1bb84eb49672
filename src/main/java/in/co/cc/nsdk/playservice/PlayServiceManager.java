/*
 * Wraps three backend operations (posting a profile score, fetching a public leaderboard and
 * fetching Google achievements) in a recovery chain built around Google sign-in. Each flow starts
 * in an initiate method that shows progress, stores the caller's listener and calls the SDK. On an
 * auth failure it moves to a WithNewToken method, which checks the Google token, pushes it to the
 * backend, updates the user and retries once. If the token is invalid and the error is not a
 * no-network error, a Fallback method disconnects, waits one second, raises that flow's
 * isComingFromLogout flag and starts sign-in, and the listener registered in onCreate resumes the
 * flow. onCreate must run before any fallback because it creates mHandler, and the flows share the
 * singleton's listener, builder and progress-indicator fields.
 */
package in.co.cc.nsdk.playservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NoConnectionError;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.model.achievement.google.appachievements.GoogleAppAchievement;
import in.co.cc.nsdk.model.leaderboard.LeaderBoardBuilder;
import in.co.cc.nsdk.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import in.co.cc.nsdk.model.scores.ProfileScoreBuilder;
import in.co.cc.nsdk.network.observers.GoogleLoginListener;
import in.co.cc.nsdk.network.observers.PublicLeaderBoardObserver;
import in.co.cc.nsdk.network.observers.UpdateScoreObserver;
import in.co.cc.nsdk.network.observers.UpdateSocialTokenObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.achievemnts.GetGoogleAllAchievementsObserver;
import in.co.cc.nsdk.social.GoogleUser;
import in.co.cc.nsdk.social.NativeGoogleLoginManager;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Process-wide singleton, so each flow keeps only its latest listener: calling
 * initiateScorePosting again replaces mScoreListener, and any result still pending from the
 * earlier call is delivered to the newer listener.
 */
public class PlayServiceManager {


    private static PlayServiceManager mInstance;
    /**
     * Set by onCreate and read only by isNoNetworkError for the connectivity check; while it is
     * null that check skips straight to matching the error text.
     */
    private Activity mContext;
    /**
     * Saved by initiateFallbackLeaderboard so that onTokenFetched can run the same leaderboard
     * request again once sign-in finishes.
     */
    private LeaderBoardBuilder mLeaderBoardBuilder;
    /**
     * Each flag is set only inside its fallback runnable, just before signIn, and marks that flow
     * as waiting for sign-in; onTokenFetched clears it after restarting the flow, and
     * accountSelectionDismissed clears all three.
     */
    private boolean isComingFromLogoutScorePost = false;
    private boolean isComingFromLogoutLeaderboard = false;
    private boolean isComingFromLogoutAchievement = false;
    private AutoScorePostListener mScoreListener;
    private AutoLeaderboardListener mLeaderboardListener;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that called onCreate; all three fallback methods dereference it.
     */
    private Handler mHandler;

    /**
     * Synchronized so that two threads calling this for the first time still share one instance.
     */
    public static synchronized PlayServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlayServiceManager();
        }
        return mInstance;
    }

    /**
     * Score builder kept by initiateFallbackScorePosting so that onTokenFetched can post it again
     * after sign-in.
     */
    private ProfileScoreBuilder mScoreToPost;
    private AchievementListener mAchievementListener;
    /**
     * Progress indicators set through customizeProgress; each overload nulls the other field, so
     * at most one is set, and with both null showPd and hidePd do nothing.
     */
    private View mProgressView = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Registers Google sign-in with its scopes and the one listener through which every fallback
     * sign-in reports back. A null activity returns early and leaves mHandler null.
     */
    public void onCreate(Activity activity) {
        NLog.d("PlayServiceManager onCreate() called with: " + "a = [" + activity + "]");
        if (activity == null) {
            NLog.e("Activity null");
            return;
        }
        mContext = activity;
        mHandler = new Handler();
        // Scopes requested at sign-in; the games scope is the one the achievement calls depend on,
        // as the inline note says.
        ArrayList<String> alScopes = new ArrayList<>();
        alScopes.add("https://www.googleapis.com/auth/plus.login");
        alScopes.add("https://www.googleapis.com/auth/userinfo.email");
        alScopes.add("https://www.googleapis.com/auth/userinfo.profile");
        alScopes.add("https://www.googleapis.com/auth/plus.me");
        alScopes.add("https://www.googleapis.com/auth/games"); //for achievements
        // This listener is registered only here, so results of the signIn calls made by the
        // fallback methods all arrive in these two callbacks.
        NAZARASDK.Social.Native.Google.onCreate(activity, alScopes, new GoogleLoginListener() {
            @Override
            public void onTokenFetched(boolean success, GoogleUser gUser, String error) {
                NLog.d("PlayServiceManager onTokenFetched() called with: " + "success = [" + success + "], gUser = [" + gUser + "], error = [" + error + "]" +
                        "isComingFromLogoutScorePost " + isComingFromLogoutScorePost + " isComingFromLogoutLeaderboard " + isComingFromLogoutLeaderboard +
                        " isComingFromLogoutAchievement " + isComingFromLogoutAchievement);
                // The three flags are tested separately rather than as alternatives, so when
                // several flows are waiting at once, one successful sign-in restarts each of them.
                if (isComingFromLogoutScorePost) { //call for score pst flow
                    if (success) {
                        // The restart goes through the public entry point, which shows progress
                        // again and starts a fresh request with the saved builder and listener.
                        initiateScorePosting(mScoreToPost, mScoreListener);
                        isComingFromLogoutScorePost = false;
                    } else {
                        notRecoverableErrorScore("UNABLE TO POST SCORE login faled");
                    }
                }
                if (isComingFromLogoutLeaderboard) { //call for leaderboard flow
                    if (success) {
                        initiateFetchLeaderbaord(mLeaderBoardBuilder, mLeaderboardListener);
                        isComingFromLogoutLeaderboard = false;
                    } else {
                        notRecoverableErrorLeaderBoard("UNABLE TO FETCH LEADERBOARD login faled");
                    }
                }

                if (isComingFromLogoutAchievement) { //call for achievement flow
                    if (success) {
                        initiateFetchAchievement(mAchievementListener);
                        isComingFromLogoutAchievement = false;
                    } else {
                        notRecoverableErrorAchievement("UNABLE TO FETCH ACHIEVEMENT login failed");
                    }
                }

            }

            // The user closed the account picker: every waiting flow gets its dismissal callback,
            // and then all three flags are reset whether or not they were set.
            @Override
            public void accountSelectionDismissed() {
                if (isComingFromLogoutScorePost) {
                    notRecoverableDismissErrorScore();
                }
                if (isComingFromLogoutLeaderboard) {
                    notRecoverableDismissErrorLeaderboard();
                }
                if (isComingFromLogoutAchievement) {
                    notRecoverableDismissErrorAchievement();
                }
                isComingFromLogoutScorePost = false;
                isComingFromLogoutLeaderboard = false;
                isComingFromLogoutAchievement = false;
            }
        });
    }

    /**
     * Posts a score, building the request from the builder on each call. Success goes to the
     * listener and hides progress. An auth failure goes to the token-refresh path with progress
     * still shown, and any other failure goes to notRecoverableErrorScore, which hides progress.
     */
    public void initiateScorePosting(ProfileScoreBuilder score, AutoScorePostListener scoreListener) {
        NLog.d("PlayServiceManager initiateScorePosting() called with: " + "score = [" + score + "], scoreListener = [" + scoreListener + "]");
        showPd();
        mScoreListener = scoreListener;
        NAZARASDK.Score.putProfileScore(score.build(), new UpdateScoreObserver() {
            @Override
            public void onScoreUpdated(boolean success, String errorMessage) {
                if (!success) {
                    // For example, an error body of {"code":500,"message":"Invalid access token"}
                    // passes isAuthFailureFirst and sends the flow to
                    // initiateScorePostingWithNewToken.
                    if (isAuthFailure(errorMessage))
                        initiateScorePostingWithNewToken(score);
                    else {
                        notRecoverableErrorScore(errorMessage);
                    }
                } else {
                    // The listener sees the success flag and whatever message the SDK passed back;
                    // hidePd runs after the callback.
                    if (mScoreListener != null)
                        mScoreListener.onScorePost(success, errorMessage);
                    else NLog.e("mScoreListener null");

                    hidePd();
                    //Score Posting success
                }
            }
        });
    }

    /**
     * Token-refresh path for scores. If the token is valid it sends the Google access token,
     * refresh token and expiry to the backend under provider "google", stores the Google id,
     * updates user details and posts the score once more. Any failure in that chain ends in
     * notRecoverableErrorScore.
     */
    private void initiateScorePostingWithNewToken(final ProfileScoreBuilder score) {
        NLog.d("PlayServiceManager initiateScorePostingWithNewToken() called with: " + "score = [" + score + "]");
        NAZARASDK.Social.Native.Google.isAccessTokenValid(new NativeGoogleLoginManager.TokenValidObserver() {
            @Override
            public void onValidityConfirm(boolean success, final GoogleUser gUsers, String error) {
                NLog.d("PlayServiceManager onValidityConfirm() called with: " + "success = [" + success + "], gUsers = [" + gUsers + "], error = [" + error + "]");
                if (success) {
                    // A valid result with no user provides no tokens to forward, so the flow stops
                    // here.
                    if (gUsers == null) {
                        //gUsers null
                        notRecoverableErrorScore("gUsers null");
                    } else {
                        NAZARASDK.Social.updateSocialTokens(gUsers.mAccessToken, gUsers.mRefreshToken, gUsers.mExpiry, "google", new UpdateSocialTokenObserver() {
                            @Override
                            public void onUpdateSocialToken(boolean success, String response) {
                                NLog.d("PlayServiceManager onUpdateSocialToken() called with: " + "success = [" + success + "], response = [" + response + "]");
                                if (!success) {
                                    //got token but failed update
                                    notRecoverableErrorScore("onUpdateSocialToken " + response);
                                } else {
                                    // The Google id is updated from the user's sub before
                                    // updateUserDetails is called.
                                    NAZARASDK.User.updateGoogleId(gUsers.sub);
                                    //updated token and googleId, make api call again :)
                                    NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                                        @Override
                                        public void onUserUpdated(boolean success, String message) {
                                            NLog.d("PlayServiceManager onUserUpdated() called with: " + "success = [" + success + "], message = [" + message + "]");
                                            if (!success) {
                                                //got the token but failed update detail
                                                notRecoverableErrorScore("updateUserDetails " + message);
                                            } else {
                                                // Single retry: its result goes straight to the
                                                // listener, success or not, without testing for
                                                // another auth failure.
                                                NAZARASDK.Score.putProfileScore(score.build(), new UpdateScoreObserver() {
                                                    @Override
                                                    public void onScoreUpdated(boolean success, String errorMessage) {
                                                        NLog.d("PlayServiceManager onScoreUpdated() called with: " + "success = [" + success + "], errorMessage = [" + errorMessage + "]");
                                                        // Progress is hidden before the listener runs,
                                                        // whatever the outcome of the retry.
                                                        hidePd();
                                                        if (mScoreListener != null)
                                                            mScoreListener.onScorePost(success, errorMessage);
                                                        else NLog.e("mScoreListener null");
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    //token not valid
                    if (!isNoNetworkError(error)) {
                        // An invalid token that is not a no-network error leads to a full
                        // disconnect and sign-in. A no-network error is reported right away,
                        // because sign-in would need the network too.
                        initiateFallbackScorePosting(score);
                    } else {
                        notRecoverableErrorScore(error);
                    }
                }
            }

            @Override
            public void accountSelectionDismissed() {
                // The account chooser was dismissed during the token check, so the score listener
                // gets its dismissal callback instead of a result.
                notRecoverableDismissErrorScore();
            }
        });

    }

    /**
     * Disconnects Google, then after 1000 ms marks the score flow as waiting, saves the builder,
     * hides progress and starts sign-in; onTokenFetched resumes the post. Raising the flag inside
     * the runnable means a token callback during the delay does not restart posting.
     */
    private void initiateFallbackScorePosting(final ProfileScoreBuilder score) {
        NLog.d("PlayServiceManager initiateFallbackScorePosting() called with: " + "score = [" + score + "]");
        NAZARASDK.Social.Native.Google.disconnect();
        // Needs mHandler, which exists only after onCreate received a non-null activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isComingFromLogoutScorePost = true;
                mScoreToPost = score;
                // Progress is off while sign-in runs; initiateScorePosting turns it on again when
                // onTokenFetched resumes the flow.
                hidePd();
                NAZARASDK.Social.Native.Google.signIn();
            }
        }, 1000);
    }

    /**
     * Forwards the activity's onStart to the Google login manager; pair it with onStop below.
     */
    public void onStart() {
        NLog.d("PlayServiceManager onStart() called with: " + "");
        NAZARASDK.Social.Native.Google.onStart();
    }

    public void onStop() {
        NLog.d("PlayServiceManager onStop() called with: " + "");
        NAZARASDK.Social.Native.Google.onStop();
    }

    /**
     * Leaderboard counterpart of initiateScorePosting, with the same branching. Success passes the
     * error string and the fetched model to the listener, then hides progress.
     */
    public void initiateFetchLeaderbaord(LeaderBoardBuilder leaderBoardBuilder,
                                         AutoLeaderboardListener leaderboardListener) {
        NLog.d("PlayServiceManager initiateFetchLeaderbaord() called with: " + "leaderBoardBuilder = [" + leaderBoardBuilder + "], leaderboardListener = [" + leaderboardListener + "]");
        showPd();
        mLeaderboardListener = leaderboardListener;
        NAZARASDK.Api.getPublicLeaderBoard(leaderBoardBuilder.build(), new PublicLeaderBoardObserver() {
            @Override
            public void onPublicLeaderBoardFetched(boolean success, String error,
                                                   PublicLeaderBoardModel publicLeaderBoards) {
                NLog.d("PlayServiceManager onPublicLeaderBoardFetched() called with: " + "success = [" + success + "], leaderBoards = [" + error + "], publicLeaderBoardModel = [" + publicLeaderBoards + "]");
                if (!success) {
                    // Same two-format auth test as for scores, so an error body of
                    // {"code":500,"error":{"code":401}} also leads to the token refresh.
                    if (isAuthFailure(error))
                        initiateFetchLeaderbaordWithNewToken(leaderBoardBuilder);
                    else {
                        notRecoverableErrorLeaderBoard(error);
                    }
                } else {
                    if (mLeaderboardListener != null)
                        mLeaderboardListener.onPublicLeaderboardFetched(success, error, publicLeaderBoards);
                    else NLog.e("mScoreListener null");

                    hidePd();
                }
            }
        });
    }

    /**
     * Token-refresh path for the leaderboard, step for step the same as the score version:
     * validate the token, push tokens, update the Google id and user details, then fetch once
     * more. Every failure routes to notRecoverableErrorLeaderBoard.
     */
    private void initiateFetchLeaderbaordWithNewToken(final LeaderBoardBuilder leaderBoardBuilder) {
        NLog.d("PlayServiceManager initiateFetchLeaderbaordWithNewToken() called with: " + "leaderBoardBuilder = [" + leaderBoardBuilder + "]");
        NAZARASDK.Social.Native.Google.isAccessTokenValid(new NativeGoogleLoginManager.TokenValidObserver() {
            @Override
            public void onValidityConfirm(boolean success, final GoogleUser gUsers, String error) {
                NLog.d("PlayServiceManager onValidityConfirm() called with: " + "success = [" + success + "], gUsers = [" + gUsers + "], error = [" + error + "]");
                if (success) {
                    if (gUsers == null) {
                        //gUsers null
                        notRecoverableErrorLeaderBoard("gUsers null");
                    } else {
                        NAZARASDK.Social.updateSocialTokens(gUsers.mAccessToken, gUsers.mRefreshToken, gUsers.mExpiry, "google", new UpdateSocialTokenObserver() {
                            @Override
                            public void onUpdateSocialToken(boolean success, String response) {
                                NLog.d("PlayServiceManager onUpdateSocialToken() called with: " + "success = [" + success + "], response = [" + response + "]");
                                if (!success) {
                                    //got token but failed update
                                    notRecoverableErrorLeaderBoard("onUpdateSocialToken " + response);
                                } else {
                                    NAZARASDK.User.updateGoogleId(gUsers.sub);
                                    //updated token and googleId, make api call again :)
                                    NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                                        @Override
                                        public void onUserUpdated(boolean success, String response) {
                                            if (!success) {
                                                //got the token but failed update detail
                                                notRecoverableErrorLeaderBoard("updateUserDetails " + response);
                                            } else {
                                                // Single retry of the fetch, using a new request
                                                // built from the same builder; its result is not
                                                // tested for auth failure again.
                                                NAZARASDK.Api.getPublicLeaderBoard(leaderBoardBuilder.build(), new PublicLeaderBoardObserver() {
                                                    @Override
                                                    public void onPublicLeaderBoardFetched(boolean success, String error, PublicLeaderBoardModel publicLeaderBoards) {
                                                        // Progress is hidden before the listener is called,
                                                        // on success and on failure alike.
                                                        hidePd();
                                                        NLog.d("PlayServiceManager onPublicLeaderBoardFetched() called with: " + "success = [" + success + "], leaderBoards = [" + error + "], publicLeaderBoardModel = [" + publicLeaderBoards + "]");
                                                        if (mLeaderboardListener != null)
                                                            mLeaderboardListener.onPublicLeaderboardFetched(success, error, publicLeaderBoards);
                                                        else NLog.e("mScoreListener null");
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    //token not valid
                    if (!isNoNetworkError(error)) {
                        // Same split as for scores: a non-network failure goes to sign-in, a
                        // network one goes to the caller.
                        initiateFallbackLeaderboard(leaderBoardBuilder);
                    } else {
                        notRecoverableErrorLeaderBoard(error);
                    }
                }
            }

            @Override
            public void accountSelectionDismissed() {
                notRecoverableDismissErrorLeaderboard();
            }
        });

    }

    /**
     * Leaderboard fallback: disconnects, waits 1000 ms, then saves the builder and raises the flag
     * for onTokenFetched before starting sign-in.
     */
    private void initiateFallbackLeaderboard(final LeaderBoardBuilder leaderBoardBuilder) {
        NLog.d("PlayServiceManager initiateFallbackLeaderboard() called with: " + "leaderBoardBuilder = [" + leaderBoardBuilder + "]");
        NAZARASDK.Social.Native.Google.disconnect();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isComingFromLogoutLeaderboard = true;
                mLeaderBoardBuilder = leaderBoardBuilder;
                hidePd();
                NAZARASDK.Social.Native.Google.signIn();
            }
        }, 1000);
    }

    /**
     * Ends the leaderboard flow with success false and a null model; the detail is prefixed, so
     * "timeout" reaches the listener as "Unable to recover, retry later timeout".
     */
    private void notRecoverableErrorLeaderBoard(String error) {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableErrorLeaderBoard() called with: " + "error = [" + error + "]");
        if (mLeaderboardListener != null)
            mLeaderboardListener.onPublicLeaderboardFetched(false, "Unable to recover, retry later " + error, null);
        else NLog.e("mLeaderboardListener null");
    }

    /**
     * Achievement version, whose callback takes the message last, after a null achievement model.
     */
    private void notRecoverableErrorAchievement(String error) {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableErrorAchievement() called with: " + "error = [" + error + "]");
        if (mAchievementListener != null)
            mAchievementListener.onAchievementsFetched(false, null, "Unable to recover, retry later " + error);
        else NLog.e("mAchievementListener null");
    }

    /**
     * Score version: hides progress and reports false with the same prefixed message.
     */
    private void notRecoverableErrorScore(String error) {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableErrorScore() called with: " + "error = [" + error + "]");
        if (mScoreListener != null)
            mScoreListener.onScorePost(false, "Unable to recover, retry later " + error);
        else NLog.e("mScoreListener null");
    }

    /**
     * The three dismissal helpers hide progress and call the matching listener's
     * accountSelectionDismissed, logging when that listener is null.
     */
    private void notRecoverableDismissErrorScore() {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableDismissErrorScore() ");
        if (mScoreListener != null)
            mScoreListener.accountSelectionDismissed();
        else NLog.e("mScoreListener null");
    }

    private void notRecoverableDismissErrorLeaderboard() {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableDismissErrorLeaderboard()");
        if (mLeaderboardListener != null)
            mLeaderboardListener.accountSelectionDismissed();
        else NLog.e("mLeaderboardListener null");
    }

    private void notRecoverableDismissErrorAchievement() {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableDismissErrorAchievement()");
        if (mAchievementListener != null)
            mAchievementListener.accountSelectionDismissed();
        else NLog.e("mAchievementListener null");
    }


    /**
     * Disconnects Google sign-in only; listeners, the saved builders and the isComingFromLogout
     * flags keep their values.
     */
    public void disconnect() {
        NLog.d("PlayServiceManager disconnect() called with: " + "");
        NAZARASDK.Social.Native.Google.disconnect();
    }

    /**
     * Any Throwable thrown while showing the indicator is printed and swallowed, so the network
     * call that follows still runs.
     */
    private void showPd() {
        try {
            if (mProgressView != null) {
                mProgressView.setVisibility(View.VISIBLE);
            }
            // The isShowing check avoids a second show() when a resumed flow calls showPd while
            // the dialog is still up.
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * The view becomes INVISIBLE rather than GONE, so it keeps its layout space; exceptions are
     * swallowed as in showPd.
     */
    private void hidePd() {
        try {
            if (mProgressView != null) {
                mProgressView.setVisibility(View.INVISIBLE);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * pass your custom progress view non null, will be used otherwise
     *
     * @param pd view to be used as progress indicator
     */
    public void customizeProgress(View pd) {
        // Choosing a view drops any dialog set before, and passing null here leaves no indicator
        // at all.
        mProgressDialog = null;
        mProgressView = pd;
    }

    /**
     * pass your progress dialog non null will be used otherwise oly the progress will not be shown
     *
     * @param pd dialog to be used as progress indicator
     */
    public void customizeProgress(ProgressDialog pd) {
        // Choosing a dialog drops any custom view; a null dialog also leaves the flows without an
        // indicator.
        mProgressView = null;
        mProgressDialog = pd;
    }

    /**
     * An auth failure is a body in either of two JSON formats, and both require a top-level code
     * of 500.
     */
    public boolean isAuthFailure(final String message) {
        return isAuthFailureFirst(message) || isAuthFailureAfterFirst(message);
    }

    /**
     * Nested format: {"code":500,"error":{"code":401}} gives true, and an inner code of 403 gives
     * false. A missing "error" object, an empty message or text that is not JSON (its parse throws
     * and is caught) all give false.
     */
    public boolean isAuthFailureAfterFirst(final String message) {
        NLog.d("debug2 isAuthFailure " + message);
        try {
            if (TextUtils.isEmpty(message)) {
                NLog.d("isAuthFailure empty response returning false");
                return false;
            } else {
                JSONObject jResponse = new JSONObject(message);
                // optInt returns 0 when "code" is absent, so a body without a code is never
                // treated as an auth failure.
                if (jResponse.optInt("code") != 500) {
                    NLog.d("isAuthFailure 500 returning false");
                    return false;
                } else {
                    JSONObject jInObject = jResponse.optJSONObject("error");
                    if (jInObject == null) {
                        NLog.d("isAuthFailure jInObject null returning false");
                        return false;
                    } else {
                        boolean status = jInObject.optInt("code") == 401;
                        NLog.d("isAuthFailure returning " + status);
                        return status;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.d("isAuthFailure Exception returning false");
            return false;
        }
    }

    /**
     * Flat format: the top-level "message" is compared case-insensitively, so
     * {"code":500,"message":"invalid ACCESS token"} gives true, and a missing message compares ""
     * and gives false.
     */
    public boolean isAuthFailureFirst(final String message) {
        NLog.d("debug2 isAuthFailure " + message);
        try {
            if (TextUtils.isEmpty(message)) {
                NLog.d("isAuthFailure empty response returning false");
                return false;
            } else {
                JSONObject jResponse = new JSONObject(message);
                if (jResponse.optInt("code") != 500) {
                    NLog.d("isAuthFailure 500 returning false");
                    return false;
                } else {
                    if ("Invalid access token".equalsIgnoreCase(jResponse.optString("message"))) {
                        NLog.d("isAuthFailure returning true");
                        return true;
                    } else {
                        NLog.d("isAuthFailure Invalid access token returning false");
                        return false;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.d("isAuthFailure Exception returning false");
            return false;
        }
    }

    /**
     * Returns true when a non-null context shows the device is offline, whatever the message.
     * Otherwise it looks for the simple names of UnknownHostException or NoConnectionError in the
     * text. The empty check runs first, so an empty message gives false even when offline.
     */
    private boolean isNoNetworkError(final String message) {
        NLog.d("debug2 isNoNetworkError " + message);
        try {
            if (TextUtils.isEmpty(message)) {
                NLog.d("debug2 isNoNetworkError empty response returning false");
                return false;
            } else {
                if ((mContext == null) || NetworkUtil.isConnected(mContext)) {
                    // Class names are read at runtime, so a message like
                    // "java.net.UnknownHostException: Unable to resolve host" contains the first
                    // name and gives true.
                    String UNKNOWN_HOST_TAG = UnknownHostException.class.getSimpleName();
                    String NO_NETWORK_TAG = NoConnectionError.class.getSimpleName();
                    /**
                     * to save us from proguard stripping names do this :/
                     */
                    if (TextUtils.isEmpty(UNKNOWN_HOST_TAG) || UNKNOWN_HOST_TAG.length() < 5 || TextUtils.isEmpty(NO_NETWORK_TAG) || NO_NETWORK_TAG.length() < 5) {
                        // If code shrinking has shortened either name below five characters,
                        // matching is abandoned and false is returned, which the callers take as
                        // not a network error and send to the sign-in fallback.
                        NLog.e("probably pro-guard stripped class names :( returning false " + UNKNOWN_HOST_TAG + " " + NO_NETWORK_TAG);
                        return false;
                    } else {
                        NLog.d("debug2 isNoNetworkError UnknownHostException " + UNKNOWN_HOST_TAG);
                        NLog.d("debug2 isNoNetworkError NoConnectionError " + NO_NETWORK_TAG);
                        boolean status = message.contains(UNKNOWN_HOST_TAG) || message.contains(NO_NETWORK_TAG);
                        NLog.d("debug2 isNoNetworkError final status " + status);
                        return status;
                    }
                } else {
                    NLog.d("debug2 isNoNetworkError context null returning true");
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.d("debug2 isNoNetworkError Exception returning false");
            return false;
        }
    }

    /**
     * Fetches Google achievements, passing "10" and null as given. A failure whose response text
     * contains "Invalid Credentials" starts the token refresh, and any other failure is reported
     * through notRecoverableErrorAchievement.
     */
    public void initiateFetchAchievement(
            AchievementListener achievementsObserver) {
        NLog.d("PlayServiceManager initiateFetchAchievement() called with: " +
                " achievementsObserver = [" + achievementsObserver + "]");
        showPd();
        mAchievementListener = achievementsObserver;
        NAZARASDK.Achievement.getAllAchievementsGoogle("10", null,
                new GetGoogleAllAchievementsObserver() {

                    @Override
                    public void onAchievementsFetched(boolean success,
                                                      GoogleAppAchievement googleAppAchievement, String response) {
                        NLog.d("PlayServiceManager onAchievementsFetched() called with: " + "success = [" + success);
                        if (!success) {
                            if (response.contains("Invalid Credentials")) {
                                //handle invalid credential
                                initiateFetchAchievementWithNewToken();
                            } else {
                                notRecoverableErrorAchievement(response);
                            }
                        } else {
                            // On success the model and response go to the listener before progress
                            // is hidden.
                            if (mAchievementListener != null)
                                mAchievementListener.onAchievementsFetched(success, googleAppAchievement, response);
                            else NLog.e("mAchievementListener null");

                            hidePd();
                        }
                    }
                });
    }


    /**
     * Token-refresh path for achievements, with the same validate, push tokens and update user
     * chain as the other flows. Its single retry passes "3" rather than "10" as the first
     * argument, and any failure routes to notRecoverableErrorAchievement.
     */
    private void initiateFetchAchievementWithNewToken() {
        NLog.d("PlayServiceManager initiateFetchAchievementWithNewToken() called with: ");
        NAZARASDK.Social.Native.Google.isAccessTokenValid(new NativeGoogleLoginManager.TokenValidObserver() {
            @Override
            public void onValidityConfirm(boolean success, final GoogleUser gUsers, String error) {
                NLog.d("PlayServiceManager onValidityConfirm() called with: " + "success = [" + success + "], gUsers = [" + gUsers + "], error = [" + error + "]");
                if (success) {
                    if (gUsers == null) {
                        //gUsers null
                        notRecoverableErrorAchievement("gUsers null");
                    } else {
                        NAZARASDK.Social.updateSocialTokens(gUsers.mAccessToken, gUsers.mRefreshToken, gUsers.mExpiry, "google", new UpdateSocialTokenObserver() {
                            @Override
                            public void onUpdateSocialToken(boolean success, String response) {
                                NLog.d("PlayServiceManager onUpdateSocialToken() called with: " + "success = [" + success + "], response = [" + response + "]");
                                if (!success) {
                                    //got token but failed update
                                    notRecoverableErrorAchievement("onUpdateSocialToken " + response);
                                } else {
                                    NAZARASDK.User.updateGoogleId(gUsers.sub);
                                    //updated token and googleId, make api call again :)
                                    NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                                        @Override
                                        public void onUserUpdated(boolean success, String response) {
                                            if (!success) {
                                                //got the token but failed update detail
                                                notRecoverableErrorAchievement("updateUserDetails " + response);
                                            } else {
                                                NAZARASDK.Achievement.getAllAchievementsGoogle("3", null,
                                                        new GetGoogleAllAchievementsObserver() {

                                                            @Override
                                                            public void onAchievementsFetched(boolean success, GoogleAppAchievement googleAppAchievement, String response) {
                                                                // Progress is hidden first, and the retry's result
                                                                // reaches the listener without another credential
                                                                // check.
                                                                hidePd();
                                                                NLog.d("PlayServiceManager onAchievementsFetched() called with: " + "success = [" + success);
                                                                if (mAchievementListener != null) {
                                                                    mAchievementListener.onAchievementsFetched(success, googleAppAchievement, response);
                                                                } else
                                                                    NLog.e("mAchievementListener null");
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    //token not valid
                    if (!isNoNetworkError(error)) {
                        // Same rule as the other flows: only errors that are not network errors
                        // lead to re-login.
                        initiateFallbackAchievement();
                    } else {
                        notRecoverableErrorAchievement(error);
                    }
                }
            }

            @Override
            public void accountSelectionDismissed() {
                notRecoverableDismissErrorAchievement();
            }
        });

    }

    /**
     * Achievement fallback sets only its flag before signIn: the fetch needs nothing but the
     * listener, which is already stored in mAchievementListener.
     */
    private void initiateFallbackAchievement() {
        NLog.d("PlayServiceManager initiateFallbackAchievement() called with: ");
        NAZARASDK.Social.Native.Google.disconnect();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isComingFromLogoutAchievement = true;
                hidePd();
                NAZARASDK.Social.Native.Google.signIn();
            }
        }, 1000);
    }
}
