/*
 * Differs from Reward in the same package by reading the gems key instead of xp. NextGoal uses it
 * for its reward, and a missing gems key leaves 0.
 */
package sourceutil.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward_ {

    @Expose
    @SerializedName("gems")
    private int gems;

    /**
     * @return
     *         The gems
     */
    public int getGems() {
        return gems;
    }

    /**
     * @param gems
     *            The gems
     */
    public void setGems(int gems) {
        this.gems = gems;
    }

}
