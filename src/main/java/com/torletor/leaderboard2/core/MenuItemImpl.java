/*
 * Adds nothing to the entry, and only its type differs, as with the Facebook row the session
 * creates.
 */
package com.torletor.leaderboard2.core;

/** A menu row (icon, title, count) shown through the same list adapter as the players. */
public class MenuItemImpl extends LeaderboardEntry {
	private static final long serialVersionUID = 1L;
}
