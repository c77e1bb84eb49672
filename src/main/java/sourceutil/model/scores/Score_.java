/*
 * Gson-mapped single session score entry: score, xp and hp as strings, the session id, and the
 * user nested under "user" as SessionScoreUser.
 */
package sourceutil.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score_ {

    @SerializedName("xp")
    @Expose
    public String xp;
    @SerializedName("user")
    @Expose
    public SessionScoreUser sessionScoreUser;
    @SerializedName("sessid")
    @Expose
    public String sessid;
    @SerializedName("score")
    @Expose
    public String score;
    @SerializedName("hp")
    @Expose
    public String hp;
}
