/*
 * Gson wrapper whose single field holds the object found under "profile_scores".
 */
package in.co.cc.nsdk.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileScoreModel {

    @SerializedName("profile_scores")
    @Expose
    public ProfileScores profileScores;

}
