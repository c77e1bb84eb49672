/*
 * Keeps requests that must survive until the server accepts them in one SQLite table, one row per
 * request, with maps and JSON bodies saved as JSON text. A sync pass calls whiteListAllRequests,
 * then getTopRequest again and again, and removes each returned row from the pass by deleting it
 * or incrementing its retry index. A null from getTopRequest ends the pass. Every public method is
 * synchronized on the one shared instance, so queue and pass steps never interleave.
 */
package in.co.cc.nsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offline queue: persistent requests that have not reached the server yet, one row each.
 * A sync pass first whitelists every row, then takes them one by one (highest priority first,
 * fewest retries first); a row that fails is marked with one more retry and leaves the pass.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nsdk_requests.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "requests";

    private static MySQLiteHelper sInstance;

    /**
     * The helper is rebuilt when a different application context comes in, so the instance is
     * always bound to the current one.
     */
    public static synchronized MySQLiteHelper getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new MySQLiteHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private final Context mContext;

    private MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, method INTEGER, "
                + "headers TEXT, json TEXT, params TEXT, api_index TEXT, priority INTEGER, retry_index INTEGER DEFAULT 0, "
                + "whitelisted INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema version change discards every queued request instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Queues the request and returns its row id.
     */
    public synchronized long addRequest(CommonRequest request) {
        ContentValues values = new ContentValues();
        values.put("url", request.getUrl());
        values.put("method", request.getRequestType());
        // Headers and params are stored as JSON objects built from their maps. A null map or body
        // stays a null column.
        values.put("headers", request.getHeaders() == null ? null : new JSONObject(request.getHeaders()).toString());
        values.put("json", request.getJsonData() == null ? null : request.getJsonData().toString());
        values.put("params", request.getParam() == null ? null : new JSONObject(request.getParam()).toString());
        values.put("api_index", request.getApiIndex());
        values.put("priority", request.getPriority());
        // insert returns -1 when the row could not be written, and that value is passed back
        // unchanged.
        long id = getWritableDatabase().insert(TABLE, null, values);
        NLog.d("Queued request " + id + " " + request.getApiIndex());
        return id;
    }

    public synchronized int getCount() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public synchronized void deleteEntry(String id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{id});
    }

    public synchronized void incrementRetryIndex(String id) {
        // Clearing whitelisted takes the failed row out of the current pass, so getTopRequest
        // cannot hand it back before the next whiteListAllRequests. Its higher retry count then
        // places it after equal-priority rows that failed less often.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET retry_index = retry_index + 1, whitelisted = 0 WHERE _id = ?",
                new Object[]{id});
    }

    public synchronized void whiteListAllRequests() {
        ContentValues values = new ContentValues();
        values.put("whitelisted", 1);
        getWritableDatabase().update(TABLE, values, null, null);
    }

    /**
     * The next whitelisted request of this pass, or null when the pass has taken them all.
     */
    public synchronized CommonRequest getTopRequest() {
        // Example: rows (id 3, priority 2, retries 1), (id 5, priority 2, retries 0) and (id 1,
        // priority 1, retries 0) come out as id 5, then id 3, then id 1. The chosen row stays
        // whitelisted, so the caller must delete it or increment its retry index before asking
        // again; otherwise the same row comes back.
        Cursor c = getReadableDatabase().query(TABLE, null, "whitelisted = 1", null, null, null,
                "priority DESC, retry_index ASC, _id ASC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            CommonRequest request = new CommonRequest();
            // The row id travels as the request id, so deleteEntry and incrementRetryIndex can
            // address this row later.
            request.setId(String.valueOf(c.getLong(c.getColumnIndexOrThrow("_id"))));
            request.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
            request.setRequestType(c.getInt(c.getColumnIndexOrThrow("method")));
            request.setApiIndex(c.getString(c.getColumnIndexOrThrow("api_index")));
            request.setPriority(c.getInt(c.getColumnIndexOrThrow("priority")));
            request.setIsPersist(true);
            String headers = c.getString(c.getColumnIndexOrThrow("headers"));
            if (headers != null) {
                request.setHeaders(toMap(headers));
            }
            String json = c.getString(c.getColumnIndexOrThrow("json"));
            if (json != null) {
                request.setJsonData(new JSONObject(json));
            }
            String params = c.getString(c.getColumnIndexOrThrow("params"));
            if (params != null) {
                request.setParam(toMap(params));
            }
            return request;
        } catch (JSONException e) {
            // An unreadable row also yields null, which ends the pass. The row itself stays
            // queued.
            NLog.e("Unreadable queued request");
            return null;
        } finally {
            c.close();
        }
    }

    private static HashMap<String, String> toMap(String json) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject(json);
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and booleans into their text, so every value arrives as a
            // String.
            map.put(key, obj.optString(key));
        }
        return map;
    }
}
