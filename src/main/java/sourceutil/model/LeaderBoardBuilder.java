/*
 * Collects leaderboard query values through chained setters and turns them into a request
 * parameter map. Each setter stores its string and returns the same builder. build then copies
 * only the non-empty values, each under its NordedexConstants.LeaderBoard key.
 */
package sourceutil.model;

import android.text.TextUtils;

import in.co.cc.nsdk.constants.NordedexConstants;

import java.util.HashMap;

/**
 * Class used to build the leader board request parameters.
 */
public class LeaderBoardBuilder
{
    private String start = null;
    private String limit = null;
    private String type = null;
    private String timeSpan = null;
    private String collection = null;

    /**
     * Same as calling the constructor; each call gives a new builder with every value null.
     */
    public static LeaderBoardBuilder getNewInstance()
    {
        return new LeaderBoardBuilder();
    }

    public LeaderBoardBuilder setStart(String start)
    {
        this.start = start;
        return this;
    }

    public LeaderBoardBuilder setLimit(String limit)
    {
        this.limit = limit;
        return this;
    }

    public LeaderBoardBuilder setType(String type)
    {
        this.type = type;
        return this;
    }

    public LeaderBoardBuilder setTimeSpan(String timeSpan)
    {
        this.timeSpan = timeSpan;
        return this;
    }

    public LeaderBoardBuilder setCollection(String collection)
    {
        this.collection = collection;
        return this;
    }

    /**
     * Returns a fresh map on each call, so the builder can be built again after more setters. For
     * example, only setType("x") and setLimit("10") give a map with two entries. Values set to ""
     * are left out, the same as unset ones.
     */
    public HashMap<String, String> build()
    {
        HashMap<String, String> parameterHashMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(type))
        {
            parameterHashMap.put(NordedexConstants.LeaderBoard.TYPE, type);
        }

        if (!TextUtils.isEmpty(start))
        {
            parameterHashMap.put(NordedexConstants.LeaderBoard.START, String.valueOf(start));
        }

        if (!TextUtils.isEmpty(limit))
        {
            parameterHashMap.put(NordedexConstants.LeaderBoard.LIMIT, String.valueOf(limit));
        }

        if (!TextUtils.isEmpty(timeSpan))
        {
            parameterHashMap.put(NordedexConstants.LeaderBoard.TIMESPAN, String.valueOf(timeSpan));
        }

        if (!TextUtils.isEmpty(collection))
        {
            parameterHashMap.put(NordedexConstants.LeaderBoard.COLLECTION, String.valueOf(collection));
        }

        return parameterHashMap;
    }
}
