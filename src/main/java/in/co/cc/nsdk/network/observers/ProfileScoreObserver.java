/*
 * Profile score callback. Here the parsed ProfileScores comes before the response text.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.model.scores.response.profilescore.ProfileScores;

public interface ProfileScoreObserver extends BaseObserver{
    void onProfileScoreFetched(boolean status, ProfileScores profileScoreModel, String response);
}
