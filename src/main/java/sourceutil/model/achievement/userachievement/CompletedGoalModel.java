/*
 * Maps one completed goal. Its reward uses this package's Reward, which reads xp, while
 * NextGoalModel reads gems under the same reward key.
 */
package sourceutil.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompletedGoalModel {

    @Expose
    @SerializedName("reward")
    public Reward reward;
    @Expose
    @SerializedName("requirements")
    public RequirementsModel requirementsModel;
    @Expose
    @SerializedName("descr")
    public String descr;

}
