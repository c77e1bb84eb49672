/*
 * Holds a next goal's gems as a boxed Integer, which is null when the key is absent.
 */
package sourceutil.model.achievement.userachievement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward_ {

    @Expose
    @SerializedName("gems")
    public Integer gems;

}
