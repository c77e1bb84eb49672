/*
 * Carries the xp value of a reward in the user achievement data, and a missing "xp" leaves 0.
 * NextGoal in this package uses Reward_ with gems instead of this class.
 */
package in.co.cc.nsdk.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("xp")
    @Expose
    private int xp;

    /**
     * 
     * @return
     *     The xp
     */
    public int getXp() {
        return xp;
    }

    /**
     * 
     * @param xp
     *     The xp
     */
    public void setXp(int xp) {
        this.xp = xp;
    }

}
