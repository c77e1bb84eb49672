/*
 * Maps a public achievement with the same JSON keys as PBAppAchievement, but through public fields
 * and boxed Integer and Boolean types. A missing total_goals, incremental or repeatable key
 * therefore reads as null rather than 0 or false.
 */
package sourceutil.model.achievement.publicachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PublicAchievementModel {

    @Expose
    @SerializedName("goals")
    public List<GoalModel> goalModels = new ArrayList<GoalModel>();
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

}
