/*
 * Plain field holder that Gson fills for one ranked player.
 */
package sourceutil.model.leaderboard.publicleaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one leaderboard row in "all".
 */
public class All {

    /**
     * A missing scoreValue or scoreRank stays 0, as both are int.
     */
    @SerializedName("scoreValue")
    @Expose
    public int scoreValue;

    @SerializedName("scoreRank")
    @Expose
    public int scoreRank;

    @SerializedName("firstName")
    @Expose
    public String firstName;

    @SerializedName("lastName")
    @Expose
    public String lastName;

    @SerializedName("avatarImageUrl")
    @Expose
    public String avatarImageUrl;
}
