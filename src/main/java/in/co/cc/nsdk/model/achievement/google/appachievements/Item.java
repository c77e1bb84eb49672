/*
 * Maps one achievement definition from a JSON response onto fields through Gson, using the
 * @SerializedName keys, and exposes the values through read-only getters. The class has no setters
 * and no constructor, so values arrive only through Gson's reflective field writes. The @Expose
 * marks matter only when the Gson instance is built to exclude fields that lack that annotation.
 */
package in.co.cc.nsdk.model.achievement.google.appachievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * This is a primitive field, so when the JSON omits "totalSteps" Gson leaves it at 0, and a
     * real zero cannot be told apart from an absent value.
     */
    @SerializedName("totalSteps")
    @Expose
    private int totalSteps;
    @SerializedName("achievementType")
    @Expose
    private String achievementType;
    /**
     * This is the server's text form of totalSteps; nothing here keeps it in step with the int
     * value.
     */
    @SerializedName("formattedTotalSteps")
    @Expose
    private String formattedTotalSteps;
    @SerializedName("revealedIconUrl")
    @Expose
    private String revealedIconUrl;
    /**
     * This defaults to false when the key is missing, and isUnlockedIconUrlDefault below does the
     * same.
     */
    @SerializedName("isRevealedIconUrlDefault")
    @Expose
    private boolean isRevealedIconUrlDefault;
    @SerializedName("unlockedIconUrl")
    @Expose
    private String unlockedIconUrl;
    @SerializedName("isUnlockedIconUrlDefault")
    @Expose
    private boolean isUnlockedIconUrlDefault;
    @SerializedName("initialState")
    @Expose
    private String initialState;
    /**
     * The same rule as totalSteps applies: a missing key leaves 0.
     */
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
     *     The name
     */
    public String getName() {
        return name;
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
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @return
     *     The totalSteps
     */
    public int getTotalSteps() {
        return totalSteps;
    }

    /**
     * 
     * @return
     *     The achievementType
     */
    public String getAchievementType() {
        return achievementType;
    }

    /**
     * 
     * @return
     *     The formattedTotalSteps
     */
    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    /**
     * 
     * @return
     *     The revealedIconUrl
     */
    public String getRevealedIconUrl() {
        return revealedIconUrl;
    }

    /**
     * 
     * @return
     *     The isRevealedIconUrlDefault
     */
    public boolean isIsRevealedIconUrlDefault() {
        // The getter name keeps the field's own "is" prefix, so callers must use
        // isIsRevealedIconUrlDefault exactly.
        return isRevealedIconUrlDefault;
    }

    /**
     * 
     * @return
     *     The unlockedIconUrl
     */
    public String getUnlockedIconUrl() {
        return unlockedIconUrl;
    }

    /**
     * 
     * @return
     *     The isUnlockedIconUrlDefault
     */
    public boolean isIsUnlockedIconUrlDefault() {
        return isUnlockedIconUrlDefault;
    }

    /**
     * 
     * @return
     *     The initialState
     */
    public String getInitialState() {
        return initialState;
    }

    public int getExperiencePoints() {
        return experiencePoints;
    }
}
