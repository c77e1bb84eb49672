/*
 * Gson-mapped wrapper whose single "profile_scores" object is read into ProfileScores.
 */
package sourceutil.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileScoreModel {

    @SerializedName("profile_scores")
    @Expose
    public ProfileScores profileScores;
}
