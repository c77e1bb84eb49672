/*
 * Gson-mapped public leaderboard response whose "all" array is read into a list of All entries.
 */
package sourceutil.model.leaderboard.publicleaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PublicLeaderBoardModel {

    @SerializedName("all")
    @Expose
    public List<All> all = new ArrayList<>();


}
