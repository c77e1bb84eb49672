/*
 * Holds the xp of a completed goal's reward; the value is null when the key is absent.
 */
package in.co.cc.nsdk.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("xp")
    @Expose
    public Integer xp;

}
