/*
 * Gson model of one session score entry: score, xp, sessid and hp as strings, plus the user
 * object.
 */
package in.co.cc.nsdk.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score_ {

    @SerializedName("score")
    @Expose
    public String score;
    @SerializedName("xp")
    @Expose
    public String xp;
    @SerializedName("sessid")
    @Expose
    public String sessid;
    @SerializedName("hp")
    @Expose
    public String hp;
    /**
     * The JSON key "user" maps to this field of type SessionScoreUser.
     */
    @SerializedName("user")
    @Expose
    public SessionScoreUser sessionScoreUser;

}
