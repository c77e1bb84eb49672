/*
 * Fluent builder that turns three session flags into a JSON request body. Callers chain the
 * setters, each of which returns the same builder, then call build, which reads the flags as they
 * are at that moment. Every flag defaults to false.
 */
package sourceutil.model.scores;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

public class CreateSessionBuilder {

    boolean turnBased = false;
    boolean hasRounds = false;
    private boolean isAutoSwitchTurn = false;

    public static CreateSessionBuilder getNewInstance() {
        return new CreateSessionBuilder();
    }

    public JSONObject build() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each flag is written as the integer 1 or 0, not as a JSON boolean; for example,
            // setIsTurnBased(true) alone gives turn_based 1, has_rounds 0 and auto_switch_turn 0.
            jsonObject.put("turn_based", this.turnBased ? 1 : 0);
            jsonObject.put("has_rounds", this.hasRounds ? 1 : 0);
            jsonObject.put("auto_switch_turn", isAutoSwitchTurn ? 1 : 0);
        } catch (Throwable e) {
            e.printStackTrace();
            NLog.e("Unable to build create session");
        }
        return jsonObject;
    }

    public boolean isTurnBased() {
        return turnBased;
    }

    public CreateSessionBuilder setIsTurnBased(boolean turnBased) {
        this.turnBased = turnBased;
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
