/*
 * A boxed Integer, so a reward without an xp key leaves xp null.
 */
package sourceutil.model.achievement.publicachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardModel {

    @Expose
    @SerializedName("xp")
    public Integer xp;

}
