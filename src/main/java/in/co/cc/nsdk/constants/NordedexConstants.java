/*
 * Holds shared SDK constants: a switchable debug flag, request priority levels, leaderboard query
 * keys and a builder for the operator list.
 */
package in.co.cc.nsdk.constants;

import in.co.cc.nsdk.model.TelcoModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Constants shared by the SDK: the debug switch, request priorities and the leaderboard query keys.
 */
public class NordedexConstants {

    /**
     * Not final, so it can be switched while the app runs.
     */
    public static boolean DEBUG = false;

    public static final HashMap<String, String> EMPTY_HASHMAP = new HashMap<String, String>();

    /**
     * Priority of a request; a persisted request with a higher value is replayed first.
     */
    public static class Priority {
        /**
         * The offline queue sorts on these values in descending order. Equal priorities go by
         * fewer retries, then by the older row.
         */
        public static final int LOW = 0;
        public static final int DEFAULT = 1;
        public static final int HIGH = 2;
    }

    /**
     * Query keys of GET /leaderboards.
     */
    public static class LeaderBoard {
        public static final String TYPE = "type";
        public static final String START = "start";
        public static final String LIMIT = "limit";
        public static final String TIMESPAN = "timespan";
        public static final String COLLECTION = "collection";
    }

    /**
     * Lines "mcc-mnc|country|operator|shortCode|keyWord" of the known operators, one model each.
     * The caller clears the list it gets, so a new list is built on every call.
     */
    private static final String[] TELCO_LINES = {};

    public static ArrayList<TelcoModel> getTelcoList() {
        ArrayList<TelcoModel> list = new ArrayList<TelcoModel>();
        for (String line : TELCO_LINES) {
            // Each line is parsed by the TelcoModel constructor, in array order.
            list.add(new TelcoModel(line));
        }
        return list;
    }
}
