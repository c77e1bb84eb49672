/*
 * Maps a user's achievement progress with the same JSON keys as PBUserAchievement, but through
 * public fields and boxed types. Absent numbers and flags therefore read as null.
 */
package sourceutil.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserAchievementModel {

    /**
     * Starts empty, so a missing completed_goals key gives an empty list, not null. nextGoalModel
     * has no default and stays null when next_goal is absent.
     */
    @Expose
    @SerializedName("completed_goals")
    public List<CompletedGoalModel> completedGoalModels = new ArrayList<CompletedGoalModel>();
    @Expose
    @SerializedName("next_goal")
    public NextGoalModel nextGoalModel;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("descr")
    public String descr;
    @Expose
    @SerializedName("total_goals")
    public Integer totalGoals;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("incremental")
    public Boolean incremental;
    @Expose
    @SerializedName("repeatable")
    public Boolean repeatable;
    @Expose
    @SerializedName("completion")
    public Integer completion;

}
