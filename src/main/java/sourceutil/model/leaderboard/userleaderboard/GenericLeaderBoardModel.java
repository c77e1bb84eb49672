/*
 * Gson-mapped user leaderboard response: the caller's own standing under "you", plus the same list
 * of All entries under "all" that the public board uses.
 */
package sourceutil.model.leaderboard.userleaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import sourceutil.model.leaderboard.publicleaderboard.All;

public class GenericLeaderBoardModel {

    @SerializedName("you")
    @Expose
    public You you;

    @Expose
    @SerializedName("all")
    public List<All> all = new ArrayList<All>();

}
