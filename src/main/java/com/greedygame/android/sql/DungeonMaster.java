/*
 * Keeps the SDK's local SQLite store in ggcore.db with three tables: an event log, cached themes,
 * and float ad JSON per unit. Events are inserted with queued=1. getEventsList picks unqueued rows
 * past the static mLastFetchedValue cursor and marks them queued. The sync calls then stamp
 * synced_at and clear the flag. Deleting a theme also deletes the floatads rows keyed by its
 * "theme_id-random_id" pair. All SQL text comes from DungeonQueryHelper, and every call goes
 * through the one instance returned by getInstance.
 */
package com.greedygame.android.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.greedygame.android.adhead.BannerContent;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.helper.ThemesObject;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.sql.model.EventObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DungeonMaster extends SQLiteOpenHelper {

    private static final String GGCORE_DB = "ggcore.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops and recreates
     * every table, so all stored events, themes and float ads are lost.
     */
    private static final int GGCORE_VERSION = 20;
    private static DungeonMaster mDungeonMaster;
    /**
     * Static cursor over eventlog._id, shared by every fetch. Only rows with a larger _id are
     * returned by getEventsList until resetLastFetched sets it back to 0.
     */
    private static int mLastFetchedValue = 0;

    private DungeonMaster() {
        // The context is read from GreedyGameAgent when the single instance is first built, so it
        // must be available before the first getInstance call.
        super(GreedyGameAgent.getAppContext(), GGCORE_DB, null, GGCORE_VERSION);
    }

    /**
     * Synchronized, so concurrent first calls still create only one helper and one underlying
     * connection.
     */
    public static synchronized DungeonMaster getInstance() {
        if (mDungeonMaster == null) {
            mDungeonMaster = new DungeonMaster();
        }
        return mDungeonMaster;
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DungeonQueryHelper.EVENT_LOG_CREATE_QUERY);
        database.execSQL(DungeonQueryHelper.THEMES_CREATE_QUERY);
        database.execSQL(DungeonQueryHelper.FLOATADS_CREATE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // The drops and the recreation run in one transaction, so a failure part way rolls back
        // rather than leaving some tables missing.
        try {
            database.beginTransaction();
            database.execSQL("DROP TABLE IF EXISTS eventlog");
            database.execSQL("DROP TABLE IF EXISTS themes");
            database.execSQL("DROP TABLE IF EXISTS floatads");
            onCreate(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The enqueue function adds the event to the event log, marked as queued.
     *
     * @param di Dungeon Interface object holding the values which are inserted into the
     *           eventLog table by this method
     * @return returns Row id of newly inserted event, or -1 if the insert failed.
     */
    public long enqueue(DungeonInterface di) {
        // Copies the four values out of the interface object and delegates to the private insert.
        return enqueue(di.getEventName(), di.getEventTime(), di.getExtras(), di.getOffline());
    }

    /**
     * Makes the next getEventsList start again from the lowest _id, so rows skipped by earlier
     * fetches can be returned again.
     */
    void resetLastFetched() {
        mLastFetchedValue = 0;
    }

    private long enqueue(String event, long createdAt, String extras, int offline) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("created_at", createdAt);
        values.put("extras", extras);
        // Rows start as queued, so getEventsList ignores them until a dequeue sets queued back to
        // 0.
        values.put("queued", 1);
        values.put("is_offline", offline);

        // SQLiteDatabase.insert returns -1 instead of throwing when a row breaks UNIQUE(event,
        // created_at), so a repeated event name and timestamp is silently not stored.
        long val =
                getWritableDatabase().insert("eventlog", null, values);
        Logger.getLogger()
                .d("[11.4.1] DeathStar inserting event : " + event + " created : " + createdAt);
        return val;
    }

    /**
     * Marks all the events in the log as no longer queued.
     */
    void dequeueAll() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL(DungeonQueryHelper.DEQUEUE_ALL_QUERY);
            db.setTransactionSuccessful();
            Logger.getLogger().d("[11.4.2] DeathStar dequeue all entries ");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This function marks a specific event as no longer queued.
     *
     * @param rowId row id of the event to dequeue
     */
    public void dequeue(long rowId) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(DungeonQueryHelper.getDequeueQuery(rowId));
        Logger.getLogger().d("[11.4.3] DeathStar dequeued entry with id: " + rowId);
    }

    public void updateSyncedAndDequeue(long eventID, long syncedTimestamp) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("synced_at", syncedTimestamp);
        // The synced_at='0' condition keeps the first sync time: a row that was already synced
        // keeps its old stamp, although it is still dequeued below.
        db.update("eventlog", values,
                "_id=" + eventID + " AND synced_at='0'", null);
        dequeue(eventID);


        Logger.getLogger()
                .i("[11.4.4] DeathStar syncing ID: " + eventID + " syncedAt: " + syncedTimestamp);
    }

    /**
     * Batch form built as one UPDATE with an IN list; unlike the single-id version it overwrites
     * synced_at even on rows that already had one.
     */
    public void updateSyncedAndDequeue(List<Integer> syncedIds, long syncedTimestamp) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL(DungeonQueryHelper.getSyncingAndDequeueQuery(syncedIds, syncedTimestamp));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This increments the tries count for a particular event.
     *
     * @param eventID ID of event whose tries count needs to be incremented
     */
    public void updateTries(long eventID) {


        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(DungeonQueryHelper.incrementTriesCount(eventID));

        Logger.getLogger()
                .d("[11.4.5] DeathStar incrementing tries with ID: " + eventID);
    }

    /**
     * Get event from Cursor
     *
     * @param c cursor containing data
     * @return A EventObject object
     */
    private EventObject getEvent(Cursor c) {

        // Columns are looked up by name, so the cursor must come from a SELECT * on eventlog.
        int id = c.getInt(c.getColumnIndex("_id"));
        long createdAt = c.getLong(c.getColumnIndex("created_at"));
        long syncedAt = c.getLong(c.getColumnIndex("synced_at"));
        int tries = c.getInt(c.getColumnIndex("tries"));

        String event = c.getString(c.getColumnIndex("event"));
        String extras = c.getString(c.getColumnIndex("extras"));

        // Only the stored value 1 counts as offline; 0 or any other value gives false.
        boolean isOfflineEvent = c.getInt(c.getColumnIndex("is_offline"))
                == 1;

        return new EventObject(id, event, createdAt, syncedAt, tries, extras, isOfflineEvent);
    }


    /**
     * Reads are capped at limit rows and start after mLastFetchedValue; type picks between all
     * unqueued events and unqueued events not yet synced (see
     * DungeonQueryHelper.getEventsListQuery).
     */
    ArrayList<EventObject> getEventsList(int type, long fromTime, long toTime, int limit) {

        String getEventsSql =
                DungeonQueryHelper.getEventsListQuery(type, fromTime, toTime, limit, mLastFetchedValue);
        ArrayList<EventObject> eventsList;
        SQLiteDatabase db = getWritableDatabase();
        // Selecting and marking run in one transaction, so another fetch cannot see the same rows
        // as still unqueued halfway through.
        db.beginTransaction();
        Cursor c = db.rawQuery(getEventsSql, null);
        c.moveToFirst();

        // Make array list and add elements.
        eventsList = new ArrayList<>();
        for (int i = 0; i < c.getCount(); i++) {
            EventObject event = getEvent(c);

            ContentValues values = new ContentValues();
            // Each returned event is marked queued, so a later call does not hand it out again
            // before it is synced or dequeued.
            values.put("queued", 1);
            db.update("eventlog", values,
                    "_id=" + event.getId(), null);
            eventsList.add(event);
            c.moveToNext();
        }
        // The query has no ORDER BY, so the cursor moves to the id of the last row read; for rows
        // read as 3, 4, 7 the next fetch only considers _id > 7.
        if (eventsList.size() > 0)
            mLastFetchedValue = eventsList.get(eventsList.size() - 1).getId();
        // Close cursor
        c.close();

        db.setTransactionSuccessful();
        db.endTransaction();

        Logger.getLogger().i("[11.4.6] DeathStar creating events for syncing: ");

        return eventsList;
    }


    public void addTheme(ThemesObject themesObject) {

        // A null or empty theme ID stores nothing; a duplicate (theme_id, random_id, path) is
        // rejected by the UNIQUE constraint and the -1 result is ignored.
        if(!TextUtils.isEmpty(themesObject.getThemeID())){
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("theme_id", themesObject.getThemeID());
            values.put("random_id", themesObject.getRandomID());
            values.put("expiry", themesObject.getExpiryAt());
            values.put("priority", themesObject.getPriority());
            values.put("offline", themesObject.getOffline());
            values.put("path", themesObject.getPath());

            db.insert("themes", null, values);
            Logger.getLogger().i("[11.4.7] Inserting theme : " + themesObject.getThemeID() +
                    " randomID " + themesObject.getRandomID() + " expiry " + themesObject.getExpiryAt()
                    + "priority" + themesObject.getPriority() + " Offline" + themesObject.getOffline());
        }
    }

    /**
     * The EXISTS query always yields one row holding 0 or 1, so moveToFirst only fails if the
     * query returns no row at all.
     */
    public boolean isThemeCached(String themeID, String randomID,String path) {
        boolean exists;
        Logger.getLogger().i("[11.4.8] ThemesDB : Checking if already cached");
        String sql = DungeonQueryHelper.getThemeCachedQuery(themeID, randomID, path);
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);

        if (c.moveToFirst()) {
            exists = c.getInt(0) == 1;
        } else {
            exists = false;
        }
        c.close();
        return exists;
    }

    public void deleteExpiredThemes(long currentTime) {
        Logger.getLogger().i("[11.4.9] Deleting expired themes");
        String getExpiredThemesSql = DungeonQueryHelper.getExpiredThemesQuery(currentTime);

        Cursor c = getWritableDatabase().rawQuery(getExpiredThemesSql, null);
        c.moveToFirst();

        // For each expired theme, its float ads are deleted first, keyed by "theme_id-random_id";
        // the themes rows must still exist at this point to read those two columns.
        for (int i = 0; i < c.getCount(); i++) {
            String deleteQuery = DungeonQueryHelper
                    .getExpiredFloats(c.getString(c.getColumnIndex("theme_id")) + "-"
                            + c.getString(c.getColumnIndex("random_id")));
            getWritableDatabase().execSQL(deleteQuery);
            c.moveToNext();
        }
        c.close();
        // Rows with a NULL expiry never compare below currentTime, so they are never removed here.
        String deleteExpiredThemesSql = DungeonQueryHelper.getDeleteExpiredThemesQuery(currentTime);
        getWritableDatabase().execSQL(deleteExpiredThemesSql);
        Logger.getLogger().d("[11.4.10] Expired themes deleted");
    }

    /**
     * Removes themes rows by _id only; unlike the deleteTheme overloads, it leaves their floatads
     * rows in place.
     */
    public void deleteThemes(List<String> ids) {
        executeQuery(DungeonQueryHelper.getDeleteThemeQuery(ids));
    }

    public void deleteTheme(int id) {
        // The row must exist: on an empty cursor moveToFirst fails and the column reads below
        // throw.
        String getDeletedThemeSql = DungeonQueryHelper.getThemeQuery(id);
        Cursor c = getWritableDatabase().rawQuery(getDeletedThemeSql, null);
        c.moveToFirst();
        String deleteQuery = DungeonQueryHelper
                .getExpiredFloats(c.getString(c.getColumnIndex("theme_id")) + "-"
                        + c.getString(c.getColumnIndex("random_id")));
        getWritableDatabase().execSQL(deleteQuery);
        executeQuery(DungeonQueryHelper.getDeleteThemeQuery(id));
        c.close();
    }

    public void deleteTheme(String themeID, String randomID,String path) {
        // Matches rows with the same theme and random ID but a different path, i.e. older copies
        // of a theme stored under another path.
        String getDeletedThemeSql = DungeonQueryHelper.getThemeQuery(themeID, randomID,path);
        Cursor c = getWritableDatabase().rawQuery(getDeletedThemeSql, null);
        // When nothing matches, nothing is deleted. Otherwise only the first matching row and the
        // float ads of its pair are removed.
        if(c.getCount()!=0) {
            c.moveToFirst();
            String deleteQuery = DungeonQueryHelper
                    .getExpiredFloats(c.getString(c.getColumnIndex("theme_id")) + "-"
                            + c.getString(c.getColumnIndex("random_id")));
            getWritableDatabase().execSQL(deleteQuery);
            executeQuery(DungeonQueryHelper.getDeleteThemeQuery(c
                    .getInt(c.getColumnIndex("_id"))));
            c.close();
        }
    }

    /**
     * Wraps one statement in its own transaction; endTransaction commits because
     * setTransactionSuccessful was called.
     */
    private void executeQuery(String sql) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Get theme from Cursor
     *
     * @param c cursor containing data
     * @return A ThemesObject object
     */
    private ThemesObject getTheme(Cursor c) {

        int id = c.getInt(c.getColumnIndex("_id"));
        String themeId = c.getString(c.getColumnIndex("theme_id"));
        String randomID = c.getString(c.getColumnIndex("random_id"));
        long expiry = c.getLong(c.getColumnIndex("expiry"));
        // Offline and priority are not read here, so returned ThemesObjects carry only id, IDs,
        // expiry, extras and path.
        String extras = c.getString(c.getColumnIndex("extras"));

        String path = c.getString(c.getColumnIndex("path"));

        return new ThemesObject(id, themeId, randomID, expiry, extras, path);
    }

    /**
     * Closes the cursor it is given, so callers must not read it afterwards; an empty cursor
     * yields an empty list.
     */
    private ArrayList<ThemesObject> getThemeList(Cursor c) {
        ArrayList<ThemesObject> themesObjectList = new ArrayList<>(c.getCount());

        c.moveToFirst();

        for (int i = 0; i < c.getCount(); i++) {

            themesObjectList.add(getTheme(c));
            c.moveToNext();
        }

        c.close();
        return themesObjectList;
    }


    public ArrayList<ThemesObject> getExpiredThemes(long expiredTime) {
        String getexpiredThemesSql = DungeonQueryHelper.getExpiredThemesQuery(expiredTime);
        Cursor c = getWritableDatabase().rawQuery(getexpiredThemesSql, null);

        return getThemeList(c);
    }

    public ArrayList<ThemesObject> getAllThemes() {
        String getThemesSql = DungeonQueryHelper.getAllThemesQuery();

        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        Cursor c = db.rawQuery(getThemesSql, null);
        ArrayList<ThemesObject> themesList = getThemeList(c);
        db.setTransactionSuccessful();
        db.endTransaction();
        return themesList;
    }

    /**
     * Finds a stored copy of the theme under a different random ID. For stored ("t1","r1") and a
     * call with ("t1","r2") it returns the r1 row; with several matches it returns the first, and
     * with none null.
     */
    public ThemesObject getThemeUpdated(String themeId, String randomId) {

        ThemesObject themeObject = null;

        String sql = DungeonQueryHelper.getThemesUpdateQuery(themeId, randomId);

        Cursor c = getWritableDatabase().rawQuery(sql, null);
        ArrayList<ThemesObject> list = getThemeList(c);

        if (!list.isEmpty()) {
            themeObject = list.get(0);
        }

        return themeObject;
    }


    public void insertFloatAd(String themeRandomId, String unitId, String json) {

        ContentValues values = new ContentValues();
        // The theme_id column holds the combined theme/random ID pair, which is how the theme
        // deletes find these rows. A second insert for the same pair and unit is rejected by
        // UNIQUE(theme_id, unit_id), keeping the old JSON.
        values.put("theme_id", themeRandomId);
        values.put("unit_id", unitId);
        values.put("json", json);
        getWritableDatabase().insert("floatads", null, values);
        Logger.getLogger().d("[11.4.11] FloatAdDB inserting float unit:" + unitId);
    }

    public void insertPreviewFloatAd(String themeRandomId, String unitId, String json) {

        ContentValues values = new ContentValues();
        values.put("theme_id", themeRandomId);
        values.put("unit_id", unitId);
        values.put("json", json);

        // Flagged rows are the ones deletePreviewFloats removes; plain inserts keep the default 0.
        values.put("ispreview", 1);
        getWritableDatabase().insert("floatads", null, values);
        Logger.getLogger().d("[11.4.11] FloatAdDB inserting float unit:" + unitId);
    }

    /**
     * @param unitID the unit ID for which the cached content needs to be retrieved
     * @return the BannerContent object holding the unit ID and its cached json, or null if nothing is cached
     */
    public BannerContent getBannerContent(String unitID) {

        Logger.getLogger().d("[11.4.12]retrieving Banner content for float unit:" + unitID);
        BannerContent bannerContent = null;
        JSONObject json = null;
        // Looks the unit up under CampaignManager's current active theme, so the same unit can
        // give different content after the active theme changes.
        String sql = DungeonQueryHelper.getBannerContentQuery(unitID, CampaignManager.getInstance().getActiveTheme());
        Cursor c = getWritableDatabase().rawQuery(sql, null);

        // With no row the result is null. If the stored text is not valid JSON, a BannerContent is
        // still returned but with a null json.
        if (c.getCount() != 0) {
            try {
                c.moveToFirst();
                json = new JSONObject(c.getString(c.getColumnIndex("json")));
            } catch (JSONException exp) {
                Logger.getLogger().e("[11.4.12] exception Retrieving float unit:" + unitID, exp);
            }
            c.close();
            bannerContent = new BannerContent(unitID, json);
        }


        return bannerContent;
    }

    /**
     * @param unitID the unit ID for which the cached content needs to be retrieved
     * @return the json or null
     */
    public JSONObject getFloatJson(String unitID) {

        Logger.getLogger().d("[11.4.12]retrieving float json for float unit:" + unitID);
        JSONObject json = null;
        // Same lookup as getBannerContent, but returns the parsed JSON alone: null both when
        // nothing is cached and when parsing fails.
        String sql = DungeonQueryHelper.getBannerContentQuery(unitID, CampaignManager.getInstance().getActiveTheme());
        Cursor c = getWritableDatabase().rawQuery(sql, null);

        if (c.getCount() != 0) {
            try {
                c.moveToFirst();
                json = new JSONObject(c.getString(c.getColumnIndex("json")));
            } catch (JSONException exp) {
                Logger.getLogger().e("[11.4.12] exception Retrieving float unit:" + unitID, exp);
            }
            c.close();
        }
        return json;
    }

    public void deletePreviewFloats() {
        String deleteQuery = DungeonQueryHelper.getDeletePreviewFloats();
       getWritableDatabase().execSQL(deleteQuery);

    }

    /**
     * True when at least one theme row has offline=1, whatever its expiry.
     */
    public boolean isOfflineCampaignAvailable() {
        boolean exists;
        String sql = DungeonQueryHelper.isOfflineCampaignAvailable();
        Cursor c = getWritableDatabase().rawQuery(sql, null);
        if (c.getCount() != 0) {
            exists = true;
            c.close();
        } else {
            exists = false;
            c.close();
        }
        return exists;
    }

    /**
     * Returns "theme_id-random_id" for the earliest-expiring offline theme among those at the
     * highest priority of all themes. If the top-priority themes are all online, the result is
     * null even when lower-priority offline themes exist.
     */
    public String getOfflineTheme() {
        String theme = null;
        String sql = DungeonQueryHelper.getOfflineTheme();
        Cursor c = getWritableDatabase().rawQuery(sql, null);

        if (c.getCount() != 0) {
            Logger.getLogger().d("[11.4.12]retrieving offline theme");
            c.moveToFirst();
            theme = c.getString(c.getColumnIndex("theme_id"))
                    + "-" + c.getString(c.getColumnIndex("random_id"));
            c.close();
        }
        return theme;
    }

    /**
     * A null or empty list does nothing; otherwise each event gets its own UPDATE through dequeue,
     * outside any shared transaction.
     */
    void dequeueEvents(ArrayList<EventObject> eventsList) {
        if (eventsList != null && eventsList.size() != 0)
            for (int i = 0; i < eventsList.size(); i++) {
                dequeue(eventsList.get(i).getId());
            }
    }


}
