/*
 * A public-field Gson target for the player's next goal; unlike CompletedGoalModel, its reward is
 * Reward_, which carries gems instead of xp.
 */
package in.co.cc.nsdk.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NextGoalModel {

    @SerializedName("reward")
    @Expose
    public Reward_ reward;
    @SerializedName("requirements")
    @Expose
    public RequirementsModel requirementsModel;
    @SerializedName("descr")
    @Expose
    public String descr;
}
