/*
 * Describes one goal of an app achievement as read from JSON by Gson: a reward, requirements and
 * text under the key description. The fields have only getters, so Gson's reflection fills them,
 * and a goal with no reward key makes getReward return null.
 */
package sourceutil.model.achievement.playblazer.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goal {

    @Expose
    @SerializedName("reward")
    private Reward reward;
    @Expose
    @SerializedName("requirements")
    private Requirements requirements;
    @Expose
    @SerializedName("description")
    private String description;

    /**
     * @return
     *         The reward
     */
    public Reward getReward() {
        return reward;
    }

    /**
     * @return
     *         The requirements
     */
    public Requirements getRequirements() {
        return requirements;
    }

    /**
     * @return
     *         The description
     */
    public String getDescription() {
        return description;
    }

}
