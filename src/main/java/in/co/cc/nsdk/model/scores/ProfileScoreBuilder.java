/*
 * Collects up to six profile score values as strings and builds a JSON object from the ones that
 * are set. Setters store a value and return the same builder, so calls chain from getNewInstance()
 * and the last call for a field wins. build() puts each non-empty field under its own key (level,
 * xp, hp, rp, miles, score) as a JSON string rather than a number.
 */
package in.co.cc.nsdk.model.scores;

import android.text.TextUtils;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONObject;

public class ProfileScoreBuilder {

    /**
     * Every field starts null. Null and empty values are skipped in build(), so unset fields never
     * appear as keys.
     */
    private String level = null;
    private String xp = null;
    private String hp = null;
    private String rp = null;
    private String miles = null;
    private String score = null;

    public static ProfileScoreBuilder getNewInstance() {
        return new ProfileScoreBuilder();
    }

    /**
     * Builds a JSON object holding only the non-empty fields.
     * On failure an empty object is returned.
     *
     * @return Built fields
     */
    public JSONObject build() {

        // Created before the try, so the catch can return an empty object instead of one holding
        // only some of the fields.
        JSONObject fallback = new JSONObject();
        JSONObject object;

        try {
            object = new JSONObject();
            // For example, setLevel("3").setScore("") builds an object with only level "3"; the
            // empty score is skipped.
            if (!TextUtils.isEmpty(level)) {
                object.put("level", level);
            }
            if (!TextUtils.isEmpty(xp)) {
                object.put("xp", xp);
            }
            if (!TextUtils.isEmpty(hp)) {
                object.put("hp", hp);
            }
            if (!TextUtils.isEmpty(rp)) {
                object.put("rp", rp);
            }
            if (!TextUtils.isEmpty(miles)) {
                object.put("miles", miles);
            }
            if (!TextUtils.isEmpty(score)) {
                object.put("score", score);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("Unable to build profile score");
            // Replaces any partly filled object, so callers get either all non-empty fields or
            // none.
            object = fallback;
        }
        return object;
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
