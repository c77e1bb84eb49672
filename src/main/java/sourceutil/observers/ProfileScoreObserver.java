/*
 * Callback for a profile score fetch, passing a success flag, the ProfileScores and a message.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.scores.response.profilescore.ProfileScores;

public interface ProfileScoreObserver extends BaseObserver {
    void onProfileScoreFetched(boolean success, ProfileScores profileScores, String message);
}
