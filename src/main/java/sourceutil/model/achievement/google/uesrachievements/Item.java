package sourceutil.model.achievement.google.uesrachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Read-only Gson model of one user's progress on an achievement. It has no setters.
 */
public class Item {

    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * A missing key reads as 0, the same as no progress.
     */
    @Expose
    @SerializedName("currentSteps")
    private int currentSteps;
    @Expose
    @SerializedName("formattedCurrentStepsString")
    private String formattedCurrentStepsString;
    @Expose
    @SerializedName("achievementState")
    private String achievementState;
    /**
     * This is parsed as a long, so a millisecond timestamp outside the int range is kept whole.
     */
    @Expose
    @SerializedName("lastUpdatedTimestamp")
    private long lastUpdatedTimestamp;
    @Expose
    @SerializedName("experiencePoints")
    private int experiencePoints;

    /**
     * @return
     *         The kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * @return
     *         The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return
     *         The currentSteps
     */
    public int getCurrentSteps() {
        return currentSteps;
    }

    /**
     * @return
     *         The formattedCurrentStepsString
     */
    public String getFormattedCurrentStepsString() {
        return formattedCurrentStepsString;
    }

    /**
     * @return
     *         The achievementState
     */
    public String getAchievementState() {
        return achievementState;
    }

    /**
     * @return
     *         The lastUpdatedTimestamp
     */
    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    /**
     * @return
     *         The experiencePoints
     */
    public int getExperiencePoints() {
        return experiencePoints;
    }

}
