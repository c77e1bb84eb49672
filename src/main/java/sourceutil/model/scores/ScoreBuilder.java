/*
 * Fluent builder for a JSON body that carries a single numeric score: build gives {"score": n}
 * when a score is set and {} otherwise.
 */
package sourceutil.model.scores;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

public class ScoreBuilder {
    private Long score;

    public static ScoreBuilder getNewInstance() {
        return new ScoreBuilder();
    }

    public JSONObject build() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject scoreObject = new JSONObject();
            // A null score is left out, so build on a fresh builder returns an empty object; a set
            // Long is put as a JSON number.
            if (score != null) scoreObject.put("score", score);
            return scoreObject;
        } catch (Throwable e) {
            e.printStackTrace();
            NLog.e("Unable to build score");
            return jsonObject;
        }
    }

    public ScoreBuilder setScore(Long score) {
        this.score = score;
        return this;
    }

    public Long getScore() {
        return score;
    }
}
