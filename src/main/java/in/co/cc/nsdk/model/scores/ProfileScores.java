/*
 * Gson model of a player's profile counters and stats: win, loss and played counts, active and
 * passive splits, hp, rp, level and xp. Each field is a nullable Integer, so a key missing from
 * the JSON leaves null rather than 0.
 */
package in.co.cc.nsdk.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileScores {

    /**
     * Boxed Integer: unboxing a field that was absent in the JSON throws NullPointerException.
     */
    @SerializedName("wins")
    @Expose
    public Integer wins;
    @SerializedName("losses")
    @Expose
    public Integer losses;
    @SerializedName("played")
    @Expose
    public Integer played;
    @SerializedName("active_wins")
    @Expose
    public Integer activeWins;
    @SerializedName("active_losses")
    @Expose
    public Integer activeLosses;
    @SerializedName("passive_wins")
    @Expose
    public Integer passiveWins;
    @SerializedName("passive_losses")
    @Expose
    public Integer passiveLosses;
    @SerializedName("hp")
    @Expose
    public Integer hp;
    @SerializedName("rp")
    @Expose
    public Integer rp;
    @SerializedName("level")
    @Expose
    public Integer level;
    @SerializedName("xp")
    @Expose
    public Integer xp;

}
