/*
 * Wraps one SQLiteOpenHelper. open must be called before any query, update, insert or delete,
 * because the database handle is null until then and again after close. Column lists come from the
 * COLUMNS row chosen by the caller's table number, so the table name and the number passed with it
 * must match.
 */
package com.tellalin.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * The SDK's SQLite store. Tables are numbered as the callers name them: 1 tbl_offer, 2
 * tbl_notification, 3 tbl_category; an insert takes its values in the column order listed here.
 */
public class SqlHelper {

    private static final String DATABASE = "tellalin.db";
    /**
     * Row 0 is empty so that indexes match the table numbers 1 to 3; none of the lists includes
     * _id.
     */
    private static final String[][] COLUMNS = {
            {},
            {"offer_id", "use_date", "expiry_days", "url", "video_file_name", "image_file_name"},
            {"notification_id", "app_id", "header", "body", "image_url", "image_local_path", "uuid",
                    "timestamp", "update_time", "repeat_by", "frequency", "dates", "hour", "days"},
            {"pkg", "category"}
    };

    private final OpenHelper helper;
    private SQLiteDatabase db;

    public SqlHelper(Context context) {
        helper = new OpenHelper(context.getApplicationContext());
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    public Cursor query(String table, int tableNo, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The projection is the numbered column list, so _id is never returned.
        return db.query(table, COLUMNS[tableNo], selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, int tableNo, String selection, String orderBy) {
        return query(table, tableNo, selection, null, null, null, orderBy);
    }

    public int update(String table, String[] columns, String[] values, String whereClause, String[] whereArgs) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            // columns and values are parallel arrays; values needs at least as many entries as
            // columns.
            contentValues.put(columns[i], values[i]);
        }
        return db.update(table, contentValues, whereClause, whereArgs);
    }

    public long insert(String table, int tableNo, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            // Values fill columns by position: insert("tbl_category", 3, {"a", "b"}) sets pkg=a
            // and category=b. Fewer values leave later columns NULL, and more than the list holds
            // throws ArrayIndexOutOfBoundsException.
            contentValues.put(COLUMNS[tableNo][i], values[i]);
        }
        // insertOrThrow throws SQLException on failure instead of returning -1.
        return db.insertOrThrow(table, null, contentValues);
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        // True only when at least one row was removed.
        return db.delete(table, whereClause, whereArgs) > 0;
    }

    public void insertCategories(Map<String, String> categories) {
        db.beginTransaction();
        try {
            for (Map.Entry<String, String> entry : categories.entrySet()) {
                insert("tbl_category", 3, new String[]{entry.getKey(), entry.getValue()});
            }
            // Reached only if every insert succeeded; an exception skips it, so endTransaction
            // rolls back all of them.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // Version 1: onCreate runs once, when the file is first created, and onUpgrade is
            // called only if this number rises.
            super(context, DATABASE, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // use_date has INTEGER affinity, so text put there that looks numeric is stored as a
            // number by SQLite.
            db.execSQL("CREATE TABLE tbl_offer (_id INTEGER PRIMARY KEY AUTOINCREMENT, offer_id TEXT, use_date INTEGER,"
                    + " expiry_days TEXT, url TEXT, video_file_name TEXT, image_file_name TEXT)");
            db.execSQL("CREATE TABLE tbl_notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id TEXT,"
                    + " app_id TEXT, header TEXT, body TEXT, image_url TEXT, image_local_path TEXT, uuid TEXT,"
                    + " timestamp TEXT, update_time TEXT, repeat_by TEXT, frequency TEXT, dates TEXT, hour TEXT, days TEXT)");
            db.execSQL("CREATE TABLE tbl_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, category TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
