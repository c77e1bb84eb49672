/*
 * Holds one achievement record that Gson reads from or writes to JSON, with four fields each bound
 * by @SerializedName to a JSON key of the same name. Unlike the Item classes, which have only
 * getters, every field here also has a setter. That lets an instance be filled in code and
 * serialized, as well as built by deserialization.
 */
package sourceutil.model.achievement.google;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleAchievement {

    @Expose
    @SerializedName("kind")
    private String kind;
    /**
     * A primitive int, so JSON without currentSteps leaves it at 0 rather than null, and a missing
     * count cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("currentSteps")
    private int currentSteps;
    @Expose
    @SerializedName("currentState")
    private String currentState;
    @Expose
    @SerializedName("newlyUnlocked")
    private boolean newlyUnlocked;

    /**
     * @return
     *         The kind
     */
    public String getKind() {
        return kind;
    }

    /**
     *
     * @param kind
     *            The kind
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * @return
     *         The currentSteps
     */
    public int getCurrentSteps() {
        return currentSteps;
    }

    /**
     *
     * @param currentSteps
     *            The currentSteps
     */
    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    /**
     * @return
     *         The currentState
     */
    public String getCurrentState() {
        return currentState;
    }

    /**
     *
     * @param currentState
     *            The currentState
     */
    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    /**
     * @return
     *         The newlyUnlocked
     */
    public boolean isNewlyUnlocked() {
        return newlyUnlocked;
    }

    /**
     *
     * @param newlyUnlocked
     *            The newlyUnlocked
     */
    public void setNewlyUnlocked(boolean newlyUnlocked) {
        this.newlyUnlocked = newlyUnlocked;
    }

}
