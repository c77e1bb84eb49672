/*
 * Holds the gems of the next goal's reward; the value is null when the key is absent.
 */
package in.co.cc.nsdk.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward_ {

    @SerializedName("gems")
    @Expose
    public Integer gems;

}
