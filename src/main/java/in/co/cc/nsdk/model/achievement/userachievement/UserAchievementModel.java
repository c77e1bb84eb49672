/*
 * A public-field Gson target for a player's progress on one achievement, using the same JSON keys
 * as PBUserAchievement but with boxed values that stay null when keys are absent.
 */
package in.co.cc.nsdk.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserAchievementModel {

    /**
     * The list starts empty, so a missing "completed_goals" yields an empty list rather than null.
     */
    @SerializedName("completed_goals")
    @Expose
    public List<CompletedGoalModel> completedGoalModels = new ArrayList<CompletedGoalModel>();
    @SerializedName("completion")
    @Expose
    public Integer completion;
    @SerializedName("descr")
    @Expose
    public String descr;
    /**
     * This is null when "next_goal" is absent from the JSON.
     */
    @SerializedName("next_goal")
    @Expose
    public NextGoalModel nextGoalModel;
    @SerializedName("total_goals")
    @Expose
    public Integer totalGoals;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("incremental")
    @Expose
    public Boolean incremental;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("repeatable")
    @Expose
    public Boolean repeatable;

}
