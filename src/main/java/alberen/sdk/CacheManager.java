/*
 * Keeps cache delete times in a one-table SQLite database named after AlberenConstants.ajv.
 * DatabaseHelper creates table cachedelete_6 on first open, and openDB lazily opens a static
 * handle that all CacheManager objects share. insertIntoCache adds rows, getFromCache returns a
 * cursor over them, and updateCacheDeleteTime rewrites only the row with _id 1. Every method
 * swallows its exceptions, so a failure shows up as a null cursor or a false result.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheManager {
	/**
	 * Static, so the helper is built with the Context of whichever CacheManager opens the database
	 * first.
	 */
	private static DatabaseHelper mDbHelper						=		null;
	private static SQLiteDatabase sqliteDB						=		null;
	private final Context mCtx;
	private static final String DATABASE_NAME 					= 		"cachedelete_database_v"+AlberenConstants.ajv;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
		    // Version 6 with an empty onUpgrade, so raising the version leaves the existing table
		    // untouched.
		    super(context, DATABASE_NAME, null, 6);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			try{
				// A failure is reported through DebugTrack instead of being thrown, so the helper
				// still opens without the table.
				db.execSQL("create table cachedelete_6 (_id integer primary key autoincrement, cache_delete_time text not null" +");");
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(),"onCreate()", "", "", "", "", "CacheManager" ,0);
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}
	
	public CacheManager(Context ctx) {
    		this.mCtx = ctx;
	}
	/**
	 * Reopens the shared handle when it has been closed; it returns null if the first open failed,
	 * because the exception is swallowed.
	 */
	public SQLiteDatabase openDB() throws SQLException {
		try{
			if (sqliteDB == null) {
				if (mDbHelper == null) {mDbHelper = new DatabaseHelper(mCtx);}
				sqliteDB = mDbHelper.getWritableDatabase();
			}
			else if (!sqliteDB.isOpen()) {
				sqliteDB = mDbHelper.getWritableDatabase();
			}
		}catch(Exception e){
		}
		return sqliteDB;
	}
	
	/**
	 * Every call inserts a new row, so repeated calls add duplicate rows rather than replacing
	 * one.
	 */
	public void insertIntoCache(String strCacheDeleteTime){
		try{
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("cache_delete_time", strCacheDeleteTime);
			
			if(sqliteDB!=null){
				sqliteDB.insert("cachedelete_6", null, cv);
			}
			
		}catch(Exception e){
		}
	}
	
	public Cursor getFromCache(){
		Cursor cTemp			=			null;
		try{
			openDB();
			// A distinct query over every row with no ordering; the caller must close the cursor,
			// and it gets null if the database could not be opened.
			cTemp = sqliteDB.query(true, "cachedelete_6", new String[]{"_id","cache_delete_time"},null, null, null, null, null, null);
		}catch(Exception e){
		}
		return cTemp;
	}
	
	public boolean updateCacheDeleteTime(int type,String strCacheDeleteTime){
		boolean boolUpdate						=		false;
		try{
			openDB();
			ContentValues args 						= 	new ContentValues();
			// Only type 1 puts a value; for any other type args stays empty, SQLiteDatabase.update
			// rejects empty values with an exception, and the catch leaves the result false.
			switch(type){
			
				case 1:
					args.put("cache_delete_time", strCacheDeleteTime);
				break;
				
				
			
			}
			if(sqliteDB!=null){
				// Targets _id 1, which in a fresh table is the first row that insertIntoCache
				// adds, because autoincrement starts at 1.
				int iUpdate							=	sqliteDB.update("cachedelete_6", args,"_id=" + 1, null); 
				// False when no row matched, for example before any insert, so a caller must
				// insert once before updating.
				if(iUpdate>0){
					boolUpdate						=	true;
				}else{
					boolUpdate						=	false;
				}
			}
			
		}catch(Exception e){
		}
		return boolUpdate;
	}

}
