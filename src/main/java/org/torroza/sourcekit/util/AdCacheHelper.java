/*
 * Keeps a SQLite table of cache keys, each with its last access time. updateCacheEntry inserts a
 * key or updates its time, getAllCacheEntries returns every key newest first, and the delete
 * methods remove keys. The read and delete methods close the database after use.
 */
package org.torroza.sourcekit.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class AdCacheHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "z_ad_cache_db";
	/**
	 * Raising this runs onUpgrade, which drops the table and with it every entry.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME = "video_ad_cache";

	private static final String COLUMN_ID = "id";
	private static final String COLUMN_ACCESS_TIMESTAMP = "access_timestamp";
	private static final String COLUMN_CACHE_KEY = "cache_hash_key";

	public AdCacheHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE key keeps at most one row per key, which the update-then-insert in
		// updateCacheEntry relies on.
		String create_table = "CREATE TABLE "
				+ TABLE_NAME
				+ " ( " + COLUMN_ID + " INTEGER PRIMARY KEY "
				+ " , " + COLUMN_ACCESS_TIMESTAMP + " INTEGER "
				+ " , " + COLUMN_CACHE_KEY + " TEXT NOT NULL UNIQUE " + " )";
		db.execSQL(create_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void updateCacheEntry(String cacheKey, long timestamp) {

		// Null or empty keys are ignored, and so are timestamps of zero or less.
		if(!TextUtils.isEmpty(cacheKey) && (timestamp > 0)) {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_ACCESS_TIMESTAMP, timestamp);
			values.put(COLUMN_CACHE_KEY, cacheKey);

			// Updating comes first; the insert below runs only when no row matched, so an existing
			// key just gets its new time.
			int affectedRows = db.update(TABLE_NAME, values, COLUMN_CACHE_KEY + " = ? ", new String[] {String.valueOf(cacheKey)});
			//insert if no row was updated
			if(affectedRows <= 0) {
				db.insert(TABLE_NAME, null, values);
			}
		}
	}

	public LinkedHashMap<String, Long> getAllCacheEntries() {

		SQLiteDatabase db = this.getWritableDatabase();

		LinkedHashMap<String, Long> cacheEntries = null;
		// Descending order plus a LinkedHashMap keeps the newest first: with times 300 and 100,
		// the key stamped 300 comes first.
		String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ACCESS_TIMESTAMP + " DESC ";

		Cursor cursor = db.rawQuery(query, null);
		// An empty table gives an empty map; null is returned only if no cursor comes back.
		if (null != cursor) {
			cacheEntries = new LinkedHashMap<>();
			if (cursor.moveToFirst()) {
				do {
					long timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_ACCESS_TIMESTAMP));
					String cacheKey = cursor.getString(cursor.getColumnIndex(COLUMN_CACHE_KEY));
					cacheEntries.put(cacheKey, timestamp);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		db.close();
		return cacheEntries;
	}

	public void deleteCacheEntry(String cacheKey) {
		if(cacheKey != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, COLUMN_CACHE_KEY + " = ? ", new String[] {cacheKey});
			db.close();
		}
	}

	public void deleteCacheEntries(List<String> cacheKeys) {
		// A null or empty list opens nothing; otherwise each key is deleted separately under one
		// open database.
		if((cacheKeys != null) && (cacheKeys.size() > 0)) {
			SQLiteDatabase db = this.getWritableDatabase();
			for(String key : cacheKeys) {
				db.delete(TABLE_NAME, COLUMN_CACHE_KEY + " = ? ", new String[] {key});
			}
			db.close();
		}
	}
}
