/*
 * Plain mutable config record; the no-argument constructor leaves every field null or false, and
 * the three-argument one sets only name, enable and key.
 */
package in.co.cc.nsdk.analytics;

/**
 * One analytics service of the app config: FLURRY, TREASUREDATA or FIREBASE, whether it runs, its
 * key and, for TREASUREDATA, where events go and which events (SDK, game) it takes.
 */
public class AnalyticsType {
    /**
     * NordedexAnalytics matches names with equalsIgnoreCase, so "flurry" selects the same service.
     */
    public static final String FLURRY = "FLURRY";
    public static final String TREASUREDATA = "TREASUREDATA";
    public static final String FIREBASE = "FIREBASE";

    public String name;
    public boolean enable;
    public String key;
    public String databaseName;
    public String tableName;
    public boolean nsdk_events;
    public boolean game_events;

    public AnalyticsType() {
    }

    public AnalyticsType(String name, boolean enable, String key) {
        this.name = name;
        this.enable = enable;
        this.key = key;
    }
}
