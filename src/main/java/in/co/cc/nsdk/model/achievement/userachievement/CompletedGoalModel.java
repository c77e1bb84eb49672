/*
 * A public-field Gson target for a goal the player has finished, holding this package's xp Reward,
 * the requirements and the "descr" text.
 */
package in.co.cc.nsdk.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompletedGoalModel {

    @SerializedName("reward")
    @Expose
    public Reward reward;
    @SerializedName("requirements")
    @Expose
    public RequirementsModel requirementsModel;
    @SerializedName("descr")
    @Expose
    public String descr;

}
