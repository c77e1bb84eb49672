/*
 * Opens the leaderboard screen from the app's main activity. If no network is available, it shows
 * a "Network Error" toast and opens nothing.
 */
package org.cocos2dx.playblazer;

import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;

public class PBUI {
	public static void init(AppActivity appActivity)
	{
	}

	public static void showLeaderBoard()
	{
		if (AppActivity.isNetworkAvailableNow() == false)
		{
			AppActivity.showToastMsg("Network Error");
			return;
		}
		Intent myIntent = new Intent(AppActivity.getInstance(), LBGlobalActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.getInstance().startActivity(myIntent);
	 }
}
