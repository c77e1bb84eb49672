/*
 * Holds a goal reward's xp; because the field is boxed, it is null rather than 0 when the key is
 * missing.
 */
package in.co.cc.nsdk.model.achievement.publicachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardModel {

    @SerializedName("xp")
    @Expose
    public Integer xp;
}
