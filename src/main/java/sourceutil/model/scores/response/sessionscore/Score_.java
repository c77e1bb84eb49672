/*
 * Read-only Gson model of one session score: score, xp, hp and session id as strings, plus the
 * owning User. Gson fills the private fields and the getters read them, returning null for any
 * missing key.
 */
package sourceutil.model.scores.response.sessionscore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score_ {

    @SerializedName("score")
    @Expose
    private String score;
    @SerializedName("xp")
    @Expose
    private String xp;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("sessid")
    @Expose
    private String sessid;
    @SerializedName("hp")
    @Expose
    private String hp;

    public String getScore() {
        return score;
    }

    public String getXp() {
        return xp;
    }

    public String getSessid() {
        return sessid;
    }

    public String getHp() {
        return hp;
    }

    public User getUser() {
        return user;
    }
}
