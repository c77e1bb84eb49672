/*
 * A plain Gson target for one goal, with public fields and no accessors; the description text
 * arrives under the JSON key "descr".
 */
package in.co.cc.nsdk.model.achievement.publicachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoalModel {

    @SerializedName("reward")
    @Expose
    public RewardModel rewardModel;
    @SerializedName("requirements")
    @Expose
    public RequirementsModel requirementsModel;
    @SerializedName("descr")
    @Expose
    public String descr;
}
