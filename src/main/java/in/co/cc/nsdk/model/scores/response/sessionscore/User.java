/*
 * Read-only Gson model of the user attached to a session score, holding mode and id as sent; each
 * is null when missing.
 */
package in.co.cc.nsdk.model.scores.response.sessionscore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("id")
    @Expose
    private String id;

    public String getMode() {
        return mode;
    }

    public String getId() {
        return id;
    }
}
