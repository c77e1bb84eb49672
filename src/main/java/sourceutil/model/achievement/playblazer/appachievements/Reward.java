/*
 * Holds the xp value of an app-achievement goal reward, and a missing xp key leaves it at 0.
 */
package sourceutil.model.achievement.playblazer.appachievements;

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

}
