/*
 * Builds the JSON flags sent to create a session. Three booleans start false and are set through
 * chained setters, which return the same builder. build() writes each flag as the integer 1 or 0
 * under turn_based, has_rounds and auto_switch_turn. The getters only read back the current flags.
 */
package in.co.cc.nsdk.model.scores;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

public class CreateSessionBuilder {

    /**
     * These two flags have package access, so classes in this package can change them without the
     * setters.
     */
    boolean isTurnBased = false;
    boolean hasRounds = false;
    private boolean isAutoSwitchTurn = false;

    public static CreateSessionBuilder getNewInstance() {
        return new CreateSessionBuilder();
    }

    /**
     * Builds the session flags as a JSON object, each flag written as 1 or 0.
     *
     * @return Built fields
     */
    public JSONObject build() {

        JSONObject object = new JSONObject();

        // Unlike ProfileScoreBuilder, a failed put is only logged, and the same object is returned
        // with whatever keys were written before the failure.
        try {
            // For example, setIsTurnBased(true) alone yields turn_based 1, has_rounds 0 and
            // auto_switch_turn 0. All three keys are always present unless a put fails.
            object.put("turn_based", isTurnBased ? 1 : 0);
            object.put("has_rounds", hasRounds ? 1 : 0);
            object.put("auto_switch_turn", isAutoSwitchTurn ? 1 : 0);

        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("Unable to build create session");
        }
        return object;
    }

    public boolean isTurnBased() {
        return isTurnBased;
    }

    public CreateSessionBuilder setIsTurnBased(boolean isTurnBased) {
        this.isTurnBased = isTurnBased;
        return this;
    }

    public boolean isHasRounds() {
        return hasRounds;
    }

    public CreateSessionBuilder setHasRounds(boolean hasRounds) {
        this.hasRounds = hasRounds;
        return this;
    }

    public boolean isAutoSwitchTurn() {
        return isAutoSwitchTurn;
    }

    public CreateSessionBuilder setIsAutoSwitchTurn(boolean isAutoSwitchTurn) {
        this.isAutoSwitchTurn = isAutoSwitchTurn;
        return this;
    }
}
