/*
 * Gson-mapped standing of the requesting user, with rank and score value both kept as strings from
 * the JSON.
 */
package sourceutil.model.leaderboard.userleaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class You {

    @SerializedName("scoreRank")
    @Expose
    public String scoreRank;

    @SerializedName("scoreValue")
    @Expose
    public String scoreValue;

}
