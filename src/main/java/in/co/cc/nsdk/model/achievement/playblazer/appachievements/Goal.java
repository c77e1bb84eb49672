/*
 * Holds one goal of an app achievement as parsed by Gson: this package's Reward carrying xp, the
 * requirements object, and the description text. Each field stays null when its JSON key is
 * absent.
 */
package in.co.cc.nsdk.model.achievement.playblazer.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goal {

    @SerializedName("reward")
    @Expose
    private Reward reward;
    @SerializedName("requirements")
    @Expose
    private Requirements requirements;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * 
     * @return
     *     The reward
     */
    public Reward getReward() {
        return reward;
    }

    /**
     * 
     * @return
     *     The requirements
     */
    public Requirements getRequirements() {
        return requirements;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }
}
