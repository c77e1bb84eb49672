/*
 * Posts profile scores and fetches public leaderboards through UtilityManager, and recovers from a
 * failed call in stages. On failure it checks the cached Google access token: if valid, it sends
 * the tokens to the server, updates the Google id and user details, then retries once. If invalid,
 * it disconnects Google, starts sign-in again after one second, and replays the request when the
 * sign-in callback registered in onCreate next fires. The singleton keeps pending builders,
 * listeners and the signed-in user in fields shared by both flows. onCreate must run first,
 * because the fallback needs mHandler and the sign-in callback.
 */
package sourceutil.playservice;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.utils.NLog;

import sourceutil.managers.UtilityManager;
import sourceutil.model.LeaderBoardBuilder;
import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import sourceutil.model.scores.ProfileScoreBuilder;
import sourceutil.observers.GoogleTokenValidObserver;
import sourceutil.observers.PublicLeaderBoardObserver;
import sourceutil.observers.UpdateScoreObserver;
import sourceutil.observers.UpdateSocialTokenObserver;
import sourceutil.social.GoogleUser;
import sourceutil.social.google2.NativeGoogleLoginManagerSSO;

public class PlayServiceManagerSSO {
  private static PlayServiceManagerSSO mInstance;
  /**
   * Set just before a fallback sign-in; the sign-in callback clears it and posts mScoreToPost
   * again.
   */
  private boolean isComingFromLogoutScorePost = false;
  /**
   * Set just before a fallback sign-in; the sign-in callback clears it and fetches
   * mLeaderBoardBuilder again.
   */
  private boolean isComingFromLogoutLeaderboard = false;
  /**
   * User from the latest sign-in callback; recovery checks and resends its tokens, and ends as
   * unrecoverable while it is null.
   */
  private GoogleUser mGUser;
  /**
   * Score builder kept across the fallback sign-in so the same score can be built and posted
   * again.
   */
  private ProfileScoreBuilder mScoreToPost;
  private LeaderBoardBuilder mLeaderBoardBuilder;
  /**
   * Each initiateScorePosting call replaces this, so when posts overlap, results go to the newest
   * caller.
   */
  private AutoScorePostListener mScoreListener;
  /**
   * Each initiateFetchLeaderbaord call replaces this, so when fetches overlap, results go to the
   * newest caller.
   */
  private AutoLeaderboardListener mLeaderboardListener;
  /**
   * Created in onCreate and bound to that thread's Looper; both fallbacks post their delayed
   * sign-in through it.
   */
  private Handler mHandler;

  /**
   * Returns the shared PlayServiceManagerSSO; the instance is created lazily on the first call,
   * under the class lock.
   */
  public static synchronized PlayServiceManagerSSO getInstance() {
    if (mInstance == null) {
      mInstance = new PlayServiceManagerSSO();
    }
    return mInstance;
  }

  public void onCreate(
      FragmentActivity context,
      String clientId,
      String clientSecret,
      String redirectUri,
      final NativeGoogleLoginManagerSSO.SingleSignOnListener listener) {
    // With a null activity it returns before creating mHandler or registering the sign-in
    // callback, so later fallbacks cannot run.
    if (context == null) {
      NLog.e("Activity null");
      return;
    }
    mHandler = new Handler();
    UtilityManager.Social.Native.GoogleSSO.onCreate(context, clientId, clientSecret, redirectUri,
        new NativeGoogleLoginManagerSSO.SingleSignOnListener() {
          @Override
          public void onSignIn(boolean success, GoogleUser gUser, String message) {
            // Stored whatever the outcome, replacing the previous user before any pending request
            // resumes.
            mGUser = gUser;
            // Both flags are checked on their own, so one sign-in can resume a pending score post
            // and a pending leaderboard fetch. Clearing the flag first keeps a later sign-in from
            // replaying the same request.
            if (isComingFromLogoutScorePost) { // Old Score Posting
              isComingFromLogoutScorePost = false;
              if (success) {
                // Resumes through the public entry point, so a further failure there starts the
                // token check again.
                initiateScorePosting(mScoreToPost, mScoreListener);
              } else {
                notRecoverableErrorScore("UNABLE TO POST SCORE login faled");
              }
            }
            if (isComingFromLogoutLeaderboard) { // Old Leaderboard
              isComingFromLogoutLeaderboard = false;
              if (success) {
                initiateFetchLeaderbaord(mLeaderBoardBuilder, mLeaderboardListener);
              } else {
                notRecoverableErrorLeaderBoard("UNABLE TO FETCH LEADERBOARD login faled");
              }
            }
          }
        });
  }

  /**
   * Builds the score at once, so scoreBuilder must be non-null, then posts it. A success goes to
   * the current listener; a failure starts token recovery.
   */
  public void initiateScorePosting(final ProfileScoreBuilder scoreBuilder,
      AutoScorePostListener listener) {
    mScoreListener = listener; //save the passed listener for later use
    UtilityManager.Score.putProfileScore(scoreBuilder.build(), new UpdateScoreObserver() {
      @Override public void onScoreUpdated(boolean success, String message) {
        if (!success) {
          // This first failure never reaches the listener; it learns the outcome only when
          // recovery ends.
          initiateScorePostingWithNewToken(scoreBuilder);
        } else {
          if (mScoreListener != null) {
            mScoreListener.onScorePost(success, message);
          } else {
            NLog.e("mScoreListener null");
          }
        }
      }
    });
  }

  /**
   * Second stage of score recovery: with no cached user it gives up. With a valid token it syncs
   * tokens and user details and posts once more. Otherwise it falls back to a fresh sign-in.
   */
  private void initiateScorePostingWithNewToken(final ProfileScoreBuilder scoreBuilder) {
    if (mGUser == null) {
      notRecoverableErrorScore("gUsers null");
      return;
    }
    // check whether the current access token is still valid
    UtilityManager.Social.Native.GoogleSSO.isAccessTokenValid(mGUser.mAccessToken,
        new GoogleTokenValidObserver() {
          @Override public void onTokenVerified(boolean success, String message) {
            if (success) {
              // mGUser is read again after the asynchronous check, and the sign-in callback may
              // have replaced it with null in the meantime.
              if (mGUser == null) {
                notRecoverableErrorScore("gUsers null");
                return;
              }
              UtilityManager.Social.updateSocialTokens(mGUser.mAccessToken, mGUser.mRefreshToken,
                  mGUser.mExpiry, "google", new UpdateSocialTokenObserver() {
                    @Override public void onUpdateSocialToken(boolean success, String message) {
                      // Each step in this chain runs whatever the previous step's success flag
                      // was.
                      UtilityManager.User.updateGoogleId(mGUser.sub);
                      // RETRY
                      NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                        @Override public void onUserUpdated(boolean success, String message) {
                          // The result of this retry, success or failure, goes straight to the
                          // listener, so a second failure ends the attempt.
                          UtilityManager.Score.putProfileScore(scoreBuilder.build(), new UpdateScoreObserver() {
                            @Override
                            public void onScoreUpdated(boolean success, String message) {
                              if (mScoreListener != null) {
                                mScoreListener.onScorePost(success, message);
                              } else {
                                NLog.e("mScoreListener null");
                              }
                            }
                          });
                          
                        }
                      });
                    }
                  });
            } else {
              // A token that fails validation cannot be reused, so the user has to sign in again.
              initiateFallbackScorePosting(scoreBuilder);
            }
          }
        });
  }

  /**
   * Disconnects Google and, 1000 ms later, marks the score as pending and starts sign-in. Because
   * the flag and builder are set inside the runnable, a sign-in callback during the delay does not
   * replay the post.
   */
  private void initiateFallbackScorePosting(final ProfileScoreBuilder scoreBuilder) {
    UtilityManager.Social.Native.Google.disconnect();
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        //login
        isComingFromLogoutScorePost = true;
        mScoreToPost = scoreBuilder;
        UtilityManager.Social.Native.Google.signIn();
      }
    }, 1000);
  }

  // Google Login Stuff
  public void onStart() {
    // Passes the start and stop calls straight through to the native Google login manager.
    UtilityManager.Social.Native.Google.onStart();
  }

  public void onStop() {
    UtilityManager.Social.Native.Google.onStop();
  }

  /**
   * Leaderboard counterpart of initiateScorePosting: fetch, hand a success to the latest listener,
   * and send a failure into token recovery.
   */
  public void initiateFetchLeaderbaord(final LeaderBoardBuilder leaderBoardBuilder,
      AutoLeaderboardListener listener) {
    mLeaderboardListener = listener;
    UtilityManager.Api.getPublicLeaderBoard(leaderBoardBuilder.build(),
        new PublicLeaderBoardObserver() {
          @Override
          public void onPublicLeaderBoardFetched(boolean success, String message,
              PublicLeaderBoardModel publicLeaderBoard) {
            if (!success) {
              // This first failure never reaches the listener; it hears only the final result.
              initiateFetchLeaderbaordWithNewToken(leaderBoardBuilder);
            } else {
              if (mLeaderboardListener != null) {
                mLeaderboardListener.onPublicLeaderboardFetched(success, message, publicLeaderBoard);
              } else {
                NLog.e("mScoreListener null");
              }
            }
          }
        });
  }

  /**
   * Same three-way choice as the score path: no user gives up, a valid token syncs and fetches
   * once more, and an invalid token falls back to sign-in.
   */
  private void initiateFetchLeaderbaordWithNewToken(final LeaderBoardBuilder leaderBoardBuilder) {
    if (mGUser == null) {
      notRecoverableErrorLeaderBoard("gUsers null");
      return;
    }
    // check whether the current access token is still valid
    UtilityManager.Social.Native.GoogleSSO.isAccessTokenValid(mGUser.mAccessToken,
        new GoogleTokenValidObserver() {
          @Override public void onTokenVerified(boolean success, String message) {
            if (success) {
              // A null check made after the token check; the score path has a matching
              // check.
              if (mGUser == null) {
                notRecoverableErrorLeaderBoard("gUsers null");
                return;
              }
              UtilityManager.Social.updateSocialTokens(mGUser.mAccessToken, mGUser.mRefreshToken,
                  mGUser.mExpiry, "google", new UpdateSocialTokenObserver() {
                    @Override public void onUpdateSocialToken(boolean success, String message) {
                      UtilityManager.User.updateGoogleId(mGUser.sub);
                      // RETRY
                      NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {
                        @Override public void onUserUpdated(boolean success, String message) {
                          // The refetch result goes straight to the listener, ending recovery
                          // whether or not it succeeded.
                          UtilityManager.Api.getPublicLeaderBoard(leaderBoardBuilder.build(),
                              new PublicLeaderBoardObserver() {
                                @Override
                                public void onPublicLeaderBoardFetched(boolean success,
                                    String message, PublicLeaderBoardModel publicLeaderBoard) {
                                  if (mLeaderboardListener != null) {
                                    mLeaderboardListener.onPublicLeaderboardFetched(success,
                                        message, publicLeaderBoard);
                                  } else {
                                    NLog.e("mScoreListener null");
                                  }
                                }
                              });

                        }
                      });
                    }
                  });
            } else {
              // A token that fails validation means the user has to sign in again before a
              // refetch.
              initiateFallbackLeaderboard(leaderBoardBuilder);
            }
          }
        });
  }

  /**
   * Same delayed sign-in as the score fallback; the pending builder and flag are stored only when
   * the runnable runs, 1000 ms after the disconnect.
   */
  private void initiateFallbackLeaderboard(final LeaderBoardBuilder leaderBoardBuilder) {
    UtilityManager.Social.Native.Google.disconnect();
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        //login
        isComingFromLogoutLeaderboard = true;
        mLeaderBoardBuilder = leaderBoardBuilder;
        UtilityManager.Social.Native.Google.signIn();
      }
    }, 1000);
  }

  /**
   * Ends a leaderboard attempt with false and null data, appending the reason: "gUsers null"
   * becomes "Unable to recover, retry later gUsers null".
   */
  private void notRecoverableErrorLeaderBoard(String message) {
    if (mLeaderboardListener != null) {
      mLeaderboardListener.onPublicLeaderboardFetched(false,
          "Unable to recover, retry later " + message,
          null);
    } else {
      NLog.e("mLeaderboardListener null");
    }
  }


  /**
   * Ends a score attempt with false and the reason appended, such as "Unable to recover, retry
   * later UNABLE TO POST SCORE login faled".
   */
  private void notRecoverableErrorScore(String message) {
    if (mScoreListener != null) {
      mScoreListener.onScorePost(false, "Unable to recover, retry later " + message);
    } else {
      NLog.e("mScoreListener null");
    }
  }

  public void disconnect() {
    // Disconnects the SSO manager, while both fallbacks disconnect Native.Google.
    UtilityManager.Social.Native.GoogleSSO.disconnect();
  }

}
