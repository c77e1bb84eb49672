/*
 * Gson-mapped list of Score wrappers read from the "scores" array; the list is empty before
 * parsing.
 */
package sourceutil.model.scores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SessionScore {

    @SerializedName("scores")
    @Expose
    public List<Score> scores = new ArrayList<>();
}
