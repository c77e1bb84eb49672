/*
 * Maps one goal of a public achievement through public fields. Unlike Goal, it reads its text from
 * the key descr, not description.
 */
package sourceutil.model.achievement.publicachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoalModel {

    @Expose
    @SerializedName("reward")
    public RewardModel rewardModel;
    @Expose
    @SerializedName("requirements")
    public RequirementsModel requirementsModel;
    @Expose
    @SerializedName("descr")
    public String descr;

}
