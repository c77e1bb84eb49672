/*
 * Stores the SDK's runtime settings in a local SQLite table where every setting is a text column,
 * and reads and writes them for the rest of the SDK. A lazily created singleton sits over a static
 * open helper and a static database handle that all callers share. openDB builds the helper when
 * needed and opens or reopens the handle. getRuntimeData, insertAPCData and updateApcData each
 * call it first and then read sqliteDB directly. insertAPCData adds a full row, updateApcData
 * rewrites selected columns of the row whose _id is 1, and getRuntimeData returns a cursor over
 * every column. Failures in these three are reported through DebugTrack.SendExceptionReport
 * instead of being thrown.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

  public class APCStructure  {
    /**
     * Refreshed from AlberenConstants.appContext on every openDB call, but the helper receives it
     * only when the helper is first built.
     */
    private Context mCtx;
    /**
     * The file name carries AlberenConstants.ajv, so a change to that value opens a different
     * database file and leaves the earlier rows unread.
     */
    private static final String DATABASE_NAME = "runtimeconfig_database_v"+AlberenConstants.ajv;

    private static class DatabaseHelper extends SQLiteOpenHelper {//if there are any changes in database structure update the database version
      DatabaseHelper(Context context) 
      {
        // Version 6 is handed to SQLiteOpenHelper, which runs onCreate only for a file with no
        // version yet; a file left at a lower version goes to onUpgrade instead and does not get
        // the table created here.
        super(context, DATABASE_NAME, null, 6);
      }

      /**
       * Runs once, inside the first getWritableDatabase call on a new file. Every column is text
       * not null, so a row must carry a non-null value for each one or SQLite rejects it. The
       * autoincrement _id gives the first inserted row _id 1, and that row is the only one
       * updateApcData touches. The column list here must match the projection in getRuntimeData
       * and the keys put in insertAPCData; a name present in only one place makes that query or
       * insert fail.
       */
      @Override
      public void onCreate(SQLiteDatabase db) 
      {
    	  try
    	  {
    		  //Runtime configuration table
              db.execSQL("create table runtimeconfig_6_0_07 (_id integer primary key autoincrement, " +
              	        "ad_to_close_after text not null, " +
              	        "skip_to_appear_after text not null, " +
              	        "profile_url text not null, " +
              	        "profile_update_timestamp text not null, " +
              	        "profile_retry_interval text not null, " +
              	        "profile_retry_count text not null, " +
              	        "mute text not null, " +
              	        "browser text not null, " +
              	        "theme text not null, " +
              	        "aj200ok text not null, " +
              	        "ajfail text not null, " +
              	        "banner_retry_download text not null, " +
              	        "skip_text_launch_splash text not null, " +
              	        "skip_text_exit_splash text not null, " +
              	        "launch_splash_not_click text not null, " +
              	        "exit_splash_not_click text not null, " +
              	        "ad_placement_launch_splash text not null, " +
              	        "ad_placement_exit_splash text not null, " +
              	        "video_in_landscape_mode text not null, " +
              	        "banner_expiry_time text not null, " +
              	        "creative_expiry_time text not null, " +
              	        "min_num_banners_video text not null, " +
              	        "min_num_banners_inter text not null, " +
              	        "min_num_banners_image text not null, " +
              	        "min_num_banners_text text not null, " +
              	        "ad_text text not null, " +
              	        "ad_text_delay text not null, " +
              	        "ad_fetch_timeout text not null, " +
              	        "xml_retry_limit text not null , " +
              	        "start_zone text not null , " +
              	        "end_zone text not null , " +
              	        "top_zone text not null , " +
              	        "bottum_zone text not null , " +
              	        "debug_mode text not null , " +
              	        "max_memory_used text not null , " +
              	        "ok_counter text not null , " +
              	        "error_counter text not null , " +
              	        "ok_sleep text not null , " +
              	        "error_sleep text not null , " +
              	        "header_zone_id text not null ," +
              	        "footer_zone_id text not null ," +
              	        "image_zone_id text not null ," +
              	        "inter_zone_id text not null ," +
              	        "text_zone_id text not null ," +
              	        "video_zone_id text not null ," +
              	        "base_url text not null," +
              	        "auto_refresh_rate text not null , " +
              	        "cachedeletion_timer text not null," +
              	        "youtubedelay_timer text not null," +
              	        "isqueueavailable text not null," +
              	        "isbtnposition text not null," +
              	        "max_num_banners_video text not null," +
	  	                "max_num_banners_inter text not null," +
	    		        "max_num_banners_image text not null," +
	   		            "max_num_banners_text text not null," +
	   		            "is_crash_tracking_active text not null," +
	   		            "is_failure_tracking_active text not null," +
	   		            "cache_delete_time_stamp text not null," +
	   		            "pvideo_download text not null," +
	   		            "session_timeout text not null," +
	   		            "mediation_fetch_if_meta_less_than_or_equal_to text not null," +
	   		            "mediation_minimum_count text not null," +
	   		            "mediation_maximum_count text not null,"+
	   		            "session_fetcher text not null,"+
   		  				"excluded_session text not null,"+
   		  				"logo_position text not null,"+
   		  				"session_time_bt_2ad text not null,"+
   		  				"session_duration text not null,"+
   		  				"session_expiry text not null,"+
   		  				"user_day_cap text not null,"+
   		  				"master_thread text not null,"+
   		  				"medition_thread text not null,"+
   		  				"user_session_cap text not null,"+
   		  				"aj_url_change_from_runtime text not null,"+
   		  				"apc_url_change_from_runtime text not null,"+
   		  				"is_app_list_send text not null,"+
   		  				"is_video_resume text not null,"+
   		  				"is_service_running text not null,"+
   		  				"aj_hittime_gap text not null,"+
   		  				"is_getgmail_id text not null,"+
   		  				"geo_fetching_sleep_time text not null,"+
   		  				"export_database_name text not null,"+
   		  				"aj_foreground_hittime_gap text not null,"+
   		  				"aj_background_hittime_gap text not null,"+
   		  				"is_loaction_fetch_from_gps text not null,"+
   		  				"player_inital_download text not null," +
   		  			    "player_total_ad text not null," +
   		  			    "player_timegap text not null," +
   		  			    "player_pre text not null," +
   		  			    "player_buffer text not null," +
   		  			    "player_end text not null," + 
   		  				"sdk_priority text not null);");
    	  }
          catch (Exception e) {}
      }

      /**
       * The body is empty, so opening a file at a lower version only moves its stored version to 6
       * and leaves its tables as they were.
       */
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
      {

      }
    }
    
    /**
     * Single shared instance; the instance itself holds only mCtx, while the database state lives
     * in the two static fields below.
     */
    private static APCStructure _instance;
    /**
     * Helper and handle are static and shared by every caller in the process; openDB fills them
     * lazily, and the data methods use sqliteDB after openDB returns.
     */
    private static DatabaseHelper mDbHelper = null; 
    private static SQLiteDatabase sqliteDB =null;
    
    private APCStructure() { }
   
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static APCStructure getInstance() {
    try{   	  
	      if (_instance == null) 
	      {
	    	    _instance = new APCStructure();
	      }
    }catch(Exception e)
    {
    	
    }
      return _instance;
    }
   
    /**
     * Returns the shared handle, opening it when it is null and reopening it when it has been
     * closed. Any exception thrown while opening is swallowed, so the result can be null when the
     * very first open failed, or a closed handle when a reopen failed. The data methods below
     * handle the null case either by checking sqliteDB or by catching the resulting exception.
     */
    public SQLiteDatabase openDB() throws SQLException 
    {
      // The application context is read on every call, so AlberenConstants.appContext must be
      // set before the first open.
      mCtx = AlberenConstants.appContext;
      try
      {
          // A null handle means no open has succeeded yet; the helper may still exist from an
          // earlier attempt that threw, so it is checked separately.
          if(sqliteDB==null) 
          {
          	if (mDbHelper==null){
                mDbHelper = new DatabaseHelper(mCtx);
    		}
          	// getWritableDatabase creates the file and triggers onCreate on first use, so the
          	// table exists after the first successful open.
          	sqliteDB=mDbHelper.getWritableDatabase();   	
          }else if(!sqliteDB.isOpen()) 
          {
        	 if (mDbHelper==null){
				mDbHelper = new DatabaseHelper(mCtx);
          	 }
	        sqliteDB=mDbHelper.getWritableDatabase();
	      }
      }catch(Exception e){}
      return sqliteDB;
    }

    /**
     * Returns a cursor over every row with the columns in the order listed, _id at index 0, so any
     * reader that uses column indexes depends on this array's order. The caller receives ownership
     * of the cursor and is responsible for closing it. On any failure the method returns null, and
     * the exception is reported.
     */
    public Cursor getRuntimeData() 
    {
        Cursor cTemp = null;
        try
        {  	
        	// The handle returned here is not used; the query reads sqliteDB, so if the open
        	// failed and the field is still null the query throws a NullPointerException, which is
        	// reported below.
        	openDB();
     	    // distinct is true, and selection, grouping, having, order and limit are all null, so
     	    // every row comes back in no guaranteed order. Because _id is unique and part of the
     	    // projection, distinct never merges rows.
     	    cTemp = sqliteDB.query(true, "runtimeconfig_6_0_07", new String[] {"_id",
                    "ad_to_close_after",
                    "skip_to_appear_after",
                    "profile_url",
                    "profile_update_timestamp",
                    "profile_retry_interval",
                    "profile_retry_count",
                    "mute",
                    "browser",
                    "theme",
                    "aj200ok",
                    "ajfail",
                    "banner_retry_download",
                    "skip_text_launch_splash",
                    "skip_text_exit_splash",
                    "launch_splash_not_click",
                    "exit_splash_not_click",
                    "ad_placement_launch_splash",
                    "ad_placement_exit_splash",
                    "video_in_landscape_mode",
                    "banner_expiry_time",
                    "creative_expiry_time",
                    "min_num_banners_video",
                    "min_num_banners_inter",
                    "min_num_banners_image",
                    "min_num_banners_text",
                    "ad_text",
                    "ad_text_delay",
                    "ad_fetch_timeout",
                    "xml_retry_limit",
                    "start_zone",
                    "end_zone",
                    "top_zone",
                    "bottum_zone",
                    "debug_mode",
                    "max_memory_used",
                    "ok_counter",
                    "error_counter",
                    "ok_sleep",
                    "error_sleep",
                    "header_zone_id",
                    "footer_zone_id",
                    "image_zone_id",
                    "inter_zone_id",
                    "text_zone_id",
                    "video_zone_id",
                    "base_url",
                    "auto_refresh_rate",
                    "cachedeletion_timer",
                    "youtubedelay_timer",
                    "isqueueavailable",
                    "isbtnposition",
                	"max_num_banners_video",
                	"max_num_banners_inter",
                    "max_num_banners_image",
                    "max_num_banners_text",
                    "is_crash_tracking_active",
                    "is_failure_tracking_active",
                    "cache_delete_time_stamp",
                    "pvideo_download",
                    "session_timeout",
                    "mediation_fetch_if_meta_less_than_or_equal_to",
                    "mediation_minimum_count",
                    "mediation_maximum_count",
                    "session_fetcher",
                    "excluded_session",
                    "logo_position",
                    "session_time_bt_2ad",
                    "session_duration",
                    "session_expiry",
                    "user_day_cap",
                    "master_thread",
                    "medition_thread",
                    "user_session_cap",
                    "aj_url_change_from_runtime",
                    "apc_url_change_from_runtime",
                    "is_app_list_send",
                    "is_video_resume",
                    "is_service_running",
                    "aj_hittime_gap",
                    "is_getgmail_id",
                    "geo_fetching_sleep_time",
                    "export_database_name",
                    "aj_foreground_hittime_gap",
                    "aj_background_hittime_gap",
                    "is_loaction_fetch_from_gps",
                    "player_inital_download",
                    "player_total_ad",
                    "player_timegap",
                    "player_pre",
                    "player_buffer",
                    "player_end",
                    "sdk_priority"}, null, null, null, null, null, null);
        }catch (Exception e) 
        {
    	 // Reports the exception text with this method's name and the class name; the empty
    	 // strings and the 0 are the fixed values passed at every call site in this class.
    	 DebugTrack.SendExceptionReport(e.toString(), "getRuntimeData()", "", "", "", "", "APCStructure", 0);
        }
        return cTemp;
    }
 
    /**
     * Adds a new row and never replaces an existing one, so each call after the first creates
     * another row, while updateApcData changes only row 1. The parameter order differs from the
     * column order; each value reaches its column through the named put calls below. A new setting
     * therefore needs a parameter, a put, a column in onCreate and an entry in getRuntimeData.
     */
    public void insertAPCData(String strAdToCloseAfter,String strSkipToAppearAfter,String strSkipTextLaunchSplash,String strSkipTextExitSplash,
    		String strLaunchSplashNotClick,String strExitSplashNotClick,String strAdPlacementLaunchSplash,String strAdPlacementExitSplash,
    		String strVideoInLandscapeMode,String strBannerExpiryTime,String strCreativeExpiryTime,
    		String strMinNumBannersVideo,String strMinNumBannersInter,String strMinNumBannersImage,String strMinNumBannersText,String strAdText,
    		String strAdTextDelay,String strAdFetchTimeout,String strXmlRetryLimit,String strStrartZone,String strEndZone,String strTopZone,
    		String strBottumZone,String strDebugMode,String strMaxMemoryUsed,String strOkCounter,String strErrorCounter,
    		String strOkSleep,String strErrorSleep,String strHeaderZoneId,String strFooterZoneId,String strImageZoneId,String strInterZoneId,String strTextZoneId,String strVideoZoneId,
    		String strRuntimeBaseURL,String strAutoRefreshRate,String strCacheTimer,String strYoutubeDalayTimer,String strIsQueueAvailable,String strIsTopBtnPosition,
    		String strMaxNumBannersVideo,String strMaxNumBannersInter,String strMaxNumBannersImage,String strMaxNumBannersText,String strCrashTrackingActive,String strFailureTrackingActive,
    		String strCacheDeleteTimeStamp,String profileUrl,String profileUpdateTime,String profileRetryInterval,String profileRetryCount,String mute,String browser,String theme,String aj200ok,String ajfail,
    	    String bannerRetryDownload,String strParallelVideoDownload,String strSessionTimeout,String strMediationFatch,String strMediationMin,String strMediationMax,String strSessionFatcher,String strExcludedSession,
    	    String strLogoPosition,String strTimeBt2Ad,String strSessionDuration,String strSessionExpiry,String strUserDayCap,String strMasterThread,String strMeditionThread,String strUserSessionCap,
    	    String strAjUrlChangeFromRuntime,String strAppUrlchangeFromRuntime,String strIsApplistSend,String strIsVideoResume,String strIsServiceRunning,String strAjHittimeGap,String strIsGetGmail,
    	    String strGeoFetchingSleepTime,String strExportDatabaseName,String strAjForegroundHittime,String strAjBackgroundHittimeGap,String strIsLocationFetchfromGPS,
    	    String sdkPriority, String initialDowunload, String totoalAd, String timeGap, String pre, String buffer, String end)
    {      
    	// Only these four splash values are checked; if any of them is null, nothing is written
    	// and nothing is reported. A null in any other parameter still reaches insert, where the
    	// not null columns make SQLite refuse the row; SQLiteDatabase.insert returns -1 in that
    	// case instead of throwing, so the catch below is not reached.
    	if(strSkipTextLaunchSplash!=null&&strSkipTextExitSplash!=null&&strAdPlacementLaunchSplash!=null&&strAdPlacementExitSplash!=null)
         {
    		try
    		{
      		  
				  openDB();
	              // ContentValues keys must match the column names in onCreate exactly, including
	              // their spelling, or the insert is refused.
	              ContentValues insertValues = new ContentValues();
	              insertValues.put("ad_to_close_after", strAdToCloseAfter);
	              insertValues.put("skip_to_appear_after",strSkipToAppearAfter);
	              insertValues.put("profile_url",profileUrl);
	              insertValues.put("profile_update_timestamp",profileUpdateTime);
	              insertValues.put("profile_retry_interval",profileRetryInterval);
	              insertValues.put("profile_retry_count",profileRetryCount);
	              insertValues.put("mute",mute);
	              insertValues.put("browser",browser);
	              insertValues.put("theme",theme);
	              insertValues.put("aj200ok",aj200ok);
	              insertValues.put("ajfail",ajfail);
	              insertValues.put("banner_retry_download",bannerRetryDownload );
	              insertValues.put("master_thread",strMasterThread);
	              insertValues.put("medition_thread", strMeditionThread);
	              insertValues.put("skip_text_launch_splash", strSkipTextLaunchSplash);
	              insertValues.put("skip_text_exit_splash", strSkipTextExitSplash);
	              insertValues.put("launch_splash_not_click", strLaunchSplashNotClick);
	              insertValues.put("exit_splash_not_click", strExitSplashNotClick);
	              insertValues.put("ad_placement_launch_splash", strAdPlacementLaunchSplash);
	              insertValues.put("ad_placement_exit_splash", strAdPlacementExitSplash);
	              insertValues.put("video_in_landscape_mode", strVideoInLandscapeMode);
	              insertValues.put("banner_expiry_time",strBannerExpiryTime);
	              insertValues.put("creative_expiry_time", strCreativeExpiryTime);
	              insertValues.put("min_num_banners_video",strMinNumBannersVideo);
	              insertValues.put("min_num_banners_inter",strMinNumBannersInter);
	              insertValues.put("min_num_banners_image",strMinNumBannersImage);
	              insertValues.put("min_num_banners_text",strMinNumBannersText);
	              insertValues.put("ad_text", strAdText);
	              insertValues.put("ad_text_delay", strAdTextDelay);
	              insertValues.put("ad_fetch_timeout", strAdFetchTimeout);
	              insertValues.put("xml_retry_limit", strXmlRetryLimit);
	              insertValues.put("start_zone", strStrartZone);
	              insertValues.put("end_zone",strEndZone);
	              insertValues.put("top_zone", strTopZone);
	              insertValues.put("bottum_zone",strBottumZone);
	              insertValues.put("debug_mode", strDebugMode);
	              insertValues.put("max_memory_used",strMaxMemoryUsed);
	              insertValues.put("ok_counter", strOkCounter);
	              insertValues.put("error_counter", strErrorCounter);
	              insertValues.put("ok_sleep", strOkSleep);
	              insertValues.put("error_sleep", strErrorSleep);
	              insertValues.put("header_zone_id", strHeaderZoneId);
	              insertValues.put("footer_zone_id", strFooterZoneId);
	              insertValues.put("image_zone_id", strImageZoneId);
	  		      insertValues.put("inter_zone_id", strInterZoneId);
	  		      insertValues.put("text_zone_id", strTextZoneId);
	  		      insertValues.put("video_zone_id", strVideoZoneId);
	  		      insertValues.put("base_url", strRuntimeBaseURL);
	  		      insertValues.put("auto_refresh_rate", strAutoRefreshRate);
	  		      insertValues.put("cachedeletion_timer", strCacheTimer);
	  		      insertValues.put("youtubedelay_timer",strYoutubeDalayTimer);
	  		      insertValues.put("isqueueavailable", strIsQueueAvailable);
	  		      insertValues.put("isbtnposition", strIsTopBtnPosition);
	  		      insertValues.put("max_num_banners_video", strMaxNumBannersVideo);
	  		      insertValues.put("max_num_banners_inter",strMaxNumBannersInter);
	  		      insertValues.put("max_num_banners_image",strMaxNumBannersImage);
	  		      insertValues.put("max_num_banners_text",strMaxNumBannersText);
	  		      insertValues.put("is_crash_tracking_active",strCrashTrackingActive);
	  		      insertValues.put("is_failure_tracking_active",strFailureTrackingActive);
	  		      insertValues.put("cache_delete_time_stamp",strCacheDeleteTimeStamp);
	  		      insertValues.put("pvideo_download", strParallelVideoDownload);
	  		      insertValues.put("session_timeout",strSessionTimeout);
	  		      insertValues.put("mediation_fetch_if_meta_less_than_or_equal_to", strMediationFatch);
	  		      insertValues.put("mediation_minimum_count",strMediationMin);
	  		      insertValues.put("mediation_maximum_count",strMediationMax);
	  		      insertValues.put("session_fetcher",strSessionFatcher);
	  		      insertValues.put("excluded_session",strExcludedSession);
	  		      insertValues.put("logo_position",strLogoPosition);
	  		      insertValues.put("session_time_bt_2ad",strTimeBt2Ad);
	  		      insertValues.put("session_duration",strSessionDuration);
	  		      insertValues.put("session_expiry",strSessionExpiry);
	  		      insertValues.put("user_day_cap",strUserDayCap);
	  		      insertValues.put("user_session_cap", strUserSessionCap);
	  		      insertValues.put("aj_url_change_from_runtime", strAjUrlChangeFromRuntime);
	  		      insertValues.put("apc_url_change_from_runtime",strAppUrlchangeFromRuntime);
	  		      insertValues.put("is_app_list_send",strIsApplistSend);
	  		      insertValues.put("is_video_resume",strIsVideoResume);
	  		      insertValues.put("is_service_running",strIsServiceRunning);
	  		      insertValues.put("aj_hittime_gap",strAjHittimeGap);
	  		      insertValues.put("is_getgmail_id",strIsGetGmail);
	  		      insertValues.put("geo_fetching_sleep_time",strGeoFetchingSleepTime);
	  		      insertValues.put("export_database_name",strExportDatabaseName);
	  		      insertValues.put("aj_foreground_hittime_gap",strAjForegroundHittime);
	  		      insertValues.put("aj_background_hittime_gap",strAjBackgroundHittimeGap);
	  		      insertValues.put("is_loaction_fetch_from_gps",strIsLocationFetchfromGPS);
	  		      insertValues.put("sdk_priority",sdkPriority);
	  		      //player
	  		      insertValues.put("player_inital_download",initialDowunload);
	  		      insertValues.put("player_total_ad",totoalAd);
	  		      insertValues.put("player_timegap",timeGap);
	  		      insertValues.put("player_pre",pre);
	  		      insertValues.put("player_buffer",buffer);
	  		      insertValues.put("player_end",end);
	              // sqliteDB can still be null here when openDB failed, and in that case the
	              // values are built but nothing is stored.
	              if (sqliteDB != null) 
	              {
	            	  sqliteDB.insert("runtimeconfig_6_0_07", null, insertValues);
	              }
    		 }
    		catch(Exception e)
      		{
    			 DebugTrack.SendExceptionReport(e.toString(), "insertAPCData()", "", "", "", "", "APCStructure", 0);
    		 }
         }
    }
    
    /**
     * Turns each map entry into a column name and value pair and applies them to the row with _id
     * 1 only. For example, {"mute":"1"} sets mute to 1 in that row and leaves the other columns as
     * they are. If no row 1 exists yet, no row changes and no error is raised. A key that is not a
     * column, a null value on these not null columns, or an empty map makes update throw, and the
     * exception is reported below. A null map throws at keySet and is reported in the same way.
     */
    public void updateApcData(HashMap<String,String> runtimeValues)
    {      
	    try
		{
			  openDB();
            ContentValues updateValues = new ContentValues();
            Set<String> keySet=runtimeValues.keySet();
            for(String key:keySet)
            {
                updateValues.put(key, runtimeValues.get(key));
            }
            if (sqliteDB != null) 
            {
            	// The where clause is fixed at _id=1, so rows added by later insertAPCData calls
            	// are never updated here.
            	sqliteDB.update("runtimeconfig_6_0_07", updateValues, "_id=1", null);
            }
		}
    	catch(Exception e)
      	{
    		DebugTrack.SendExceptionReport(e.toString(), "updateApcData()", "", "", "", "", "APCStructure", 0);
    	}         
    }
 }
