/*
 * Builds a string map of the optional "show" and "src" parameters for a friend profile request.
 * Values come from the two-argument constructor or the fluent setters, and build reads them when
 * it is called.
 */
package sourceutil.model.social.friendprofile;

import android.text.TextUtils;

import java.util.HashMap;

public class FriendProfileBuilder {

    private String show;
    private String src;

    public FriendProfileBuilder(String show, String src) {
        this.show = show;
        this.src = src;
    }

    public FriendProfileBuilder() {
    }

    public String getShow() {
        return show;
    }

    public FriendProfileBuilder setShow(String show) {
        this.show = show;
        return this;
    }

    public String getSrc() {
        return src;
    }

    public FriendProfileBuilder setSrc(String src) {
        this.src = src;
        return this;
    }

    public static FriendProfileBuilder getNewInstance() {
        return new FriendProfileBuilder();
    }

    public HashMap<String,String> build() {
        HashMap<String,String> hashMap = new HashMap<>();
        // Null or empty values are left out, so a fresh builder yields an empty map and new
        // FriendProfileBuilder("", "x") yields only src=x.
        if (!TextUtils.isEmpty(show))
        hashMap.put("show", show);
        if (!TextUtils.isEmpty(src))
        hashMap.put("src", src);
        return hashMap;
    }


}
