/*
 * Builds the parameter map for a friend-profile request from two optional strings, set through the
 * constructor or the chained setters.
 */
package in.co.cc.nsdk.model.social.friendprofile;

import android.text.TextUtils;

import java.util.HashMap;

public class FriendProfileBuilder {
    private String show;
    private String src;

    public FriendProfileBuilder(String show, String src) {
        this.show = show;
        this.src = src;
    }

    public FriendProfileBuilder(){}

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

    public static FriendProfileBuilder getNewInstance(){
        return new FriendProfileBuilder();
    }

    /**
     * Each call returns a new map. A key is added only when TextUtils.isEmpty rejects its value,
     * so null and "" are both left out; with show "x" and src "", the result is just {show=x}.
     */
    public HashMap<String, String> build() {
        HashMap<String, String> hm = new HashMap<>();
        if(!TextUtils.isEmpty(show))
            hm.put("show", show);
        if(!TextUtils.isEmpty(src))
            hm.put("src",src);
        return hm;
    }


}
