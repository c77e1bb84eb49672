/*
 * Carries the gems value of the reward on a NextGoal, read from the "gems" key; a missing key
 * leaves 0, and setGems can change the value later.
 */
package in.co.cc.nsdk.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward_ {

    @SerializedName("gems")
    @Expose
    private int gems;

    /**
     * 
     * @return
     *     The gems
     */
    public int getGems() {
        return gems;
    }

    /**
     * 
     * @param gems
     *     The gems
     */
    public void setGems(int gems) {
        this.gems = gems;
    }

}
