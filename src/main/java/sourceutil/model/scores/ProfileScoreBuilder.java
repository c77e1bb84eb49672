/*
 * Fluent builder for a profile score JSON body with up to six string fields. Setters store a value
 * and return the builder. build copies only non-empty values into a fresh object, so fields that
 * are unset or blank are left out instead of being sent as null or "".
 */
package sourceutil.model.scores;

import android.text.TextUtils;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

public class ProfileScoreBuilder {

    private String level = null;
    private String xp = null;
    private String hp = null;
    private String rp = null;
    private String miles = null;
    private String score = null;

    public static ProfileScoreBuilder getNewInstance() {
        return new ProfileScoreBuilder();}

    public JSONObject build() {
        // jsonObject is returned only from the catch, which gives callers an empty object rather
        // than a partly filled one when a put fails.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject scoreObject = new JSONObject();
            // TextUtils.isEmpty is true for both null and "", so setLevel("") leaves level out,
            // while setLevel("3") adds "level":"3" as a string.
            if (!TextUtils.isEmpty(level)) scoreObject.put("level", level);
            if (!TextUtils.isEmpty(xp)) scoreObject.put("xp", xp);
            if (!TextUtils.isEmpty(hp)) scoreObject.put("hp", hp);
            if (!TextUtils.isEmpty(rp)) scoreObject.put("rp", rp);
            if (!TextUtils.isEmpty(miles)) scoreObject.put("miles", miles);
            if (!TextUtils.isEmpty(score)) scoreObject.put("score", score);
            return scoreObject;
        } catch (Throwable e) {
            e.printStackTrace();
            NLog.e("Unable to build profile score");
            return jsonObject;
        }
    }

    public ProfileScoreBuilder setLevel(String level) {
        this.level = level;
        return this;
    }

    public ProfileScoreBuilder setXp(String xp) {
        this.xp = xp;
        return this;
    }

    public ProfileScoreBuilder setHp(String hp) {
        this.hp = hp;
        return this;
    }


    public ProfileScoreBuilder setRp(String rp) {
        this.rp = rp;
        return this;
    }

    public ProfileScoreBuilder setMiles(String miles) {
        this.miles = miles;
        return this;
    }

    public ProfileScoreBuilder setScore(String score) {
        this.score = score;
        return this;
    }
}
