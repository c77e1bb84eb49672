/*
 * Holds the upcoming goal of a user achievement: a reward, requirements and a description, each
 * bound by @SerializedName. Every field has both a getter and a setter, so Gson can read an
 * instance from JSON and also write one filled in code.
 */
package sourceutil.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NextGoal {

    /**
     * Typed as Reward_, whose only field is gems, rather than the sibling Reward with xp. A
     * next-goal reward read from JSON therefore keeps gems, and Gson skips any xp key inside it.
     */
    @Expose
    @SerializedName("reward")
    private Reward_ reward;
    @Expose
    @SerializedName("requirements")
    private Requirements_ requirements;
    @Expose
    @SerializedName("description")
    private String description;

    /**
     * @return
     *         The reward
     */
    public Reward_ getReward() {
        return reward;
    }

    /**
     * @param reward
     *            The reward
     */
    public void setReward(Reward_ reward) {
        this.reward = reward;
    }

    /**
     * @return
     *         The requirements
     */
    public Requirements_ getRequirements() {
        return requirements;
    }

    /**
     * @param requirements
     *            The requirements
     */
    public void setRequirements(Requirements_ requirements) {
        this.requirements = requirements;
    }

    /**
     * @return
     *         The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

}
