/*
 * Maps an app achievement definition from JSON via Gson: a goals list plus name, descr,
 * total_goals, id and the incremental and repeatable flags. Snake-case keys such as total_goals
 * reach camel-case fields only through @SerializedName.
 */
package sourceutil.model.achievement.playblazer.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PBAppAchievement {

    /**
     * Starts as an empty list, so JSON without goals gives an empty list, not null. getGoals
     * returns this same list, so changes made through it change the object.
     */
    @Expose
    @SerializedName("goals")
    private List<Goal> goals = new ArrayList<Goal>();
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("descr")
    private String descr;
    @Expose
    @SerializedName("total_goals")
    private int totalGoals;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("incremental")
    private boolean incremental;
    @Expose
    @SerializedName("repeatable")
    private boolean repeatable;

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public int getTotalGoals() {
        return totalGoals;
    }

    public String getId() {
        return id;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public List<Goal> getGoals() {
        return goals;
    }
}
