/*
 * Read-only Gson model of profile statistics, all held as strings. Fields are private and
 * reachable only through getters, so values come solely from deserialization, and any key missing
 * from the JSON makes its getter return null.
 */
package sourceutil.model.scores.response.profilescore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileScores {
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("xp")
    @Expose
    private String xp;
    @SerializedName("hp")
    @Expose
    private String hp;
    @SerializedName("rp")
    @Expose
    private String rp;
    @SerializedName("wins")
    @Expose
    private String wins;
    @SerializedName("losses")
    @Expose
    private String losses;
    @SerializedName("played")
    @Expose
    private String played;
    /**
     * Mapped from the snake_case key "level_completion"; this is the only field whose name differs
     * from its JSON key.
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
