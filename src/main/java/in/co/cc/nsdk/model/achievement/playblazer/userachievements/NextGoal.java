/*
 * Holds the upcoming goal of a player's achievement: a Reward_ carrying gems, a requirements
 * object and the description text. Unlike the app-side Goal, it has setters, so callers can build
 * one or change it after Gson has filled it.
 */
package in.co.cc.nsdk.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NextGoal {

    /**
     * The type is Reward_, the gems reward, not this package's xp-based Reward, so a JSON "reward"
     * object is read for its "gems" key.
     */
    @SerializedName("reward")
    @Expose
    private Reward_ reward;
    @SerializedName("requirements")
    @Expose
    private Requirements_ requirements;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * 
     * @return
     *     The reward
     */
    public Reward_ getReward() {
        return reward;
    }

    /**
     * 
     * @param reward
     *     The reward
     */
    public void setReward(Reward_ reward) {
        this.reward = reward;
    }

    /**
     * 
     * @return
     *     The requirements
     */
    public Requirements_ getRequirements() {
        return requirements;
    }

    /**
     * 
     * @param requirements
     *     The requirements
     */
    public void setRequirements(Requirements_ requirements) {
        this.requirements = requirements;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
