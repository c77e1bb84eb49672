package in.co.cc.nsdk.model.achievement.publicachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A public-field Gson target for an achievement definition. The boxed Integer and Boolean fields
 * stay null when a key is absent, so unboxing them without a null check throws
 * NullPointerException.
 */
public class PublicAchievementModel {

    @SerializedName("total_goals")
    @Expose
    public Integer totalGoals;
    /**
     * The list starts empty, so a missing "goals" key leaves it empty rather than null.
     */
    @SerializedName("goals")
    @Expose
    public List<GoalModel> goalModels = new ArrayList<GoalModel>();
    @SerializedName("incremental")
    @Expose
    public Boolean incremental;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("descr")
    @Expose
    public String descr;
    @SerializedName("repeatable")
    @Expose
    public Boolean repeatable;
    @SerializedName("id")
    @Expose
    public String id;

}
