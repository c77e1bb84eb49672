/*
 * Maps the next goal of a user achievement. Its reward is Reward_, which reads only gems, so Gson
 * ignores any xp in that object.
 */
package sourceutil.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NextGoalModel {

    @Expose
    @SerializedName("reward")
    public Reward_ reward;
    @Expose
    @SerializedName("requirements")
    public RequirementsModel requirementsModel;
    @Expose
    @SerializedName("descr")
    public String descr;

}
