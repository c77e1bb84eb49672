/*
 * Stores base SDK config as text in one SQLite table with a declared type per key, behind a lazily
 * created process-wide helper. The typed put overloads convert each value with String.valueOf and
 * insert or replace it. Update and delete find rows by key. The type name in data_type lets a
 * reader turn the text back into the right Java type, and doesEnumContainType checks such names.
 */
package com.zalteza.zapr.basesdk.event.eventutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalteza.zapr.basesdk.Log;

/**
 * The base SDK's database: table zapr_base_config holds typed key / value config records, one row
 * per key (key, value, data_type), read back through BaseConfigContentProvider.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseManager";
    private static final String DB_NAME = "zapr_base_db";
    private static final int DB_VERSION = 1;
    static final String TABLE_BASE_CONFIG = "zapr_base_config";

    public enum DATA_TYPE {
        INT, FLOAT, LONG, DOUBLE, BOOLEAN, STRING
    }

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The helper holds the application context, so the single instance does not keep an
            // Activity alive.
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, which gives each key at most one row.
        db.execSQL("CREATE TABLE " + TABLE_BASE_CONFIG + " (key TEXT PRIMARY KEY, value TEXT, data_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and all stored config before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BASE_CONFIG);
        onCreate(db);
    }

    public static boolean doesEnumContainType(String type) {
        for (DATA_TYPE t : DATA_TYPE.values()) {
            // The match is exact and case-sensitive: "BOOLEAN" passes and "boolean" does not.
            if (t.name().equals(type)) {
                return true;
            }
        }
        return false;
    }

    private long putValue(String key, String value, DATA_TYPE type) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("data_type", type.name());
            // REPLACE overwrites any existing row for the same key. The result is the row id, or
            // -1 here when an exception occurs.
            return getWritableDatabase().insertWithOnConflict(TABLE_BASE_CONFIG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.printStackTrace(e);
            return -1;
        }
    }

    public long put(String key, boolean value) { return putValue(key, String.valueOf(value), DATA_TYPE.BOOLEAN); }
    public long put(String key, double value) { return putValue(key, String.valueOf(value), DATA_TYPE.DOUBLE); }
    /**
     * put("ratio", 0.5f) stores the text "0.5" with data_type FLOAT.
     */
    public long put(String key, float value) { return putValue(key, String.valueOf(value), DATA_TYPE.FLOAT); }
    public long put(String key, int value) { return putValue(key, String.valueOf(value), DATA_TYPE.INT); }
    public long put(String key, long value) { return putValue(key, String.valueOf(value), DATA_TYPE.LONG); }
    public long put(String key, String value) { return putValue(key, value, DATA_TYPE.STRING); }

    public int updateBaseConfigRecord(DATA_TYPE type, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("data_type", type.name());
        // Returns the number of rows changed; an absent key gives 0, and nothing is inserted.
        return getWritableDatabase().update(TABLE_BASE_CONFIG, values, "key=?", new String[]{key});
    }

    public boolean deleteBaseConfigRecordFromDb(String key) {
        // True only when a row with that key was removed.
        return getWritableDatabase().delete(TABLE_BASE_CONFIG, "key=?", new String[]{key}) > 0;
    }
}
