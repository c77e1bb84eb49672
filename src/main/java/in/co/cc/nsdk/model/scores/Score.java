/*
 * Gson wrapper holding the single Score_ entry found under "score".
 */
package in.co.cc.nsdk.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score {
    @SerializedName("score")
    @Expose
    public Score_ score;
}
