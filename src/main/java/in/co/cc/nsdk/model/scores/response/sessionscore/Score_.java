/*
 * Read-only Gson model of one session score entry: xp, sessid, hp and score as strings, plus the
 * scoring User. It matches model.scores.Score_ but uses private fields with getters, and User in
 * place of SessionScoreUser.
 */
package in.co.cc.nsdk.model.scores.response.sessionscore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score_ {
    @SerializedName("xp")
    @Expose
    private String xp;
    @SerializedName("sessid")
    @Expose
    private String sessid;
    @SerializedName("hp")
    @Expose
    private String hp;
    @SerializedName("score")
    @Expose
    private String score;
    @SerializedName("user")
    @Expose
    private User user;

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
