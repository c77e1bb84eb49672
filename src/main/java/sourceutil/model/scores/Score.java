/*
 * Gson-mapped wrapper that reads one "score" object into Score_.
 */
package sourceutil.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score {

    @SerializedName("score")
    @Expose
    public Score_ score;
}
