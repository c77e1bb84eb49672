/*
 * Maps one player's progress on an achievement from JSON onto fields through Gson and offers
 * read-only getters; with no setters, only Gson's reflective writes fill it.
 */
package in.co.cc.nsdk.model.achievement.google.uesrachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * This stays 0 when the JSON lacks "currentSteps", and experiencePoints behaves the same way.
     */
    @SerializedName("currentSteps")
    @Expose
    private int currentSteps;
    /**
     * This is the text form of the step count as sent by the server; it is not derived from
     * currentSteps here.
     */
    @SerializedName("formattedCurrentStepsString")
    @Expose
    private String formattedCurrentStepsString;
    @SerializedName("achievementState")
    @Expose
    private String achievementState;

    /**
     * The field is declared long, so a value past the int range, such as 3000000000, parses
     * without overflow; a missing key leaves 0.
     */
    @SerializedName("lastUpdatedTimestamp")
    @Expose
    private long lastUpdatedTimestamp;

    @SerializedName("experiencePoints")
    @Expose
    private int experiencePoints;

    /**
     * 
     * @return
     *     The kind
     */
    public String getKind() {
        return kind;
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
     *     The currentSteps
     */
    public int getCurrentSteps() {
        return currentSteps;
    }

    /**
     * 
     * @return
     *     The formattedCurrentStepsString
     */
    public String getFormattedCurrentStepsString() {
        return formattedCurrentStepsString;
    }

    /**
     * 
     * @return
     *     The achievementState
     */
    public String getAchievementState() {
        return achievementState;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public int getExperiencePoints() {
        return experiencePoints;
    }
}
