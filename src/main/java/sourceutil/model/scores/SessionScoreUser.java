/*
 * Two string fields, mode and id, mapped one to one from the user object.
 */
package sourceutil.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "user" of a session score entry.
 */
public class SessionScoreUser {

    @SerializedName("mode")
    @Expose
    public String mode;

    @SerializedName("id")
    @Expose
    public String id;
}
