/*
 * Gson model whose "scores" array becomes a list of Score wrappers. The list is empty when the key
 * is missing.
 */
package in.co.cc.nsdk.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SessionScore {

    @SerializedName("scores")
    @Expose
    public List<Score> scores = new ArrayList<Score>();

}
