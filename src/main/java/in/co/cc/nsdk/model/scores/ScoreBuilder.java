package in.co.cc.nsdk.model.scores;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

/**
 * Builds the body for posting a single score. A null score yields an empty object.
 */
public class ScoreBuilder {

    private Long score;

    public static ScoreBuilder getNewInstance() {
        return new ScoreBuilder();
    }

    /**
     * Builds a JSON object holding the score if set.
     * On failure an empty object is returned.
     *
     * @return Built fields
     */
    public JSONObject build() {
        JSONObject fallback = new JSONObject();
        JSONObject object;
        try {
            object = new JSONObject();
            // Null means unset, so the key is left out. A score of 0 is still sent.
            if (score != null) {
                object.put("score", score);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("Unable to build score");
            object = fallback;
        }
        return object;
    }

    public Long getScore() {
        return score;
    }

    public ScoreBuilder setScore(Long score) {
        this.score = score;
        return this;
    }
}
