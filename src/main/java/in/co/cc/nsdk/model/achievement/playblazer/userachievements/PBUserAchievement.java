/*
 * Maps a player's state on one achievement from JSON through Gson: the goals already completed, a
 * completion number, the next goal, and the same descriptive fields as the app-side definition.
 * Every field has a getter and a setter, so an instance can be filled by Gson or built by hand.
 */
package in.co.cc.nsdk.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PBUserAchievement {

    /**
     * The list starts empty, so a response without "completed_goals" gives an empty list rather
     * than null, but setCompletedGoals can still store null.
     */
    @SerializedName("completed_goals")
    @Expose
    private List<CompletedGoal> completedGoals = new ArrayList<CompletedGoal>();
    /**
     * This is a primitive field, so a missing "completion" reads as 0, the same as a real zero.
     */
    @SerializedName("completion")
    @Expose
    private int completion;
    @SerializedName("descr")
    @Expose
    private String descr;
    /**
     * This is null when the JSON has no "next_goal" object, so callers must check it before
     * reading its reward or requirements.
     */
    @SerializedName("next_goal")
    @Expose
    private NextGoal nextGoal;
    /**
     * This is kept apart from completedGoals, and nothing here ties it to completedGoals.size().
     */
    @SerializedName("total_goals")
    @Expose
    private int totalGoals;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Both incremental and repeatable default to false when their keys are absent.
     */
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
     *     The completedGoals
     */
    public List<CompletedGoal> getCompletedGoals() {
        // This returns the stored list itself, so a caller's changes alter this object.
        return completedGoals;
    }

    /**
     * 
     * @param completedGoals
     *     The completed_goals
     */
    public void setCompletedGoals(List<CompletedGoal> completedGoals) {
        // This replaces the list reference outright, so later changes to the passed list show
        // through getCompletedGoals.
        this.completedGoals = completedGoals;
    }

    /**
     * 
     * @return
     *     The completion
     */
    public int getCompletion() {
        return completion;
    }

    /**
     * 
     * @param completion
     *     The completion
     */
    public void setCompletion(int completion) {
        this.completion = completion;
    }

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
     * @param descr
     *     The descr
     */
    public void setDescr(String descr) {
        this.descr = descr;
    }

    /**
     * 
     * @return
     *     The nextGoal
     */
    public NextGoal getNextGoal() {
        return nextGoal;
    }

    /**
     * 
     * @param nextGoal
     *     The next_goal
     */
    public void setNextGoal(NextGoal nextGoal) {
        // This accepts null, which then reads the same as an absent "next_goal".
        this.nextGoal = nextGoal;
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
     * @param totalGoals
     *     The total_goals
     */
    public void setTotalGoals(int totalGoals) {
        this.totalGoals = totalGoals;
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
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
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
     * @param incremental
     *     The incremental
     */
    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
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
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The repeatable
     */
    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * 
     * @param repeatable
     *     The repeatable
     */
    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

}
