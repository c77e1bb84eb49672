/*
 * Read-only Gson wrapper that exposes the single "score" object as a Score_ through its getter.
 */
package sourceutil.model.scores.response.sessionscore;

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
