/*
 * Collects optional leaderboard query options as strings and turns them into a request parameter
 * map. Each setter stores its value and returns the same builder, so calls chain from
 * getNewInstance(). Only build() reads the fields, and keys come from
 * NordedexConstants.LeaderBoard.
 */
package in.co.cc.nsdk.model.leaderboard;

import android.text.TextUtils;

import in.co.cc.nsdk.constants.NordedexConstants;

import java.util.HashMap;

public class LeaderBoardBuilder {
    /**
     * All five fields start null. A field left null or set to an empty string is left out of the
     * built map, so any option can be omitted.
     */
    private String start = null;
    private String limit = null;
    private String type = null;
    private String timeSpan = null;
    private String collection = null;
    
    public static LeaderBoardBuilder getNewInstance() {
        return new LeaderBoardBuilder();
    }
    
    public LeaderBoardBuilder setStart(String start) {
        this.start = start;
        return this;
    }
    
    public LeaderBoardBuilder setLimit(String limit) {
        this.limit = limit;
        return this;
    }
    
    public LeaderBoardBuilder setType(String type) {
        this.type = type;
        return this;
    }
    
    public LeaderBoardBuilder setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
        return this;
    }
    
    public LeaderBoardBuilder setCollection(String collection) {
        this.collection = collection;
        return this;
    }
    
    /**
     * Returns a new map on each call. For example, setType("t").setLimit("10") with nothing else
     * set gives two entries, under the TYPE and LIMIT keys.
     */
    public HashMap<String, String> build() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put(NordedexConstants.LeaderBoard.TYPE, type);
        }
        if (!TextUtils.isEmpty(start)) {
            // String.valueOf on a non-null String gives the same text, so the value passes through
            // unchanged.
            params.put(NordedexConstants.LeaderBoard.START, String.valueOf(start));
        }
        if (!TextUtils.isEmpty(limit)) {
            params.put(NordedexConstants.LeaderBoard.LIMIT, String.valueOf(limit));
        }
        if (!TextUtils.isEmpty(timeSpan)) {
            params.put(NordedexConstants.LeaderBoard.TIMESPAN, String.valueOf(timeSpan));
        }
        if (!TextUtils.isEmpty(collection)) {
            params.put(NordedexConstants.LeaderBoard.COLLECTION, String.valueOf(collection));
        }
        return params;
    }
}
