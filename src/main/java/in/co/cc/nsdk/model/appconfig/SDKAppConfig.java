/*
 * A field-only holder with no logic; lists stay null when the source lacks them.
 */
package in.co.cc.nsdk.model.appconfig;

import in.co.cc.nsdk.analytics.AnalyticsType;

import java.util.ArrayList;

/**
 * The app config (the initial one given to init, replaced by what the server sends): the game's
 * own settings, the analytics to run and the leaderboards.
 */
public class SDKAppConfig {

    /* The game's settings, read as they came. */
    public Object game;

    public ArrayList<AnalyticsType> analytics;

    public ArrayList<LeaderboardType> leaderboard;

    /**
     * One leaderboard entry: its name, id and title, each a String that stays null when absent.
     */
    public static class LeaderboardType {
        public String name;
        public String id;
        public String title;
    }
}
