/*
 * Holds a completed goal's xp as a boxed Integer, which is null when the key is absent.
 */
package sourceutil.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @Expose
    @SerializedName("xp")
    public Integer xp;

}
