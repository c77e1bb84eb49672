/*
 * Callback with separate methods for session and profile scores. Its ProfileScores comes from
 * sourceutil, not from the nsdk model package.
 */
package in.co.cc.nsdk.network.observers;

import sourceutil.model.scores.ProfileScores;
import sourceutil.model.scores.SessionScore;

public interface ScoreObserver extends BaseObserver{
    void onSessionScoreFetched(boolean status, SessionScore sessionScoreModel);

    void onProfileScoreFetched(boolean status, ProfileScores profileScores);
}
