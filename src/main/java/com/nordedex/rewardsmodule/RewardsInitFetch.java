/*
 * Wraps a rewards backend for a game in Volley requests. Each public method builds one GET or
 * POST, adds a device header and queues it, then reports the parsed or raw reply to a
 * caller-supplied observer on the main thread. Construction reads the device ID and push token,
 * stores the game ID and starts an active-campaign fetch whose result is cached in static fields
 * for isCampaignsAvailable and getCampaignsResponse. Winner checks run in two steps: first active
 * campaigns, then a per-device winner lookup. The lookup stores the campaign ID that
 * submitWinnerDetails later posts, so that claim depends on an earlier successful check.
 */
package com.nordedex.rewardsmodule;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are static and shared by every instance. Building a second instance for another game
 * or activity replaces the game ID, activity, token and cached results that the first instance
 * reads.
 */
public class RewardsInitFetch {
	/**
	 * Set by either constructor. URLs capture it when a method runs, but POST bodies read it only
	 * when Volley asks for parameters, so a later constructor call can change the game ID inside a
	 * POST that is already queued.
	 */
	private static String gameId = "";
	/**
	 * Push token read from default shared preferences, empty when the key is absent. Several
	 * getHeaders overrides replace a null or literal 'null' value with empty text, and because the
	 * field is static that change stays for later requests.
	 */
	private static String gcmId = "";
	/**
	 * Campaign ID of the last item in the winner lookup's Data array. It is empty until
	 * checkUserIsWinner succeeds, and submitWinnerDetails posts it as CampaignId.
	 */
	private static String mWinnerCampaignID = "";
	/**
	 * Per instance. It is updated from remainingPeriod while active campaigns are parsed, clamped
	 * at zero, and passed back through every onFailure of the winner check. It stays 0 until a
	 * campaign reply carries a non-empty value.
	 */
	private long timeRemaining = 0L;
	/**
	 * Filled only by checkIfUserIsWinner. Daily values are kept whole and weekly values are cut to
	 * the text before the first space. They are null until a matching campaign arrives, so
	 * onFailure can pass nulls.
	 */
	private static String strDailyStartDate, strDailyEndDate, strWeeklyStartDate, strWeeklyEndDate;

	/**
	 * Static, so the activity from the most recent constructor call is used by every instance,
	 * both for connectivity checks and when a request queue is first created.
	 */
	private static Activity mActivity = null;
	/**
	 * Fallback request tag used when addToRequestQueue receives an empty or null tag.
	 */
	private static final String TAG = "RewardsInitFetch";
	/**
	 * Obtained once per instance in the constructor. It appears in every request header and in
	 * most URLs and form bodies.
	 */
	private String deviceId;
	/**
	 * Created lazily by getRequestQueue on first use and reused for every later request of this
	 * instance.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Full JSON text of the last active-campaign reply that had at least one item. It is not
	 * cleared when a later reply has none, so it can outlast isCampaignsAvailable turning false.
	 */
	private static String strCampaignsResponse = "";
	/**
	 * Result of the most recent active-campaign fetch from either getActiveRewardsCampaigns
	 * overload. It is false on an empty list, a Success other than true, an exception while
	 * parsing, or a network error.
	 */
	private static boolean isCampaignsAvailable = false;
	/**
	 * Last values written by the six-argument submitScore when it builds its form body, after
	 * empty inputs have been replaced by defaults.
	 */
	private static String tag = "", username = "", customid = "", gamename = "";

	String networkTimeoutResponse = "{\"Status\":401,\"Success\":false,"
			+ "\"Message\":\"Network timeout. Try again\"}";

	/**
	 * Returns the validfrom value of the last Daily campaign seen by checkIfUserIsWinner, or null
	 * if none has been seen yet.
	 */
	static String getDailyStartDate() {
		return strDailyStartDate;
	}

	/**
	 * Stores the value in the static field and returns it unchanged, so a caller can use the
	 * stored value directly.
	 */
	static String setDailyStartDate(String strDailyStartDate) {
		RewardsInitFetch.strDailyStartDate = strDailyStartDate;
		return RewardsInitFetch.strDailyStartDate;
	}

	/*
	 * Creates a {@code RewardsInitFetch} and fetches the active campaigns of the game.
	 * {@code RewardsInitFetch} provides all the SDK REST calls
	 */
	public RewardsInitFetch(Activity activity, String gameId) {
		// Must be assigned before RMUtils.getDeviceID and the preference read below, because both
		// use the activity. The connectivity check inside getActiveRewardsCampaigns also uses it.
		mActivity = activity;
		deviceId = RMUtils.getDeviceID(mActivity);
		// the push token the SDK's FirebaseManager keeps
		gcmId = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("FCM_TOKEN_PREFS_PLAYON", "");
		// Set before the fetch so the static game ID matches the one in this URL and is the one
		// later calls such as getUpcomingCampaigns use.
		RewardsInitFetch.gameId = gameId;
		// Fire and forget: the reply only updates the static cache, which callers read through
		// isCampaignsAvailable and getCampaignsResponse. Nothing is reported, and no request is
		// made, if the device is offline.
		getActiveRewardsCampaigns(gameId);
	}

	/*
	 * Creates a {@code RewardsInitFetch} against the live base url and reports
	 * whether any rewards campaigns are running
	 *
	 * @Required Parameters : activity, gameID, campaign availability listener
	 */
	public RewardsInitFetch(Activity activity, String gameId, final CampaignAvailabilityObserver observer) {
		mActivity = activity;
		deviceId = RMUtils.getDeviceID(mActivity);
		// the push token the SDK's FirebaseManager keeps
		gcmId = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("FCM_TOKEN_PREFS_PLAYON", "");
		// Runs before getActiveRewardsCampaigns builds its URL, so whatever RMUtils.baseUrl holds
		// after this call is the base for this request and for all later ones.
		RMUtils.setBaseUrlToLive(true);
		RewardsInitFetch.gameId = gameId;
		// The wrapper only forwards to the caller's observer. The observer runs when the campaign
		// reply or error arrives, and is not called at all if the connectivity check fails.
		getActiveRewardsCampaigns(gameId, new CampaignAvailabilityObserver() {

			@Override
			public void onCampaignAvailable(boolean isAvailable, String campaignsResponse) {
				observer.onCampaignAvailable(isAvailable, campaignsResponse);
			}
		});
	}

	/*
	 * Checks whether campaigns running or not and if running check is user winner
	 *
	 * @Required Parameters : check winner listener
	 */
	public void checkIfUserIsWinner(final CheckIfWinnerObserver observer) {
		// When offline or on a network error, onFailure is called with empty dates.
		if (RMUtils.isConnectingToInternet(mActivity)) {
			// Same endpoint as getActiveRewardsCampaigns, but this path parses each campaign's
			// dates and remaining time. It does not touch the cached availability flag or response
			// text.
			String url = RMUtils.baseUrl + "activecampaign/" + gameId;
			RMUtils.printLog("v", url);

			StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					RMUtils.printLog("e", response);
					try {
						JSONObject jObject = new JSONObject(response);

						// getString throws if Success is missing. A JSON boolean true reads as the
						// text 'true', and the match here ignores letter case.
						String isSuccess = jObject.getString("Success");
						if (isSuccess.equalsIgnoreCase("true")) {
							JSONArray arrayData = jObject.getJSONArray("Data");
							int arrlength = arrayData.length();
							RMUtils.printLog("v", "Campaigns Array length :: " + arrlength);

							// Every branch below ends in the same per-device winner lookup. The
							// branches differ only in which dates and remaining time are refreshed
							// before it runs.
							if (arrlength > 0) {
								// Items are handled in order and later items overwrite earlier
								// ones. With two Weekly items, only the second one's dates are
								// kept.
								for (int i = 0; i < arrlength; i++) {
									JSONObject objItem = arrayData.getJSONObject(i);

									// A missing frequency or remainingPeriod makes getString
									// throw, which jumps to the catch block below and skips the
									// winner lookup.
									String frequency = objItem.getString("frequency");
									String remaining = objItem.getString("remainingPeriod");
									// An empty remainingPeriod leaves timeRemaining at its
									// previous value. A value of '-120' parses to -120 and is
									// clamped to 0; '3600' is stored as 3600.
									if (remaining.length() > 0) {
										timeRemaining = Long.valueOf(remaining);
										if (timeRemaining < 0)
											timeRemaining = 0L;
									}

									// getString returns a JSON null as the text 'null', so that
									// string is treated like a missing frequency and the item
									// contributes no dates.
									if (frequency != null && !frequency.equalsIgnoreCase("null")
											&& (frequency.length() > 0)) {
										// Frequencies other than Daily or Weekly, in any letter
										// case, add no dates.
										if (frequency.equalsIgnoreCase("Daily")) {
											setDailyStartDate(objItem.getString("validfrom"));
											strDailyEndDate = objItem.getString("validto");
											RMUtils.printLog("e", "Daily - Start Date :: " + getDailyStartDate());
											RMUtils.printLog("e", "Daily - End date :: " + strDailyEndDate);
										} else if (frequency.equalsIgnoreCase("Weekly")) {
											strWeeklyStartDate = objItem.getString("validfrom");
											strWeeklyEndDate = objItem.getString("validto");

											// Keep only the date part
											String[] arrStartDate = strWeeklyStartDate.split(" ");
											String[] arrEndDate = strWeeklyEndDate.split(" ");
											strWeeklyStartDate = arrStartDate[0];
											strWeeklyEndDate = arrEndDate[0];

											RMUtils.printLog("e", "Weekly - Start Date :: " + strWeeklyStartDate);
											RMUtils.printLog("e", "Weekly - End date :: " + strWeeklyEndDate);
										}
									}
								}

								// Campaigns are running, check if the user is winner
								checkUserIsWinner(gameId, new CheckIfWinnerObserver() {

									@Override
									public void onFailure(String strStartDate, String strEndDate, long timeRemaining) {
										RMUtils.printLog("e", "No Winners");
										observer.onFailure(strStartDate, strEndDate, timeRemaining);
									}

									@Override
									public void onSuccess() {
										RMUtils.printLog("e", "User is the Winner");
										observer.onSuccess();
									}
								});
							} else {
								// No campaigns running, still check if the user is winner
								RMUtils.printLog("e", "No Campaigns availbale - 1");
								// With an empty Data array no dates are refreshed, so a failure
								// reports whatever weekly dates earlier calls left in the static
								// fields.
								checkUserIsWinner(gameId, new CheckIfWinnerObserver() {

									@Override
									public void onFailure(String strStartDate, String strEndDate, long timeRemaining) {
										RMUtils.printLog("e", "No Winners");
										observer.onFailure(strStartDate, strEndDate, timeRemaining);
									}

									@Override
									public void onSuccess() {
										RMUtils.printLog("e", "User is the Winner 111111");
										observer.onSuccess();
									}
								});
							}
						} else {
							RMUtils.printLog("e", "No Campaigns availbale - 2");
							// Reached when Success is not true. As in the empty case, dates and
							// timeRemaining keep their earlier values.
							checkUserIsWinner(gameId, new CheckIfWinnerObserver() {

								@Override
								public void onFailure(String strStartDate, String strEndDate, long timeRemaining) {
									RMUtils.printLog("e", "No Winners");
									observer.onFailure(strStartDate, strEndDate, timeRemaining);
								}

								@Override
								public void onSuccess() {
									RMUtils.printLog("e", "User is the Winner 111111");
									observer.onSuccess();
								}
							});
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					RMUtils.printLog("e", "Error: " + error.getMessage());
					// In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
					// first to get its own log line. These branches only log and do not change
					// what the observer receives.
					if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
						RMUtils.printLog("e", "Network timeout. Try again");
					} else if (error instanceof AuthFailureError) {
						RMUtils.printLog("e", "AuthFailureError. Try again");
					} else if (error instanceof ServerError) {
						RMUtils.printLog("e", "ServerError. Try again");
					} else if (error instanceof NetworkError) {
						RMUtils.printLog("e", "NetworkError. Try again");
					} else if (error instanceof ParseError) {
						RMUtils.printLog("e", "ParseError. Try again");
					}
					// Network errors report empty dates, whatever earlier calls stored. Failures
					// coming from checkUserIsWinner report the stored weekly dates instead.
					observer.onFailure("", "", timeRemaining);
				}
			}) {

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
					HashMap<String, String> headers = new HashMap<String, String>();
					// The header value is the device ID, two bars, the push token and a trailing
					// bar. Device 'abc' with token 'xyz' gives 'abc||xyz|', and an empty token
					// gives 'abc|||'.
					headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
					return headers;
				}

			};

			// Adding request to request queue
			strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The policy allows 3 retries starting at a 30000 ms timeout. With Volley's default
			// multiplier of 1 the timeout doubles on each retry (30, 60, 120, 240 seconds), so
			// repeated timeouts take up to 450 seconds before the error listener runs.
			addToRequestQueue(strReq, "json_obj_req_get_active_reward_campaigns");

		} else {
			// Offline: failure is reported at once, before any request, with empty dates and this
			// instance's current timeRemaining.
			observer.onFailure("", "", timeRemaining);
			RMUtils.printLog("e", "No Campaigns availbale - 3");
		}
	}

	/*
	 * Checks the current user is winner or not and the details
	 *
	 * @Required Parameters : check winner listener
	 */
	private void checkUserIsWinner(final String gameId, final CheckIfWinnerObserver observer) {
		// Called from checkIfUserIsWinner with the static game ID as the middle path segment.
		// isUserWinner uses the same path with a campaign ID in that place.
		String url = RMUtils.baseUrl + "iscampaignwinner/" + gameId + "/" + deviceId;
		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					JSONObject obj = new JSONObject(response);
					// optString gives empty text for a missing field, so only an explicit false,
					// in any case, means not a winner. Any other value, including a missing one,
					// goes to the winner branch.
					String isSuccess = obj.optString("Success");
					String strMessage = obj.optString("Message");
					if (isSuccess.equalsIgnoreCase("false")) {
						RMUtils.printLog("v", "Message ::" + strMessage);
						RMUtils.printLog("e", "......User is not winner.....");
						// Failure reports the weekly dates stored by the campaign parse. These may
						// be null if no Weekly campaign has been seen.
						observer.onFailure(strWeeklyStartDate, strWeeklyEndDate, timeRemaining);
					} else {
						RMUtils.printLog("e", "......User is winner.....0000000");

						JSONArray arrayData = obj.getJSONArray("Data");
						int arrlength = arrayData.length();
						if (arrlength > 0) {
							// If several items arrive, the last item's campaignid is kept, and a
							// missing campaignid stores empty text. An empty Data array leaves the
							// previous ID in place.
							for (int i = 0; i < arrlength; i++) {
								JSONObject objItem = arrayData.getJSONObject(i);
								mWinnerCampaignID = objItem.optString("campaignid");
							}
						}

						// onSuccess runs after mWinnerCampaignID is stored, so a caller may call
						// submitWinnerDetails from inside this callback.
						observer.onSuccess();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				// A network failure at this step reports the stored weekly dates, not the empty
				// strings the first step's error path sends.
				observer.onFailure(strWeeklyStartDate, strWeeklyEndDate, timeRemaining);

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Shares its queue tag with the request built by isUserWinner.
		addToRequestQueue(strReq, "json_obj_req_get_check_user_is_winner");
	}

	/*
	 * Submits the prize claim for the winning campaign with empty contact details
	 *
	 * @Required Parameters : details submitted listener
	 */
	public void submitWinnerDetails(final CheckWinnerDetailsSubmitted observer) {

		// Same claimprize endpoint as submitWinnerRewardsDetails, but the contact fields are
		// empty, the type is Reward and the campaign ID is the one left by the last successful
		// winner lookup.
		String url = RMUtils.baseUrl + "claimprize";
		RMUtils.printLog("v", "SubmitWinnerDetails Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Winner details response :: " + response);
				try {
					JSONObject jObject = new JSONObject(response);
					String isSuccess = jObject.getString("Success");
					String strMessage = jObject.getString("Message");
					RMUtils.printLog("v", "isSuccess ::" + isSuccess);
					// Compared with case, unlike the winner check, so only exactly 'true' reports
					// success and 'True' reports false.
					if (isSuccess.equals("true")) {
						RMUtils.printLog("v", "Message ::" + strMessage);
						observer.onWinnerDetailsSubmitted(true);
					} else
						observer.onWinnerDetailsSubmitted(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onWinnerDetailsSubmitted(false);

			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Read when Volley builds the body, so it carries whatever the most recent winner
				// lookup stored at that moment, or empty text if no lookup has succeeded.
				params.put("CampaignId", mWinnerCampaignID);
				params.put("DeviceId", deviceId);
				params.put("GameId", gameId);
				params.put("GCMId", gcmId);
				// IMEI carries the same device ID value as DeviceId.
				params.put("IMEI", deviceId);
				params.put("Name", "");
				params.put("MobileNo", "");
				params.put("EmailId", "");
				params.put("Type", "Reward");

				RMUtils.printLog("e", ".....Params submitting....submitWinnerDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "CampaignId::" + mWinnerCampaignID);
				RMUtils.printLog("e", "DeviceId::" + deviceId);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A null or literal 'null' token becomes empty before the header is built. Because
				// gcmId is static, later requests of every instance see the empty value too.
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_winner_details");
	}

	/*
	 * Rest call for active campaigns for a particular game
	 */
	private void getActiveRewardsCampaigns(String gameId, final CampaignAvailabilityObserver observer) {

		// When offline, no request is made, and neither the cache nor the observer is touched.
		if (RMUtils.isConnectingToInternet(mActivity)) {
			String url = RMUtils.baseUrl + "activecampaign/" + gameId;
			RMUtils.printLog("v", url);

			StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					RMUtils.printLog("e", response);
					try {
						JSONObject jObject = new JSONObject(response);
						String isSuccess = jObject.getString("Success");
						if (isSuccess.equalsIgnoreCase("true")) {
							JSONArray arrayData = jObject.getJSONArray("Data");
							int arrlength = arrayData.length();
							RMUtils.printLog("v", "Campaigns Array length :: " + arrlength);
							if (arrlength > 0) {
								// The flag and the response text are cached before the observer
								// runs, so the observer can read them through the static getters.
								isCampaignsAvailable = true;
								strCampaignsResponse = response;
								observer.onCampaignAvailable(true, strCampaignsResponse);
							} else {
								isCampaignsAvailable = false;
								// Failure passes null, not empty text, as the response.
								observer.onCampaignAvailable(false, null);
							}
						} else {
							isCampaignsAvailable = false;
							observer.onCampaignAvailable(false, null);
						}
					} catch (Exception ex) {
						// Any exception raised in the try block, such as from a missing Success or
						// Data field, is reported to the observer as no campaigns.
						isCampaignsAvailable = false;
						observer.onCampaignAvailable(false, null);
						ex.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					RMUtils.printLog("e", "Error: " + error.getMessage());
					if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
						RMUtils.printLog("e", "Network timeout. Try again");
					} else if (error instanceof AuthFailureError) {
						RMUtils.printLog("e", "AuthFailureError. Try again");
					} else if (error instanceof ServerError) {
						RMUtils.printLog("e", "ServerError. Try again");
					} else if (error instanceof NetworkError) {
						RMUtils.printLog("e", "NetworkError. Try again");
					} else if (error instanceof ParseError) {
						RMUtils.printLog("e", "ParseError. Try again");
					}

					RMUtils.printLog("e", " ********* NO INTERNET CONNECTIVITY ********** 11111");
					isCampaignsAvailable = false;
					// Every error type ends the same way: the flag is cleared and the observer is
					// told there are no campaigns, with a null response.
					observer.onCampaignAvailable(false, null);

				}
			}) {

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
					return headers;
				}

			};

			// Adding request to request queue
			strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Uses the same tag as the other active-campaign requests.
			addToRequestQueue(strReq, "json_obj_req_get_active_reward_campaigns");
		}
	}

	/*
	 * Rest call for active campaigns for a particular game
	 */
	private void getActiveRewardsCampaigns(String gameId) {
		if (RMUtils.isConnectingToInternet(mActivity)) {
			String url = RMUtils.baseUrl + "activecampaign/" + gameId;
			RMUtils.printLog("v", url);
			StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					RMUtils.printLog("e", response);
					try {
						JSONObject jObject = new JSONObject(response);
						String isSuccess = jObject.getString("Success");
						if (isSuccess.equalsIgnoreCase("true")) {
							JSONArray arrayData = jObject.getJSONArray("Data");
							int arrlength = arrayData.length();
							RMUtils.printLog("v", "Campaigns Array length :: " + arrlength);
							if (arrlength > 0) {
								isCampaignsAvailable = true;
								// The stored response text is replaced only here; the false
								// branches leave the earlier text in place.
								strCampaignsResponse = response;
							} else
								isCampaignsAvailable = false;
						} else
							isCampaignsAvailable = false;
					} catch (Exception ex) {
						isCampaignsAvailable = false;
						ex.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Any network error clears the flag but keeps the last stored response text.
					isCampaignsAvailable = false;
					RMUtils.printLog("e", "Error: " + error.getMessage());
					if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
						RMUtils.printLog("e", "Network timeout. Try again");
					} else if (error instanceof AuthFailureError) {
						RMUtils.printLog("e", "AuthFailureError. Try again");
					} else if (error instanceof ServerError) {
						RMUtils.printLog("e", "ServerError. Try again");
					} else if (error instanceof NetworkError) {
						RMUtils.printLog("e", "NetworkError. Try again");
					} else if (error instanceof ParseError) {
						RMUtils.printLog("e", "ParseError. Try again");
					}

					RMUtils.printLog("e", " ********* NO INTERNET CONNECTIVITY ********** 11111");
				}
			}) {

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
					return headers;
				}

			};

			// Adding request to request queue
			strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			addToRequestQueue(strReq, "json_obj_req_get_active_reward_campaigns");
		}
	}

	/*
	 * Returns true if the campaigns are available, false otherwise
	 * True: campaigns are running
	 * false: no campaigns are available
	 */
	public static boolean isCampaignsAvailable() {
		// Reflects the latest completed active-campaign fetch from either
		// getActiveRewardsCampaigns overload, and is false before any reply has arrived.
		return isCampaignsAvailable;
	}

	/*
	 * Returns campaigns response string
	 */
	public static String getCampaignsResponse() {
		// Empty until a reply with campaigns arrives, and may still hold an older reply after the
		// flag has turned false.
		return strCampaignsResponse;
	}

	/*
	 * To check whether the user is the winner by passing the campaign_id
	 *
	 * @Required Parameters : campaign id, check winner listener
	 */
	public void isUserWinner(String campaignId, final IsWinnerObserver observer) {
		// The campaign ID goes where checkUserIsWinner puts the game ID. The raw reply is handed
		// to the observer unparsed, and nothing here sets mWinnerCampaignID.
		String url = RMUtils.baseUrl + "iscampaignwinner/" + campaignId + "/" + deviceId;
		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					observer.onSuccess(response);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				// Every error type produces the same fixed failure message.
				observer.onFailure("Try again later");

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_check_user_is_winner");
	}

	/*
	 * To check whether the user is the winner by passing campaign_id, gift_id and level
	 *
	 * @Required Parameters : campaign id, gift_id, level and level base listener
	 */
	public void checkIfUserIsLevelBaseWinner(final String campaignId, final String giftId, final String level,
											 final LevelBaseWinnerObserver observer) {
		// POST with a form body. The reply text is passed through unparsed, so the observer
		// decides whether the user won.
		String url = RMUtils.baseUrl + "levelbase-winner";

		RMUtils.printLog("v", "SubmitLevelBaseWinner Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Winner details response :: " + response);
				try {
					observer.onSuccess(response);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure("Try again later");
			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Keys here are snake_case, unlike the PascalCase keys of the claimprize body.
				params.put("campaign_id", campaignId);
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("gift_id", giftId);
				params.put("level", level);

				RMUtils.printLog("e", ".....Params submitting....submitWinnerDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "CampaignId::" + mWinnerCampaignID);
				RMUtils.printLog("e", "DeviceId::" + deviceId);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_level_base_winners");

	}

	/*
	 * To check whether the user is the winner by passing campaign_id, gift_id and game event
	 *
	 * @Required Parameters : campaign id, gift_id, difficulty level and event base listener
	 */
	public void checkIfUserIsEventBaseWinner(final String campaignId, final String giftId, final String difficultyLevel,
											 final EventBaseWinnerObserver observer) {
		// Same pattern as the level-base check, posted to the event-base endpoint, and its reply
		// also reaches the observer unparsed.
		String url = RMUtils.baseUrl + "eventbase-winner";

		RMUtils.printLog("v", "SubmitLevelBaseWinner Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Winner details response :: " + response);
				try {
					observer.onSuccess(response);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				// Every error type produces the same fixed failure message for onFailure.
				observer.onFailure("Try again later");
			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("campaign_id", campaignId);
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("gift_id", giftId);
				params.put("difficulty_level", difficultyLevel);
				params.put("event_name", difficultyLevel);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_event_base_winners");
	}

	/*
	 * To get the leaderboard rewards for the corresponding campaign
	 *
	 * @Required Parameters : leaderboard listener and campaign id
	 */
	public void getLeaderboardRewards(String campaignId, final LeaderboardRewardsObserver observer) {

		// Game and campaign IDs are joined into the query without URL encoding, so they must not
		// contain characters such as '&', '=' or spaces. For example, game 'g1' and campaign 'c7'
		// give leaderboard-reward?g=g1&c=c7.
		String url = RMUtils.baseUrl + "leaderboard-reward?g=" + gameId + "&c=" + campaignId;

		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					observer.onSuccess(response);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure("Try again later");

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_leaderboard_rewards");
	}

	/*
	 * To get the level base rewards
	 *
	 * @Required Parameters : level base rewards listener and campaign id
	 */
	public void getLevelBaseRewards(String campaignid, final LevelBaseRewardsObserver observer) {

		// Same query layout as the leaderboard request: g is the static game ID and c is the
		// caller's campaign ID.
		String url = RMUtils.baseUrl + "levelbase-reward?g=" + gameId + "&c=" + campaignid;

		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					observer.onSuccess(response);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure("Try again later");
			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_level_base_rewards");
	}

	/*
	 * To get the event base rewards
	 *
	 * @Required Parameters : event base rewards listener and campaign id
	 */
	public void getEventBaseRewards(String campaignid, final EventBaseRewardsObserver observer) {

		// Same query layout again, for event-base rewards; the reply reaches the observer
		// unparsed.
		String url = RMUtils.baseUrl + "eventbase-reward?g=" + gameId + "&c=" + campaignid;

		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					observer.onSuccess(response);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure("Try again later");
			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_event_base_rewards");
	}

	/*
	 * Submits the winner's name, email and phone number for the prize claim
	 *
	 * @Required Parameters: campaign id, type, name, email, mobile
	 */
	public void submitWinnerRewardsDetails(final String campaignId, final String type, final String name,
										   final String email, final String mobile, final CheckWinnerDetailsSubmitted observer) {

		// Shares the claimprize endpoint and queue tag with submitWinnerDetails. Here the caller
		// supplies the campaign, type and contact details.
		String url = RMUtils.baseUrl + "claimprize";
		RMUtils.printLog("v", "SubmitWinnerDetails Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Winner details response :: " + response);
				try {
					JSONObject jObject = new JSONObject(response);
					String isSuccess = jObject.getString("Success");
					String strMessage = jObject.getString("Message");
					RMUtils.printLog("v", "isSuccess ::" + isSuccess);
					if (isSuccess.equals("true")) {
						RMUtils.printLog("v", "Message ::" + strMessage);
						observer.onWinnerDetailsSubmitted(true);
					} else
						observer.onWinnerDetailsSubmitted(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onWinnerDetailsSubmitted(false);
			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The campaign ID comes from the argument, so, unlike submitWinnerDetails, no
				// earlier winner lookup is needed.
				params.put("CampaignId", campaignId);
				params.put("DeviceId", deviceId);
				params.put("GameId", gameId);
				params.put("GCMId", gcmId);
				params.put("IMEI", deviceId);
				params.put("Name", name);
				params.put("MobileNo", mobile);
				params.put("EmailId", email);
				params.put("Type", type);

				RMUtils.printLog("e", ".....Params submitting....submitWinnerRewardsDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "CampaignId::" + campaignId);
				RMUtils.printLog("e", "DeviceId::" + deviceId);
				RMUtils.printLog("e", "Name::" + name);
				RMUtils.printLog("e", "MobileNo::" + mobile);
				RMUtils.printLog("e", "EmailId::" + email);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_winner_details");
	}

	/*
	 * To post the score of a player in a game
	 *
	 * @Required Parameters: name, score, playerId, tag, listener
	 */
	public void submitScore(String name, String score, String playerId, String tag, final ScorePostObserver observer) {

		// Posts a score. Unlike the six-argument overload, values go into the body exactly as
		// given, with no defaults and no customid field.
		String url = RMUtils.baseUrl + "postscore";
		RMUtils.printLog("v", "ScorePost Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Score Post details response :: " + response);
				try {
					JSONObject jObject = new JSONObject(response);
					String isSuccess = jObject.getString("Success");
					String strMessage = jObject.getString("Message");
					RMUtils.printLog("v", "isSuccess ::" + isSuccess);
					RMUtils.printLog("v", "Message ::" + strMessage);
					// When Success is not exactly 'true', the server's Message text goes to
					// onFailure; network errors send a fixed message instead.
					if (isSuccess.equals("true")) {
						observer.onSuccess();
					} else
						observer.onFailure(strMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure("Try again later");

			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("game_name", name);
				params.put("score", score);
				// The playerId argument is sent under the user_id key.
				params.put("user_id", playerId);
				params.put("tag", tag);

				RMUtils.printLog("e", ".....Params submitting....submitScore()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "Game Name::" + name);
				RMUtils.printLog("e", "Score::" + score);
				RMUtils.printLog("e", "User Name::" + playerId);
				RMUtils.printLog("e", "Tag::" + tag);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_score_post");
	}

	/*
	 * To post the score of a game with user name, tag and custom id
	 *
	 * @Required Parameters: name, score, username, tag, id, listener
	 */
	public void submitScore(String name, String score, String username, String tag, String iD,
							final ScorePostObserver observer) {

		String url = RMUtils.baseUrl + "postscore";
		RMUtils.printLog("v", "ScorePost Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Score Post details response :: " + response);
				try {
					JSONObject jObject = new JSONObject(response);
					String isSuccess = jObject.getString("Success");
					String strMessage = jObject.getString("Message");
					RMUtils.printLog("v", "isSuccess ::" + isSuccess);
					RMUtils.printLog("v", "Message ::" + strMessage);
					if (isSuccess.equals("true")) {
						observer.onSuccess();
					} else
						observer.onFailure(strMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure("Try again later");
			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				// Arguments are copied into static fields whenever Volley asks for the body, so
				// those fields hold the values of the most recent score post.
				gamename = name;
				RewardsInitFetch.username = username;
				RewardsInitFetch.tag = tag;
				customid = iD;
				// An empty or null game name is replaced by a fixed default name; the other three
				// fields fall back to empty text.
				if (gamename == null || TextUtils.isEmpty(gamename))
					gamename = "SwachhBharat";
				if (RewardsInitFetch.username == null || TextUtils.isEmpty(RewardsInitFetch.username))
					RewardsInitFetch.username = "";
				if (RewardsInitFetch.tag == null || TextUtils.isEmpty(RewardsInitFetch.tag))
					RewardsInitFetch.tag = "";
				if (customid == null || TextUtils.isEmpty(customid))
					customid = "";

				Map<String, String> params = new HashMap<String, String>();
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("game_name", gamename);
				params.put("score", score);
				params.put("user_id", RewardsInitFetch.username);
				params.put("tag", RewardsInitFetch.tag);
				params.put("customid", customid);

				RMUtils.printLog("e", ".....Params submitting....submitScore()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "Game Name::" + gamename);
				RMUtils.printLog("e", "Score::" + score);
				RMUtils.printLog("e", "User Name::" + RewardsInitFetch.username);
				RMUtils.printLog("e", "Tag::" + RewardsInitFetch.tag);
				RMUtils.printLog("e", "Id::" + customid);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_score_post");
	}

	/*
	 * To get the player profile
	 *
	 * @Required Parameters: player details listener
	 */
	public void getPlayerProfile(final GetPlayerProfileObserver observer) {

		// Device and game IDs go unencoded into the query string. The logging-only request further
		// down uses the same URL.
		String url = RMUtils.baseUrl + "playerprofile?device_id=" + deviceId + "&game_id=" + gameId;

		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					JSONObject jObject = new JSONObject(response);
					String isSuccess = jObject.getString("Success");
					RMUtils.printLog("e", "isSuccess :: " + isSuccess);
					if (isSuccess.equalsIgnoreCase("true")) {
						// The profile object is read from lowercase data, while other replies here
						// use Data. A missing name, mobilenumber or emailid makes getString throw.
						JSONObject objData = jObject.getJSONObject("data");
						String playerName = objData.getString("name");
						String mobileNo = objData.getString("mobilenumber");
						String emailId = objData.getString("emailid");
						RMUtils.printLog("e", "name:" + playerName + " && mobileNo:" + mobileNo + " && emailId:"
								+ emailId);
						observer.onSuccess(playerName, mobileNo, emailId);
					} else
						observer.onFailure();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onFailure();

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_player_profile");
	}

	/*
	 * To update or create the player details
	 *
	 * @Required Parameters: name, email, phone number, listener
	 */
	public void addPlayerProfileDetails(final String name, final String email, final String mobile,
										final AddPlayerProfileDetailsObserver observer) {

		// Same playerprofile path as the GET above, but posted to create or update the profile.
		String url = RMUtils.baseUrl + "playerprofile";
		RMUtils.printLog("v", "AddPlayerProfileDetails Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Player Profile details response :: " + response);
				try {
					JSONObject jObject = new JSONObject(response);
					String isSuccess = jObject.getString("Success");
					RMUtils.printLog("v", "isSuccess ::" + isSuccess);
					if (isSuccess.equals("true")) {
						observer.onPlayerDetailsSubmitted(true);
					} else
						observer.onPlayerDetailsSubmitted(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				observer.onPlayerDetailsSubmitted(false);

			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Keys are snake_case and the body carries no push token; the token travels only
				// in the header.
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("name", name);
				params.put("email_id", email);
				params.put("mobile_number", mobile);

				RMUtils.printLog("e", ".....Params submitting....addPlayerProfileDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "Name::" + name);
				RMUtils.printLog("e", "MobileNo::" + mobile);
				RMUtils.printLog("e", "Email::" + email);
				RMUtils.printLog("e", "DeviceId::" + deviceId);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_add_player_profile_details");
	}

	// Add request to the request queue
	private <T> void addToRequestQueue(Request<T> req, String tag) {
		// A blank or null tag falls back to the class TAG.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		// Volley dispatches the request as soon as it is added, and its callbacks arrive later on
		// the main thread.
		getRequestQueue().add(req);
	}

	// Getting the request queue
	private RequestQueue getRequestQueue() {
		// One queue per instance, created on the first request. Volley.newRequestQueue starts its
		// own dispatcher threads, so each new instance adds another queue.
		if (mRequestQueue == null) {
			// Uses the static activity, which may belong to a newer instance if another one was
			// constructed before this first request.
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}

		return mRequestQueue;
	}

	/**
	 * Sends the same GET as getPlayerProfile but only logs the reply or error; nothing is returned
	 * or reported to a caller.
	 */
	public void getFyberResponse() {
		String url = RMUtils.baseUrl + "playerprofile?device_id=" + deviceId + "&game_id=" + gameId;

		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses the player-profile tag, so this request and getPlayerProfile's share it.
		addToRequestQueue(strReq, "json_obj_req_get_player_profile");

	}

	/*
	 * To get the upcoming campaign details
	 *
	 * @Required Parameters: upcoming campaigns listener
	 */
	public void getUpcomingCampaigns(final UpcomingCampaignsObserver observer) {
		// Upcoming campaigns for the static game ID; the reply text goes to onResponse unparsed.
		String url = RMUtils.baseUrl + "upcomingcampaign/" + gameId;
		RMUtils.printLog("v", url);

		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", response);
				try {
					observer.onResponse(response);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
				// Errors also go to onResponse, as fixed failure text carrying Status 400 and
				// Success false, so the caller handles both outcomes in one callback.
				observer.onResponse("{Status: 400,Success: false,Message: \"Data Not Found\",Data: null}");

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}

		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses the level-base rewards tag, not a tag of its own.
		addToRequestQueue(strReq, "json_obj_req_get_level_base_rewards");
	}

	/*
	 * To get the winners details
	 *
	 * @Required Parameters: campaign details listener
	 */
	public void getWinnersList(final UpcomingCampaignsObserver observer) {

		// POSTs the static game ID under the key id, together with the device ID.
		String url = RMUtils.baseUrl + "campaign-winner/";
		RMUtils.printLog("v", "Winner List Url:: " + url);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RMUtils.printLog("e", "Winner list response :: " + response);
				observer.onResponse(response);

			}
		}, new Response.ErrorListener() {

			// Errors only log here. The observer hears nothing on failure, unlike
			// getUpcomingCampaigns, which takes the same observer type.
			@Override
			public void onErrorResponse(VolleyError error) {
				RMUtils.printLog("e", "Error: " + error.getMessage());
				if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
					RMUtils.printLog("e", "Network timeout. Try again");
				} else if (error instanceof AuthFailureError) {
					RMUtils.printLog("e", "AuthFailureError. Try again");
				} else if (error instanceof ServerError) {
					RMUtils.printLog("e", "ServerError. Try again");
				} else if (error instanceof NetworkError) {
					RMUtils.printLog("e", "NetworkError. Try again");
				} else if (error instanceof ParseError) {
					RMUtils.printLog("e", "ParseError. Try again");
				}
			}
		}) {

			/**
			 * Passing the post parameters
			 * */
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", gameId);
				params.put("DeviceId", deviceId);

				RMUtils.printLog("e", ".....Params submitting....getWinnersDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "DeviceId::" + deviceId);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Same token normalization as the other POST requests: a null or literal 'null'
				// token becomes empty in the shared static field.
				if (gcmId == null || gcmId.equalsIgnoreCase("null"))
					gcmId = "";

				RMUtils.printLog("e", "Headers: " + deviceId + "||" + gcmId + "|");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("secret-key", "YOUR_SECRET_KEY");
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				headers.put("Nordedex-X-Device-Info", deviceId + "||" + gcmId + "|");
				return headers;
			}
		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_winner_list_details");
	}
}
