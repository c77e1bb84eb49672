/*
 * Decides whether the SDK may show an ad and keeps the session bookkeeping behind that decision.
 * initSession copies capping rules from the first runtime row into AlberenConstants. The session
 * number, timestamps in seconds and the day and session ad counts live in the default
 * SharedPreferences. saveSeesionTime opens a new session when a duration or background-expiry
 * timer has run out; changeSession then clears the session count, advances the session number and
 * calls checktoAdShow, which runs its tests in order and stores a reason code whenever it answers
 * no.
 */
package alberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

public class SessionManager {
	/**
	 * Reason code from the latest refusal; nothing clears it when an ad is allowed, so it can
	 * still hold an older reason.
	 */
	public static String strAdNotShowReasion = "";
	public static void initSession(Context context, boolean isReady) {
		Cursor mRuntimeCursor = null;
		try {
			mRuntimeCursor = APCStructure.getInstance().getRuntimeData();
			// Only the first runtime row is read; with no rows the AlberenConstants values keep
			// whatever they held before.
			if (mRuntimeCursor.getCount() > 0) {
				mRuntimeCursor.moveToFirst();
				AlberenConstants.strSessionFatcher = mRuntimeCursor.getString(mRuntimeCursor.getColumnIndex("session_fetcher"));
				AlberenConstants.strExcludedSession = mRuntimeCursor.getString(mRuntimeCursor.getColumnIndex("excluded_session"));
				AlberenConstants.userDayCap = mRuntimeCursor.getString(mRuntimeCursor.getColumnIndex("user_day_cap"));
				AlberenConstants.userSessionCap = mRuntimeCursor.getString(mRuntimeCursor.getColumnIndex("user_session_cap"));
				AlberenConstants.sessionTimeBetweenTwoAd = mRuntimeCursor.getString(mRuntimeCursor.getColumnIndex("session_time_bt_2ad"));
			}
			APC.getArray(AlberenConstants.strExcludedSession);
			// The "excludedSession" preference holds the running session number; 1 is used until
			// changeSession stores one.
			currentSession = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext).getInt("excludedSession", 1);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "initSession()", "", "", "", "", "SessionManager", 0);
		} finally {
			if (mRuntimeCursor != null) {
				mRuntimeCursor.close();
			}
		}
	}

	/**
	 * Session number tested by checktoAdShow against the excluded list and the even, odd or
	 * every-N rule.
	 */
	public static int currentSession;

	private static void resetSession() {
		try {
			if (AlberenConstants.appContext != null) {
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
				// Clears only the per-session ad count; the day count is left as is.
				preferenceManager.edit().putInt("user_session_capping", 0).commit();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "resetSession()", "", "", "", "", "SessionManager", 0);
		}

	}

	public static void changeSession(Context context) {
		try {
			// resetSession uses the context held before the assignment below, so on a first call
			// with no stored context the count is not cleared.
			resetSession();
			if (context != null) {
				AlberenConstants.appContext = context;
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
				// currentSession takes the number before the increment: with 3 stored,
				// currentSession becomes 3 and 4 is written, which a later initSession would load.
				currentSession = preferenceManager.getInt("excludedSession", 1);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				PrefEdit.putInt("excludedSession", currentSession + 1).commit();
			}
			// Refreshes strAdNotShowReasion for the new session; the boolean result is not kept
			// here.
			checktoAdShow();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "changeSession()", "", "", "", "", "SessionManager", 0);
		}

	}

	public static void saveSeesionTime() {
		try {
			// Checks two timers, and sessionChanged keeps one call from advancing the session
			// twice. In the foreground the expiry stamp is refreshed on every call, so background
			// expiry counts from the last foreground call.
			boolean sessionChanged = false;
			// A stored 0 means no duration stamp yet, so the else branch only records the current
			// time.
			if (getTimeForSessionDuration() != 0) {
				// Seconds are scaled to milliseconds before adding the configured duration: a
				// stamp of 1,000 s with "1800000" gives 1,000,000 + 1,800,000 = 2,800,000 ms. A
				// non-numeric setting throws here, which skips the expiry timer as well.
				long time_duratin = getTimeForSessionDuration() * 1000 + Long.parseLong(AlberenConstants.sessionDuretion);
				long current = System.currentTimeMillis();
				if (time_duratin <= current) {
					SessionManager.changeSession(AlberenConstants.appContext);
					sessionChanged = true;
					saveTimeForSessionDuration();
				}
			} else {
				saveTimeForSessionDuration();
			}

			if (AlberenConstants.isApplicationSentToBackground(AlberenConstants.appContext)) {
				// With no expiry stamp stored, the deadline is sessionExpiryTime milliseconds
				// after the epoch, so the check passes whenever the current time exceeds that
				// setting.
				long time = getTimeForExpirySession() * 1000 + Long.parseLong(AlberenConstants.sessionExpiryTime);
				long tsLong = System.currentTimeMillis();
				if (time <= tsLong) {
					if (!sessionChanged) {
						SessionManager.changeSession(AlberenConstants.appContext);
					}
					saveTimeForExpirySession();
				}
			} else {
				saveTimeForExpirySession();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "saveSeesionTime()", "", "", "", "", "SessionManager", 0);
			// Stack traces are printed only when strDebugMode parses as true.
			if (Boolean.parseBoolean(AlberenConstants.strDebugMode)) {
				e.printStackTrace();
			}
		}
	}

	public static void saveTimeInterval() {
		try {
			if (AlberenConstants.appContext != null) {
				// Stamps now, in seconds, as the point timeBetweenTwoAdCheck measures the ad gap
				// from.
				Long tsLong = System.currentTimeMillis() / 1000;
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				PrefEdit.putLong("time_interval", tsLong).commit();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "saveTimeInterval()", "", "", "", "", "SessionManager", 0);
		}
	}

	public static long getTimeInterval() {
		long get_time = 0;
		try {
			if (AlberenConstants.appContext != null) {
				if (AlberenConstants.appContext != null) {
					get_time = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext).getLong("time_interval", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getTimeInterval()", "", "", "", "", "SessionManager", 0);
		}
		return get_time;
	}

	/**
	 * Save time for track expiry session.
	 */
	public static void saveTimeForExpirySession() {
		try {
			if (AlberenConstants.appContext != null) {
				Long tsLong = System.currentTimeMillis() / 1000;
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				PrefEdit.putLong("expiry_session", tsLong).commit();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "saveTimeForExpirySession()", "", "", "", "", "SessionManager", 0);
		}
	}

	public static long getTimeForExpirySession() {
		long get_time = 0;
		try {
			if (AlberenConstants.appContext != null) {
				try {
					get_time = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext).getLong("expiry_session", 0);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getTimeForExpirySession()", "", "", "", "", "SessionManager", 0);
		}
		return get_time;
	}

	/**
	 * Save time for session duration.
	 */
	public static void saveTimeForSessionDuration() {
		try {
			if (AlberenConstants.appContext != null) {
				Long tsLong = System.currentTimeMillis() / 1000;
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				PrefEdit.putLong("session_duration", tsLong).commit();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "saveTimeForSessionDuration()", "", "", "", "", "SessionManager", 0);
		}
	}

	public static long getTimeForSessionDuration() {
		long get_time = 0;
		try {
			if (AlberenConstants.appContext != null) {
				try {
					get_time = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext).getLong("session_duration", 0);
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "getTimeForSessionDuration()", "", "", "", "", "SessionManager", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getTimeForSessionDuration()", "", "", "", "", "SessionManager", 0);
		}

		return get_time;
	}

	/**
	 * Increment the user day capping count.
	 */
	public static void saveUserDayCapping() {
		try {
			if (AlberenConstants.appContext != null) {
				// Increments by reading the stored count and writing count + 1; 0 is the starting
				// value.
				int count = getUserDayCapping();
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				PrefEdit.putInt("user_day_capping", count + 1).commit();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "saveUserDayCapping()", "", "", "", "", "SessionManager", 0);
		}
	}

	public static int getUserDayCapping() {
		int count = 0;
		try {
			if (AlberenConstants.appContext != null) {
				try {
					count = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext).getInt("user_day_capping", 0);
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "getUserDayCapping()", "", "", "", "", "SessionManager", 0);
				}
			}
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Increment the user session capping count.
	 */
	public static void saveUserSessionCapping() {
		try {
			if (AlberenConstants.appContext != null) {
				// Same increment on the per-session count, which resetSession sets back to 0 on
				// each changeSession.
				int count = getUserSessionCapping();
				SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				PrefEdit.putInt("user_session_capping", count + 1).commit();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "saveUserSessionCapping()", "", "", "", "", "SessionManager", 0);
		}
	}

	public static int getUserSessionCapping() {
		int count = 0;
		try {
			if (AlberenConstants.appContext != null) {
				try {
					count = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext).getInt("user_session_capping", 0);
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "getUserSessionCapping()", "", "", "", "", "SessionManager", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getUserSessionCapping()", "", "", "", "", "SessionManager", 0);
		}
		return count;

	}

	public static boolean checktoAdShow() {
		// True only if every gate passes: network available, session not excluded, day cap not
		// reached, session cap not reached, session rule matched and ad gap elapsed. The first
		// failing gate sets the reason code; an exception, such as a non-numeric cap, returns
		// false without updating it.
		boolean retunValue = false;
		try {
			Log.e("currentSession ", "" + currentSession);
			if (AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {
				// The excluded list holds session numbers as strings, so currentSession is
				// converted before the lookup.
				if (!AlberenConstants.excludedSessionArray.contains(String.valueOf(currentSession))) {
					// A cap of 0 disables that limit. With userDayCap "5" and 5 ads counted, 5 <=
					// 5 refuses with "UDayCapRchd".
					if (Integer.parseInt(AlberenConstants.userDayCap) <= getUserDayCapping() && Integer.parseInt(AlberenConstants.userDayCap) != 0) {
						strAdNotShowReasion="UDayCapRchd";
						retunValue = false;
					} else if (Integer.parseInt(AlberenConstants.userSessionCap) <= getUserSessionCapping() && Integer.parseInt(AlberenConstants.userSessionCap) != 0) {
						strAdNotShowReasion="USessCapRchd";
						retunValue = false;
					} else {
						// "all" allows every session, "even" and "odd" test parity, "everyN"
						// allows multiples of N, and any other value falls back to the gap check
						// alone.
						if (AlberenConstants.strSessionFatcher.equalsIgnoreCase("all")) {
							retunValue = timeBetweenTwoAdCheck();

						} else if (AlberenConstants.strSessionFatcher.equalsIgnoreCase("even")) {
							if ((currentSession % 2) == 0) {
								retunValue = timeBetweenTwoAdCheck();

							} else {
								retunValue = false;
								strAdNotShowReasion="USessOff";
							}

						} else if (AlberenConstants.strSessionFatcher.equalsIgnoreCase("odd")) {
							if ((currentSession % 2) != 0) {
								retunValue = timeBetweenTwoAdCheck();
							} else {
								retunValue = false;
								strAdNotShowReasion="USessOff";
							}

						} else if (AlberenConstants.strSessionFatcher.contains("every")) {
							// Splitting "every3" on 'y' gives "ever" and "3", so interval is 3 and
							// sessions 3, 6, 9 pass. "every" with no number, or N of 0, throws and
							// ends in the catch with false.
							String strSplitter[] = AlberenConstants.strSessionFatcher.split("y");
							int interval = Integer.parseInt(strSplitter[1]);
							if ((currentSession % interval) == 0) {
								retunValue = timeBetweenTwoAdCheck();

							} else {
								retunValue = false;
								strAdNotShowReasion="USessOff";
							}
						} else {
							retunValue = timeBetweenTwoAdCheck();

						}
					}
				} else {
					retunValue = false;
					strAdNotShowReasion="USessOff";
				}
			} else {
				retunValue = false;
				strAdNotShowReasion="NoInternet";
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "checktoAdShow()", "", "", "", "", "SessionManager", 0);
		}

		return retunValue;

	}

	private static boolean timeBetweenTwoAdCheck() {
		boolean vale = false;
		try {
			// Stored seconds become milliseconds before adding the configured gap: last ad at
			// 1,000 s with "60000" gives 1,060,000 ms, and any time from then on passes.
			long time = getTimeInterval() * 1000 + Long.parseLong(AlberenConstants.sessionTimeBetweenTwoAd);
			long tsLong = System.currentTimeMillis();
			if (time <= tsLong) {
				vale = true;
			} else {
				vale = false;
				strAdNotShowReasion="UTimeGapNtRchd";
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "timeBetweenTwoAdCheck()", "", "", "", "", "SessionManager", 0);
		}
		return vale;
	}

	public static void brightnessMethod() {
		try {
			if (AlberenConstants.isBrightControl) {
				// Writes the system-wide brightness setting, which takes a value from 0 to 255 and
				// needs the WRITE_SETTINGS permission; a refused write is reported by the catch.
				Settings.System.putInt(AlberenConstants.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, AlberenConstants.screenBrightness);
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "brightnessMethod()", "", "", "", "", "SessionManager", 0);
		}
	}
}
