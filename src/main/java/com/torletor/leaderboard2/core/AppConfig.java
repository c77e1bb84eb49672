/*
 * Static, mutable settings shared across the leaderboard screens, filled with the host game's
 * defaults when the class loads; nothing here validates or synchronises them.
 */
package com.torletor.leaderboard2.core;

import com.valbevia.com.junglerun.nordedex.R;

import java.util.ArrayList;
import java.util.List;

/** What the host game tells the Moi screens: its name, art, launcher and the current play. */
public class AppConfig {

	/**
	 * Several fields start on the same drawable resource ids, but each is a separate int, so
	 * changing one leaves the others as they are.
	 */
	public static int appIcon = R.drawable.ic_launcher_icon, iconRes = R.drawable.ic_launcher_icon,
			ingameIconRes = R.drawable.ic_launcher_icon, logoResId = R.drawable.moitribe,
			logoResource = R.drawable.moitribe;

	public static String appName = "Jungle Run", appTitle = "Jungle Run", title = "Jungle Run",
			gameName = "Jungle Run", dialogTitle = "Jungle Run", errorTitle = "LeaderBoard";
	/**
	 * coins and challengeScoreText are kept as text, unlike the long score fields.
	 */
	public static String coins = "0";
	public static String playLabel = "Play Game", ingameLabel = "Back To Game", termsAndConditions = "";
	public static String packageName = "com.valbevia.com.junglerun.nordedex";
	/**
	 * launcherPackage copies packageName when the class loads; changing packageName later does not
	 * change it.
	 */
	public static String launcherPackage = packageName, launcherClass = "org.cocos2dx.cpp.AppActivity";
	public static String homeClassName = "com.torletor.leaderboard2.ui.MoiHomeAct";
	public static String currentLevel = "", challengeResult = "", challengeScoreText = "0";

	public static boolean buyCoinsEnabled = false, coinsEnabled = false, customPlayLabel = false,
			inviteEnabled = false, levelLeaderboard = false, scoreHidden = false, hideScore = false,
			hasChallengeResult = false;

	public static long currentScore = 0, bestScore = 0;

	public static List<String> levelNames = new ArrayList<String>();
	static {
		// The static block runs once when the class loads, so the list always starts holding one
		// name.
		levelNames.add("Level 1");
	}
}
