package com.zalteza.zapr.basesdk.event.eventutils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;

public class BaseConfigContentProvider extends ContentProvider {
    private static final String TAG = "BaseConfigContentProvider";
    /**
     * Matcher codes: a single record is "config/<number>" and the whole set is "config".
     */
    public static final int URI_MATCH_CONFIG_RECORD = 100;
    public static final int URI_MATCH_CONFIG_RECORDS = 200;
    private static final String CONTENT_DATA_TYPE = "config";
    private static final String CONTENT_PREFIX = "content://";
    /**
     * Fallback authority, the class's own canonical name, used only when useFallbackAuthority is
     * set and the package lookup throws.
     */
    private static final String DUMMY_AUTHORITY = BaseConfigContentProvider.class.getCanonicalName();
    /**
     * Static caches shared by all callers; once mCachedUri is set it is returned without any
     * further lookup.
     */
    private static String mCachedAuthority = null;
    private static Uri mCachedUri = null;

    public static final String CONFIG_CONTRACT_COLUMN_KEY = "key";
    public static final String CONFIG_CONTRACT_COLUMN_VALUE = "value";
    public static final String CONFIG_CONTRACT_COLUMN_DATATYPE = "data_type";

    public static final String CONFIG_CONTRACT_DATATYPE_INT = "INT";
    public static final String CONFIG_CONTRACT_DATATYPE_FLOAT = "FLOAT";
    public static final String CONFIG_CONTRACT_DATATYPE_LONG = "LONG";
    public static final String CONFIG_CONTRACT_DATATYPE_DOUBLE = "DOUBLE";
    public static final String CONFIG_CONTRACT_DATATYPE_BOOLEAN = "BOOLEAN";
    public static final String CONFIG_CONTRACT_DATATYPE_STRING = "STRING";
    private UriMatcher uriMatcher = null;
    private DatabaseManager mDbHelper;
    private Context mAppContext;

    /**
     * Defaults to false, in which case a failed lookup leaves the authority null and getContentUri
     * returns null.
     */
    static boolean useFallbackAuthority;

    public static synchronized Uri getContentUri(Context context) {
        if (mCachedUri != null || context == null) {
            return mCachedUri;
        }
        try {
            if (TextUtils.isEmpty(mCachedAuthority)) {
                mCachedAuthority = getContentProviderAuthority(context);
            }
            if (!TextUtils.isEmpty(mCachedAuthority)) {
                mCachedUri = Uri.withAppendedPath(Uri.parse(CONTENT_PREFIX + mCachedAuthority), CONTENT_DATA_TYPE);
            }
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }
        return mCachedUri;
    }

    /**
     * Compares each declared provider's name with this class's canonical name, ignoring case; if
     * several match, the last one wins, and no match leaves the authority null.
     */
    private static String getContentProviderAuthority(Context context) {
        synchronized (BaseConfigContentProvider.class) {
            if (TextUtils.isEmpty(mCachedAuthority)) {
                try {
                    // GET_PROVIDERS is needed, because without it PackageInfo.providers is left
                    // null.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                    if (packageInfo != null && packageInfo.providers != null && packageInfo.providers.length > 0) {
                        for (int i = 0; i < packageInfo.providers.length; i++) {
                            ProviderInfo providerInfo = packageInfo.providers[i];
                            //class name is equal to content provider name
                            if (BaseConfigContentProvider.class.getCanonicalName().equalsIgnoreCase(providerInfo.name)) {
                                mCachedAuthority = providerInfo.authority;
                            }
                        }
                    }
                } catch (Throwable t) {
                    Log.printStackTrace(t);
                    if (useFallbackAuthority) {
                        mCachedAuthority = DUMMY_AUTHORITY;
                    }
                }
            }
            return mCachedAuthority;
        }
    }

    @Override
    public boolean onCreate() {
        Log.v(TAG, " Initializing.");
        if (getContext() == null) {
            return false;
        }
        mAppContext = getContext().getApplicationContext();
        mDbHelper = DatabaseManager.getInstance(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getContentProviderAuthority(mAppContext);
        // "config" is the set of records (insert, query, update, delete by keys) and
        // "config/<number>" one record.
        uriMatcher.addURI(authority, CONTENT_DATA_TYPE, URI_MATCH_CONFIG_RECORDS);
        uriMatcher.addURI(authority, CONTENT_DATA_TYPE + "/#", URI_MATCH_CONFIG_RECORD);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, " Insert.");
        Uri result = null;
        // Only the collection URI accepts inserts; an item URI such as config/5 throws
        // IllegalArgumentException.
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case URI_MATCH_CONFIG_RECORDS:
                result = insertConfigRecord(values);
                break;
            default:
                Log.e(TAG, "Insertion is not supported for " + uri);
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
        return result;
    }

    /**
     * Inserts the record into the base config table corresponding to the data type
     */
    private Uri insertConfigRecord(ContentValues values) {
        Uri result = null;
        // Returns null unless the helper exists and all three columns (key, value, data type) are
        // present.
        if (null == mDbHelper || values == null || !values.containsKey(CONFIG_CONTRACT_COLUMN_KEY) || !values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE) || !values.containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE)) {
            return result;
        }
        try {

            String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
            String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
            String dataType = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);

            // Empty strings are rejected too, so an empty value can't be stored.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(dataType)) {
                return result;
            }
            long recordId = -1;

            // The type is upper-cased, so "int" matches INT, and unknown types are stored as
            // strings. For example, INT with "42" stores put(key, 42), while INT with "abc" throws
            // NumberFormatException, which is caught below and returns null. Boolean.parseBoolean
            // gives false for anything but "true" in any case.
            switch (dataType.toUpperCase()) {
                case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                    boolean boolValue = Boolean.parseBoolean(value);
                    recordId = mDbHelper.put(key, boolValue);
                    break;
                case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                    double dValue = Double.parseDouble(value);
                    recordId = mDbHelper.put(key, dValue);
                    break;
                case CONFIG_CONTRACT_DATATYPE_FLOAT:
                    float fValue = Float.parseFloat(value);
                    recordId = mDbHelper.put(key, fValue);
                    break;
                case CONFIG_CONTRACT_DATATYPE_INT:
                    int iValue = Integer.parseInt(value);
                    recordId = mDbHelper.put(key, iValue);
                    break;
                case CONFIG_CONTRACT_DATATYPE_LONG:
                    long lValue = Long.parseLong(value);
                    recordId = mDbHelper.put(key, lValue);
                    break;
                case CONFIG_CONTRACT_DATATYPE_STRING:
                default:
                    recordId = mDbHelper.put(key, value);
                    break;
            }
            // Notify URI about a change
            if (recordId > 0) {
                if (getContext() != null) {
                    Uri contentUri = getContentUri(mAppContext);
                    if (contentUri != null) {
                        result = ContentUris.withAppendedId(contentUri, recordId);
                        getContext().getContentResolver().notifyChange(result, null);
                    }
                }
            }
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, " Delete.");
        int result = 0;
        // An item URI deletes nothing and returns 0. On the collection URI each selectionArg is
        // treated as a key, the selection string is not used, and the return value counts the keys
        // the helper reported as deleted; for example, 2 of {"a","b","c"} gives 2.
        int match = uriMatcher.match(uri);
        switch (match) {
            case URI_MATCH_CONFIG_RECORD:
                break;

            case URI_MATCH_CONFIG_RECORDS:
                if (null != mDbHelper && URI_MATCH_CONFIG_RECORDS == match && selectionArgs != null && selectionArgs.length > 0) {
                    for (String key : selectionArgs) {
                        boolean deleted = mDbHelper.deleteBaseConfigRecordFromDb(key);
                        result += deleted ? 1 : 0;
                    }
                }
                break;

            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        Log.v(TAG, " Get Type.");
        switch (uriMatcher.match(uri)) {
            case URI_MATCH_CONFIG_RECORD:
                return "vnd.android.cursor.item/config.record";
            case URI_MATCH_CONFIG_RECORDS:
                return "vnd.android.cursor.dir/config.records";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.v(TAG, " Query.");
        Cursor resultCursor = null;
        try {
            // Only the collection URI is queried. Selection and args go straight to the table and
            // all columns are returned. Other URIs, a missing helper or any error give a null
            // cursor instead of an exception.
            if (null != mDbHelper) {
                SQLiteDatabase db = mDbHelper.getReadableDatabase();
                int uriType = uriMatcher.match(uri);
                switch (uriType) {
                    case URI_MATCH_CONFIG_RECORDS:
                        resultCursor = db.query("zapr_base_config", null, selection, selectionArgs, null, null, null);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }

        return resultCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.v(TAG, " Update.");
        int match = uriMatcher.match(uri);
        // Only the collection URI can be updated; other URIs throw.
        switch (match) {
            case URI_MATCH_CONFIG_RECORDS:
                return updateConfigRecord(uri, values, selection, selectionArgs);

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Updates the existing value of the config key
     */
    private int updateConfigRecord(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        try {
            // The row to change is named by the key column in values; selection and selectionArgs
            // do not pick the row. All three columns must be present, or 0 is returned.
            if (null == mDbHelper || uri == null || values == null || !values.containsKey(CONFIG_CONTRACT_COLUMN_KEY) || !values.containsKey(CONFIG_CONTRACT_COLUMN_VALUE) || !values.containsKey(CONFIG_CONTRACT_COLUMN_DATATYPE)) {
                return result;
            }
            String key = values.getAsString(CONFIG_CONTRACT_COLUMN_KEY);
            String value = values.getAsString(CONFIG_CONTRACT_COLUMN_VALUE);
            String dataType = values.getAsString(CONFIG_CONTRACT_COLUMN_DATATYPE);

            // The enum check comes before DATA_TYPE.valueOf, which throws for any name that is not
            // exactly a constant name.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(dataType) || !DatabaseManager.doesEnumContainType(dataType)) {
                return result;
            }

            result = mDbHelper.updateBaseConfigRecord(DatabaseManager.DATA_TYPE.valueOf(dataType), key, value);

            // Observers are notified on the URI the caller passed, only when at least one row
            // changed.
            if (result > 0 && getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }
        return result;
    }

    /**
     * Returns null when the resolver, keys or content URI are missing, when no rows match, or on
     * any error. Otherwise the Bundle holds one typed entry per returned row, keyed by its config
     * key.
     */
    public static Bundle getRecordsFromConfigContentProvider(Context context, ContentResolver contentResolver, String[] configKeyNames) {

        Bundle result = null;

        try {
            if (contentResolver != null && configKeyNames != null && configKeyNames.length > 0 && getContentUri(context) != null) {
                // One "?" per key, so every key asked for is bound.
                String placeholders = TextUtils.join(",", java.util.Collections.nCopies(configKeyNames.length, "?"));
                Cursor cursor = contentResolver.query(getContentUri(context), null, CONFIG_CONTRACT_COLUMN_KEY + " IN (" + placeholders + ")", configKeyNames, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = new Bundle();
                    do {

                        String key = cursor.getString(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_KEY));
                        String dataType = cursor.getString(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_DATATYPE));

                        // Rows with a null data type are skipped.
                        if (null != dataType) {
                            // Unlike insert, this match is case-sensitive, and unknown types are
                            // read as strings. For example, type "INT" with value 42 gives
                            // putInt(key, 42).
                            switch (dataType) {
                                case CONFIG_CONTRACT_DATATYPE_STRING:
                                default:
                                    result.putString(key, cursor.getString(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_INT:
                                    result.putInt(key, cursor.getInt(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_FLOAT:
                                    result.putFloat(key, cursor.getFloat(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_DOUBLE:
                                    result.putDouble(key, cursor.getDouble(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_LONG:
                                    result.putLong(key, cursor.getLong(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE)));
                                    break;
                                case CONFIG_CONTRACT_DATATYPE_BOOLEAN:
                                    // The stored text is lower-cased, and parseBoolean then gives
                                    // true only for "true".
                                    String val = cursor.getString(cursor.getColumnIndex(CONFIG_CONTRACT_COLUMN_VALUE)).toLowerCase();
                                    result.putBoolean(key, Boolean.parseBoolean(val));
                                    break;
                            }
                        }
                    } while (cursor.moveToNext());
                }

                // The cursor is closed once every row has been read, or right away when it is
                // empty.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "Error while getting records from content provider");
            Log.printStackTrace(t);
        }
        return result;
    }
}
