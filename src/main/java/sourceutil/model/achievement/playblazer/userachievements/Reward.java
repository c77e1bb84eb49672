/*
 * Holds the xp reward of a user-achievement goal, with a setter so it can be written back. An
 * absent xp key reads as 0.
 */
package sourceutil.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @Expose
    @SerializedName("xp")
    private int xp;

    /**
     * @return
     *         The xp
     */
    public int getXp() {
        return xp;
    }

    /**
     * @param xp
     *            The xp
     */
    public void setXp(int xp) {
        this.xp = xp;
    }

}
