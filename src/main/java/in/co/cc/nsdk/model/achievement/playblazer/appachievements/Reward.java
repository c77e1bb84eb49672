/*
 * Carries the xp value of an app achievement goal's reward; Gson leaves it at 0 when "xp" is
 * missing.
 */
package in.co.cc.nsdk.model.achievement.playblazer.appachievements;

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

}
