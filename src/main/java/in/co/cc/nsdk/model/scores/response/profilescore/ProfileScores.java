/*
 * Read-only Gson model of a player's profile scores. Every value, counts included, is kept as a
 * String exactly as sent, so callers must parse numbers themselves. Fields are private with
 * getters only, so instances are filled by Gson reflection and cannot be changed through this
 * class. Each getter returns null when its key was absent.
 */
package in.co.cc.nsdk.model.scores.response.profilescore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileScores {
    @SerializedName("played")
    @Expose
    private String played;

    @SerializedName("level")
    @Expose
    private String level;

    @SerializedName("hp")
    @Expose
    private String hp;

    @SerializedName("rp")
    @Expose
    private String rp;

    @SerializedName("xp")
    @Expose
    private String xp;

    @SerializedName("wins")
    @Expose
    private String wins;

    @SerializedName("losses")
    @Expose
    private String losses;

    /**
     * Has no counterpart in the Integer-based model.scores.ProfileScores, which in turn has no
     * such field.
     */
    @SerializedName("level_completion")
    @Expose
    private String levelCompletion;

    public String getPlayed() {
        return played;
    }

    public String getLevel() {
        return level;
    }

    public String getWins() {
        return wins;
    }

    public String getHp() {
        return hp;
    }

    public String getLosses() {
        return losses;
    }

    public String getRp() {
        return rp;
    }

    public String getXp() {
        return xp;
    }

    public String getLevelCompletion() {
        return levelCompletion;
    }
}
