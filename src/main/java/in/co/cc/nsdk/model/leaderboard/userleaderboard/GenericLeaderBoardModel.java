/*
 * Gson model pairing the caller's own entry under "you" with the full "all" list of All entries.
 */
package in.co.cc.nsdk.model.leaderboard.userleaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.co.cc.nsdk.model.leaderboard.publicleaderboard.All;

import java.util.ArrayList;
import java.util.List;

public class GenericLeaderBoardModel {

    /**
     * Has no initializer, so it stays null when the response lacks "you", unlike all.
     */
    @SerializedName("you")
    @Expose
    public You you;
    @SerializedName("all")
    @Expose
    public List<All> all = new ArrayList<All>();

}
