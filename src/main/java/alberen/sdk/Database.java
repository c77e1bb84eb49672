/*
 * Keeps the SDK's local SQLite store: ad metadata in meta_detail, per-banner caps and counters in
 * banner_mapping, downloaded files in Creative, zone bookkeeping, mediation entries, profile
 * key/value rows and an hourly log of locations. Every method works through the static sqliteDB
 * handle, which openDB opens lazily through DatabaseHelper; the helper creates all tables the
 * first time a file of this name is opened. Ads enter through insertBannerDetail,
 * insertBannerMapping, insertCreativeDetails and insertMD5Mapping. getDownloadTypeCount picks the
 * next file to fetch and updateCreativePath records the result, while getBannerDetail and the
 * cursor-returning selectors join the three ad tables to choose what may be shown within day and
 * session caps. removeMeta and removeCreative drop rows, and for creatives their files, once the
 * stored time has passed, and most methods catch and report their own exceptions through
 * DebugTrack rather than throwing.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usually reached through getInstance, but the constructor is public, so other instances can
 * exist. All instances share the static connection fields, while the scratch fields further down
 * belong to each instance.
 */
public class Database {
	/**
	 * Application context copied from AlberenConstants.appContext. openDB copies it again on every
	 * call, so DatabaseHelper and the preference write in onCreate use whatever value is current
	 * when the file is first opened.
	 */
	private static Context mCtx;
	/**
	 * Created once by openDB and kept, so a connection closed by closeDB can be reopened through
	 * the same helper without building a new one.
	 */
	private static DatabaseHelper mDbHelper = null;
	/**
	 * The one connection every method reads and writes. closeDB closes it but keeps the reference;
	 * openDB then sees isOpen() return false and opens it again through mDbHelper.
	 */
	public static SQLiteDatabase sqliteDB = null;
	/**
	 * The file name carries AlberenConstants.ajv, so a different value opens a separate file on
	 * which DatabaseHelper.onCreate builds every table from scratch; the older file is not read.
	 */
	public static final String DATABASE_NAME = "alberen_sdk_database_v"+AlberenConstants.ajv;
	/**
	 * Holds the last single-entry map built by fetchAppListFlagtrue; each map is also appended to
	 * UserProfile.arrayList, which is where the full result lives.
	 */
	HashMap<String, String> map = null; 
	/**
	 * Lazily set by getInstance and then returned on every later call.
	 */
	private static Database _instance;
	/**
	 * Where-clause value for UpdateDirtyFlagInProfileTable and UpdateFlagInAppListData. It equals
	 * the 'true' literal that insertProfileData writes and that fetchAppListFlagtrue filters on,
	 * so the three stay in step only while this stays "true".
	 */
	String flagvalue="true";

	/**
	 * Only captures the application context; no connection is opened until some method calls
	 * openDB.
	 */
	public Database()
	{
		mCtx = AlberenConstants.appContext;
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards. An exception
	 * from the constructor is swallowed, which would leave the return value null.
	 */
	public static Database getInstance() {
		try {
			if (_instance == null)
				_instance = new Database();
		} catch (Exception e) {
		}

		return _instance;
	}

	/**
	 * this method fetch profile data from database into the given UserProfile
	 * */
	public String fetchMyRowid(Context context, UserProfile userProfileObj) {
		// Stays "false" when the table is empty, when a row breaks the loop, or when the query
		// fails, so "true" means every row was read.
		String fetchMyRowid = "false";
		Cursor cursor = null;
		try {
			openDB();
			// SELECT * returns columns in table order: 0 unique_id, 1 Key, 2 Value, 3 update_flag,
			// 4 create_time, 5 update_time. The getString(1), (2) and (3) calls below depend on
			// that order.
			String query = "select  * FROM Profile_Data";
			cursor = sqliteDB.rawQuery(query, null);
			if (cursor == null) {
			} else {

				// An empty Profile_Data leaves userProfileObj untouched and the result at "false".
				if (cursor.getCount() <= 0) {

				} else {

					try {
						// Each row is dispatched on its Key, compared case-insensitively; keys not
						// listed are skipped. When one key appears in several rows, for example
						// after insertProfileData ran twice, the later row in cursor order
						// overwrites the earlier value and flag.
						while (cursor.moveToNext()) {
							// A row with a null Key throws here; the inner catch ends the loop, so
							// the setters already applied stay on the object while the result
							// remains "false".
							if(cursor.getString(1).equalsIgnoreCase("profile_id")){
								userProfileObj.setProject_id(cursor.getString(2));
								userProfileObj.setProject_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("device_id")){
								userProfileObj.setDevice_id(cursor.getString(2));
								userProfileObj.setDevice_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("android_id")){
								userProfileObj.setOs_id(cursor.getString(2));
								userProfileObj.setOs_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("advertisement_id")){
								userProfileObj.setAdvertisement_id(cursor.getString(2));
								userProfileObj.setAdvertisement_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("default_account_id")){
								userProfileObj.setDefault_account_id(cursor.getString(2));
								userProfileObj.setDefault_account_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("gprs_mac_id")){
								userProfileObj.setGprs_mac_id(cursor.getString(2));
								userProfileObj.setGprs_mac_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("wifi_mac_id")){
								userProfileObj.setWifi_mac_id(cursor.getString(2));
								userProfileObj.setWifi_mac_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("os_name")){
								userProfileObj.setOs_name(cursor.getString(2));
								userProfileObj.setOs_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("os_version")){
								userProfileObj.setOs_version(cursor.getString(2));
								userProfileObj.setOs_version_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("brand")){
								userProfileObj.setBrand(cursor.getString(2));
								userProfileObj.setBrand_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("model")){
								userProfileObj.setModel(cursor.getString(2));
								userProfileObj.setModel_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("manufacturer")){
								userProfileObj.setManufacturer(cursor.getString(2));
								userProfileObj.setManufacturer_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("app_name")){
								userProfileObj.setApp_name(cursor.getString(2));
								userProfileObj.setApp_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("package_name")){
								userProfileObj.setPackage_name(cursor.getString(2));
								userProfileObj.setPackage_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("api_version")){
								userProfileObj.setApi_version(cursor.getString(2));
								userProfileObj.setApi_version_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("sdk_version_name")){
								userProfileObj.setSdk_version_name(cursor.getString(2));
								userProfileObj.setSdk_version_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("latitude")){
								userProfileObj.setLatitude(cursor.getString(2));
								userProfileObj.setLatitude_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("longitude")){
								userProfileObj.setLongitude(cursor.getString(2));
								userProfileObj.setLongitude_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("country")){
								userProfileObj.setCountry(cursor.getString(2));
								userProfileObj.setCountry_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("city")){
								userProfileObj.setCity(cursor.getString(2));
								userProfileObj.setCity_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("region")){
								userProfileObj.setRegion(cursor.getString(2));
								userProfileObj.setRegion_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("street")){
								userProfileObj.setStreet(cursor.getString(2));
								userProfileObj.setStreet_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("postal_code")){
								userProfileObj.setPostal_code(cursor.getString(2));
								userProfileObj.setPostal_code_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("phone_no")){
								userProfileObj.setPhone_no(cursor.getString(2));
								userProfileObj.setPhone_no_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("telco_name")){
								userProfileObj.setTelco_name(cursor.getString(2));
								userProfileObj.setTelco_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("telco_code")){
								// The stored key "telco_code" feeds setCode and setCode_flag, so
								// the key string and the setter name differ here.
								userProfileObj.setCode(cursor.getString(2));
								userProfileObj.setCode_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("mnc")){
								userProfileObj.setMnc(cursor.getString(2));
								userProfileObj.setMnc_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("mcc")){
								userProfileObj.setMcc(cursor.getString(2));
								userProfileObj.setMcc_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("imsi")){
								userProfileObj.setImsi(cursor.getString(2));
								userProfileObj.setImsi_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("type")){
								userProfileObj.setType(cursor.getString(2));
								userProfileObj.setType_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("speed")){
								userProfileObj.setSpeed(cursor.getString(2));
								userProfileObj.setSpeed_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Id")){
								userProfileObj.setGmail_id(cursor.getString(2));
								userProfileObj.setGmail_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Name")){
								userProfileObj.setGmail_name(cursor.getString(2));
								userProfileObj.setGmail_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Given_Name")){
								userProfileObj.setGmail_given_name(cursor.getString(2));
								userProfileObj.setGmail_given_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Family_name")){
								userProfileObj.setGmail_family_name(cursor.getString(2));
								userProfileObj.setGmail_family_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_plus_Link")){
								userProfileObj.setGmail_plus_link(cursor.getString(2));
								userProfileObj.setGmail_plus_link_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Picture_Link")){
								userProfileObj.setGmail_picture(cursor.getString(2));
								userProfileObj.setGmail_picture_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Gender")){
								userProfileObj.setGmail_gender(cursor.getString(2));
								userProfileObj.setGmail_gender_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gmail_Locale")){
								userProfileObj.setGmail_locale(cursor.getString(2));
								userProfileObj.setGmail_locale_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Id")){
								userProfileObj.setFb_id(cursor.getString(2));
								userProfileObj.setFb_id_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Birthday")){
								userProfileObj.setFb_birthday(cursor.getString(2));
								userProfileObj.setFb_birthday_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Email")){
								userProfileObj.setFb_email(cursor.getString(2));
								userProfileObj.setFb_email_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_FirstName")){
								userProfileObj.setFb_first_name(cursor.getString(2));
								userProfileObj.setFb_first_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Gender")){
								userProfileObj.setFb_gender(cursor.getString(2));
								userProfileObj.setFb_gender_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_lastName")){
								userProfileObj.setFb_last_name(cursor.getString(2));
								userProfileObj.setFb_last_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Locale")){
								userProfileObj.setFb_locale(cursor.getString(2));
								userProfileObj.setFb_locale_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Name")){
								userProfileObj.setFb_name(cursor.getString(2));
								userProfileObj.setFb_name_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Facebook_Updated_Time")){
								userProfileObj.setFb_updated_time(cursor.getString(2));
								userProfileObj.setFb_updated_time_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Age")){
								userProfileObj.setAge(cursor.getString(2));
								userProfileObj.setAge_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Dob")){
								userProfileObj.setDob(cursor.getString(2));
								userProfileObj.setDob_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Language")){
								userProfileObj.setLanguage(cursor.getString(2));
								userProfileObj.setLanguage_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Gender")){
								userProfileObj.setGender(cursor.getString(2));
								userProfileObj.setGender_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Email")){
								userProfileObj.setEmail(cursor.getString(2));
								userProfileObj.setEmail_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("ComplilationId")){
								userProfileObj.setCompilationid(cursor.getString(2));
								userProfileObj.setCompilationid_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("ContentLanguage")){
								userProfileObj.setContentLanguage(cursor.getString(2));
								userProfileObj.setContentLanguage_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Custom")){
								userProfileObj.setCustom(cursor.getString(2));
								userProfileObj.setCustom_flag(cursor.getString(3));
							}else if(cursor.getString(1).equalsIgnoreCase("Msisdn")){
								userProfileObj.setMsisdn(cursor.getString(2));
								userProfileObj.setMsisdn_flag(cursor.getString(3));
							}
						}

						// Set only after every row has been visited without an exception.
						fetchMyRowid = "true";
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			// The outer catch reports failures of openDB or the query and returns "false" at once;
			// the finally block still closes the cursor.
			DebugTrack.SendExceptionReport(e.toString(), "fetchMyRowid()", "", "", "", "", "Database",0);
			return "false";
		}
		finally{
			// Runs on every path, including the early return from the catch, so the cursor is
			// never left open by this method.
			if (cursor != null)
				cursor.close();
		}
		return fetchMyRowid;
	}

	/**
	 * this method initialize database and open connection.... return sqlitedb
	 * object
	 * */
	public static SQLiteDatabase openDB() throws SQLException {
		// Refreshed before the helper may be created, because DatabaseHelper and its onCreate read
		// this static context.
		mCtx = AlberenConstants.appContext;
		try {
			// First use: build the helper if needed and open a writable connection;
			// getWritableDatabase runs onCreate when the file is new.
			if(sqliteDB==null) {
				if (mDbHelper == null) {
					mDbHelper = new DatabaseHelper(mCtx);
				}
				sqliteDB = mDbHelper.getWritableDatabase();
				sqliteDB.execSQL("PRAGMA automatic_index = off;");
			}
			else if(!sqliteDB.isOpen()){
				// mDbHelper is already set here, because sqliteDB can only have been assigned
				// through it in the branch above.
				sqliteDB = mDbHelper.getWritableDatabase();
				sqliteDB.execSQL("PRAGMA automatic_index = off;");
			}
		} catch (Exception e) {
			// On failure the error is reported and sqliteDB keeps its previous value, which may be
			// null; that is why many callers test sqliteDB != null after calling openDB.
			DebugTrack.SendExceptionReport(e.toString(), "openDB()", "", "", "", "", "Database",0);
		}
		// Returns the shared handle, the same object every other method reads from the static
		// field.
		return sqliteDB;
	}

	/**
	 * this method Close Database and also close connection of it
	 * */
	public static void closeDB() {
		// Closes the shared connection only when it is open; the reference stays set so openDB can
		// reopen it later through mDbHelper.
		try {
			if(sqliteDB != null)
				if(sqliteDB.isOpen())
					sqliteDB.close();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "closeDB()", "", "", "", "", "Database",0);
		}
	}

	/**
	 * this method is used for Database initialization
	 * */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		/**
		 * Schema version 6 is passed to SQLiteOpenHelper; a new file name through DATABASE_NAME is
		 * what brings a fresh schema.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 6);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onCreate(SQLiteDatabase db) {
			// All CREATE statements share one try, so the first one that fails skips every table
			// after it; the preference write below runs either way.
			try {
				// The composite primary key (image_md5_banner, image_bannerId, image_zoneId) is
				// the same triple that isBannerPresent checks before insertBannerDetail chooses
				// between update and insert.
				db.execSQL("create table meta_detail (_id integer, counter text not null, image_url text not null, image_path text not null, image_created_time text not null, image_content_type text not null, image_height text not null, image_click text not null, image_log text not null, image_type text not null, image_bannerId text not null, image_zoneId text not null, video_trackurl text not null, image_clicktrack text not null, image_vdstarttrack text not null, image_vdfirsttrack text not null, image_vdsecondtrack text not null, image_vdmidpointtrack text not null, image_vdcompletetrack text not null, campain_name text not null, image_md5_banner text not null, status text not null, image_download_status text not null, native_title text not null, native_sub_title text not null, native_rating text not null, native_bottom text not null, native_pkgname text not null, native_earnvalue text not null, native_description text not null, display_Type text not null, image_ad_from text not null, expiryStatus INTERGER not null, native_tc text not null, native_status text not null, PRIMARY KEY (image_md5_banner,image_bannerId,image_zoneId));");

				// Declared types containing "INT" get integer affinity in SQLite, so counters
				// written as strings such as "4" are stored as numbers; the REAL columns,
				// banner_expiry among them, likewise convert numeric strings, which makes the
				// selectors' cap and expiry comparisons numeric.
				db.execSQL("create table banner_mapping (banner_id text not null primary key, banner_session_cap INTERGER not null, banner_day_cap INTERGER not null, banner_session_counter INTERGER not null, banner_day_counter INTERGER not null, banner_weight INTERGER not null, status text not null, counter INTERGER not null, banner_expiry REAL NOT NULL, banner_skip REAL NOT NULL, banner_skip_text REAL NOT NULL, banner_prefetching REAL NOT NULL, banner_click_time REAL NOT NULL, banner_ratio REAL NOT NULL, banner_local_targeting text NOT NULL, cross_skp_Time text NOT Null);");

				// Md5 carries no unique constraint; insertCreativeDetails keeps one row per Md5 by
				// updating through isBannerPresent(String) instead of inserting again.
				db.execSQL("create table Creative (_id integer primary key autoincrement, Creative_url text not null, Creative_file_path text not null,Creative_file_size text not null,Creative_Created_time text not null,Md5 text not null,Type text not null,Banner_Id text not null,Download_Status text not null,Counter text not null,Update_Retry_time text not null, campain50 text not null, campain250 text not null, cmp50status text not null, cmp250status text not null, cmpmainstatus text not null, local_path50 text not null, local_path250 text not null, content_type50 text not null, content_type250 text not null, Creative_update_time text not null,source_type text not null,creative_caching text not null); ");
				// No key is declared, so insertMediationBannerDetail looks up md5 and banner_id
				// first to avoid adding a second row for the same entry.
				db.execSQL("create table runtime_mediation_ad (_id integer, url text not null,md5 text not null,banner_expiry_time text not null,creative_expiry_time text not null,weight text not null,day_capping text not null,session_capping text not null,banner_id text not null,type text not null,content_type text not null,source_type text not null,height text not null,width text not null,zone_height text not null,zone_width text not null,multiple_zone_id text not null,country text not null,counter text not null,pre_caching text not null,placement_id text not null,extra_value text not null); ");

				// Within this class the table is only emptied, by deleteAllTable.
				db.execSQL("create table chache_delete_table (_id integer primary key autoincrement, chache_delete_time text not null);");
				
				// Key/value store for profile fields: insertProfileData appends one row per field
				// and fetchMyRowid reads them back by Key, with update_flag tracking which values
				// are still marked "true".
				db.execSQL("CREATE TABLE Profile_Data (unique_id INTEGER PRIMARY KEY   AUTOINCREMENT,  Key TEXT,Value TEXT, update_flag TEXT,create_time Text,update_time Text)");
				// Same key/value shape as Profile_Data without the time columns; rows flagged
				// "true" are collected by fetchAppListFlagtrue.
				db.execSQL("CREATE TABLE App_List_Data (unique_id INTEGER PRIMARY KEY   AUTOINCREMENT,  Key TEXT,Value TEXT, update_flag TEXT)");

				// One row per zone; counter is raised by updateCounterZoneTable and orders zones
				// in getDownloadTypeCount.
				db.execSQL("create table zone_table (zone_id text not null primary key, counter INTERGER not null, weight INTERGER not null);");
				// Links a zone to creative md5 values; the composite key forbids duplicate pairs
				// as well as the lookup in insertMD5Mapping.
				db.execSQL("create table zone_creative_map_table (zone_id text not null, md5 text not null, PRIMARY KEY (zone_id,md5));");
				// The 24 columns stand for the hours of the day in this order; FetchGeoData pairs
				// column position i with its i-th JSON tag, so reordering them would mislabel
				// every hour.
				db.execSQL("create table hourly_report (Tweleve_To_One text, One_To_Two text,Two_To_Three text,Three_To_Four text,Four_To_Five text,Five_To_Six text,Six_To_Seven text,Seven_To_Eight text,Eight_To_Nine text,Nine_To_Ten text, Ten_To_Eleven text, Eleven_To_Tweleve text, Tweleve_To_Thirteen text, Thirteen_To_Fourteen text, Fourteen_To_Fifteen text, Fifteen_To_Sixteen text, Sixteen_To_Seventeen text, Seventeen_To_Eightteen text, Eightteen_To_Nineteen text, Nineteen_To_Twenty text, Twenty_To_Twentyone text, Twentyone_To_Twentytwo text, Twentytwo_To_Twentythree text, Twentythree_To_Twentyfour text); ");
				// No unique key is declared, so the "INSERT or replace" in insertGeoData never
				// finds a row to replace and always adds one; updates match on Time_Period, Lat
				// and Lng.
				db.execSQL("create table lat_lng_update (Time_Period text,Lat text, Lng text,Lat_Lng_Counter INTERGER,Country text,City text,Region text,Street text,PostalCode text,PhoneNo text,Connection_Type text); ");

			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "onCreate()", "", "", "", "", "Database",0);
			}


			try{
				// Stores the creation day as, for example, "05-03-2024" under "day_time" in the
				// default preferences.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				String currentDateandTime = sdf.format(new Date());
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
				SharedPreferences.Editor PrefEdit = prefs.edit();
				PrefEdit.putString("day_time", currentDateandTime);
				// commit writes synchronously and returns once the preference is on disk.
				PrefEdit.commit();
			}catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "onCreate()", "", "", "", "", "Database",0);
			}
		}
		/**
		 * No upgrade steps run; since the version number is fixed, schema changes come with a new
		 * DATABASE_NAME and thus a new file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}




	/**
	 * Per-instance scratch fields, from deleteBanner through count2, that removeCreative
	 * overwrites for each expired row; nothing else in this class reads them afterwards.
	 */
	String deleteBanner;
	String deleteCreative;
	String deleteMeta;
	Double deleteTime;
	Double creativeExpiry;
	String bannerId;
	String creativeMd5;
	String creativePath;
	File fileTemp;
	File fileTemp50;
	File fileTemp250;
	String creativePath50;
	String creativePath250;
	String query;
	int count;
	int count1;
	int count2;

	/**
	 * this method records the lat/lng for the given hour column and updates
	 * its counter and address details in lat_lng_update
	 * */
	public void insertGeoData(String FIELD, String lat,String lng,String country, String city, String region, String street, String postal_code, String phone_no){
		// Records a location for one hour column: the first time a "lat,lng" pair is seen in that
		// column a row goes into both hourly_report and lat_lng_update with counter 1, and each
		// later sighting raises the counter and refreshes the address in lat_lng_update.
		try {


			// The pair is stored as plain text, e.g. lat "12.97" and lng "77.59" become
			// "12.97,77.59"; getGeoInfoInStringFormat later splits on the comma.
			String VALUE = lat + "," + lng;
			openDB();
			if(sqliteDB != null) {



				// FIELD is put into the SQL as a column name, so it has to be one of
				// hourly_report's 24 columns; any other name makes rawQuery throw, and the outer
				// catch reports it.
				String sqlquery = "SELECT * FROM hourly_report WHERE "+ FIELD +"= ?";
				Cursor c = sqliteDB.rawQuery(sqlquery, new String[] {VALUE});

				// Matching is on the exact text, so the same place written with a different number
				// of decimals counts as new.
				if (c.getCount() == 0)//lat/lng not yet recorded for this hour
				{
					ContentValues cv = new ContentValues();
					cv.put(FIELD, VALUE);
					// Adds a new row with only this hour's column filled; the other 23 stay null,
					// so hourly_report gains one row per new pair per hour.
					sqliteDB.insert("hourly_report", null, cv);


					try {
						ContentValues cv_lat_lng_counter = new ContentValues();

						cv_lat_lng_counter.put("Lat", lat);
						cv_lat_lng_counter.put("Lng", lng);
						cv_lat_lng_counter.put("Lat_Lng_Counter", 1);
						cv_lat_lng_counter.put("Country", country);
						cv_lat_lng_counter.put("City", city);
						cv_lat_lng_counter.put("Region", region);
						cv_lat_lng_counter.put("Street", street);
						cv_lat_lng_counter.put("PostalCode", postal_code);
						cv_lat_lng_counter.put("PhoneNo", phone_no);
						cv_lat_lng_counter.put("Connection_Type", Parameter.getConnectivityStatusStringSecond(AlberenConstants.appContext));

						// The connection type is read again for the statement below; the
						// ContentValues filled above are not what gets written.
						String ConType = Parameter.getConnectivityStatusStringSecond(AlberenConstants.appContext);

						// Time_Period gets the hour column name and the counter starts at the
						// literal '1'; the nine ? placeholders take the ten values below in order,
						// with '1' fixed in between.
						String sql_ = "INSERT or replace INTO lat_lng_update(Time_Period,Lat, Lng, Lat_Lng_Counter, Country,City,Region,Street,PostalCode,PhoneNo,Connection_Type ) VALUES(?,?,?,'1',?,?,?,?,?,?,?)";
						sqliteDB.execSQL(sql_, new Object[] {FIELD, lat, lng, country, city, region, street, postal_code, phone_no, ConType});

					}
					catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"insertGeoData()", "", "", "", "", "Database", 0);
					}
					finally {
						// Closes the hourly_report cursor for this branch only; the else branch
						// does not close c.
						if (c != null)
							c.close();
					}
				}
				else
				{
					// The pair is already in hourly_report for this hour, so its counter row is
					// looked up by hour, lng and lat, in that bind order.
					String query = "SELECT * from lat_lng_update where Time_Period = ? And Lng = ? And Lat = ?";
					Cursor cTemp = null;
					try {
						cTemp = sqliteDB.rawQuery(query, new String[] {FIELD, lng, lat});
						// When no matching counter row exists, nothing is written and the sighting
						// is not counted.
						if(cTemp.getCount() > 0)
						{
							cTemp.moveToFirst();
							int dayCounter = cTemp.getInt(cTemp.getColumnIndex("Lat_Lng_Counter"));
							// One more sighting, e.g. a stored counter of 3 becomes 4.
							dayCounter = dayCounter + 1;

							ContentValues cv = new ContentValues();

							// Written as a string; the column's INT affinity turns "4" back into a
							// number.
							cv.put("Lat_Lng_Counter", "" + dayCounter);

							// Prefixing "" turns a null country into the text "null", while the
							// other address fields pass null through unchanged.
							cv.put("Country", "" + country);
							cv.put("City", city);
							cv.put("Region", region);
							cv.put("Street", street);
							cv.put("PostalCode", postal_code);
							cv.put("PhoneNo", phone_no);
							if (sqliteDB != null) {
								// This update matches on hour, lat and lng, so only the row the
								// counter was read from gets the new counter and address.
								sqliteDB.update("lat_lng_update", cv, "Time_Period=? And Lng=? And Lat=?", new String[] {FIELD, lng, lat});
							}
						}
					} catch (Exception e) {
						// Leaves without reporting; the finally block still closes cTemp.
						return;
					}finally{
						if (cTemp != null)
							cTemp.close();
					}
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"insertGeoData()", "", "", "", "", "Database", 0);
		}
	}


	/**
	 * Builds a comma-joined list of 24 JSON objects, one per hour tag, e.g.
	 * {"0-1":"[...]"},{"1-2":"[]"}; the result is not wrapped in an array and is "" when the
	 * connection is missing or nothing could be read.
	 */
	public String FetchGeoData(Context context){
		String let_lng = "";
		int totalcoloum = 0;
		Cursor dbCursor = null;
		try {
			openDB();
			String[] columnNames = null;

			// Tag i labels column i, so "0-1" names the first hour column and "23-24" the last.
			String[] jsontag = {"0-1","1-2","2-3","3-4","4-5","5-6","6-7","7-8","8-9","9-10","10-11","11-12","12-13","13-14","14-15","15-16","16-17","17-18","18-19","19-20","20-21","21-22","22-23","23-24"};
			if(sqliteDB != null) {


				String query = "SELECT * FROM hourly_report";
				dbCursor = sqliteDB.rawQuery(query,null);
				// Column names come from the cursor's metadata and are present even when the table
				// has no rows.
				columnNames = dbCursor.getColumnNames();
				totalcoloum = columnNames.length;
			}
			// totalcoloum stays 0 only when sqliteDB is null, so an empty table still yields 24
			// entries, each with an empty value.
			if(totalcoloum > 0)
			{
				// Exactly 24 columns are read by position, matching the table created in onCreate.
				for (int i = 0 ; i < 24 ; i ++)
				{
					if(i == 0)
					{
						let_lng = getGeoInfoInStringFormat(columnNames[i], jsontag[i]);
					}
					else
					{
						// Entries are separated by a bare comma, e.g. {"0-1":""},{"1-2":""}.
						let_lng = let_lng + ","+ getGeoInfoInStringFormat(columnNames[i], jsontag[i]);
					}
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"FetchGeoData()", "", "", "", "", "Database", 0);
		}finally{
			if (dbCursor != null)
				dbCursor.close();
		}

		// Returns whatever had been built when an exception hit, which can be a partial list.
		return let_lng;
	}


	/**
	 * Returns one JSON object for an hour column, e.g. {"3-4":"[{\"lat\":\"12.9\",...}]"}; the
	 * value is the string form of a list, not a nested array. An empty hourly_report gives
	 * {"3-4":""}, and an outer failure gives {}.
	 */
	private String getGeoInfoInStringFormat(String columnName, String jsontag){
		JSONObject tagjson = new JSONObject();

		try
		{
			// The column name comes from the cursor metadata in FetchGeoData, so it always names a
			// real column.
			String query = "select " + columnName + " from hourly_report" ;

			Cursor cTemp = sqliteDB.rawQuery(query, null);
			// Counts rows of the whole table, so a non-empty table with this column null in every
			// row still takes this branch and yields "[]".
			if(cTemp.getCount()>0)
			{
				try
				{
					List<JSONObject> myJSONObjects = new ArrayList<JSONObject>(cTemp.getCount());
					// Null and empty cells are skipped; they belong to rows that insertGeoData
					// created for other hours.
					for (int i = 0 ; i < cTemp.getCount(); i++)
					{
						cTemp.moveToNext();
						String latlng = cTemp.getString(0);

						if(latlng != null)
						{
							if(latlng.length()>0)
							{
								// latLngParts[0] is lat and latLngParts[1] is lng, matching the "lat,lng"
								// format written by insertGeoData.
								String[] latLngParts =latlng.split(",");

								// lat_lng_update is searched by lat, lng and the same hour column
								// name that insertGeoData stored as Time_Period.
								String query1 = "Select * from lat_lng_update where Lat = ? And Lng = ? And Time_Period = ?";

								// A cell without a comma makes latLngParts[1] throw before the
								// inner try; that escapes to the outer catch and the method
								// returns {} for this hour.
								Cursor adCursor = sqliteDB.rawQuery(query1, new String[] {latLngParts[0], latLngParts[1], columnName});
								try{
									// With no matching counter row, moveToFirst fails and the
									// getString calls throw; the inner catch reports it and only
									// this point is left out.
									adCursor.moveToFirst();
									String latdb = adCursor.getString(adCursor.getColumnIndex("Lat"));
									String lngdb = adCursor.getString(adCursor.getColumnIndex("Lng"));
									String counter = adCursor.getString(adCursor.getColumnIndex("Lat_Lng_Counter"));
									String country = adCursor.getString(adCursor.getColumnIndex("Country"));
									String city = adCursor.getString(adCursor.getColumnIndex("City"));
									String region = adCursor.getString(adCursor.getColumnIndex("Region"));
									String street = adCursor.getString(adCursor.getColumnIndex("Street"));
									String postalCode = adCursor.getString(adCursor.getColumnIndex("PostalCode"));
									String phoneNo = adCursor.getString(adCursor.getColumnIndex("PhoneNo"));
									String type = adCursor.getString(adCursor.getColumnIndex("Connection_Type"));

									JSONObject jsobj = new JSONObject();

									jsobj.put("lat",latdb);
									jsobj.put("lng",lngdb);
									jsobj.put("Counter", counter);

									// For each optional field a non-empty value is copied, null
									// becomes "", and an empty string leaves the key out, e.g.
									// city "" gives no "city" key while city null gives "city":"".
									if(country != null)
										if(country.length()>0)
											jsobj.put("Country", country);
									if(country == null)
										jsobj.put("Country", "");

									if(type != null)
										if(type.length()>0)
											jsobj.put("type", type);
									if(type == null)
										jsobj.put("type", "");

									if(city != null)
										if(city.length()>0)
											jsobj.put("city", city);
									if(city == null)
										jsobj.put("city", "");

									if(region != null)
										if(region.length()>0)
											jsobj.put("region", region);
									if(region == null)
										jsobj.put("region", "");

									if(street != null)
										if(street.length()>0)
											jsobj.put("street", street);
									if(street == null)
										jsobj.put("street", "");

									if(postalCode != null)
										if(postalCode.length()>0)
											jsobj.put("postalCode", postalCode);
									if(postalCode == null)
										jsobj.put("postalCode", "");

									if(phoneNo != null)
										if(phoneNo.length()>0)
											jsobj.put("phoneNo", phoneNo);
									if(phoneNo == null)
										jsobj.put("phoneNo", "");

									// Only fully read points reach the list; order follows
									// hourly_report's row order.
									myJSONObjects.add(jsobj);
								}
								catch (Exception e) {
									DebugTrack.SendExceptionReport(e.toString(),
											"getGeoInfoInStringFormat()", "", "", "", "", "Database", 0);
								}
								finally
								{
									if (adCursor != null)
										adCursor.close();
								}
							}
						}
					}
					// accumulate on a fresh object simply sets the key; the list's toString, e.g.
					// "[{...},{...}]", becomes a string value.
					tagjson.accumulate(jsontag,myJSONObjects.toString());
				}
				catch (JSONException e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"getGeoInfoInStringFormat()", "", "", "", "", "Database", 0);
				}
				finally{
					if (cTemp != null)
						cTemp.close();
				}
			}
			else
			{
				try {
					// An empty hourly_report gives this tag an empty string instead of "[]".
					tagjson.accumulate(jsontag, "");
				} catch (JSONException e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"getGeoInfoInStringFormat()", "", "", "", "", "Database", 0);
				}
			}
		}
		catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"getGeoInfoInStringFormat()", "", "", "", "", "Database", 0);
		}
		// The object is serialised even after a failure, so callers always receive a JSON string,
		// at minimum "{}".
		return tagjson.toString();
	}

	/**
	 * Empties both geo tables through the current handle; afterwards FetchGeoData returns "" for
	 * every hour tag because hourly_report has no rows.
	 */
	public void deleteallRecordInHourTableAndLatLngTable(){

		try{
			sqliteDB.execSQL("delete from hourly_report");
			sqliteDB.execSQL("delete from lat_lng_update");
		}
		catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"deleteallRecordInHourTableAndLatLngTable()", "", "", "", "", "Database",0);
		}

	}



	
	/**
	 * this method is use for insert or update Banner in ADB
	 * */
	public void insertBannerDetail(String strBannerCounter, String strImgUrl,
			String strImgPath, String strCreatedTime, String strSize,
			String strHeight, String strClickURL, String strLogURL,
			String strType, String strBannerId, String strZoneId,
			String strVidTrack, String strClickTrackURL, String strStartQURL,
			String strFirstQURL, String strSecondQURL, String strMidPointQURL,
			String strCompleteQURL, String strMD5, String strDownloadStatus,
			String strAddFrom,String strStatus,String strDisplayType,Integer strExpiryStatus,String strCampainName,
			String strNativeTitle,String strNativeSubTitle,String strNativeRating,String strNativeBottomText,String strnPkgName,String strnEarnValue,String strDescription,String strnTC,String strNativeStatus) {
		// Stores or refreshes one ad in meta_detail keyed by md5, banner id and zone id, adjusting
		// the row first: URL macros for native ads, dropping pending native status, and keeping
		// the original creation time on refresh.
		try {
			// Native ads have their click and log URLs passed through MacroHandling before storage
			// when AlberenConstants.isNativeAdDownload is false; other types are stored as given.
			if(strType.equalsIgnoreCase("native") && AlberenConstants.isNativeAdDownload == false) {

				strClickURL = MacroHandling.MacroReplacing(strClickURL, "url");
				strLogURL = MacroHandling.MacroReplacing(strLogURL, "url");

			}

				boolean check = true;
			
			// When the host package equals AlberenConstants.strPackagetoStopLacation, image, html
			// and interstitial ads are not stored at all; native, audio and other types still are.
			if(Parameter.getInstance().getPackageName(AlberenConstants.appContext).equalsIgnoreCase(AlberenConstants.strPackagetoStopLacation)){
				if((strType.equalsIgnoreCase("image") || strType.equalsIgnoreCase("html") || strType.equalsIgnoreCase("interstitial"))){
					check = false;
				}
			}
	
				if(check) {
					openDB();

				ContentValues cv = new ContentValues();
				cv.put("counter", strBannerCounter);
				cv.put("image_url", strImgUrl);
				cv.put("image_path", strImgPath);
				cv.put("image_created_time", strCreatedTime);
				cv.put("image_content_type", strSize);
				cv.put("image_height", strHeight);
				cv.put("image_click", strClickURL);
				cv.put("image_log", strLogURL);
				cv.put("image_type", strType);
				cv.put("image_bannerId", strBannerId);
				cv.put("image_zoneId", strZoneId);
				cv.put("video_trackurl", strVidTrack);
				cv.put("image_clicktrack", strClickTrackURL);
				cv.put("image_vdstarttrack", strStartQURL);
				cv.put("image_vdfirsttrack", strFirstQURL);
				cv.put("image_vdsecondtrack", strSecondQURL);
				cv.put("image_vdmidpointtrack", strMidPointQURL);
				cv.put("image_vdcompletetrack", strCompleteQURL);
				cv.put("campain_name", strCampainName);
				cv.put("image_md5_banner", strMD5);
				cv.put("image_download_status", strDownloadStatus);
				cv.put("image_ad_from", strAddFrom);
				cv.put("display_Type", strDisplayType);
				cv.put("status", strStatus);
				// expiryStatus is the marker that updateMetaExpiry sets to 1 and deleteExpiryEntry
				// deletes on.
				cv.put("expiryStatus", strExpiryStatus);

				cv.put("native_title", strNativeTitle);
				cv.put("native_sub_title", strNativeSubTitle);

				cv.put("native_rating", strNativeRating);
				cv.put("native_bottom", strNativeBottomText);
				cv.put("native_pkgname", strnPkgName);
				cv.put("native_earnvalue", strnEarnValue);
				cv.put("native_description", strDescription);
				cv.put("native_tc", strnTC);
				cv.put("native_status", strNativeStatus);

				try {
					// If a row with this md5 already has native_status 'pending', the new value is
					// dropped from cv, so an update leaves 'pending' in place.
					int count = checkStatus(strMD5);

					if (count > 0) {
						cv.remove("native_status");
					}
				} catch (Exception e) {
				}
				if (sqliteDB != null) {
					// The same md5, zone and banner triple as the primary key decides between
					// update and insert.
					if (isBannerPresent(strMD5, strZoneId, strBannerId) > 0) {
						// The first stored image_created_time is kept on refresh; removeMeta
						// treats that value as the row's expiry time.
						cv.remove("image_created_time");
						try {
							sqliteDB.update("meta_detail", cv, "image_bannerId=? And image_md5_banner=? And image_zoneId=?",
									new String[] {strBannerId, strMD5, strZoneId});
						// hitCounter counts consecutive refreshes of stored ads and is reset by
						// any new insert, e.g. three updates give 3 and the next new ad sets it
						// back to 0.
						AlberenConstants.hitCounter = AlberenConstants.hitCounter + 1;
						} catch (Exception e) {
							DebugTrack.SendExceptionReport(e.toString(),	"insertAdDetails()", "", "", "", "", "Database", 0);
						}
					} else {
						AlberenConstants.hitCounter = 0;
						try {
							// A failing insert is reported here; SQLiteDatabase.insert also
							// catches SQL errors itself and returns -1.
							sqliteDB.insert("meta_detail", null, cv);
						} catch (Exception e) {
							DebugTrack.SendExceptionReport(e.toString(),"insertAdDetails()", "", "", "", "", "Database", 0);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"insertAdDetails()", "", "", "", "", "Database", 0);
		}
	}

	/**
	 * this method is use for check status
	 * */
	private int checkStatus(String strMD5) {
		// Counts meta_detail rows for the md5 whose native_status is 'pending'; returns 0 when the
		// query fails.
		Cursor cTemp = null;
		int count = 0;
		try {
			openDB();
			String query = "SELECT * FROM meta_detail WHERE image_md5_banner = ? and native_status = 'pending'";
		
			cTemp = sqliteDB.rawQuery(query, new String[] {strMD5});
			count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"checkStatus()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;
	}
	
	
	/**
	 * this method is use to updateBanner Expiry
	 * */
	public void updateMetaExpiry()
	{
		// Marks every meta_detail row whose image_ad_from is "0" with expiryStatus 1;
		// deleteExpiryEntry then removes the marked rows, so the two are meant to run in that
		// order.
		Cursor c = null;
		try {
			int rowCount;
			
			openDB();
			if(sqliteDB != null) {
				
				try {
				
				int fav = 1;
					String adFrom = "0";
					String sql = "UPDATE meta_detail SET expiryStatus = " +fav + " WHERE image_ad_from = " + "\"" +adFrom + "\"";

					// rawQuery only prepares the UPDATE; the getCount call steps the statement,
					// which is what applies it.
					c = sqliteDB.rawQuery(sql, null);
					rowCount = c.getCount();
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "updateMetaExpiry()", "", "", "", "", "Database", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "updateMetaExpiry()", "", "", "", "", "Database", 0);
		}
		finally{
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * this method is use for Delete ExpiryEntry
	 * */
	 public void deleteExpiryEntry()
	 {
		// Deletes every meta_detail row that updateMetaExpiry marked with expiryStatus 1; rows
		// without the mark stay.
		try {
			openDB();
			if(sqliteDB != null) {
				try {
					int fav = 1;
						sqliteDB.delete("meta_detail", "expiryStatus" + "=" + fav , null);

						
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "deleteExpiryEntry()", "", "", "", "", "Database", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "deleteExpiryEntry()", "", "", "", "", "Database", 0);
		}
		
		
	 }

	/**
	 * this method is use for Insert Banner Mapping
	 * */
	public void insertBannerMapping(String bannerId, Integer sessionCap,
			Integer dayCap, Integer sessionCounter, Integer dayCounter,
			Integer Weight, String status, Integer counter,String bannerexpiry,String skp,String skp_text,
			String preFetching,String clickTime,String ratio,String local_targeting,String crossSkpTime) {
		// Stores caps, weight and display settings for one banner id. An existing banner keeps its
		// counters, so a refresh with dayCounter 0 does not undo a day counter of 4.
		try {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("banner_id", bannerId);
			cv.put("banner_session_cap", sessionCap);
			cv.put("banner_day_cap", dayCap);
			cv.put("banner_session_counter", sessionCounter);
			cv.put("banner_day_counter", dayCounter);
			cv.put("banner_weight", Weight);
			cv.put("status", status);
			cv.put("counter", counter);
			cv.put("banner_expiry", bannerexpiry);
			cv.put("banner_skip", skp);
			cv.put("banner_skip_text", skp_text);
			cv.put("banner_prefetching", preFetching);
			cv.put("banner_click_time", clickTime);
			cv.put("banner_ratio", ratio);
			cv.put("banner_local_targeting", local_targeting);
			cv.put("cross_skp_Time", crossSkpTime);
				
			if (sqliteDB != null) {
				if (isZoneBannerPresent(bannerId) > 0) {
					// banner_id stays as the where argument, and the two counters plus counter are
					// removed so only settings change on refresh.
					cv.remove("banner_id");
					cv.remove("banner_session_counter");
					cv.remove("banner_day_counter");
					cv.remove("counter");

					sqliteDB.update("banner_mapping", cv, "banner_id=?", new String[] {bannerId});
				} else {
					sqliteDB.insert("banner_mapping", null, cv);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"insertBannerMapping()", "", "", "", "", "Database", 0);
		}
	}
	
	/**
	 * this method is use for Insert ZoneId Table
	 * */
	public void insertZoneIdTable(String zoneId, Integer counter,
			Integer Weight) {
		// Adds a zone only when it is not yet present; an existing zone keeps its counter and
		// weight even if new values are passed.
		try {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("zone_id", zoneId);
			cv.put("counter", counter);
			cv.put("weight", Weight);
			if (sqliteDB != null) {
				// Equal to 0 both when the zone is absent and when the lookup failed, so a failed
				// lookup leads to an insert attempt.
				if (isZoneAvailable(zoneId) == 0) {
				sqliteDB.insert("zone_table", null, cv);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"insertZoneIdTable()", "", "", "", "", "Database", 0);
		}
	}
	
	
	/**
	 * this method is use for check is Zone Available
	 * */
	public int isZoneAvailable(String strZoneId) {
		// Returns the number of rows for the zone, normally 0 or 1 since zone_id is the primary
		// key, and 0 on failure.
		Cursor cTemp = null;
		int count = 0;
		try {
			openDB();
			String query = "SELECT * FROM zone_table WHERE zone_id = ?";
			cTemp = sqliteDB.rawQuery(query, new String[] {strZoneId});
			count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"isZoneAvailable()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;
	}
	
	/**
	 * this method is use for Insert MD5 Mapping
	 * */
	public void insertMD5Mapping(String zoneId,String md5) {
		// Links a zone to a creative md5 unless that pair already exists; getDownloadTypeCount and
		// updateCounterZoneTable join through these links.
		try {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("zone_id", zoneId);
			cv.put("md5", md5);
			if (sqliteDB != null) {
				if (iszoneIdMd5Present(zoneId,md5) == 0) {
				sqliteDB.insert("zone_creative_map_table", null, cv);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"insertMD5Mapping()", "", "", "", "", "Database", 0);
		}
	}
	
	/**
	 * this method is use for check zoneId and md5 is available
	 * */
	public int iszoneIdMd5Present(String strZoneId,String strmd5) {
		
		// Number of rows for the zone and md5 pair, 0 or 1 under the composite key, and 0 if the
		// query fails.
		Cursor cTemp = null;
		int count = 0;
		try {
			openDB();
			String query = "SELECT * FROM zone_creative_map_table WHERE zone_id = ? and md5 = ?";
			cTemp = sqliteDB.rawQuery(query, new String[] {strZoneId, strmd5});
			count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"iszoneIdMd5Present()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;
	}
	
	
	
	
	/**
	 * this method is use for check is Banner Present in meta_detail Table
	 * */
	public int isBannerPresent(String stMd5,String strZoneId,String strBannerId) {
		// Number of meta_detail rows with this md5, zone and banner; at most 1 under the primary
		// key, and 0 on failure, which sends insertBannerDetail to insert.
		Cursor cTemp = null;
		int count = 0;
		try {
			
			openDB();
			String query = "SELECT * FROM meta_detail WHERE image_md5_banner = ? and image_zoneId = ? and image_bannerId = ?";
			cTemp = sqliteDB.rawQuery(query, new String[] {stMd5, strZoneId, strBannerId});
			count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"isBannerPresent()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;
	}	
	
	/**
	 * this method is use for check is Zone_Banner Present in Banner_Mapping
	 * Table
	 * */
	public int isZoneBannerPresent(String strBannerId) {
		// Rows in banner_mapping for this banner id, 0 or 1 since banner_id is the primary key;
		// insertBannerMapping updates on a positive result.
		int count = 0;
		Cursor cTemp = null;
		try {
			openDB();
			String query = "SELECT * FROM banner_mapping WHERE banner_id = ?";
			cTemp = sqliteDB.rawQuery(query, new String[] {strBannerId});
			count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"isZoneBannerPresent()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;

	}

	/**
	 * this method is use for fetch the next Creative of the given type to download
	 * */
	public Cursor getDownloadTypeCount(String type){
		// Returns an open cursor holding at most one row, which the caller must close, or null if
		// opening or querying failed.
		Cursor cTemp = null;

		try{
			// Milliseconds since the epoch as a string; it is placed in the SQL as a quoted text
			// literal.
			String creative_update_time = ""+System.currentTimeMillis();
			openDB();
			// A creative qualifies when its Download_Status is below 2, its meta_detail row is
			// 'running', Update_Retry_time is earlier than now, caching is 'true' and its Type
			// matches. Order prefers higher status, then the zone with the lowest counter, then
			// smaller files, earlier retry and lower Counter, e.g. two status-0 creatives in zones
			// with counters 4 and 1 yield the one in zone 1.
			String query = "select * from Creative INNER JOIN Zone_creative_map_table ON Creative.Md5=Zone_creative_map_table.md5  INNER JOIN meta_detail ON meta_detail.image_md5_banner=Zone_creative_map_table.md5 INNER JOIN Zone_table ON Zone_creative_map_table.zone_id=Zone_table.zone_id where Creative.download_Status<2 and meta_detail.status='running' and Creative.update_Retry_time<'" + creative_update_time + "' and Creative.creative_caching = 'true' and Creative.type = ? Order By CAST(Creative.download_Status As Double) DESC ,CAST(Zone_table.counter As Double) ASC, CAST(Creative.Creative_file_size As Double) ASC, CAST(Creative.update_Retry_time As Double) ASC,CAST(Creative.counter As Double) Asc LIMIT 1";

			cTemp = sqliteDB.rawQuery(query, new String[] {type});
			// getCount fills the cursor, so a failing query surfaces inside this try instead of
			// later in the caller.
			int count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"getDownloadTypeCount()", "", "", "", "", "Database", 0);
		}
		return cTemp;
	}
	
	/**
	 * this method is use for delete all Tables
	 * */
	public void deleteAllTable() {
		// Clears every table created in onCreate except runtime_mediation_ad, which
		// deleteAtapterData handles, and resets three preference flags to false.
		try {
			openDB();
			sqliteDB.delete("meta_detail", null, null);
			sqliteDB.delete("banner_mapping", null, null);
			sqliteDB.delete("Creative", null, null);
			sqliteDB.delete("chache_delete_table", null, null);
			sqliteDB.delete("Profile_Data", null, null);
			sqliteDB.delete("App_List_Data", null, null);

			sqliteDB.delete("zone_table", null, null);
			sqliteDB.delete("zone_creative_map_table", null, null);
			sqliteDB.delete("hourly_report", null, null);
			sqliteDB.delete("lat_lng_update", null, null);



			// The three flags are reset in the same step as the tables they relate to, so later
			// code sees them as not done.
			SharedPreferences prefsfirst = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
			SharedPreferences.Editor editor1 = prefsfirst.edit();
			editor1.putBoolean("insert data in Db firstTime", false);
			editor1.putBoolean("AppList", false);
			editor1.putBoolean("installappfirsttime", false);
			editor1.commit(); 
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "deleteAllTable()", "", "", "", "", "Database", 0);
		}
	}

	/**
	 * this method is use for increment Banner Counter
	 * */
	public boolean updateBannerCounter(String strBannerId) {
		// Raises both the session and day counter of one banner by 1 and returns true when the row
		// was written; false when the banner is missing or a step fails.
		boolean boolUpdate = false;
		Cursor cTemp = null;
		try {
			int iUpdate;
			openDB();
			try {
				String query = "SELECT banner_session_counter,banner_day_counter FROM banner_mapping WHERE banner_id = ?";
				cTemp = sqliteDB.rawQuery(query, new String[] {strBannerId});
				int count = cTemp.getCount();
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "updateBannerCounter()", "", "", "", "", "Database", 0);
			}

			// If the SELECT above failed, cTemp is null and this line throws; the outer catch then
			// reports it and false is returned.
			if (cTemp.getCount() > 0) {
				cTemp.moveToFirst();
				int sessionCounter = cTemp.getInt(cTemp.getColumnIndex("banner_session_counter"));
				int dayCounter = cTemp.getInt(cTemp.getColumnIndex("banner_day_counter"));
				// Both counters move together, e.g. session 2 and day 7 become 3 and 8; the
				// selectors compare them with the caps, so a banner with day cap 8 drops out after
				// this call.
				sessionCounter = sessionCounter + 1;
				dayCounter = dayCounter + 1;

				ContentValues cv = new ContentValues();

				cv.put("banner_session_counter", "" + sessionCounter);
				cv.put("banner_day_counter", "" + dayCounter);

				if (sqliteDB != null) {
					// update returns the number of rows changed, 1 for an existing banner since
					// banner_id is the primary key.
					iUpdate = sqliteDB.update("banner_mapping", cv,"banner_id=?", new String[] {strBannerId});
					if (iUpdate > 0) 
					boolUpdate = true;
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"updateBannerCounter()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return boolUpdate;
	}
	
	/**
	 * this method is use for Reset Session Counter
	 * */
	public void resetMetaSesionCounter(
			Context mContext) {
		// Sets banner_session_counter to 0 in every banner_mapping row; the null where clause
		// matches all rows, so each banner below its session cap becomes eligible again.
		try {
			openDB();
			ContentValues values = new ContentValues();
			values.put("banner_session_counter", 0);
			sqliteDB.update("banner_mapping", values, null, null);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "resetMetaSesionCounter()", "", "", "", "", "Database", 0);

		}

	}

	/**
	 * Sets banner_day_counter to 0 in every row, e.g. a banner with day cap 5 and counter 5
	 * becomes selectable again.
	 */
	public void resetDayCounter(
			Context mContext) {
		try {
			openDB();
			ContentValues values = new ContentValues();
			values.put("banner_day_counter", 0);
			sqliteDB.update("banner_mapping", values, null, null);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "resetDayCounter()", "", "", "", "", "Database", 0);

		}

	}



	



	public String getupdated( )
	{
		// Stays "" when there is no row with unique_id 1 or the query fails.
		String value = "";
		try {
		openDB();

		// unique_id 1 is the first row inserted into a freshly created Profile_Data;
		// insertProfileData writes '' into update_time, so this returns "" until
		// UpdateConfigurationTableNewStructure has written a value for that row's key.
		String selectQuery = "SELECT update_time FROM Profile_Data WHERE unique_id=1";
		Cursor c = sqliteDB.rawQuery(selectQuery, null);

		int rowCount = c.getCount();
		// moving to first
		if (c.moveToFirst()) {
			value = c.getString(c.getColumnIndex("update_time"));
		}
		if (c != null)
			c.close();
		}
		catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getupdated()", "", "", "", "", "Database", 0);
		}
		return value;
	}
	
	
	

	/**
	 * this method insert data in App_List_Data
	 * */
		public void InsertInAppListProfileTable(Context context,String key,String value,String update_flag) {
			try {
			openDB();
			ContentValues updateValues = createContentValuesForAppListProfile(key,value,update_flag); 
			// Appends a row without checking for the key, so repeated calls with one key leave
			// several rows.
			sqliteDB.insert("App_List_Data", null, updateValues);
			}
			catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "InsertInAppListProfileTable()", "", "", "", "", "Database", 0);
			}
		}
		
		/**
		 * The lowercase names "key" and "value" reach the Key and Value columns because SQLite
		 * compares column names without regard to case.
		 */
		private ContentValues createContentValuesForAppListProfile(
				String key, String value, String update_flag ) {
			ContentValues values = new ContentValues();
			
			try {
			values.put("key", key);
			values.put("value", value);
			values.put("update_flag", update_flag);
			
			}
			catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "createContentValuesForAppListProfile()", "", "", "", "", "Database", 0);
			}
			return values;
		}
		
		/**
		 * Builds the full row for Profile_Data; UpdateConfigurationTableNewStructure passes it to
		 * update, which overwrites Key, Value, update_flag, create_time and update_time together.
		 */
		private ContentValues createContentValuesForProfile(String key,
				String value, String update_flag, String create_time,
				String update_time) {
			ContentValues values = new ContentValues();
			
			try {
			values.put("key", key);
			values.put("value", value);
			values.put("update_flag", update_flag);
			values.put("create_time", create_time);
			values.put("update_time", update_time);
			
			}
			catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "createContentValuesForProfile()", "", "", "", "", "Database", 0);
			}
			return values;
		}

	/**
	 * Removes every profile row; errors are swallowed without a report.
	 */
	public void deleteAllProfileData(Context context)
	{
		try {
			openDB();
			sqliteDB.execSQL("delete from Profile_Data");
		}
		catch (Exception e) {
		}
		
	}
		

/**
 * Collects every App_List_Data row flagged 'true' into UserProfile.arrayList as single-entry maps
 * and returns "true" when at least one row was found, "false" otherwise or on failure.
 */
public String fetchAppListFlagtrue(UserProfile userProfileObj) {

	String result = "false";
	String flag= "true";
	
	try {
	
	// The shared list is cleared first, so it holds only this call's rows even when none match.
	UserProfile.arrayList.clear();

	// 'true' is the value that UpdateFlagInAppListData replaces, so rows already flipped there are
	// not collected again.
	String qury = "select* FROM " + "App_List_Data" + " where " + "update_flag" + "='" + flag + "'";
	Cursor cursor = sqliteDB.rawQuery(qury, null);
	if (cursor.getCount() > 0 || cursor != null)
	{

		while (cursor.moveToNext())
		{

			// Key from column 1 maps to Value from column 2, e.g. a row ("pkg", "1") becomes the
			// map {pkg=1}.
			map = new HashMap<String, String>();
			map.put(cursor.getString(1), cursor.getString(2));
			UserProfile.arrayList.add(map);
			result = "true";
		}
	}
		cursor.close();
	
}
			catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "fetchAppListFlagtrue()", "", "", "", "", "Database", 0);
				result = "false";
			}
	return result;
			
			
}

	/**
	 * this method is use for update Profile Data Table
	 * */
public boolean UpdateConfigurationTableNewStructure(Context context, String key,String value,String  update_flag,String create_time,String update_time)
{
		try {
	openDB();
	ContentValues updateValuesProjectId = createContentValuesForProfile(key,value,update_flag,create_time,update_time); 
	// Every row with this Key is overwritten; a key with no row gets nothing inserted, and true is
	// returned either way.
	sqliteDB.update("Profile_Data", updateValuesProjectId,"Key=?", new String[] {key});
		}
	catch (Exception e) {
		DebugTrack.SendExceptionReport(e.toString(), "UpdateConfigurationTableNewStructure()", "", "", "", "", "Database", 0);
	}
	return true;
}

	/**
	 * Sets update_flag to the given value on each Profile_Data row whose flag equals flagvalue
	 * ("true") and returns "true", or "false" when the update threw.
	 */
	public String UpdateDirtyFlagInProfileTable(Context context, String update_flag)
	{
		String dirtyFlagValueProfileData="";
		try {
			openDB();

			ContentValues updateValuesProjectId = createContentValueFlag(update_flag); 
			// flagvalue is concatenated as a quoted literal, giving the clause update_flag='true'.
			sqliteDB.update("Profile_Data", updateValuesProjectId,"update_flag='"+flagvalue+"'", null);
			dirtyFlagValueProfileData="true";
		}
		catch (Exception e) {
			dirtyFlagValueProfileData="false";
			DebugTrack.SendExceptionReport(e.toString(), "UpdateDirtyFlagInProfileTable()", "", "", "", "", "Database", 0);
		}
		return dirtyFlagValueProfileData;
	}
	
/**
 * Same as UpdateDirtyFlagInProfileTable for App_List_Data, e.g. passing "false" keeps the rows
 * from fetchAppListFlagtrue's next result; returns true even after an error.
 */
public boolean UpdateFlagInAppListData(Context context, String update_flag)
{
		try {
	openDB();
	ContentValues updateValuesProjectId = createContentValueFlag(update_flag); 
	sqliteDB.update("App_List_Data", updateValuesProjectId,"update_flag='"+flagvalue+"'", null);
		}
	catch (Exception e) {
		DebugTrack.SendExceptionReport(e.toString(), "UpdateFlagInAppListData()", "", "", "", "", "Database", 0);
	}
	return true;
}

/**
 * Single-column values object used by both flag updates; it sets update_flag and leaves other
 * columns alone.
 */
private ContentValues createContentValueFlag(String update_flag) {
	ContentValues values = new ContentValues();
	try{
		values.put("update_flag", update_flag);
	}
	catch (Exception e) {
		DebugTrack.SendExceptionReport(e.toString(), "createContentValueFlag()", "", "", "", "", "Database", 0);
	}
	return values;
}


	/**
	 * this method is use for Remove Vast Banner in ADB
	 * */
	public void removeVast(String strBannerId) {

		try {
			// Every meta_detail row for the banner id is removed regardless of zone or md5.
			boolean metaRowsDeleted = sqliteDB.delete("meta_detail", "image_bannerId=?", new String[] {strBannerId}) > 0;
			// The banner's mapping row is deleted only when at least one meta row went, so a
			// banner without meta rows keeps its caps and counters.
			if(metaRowsDeleted) {
				sqliteDB.delete("banner_mapping", "banner_id=?", new String[] {strBannerId});
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "removeVast()", "", "", "", "", "Database", 0);
		}
	}

	/**
	 * Deletes all Creative rows for the banner id; files on disk are left in place, unlike
	 * removeCreative.
	 */
	public void removeVastFromCreative(String strBannerId) {

		try {
			sqliteDB.delete("Creative", "Banner_Id=?", new String[] {strBannerId});
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "removeVastFromCreative()", "", "", "", "", "Database", 0);
		}
	}

	/**
	 * this method is use for insert or update Creative details in ADB
	 * */
	public void insertCreativeDetails(String creativeURL,
			String creativeFilePath, String creativeFileSize,
			String creativeCreatedTime, String md5, String size, String type,
			String bannerId, String downloadStatus, String counter,
			String updateRetryTime, String campain50, String campain250,
			String localpath50, String localpath250,
			String campain50downloadstatus, String campain250downloadstatus,
			String maincampaindownloadstatus, String contentType50,
			String contentType250, String strSourceType,String strPreCaching) {
		// Stores or refreshes one creative keyed by Md5. A refresh writes only file size, Md5,
		// created and update times, source type and caching flag, so download progress and local
		// paths survive a resend.
		try {

			openDB();
			ContentValues cv = new ContentValues();
			cv.put("Creative_url", creativeURL);
			cv.put("Creative_file_path", creativeFilePath);
			cv.put("Creative_file_size", creativeFileSize);
			cv.put("Md5", md5);
			cv.put("Type", type);
			cv.put("Banner_Id", bannerId);
			cv.put("Download_Status", downloadStatus);
			cv.put("Counter", counter);
			cv.put("Update_Retry_time", updateRetryTime);
			cv.put("Creative_Created_time", creativeCreatedTime);
			// Creative_update_time takes the same value as Update_Retry_time on insert.
			cv.put("Creative_update_time", updateRetryTime);
			cv.put("campain50", campain50);
			cv.put("campain250", campain250);
			cv.put("cmp50status", campain50downloadstatus);
			cv.put("cmp250status", campain250downloadstatus);
			cv.put("cmpmainstatus", maincampaindownloadstatus);
			cv.put("local_path50", localpath50);
			cv.put("local_path250", localpath250);
			cv.put("content_type50", contentType50);
			cv.put("content_type250", contentType250);
			cv.put("source_type", strSourceType);
			cv.put("creative_caching", strPreCaching);
			if (sqliteDB != null) {
				// The single-argument overload returns 1 when its query fails, so a failed check
				// leads to an update, never a second insert.
				if (isBannerPresent(md5) > 0) {
					cv.remove("Creative_url");
					cv.remove("Creative_file_path");
					cv.remove("Type");
					cv.remove("Banner_Id");
					cv.remove("Download_Status");
					cv.remove("Counter");
					cv.remove("Update_Retry_time");
					
					cv.remove("campain50");
					cv.remove("campain250");
					cv.remove("cmp50status");
					cv.remove("cmp250status");
					cv.remove("local_path50");
					cv.remove("local_path250");
					cv.remove("cmpmainstatus");
					cv.remove("content_type50");
					cv.remove("content_type250");
					// Put again after the removals; they were not removed, so this keeps their new
					// values in cv.
					cv.put("source_type", strSourceType);
					cv.put("creative_caching", strPreCaching);
					sqliteDB.update("Creative", cv, "Md5=?", new String[] {md5});
				} else {
					sqliteDB.insert("Creative", null, cv);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "insertCreativeDetails()", "", "", "", "", "Database", 0);
		}
	}

	/**
	 * this method is use for check is Md5 Banner in Creative Table is available
	 * */
	public int isBannerPresent(String strmd5) {
		Cursor cTemp = null;
		// Starts at 1, so a failing query reports the md5 as present; getCount replaces it when
		// the query works.
		int count = 1;
		try {
			openDB();
			String query = "SELECT * FROM Creative WHERE Md5 = ?";

			cTemp = sqliteDB.rawQuery(query, new String[] {strmd5});

			count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"isBannerPresent()", "", "", "", "", "Database", 0);
		}
		finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;
	}


	/**
	 * this method is use for fetch creative List in ADB
	 * */
	public Cursor getCreativeList() {
		Cursor cTemp = null;

		try {
			openDB();
			// distinct is true, so identical five-column rows are collapsed; the caller owns and
			// must close the returned cursor, which is null on failure.
			cTemp = sqliteDB.query(true, "Creative", new String[] {
					"_id", "Creative_url", "Creative_file_path",
					"Creative_file_size", "Creative_Created_time" }, null,
					null, null, null, null, null);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getCreativeList()", "", "", "", "", "Database", 0);
		}
		return cTemp;
	}
	
	
	/**
	 * this method is use update Counter in Zone Table in ADB
	 * */
	public void updateCounterZoneTable(String md5) {
		Cursor c = null;
		try {
			openDB();
			if(sqliteDB != null) {
				// The subquery returns the zone of the first mapping found for the md5, so only
				// one zone counter rises even when the md5 is mapped to several zones;
				// getDownloadTypeCount sorts zones by this counter.
				String sql = "UPDATE zone_table SET counter=counter+1 where zone_table.zone_id=(select zone_creative_map_table.zone_id from Zone_creative_map_table where zone_creative_map_table.md5 = ?)";
				c = sqliteDB.rawQuery(sql, new String[] {md5});
				// Forces the UPDATE to run; rawQuery alone only prepares it.
				int countCre = c.getCount();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"updateCounterZoneTable()", "", "", "", "", "Database", 0);
		}
		finally{
			if (c != null)
				c.close();
		}
	
	
	}

	/**
	 * this method is use to update Creative Path in ADB
	 * */
	public void updateCreativePath(String localpath, String md5, int status) {
		Cursor c = null;
		try {
			openDB();
			if(sqliteDB != null) {
				// status is concatenated as a number, e.g. 3, which the selectors treat as ready
				// to show; values below 2 keep the creative in getDownloadTypeCount's pool.
				String sql = "UPDATE Creative SET Creative_file_path = ?,Download_Status=" + status+ " where Md5 = ?";
				c = sqliteDB.rawQuery(sql, new String[] {localpath, md5});
				int countCre = c.getCount();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"updateCreativePath()", "", "", "", "", "Database", 0);
		}
		finally{
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * this method is use to pause the meta_detail rows of the given md5
	 * */

	  public void  updatestatusAfterTwoIndexHit (String md5)
	  {
		  // Sets every meta_detail row of this md5 to 'pause'; the selectors require 'running', so
		  // the ad stops being offered until its status is written again.
		  Cursor c = null;
			try {
				openDB();
				if(sqliteDB != null) {
					String sql = "UPDATE meta_detail SET status = 'pause'  where image_md5_banner = ?";
					c = sqliteDB.rawQuery(sql, new String[] {md5});
					int countCre = c.getCount();
				}
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(),"updateCreativePath()", "", "", "", "", "Database", 0);
			}
			finally{
				if (c != null)
					c.close();
			}
	  }


	/**
	 * Records the local path and status of one companion file chosen by bannertype: "banner50",
	 * "banner250" or "mainBanner", compared without case. Any other value changes nothing.
	 */
	public void updateCampinionBannerPath(String localpath, String md5, int status,String bannertype) {
		Cursor c = null;
		try {
			String sql;
			openDB();
			if(sqliteDB != null) {
			// The three branches are independent ifs, but only one can match a given bannertype,
			// so at most one UPDATE runs per call.
			if (bannertype.equalsIgnoreCase("banner50")) {
				sql = "UPDATE Creative SET local_path50 = ?"
					+ ",cmp50status= '" + status
						+ "' where Md5 = ?";
				c = sqliteDB.rawQuery(sql, new String[] {localpath, md5});	
				// getCount steps the UPDATE; c is reassigned per branch and the last one is closed
				// in finally.
				int countCre = c.getCount();
			}
			
			if (bannertype.equalsIgnoreCase("banner250")) {
				sql = "UPDATE Creative SET local_path250 = ?"
					+ ",cmp250status=" + status + " where Md5 = ?";
				c = sqliteDB.rawQuery(sql, new String[] {localpath, md5});	
				int countCre = c.getCount();
			}
			
			if (bannertype.equalsIgnoreCase("mainBanner")) {
				sql = "UPDATE Creative SET Creative_file_path = ?"
					+ ",cmpmainstatus=" + status + " where Md5 = ?";
				c = sqliteDB.rawQuery(sql, new String[] {localpath, md5});	
				int countCre = c.getCount();
			}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"updateCampinionBannerPath()", "", "", "", "", "Database", 0);
		}
		finally{
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * Returns all Creative columns for the md5 in an open cursor that the caller must close, or
	 * null if the query fails.
	 */
	public Cursor getCampaininBannerStatus(String md5) {
		Cursor cTemp = null;
		try {
			openDB();
			String query = "select * from Creative where Md5 = ?";
			cTemp = sqliteDB.rawQuery(query, new String[] {md5});
			int count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"getCampaininBannerStatus()", "", "", "", "", "Database", 0);
		}
		return cTemp;

	}

	
	/**
	 * this method is use to update Counter  in Creative Table in ADB
	 * */
	public void updateCounterAndRefreshInetervalCreative(String refreshInterval, String md5) {
		try {
			openDB();
			if(sqliteDB != null) {
				// Counter counts attempts and Update_Retry_time is set to the given value;
				// getDownloadTypeCount skips the creative until now passes that time.
				String sql = "UPDATE Creative SET Counter = Counter+1,Update_Retry_time=? where Md5 = ?";
				Cursor c = sqliteDB.rawQuery(sql, new String[] {refreshInterval, md5});
				int countCre = c.getCount();

			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"updateCounterAndRefreshInetervalCreative()", "", "", "", "", "Database", 0);
		}
		
	}


	/**
	 * Uses the current handle as is and returns null when it is missing; the caller closes the
	 * returned cursor.
	 */
	public Cursor getfailedcreativeCounter(String md5) {
		Cursor c = null;
		try {
			if(sqliteDB != null) {
				String sql = "select Counter from Creative where Md5 = ?";
				c = sqliteDB.rawQuery(sql, new String[] {md5});
				int countCre = c.getCount();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"getfailedcreativeCounter()", "", "", "", "", "Database", 0);
		}
		return c;
	}

	
	/**
	 * this method is use for Return only Creative which are ready  to show 
	 * */
	public Cursor countVideoShowInCreative(String zoneid) {

		// Returns an open cursor of meta_detail, banner_mapping and Creative rows for the zone
		// that may be shown now; the caller closes it.
		String currentTime = ""+System.currentTimeMillis();
		Cursor cTemp = null;
		try {
			openDB();
			// A row qualifies when its creative is downloaded (status 3) or not cached, each
			// counter is below its cap or the cap is 0, the meta row is 'running', and both
			// creation-time strings are greater than now. E.g. day cap 5 with counter 5 excludes a
			// row, cap 0 never does.
			String str = "SELECT * FROM meta_detail INNER JOIN banner_mapping ON meta_detail.image_bannerId = banner_mapping.banner_id INNER JOIN Creative ON  meta_detail.image_md5_banner = Creative.Md5 where (Creative.download_Status = 3 or creative.creative_caching='false') and ((banner_mapping.banner_day_counter < banner_mapping.banner_day_cap) or (banner_mapping.banner_day_cap = 0)) and ((banner_mapping.banner_session_counter < banner_mapping.banner_session_cap) or (banner_mapping.banner_session_cap = 0))  AND meta_detail.status = 'running'  and meta_detail.image_zoneId=? and meta_detail.image_created_time>'" + currentTime + "'and Creative.Creative_Created_time>'" + currentTime + "'";

			cTemp = sqliteDB.rawQuery(str, new String[] {zoneid});
			int count = cTemp.getCount();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "countVideoShowInCreative()", "", "", "", "", "Database", 0);
		}
		return cTemp;

	}

	
	/**
	 * this method is use for fatch All id From Zone Table in ADB
	 * */
	public Cursor getAllZoneID() {
		// Cursor over every zone_id, null on failure; errors are swallowed and the caller closes
		// the cursor.
		Cursor cTemp = null;
		try {
			openDB();
			cTemp = sqliteDB.rawQuery("SELECT zone_id FROM zone_table", null);
			int count = cTemp.getCount();
		} catch (Exception e) {
		}
		return cTemp;
	}

	
	/**
	 * this method is use for count the mediation ads ready to show for a zone
	 * */
	public int getMeditionCountByZoneId(String zoneid) {
		// Counts rows for the zone like countVideoShowInCreative but requires
		// image_download_status 3 on the meta row and image_ad_from '1', and applies no caps.
		String currentTime = "" + System.currentTimeMillis();
		Cursor cTemp = null;
		int count = 0;

		try {
			openDB();
			String str = "SELECT * FROM meta_detail INNER JOIN banner_mapping ON meta_detail.image_bannerId = banner_mapping.banner_id INNER JOIN Creative ON  meta_detail.image_md5_banner = Creative.Md5 where meta_detail.image_download_status = 3 and meta_detail.status = 'running'  and meta_detail.image_zoneId=?"
					+ " and meta_detail.image_created_time>'"
					+ currentTime
					+ "'and Creative.Creative_Created_time>'"
					+ currentTime
					+ "'and meta_detail.image_ad_from='1'";

			cTemp = sqliteDB.rawQuery(str, new String[] {zoneid});
			count = cTemp.getCount();
		} catch (Exception e) {
			// Returns the count read so far, 0 if the query failed; finally still closes the
			// cursor.
			return count;
		}finally{
			if (cTemp != null)
				cTemp.close();
		}
		return count;
	}
	
	/**
	 * True when meta_detail has any row for this zone and banner pair, false when none or on
	 * failure.
	 */
	public boolean checkBannerforZone(String zoneId,String bannerId) {
		boolean checkBanner = false;
		
	
		try {
			Cursor cTemp = null;

			String query = "select * from meta_detail where meta_detail.image_zoneId=?"
				+ " and meta_detail.image_bannerId=?";

			cTemp = sqliteDB.rawQuery(query, new String[] {zoneId, bannerId});
			if (cTemp != null) {
				if (cTemp.getCount() > 0) {
					checkBanner = true;
					if (cTemp != null)
						cTemp.close();
				} else {
					checkBanner = false;
					if (cTemp != null)
						cTemp.close();
				}
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "checkBannerforZone()", "", "", "", "", "Database", 0);
		}
		return checkBanner;
	}


public void removeMeta(){

	try {
		// Reads the key columns of every meta_detail row; image_created_time serves as the row's
		// expiry.
		String query = "select image_created_time, image_zoneId ,image_bannerId, image_md5_banner from meta_detail";
		Cursor cursor = sqliteDB.rawQuery(query, null);
		if(cursor.getCount()>0){
			while(cursor.moveToNext()) {
				try{
					Double metaExpiry = Double.parseDouble(cursor.getString(cursor.getColumnIndex("image_created_time")));
					// Positive or zero when the stored time is not in the future, e.g. stored 1000
					// and now 1500 give 500, so the row is removed.
					Double deleteTime = Double.parseDouble(""+System.currentTimeMillis())-metaExpiry;

					// A value that does not parse as a number throws inside the per-row try and
					// that row is skipped.
					if(deleteTime>=0){
						//remove meta
						String bannerId = cursor.getString(cursor.getColumnIndex("image_bannerId"));
						String zoneId = cursor.getString(cursor.getColumnIndex("image_zoneId"));
						String metaMd5 = cursor.getString(cursor.getColumnIndex("image_md5_banner"));

						String deleteMeta = "delete from meta_detail where  image_zoneId=? and image_bannerId=? and image_md5_banner=?";

						String deleteBanner = "delete from banner_mapping where banner_mapping.banner_id=?";

						// rawQuery prepares the DELETE and getCount runs it; the cursor is closed
						// straight away.
						Cursor cursorMeta = sqliteDB.rawQuery(deleteMeta, new String[] {zoneId, bannerId, metaMd5});
						int count = cursorMeta.getCount();
						cursorMeta.close();
						// The banner's mapping goes too, even if the banner still has meta rows
						// for other zones.
						Cursor cursorBanner = sqliteDB.rawQuery(deleteBanner, new String[] {bannerId});
						int count1 = cursorBanner.getCount(); 
						cursorBanner.close();

					}

				}catch (Exception e) {


				}

			} //end while
		}//end if
		cursor.close();
	}
	catch(Exception e){


	}

}


/**
 * Goes through every Creative row whose Creative_Created_time is not in the future and removes its
 * companion files, its Creative, meta_detail and banner_mapping rows, and then its main file.
 */
public void removeCreative(){
	try {
		query = "select * from Creative";
		openDB();
		 Cursor cursor = sqliteDB.rawQuery(query, null);
		// Moving Cursor to the First Position
		cursor.moveToFirst();
		// Loop until the Cursor passes the last row
		while (cursor.isAfterLast() == false) {
			try{
				// Creative_Created_time acts as the expiry; stored 2000 with now 2500 gives 500,
				// so the row is removed.
				creativeExpiry = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Creative_Created_time")));

				deleteTime = Double.parseDouble(""+System.currentTimeMillis())-creativeExpiry;
				if(deleteTime>=0){
					bannerId = cursor.getString(cursor.getColumnIndex("Banner_Id"));
					creativeMd5 = cursor.getString(cursor.getColumnIndex("Md5"));
					creativePath = cursor.getString(cursor.getColumnIndex("Creative_file_path"));

					//creative Campain
					creativePath50 = cursor.getString(cursor.getColumnIndex("local_path50"));
					creativePath250 = cursor.getString(cursor.getColumnIndex("local_path250"));
					// The 50 and 250 companion files go first; a path that does not exist is
					// skipped.
					fileTemp50 = new File(creativePath50);
					if(fileTemp50.exists())
						fileTemp50.delete();

					fileTemp250 = new File(creativePath250);
					if(fileTemp250.exists())
						fileTemp250.delete();

					//delete creative
					deleteCreative = "delete from Creative where Banner_Id=? and Md5=?";


					// Database rows are deleted before the main file; any throw skips the rest of
					// this row only.
					Cursor cursorCreative = sqliteDB.rawQuery(deleteCreative, new String[] {bannerId, creativeMd5});
					count = cursorCreative.getCount();
					cursorCreative.close();

					// meta_detail rows go for every zone of this banner and md5, and the banner's
					// mapping with them.
					deleteMeta = "delete from meta_detail where image_bannerId=? and image_md5_banner=?";
					deleteBanner = "delete from banner_mapping where banner_mapping.banner_id=?";
					Cursor cursorMeta = sqliteDB.rawQuery(deleteMeta, new String[] {bannerId, creativeMd5});
					count1 = cursorMeta.getCount();
					cursorMeta.close();
					Cursor cursorBanner = sqliteDB.rawQuery(deleteBanner, new String[] {bannerId});
					count2 = cursorBanner.getCount();
					cursorBanner.close();

					//creative main banner
					fileTemp = new File(creativePath);
					if(fileTemp.exists())
						fileTemp.delete();

				}

			}catch (Exception e) {


			}
			cursor.moveToNext();
		} // End While

		cursor.close();
	}
	catch(Exception e){

	}
}

	
/**
 * this method is use for fetching all details for banner according to type and return the row count
 * */
public int getBannerDetail(String type, String zoneId,String strSourceType) {
		
		// Picks at most one showable ad, or several for "native", copies the first row's URLs,
		// paths and banner settings into the BannerDetail singleton, and returns the row count; 0
		// leaves BannerDetail as it was.
		Cursor adCursor = null;
		int count = 0;
		try {
			openDB();
			String fetchAd = "";
			// Lower-cased for the type switch; the comparisons below are case-insensitive anyway.
			String s = type.toLowerCase();
			String currentTime = ""+System.currentTimeMillis(); 
			String strCheckType = "";
			String strOrderby = "";
			
			if (s.equalsIgnoreCase("banner")) {
				if(zoneId.length()>0){
					// With a zone, the filter includes a ? for it, so args below put the zone
					// first and the source type second, matching the placeholder order in fetchAd.
					strCheckType = " And meta_detail.image_type != 'native' " + "And meta_detail.image_zoneId = ? "  + "And meta_detail.image_height = 50  And meta_detail.image_type != 'audio' And banner_mapping.banner_weight != '0'" ;
				}else{
					strCheckType = " And meta_detail.image_type != 'native' And meta_detail.image_height = 50  And meta_detail.image_type != 'audio' And banner_mapping.banner_weight != '0'";
				}
				// Ties on weight go to the banner shown least this session, then least today, e.g.
				// session counters 2 and 0 choose the one at 0.
				strOrderby = " , CAST(banner_mapping.banner_session_counter  As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC LIMIT 1 ";
			}else if(s.equalsIgnoreCase("native")){
				if(zoneId.length()>0){
					// Native ads are grouped per banner id and get no LIMIT, so the count can
					// exceed 1.
					strCheckType = " And meta_detail.image_type = 'native' " + "And meta_detail.image_zoneId = ? "  + "And banner_mapping.banner_weight != '0' group by meta_detail.image_bannerId " ;
				}else{
					strCheckType = " And meta_detail.image_type = 'native' And banner_mapping.banner_weight != '0' group by meta_detail.image_bannerId " ;
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter  As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC ";

			}else if (s.equalsIgnoreCase("audio")) {
				if(zoneId.length()>0){
					strCheckType = " And meta_detail.image_type != 'native' " + "And meta_detail.image_zoneId = ? "  + "And meta_detail.image_type = 'audio' And banner_mapping.banner_weight != '0'" ;
				}else{
					strCheckType = " And meta_detail.image_type != 'native' And meta_detail.image_type = 'audio' And banner_mapping.banner_weight != '0'";
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter  As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC LIMIT 1 ";
			}else{
				if(zoneId.length()>0){
					strCheckType = " And meta_detail.image_type != 'native' " + "And meta_detail.image_zoneId = ? "  + "And banner_mapping.banner_weight != '0' " ;
				}else{
					strCheckType = " And meta_detail.image_type != 'native' And banner_mapping.banner_weight != '0'";
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC LIMIT 1 ";
			}
			
			// Same eligibility as countVideoShowInCreative plus banner_expiry later than now, with
			// rows ordered by image_ad_from so "0" sorts before "1", then weight descending.
			// banner_expiry has REAL affinity, so its test is numeric, while Creative_Created_time
			// is TEXT and compares as text.
			fetchAd = "SELECT * FROM meta_detail INNER JOIN banner_mapping ON meta_detail.image_bannerId = banner_mapping.banner_id INNER JOIN Creative ON  meta_detail.image_md5_banner = Creative.Md5 where (Creative.download_Status = 3 or creative.creative_caching='false') and ((banner_mapping.banner_day_counter < banner_mapping.banner_day_cap) or (banner_mapping.banner_day_cap = 0)) and ((banner_mapping.banner_session_counter < banner_mapping.banner_session_cap) or (banner_mapping.banner_session_cap = 0)) and Creative.Creative_Created_time>'"+ currentTime + "'and banner_mapping.banner_expiry>'"+ currentTime + "' AND meta_detail.status = 'running'" + strCheckType + " AND Creative.source_type = ? order by meta_detail.image_ad_from ASC , banner_mapping.banner_weight DESC "+strOrderby;
			
			try {
			List<String> args = new ArrayList<String>();
			// Placeholder order is zone then source type because strCheckType sits before the
			// source_type condition in fetchAd.
			if(zoneId.length()>0)
				args.add(zoneId);
			args.add(strSourceType);
			adCursor = sqliteDB.rawQuery(fetchAd, args.toArray(new String[args.size()]));
			count = adCursor.getCount();
			
			if(count > 0) {
				// Only the first row is copied, which the ordering makes the highest-priority one.
				adCursor.moveToFirst();
				
				BannerDetail.getInstance().setClickUrl(
						adCursor.getString(adCursor.getColumnIndex("image_click")));

				BannerDetail.getInstance().setLogUrl(
						adCursor.getString(adCursor.getColumnIndex("image_log")));
				
				BannerDetail.getInstance().setBannerPath("file://"+
						adCursor.getString(adCursor.getColumnIndex("Creative_file_path")));
				
				BannerDetail.getInstance().setClickTrackUrl(
						adCursor.getString(adCursor.getColumnIndex("image_clicktrack")));
				
				BannerDetail.getInstance().setDownloadUrl(adCursor.getString(adCursor.getColumnIndex("image_url")));
				
				BannerDetail.getInstance().setVideoTackUrl(adCursor.getString(adCursor.getColumnIndex("video_trackurl")));
				
				BannerDetail.getInstance().setVideoStartTackUrl(adCursor.getString(adCursor.getColumnIndex("image_vdstarttrack")));
				
				BannerDetail.getInstance().setVideoFirstTackUrl(adCursor.getString(adCursor.getColumnIndex("image_vdfirsttrack")));
				
				BannerDetail.getInstance().setVideoSecondTackUrl(adCursor.getString(adCursor.getColumnIndex("image_vdsecondtrack")));
				
				BannerDetail.getInstance().setVideoMidTackUrl(adCursor.getString(adCursor.getColumnIndex("image_vdmidpointtrack")));
				
				BannerDetail.getInstance().setVideoCompleteTackUrl(adCursor.getString(adCursor.getColumnIndex("image_vdcompletetrack")));
				
				
				BannerDetail.getInstance().setBannerId(
						adCursor.getString(adCursor.getColumnIndex("image_bannerId")));
				
				BannerDetail.getInstance().setZoneId(
						adCursor.getString(adCursor.getColumnIndex("image_zoneId")));

				BannerDetail.getInstance().setBannerType(
						adCursor.getString(adCursor.getColumnIndex("image_type")));
				
				BannerDetail.getInstance().setBannerSkipTime(
						adCursor.getString(adCursor.getColumnIndex("banner_skip")));
				
				BannerDetail.getInstance().setCanpainPath50(
						adCursor.getString(adCursor.getColumnIndex("local_path50")));
				
				BannerDetail.getInstance().setCanpainPath250(
						adCursor.getString(adCursor.getColumnIndex("local_path250")));
				
				BannerDetail.getInstance().setCanpainType50(
						adCursor.getString(adCursor.getColumnIndex("content_type50")));
				
				BannerDetail.getInstance().setCanpainType250(
						adCursor.getString(adCursor.getColumnIndex("content_type250")));
				
				BannerDetail.getInstance().setCanpainName(
						adCursor.getString(adCursor.getColumnIndex("campain_name")));
				
				BannerDetail.getInstance().setBannerSkipText(
						adCursor.getString(adCursor.getColumnIndex("banner_skip_text")));
				
				BannerDetail.getInstance().setBannerPreFetch(
						adCursor.getString(adCursor.getColumnIndex("banner_prefetching")));
				
				BannerDetail.getInstance().setBannerClickTime(
						adCursor.getString(adCursor.getColumnIndex("banner_click_time")));
				
				BannerDetail.getInstance().setBannerRatio(
						adCursor.getString(adCursor.getColumnIndex("banner_ratio")));
				BannerDetail.getInstance().setBannerCondition(
						adCursor.getString(adCursor.getColumnIndex("banner_local_targeting")));

				BannerDetail.getInstance().setCrossTime(
						adCursor.getString(adCursor.getColumnIndex("cross_skp_Time")));
			} else {
				// No rows: the singleton is fetched but nothing is set, so values from an earlier
				// call stay in place.
				BannerDetail.getInstance();
			}
			
			
			} catch (Exception e) {
				
			}
			
		} catch (Exception e) {
			
		}
		finally{
			if (adCursor != null)
				adCursor.close();
		}
		
		// Errors are swallowed, leaving the count read so far, 0 if the query failed.
		return count;
	}

	/**
	 * Same selection as getBannerDetail but returns the open cursor to the caller, who must close
	 * it, instead of filling BannerDetail; null on failure.
	 */
	public Cursor getnativeBannerDetail(String type,String zoneId,String strSourceType){
		Cursor adCursor = null;
		try {
			openDB();
			String fetchAd = "";
			String s = type.toLowerCase();
			String currentTime = ""+System.currentTimeMillis(); 
			String strCheckType = "";
			String strOrderby = "";

			if (s.equalsIgnoreCase("banner")) {
				if(zoneId.length()>0){
					strCheckType = " And meta_detail.image_type != 'native' " + "And meta_detail.image_zoneId = ? "  + "And meta_detail.image_height = 50  And meta_detail.image_type != 'audio' And banner_mapping.banner_weight != '0'" ;
				}else{
					// Unlike getBannerDetail, the banner branch without a zone and the fallback
					// branch with a zone do not exclude native rows.
					strCheckType = " And meta_detail.image_height = 50  And meta_detail.image_type != 'audio' And banner_mapping.banner_weight != '0'";
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter  As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC LIMIT 1 ";
			}else if(s.equalsIgnoreCase("native")){
				if(zoneId.length()>0){
					strCheckType = " And meta_detail.image_type = 'native' " + "And meta_detail.image_zoneId = ? "  + "And banner_mapping.banner_weight != '0' group by meta_detail.image_bannerId " ;
				}else{
					strCheckType = " And meta_detail.image_type = 'native' And banner_mapping.banner_weight != '0' group by meta_detail.image_bannerId " ;
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter  As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC ";

			}else if (s.equalsIgnoreCase("audio")) {
				if(zoneId.length()>0){
					strCheckType = " And meta_detail.image_type != 'native' " + "And meta_detail.image_zoneId = ? "  + "And meta_detail.image_type = 'audio' And banner_mapping.banner_weight != '0'" ;
				}else{
					strCheckType = " And meta_detail.image_type != 'native' And meta_detail.image_type = 'audio' And banner_mapping.banner_weight != '0'";
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter  As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC LIMIT 1 ";
			}else{
				if(zoneId.length()>0){
					strCheckType = " And meta_detail.image_zoneId = ? "  + "And banner_mapping.banner_weight != '0' " ;
				}else{
					strCheckType = " And meta_detail.image_type != 'native' And banner_mapping.banner_weight != '0'";
				}
				strOrderby = " , CAST(banner_mapping.banner_session_counter As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC LIMIT 1 ";
			}
			
			// source_type's ? comes before strCheckType here, so the bind order is source type
			// first, then zone, the reverse of getBannerDetail.
			fetchAd = "SELECT * FROM meta_detail INNER JOIN banner_mapping ON meta_detail.image_bannerId = banner_mapping.banner_id INNER JOIN Creative ON  meta_detail.image_md5_banner = Creative.Md5 where (Creative.download_Status = 3 or creative.creative_caching='false') and ((banner_mapping.banner_day_counter < banner_mapping.banner_day_cap) or (banner_mapping.banner_day_cap = 0)) and ((banner_mapping.banner_session_counter < banner_mapping.banner_session_cap) or (banner_mapping.banner_session_cap = 0)) and Creative.Creative_Created_time>'"+ currentTime + "'and banner_mapping.banner_expiry>'"+ currentTime + "' AND meta_detail.status = 'running' AND Creative.source_type = ?" + strCheckType + " order by meta_detail.image_ad_from ASC , banner_mapping.banner_weight DESC "+strOrderby;

			List<String> args = new ArrayList<String>();
			// Order matches the placeholders in fetchAd: source type, then the zone when one is
			// given.
			args.add(strSourceType);
			if(zoneId.length()>0)
				args.add(zoneId);
			adCursor = sqliteDB.rawQuery(fetchAd, args.toArray(new String[args.size()]));
			int count = adCursor.getCount();
		}
		catch (Exception e) {
			
		}
		return adCursor;
	}


	/**
	 * Returns every eligible row across all zones, types and source types, in the same order as
	 * the selectors above; the caller closes the cursor, which is null on failure.
	 */
	public Cursor getCachedBanner(){
		Cursor adCursor = null;

		try {
			openDB();
			String fetchAd = "";
			String currentTime = ""+System.currentTimeMillis();
			// The condition is glued straight after 'running', so it needs its own leading space
			// in the SQL.
			String strCheckType = "And banner_mapping.banner_weight != '0'";
			String strOrderby = " , CAST(banner_mapping.banner_session_counter As Double) ASC , CAST(banner_mapping.banner_day_counter  As Double) ASC ";


			fetchAd = "SELECT * FROM meta_detail INNER JOIN banner_mapping ON meta_detail.image_bannerId = banner_mapping.banner_id INNER JOIN Creative ON  meta_detail.image_md5_banner = Creative.Md5 where (Creative.download_Status = 3 or creative.creative_caching='false') and ((banner_mapping.banner_day_counter < banner_mapping.banner_day_cap) or (banner_mapping.banner_day_cap = 0)) and ((banner_mapping.banner_session_counter < banner_mapping.banner_session_cap) or (banner_mapping.banner_session_cap = 0)) and Creative.Creative_Created_time>'"+ currentTime + "'and banner_mapping.banner_expiry>'"+ currentTime + "' AND meta_detail.status = 'running'" + strCheckType + " order by meta_detail.image_ad_from ASC , banner_mapping.banner_weight DESC "+strOrderby;

			adCursor = sqliteDB.rawQuery(fetchAd, null);

			int count = adCursor.getCount();
		}
		catch (Exception e){

		}


		return adCursor;

	}

	
	/**
	 * this method is use for inserting all profile key/value rows in Profile_Data
	 * */
	public void insertProfileData(String profile_id_key,
			String profile_id_value,
			String device_id_key,
			String device_id_value,
			String android_id_key,
			String android_id_value,
			String adId_key,
			String adId_value,
			String possibleEmail_key,
			String possibleEmail_value,
			String gprs_mac_id_key,
			String gprs_mac_id_value,
			String macAddress_key,
			String macAddress_value,
			String osname_key,
			String osname_value,
			String osversion_key,
			String osversion_value,
			String devicebrand_key,
			String devicebrand_value,
			String devicemodel_key,
			String devicemodel_value,
			String devicemanufacturer_key,
			String devicemanufacturer_value,
			String appname_key,
			String appname_value,
			String pkgName_key,
			String pkgName_value,
			String api_version_code_key,
			String api_version_code_value,
			String version_name_key,
			String version_name_value,
			String latitude_key,
			String latitude_value,
			String longitude_key,
			String longitude_value,
			String country_key,
			String country_value,
			String city_key,
			String city_value,
			String region_key,
			String region_value,
			String street_key,
			String street_value,
			String postal_code_key,
			String postal_code_value,
			String phone_no_key,
			String phone_no_value,
			String telco_name_key,
			String telco_name_value,
			String telco_code_key,
			String telco_code_value,
			String mnc_key,
			String mnc_value,
			String mcc_key,
			String mcc_value,
			String imsi_key,
			String imsi_value,
			String type_key,
			String type_value,
			String speed_key,
			String speed_value,
			String gmail_id_key,
			String gmail_id_value,
			String gmail_name_key,
			String gmail_name_value,
			String gmail_given_name_key,
			String gmail_given_name_value,
			String gmail_family_name_key,
			String gmail_family_name_value,
			String gmail_plus_link_key,
			String gmail_plus_link_value,
			String gmail_picture_key,
			String gmail_picture_value,
			String gmail_gender_key,
			String gmail_gender_value,
			String gmail_locale_key,
			String gmail_locale_value,
			String fb_id_value_key,
			String fb_id_value_value,
			String fb_birthday_key,
			String fb_birthday_value,
			String fb_email_key,
			String fb_email_value,
			String fb_first_name_key,
			String fb_first_name_value,
			String fb_gender_key,
			String fb_gender_value,
			String fb_last_name_key,
			String fb_last_name_value,
			String fb_locale_key,
			String fb_locale_value,
			String fb_name_key,
			String fb_name_value,
			String fb_updated_time_key,
			String fb_updated_time_value,
			String age_key,
			String age_value,
			String dob_key,
			String dob_value,
			String language_key,
			String language_value,
			String gender_key,
			String gender_value,
			String email_key,
			String email_value,
			String complilationId_key,
			String complilationId_value,
			String contentLanguage_key,
			String contentLanguage_value,
			String custom_key,
			String custom_value,
			String timestamp,
			String msisdn_key,
			String msisdn_value
			) 		
	{
		// Writes 57 profile rows in a single INSERT, one per key/value pair, each flagged 'true'
		// with create_time set to timestamp and update_time ''. Rows are appended, so calling it
		// again duplicates every key.
		try {
			openDB();
			// Each argument has single quotes doubled before it is placed between quotes, e.g.
			// O'Brien becomes O''Brien; a null stays null and the concatenation below writes it as
			// the text 'null'.
			profile_id_key = escapeLiteral(profile_id_key); profile_id_value = escapeLiteral(profile_id_value);
			device_id_key = escapeLiteral(device_id_key); device_id_value = escapeLiteral(device_id_value);
			android_id_key = escapeLiteral(android_id_key); android_id_value = escapeLiteral(android_id_value);
			adId_key = escapeLiteral(adId_key); adId_value = escapeLiteral(adId_value);
			possibleEmail_key = escapeLiteral(possibleEmail_key); possibleEmail_value = escapeLiteral(possibleEmail_value);
			gprs_mac_id_key = escapeLiteral(gprs_mac_id_key); gprs_mac_id_value = escapeLiteral(gprs_mac_id_value);
			macAddress_key = escapeLiteral(macAddress_key); macAddress_value = escapeLiteral(macAddress_value);
			osname_key = escapeLiteral(osname_key); osname_value = escapeLiteral(osname_value);
			osversion_key = escapeLiteral(osversion_key); osversion_value = escapeLiteral(osversion_value);
			devicebrand_key = escapeLiteral(devicebrand_key); devicebrand_value = escapeLiteral(devicebrand_value);
			devicemodel_key = escapeLiteral(devicemodel_key); devicemodel_value = escapeLiteral(devicemodel_value);
			devicemanufacturer_key = escapeLiteral(devicemanufacturer_key); devicemanufacturer_value = escapeLiteral(devicemanufacturer_value);
			appname_key = escapeLiteral(appname_key); appname_value = escapeLiteral(appname_value);
			pkgName_key = escapeLiteral(pkgName_key); pkgName_value = escapeLiteral(pkgName_value);
			api_version_code_key = escapeLiteral(api_version_code_key); api_version_code_value = escapeLiteral(api_version_code_value);
			version_name_key = escapeLiteral(version_name_key); version_name_value = escapeLiteral(version_name_value);
			latitude_key = escapeLiteral(latitude_key); latitude_value = escapeLiteral(latitude_value);
			longitude_key = escapeLiteral(longitude_key); longitude_value = escapeLiteral(longitude_value);
			country_key = escapeLiteral(country_key); country_value = escapeLiteral(country_value);
			city_key = escapeLiteral(city_key); city_value = escapeLiteral(city_value);
			region_key = escapeLiteral(region_key); region_value = escapeLiteral(region_value);
			street_key = escapeLiteral(street_key); street_value = escapeLiteral(street_value);
			postal_code_key = escapeLiteral(postal_code_key); postal_code_value = escapeLiteral(postal_code_value);
			phone_no_key = escapeLiteral(phone_no_key); phone_no_value = escapeLiteral(phone_no_value);
			telco_name_key = escapeLiteral(telco_name_key); telco_name_value = escapeLiteral(telco_name_value);
			telco_code_key = escapeLiteral(telco_code_key); telco_code_value = escapeLiteral(telco_code_value);
			mnc_key = escapeLiteral(mnc_key); mnc_value = escapeLiteral(mnc_value);
			mcc_key = escapeLiteral(mcc_key); mcc_value = escapeLiteral(mcc_value);
			imsi_key = escapeLiteral(imsi_key); imsi_value = escapeLiteral(imsi_value);
			type_key = escapeLiteral(type_key); type_value = escapeLiteral(type_value);
			speed_key = escapeLiteral(speed_key); speed_value = escapeLiteral(speed_value);
			gmail_id_key = escapeLiteral(gmail_id_key); gmail_id_value = escapeLiteral(gmail_id_value);
			gmail_name_key = escapeLiteral(gmail_name_key); gmail_name_value = escapeLiteral(gmail_name_value);
			gmail_given_name_key = escapeLiteral(gmail_given_name_key); gmail_given_name_value = escapeLiteral(gmail_given_name_value);
			gmail_family_name_key = escapeLiteral(gmail_family_name_key); gmail_family_name_value = escapeLiteral(gmail_family_name_value);
			gmail_plus_link_key = escapeLiteral(gmail_plus_link_key); gmail_plus_link_value = escapeLiteral(gmail_plus_link_value);
			gmail_picture_key = escapeLiteral(gmail_picture_key); gmail_picture_value = escapeLiteral(gmail_picture_value);
			gmail_gender_key = escapeLiteral(gmail_gender_key); gmail_gender_value = escapeLiteral(gmail_gender_value);
			gmail_locale_key = escapeLiteral(gmail_locale_key); gmail_locale_value = escapeLiteral(gmail_locale_value);
			fb_id_value_key = escapeLiteral(fb_id_value_key); fb_id_value_value = escapeLiteral(fb_id_value_value);
			fb_birthday_key = escapeLiteral(fb_birthday_key); fb_birthday_value = escapeLiteral(fb_birthday_value);
			fb_email_key = escapeLiteral(fb_email_key); fb_email_value = escapeLiteral(fb_email_value);
			fb_first_name_key = escapeLiteral(fb_first_name_key); fb_first_name_value = escapeLiteral(fb_first_name_value);
			fb_gender_key = escapeLiteral(fb_gender_key); fb_gender_value = escapeLiteral(fb_gender_value);
			fb_last_name_key = escapeLiteral(fb_last_name_key); fb_last_name_value = escapeLiteral(fb_last_name_value);
			fb_locale_key = escapeLiteral(fb_locale_key); fb_locale_value = escapeLiteral(fb_locale_value);
			fb_name_key = escapeLiteral(fb_name_key); fb_name_value = escapeLiteral(fb_name_value);
			fb_updated_time_key = escapeLiteral(fb_updated_time_key); fb_updated_time_value = escapeLiteral(fb_updated_time_value);
			age_key = escapeLiteral(age_key); age_value = escapeLiteral(age_value);
			dob_key = escapeLiteral(dob_key); dob_value = escapeLiteral(dob_value);
			language_key = escapeLiteral(language_key); language_value = escapeLiteral(language_value);
			gender_key = escapeLiteral(gender_key); gender_value = escapeLiteral(gender_value);
			email_key = escapeLiteral(email_key); email_value = escapeLiteral(email_value);
			complilationId_key = escapeLiteral(complilationId_key); complilationId_value = escapeLiteral(complilationId_value);
			contentLanguage_key = escapeLiteral(contentLanguage_key); contentLanguage_value = escapeLiteral(contentLanguage_value);
			custom_key = escapeLiteral(custom_key); custom_value = escapeLiteral(custom_value);
			timestamp = escapeLiteral(timestamp);
			msisdn_key = escapeLiteral(msisdn_key); msisdn_value = escapeLiteral(msisdn_value);
			// One statement carries every row, so a failure inserts none of them; Java's true is
			// concatenated as the text 'true', which the flag methods match.
			String sql = "INSERT INTO " +"'Profile_Data'" +"('key'" +"," + "'value'" + ","+ "'update_flag'" +"," +"'create_time'" +","+ "'update_time'"+")"+ "Values("
					+ "'"+ profile_id_key +"'" +"," 
					+ "'"+ profile_id_value +"'" +","
					+ "'"+ true +"'" +"," 
					+ "'"+ timestamp +"'" +","
					+ "'"+ "" +"'" +"),"
						
						+"('"+ device_id_key +"'"+ ","
								+ "'" + device_id_value + "'"+ ","
								+ "'" + true+ "'"+ ","
								+ "'" + timestamp + "'"+ ","
								+ "'" + ""+ "'" +"),"
								
								+"('"+ android_id_key +"'"+ ","
										+ "'" + android_id_value + "'"+ ","
										+ "'" + true+ "'"+ ","
										+ "'" + timestamp + "'"+ ","
										+ "'" + ""+ "'" +"),"
										
										+"('"+ adId_key +"'"+ ","
												+ "'" + adId_value + "'"+ ","
												+ "'" + true+ "'"+ ","
												+ "'" + timestamp + "'"+ ","
												+ "'" + ""+ "'" +"),"
												
												+"('"+ possibleEmail_key +"'"+ ","
														+ "'" + possibleEmail_value + "'"+ ","
														+ "'" + true+ "'"+ ","
														+ "'" + timestamp + "'"+ ","
														+ "'" + ""+ "'" +"),"
														
														+"('"+ gprs_mac_id_key +"'"+ ","
																+ "'" + gprs_mac_id_value + "'"+ ","
																+ "'" + true+ "'"+ ","
																+ "'" + timestamp + "'"+ ","
																+ "'" + ""+ "'" +"),"
																
																
																+"('"+ macAddress_key +"'"+ ","
																		+ "'" + macAddress_value + "'"+ ","
																		+ "'" + true+ "'"+ ","
																		+ "'" + timestamp + "'"+ ","
																		+ "'" + ""+ "'" +"),"
																		
																		
																		+"('"+ osname_key +"'"+ ","
																				+ "'" + osname_value + "'"+ ","
																				+ "'" + true+ "'"+ ","
																				+ "'" + timestamp + "'"+ ","
																				+ "'" + ""+ "'" +"),"
																				
																				+"('"+ osversion_key +"'"+ ","
																						+ "'" +osversion_value+ "'"+ ","
																						+ "'" + true+ "'"+ ","
																						+ "'" + timestamp + "'"+ ","
																						+ "'" + ""+ "'" +"),"
																						
																						+"('"+ devicebrand_key +"'"+ ","
																								+ "'" +devicebrand_value + "'"+ ","
																								+ "'" + true+ "'"+ ","
																								+ "'" + timestamp + "'"+ ","
																								+ "'" + ""+ "'" +"),"
																								
																								+"('"+ devicemodel_key +"'"+ ","
																										+ "'" +devicemodel_value + "'"+ ","
																										+ "'" + true+ "'"+ ","
																										+ "'" + timestamp + "'"+ ","
																										+ "'" + ""+ "'" +"),"
																										
																										+"('"+ devicemanufacturer_key +"'"+ ","
																												+ "'" +devicemanufacturer_value + "'"+ ","
																												+ "'" + true+ "'"+ ","
																												+ "'" + timestamp + "'"+ ","
																												+ "'" + ""+ "'" +"),"
																												
																												
																												+"('"+ appname_key +"'"+ ","
																														+ "'" + appname_value + "'"+ ","
																														+ "'" + true+ "'"+ ","
																														+ "'" + timestamp + "'"+ ","
																														+ "'" + ""+ "'" +"),"
																														
																														
																														+"('"+ pkgName_key +"'"+ ","
																																+ "'" + pkgName_value+ "'"+ ","
																																+ "'" + true+ "'"+ ","
																																+ "'" + timestamp + "'"+ ","
																																+ "'" + ""+ "'" +"),"
																																
																																+"('"+ api_version_code_key +"'"+ ","
																																		+ "'" + api_version_code_value+ "'"+ ","
																																		+ "'" + true+ "'"+ ","
																																		+ "'" + timestamp + "'"+ ","
																																		+ "'" + ""+ "'" +"),"
																																		
																																		
																																		+"('"+ version_name_key +"'"+ ","
																																				+ "'" + version_name_value+ "'"+ ","
																																				+ "'" + true+ "'"+ ","
																																				+ "'" + timestamp + "'"+ ","
																																				+ "'" + ""+ "'" +"),"
																																				
																																				
																																				+"('"+ latitude_key +"'"+ ","
																																						+ "'" +latitude_value + "'"+ ","
																																						+ "'" + true+ "'"+ ","
																																						+ "'" + timestamp + "'"+ ","
																																						+ "'" + ""+ "'" +"),"
																																						
																																						
																																						+"('"+ longitude_key +"'"+ ","
																																								+ "'" + longitude_value + "'"+ ","
																																								+ "'" + true+ "'"+ ","
																																								+ "'" + timestamp + "'"+ ","
																																								+ "'" + ""+ "'" +"),"
																																								
																																								+"('"+ country_key +"'"+ ","
																																										+ "'" +country_value+ "'"+ ","
																																										+ "'" + true+ "'"+ ","
																																										+ "'" + timestamp + "'"+ ","
																																										+ "'" + ""+ "'" +"),"
																																										
																																										+"('"+ city_key +"'"+ ","
																																												+ "'" + city_value + "'"+ ","
																																												+ "'" + true+ "'"+ ","
																																												+ "'" + timestamp + "'"+ ","
																																												+ "'" + ""+ "'" +"),"
																																												
																																												+"('"+ region_key +"'"+ ","
																																														+ "'" + region_value + "'"+ ","
																																														+ "'" + true+ "'"+ ","
																																														+ "'" + timestamp + "'"+ ","
																																														+ "'" + ""+ "'" +"),"
																																														
																																														+"('"+ street_key +"'"+ ","
																																																+ "'" + street_value + "'"+ ","
																																																+ "'" + true+ "'"+ ","
																																																+ "'" + timestamp + "'"+ ","
																																																+ "'" + ""+ "'" +"),"
																																																
																																																+"('"+ postal_code_key +"'"+ ","
																																																		+ "'" + postal_code_value + "'"+ ","
																																																		+ "'" + true+ "'"+ ","
																																																		+ "'" + timestamp + "'"+ ","
																																																		+ "'" + ""+ "'" +"),"
																																																		
																																																		
																																																		+"('"+ phone_no_key +"'"+ ","
																																																				+ "'" + phone_no_value+ "'"+ ","
																																																				+ "'" + true+ "'"+ ","
																																																				+ "'" + timestamp + "'"+ ","
																																																				+ "'" + ""+ "'" +"),"
																																																				
																																																				
																																																				+"('"+ telco_name_key +"'"+ ","
																																																						+ "'" + telco_name_value + "'"+ ","
																																																						+ "'" + true+ "'"+ ","
																																																						+ "'" + timestamp + "'"+ ","
																																																						+ "'" + ""+ "'" +"),"
																																																						
																																																						
																																																						+"('"+ telco_code_key +"'"+ ","
																																																								+ "'" + telco_code_value + "'"+ ","
																																																								+ "'" + true+ "'"+ ","
																																																								+ "'" + timestamp + "'"+ ","
																																																								+ "'" + ""+ "'" +"),"
																																																								
																																																								+"('"+ mnc_key +"'"+ ","
																																																										+ "'" + mnc_value+ "'"+ ","
																																																										+ "'" + true+ "'"+ ","
																																																										+ "'" + timestamp + "'"+ ","
																																																										+ "'" + ""+ "'" +"),"
																																																										
																																																										+"('"+ mcc_key +"'"+ ","
																																																												+ "'" + mcc_value + "'"+ ","
																																																												+ "'" + true+ "'"+ ","
																																																												+ "'" + timestamp + "'"+ ","
																																																												+ "'" + ""+ "'" +"),"
																																																												
																																																												
																																																												+"('"+ imsi_key +"'"+ ","
																																																														+ "'" + imsi_value + "'"+ ","
																																																														+ "'" + true+ "'"+ ","
																																																														+ "'" + timestamp + "'"+ ","
																																																														+ "'" + ""+ "'" +"),"
																																																														
																																																														+"('"+ type_key +"'"+ ","
																																																																+ "'" + type_value + "'"+ ","
																																																																+ "'" + true+ "'"+ ","
																																																																+ "'" + timestamp+ "'"+ ","
																																																																+ "'" + ""+ "'" +"),"
																																																																
																																																																
																																																																+"('"+ speed_key +"'"+ ","
																																																																		+ "'" + speed_value + "'"+ ","
																																																																		+ "'" + true+ "'"+ ","
																																																																		+ "'" +timestamp + "'"+ ","
																																																																		+ "'" + ""+ "'" +"),"
																																																																		
																																																																		
																																																																		+"('"+ gmail_id_key +"'"+ ","
																																																																				+ "'" + gmail_id_value + "'"+ ","
																																																																				+ "'" + true+ "'"+ ","
																																																																				+ "'" + timestamp + "'"+ ","
																																																																				+ "'" + ""+ "'" +"),"
																																																																				
																																																																				+"('"+ gmail_name_key +"'"+ ","
																																																																						+ "'" + gmail_name_value + "'"+ ","
																																																																						+ "'" + true+ "'"+ ","
																																																																						+ "'" + timestamp+ "'"+ ","
																																																																						+ "'" + ""+ "'" +"),"
																																																																						
																																																																						
																																																																						+"('"+ gmail_given_name_key +"'"+ ","
																																																																								+ "'" + gmail_given_name_value + "'"+ ","
																																																																								+ "'" + true+ "'"+ ","
																																																																								+ "'" + timestamp+ "'"+ ","
																																																																								+ "'" + ""+ "'" +"),"
																																																																								
																																																																								
																																																																								+"('"+ gmail_family_name_key +"'"+ ","
																																																																										+ "'" + gmail_family_name_value + "'"+ ","
																																																																										+ "'" + true+ "'"+ ","
																																																																										+ "'" + timestamp + "'"+ ","
																																																																										+ "'" + ""+ "'" +"),"
																																																																										
																																																																										+"('"+ gmail_plus_link_key +"'"+ ","
																																																																												+ "'" + gmail_plus_link_value + "'"+ ","
																																																																												+ "'" + true+ "'"+ ","
																																																																												+ "'" + timestamp + "'"+ ","
																																																																												+ "'" + ""+ "'" +"),"
																																																																												
																																																																												+"('"+ gmail_picture_key +"'"+ ","
																																																																														+ "'" + gmail_picture_value + "'"+ ","
																																																																														+ "'" + true+ "'"+ ","
																																																																														+ "'" + timestamp + "'"+ ","
																																																																														+ "'" + ""+ "'" +"),"
																																																																														
																																																																														+"('"+ gmail_gender_key +"'"+ ","
																																																																																+ "'" + gmail_gender_value + "'"+ ","
																																																																																+ "'" + true+ "'"+ ","
																																																																																+ "'" + timestamp + "'"+ ","
																																																																																+ "'" + ""+ "'" +"),"
																																																																																
																																																																																+"('"+ gmail_locale_key +"'"+ ","
																																																																																		+ "'" +gmail_locale_value + "'"+ ","
																																																																																		+ "'" + true+ "'"+ ","
																																																																																		+ "'" +timestamp + "'"+ ","
																																																																																		+ "'" + ""+ "'" +"),"
																																																																																		
																																																																																		
																																																																																		+"('"+ fb_id_value_key +"'"+ ","
																																																																																				+ "'" + fb_id_value_value + "'"+ ","
																																																																																				+ "'" + true+ "'"+ ","
																																																																																				+ "'" + timestamp + "'"+ ","
																																																																																				+ "'" + ""+ "'" +"),"
																																																																																				
																																																																																				+"('"+ fb_birthday_key +"'"+ ","
																																																																																						+ "'" +fb_birthday_value + "'"+ ","
																																																																																						+ "'" + true+ "'"+ ","
																																																																																						+ "'" + timestamp + "'"+ ","
																																																																																						+ "'" + ""+ "'" +"),"
																																																																																						
																																																																																						+"('"+ fb_email_key +"'"+ ","
																																																																																								+ "'" + fb_email_value+ "'"+ ","
																																																																																								+ "'" + true+ "'"+ ","
																																																																																								+ "'" + timestamp + "'"+ ","
																																																																																								+ "'" + ""+ "'" +"),"
																																																																																								
																																																																																								+"('"+ fb_first_name_key +"'"+ ","
																																																																																										+ "'" +fb_first_name_value + "'"+ ","
																																																																																										+ "'" + true+ "'"+ ","
																																																																																										+ "'" + timestamp + "'"+ ","
																																																																																										+ "'" + ""+ "'" +"),"
																																																																																										
																																																																																										+"('"+ fb_gender_key +"'"+ ","
																																																																																												+ "'" + fb_gender_value + "'"+ ","
																																																																																												+ "'" + true+ "'"+ ","
																																																																																												+ "'" + timestamp + "'"+ ","
																																																																																												+ "'" +""+ "'" +"),"
																																																																																												
																																																																																												+"('"+ fb_last_name_key +"'"+ ","
																																																																																														+ "'" +fb_last_name_value + "'"+ ","
																																																																																														+ "'" + true+ "'"+ ","
																																																																																														+ "'" + timestamp + "'"+ ","
																																																																																														+ "'" + ""+ "'" +"),"
																																																																																														
																																																																																														+"('"+ fb_locale_key +"'"+ ","
																																																																																																+ "'" + fb_locale_value + "'"+ ","
																																																																																																+ "'" + true+ "'"+ ","
																																																																																																+ "'" + timestamp + "'"+ ","
																																																																																																+ "'" + ""+ "'" +"),"
																																																																																																
																																																																																																
																																																																																																+"('"+ fb_name_key +"'"+ ","
																																																																																																		+ "'" + fb_name_value + "'"+ ","
																																																																																																		+ "'" + true+ "'"+ ","
																																																																																																		+ "'" + timestamp+ "'"+ ","
																																																																																																		+ "'" +""+ "'" +"),"
																																																																																																		
																																																																																																		
																																																																																																		+"('"+ fb_updated_time_key +"'"+ ","
																																																																																																				+ "'" + fb_updated_time_value + "'"+ ","
																																																																																																				+ "'" + true+ "'"+ ","
																																																																																																				+ "'" + timestamp + "'"+ ","
																																																																																																				+ "'" + ""+ "'" +"),"
																																																																																																				
																																																																																																				+"('"+ age_key +"'"+ ","
																																																																																																						+ "'" + age_value + "'"+ ","
																																																																																																						+ "'" + true+ "'"+ ","
																																																																																																						+ "'" + timestamp + "'"+ ","
																																																																																																						+ "'" + ""+ "'" +"),"
																																																																																																						
																																																																																																						+"('"+ dob_key +"'"+ ","
																																																																																																								+ "'" + dob_value + "'"+ ","
																																																																																																								+ "'" + true+ "'"+ ","
																																																																																																								+ "'" + timestamp + "'"+ ","
																																																																																																								+ "'" + ""+ "'" +"),"
																																																																																																								
																																																																																																								+"('"+ language_key +"'"+ ","
																																																																																																										+ "'" + language_value + "'"+ ","
																																																																																																										+ "'" + true+ "'"+ ","
																																																																																																										+ "'" + timestamp + "'"+ ","
																																																																																																										+ "'" + ""+ "'" +"),"
																																																																																																										
																																																																																																										+"('"+ gender_key +"'"+ ","
																																																																																																												+ "'" + gender_value + "'"+ ","
																																																																																																												+ "'" + true+ "'"+ ","
																																																																																																												+ "'" + timestamp + "'"+ ","
																																																																																																												+ "'" + ""+ "'" +"),"
																																																																																																												
																																																																																																												+"('"+ email_key +"'"+ ","
																																																																																																														+ "'" + email_value + "'"+ ","
																																																																																																														+ "'" + true+ "'"+ ","
																																																																																																														+ "'" + timestamp+ "'"+ ","
																																																																																																														+ "'" + ""+ "'" +"),"
																																																																																																														
																																																																																																														
																																																																																																														+"('"+ complilationId_key +"'"+ ","
																																																																																																																+ "'" + complilationId_value + "'"+ ","
																																																																																																																+ "'" + true+ "'"+ ","
																																																																																																																+ "'" + timestamp + "'"+ ","
																																																																																																																+ "'" + ""+ "'" +"),"
																																																																																																																+"('"+ contentLanguage_key +"'"+ ","
																																																																																																																		+ "'" + contentLanguage_value + "'"+ ","
																																																																																																																		+ "'" + true+ "'"+ ","
																																																																																																																		+ "'" + timestamp+ "'"+ ","
																																																																																																																		+ "'" + ""+ "'" +"),"
																																																																																																																		
																																																																																																																		+"('"+ custom_key +"'"+ ","
																																																																																																																				+ "'" + custom_value + "'"+ ","
																																																																																																																				+ "'" + true+ "'"+ ","
																																																																																																																				+ "'" + timestamp + "'"+ ","
																																																																																																																				+ "'" + ""+ "'" +"),"
																																																																																																																				
																																																																																																																				+"('"+ msisdn_key +"'"+ ","
																																																																																																																						+ "'" + msisdn_value+ "'"+ ","
																																																																																																																						+ "'" + true+ "'"+ ","
																																																																																																																						+ "'" +timestamp + "'"+ ","
																																																																																																																						+ "'" + ""+ "'" +")"
																																																																																																																						;

			// Errors are reported and no row is kept.
			sqliteDB.execSQL(sql);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "insertProfileDeatils()", "", "", "", "", "Database", 0);
		}

	}
	
	
	
	/**
	 * Doubles single quotes so the value can sit inside a SQL string literal; null passes through.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Stores or refreshes one mediation entry whose md5 is derived from placement id, zone ids,
	 * extra value and URL, so the same four inputs always map to the same row.
	 */
	public void insertMediationBannerDetail(String strCreativeUrl, String strBannerExpiryTime,
			String strCreativeExpiryTime, String strWeight, String strDayCapping, String strSessionCapping,
			String strbannerId, String strType, String strContentType, String strSourceType,
			String strHeight, String strWidth, String strZoneHeight, String strZoneWidth, String strMultipleZoneId
			, String strCountry, String strCounter, String strFlag, String strPlacementId, String strExtraValue) {
	
		// The four strings are joined without a separator before hashing.
		String strMd5 = Parameter.md5(strPlacementId+strMultipleZoneId+strExtraValue+strCreativeUrl);
		
		openDB();
		ContentValues cv = new ContentValues();
		
		cv.put("url", strCreativeUrl);
		cv.put("md5", strMd5);
		cv.put("banner_expiry_time", strBannerExpiryTime);
		cv.put("creative_expiry_time", strCreativeExpiryTime);
		cv.put("weight", strWeight);
		cv.put("day_capping", strDayCapping);
		cv.put("session_capping", strSessionCapping);
		cv.put("banner_id", strbannerId);
		cv.put("type", strType);
		cv.put("content_type", strContentType);
		cv.put("source_type", strSourceType);
		cv.put("height", strHeight);
		cv.put("width", strWidth);
		cv.put("zone_height", strZoneHeight);
		cv.put("zone_width", strZoneWidth);
		cv.put("multiple_zone_id", strMultipleZoneId);
		cv.put("country", strCountry);
		cv.put("counter", strCounter);
		cv.put("pre_caching", strFlag);
		cv.put("placement_id", strPlacementId);
		cv.put("extra_value", strExtraValue);
		if (sqliteDB != null) {
			Cursor cursorForMediationAdPresent = null;
			try {
				// Presence is checked on md5 and banner id together, while the update below
				// matches md5 only.
				cursorForMediationAdPresent = isMediationAdPresent(strMd5,strbannerId);
				if(cursorForMediationAdPresent!=null){
				if(cursorForMediationAdPresent.getCount()>0){
					// Every row with this md5 gets all columns rewritten.
					sqliteDB.update("runtime_mediation_ad", cv, "md5=?", new String[] {strMd5});
				}
				else{
					sqliteDB.insert("runtime_mediation_ad", null, cv);
				}
			}
			else{
				sqliteDB.insert("runtime_mediation_ad", null, cv);
			}
			
		}
			catch (Exception e) {
				// A failure returns without reporting; finally closes the lookup cursor.
				return;
			}
			finally{
				if (cursorForMediationAdPresent != null)
					cursorForMediationAdPresent.close();
			}
	}
	

	}

	
	/**
	 * Open cursor over entries with this md5 and banner id, or null on failure; the caller closes
	 * it, as insertMediationBannerDetail does.
	 */
	public Cursor isMediationAdPresent(String stMd5, String strBannerId) {
		Cursor cTemp = null;
		try {
			
			openDB();
			String query = "SELECT * FROM runtime_mediation_ad WHERE md5 = ? and banner_id = ?";
			cTemp = sqliteDB.rawQuery(query, new String[] {stMd5, strBannerId});
			int count = cTemp.getCount();
		} catch (Exception e) {
	
		}
		return cTemp;
	}	
	
	
	  /**
	   * Rebuilds AlberenConstants.allAdapter from runtime_mediation_ad as maps holding url, type,
	   * placement_id and extra_value, in weight order.
	   */
	  public void getMediationRunTime(String zoneId) {
		  
		  try {
			  
			  // The list is cleared before the query, so a failure leaves it empty, not stale.
			  AlberenConstants.allAdapter.clear();
		  
		  
			  openDB();
			  Cursor dbcursor;
			  // With a zone, rows must match multiple_zone_id exactly and carry a non-empty
			  // weight, and one type is excluded; without a zone, every weighted row of any type
			  // is taken.
			  if(zoneId.length()>0)
			  {
				  String query = "SELECT * FROM runtime_mediation_ad WHERE multiple_zone_id=? and "+"weight != ''" +" and type!='tyroo'"+ " order by weight DESC";
				  dbcursor = sqliteDB.rawQuery(query, new String[] {zoneId});
			  }
			  else
			  {
				  String query = "SELECT * FROM runtime_mediation_ad WHERE "+"weight != ''" + " order by weight DESC";
				  dbcursor = sqliteDB.rawQuery(query, null);
			  }
		  
			  if (dbcursor != null) {
				  dbcursor.moveToFirst();
				  while (!dbcursor.isAfterLast()) {

					  HashMap<String, String> map = new HashMap<String, String>();

					  map.put("url", dbcursor.getString(dbcursor.getColumnIndexOrThrow("url")));
					  map.put("type", dbcursor.getString(dbcursor.getColumnIndexOrThrow("type")));
					  map.put("placement_id", dbcursor.getString(dbcursor.getColumnIndexOrThrow("placement_id")));
					  map.put("extra_value", dbcursor.getString(dbcursor.getColumnIndexOrThrow("extra_value")));
					  // Rows are appended in cursor order, so the list keeps the weight ordering.
					  AlberenConstants.allAdapter.add(map);

	                dbcursor.moveToNext();
				}
			}
			dbcursor.close();
		
			}  
			catch (Exception e) 
			  {
				e.printStackTrace();
		  
			  }
	  }
	

	/**
	 * Counterpart of getMediationRunTime that fills AlberenConstants.allAdapterTyroo with the
	 * entries of the one type the other method excludes.
	 */
	public void getMediationRunTimeTyroo(String zoneId) {

		try {

			AlberenConstants.allAdapterTyroo.clear();


			openDB();
			Cursor dbcursor;
			if(zoneId.length()>0)
			{

				// With a zone only the one type is selected; the query without a zone below
				// applies no type filter, so it returns the same rows as getMediationRunTime's
				// query without a zone.
				String query = "SELECT * FROM runtime_mediation_ad WHERE multiple_zone_id=? and " +"type='tyroo' and "+"weight != ''" + " order by weight DESC";
				dbcursor = sqliteDB.rawQuery(query, new String[] {zoneId});

			}
			else
			{
				String query = "SELECT * FROM runtime_mediation_ad WHERE "+"weight != ''" + " order by weight DESC";
				dbcursor = sqliteDB.rawQuery(query, null);
			}

			if (dbcursor != null) {
				dbcursor.moveToFirst();
				while (!dbcursor.isAfterLast()) {


					HashMap<String, String> map = new HashMap<String, String>();

					map.put("url", dbcursor.getString(dbcursor.getColumnIndexOrThrow("url")));
					map.put("type", dbcursor.getString(dbcursor.getColumnIndexOrThrow("type")));
					map.put("placement_id", dbcursor.getString(dbcursor.getColumnIndexOrThrow("placement_id")));
					map.put("extra_value", dbcursor.getString(dbcursor.getColumnIndexOrThrow("extra_value")));
					AlberenConstants.allAdapterTyroo.add(map);


					dbcursor.moveToNext();
				}
			}
			dbcursor.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}
	  
	  
	  /**
	   * Empties runtime_mediation_ad, the table that deleteAllTable leaves alone; errors are
	   * swallowed.
	   */
	  public void deleteAtapterData(){
		  try{
		  openDB();
		  sqliteDB.execSQL("delete from runtime_mediation_ad");
		  }
		  catch(Exception e){
			  
		  }
	  }
}
