/*
 * Maps one user's progress on an achievement from JSON through Gson. It holds how far along the
 * user is, the goals already completed and the next goal, plus the same name, descr, total_goals,
 * id, incremental and repeatable keys as PBAppAchievement. Each field has a getter and setter, so
 * an instance can also be built or edited in code and serialized back. The numeric and boolean
 * fields are primitives, so absent keys read as 0 or false.
 */
package sourceutil.model.achievement.playblazer.userachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PBUserAchievement {

    /**
     * completion is stored exactly as the JSON gives it. Nothing here keeps it consistent with
     * totalGoals or with the size of completedGoals.
     */
    @Expose
    @SerializedName("completion")
    private int completion;
    /**
     * Starts as an empty list, so a missing completed_goals key yields an empty list. The getter
     * returns this live list, while setCompletedGoals replaces it; passing null there makes
     * getCompletedGoals return null.
     */
    @Expose
    @SerializedName("completed_goals")
    private List<CompletedGoal> completedGoals = new ArrayList<CompletedGoal>();
    /**
     * Stays null when the JSON has no next_goal, so check it before reading its reward or
     * requirements.
     */
    @Expose
    @SerializedName("next_goal")
    private NextGoal nextGoal;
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

    /**
     * @return
     *         The completion
     */
    public int getCompletion() {
        return completion;
    }

    /**
     * @param completion
     *            The completion
     */
    public void setCompletion(int completion) {
        this.completion = completion;
    }

    /**
     * @return
     *         The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return
     *         The descr
     */
    public String getDescr() {
        return descr;
    }

    /**
     * @param descr
     *            The descr
     */
    public void setDescr(String descr) {
        this.descr = descr;
    }

    /**
     * @return
     *         The totalGoals
     */
    public int getTotalGoals() {
        return totalGoals;
    }

    /**
     * @param totalGoals
     *            The total_goals
     */
    public void setTotalGoals(int totalGoals) {
        this.totalGoals = totalGoals;
    }

    /**
     * @return
     *         The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return
     *         The incremental
     */
    public boolean isIncremental() {
        return incremental;
    }

    /**
     * @param incremental
     *            The incremental
     */
    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    /**
     * @return
     *         The repeatable
     */
    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * @param repeatable
     *            The repeatable
     */
    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    /**
     * @return
     *         The completedGoals
     */
    public List<CompletedGoal> getCompletedGoals() {
        return completedGoals;
    }

    /**
     * @param completedGoals
     *            The completed_goals
     */
    public void setCompletedGoals(List<CompletedGoal> completedGoals) {
        this.completedGoals = completedGoals;
    }

    /**
     * @return
     *         The nextGoal
     */
    public NextGoal getNextGoal() {
        return nextGoal;
    }

    /**
     * @param nextGoal
     *            The next_goal
     */
    public void setNextGoal(NextGoal nextGoal) {
        this.nextGoal = nextGoal;
    }

}
