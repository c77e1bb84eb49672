/*
 * Maps one achievement definition, with its list of Goal entries, from JSON through Gson and
 * offers read-only getters.
 */
package in.co.cc.nsdk.model.achievement.playblazer.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PBAppAchievement {

    @SerializedName("descr")
    @Expose
    private String descr;
    /**
     * The list starts empty, so a response without "goals" yields an empty list instead of null; a
     * present key replaces it with Gson's parsed list.
     */
    @SerializedName("goals")
    @Expose
    private List<Goal> goals = new ArrayList<Goal>();
    /**
     * This is parsed separately from goals, and nothing here checks it against goals.size().
     */
    @SerializedName("total_goals")
    @Expose
    private int totalGoals;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("incremental")
    @Expose
    private boolean incremental;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("repeatable")
    @Expose
    private boolean repeatable;

    /**
     * 
     * @return
     *     The descr
     */
    public String getDescr() {
        return descr;
    }

    /**
     * 
     * @return
     *     The goals
     */
    public List<Goal> getGoals() {
        // This returns the stored list itself, so a caller's changes alter this object's goals.
        return goals;
    }

    /**
     * 
     * @return
     *     The totalGoals
     */
    public int getTotalGoals() {
        return totalGoals;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The incremental
     */
    public boolean isIncremental() {
        return incremental;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The repeatable
     */
    public boolean isRepeatable() {
        return repeatable;
    }
}
