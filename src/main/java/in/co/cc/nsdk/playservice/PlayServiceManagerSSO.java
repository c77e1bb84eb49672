/*
 * Posts a profile score or fetches a public leaderboard, and when the first attempt fails it
 * retries after refreshing the Google sign-in. On a failure the stored user's access token is
 * checked. If the token is valid, the tokens are sent to the server, the Google id and profile are
 * updated, and the request is sent once more. If the token is invalid, SSO is disconnected and
 * sign-in restarts one second later with a flag set, so that the sign-in callback registered in
 * onCreate resumes the pending request. Listeners, pending builders, flags and the user are shared
 * fields, so onCreate must run first, and each kind of request tracks one request at a time.
 */
package in.co.cc.nsdk.playservice;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.model.leaderboard.LeaderBoardBuilder;
import in.co.cc.nsdk.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import in.co.cc.nsdk.model.scores.ProfileScoreBuilder;
import in.co.cc.nsdk.network.observers.GoogleTokenValidObserver;
import in.co.cc.nsdk.network.observers.PublicLeaderBoardObserver;
import in.co.cc.nsdk.network.observers.UpdateScoreObserver;
import in.co.cc.nsdk.network.observers.UpdateSocialTokenObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.social.GoogleUser;
import in.co.cc.nsdk.social.google2.NativeGoogleLoginManagerSSO;
import in.co.cc.nsdk.utils.NLog;

public class PlayServiceManagerSSO {

	private static PlayServiceManagerSSO mInstance;
	/**
	 * Set just before the fallback sign-in starts so that the sign-in callback resumes score
	 * posting; the callback clears it as soon as it sees it.
	 */
	private boolean isComingFromLogoutScorePost = false;
	/**
	 * Leaderboard counterpart of the score flag; it is set by the delayed fallback and cleared by
	 * the sign-in callback.
	 */
	private boolean isComingFromLogoutLeaderboard = false;
	/**
	 * Score kept across the fallback sign-in; only the delayed fallback runnable writes it.
	 */
	private ProfileScoreBuilder mScoreToPost;
	/**
	 * Listener from the latest initiateScorePosting call; later calls overwrite it, and every
	 * outcome of the score path is reported to it.
	 */
	private AutoScorePostListener mScoreListener;
	private AutoLeaderboardListener mLeaderboardListener;
	/**
	 * Created in onCreate with the no-argument constructor, so it binds to that thread's Looper;
	 * the fallbacks use it for their one-second delayed sign-in.
	 */
	private Handler mHandler;
	/**
	 * User from the most recent sign-in callback, null until one arrives; both retry paths check
	 * it before reading tokens.
	 */
	private GoogleUser mGUser;
	private LeaderBoardBuilder mLeaderBoardBuilder;

	/**
	 * Creates the shared instance lazily; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized PlayServiceManagerSSO getInstance() {
		if (mInstance == null) {
			mInstance = new PlayServiceManagerSSO();
		}
		return mInstance;
	}

	public PlayServiceManagerSSO() {

	}

	/**
	 * Registers the SSO sign-in callback that every later sign-in, fallback sign-ins included,
	 * reports to. With a null activity it only logs, and neither the handler nor the callback is
	 * set up.
	 */
	public void onCreate(FragmentActivity activity, final String clientId, String secreateId, String redirectUri, NativeGoogleLoginManagerSSO.SingleSignOnListener listener) {
		if (activity == null) {
			NLog.e("Activity null");
		} else {
			mHandler = new Handler();
			NAZARASDK.Social.Native.GoogleSSO.onCreate(activity, clientId, secreateId, redirectUri,
					new in.co.cc.nsdk.social.google2.NativeGoogleLoginManagerSSO.SingleSignOnListener() {

						@Override
						public void onSignIn(boolean result, GoogleUser googleUsers, String errorMessage) {
							// Stored even when sign-in failed, so the next retry checks this
							// latest result.
							mGUser = googleUsers;
							// Only a sign-in started by the score fallback resumes posting; with
							// the flag clear, the callback only records the user.
							if (isComingFromLogoutScorePost) {
								isComingFromLogoutScorePost = false;
								if (result)
								{
									// Resubmits the saved score with the saved listener, which
									// goes through the whole retry path again if it fails.
									initiateScorePosting(mScoreToPost, mScoreListener);
								} else { 
									notRecoverableErrorScore("UNABLE TO POST SCORE login faled"); 
								}
							}
							// Checked separately from the score flag, so one sign-in can resume
							// both a pending score post and a pending leaderboard fetch.
							if (isComingFromLogoutLeaderboard) {
								isComingFromLogoutLeaderboard = false;
								if (result)
								{
									initiateFetchLeaderbaord(mLeaderBoardBuilder, mLeaderboardListener);
								} else {
									notRecoverableErrorLeaderBoard("UNABLE TO FETCH LEADERBOARD login faled");
								}
							}
						}
					});

		}
	}

	/**
	 * Stores the listener first so that retries and error reports can reach it. A successful post
	 * is reported right away, while a failure starts the token retry and is not reported here.
	 */
	public void initiateScorePosting(final ProfileScoreBuilder score, final AutoScorePostListener scoreListener) {
		mScoreListener = scoreListener;

		NAZARASDK.Score.putProfileScore(score.build(), new UpdateScoreObserver() {
			@Override
			public void onScoreUpdated(boolean result, String errorMessage) {
				if (!result) {
					initiateScorePostingWithNewToken(score);
				} else {
					if (mScoreListener != null) {
						mScoreListener.onScorePost(result, errorMessage);
					} else {
						NLog.e("mScoreListener null");
					}
				}
			}
		});

	}

	/**
	 * Second attempt for a failed post: it reuses a still-valid token, or falls back to a fresh
	 * sign-in.
	 */
	private void initiateScorePostingWithNewToken(final ProfileScoreBuilder score) {
		if (mGUser == null) {
			notRecoverableErrorScore("gUsers null");
		} else {
			NAZARASDK.Social.Native.GoogleSSO.isAccessTokenValid(mGUser.mAccessToken,
					new GoogleTokenValidObserver() {
						@Override
						public void onTokenVerified(boolean result, String errorMessage) {
							if (result) {
								// Checked again because the sign-in callback may have replaced the
								// user while the validity check was pending.
								if (mGUser == null) {
									notRecoverableErrorScore("gUsers null");
									return;
								}
								// The token update's result is not checked; the Google id update,
								// the profile update and the second post run either way.
								NAZARASDK.Social.updateSocialTokens(mGUser.mAccessToken, mGUser.mRefreshToken, mGUser.mExpiry,
										"google", new UpdateSocialTokenObserver() {

											@Override
											public void onUpdateSocialToken(boolean result, String errorMessage) {

												NAZARASDK.User.updateGoogleId(mGUser.sub);
												NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {

													@Override
													public void onUserUpdated(boolean result, String errorMessage) {
														// Second post, whose success or failure goes
														// straight to the listener with no further retry.
														NAZARASDK.Score.putProfileScore(score.build(), new UpdateScoreObserver() {
															@Override
															public void onScoreUpdated(boolean result, String errorMessage) {

																if (mScoreListener != null) {
																	mScoreListener.onScorePost(result, errorMessage);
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
								// Token rejected, so the flow moves to a disconnect and a new
								// sign-in.
								initiateFallbackScorePosting(score);
							}

						}
					});
		}
	}

	/**
	 * Disconnects, then waits 1000 ms on mHandler before signing in again; the sign-in callback
	 * then picks up the flag and the score.
	 */
	private void initiateFallbackScorePosting(final ProfileScoreBuilder score) {
		NAZARASDK.Social.Native.GoogleSSO.disconnect();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Flag and score are set inside the delayed task, just before signIn, so the
				// sign-in callback sees them when it fires.
				isComingFromLogoutScorePost = true;
				mScoreToPost = score;
				NAZARASDK.Social.Native.GoogleSSO.signIn();
			}
		}, 1000);
	}

	/**
	 * Forwards the lifecycle start to the Google manager, not to GoogleSSO.
	 */
	public void onStart() {
		NAZARASDK.Social.Native.Google.onStart();
	}

	/**
	 * Forwards the lifecycle stop to the Google manager, not to GoogleSSO.
	 */
	public void onStop() {
		NAZARASDK.Social.Native.Google.onStop();
	}

	/**
	 * Leaderboard counterpart of initiateScorePosting: success is reported right away, and failure
	 * starts the token retry.
	 */
	public void initiateFetchLeaderbaord(final LeaderBoardBuilder leaderBoardBuilder,
			final AutoLeaderboardListener leaderboardListener) {
		mLeaderboardListener = leaderboardListener;

		NAZARASDK.Api.getPublicLeaderBoard(leaderBoardBuilder.build(), new PublicLeaderBoardObserver() {

			@Override
			public void onPublicLeaderBoardFetched(boolean result, String errorMessage,
					PublicLeaderBoardModel publicLeaderBoardModel) {

				if (!result) {
					initiateFetchLeaderbaordWithNewToken(leaderBoardBuilder);
				} else {
					if (mLeaderboardListener != null) {
						mLeaderboardListener.onPublicLeaderboardFetched(result, errorMessage, publicLeaderBoardModel);
					} else {
						NLog.e("mScoreListener null");
					}
				}
			}
		});

	}

	/**
	 * Mirrors the score retry: a valid token leads to a token update, a profile update and one
	 * more fetch, and an invalid one leads to the fallback sign-in.
	 */
	private void initiateFetchLeaderbaordWithNewToken(final LeaderBoardBuilder leaderBoardBuilder) {
		if (mGUser == null) {
			notRecoverableErrorLeaderBoard("gUsers null");
		} else {
			NAZARASDK.Social.Native.GoogleSSO.isAccessTokenValid(mGUser.mAccessToken,
					new GoogleTokenValidObserver() {
						@Override
						public void onTokenVerified(boolean result, String errorMessage) {
							if (result) {
								if (mGUser == null) {
									notRecoverableErrorLeaderBoard("gUsers null");
								} else {
									NAZARASDK.Social.updateSocialTokens(mGUser.mAccessToken, mGUser.mRefreshToken, mGUser.mExpiry,
											"google", new UpdateSocialTokenObserver() {

												@Override
												public void onUpdateSocialToken(boolean result, String errorMessage) {

													NAZARASDK.User.updateGoogleId(mGUser.sub);
													NAZARASDK.Api.updateUserDetails(new UpdateUserProfileObserver() {

														@Override
														public void onUserUpdated(boolean result, String errorMessage) {
															// Final fetch, whose result and model go straight to
															// the listener with no further retry.
															NAZARASDK.Api.getPublicLeaderBoard(leaderBoardBuilder.build(),

																	new PublicLeaderBoardObserver() {

																		@Override
																		public void onPublicLeaderBoardFetched(boolean result,
																				String errorMessage,
																				PublicLeaderBoardModel publicLeaderBoardModel) {

																			if (mLeaderboardListener != null) {
																				mLeaderboardListener.onPublicLeaderboardFetched(result,
																						errorMessage, publicLeaderBoardModel);
																			} else {
																				NLog.e("mScoreListener null");
																			}
																		}

																	});

														}

													});

												}

											});
								}
							} else {
								initiateFallbackLeaderboard(leaderBoardBuilder);
							}

						}
					});
		}
	}

	/**
	 * Disconnects, then after 1000 ms stores the builder, sets the flag and signs in so the
	 * sign-in callback repeats the fetch.
	 */
	private void initiateFallbackLeaderboard(final LeaderBoardBuilder leaderBoardBuilder) {
		NAZARASDK.Social.Native.GoogleSSO.disconnect();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isComingFromLogoutLeaderboard = true;
				mLeaderBoardBuilder = leaderBoardBuilder;
				NAZARASDK.Social.Native.GoogleSSO.signIn();
			}
		}, 1000);
	}

	/**
	 * Prefixes the reason and reports failure with a null model; for example "gUsers null" becomes
	 * "Unable to recover, retry later gUsers null".
	 */
	private void notRecoverableErrorLeaderBoard(String message) {
		String mesage = "Unable to recover, retry later " + message;
		if (mLeaderboardListener != null) {
			mLeaderboardListener.onPublicLeaderboardFetched(false, mesage, null);
		} else {
			NLog.e("mLeaderboardListener null");
		}
	}

	/**
	 * Score counterpart: it reports false with the prefixed reason, or only logs if no listener is
	 * set.
	 */
	private void notRecoverableErrorScore(String message) {

		String mesage = "Unable to recover, retry later " + message;
		if (mScoreListener != null) {
			mScoreListener.onScorePost(false, mesage);
		} else {
			NLog.e("mScoreListener null");
		}
	}

	/**
	 * Ends the SSO session directly, without touching pending flags or listeners.
	 */
	public void disconnect() {
		NAZARASDK.Social.Native.GoogleSSO.disconnect();
	}

}
