/*
 * Gson-mapped profile statistics in which every value is an Integer, so a key missing from the
 * JSON leaves that field null rather than 0.
 */
package sourceutil.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileScores {

    @SerializedName("played")
    @Expose
    public Integer played;
    @SerializedName("level")
    @Expose
    public Integer level;
    /**
     * Wins and losses each have a plain total and separate active and passive counts, each mapped
     * from its own key; the code does not relate them to one another.
     */
    @SerializedName("active_wins")
    @Expose
    public Integer activeWins;
    @SerializedName("passive_wins")
    @Expose
    public Integer passiveWins;
    @SerializedName("hp")
    @Expose
    public Integer hp;
    @SerializedName("losses")
    @Expose
    public Integer losses;
    @SerializedName("rp")
    @Expose
    public Integer rp;
    @SerializedName("xp")
    @Expose
    public Integer xp;
    @SerializedName("active_losses")
    @Expose
    public Integer activeLosses;
    @SerializedName("passive_losses")
    @Expose
    public Integer passiveLosses;
    @SerializedName("wins")
    @Expose
    public Integer wins;

}
