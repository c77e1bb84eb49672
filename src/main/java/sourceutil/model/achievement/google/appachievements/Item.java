/*
 * Maps one achievement definition from JSON through Gson, with each field bound by @SerializedName
 * to the key shown above it. There are no setters, so values arrive only through Gson's reflective
 * field writes, and the getters just read them back. The numeric and boolean fields are
 * primitives, so missing keys leave 0 or false. Missing string keys stay null.
 */
package sourceutil.model.achievement.google.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * totalSteps is the numeric count, while formattedTotalSteps holds whatever display text the
     * JSON supplies. Nothing here derives one from the other, so the two can disagree.
     */
    @Expose
    @SerializedName("totalSteps")
    private int totalSteps;
    @Expose
    @SerializedName("achievementType")
    private String achievementType;
    @Expose
    @SerializedName("formattedTotalSteps")
    private String formattedTotalSteps;
    @Expose
    @SerializedName("revealedIconUrl")
    private String revealedIconUrl;
    @Expose
    @SerializedName("isRevealedIconUrlDefault")
    private boolean isRevealedIconUrlDefault;
    @Expose
    @SerializedName("unlockedIconUrl")
    private String unlockedIconUrl;
    /**
     * Follows the same pattern as the revealed flag, so its getter is isIsUnlockedIconUrlDefault.
     */
    @Expose
    @SerializedName("isUnlockedIconUrlDefault")
    private boolean isUnlockedIconUrlDefault;
    @Expose
    @SerializedName("initialState")
    private String initialState;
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
     *         The name
     */
    public String getName() {
        return name;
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
     *         The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return
     *         The totalSteps
     */
    public int getTotalSteps() {
        return totalSteps;
    }

    /**
     * @return
     *         The achievementType
     */
    public String getAchievementType() {
        return achievementType;
    }

    /**
     * @return
     *         The formattedTotalSteps
     */
    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    /**
     * @return
     *         The revealedIconUrl
     */
    public String getRevealedIconUrl() {
        return revealedIconUrl;
    }

    /**
     * @return
     *         The isRevealedIconUrlDefault
     */
    public boolean isIsRevealedIconUrlDefault() {
        return isRevealedIconUrlDefault;
    }

    /**
     * @return
     *         The unlockedIconUrl
     */
    public String getUnlockedIconUrl() {
        return unlockedIconUrl;
    }

    /**
     * @return
     *         The isUnlockedIconUrlDefault
     */
    public boolean isIsUnlockedIconUrlDefault() {
        return isUnlockedIconUrlDefault;
    }

    /**
     * @return
     *         The initialState
     */
    public String getInitialState() {
        return initialState;
    }

    /**
     * @return
     *         The experiencePoints
     */
    public int getExperiencePoints() {
        return experiencePoints;
    }

}
