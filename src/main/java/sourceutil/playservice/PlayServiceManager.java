/*
 * Runs three server operations (posting a profile score, fetching a public leaderboard and
 * fetching Google achievements) and recovers each one from an expired Google token. Each public
 * initiate method stores its listener, shows progress and calls the API; when a failure looks like
 * an authentication error, a matching WithNewToken method checks the Google token, pushes fresh
 * tokens and user details to the backend, and retries once. If the token cannot be validated and
 * the device is not offline, a Fallback method disconnects Google, waits one second, raises a
 * pending flag and starts sign-in. The login listener registered in onCreate reads those flags and
 * restarts the pending operation. onCreate must run before any of this, because it sets the
 * activity and the Handler that the fallbacks use.
 */
package sourceutil.playservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NoConnectionError;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

import sourceutil.managers.UtilityManager;
import sourceutil.model.LeaderBoardBuilder;
import sourceutil.model.achievement.google.appachievements.GoogleAppAchievement;
import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import sourceutil.model.scores.ProfileScoreBuilder;
import sourceutil.observers.GoogleLoginListener;
import sourceutil.observers.PublicLeaderBoardObserver;
import sourceutil.observers.UpdateScoreObserver;
import sourceutil.observers.UpdateSocialTokenObserver;
import sourceutil.observers.achievemnts.GetGoogleAllAchievementsObserver;
import sourceutil.social.GoogleUser;
import sourceutil.social.NativeGoogleLoginManager;

/**
 * Process-wide singleton that connects the Google native login manager to the score, leaderboard
 * and achievement APIs, and that owns one optional progress indicator.
 */
public class PlayServiceManager {

    /**
     * Created lazily by getInstance and kept for the life of the process; onCreate replaces its
     * activity and Handler each time it is called.
     */
    private static PlayServiceManager mInstance;

    /**
     * Set only by onCreate; showPd runs its dialog code through this activity's UI thread, and
     * isNoNetworkError uses it for a connectivity check.
     */
    private Activity mContext;
    /**
     * Each listener field holds the callback of the latest initiate call of its kind, so a second
     * call made before the first finishes redirects every later result of the first call to the
     * new listener.
     */
    private AutoScorePostListener mScoreListener;
    private AutoLeaderboardListener mLeaderboardListener;
    private AchievementListener mAchievementListener;
    /**
     * Created in onCreate on the calling thread's looper; each fallback path uses it to delay
     * sign-in by 1000 ms, so it must exist before a fallback runs.
     */
    private Handler mHandler;
    /**
     * The score waiting for a fallback sign-in; onTokenFetched posts it again only while
     * isComingFromLogoutScorePost is true.
     */
    private ProfileScoreBuilder mScoreToPost;
    /**
     * The leaderboard request waiting for a fallback sign-in, replayed by onTokenFetched when the
     * leaderboard flag is set.
     */
    private LeaderBoardBuilder mLeaderBoardBuilder;
    /**
     * Pending-operation flags set by the fallback runnables; a successful login restarts each
     * flagged operation and clears its flag, and a dismissed account picker clears all three. More
     * than one can be true, and then one login resumes several operations.
     */
    private boolean isComingFromLogoutScorePost = false;
    private boolean isComingFromLogoutLeaderboard = false;
    private boolean isComingFromLogoutAchievement = false;
    /**
     * At most one of mProgressView and mProgressDialog is non-null, because each customizeProgress
     * overload clears the other; when both are null, showPd and hidePd change nothing on screen.
     */
    private View mProgressView = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized PlayServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlayServiceManager();
        }

        return mInstance;
    }


    /**
     * Must be called with a live activity before any initiate method; a null activity is logged
     * and leaves the manager without context or Handler.
     */
    public void onCreate(Activity activity) {
        NLog.d("PlayServiceManager onCreate() called with: a = [" + activity + "]");

        if (activity == null) {
            NLog.e("Activity null");

            return;
        }

        mContext = activity;
        // The Handler binds to the looper of the thread that calls onCreate, which is normally the
        // activity's main thread, so the delayed sign-ins run there.
        mHandler = new Handler();

        // OAuth scopes requested from Google sign-in; changing this list changes which permissions
        // the account picker asks for.
        ArrayList<String> scopes = new ArrayList<>();
        scopes.add("https://www.googleapis.com/auth/plus.login");
        scopes.add("https://www.googleapis.com/auth/userinfo.email");
        scopes.add("https://www.googleapis.com/auth/userinfo.profile");
        scopes.add("https://www.googleapis.com/auth/plus.me");
        scopes.add("https://www.googleapis.com/auth/games");


        // The listener registered here receives the result of every later signIn call, including
        // the ones the fallback paths start, which is how an interrupted operation is resumed.
        UtilityManager.Social.Native.Google.onCreate(activity, scopes, new GoogleLoginListener() {
            @Override
            public void onTokenFetched(boolean success, GoogleUser gUser, String error) {
                NLog.d("PlayServiceManager onTokenFetched() called with: success = [" + success + "], gUser = [" + gUser + "], error = [" + error + "]" + "isComingFromLogoutScorePost " +
                        isComingFromLogoutScorePost + " isComingFromLogoutLeaderboard " + isComingFromLogoutLeaderboard + " isComingFromLogoutAchievement " + isComingFromLogoutAchievement);

                // Checks run in sequence, so one successful login can restart a score post, a
                // leaderboard fetch and an achievement fetch together. On failure the caller gets
                // a not-recoverable error.
                if (isComingFromLogoutScorePost) {
                    if (success) {
                        // The resumed post passes showProgress as true because the fallback
                        // runnable hid the indicator before sign-in started.
                        initiateScorePosting(mScoreToPost, mScoreListener, true);
                        isComingFromLogoutScorePost = false;
                    } else {
                        notRecoverableErrorScore("UNABLE TO POST SCORE login faled");
                    }
                }

                if (isComingFromLogoutLeaderboard) {
                    if (success) {
                        initiateFetchLeaderbaord(mLeaderBoardBuilder, mLeaderboardListener);
                        isComingFromLogoutLeaderboard = false;
                    } else {
                        notRecoverableErrorLeaderBoard("UNABLE TO FETCH LEADERBOARD login faled");
                    }
                }

                if (isComingFromLogoutAchievement) {
                    if (success) {
                        // Achievements store no request object; the retry reuses only the stored
                        // listener.
                        initiateFetchAchievement(mAchievementListener);
                        isComingFromLogoutAchievement = false;
                    } else {
                        notRecoverableErrorAchievement("UNABLE TO FETCH ACHIEVEMENT login failed");
                    }
                }
            }

            // Called when the user closes the account picker; each pending operation tells its own
            // listener through accountSelectionDismissed and not through the error callback.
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

                // All flags are cleared after the notifications so that a later login does not
                // replay an operation the user abandoned.
                isComingFromLogoutScorePost = false;
                isComingFromLogoutLeaderboard = false;
                isComingFromLogoutAchievement = false;
            }
        });

    }


    /**
     * Posts score.build() once. Success goes straight to the listener. A failure whose message
     * isAuthFailure accepts starts the token-refresh path, and any other failure goes to
     * notRecoverableErrorScore. score must be non-null, because build() is called before any
     * callback.
     */
    public void initiateScorePosting(final ProfileScoreBuilder score, AutoScorePostListener scoreListener, boolean showProgress) {
        NLog.d("PlayServiceManager initiateScorePosting() called with: score = [" + score + "], scoreListener = [" + scoreListener + "]");
        if (showProgress) {
            showPd();
        }
        // Stored in the field rather than captured, because the retry and fallback paths report
        // through mScoreListener, possibly from a later call.
        mScoreListener = scoreListener;
        UtilityManager.Score.putProfileScore(score.build(), new UpdateScoreObserver() {
            @Override
            public void onScoreUpdated(boolean success, String errorMessage) {

                if (!success) {
                    // Example: an error body {"code":500,"message":"Invalid access token"} passes
                    // isAuthFailureFirst and triggers the refresh; a plain text error goes to the
                    // not-recoverable branch.
                    if (isAuthFailure(errorMessage)) {
                        initiateScorePostingWithNewToken(score);
                    } else {
                        notRecoverableErrorScore(errorMessage);
                    }
                } else {
                    if (mScoreListener != null) {
                        mScoreListener.onScorePost(success, errorMessage);
                    } else {
                        NLog.e("mScoreListener null");
                    }

                    // On success the indicator is hidden after the listener runs; failure branches
                    // hide it inside the error helpers or at the end of the retry.
                    hidePd();
                }
            }
        });
    }

    /**
     * Recovery chain with four async steps, each of which ends in notRecoverableErrorScore on
     * failure: validate the Google token, send the new tokens to the backend, update the Google id
     * and user details, then post the score once more.
     */
    private void initiateScorePostingWithNewToken(final ProfileScoreBuilder score) {
        NLog.d("PlayServiceManager initiateScorePostingWithNewToken() called with: score = [" + score + "]");

        // success means the Google login manager could provide a usable token. Otherwise error is
        // the text that isNoNetworkError inspects to choose between fallback sign-in and giving
        // up.
        UtilityManager.Social.Native.Google.isAccessTokenValid(new NativeGoogleLoginManager.TokenValidObserver() {
            @Override
            public void onValidityConfirm(boolean success, final GoogleUser gUsers, String error) {
                NLog.d("PlayServiceManager onValidityConfirm() called with: success = [" + success + "], gUsers = [" + gUsers + "], error = [" + error + "]");

                if (success) {

                    // A valid token without a user object cannot supply tokens or an id, so the
                    // operation stops here with an error.
                    if (gUsers == null) {
                        notRecoverableErrorScore("gUsers null");
                        return;
                    }

                    // Sends the access token, refresh token and expiry under the provider name
                    // "google", so the backend holds the refreshed credentials before the score is
                    // posted again.
                    UtilityManager.Social.updateSocialTokens(gUsers.mAccessToken, gUsers.mRefreshToken, gUsers.mExpiry, "google", new UpdateSocialTokenObserver() {
                        @Override
                        public void onUpdateSocialToken(boolean success, String response) {
                            NLog.d("PlayServiceManager onUpdateSocialToken() called with: success = [" + success + "], response = [" + response + "]");
                            if (!success) {
                                notRecoverableErrorScore("onUpdateSocialToken " + response);
                            } else {
                                // The Google subject id is stored locally before
                                // updateUserDetails, so the profile update sends the current id.
                                UtilityManager.User.updateGoogleId(gUsers.sub);
                                NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                                    @Override
                                    public void onUserUpdated(boolean success, String message) {
                                        NLog.d("PlayServiceManager onUserUpdated() called with: success = [" + success + "], message = [" + message + "]");

                                        if (!success) {
                                            notRecoverableErrorScore("updateUserDetails " + message);
                                        } else {
                                            // This second post is final: its result goes to the
                                            // listener even on failure, with no further auth
                                            // check, so a refresh cannot loop.
                                            UtilityManager.Score.putProfileScore(score.build(), new UpdateScoreObserver() {
                                                @Override
                                                public void onScoreUpdated(boolean success, String errorMessage) {
                                                    NLog.d("PlayServiceManager onScoreUpdated() called with: success = [" + success + "], errorMessage = [" + errorMessage + "]");
                                                    // The indicator is hidden before the listener runs,
                                                    // so the listener may show its own UI at once.
                                                    hidePd();
                                                    if (mScoreListener != null) {
                                                        mScoreListener.onScorePost(success, errorMessage);
                                                    } else {
                                                        NLog.e("mScoreListener null");
                                                    }
                                                }

                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });

                } else {
                    // An offline device fails at once instead of signing in again, because sign-in
                    // could not succeed without a network; every other validation error goes to
                    // the fallback sign-in.
                    if (!isNoNetworkError(error)) {
                        initiateFallbackScorePosting(score);
                    } else {
                        notRecoverableErrorScore(error);
                    }
                }
            }

            @Override
            public void accountSelectionDismissed() {
                notRecoverableDismissErrorScore();
            }
        });
    }

    /**
     * Last resort for a score post: forces a fresh Google login and leaves the actual post to
     * onTokenFetched.
     */
    private void initiateFallbackScorePosting(final ProfileScoreBuilder score) {
        NLog.d("PlayServiceManager initiateFallbackScorePosting() called with: score = [" + score + "]");
        // Disconnecting first makes the following signIn ask for an account again rather than
        // reuse the rejected session.
        UtilityManager.Social.Native.Google.disconnect();

        // The one-second delay lets the disconnect take effect before signIn starts. mHandler is
        // null if onCreate never ran.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Flag and score are set just before signIn, so onTokenFetched finds them when the
                // login result arrives.
                isComingFromLogoutScorePost = true;
                mScoreToPost = score;
                // Hidden so the indicator does not stay over the account picker; the resumed post
                // shows it again.
                hidePd();
                UtilityManager.Social.Native.Google.signIn();
            }
        }, 1000);

    }

    /**
     * Forward the activity's onStart and onStop to the Google login manager; the activity is
     * expected to call them from its own lifecycle methods.
     */
    public void onStart() {
        NLog.d("PlayServiceManager onStart() called with: ");
        UtilityManager.Social.Native.Google.onStart();
    }

    public void onStop() {
        NLog.d("PlayServiceManager onStop() called with: ");
        UtilityManager.Social.Native.Google.onStop();
    }

    /**
     * Same flow as initiateScorePosting, for a public leaderboard. leaderBoardBuilder must be
     * non-null, and the progress indicator is always shown.
     */
    public void initiateFetchLeaderbaord(final LeaderBoardBuilder leaderBoardBuilder, AutoLeaderboardListener leaderboardListener) {
        NLog.d("PlayServiceManager initiateFetchLeaderbaord() called with: leaderBoardBuilder = [" + leaderBoardBuilder + "], leaderboardListener = [" + leaderboardListener + "]");

        showPd();
        mLeaderboardListener = leaderboardListener;
        UtilityManager.Api.getPublicLeaderBoard(leaderBoardBuilder.build(), new PublicLeaderBoardObserver() {
            @Override
            public void onPublicLeaderBoardFetched(boolean success,
                                                   String leaderBoards,
                                                   PublicLeaderBoardModel publicLeaderBoardModel) {
                NLog.d("PlayServiceManager onPublicLeaderBoardFetched() called with: success = [" + success + "], leaderBoards = [" + leaderBoards + "], publicLeaderBoardModel = [" + publicLeaderBoardModel + "]");

                if (!success) {
                    // For leaderboards the error text from the observer doubles as the JSON error
                    // body that isAuthFailure parses.
                    if (isAuthFailure(leaderBoards)) {
                        initiateFetchLeaderbaordWithNewToken(leaderBoardBuilder);
                    } else {
                        notRecoverableErrorLeaderBoard(leaderBoards);
                    }
                } else {
                    if (mLeaderboardListener != null) {
                        mLeaderboardListener.onPublicLeaderboardFetched(success, leaderBoards, publicLeaderBoardModel);
                    } else {
                        NLog.e("mScoreListener null");
                    }

                    hidePd();
                }
            }
        });
    }

    /**
     * Mirrors initiateScorePostingWithNewToken: validate the token, update tokens and user
     * details, then fetch the leaderboard once more and pass that result on without checking it.
     */
    private void initiateFetchLeaderbaordWithNewToken(final LeaderBoardBuilder leaderBoardBuilder) {
        NLog.d("PlayServiceManager initiateFetchLeaderbaordWithNewToken() called with: leaderBoardBuilder = [" + leaderBoardBuilder + "]");

        UtilityManager.Social.Native.Google.isAccessTokenValid(new NativeGoogleLoginManager.TokenValidObserver() {
            @Override
            public void onValidityConfirm(boolean success, final GoogleUser gUsers, String error) {
                NLog.d("PlayServiceManager onValidityConfirm() called with: success = [" + success + "], gUsers = [" + gUsers + "], error = [" + error + "]");

                if (success) {

                    if (gUsers == null) {
                        notRecoverableErrorLeaderBoard("gUsers null");
                        return;
                    }

                    UtilityManager.Social.updateSocialTokens(gUsers.mAccessToken, gUsers.mRefreshToken, gUsers.mExpiry, "google", new UpdateSocialTokenObserver() {
                        @Override
                        public void onUpdateSocialToken(boolean success, String response) {
                            NLog.d("PlayServiceManager onUpdateSocialToken() called with: success = [" + success + "], response = [" + response + "]");
                            if (!success) {
                                notRecoverableErrorLeaderBoard("onUpdateSocialToken " + response);
                            } else {
                                UtilityManager.User.updateGoogleId(gUsers.sub);
                                NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                                    @Override
                                    public void onUserUpdated(boolean success, String message) {


                                        if (!success) {
                                            notRecoverableErrorLeaderBoard("updateUserDetails " + message);
                                        } else {
                                            // Built again from the same builder, so the retry asks
                                            // for the same board as the first attempt.
                                            UtilityManager.Api.getPublicLeaderBoard(leaderBoardBuilder.build(), new PublicLeaderBoardObserver() {
                                                @Override
                                                public void onPublicLeaderBoardFetched(boolean success,
                                                                                       String leaderBoards,
                                                                                       PublicLeaderBoardModel publicLeaderBoardModel) {
                                                    hidePd();

                                                    NLog.d("PlayServiceManager onPublicLeaderBoardFetched() called with: success = [" + success + "], leaderBoards = [" + leaderBoards + "], publicLeaderBoardModel = [" + publicLeaderBoardModel + "]");

                                                    if (mLeaderboardListener != null) {
                                                        mLeaderboardListener.onPublicLeaderboardFetched(success, leaderBoards, publicLeaderBoardModel);
                                                    } else {
                                                        NLog.e("mScoreListener null");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {

                    // Offline errors end the operation, and any other validation failure leads to
                    // a fresh sign-in through initiateFallbackLeaderboard.
                    if (!isNoNetworkError(error)) {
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
     * Disconnects Google, then after one second stores the builder, raises the leaderboard flag,
     * hides progress and starts sign-in; onTokenFetched replays the fetch.
     */
    private void initiateFallbackLeaderboard(final LeaderBoardBuilder leaderBoardBuilder) {
        NLog.d("PlayServiceManager initiateFallbackLeaderboard() called with: leaderBoardBuilder = [" + leaderBoardBuilder + "]");
        UtilityManager.Social.Native.Google.disconnect();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isComingFromLogoutLeaderboard = true;
                mLeaderBoardBuilder = leaderBoardBuilder;
                hidePd();
                UtilityManager.Social.Native.Google.signIn();
            }
        }, 1000);
    }

    /**
     * Ends a leaderboard operation: hides progress and reports failure with a null model. Example:
     * error "gUsers null" reaches the listener as "Unable to recover, retry later gUsers null".
     */
    private void notRecoverableErrorLeaderBoard(String error) {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableErrorLeaderBoard() called with: error = [" + error + "]");
        if (mLeaderboardListener != null) {
            mLeaderboardListener.onPublicLeaderboardFetched(false, "Unable to recover, retry later " + error, null);
        } else {
            NLog.e("mLeaderboardListener null");
        }
    }

    /**
     * Achievement counterpart: the list argument is null and the prefixed message is the third
     * argument.
     */
    private void notRecoverableErrorAchievement(String error) {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableErrorAchievement() called with: error = [" + error + "]");
        if (mAchievementListener != null) {
            mAchievementListener.onAchievementsFetched(false, null, "Unable to recover, retry later " + error);
        } else {
            NLog.e("mAchievementListener null");
        }
    }

    /**
     * Score counterpart: reports success false and the prefixed message.
     */
    private void notRecoverableErrorScore(String error) {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableErrorScore() called with: error = [" + error + "]");
        if (mScoreListener != null) {
            mScoreListener.onScorePost(false, "Unable to recover, retry later " + error);
        } else {
            NLog.e("mScoreListener null");
        }
    }

    /**
     * The three dismiss helpers hide progress and call accountSelectionDismissed on the matching
     * listener; they do not call the error callback.
     */
    private void notRecoverableDismissErrorScore() {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableDismissErrorScore() ");
        if (mScoreListener != null) {
            mScoreListener.accountSelectionDismissed();
        } else {
            NLog.e("mScoreListener null");
        }
    }

    private void notRecoverableDismissErrorLeaderboard() {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableDismissErrorLeaderboard()");
        if (mLeaderboardListener != null) {
            mLeaderboardListener.accountSelectionDismissed();
        } else {
            NLog.e("mLeaderboardListener null");
        }
    }

    private void notRecoverableDismissErrorAchievement() {
        hidePd();
        NLog.d("PlayServiceManager notRecoverableDismissErrorAchievement()");
        if (mAchievementListener != null) {
            mAchievementListener.accountSelectionDismissed();
        } else {
            NLog.e("mAchievementListener null");
        }
    }


    /**
     * Ends the Google session only; pending flags, stored requests and listeners are left as they
     * are.
     */
    public void disconnect() {
        NLog.d("PlayServiceManager disconnect() called with: ");
        UtilityManager.Social.Native.Google.disconnect();
    }

    /**
     * The view is changed on the calling thread, while the dialog is shown through runOnUiThread.
     * Any exception, including the one raised when mContext is still null, is caught and printed.
     */
    public void showPd() {
        try {
            if (mProgressView != null) {
                mProgressView.setVisibility(View.VISIBLE);
            }

            // The isShowing check inside the runnable keeps repeated showPd calls from showing the
            // dialog twice.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                }
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Unlike showPd, this runs directly on the calling thread; the isShowing check makes repeated
     * calls harmless.
     */
    public void hidePd() {
        try {
            if (mProgressView != null) {
                mProgressView.setVisibility(View.INVISIBLE);
            }

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }


    /**
     * Selects a caller-owned view as the indicator and drops any dialog set before; showPd makes
     * it VISIBLE and hidePd makes it INVISIBLE, so its layout space is kept.
     */
    public void customizeProgress(View progressView) {
        mProgressDialog = null;
        mProgressView = progressView;
    }

    /**
     * Selects a dialog as the indicator and drops any view set before.
     */
    public void customizeProgress(ProgressDialog progressDialog) {
        mProgressView = null;
        mProgressDialog = progressDialog;
    }

    /**
     * True when either accepted error shape matches; both require a JSON body whose top-level code
     * is 500.
     */
    public boolean isAuthFailure(String error) {
        return isAuthFailureFirst(error) || isAuthFailureAfterFirst(error);
    }

    /**
     * Matches a body whose nested error object has code 401. Example:
     * {"code":500,"error":{"code":401}} returns true; {"code":500,"error":{"code":403}} returns
     * false.
     */
    public boolean isAuthFailureAfterFirst(String errorMessage) {
        NLog.d("debug2 isAuthFailure " + errorMessage);
        try {

            if (TextUtils.isEmpty(errorMessage)) {
                NLog.d("isAuthFailure empty response returning false");
                return false;
            }


            // Text that is not JSON throws here; the catch below turns it into false, so
            // plain-text errors never count as auth failures.
            JSONObject jInObject = new JSONObject(errorMessage);

            // optInt returns 0 when "code" is missing, so a body without a code also fails this
            // check.
            if (jInObject.optInt("code") != 500) {
                NLog.d("isAuthFailure 500 returning false");
                return false;
            }

            JSONObject jInError = jInObject.optJSONObject("error");
            if (jInError == null) {
                NLog.d("isAuthFailure jInObject null returning false");
                return false;
            }

            // optInt returns 0 for a missing nested code, which compares unequal to 401.
            boolean isAuthFailure = jInError.optInt("code") == 401;
            NLog.d("isAuthFailure returning " + isAuthFailure);
            return isAuthFailure;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.d("isAuthFailure Exception returning false");
        }

        return false;
    }

    /**
     * Matches a body with code 500 whose top-level message is "Invalid access token", compared
     * ignoring case; missing, empty or unparsable input returns false.
     */
    public boolean isAuthFailureFirst(String errorMessage) {
        NLog.d("debug2 isAuthFailure " + errorMessage);

        try {

            if (TextUtils.isEmpty(errorMessage)) {
                NLog.d("isAuthFailure empty response returning false");
                return false;
            }


            JSONObject jInObject = new JSONObject(errorMessage);

            if (jInObject.optInt("code") != 500) {
                NLog.d("isAuthFailure 500 returning false");
                return false;
            }

            // optString returns an empty string for a missing message, which never equals the
            // expected text.
            if (!"Invalid access token".equalsIgnoreCase(jInObject.optString("message"))) {
                NLog.d("isAuthFailure Invalid access token returning false");
                return false;
            }

            NLog.d("isAuthFailure returning true");
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.d("isAuthFailure Exception returning false");
        }

        return false;
    }

    /**
     * Decides whether a token-validation error is caused by having no network. An empty message
     * returns false before the connectivity check, so it leads to the sign-in fallback even when
     * offline.
     */
    private boolean isNoNetworkError(String errorMessage) {

        NLog.d("debug2 isNoNetworkError " + errorMessage);

        try {

            if (TextUtils.isEmpty(errorMessage)) {
                NLog.d("debug2 isNoNetworkError empty response returning false");
                return false;
            }


            // The live connectivity check comes before any text matching, so an offline device
            // returns true whatever the message says.
            if (mContext != null && !NetworkUtil.isConnected(mContext)) {
                NLog.d("debug2 isNoNetworkError context null returning true");
                return true;
            }

            // The class names are read at runtime, so the match follows whatever simple names
            // these classes have in the running build.
            String unknownHost = UnknownHostException.class.getSimpleName();
            String noConnectionError = NoConnectionError.class.getSimpleName();

            // If either name is empty or shorter than five characters the method returns false,
            // because a very short fragment could match unrelated error text.
            if (TextUtils.isEmpty(unknownHost) || unknownHost.length() < 5 || TextUtils.isEmpty(noConnectionError) || noConnectionError.length() < 5) {
                NLog.e("probably pro-guard stripped class names :( returning false " + unknownHost + " " + noConnectionError);

                return false;
            }

            NLog.d("debug2 isNoNetworkError UnknownHostException " + unknownHost);
            NLog.d("debug2 isNoNetworkError NoConnectionError " + noConnectionError);

            // Plain substring test: an error text containing "UnknownHostException" or
            // "NoConnectionError" counts as no network.
            boolean isNoNetwork = errorMessage.contains(unknownHost) || errorMessage.contains(noConnectionError);
            NLog.d("debug2 isNoNetworkError final status " + isNoNetwork);
            return isNoNetwork;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NLog.d("debug2 isNoNetworkError Exception returning false");
        }


        return false;
    }


    /**
     * Same flow as the other initiate methods, for Google achievements. Authentication failure is
     * detected by the substring "Invalid Credentials", not by isAuthFailure; errorMessage must be
     * non-null on failure for that check.
     */
    public void initiateFetchAchievement(final AchievementListener achievementListener) {
        NLog.d("PlayServiceManager initiateFetchAchievement() called with:  achievementsObserver = [" + achievementListener + "]");

        showPd();

        mAchievementListener = achievementListener;
        // The first argument is passed as "10" here and as "3" on the retry.
        UtilityManager.Achievement.getAllAchievementsGoogle("10", null, new GetGoogleAllAchievementsObserver() {
            @Override
            public void onAchievementsFetched(boolean success, GoogleAppAchievement achievementsList, String errorMessage) {
                NLog.d("PlayServiceManager onAchievementsFetched() called with: success = [" + success);

                if (!success) {
                    // A match starts the token-refresh path, and any other failure ends the
                    // operation.
                    if (errorMessage.contains("Invalid Credentials")) {
                        initiateFetchAchievementWithNewToken();
                    } else {
                        notRecoverableErrorAchievement(errorMessage);
                    }
                } else {
                    if (mAchievementListener != null) {
                        mAchievementListener.onAchievementsFetched(success, achievementsList, errorMessage);
                    } else {
                        NLog.e("mAchievementListener null");
                    }

                    hidePd();
                }
            }
        });
    }

    /**
     * Achievement recovery with the same four steps as the score path; it takes no argument
     * because the fetch needs nothing beyond mAchievementListener.
     */
    private void initiateFetchAchievementWithNewToken() {
        NLog.d("PlayServiceManager initiateFetchAchievementWithNewToken() called with: ");

        UtilityManager.Social.Native.Google.isAccessTokenValid(new NativeGoogleLoginManager.TokenValidObserver() {
            @Override
            public void onValidityConfirm(boolean success,
                                          final GoogleUser gUsers,
                                          String error) {
                NLog.d("PlayServiceManager onValidityConfirm() called with: success = [" + success + "], gUsers = [" + gUsers + "], error = [" + error + "]");

                if (success) {

                    if (gUsers == null) {
                        notRecoverableErrorAchievement("gUsers null");
                        return;
                    }

                    UtilityManager.Social.updateSocialTokens(gUsers.mAccessToken, gUsers.mRefreshToken, gUsers.mExpiry, "google", new UpdateSocialTokenObserver() {
                        @Override
                        public void onUpdateSocialToken(boolean success, String response) {
                            NLog.d("PlayServiceManager onUpdateSocialToken() called with: success = [" + success + "], response = [" + response + "]");
                            if (!success) {
                                notRecoverableErrorAchievement("onUpdateSocialToken " + response);
                            } else {
                                UtilityManager.User.updateGoogleId(gUsers.sub);
                                NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                                    @Override
                                    public void onUserUpdated(boolean success, String message) {


                                        if (!success) {
                                            notRecoverableErrorAchievement("updateUserDetails " + message);
                                        } else {
                                            // The retry result goes to the listener whether or not
                                            // it succeeded.
                                            UtilityManager.Achievement.getAllAchievementsGoogle("3", null, new GetGoogleAllAchievementsObserver() {
                                                @Override
                                                public void onAchievementsFetched(boolean success, GoogleAppAchievement achievementsList, String errorMessage) {
                                                    hidePd();

                                                    NLog.d("PlayServiceManager onAchievementsFetched() called with: success = [" + success);

                                                    if (mAchievementListener != null) {
                                                        mAchievementListener.onAchievementsFetched(success, achievementsList, errorMessage);
                                                    } else {
                                                        NLog.e("mAchievementListener null");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {

                    // Offline ends the fetch with an error; other validation failures sign in
                    // again through initiateFallbackAchievement.
                    if (!isNoNetworkError(error)) {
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
     * Disconnects Google and, after one second, raises the achievement flag, hides progress and
     * starts sign-in; onTokenFetched then calls initiateFetchAchievement with the stored listener.
     */
    private void initiateFallbackAchievement() {
        NLog.d("PlayServiceManager initiateFallbackAchievement() called with: ");
        UtilityManager.Social.Native.Google.disconnect();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No request object is stored here, because the achievement call takes no
                // caller-supplied parameters.
                isComingFromLogoutAchievement = true;
                hidePd();
                UtilityManager.Social.Native.Google.signIn();
            }
        }, 1000);
    }

}
