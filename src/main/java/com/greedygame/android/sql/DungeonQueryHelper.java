/*
 * Builds the SQL strings that DungeonMaster runs, including the CREATE TABLE statements for
 * eventlog, themes and floatads. Text arguments pass through quote, which escapes them as
 * literals. Numeric ids, timestamps and limits are concatenated directly into the statement. Every
 * method is static and stateless, returning a string that the caller executes.
 */
package com.greedygame.android.sql;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.greedygame.android.constants.DeathStarConstants;
import com.greedygame.android.logger.Logger;

import java.util.List;

class DungeonQueryHelper {

    /**
     * UNIQUE(event, created_at) keeps a single row per event name and timestamp. New rows default
     * to unsynced (synced_at 0) and untried, and to queued 0 unless the insert sets queued.
     */
    public static final String EVENT_LOG_CREATE_QUERY =
            "CREATE TABLE eventlog(_id INTEGER PRIMARY KEY AUTOINCREMENT,event TEXT NOT NULL,"
                    + "created_at INTEGER NOT NULL,synced_at integer DEFAULT 0, tries integer DEFAULT 0,"
                    + "queued integer DEFAULT 0,extras TEXT DEFAULT '{}',is_offline INTEGER DEFAULT 0, "
                    + "UNIQUE(event,created_at ))";

    /**
     * One row per (theme_id, random_id, path), so the same theme may be stored under several
     * paths; expiry may be NULL.
     */
    public static final String THEMES_CREATE_QUERY =
            "CREATE TABLE themes(_id INTEGER PRIMARY KEY AUTOINCREMENT,theme_id TEXT NOT NULL,"
                    + "random_id TEXT NOT NULL,expiry INTEGER , extras TEXT DEFAULT '{}',"
                    + "offline INTEGER DEFAULT 0,priority TEXT DEFAULT 0,path TEXT NOT NULL , "
                    + "UNIQUE(theme_id,random_id,path))";

    /**
     * theme_id here holds the "theme_id-random_id" pair written by DungeonMaster, with at most one
     * JSON per pair and unit.
     */
    public static final String FLOATADS_CREATE_QUERY =
            "CREATE TABLE floatads(_id INTEGER PRIMARY KEY AUTOINCREMENT,theme_id TEXT NOT NULL,"
                    + "unit_id TEXT NOT NULL,json TEXT NOT NULL,ispreview INTEGER DEFAULT 0, "
                    + "UNIQUE(theme_id,unit_id ))";

    public static final String DEQUEUE_ALL_QUERY = "UPDATE eventlog SET queued = 0";

    /**
     * Quotes a value as an SQL string literal, escaping embedded quotes. A null value
     * becomes the text 'null'.
     */
    private static String quote(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles inner ones, so it's becomes
        // 'it''s'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    public static String getDequeueQuery(long rowId) {
        return "UPDATE eventlog SET queued=0 WHERE _id=" + rowId;
    }

    public static String incrementTriesCount(long eventID) {
        return "UPDATE eventlog SET tries=tries+1 WHERE _id=" + eventID;
    }

    /**
     * Both time bounds are exclusive. For fromTime 100, toTime 200, lastFetchedVal 7 and limit 50,
     * the ALL query selects rows with created_at strictly between 100 and 200, queued 0 and _id >
     * 7, LIMIT 50. NOT_SYNCED adds synced_at='0'. Any other type returns an empty string.
     */
    public static String getEventsListQuery(int type, long fromTime, long toTime, int limit, int lastFetchedVal) {
        String getEventsListSql = "";
        if (type == DeathStarConstants.Type.ALL.getValue())
            getEventsListSql = "SELECT * FROM eventlog WHERE ((created_at>" + fromTime + ")"
                    + " AND (created_at < " + toTime + ")"
                    + " AND (queued='0')"
                    + " AND (_id > " + lastFetchedVal + ")) LIMIT "
                    + limit;
        else if (type == DeathStarConstants.Type.NOT_SYNCED
                .getValue()) {
            getEventsListSql = "SELECT * FROM eventlog WHERE ((created_at>" + fromTime + ")"
                    + " AND (created_at < " + toTime + ")"
                    + " AND synced_at='0'"
                    + " AND queued='0'"
                    + " AND _id > "
                    + lastFetchedVal
                    + ")"
                    + " LIMIT "
                    + limit;
        }

        return getEventsListSql;
    }

    public static String getThemeCachedQuery(String themeID, String randomID, String path) {

        return "SELECT EXISTS ( SELECT * FROM themes WHERE theme_id=" + quote(themeID)
                + " AND random_id=" + quote(randomID)
                + " AND path=" + quote(path) + ")";
    }

    public static String getDeleteThemeQuery(List<String> expiredIds) {

        // The ids are joined without quoting, so each string is placed in the statement as written
        // and is expected to be a numeric row id.
        return "DELETE FROM themes WHERE _id IN (" + TextUtils.join(", ", expiredIds) + ")";
    }

    public static String getDeleteExpiredThemesQuery(long currentTime) {
        return "DELETE FROM themes WHERE expiry < " + currentTime;
    }

    public static String getDeleteThemeQuery(int dbId) {
        return "DELETE FROM themes WHERE _id=" + dbId;
    }

    public static String getExpiredThemesQuery(long currentTime) {
        return "SELECT * FROM themes WHERE expiry < "
                + currentTime;
    }

    public static String getAllThemesQuery() {
        return "SELECT * FROM themes";
    }

    public static String getThemeQuery(long id) {
        return "SELECT * FROM themes WHERE _id ="
                + id;
    }

    public static String getThemeQuery(String themeID, String randomID,String path) {
        return "SELECT * FROM themes WHERE theme_id ="
                + quote(themeID) + " AND random_id =" +
                quote(randomID) + " AND path!=" + quote(path);
    }

    public static String getThemesUpdateQuery(String themeId, String randomId) {
        return "SELECT * FROM themes WHERE theme_id = "
                + quote(themeId) + " AND random_id !="
                + quote(randomId);
    }

    public static String isOfflineCampaignAvailable() {
        return "SELECT * FROM themes WHERE offline =1";
    }

    public static String getOfflineTheme() {
        // MAX(priority) is taken over all themes, not just offline ones; ORDER BY expiry ASC puts
        // the soonest-expiring match first.
        return "SELECT * FROM themes WHERE offline =1 AND priority=( SELECT MAX(priority) FROM themes)"
                + " ORDER BY expiry ASC";
    }

    public static String getBannerContentQuery(String unitID, String themeRandomID) {
        return "SELECT * FROM floatads WHERE unit_id = " + quote(unitID)
                + " AND theme_id=" + quote(themeRandomID);
    }

    /**
     * Inserts with queued 1 like DungeonMaster.enqueue, but leaves is_offline at its default 0.
     */
    public static String getEnqueueQuery(String event, long createdAt, String extras) {
        return "INSERT INTO eventlog( event , created_at , extras , queued) VALUES ("
                + quote(event) + " , "
                + createdAt + " , " + quote(extras) + " , 1)";
    }

    /**
     * For ids [3, 5, 9] and syncedAt 1000 this gives UPDATE eventlog SET synced_at = 1000, queued
     * = 0 WHERE _id IN  (3,5,9); the finished statement is also logged.
     */
    public static String getSyncingAndDequeueQuery(List<Integer> syncedIdsList, long syncedAt) {

        StringBuilder updateSyncingAndDequeueSql = new StringBuilder("UPDATE eventlog");

        updateSyncingAndDequeueSql.append(" SET synced_at = " + syncedAt
                + ", queued = 0 WHERE _id IN  (");
        int count = syncedIdsList.size();

        for (int i = 0; i < count; i++) {
            if (i != 0) {
                updateSyncingAndDequeueSql.append(",");
            }
            updateSyncingAndDequeueSql.append(syncedIdsList.get(i));
        }
        updateSyncingAndDequeueSql.append(")");

        Logger.getLogger().d(updateSyncingAndDequeueSql.toString());
        return updateSyncingAndDequeueSql.toString();
    }

    public static String getExpiredFloats(String themeIDRandomIDPair) {

        // Deletes every float ad stored under the pair, e.g. "t1-r1"; the pair must match the
        // theme_id text exactly.
        return "DELETE FROM floatads WHERE theme_id =" + quote(themeIDRandomIDPair);
    }

    public static String getDeletePreviewFloats() {
        // Removes only rows inserted with ispreview 1, leaving regular float ads untouched.
        return "DELETE FROM floatads WHERE ispreview=1";
    }
}
