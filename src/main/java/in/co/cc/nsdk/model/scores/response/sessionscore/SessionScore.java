/*
 * Read-only Gson model holding one Score_ under "score", unlike model.scores.SessionScore, which
 * holds a list.
 */
package in.co.cc.nsdk.model.scores.response.sessionscore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionScore {
    @SerializedName("score")
    @Expose
    private Score_ score;

    public Score_ getScore() {
        return score;
    }
}
