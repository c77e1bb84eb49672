/*
 * Unlike DebugConfig's tracking check, this answers off when no activity exists yet.
 */
package org.cocos2dx.cpp;

/*
 * Gates the challenge features on the PbChallengesOn config flag.
 */
public class GameFeatureGate {

	public static boolean isEnabled() {
		return AppActivity.getInstance() != null
				&& PrefHelper.getBoolForKey(AppActivity.getInstance(), "PbChallengesOn", false);
	}
}
