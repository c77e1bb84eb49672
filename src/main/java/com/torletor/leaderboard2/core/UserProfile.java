/*
 * The session's own player. userToken is sent in every body built by me() and is saved to
 * preferences by readProfile.
 */
package com.torletor.leaderboard2.core;

/** The player using the app; the token the server gave is kept for the whole process. */
public class UserProfile extends LeaderboardEntry {
	private static final long serialVersionUID = 1L;

	public static String userToken = "nill";
}
