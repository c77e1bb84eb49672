/*
 * Turns the runtime configuration reply into live settings, a stored database row and the
 * mediation lists. parseRuntimeConf first pushes every known key through an APCRuntimeValidation
 * setter, then reads each setting back from AlberenConstants to build the row it inserts or
 * updates in APCStructure, and last rebuilds the mediation lists and adapter table from the
 * "mediation" array. initializingRuntimeVariables replays that stored row through the same
 * setters, so a saved configuration can be applied without a fetch. COLUMNS, applyValue and
 * currentValue together decide which settings are stored and restored.
 */
package alberen.sdk;

import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runtime configuration ("79apc"): fetches the JSON whose keys are the runtimeconfig columns,
 * passes each value through its APCRuntimeValidation setter, keeps the row in APCStructure and
 * fills the mediation lists from its "mediation" array.
 */
public class APC {
	/**
	 * Set on the first getInstance call and kept for the life of the process; the class holds no
	 * other state.
	 */
	private static APC _instance;

	private APC() {
	}

	public static APC getInstance() {
		if (_instance == null) {
			_instance = new APC();
		}
		return _instance;
	}

	/**
	 * GETs the runtime config URL; returns the body, or null when the server does not answer 200.
	 */
	public InputStream connectionforAPCURL(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are milliseconds taken from strAdFetchTimeout; a non-numeric value throws
		// NumberFormatException to the caller, since nothing in this method catches.
		connection.setConnectTimeout(Integer.parseInt(AlberenConstants.strAdFetchTimeout));
		connection.setReadTimeout(Integer.parseInt(AlberenConstants.strAdFetchTimeout));
		try {
			// A status other than 200, such as 404, yields null rather than an exception, so
			// callers must check for null before parsing; IO errors still throw.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole body is read into memory and copied into a fresh stream, so the caller can
			// keep reading after the finally block has disconnected.
			String body = UserProfileManager.convertInputStreamToString(connection.getInputStream());
			return new ByteArrayInputStream(body.getBytes("UTF-8"));
		} finally {
			// Runs on every exit, including the null return and any exception.
			connection.disconnect();
		}
	}

	public void parseRuntimeConf(InputStream inputStream) throws Exception {
		// The whole reply is parsed before any setting changes, so malformed JSON throws without
		// altering AlberenConstants, the stored row or the mediation lists.
		JSONObject json = new JSONObject(UserProfileManager.convertInputStreamToString(inputStream));
		// Every key is applied in the order org.json iterates them; keys with no case in
		// applyValue, such as "mediation", change nothing at this step.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			applyValue(key, json.optString(key));
		}
		// The stored row holds the settings in force (validated), so SessionManager and the next
		// start read usable values; columns without a setting keep the server's text.
		HashMap<String, String> values = new HashMap<String, String>();
		for (String column : COLUMNS) {
			String value = currentValue(column);
			// For "banner_expiry_time" the stored text is what the setter left in
			// strBannerExpTime, not necessarily the reply's text; for "aj200ok", which
			// currentValue does not know, the reply's text is stored, or "" when the key is
			// absent.
			values.put(column, value.length() > 0 ? value : json.optString(column));
		}
		// The cursor only tells whether a row exists yet; it is closed in the finally block
		// whatever happens.
		Cursor cursor = APCStructure.getInstance().getRuntimeData();
		try {
			// An empty table gets a new row; a null cursor or an existing row takes the update
			// path.
			if (cursor != null && cursor.getCount() == 0) {
				// Arguments are positional, so they must follow insertAPCData's parameter order,
				// which differs from the order of COLUMNS; every value comes from the same map
				// used for updates, with "" for anything absent.
				APCStructure.getInstance().insertAPCData(
						v(values, "ad_to_close_after"), v(values, "skip_to_appear_after"), v(values, "skip_text_launch_splash"), v(values, "skip_text_exit_splash"),
						v(values, "launch_splash_not_click"), v(values, "exit_splash_not_click"), v(values, "ad_placement_launch_splash"), v(values, "ad_placement_exit_splash"),
						v(values, "video_in_landscape_mode"), v(values, "banner_expiry_time"), v(values, "creative_expiry_time"), v(values, "min_num_banners_video"),
						v(values, "min_num_banners_inter"), v(values, "min_num_banners_image"), v(values, "min_num_banners_text"), v(values, "ad_text"),
						v(values, "ad_text_delay"), v(values, "ad_fetch_timeout"), v(values, "xml_retry_limit"), v(values, "start_zone"),
						v(values, "end_zone"), v(values, "top_zone"), v(values, "bottum_zone"), v(values, "debug_mode"),
						v(values, "max_memory_used"), v(values, "ok_counter"), v(values, "error_counter"), v(values, "ok_sleep"),
						v(values, "error_sleep"), v(values, "header_zone_id"), v(values, "footer_zone_id"), v(values, "image_zone_id"),
						v(values, "inter_zone_id"), v(values, "text_zone_id"), v(values, "video_zone_id"), v(values, "base_url"),
						v(values, "auto_refresh_rate"), v(values, "cachedeletion_timer"), v(values, "youtubedelay_timer"), v(values, "isqueueavailable"),
						v(values, "isbtnposition"), v(values, "max_num_banners_video"), v(values, "max_num_banners_inter"), v(values, "max_num_banners_image"),
						v(values, "max_num_banners_text"), v(values, "is_crash_tracking_active"), v(values, "is_failure_tracking_active"), v(values, "cache_delete_time_stamp"),
						v(values, "profile_url"), v(values, "profile_update_timestamp"), v(values, "profile_retry_interval"), v(values, "profile_retry_count"),
						v(values, "mute"), v(values, "browser"), v(values, "theme"), v(values, "aj200ok"),
						v(values, "ajfail"), v(values, "banner_retry_download"), v(values, "pvideo_download"), v(values, "session_timeout"),
						v(values, "mediation_fetch_if_meta_less_than_or_equal_to"), v(values, "mediation_minimum_count"), v(values, "mediation_maximum_count"), v(values, "session_fetcher"),
						v(values, "excluded_session"), v(values, "logo_position"), v(values, "session_time_bt_2ad"), v(values, "session_duration"),
						v(values, "session_expiry"), v(values, "user_day_cap"), v(values, "master_thread"), v(values, "medition_thread"),
						v(values, "user_session_cap"), v(values, "aj_url_change_from_runtime"), v(values, "apc_url_change_from_runtime"), v(values, "is_app_list_send"),
						v(values, "is_video_resume"), v(values, "is_service_running"), v(values, "aj_hittime_gap"), v(values, "is_getgmail_id"),
						v(values, "geo_fetching_sleep_time"), v(values, "export_database_name"), v(values, "aj_foreground_hittime_gap"), v(values, "aj_background_hittime_gap"),
						v(values, "is_loaction_fetch_from_gps"), v(values, "sdk_priority"), v(values, "player_inital_download"), v(values, "player_total_ad"),
						v(values, "player_timegap"), v(values, "player_pre"), v(values, "player_buffer"), v(values, "player_end"));
			} else {
				// The update receives the full column-to-value map, so every column in COLUMNS is
				// rewritten, not only those present in this reply.
				APCStructure.getInstance().updateApcData(values);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Mediation is parsed after the settings are applied, so the defaults it takes from
		// AlberenConstants (expiry times, skip values, ratio, prefetch) already reflect this
		// reply. A reply without a "mediation" array leaves the previous lists and adapter rows
		// untouched.
		JSONArray mediation = json.optJSONArray("mediation");
		if (mediation != null) {
			parseMediation(mediation);
		}
	}

	/**
	 * Fills the parallel mediation lists, one index per entry, and stores each entry for the
	 * adapter lookups (getMediationRunTime).
	 */
	private void parseMediation(JSONArray mediation) {
		// All eighteen lists are cleared together and then grown together, one element each per
		// entry, so index i in every list describes the same mediation entry.
		AlberenConstants.urlMeditaion.clear();
		AlberenConstants.mediation_type.clear();
		AlberenConstants.mediation_content_type.clear();
		AlberenConstants.meta_expiry_time.clear();
		AlberenConstants.creative_expiry_time.clear();
		AlberenConstants.weight.clear();
		AlberenConstants.day_capping.clear();
		AlberenConstants.session_capping.clear();
		AlberenConstants.banner_id.clear();
		AlberenConstants.skipTime.clear();
		AlberenConstants.skipText.clear();
		AlberenConstants.preFetching.clear();
		AlberenConstants.clickTime.clear();
		AlberenConstants.ratio.clear();
		AlberenConstants.local_targeting.clear();
		AlberenConstants.cross_time.clear();
		AlberenConstants.Multiple_zone_id.clear();
		AlberenConstants.source_type.clear();
		// Stored adapter rows are deleted first, so after the loop the table holds exactly this
		// reply's entries.
		Database.getInstance().deleteAtapterData();
		for (int i = 0; i < mediation.length(); i++) {
			JSONObject m = mediation.optJSONObject(i);
			// Non-object elements are skipped without adding to any list, so indexes count only
			// object entries: for [obj, 5, obj] every list ends with two elements.
			if (m == null) {
				continue;
			}
			AlberenConstants.urlMeditaion.add(m.optString("url"));
			AlberenConstants.mediation_type.add(m.optString("type"));
			AlberenConstants.mediation_content_type.add(m.optString("content_type"));
			// String fields fall back to the current runtime setting when the key is absent; an
			// entry without "meta_expiry_time" takes strBannerExpTime, one without "skip_time"
			// takes strSkipToAppearAfter.
			AlberenConstants.meta_expiry_time.add(m.optString("meta_expiry_time", AlberenConstants.strBannerExpTime));
			AlberenConstants.creative_expiry_time.add(m.optString("creative_expiry_time", AlberenConstants.strCreativeExpTime));
			// Numeric fields become 0 when absent or not a number.
			AlberenConstants.weight.add(m.optInt("weight", 0));
			AlberenConstants.day_capping.add(m.optInt("day_capping", 0));
			AlberenConstants.session_capping.add(m.optInt("session_capping", 0));
			AlberenConstants.banner_id.add(m.optInt("banner_id", 0));
			AlberenConstants.skipTime.add(m.optString("skip_time", AlberenConstants.strSkipToAppearAfter));
			AlberenConstants.skipText.add(m.optString("skip_text", AlberenConstants.strSkipText));
			AlberenConstants.preFetching.add(m.optString("pre_fetching", AlberenConstants.strPreFetch));
			AlberenConstants.clickTime.add(m.optString("click_time", AlberenConstants.strClickTime));
			AlberenConstants.ratio.add(m.optString("ratio", AlberenConstants.strRatio));
			AlberenConstants.local_targeting.add(m.optString("local_targeting"));
			AlberenConstants.cross_time.add(m.optString("cross_time"));
			AlberenConstants.Multiple_zone_id.add(m.optString("multiple_zone_id"));
			// Entries default to source type "2", whereas ad-list entries in AJ default to "1".
			AlberenConstants.source_type.add(m.optString("source_type", "2"));
			// The database row takes the raw text of weight, capping and banner_id ("" for a
			// missing weight or banner_id, "0" for missing caps) rather than the parsed integers,
			// plus fields such as height, width, country and placement_id that no list keeps; the
			// literal "0" argument is the same for every row.
			Database.getInstance().insertMediationBannerDetail(m.optString("url"),
					m.optString("meta_expiry_time", AlberenConstants.strBannerExpTime),
					m.optString("creative_expiry_time", AlberenConstants.strCreativeExpTime),
					m.optString("weight"), m.optString("day_capping", "0"), m.optString("session_capping", "0"),
					m.optString("banner_id"), m.optString("type"), m.optString("content_type"),
					m.optString("source_type", "2"), m.optString("height"), m.optString("width"),
					m.optString("zone_height"), m.optString("zone_width"), m.optString("multiple_zone_id"),
					m.optString("country"), "0", m.optString("pre_fetching", AlberenConstants.strPreFetch),
					m.optString("placement_id"), m.optString("extra_value"));
		}
	}

	/**
	 * Applies the stored runtime row (a previous start's config) to AlberenConstants.
	 */
	public void initializingRuntimeVariables() {
		Cursor cursor = null;
		try {
			cursor = APCStructure.getInstance().getRuntimeData();
			// Only the first row is read; when there is none, nothing changes and the current
			// constants stay as they are.
			if (cursor != null && cursor.moveToFirst()) {
				for (String column : COLUMNS) {
					// Looking columns up by name tolerates a table lacking some of them:
					// getColumnIndex returns -1 and that column is skipped.
					int index = cursor.getColumnIndex(column);
					if (index >= 0) {
						// Stored text goes through the same setters as a fresh reply; columns with
						// no setter, such as "base_url", are read and ignored, and the mediation
						// lists are not restored here.
						applyValue(column, cursor.getString(index));
					}
				}
			}
		} catch (Exception e) {
			// A failure in any column, including inside a setter, ends the loop, so the remaining
			// columns are not applied; the error is reported, not thrown.
			DebugTrack.SendExceptionReport(e.toString(), "initializingRuntimeVariables()", "", "", "", "", "APC", 0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Splits the excluded session list ("3,5") into excludedSessionArray.
	 */
	public static void getArray(String excludedSession) {
		// Cleared first, so the list reflects only the latest string; a null string leaves it
		// empty.
		AlberenConstants.excludedSessionArray.clear();
		if (excludedSession == null) {
			return;
		}
		// Pieces are trimmed and blank ones dropped: " 3, ,5 " gives ["3", "5"].
		for (String session : excludedSession.split(",")) {
			if (session.trim().length() > 0) {
				AlberenConstants.excludedSessionArray.add(session.trim());
			}
		}
	}

	/**
	 * Returns "" for a column missing from the map, so this lookup never hands insertAPCData a
	 * null.
	 */
	private static String v(HashMap<String, String> values, String column) {
		String value = values.get(column);
		return value == null ? "" : value;
	}

	/**
	 * The setting a runtime column stands for, as AlberenConstants holds it now.
	 */
	private static String currentValue(String column) {
		// Must cover the same columns as applyValue: a column handled there but missing here
		// returns "", which makes parseRuntimeConf store the reply's raw text instead of the
		// validated setting. Concatenating with "" turns a field of any type into text.
		switch (column) {
			case "ad_to_close_after": return "" + AlberenConstants.strAdToCloseAfter;
			case "skip_to_appear_after": return "" + AlberenConstants.strSkipToAppearAfter;
			case "profile_url": return "" + AlberenConstants.strProfileUrl;
			case "profile_update_timestamp": return "" + AlberenConstants.strprofileUpdateTimestamp;
			case "profile_retry_interval": return "" + AlberenConstants.strProfileRetryInterval;
			case "profile_retry_count": return "" + AlberenConstants.strProfileRetrycount;
			case "mute": return "" + AlberenConstants.strmute;
			case "browser": return "" + AlberenConstants.strBrowser;
			case "theme": return "" + AlberenConstants.strAjTheme;
			case "ajfail": return "" + AlberenConstants.strAjRetryWhenfail;
			case "banner_retry_download": return "" + AlberenConstants.strRetryForDownload;
			case "skip_text_launch_splash": return "" + AlberenConstants.strSkipTextLaunchSplash;
			case "skip_text_exit_splash": return "" + AlberenConstants.strSkipTextExitSplash;
			case "launch_splash_not_click": return "" + AlberenConstants.strLaunchSplashNotClick;
			case "exit_splash_not_click": return "" + AlberenConstants.strExitSplashNotClick;
			case "ad_placement_launch_splash": return "" + AlberenConstants.strAdPlacementLaunchSplash;
			case "ad_placement_exit_splash": return "" + AlberenConstants.strAdPlacementExitSplash;
			case "video_in_landscape_mode": return "" + AlberenConstants.strVideoLandMode;
			case "banner_expiry_time": return "" + AlberenConstants.strBannerExpTime;
			case "creative_expiry_time": return "" + AlberenConstants.strCreativeExpTime;
			case "min_num_banners_video": return "" + AlberenConstants.iminVideoBanners;
			case "min_num_banners_inter": return "" + AlberenConstants.iminInterstitialBanners;
			case "min_num_banners_image": return "" + AlberenConstants.iminImageBanners;
			case "min_num_banners_text": return "" + AlberenConstants.iminTextBanners;
			case "ad_text": return "" + AlberenConstants.strAdText;
			case "ad_text_delay": return "" + AlberenConstants.strAdTextDelay;
			case "ad_fetch_timeout": return "" + AlberenConstants.strAdFetchTimeout;
			case "xml_retry_limit": return "" + AlberenConstants.strAjRetryLimit;
			case "start_zone": return "" + AlberenConstants.strIsStartZoneActive;
			case "end_zone": return "" + AlberenConstants.strIsEndZoneActive;
			case "top_zone": return "" + AlberenConstants.strIsTopZoneActive;
			case "bottum_zone": return "" + AlberenConstants.strIsBottomZoneActive;
			case "debug_mode": return "" + AlberenConstants.strDebugMode;
			case "max_memory_used": return "" + AlberenConstants.strMaxMemoryUsed;
			case "ok_counter": return "" + AlberenConstants.strOkCounter;
			case "error_counter": return "" + AlberenConstants.strErrorCounter;
			case "ok_sleep": return "" + AlberenConstants.strOkSleep;
			case "error_sleep": return "" + AlberenConstants.strErrorSleep;
			case "header_zone_id": return "" + AlberenConstants.strAdPlacementAtHeader;
			case "footer_zone_id": return "" + AlberenConstants.strAdPlacementAtFooter;
			case "image_zone_id": return "" + AlberenConstants.strImgeZoneId;
			case "inter_zone_id": return "" + AlberenConstants.strInterZoneId;
			case "text_zone_id": return "" + AlberenConstants.strTextZoneId;
			case "video_zone_id": return "" + AlberenConstants.strVideoZoneId;
			case "auto_refresh_rate": return "" + AlberenConstants.strAutoRefreshRate;
			case "cachedeletion_timer": return "" + AlberenConstants.cacheDeletionTimer;
			case "youtubedelay_timer": return "" + AlberenConstants.youtubeDelayTimer;
			case "isqueueavailable": return "" + AlberenConstants.isQueueAvailable;
			case "isbtnposition": return "" + AlberenConstants.btnTopPositoion;
			case "max_num_banners_video": return "" + AlberenConstants.imaxVideoBanners;
			case "max_num_banners_inter": return "" + AlberenConstants.imaxInterstitialBanners;
			case "max_num_banners_image": return "" + AlberenConstants.imaxImageBanners;
			case "max_num_banners_text": return "" + AlberenConstants.imaxTextBanners;
			case "is_crash_tracking_active": return "" + AlberenConstants.isCrashTrackingActive;
			case "is_failure_tracking_active": return "" + AlberenConstants.isFailureTrackingActive;
			case "cache_delete_time_stamp": return "" + AlberenConstants.strCacheDeleteTimeStamp;
			case "pvideo_download": return "" + AlberenConstants.strPArallelDownloadVideo;
			case "session_timeout": return "" + AlberenConstants.sessionTimeout;
			case "mediation_fetch_if_meta_less_than_or_equal_to": return "" + AlberenConstants.mediation_fetch_if_meta_less_than_or_equal_to;
			case "mediation_minimum_count": return "" + AlberenConstants.mediation_minimum_count;
			case "mediation_maximum_count": return "" + AlberenConstants.mediation_maximum_count;
			case "session_fetcher": return "" + AlberenConstants.strSessionFatcher;
			case "excluded_session": return "" + AlberenConstants.strExcludedSession;
			case "logo_position": return "" + AlberenConstants.strLogoPosition;
			case "session_time_bt_2ad": return "" + AlberenConstants.sessionTimeBetweenTwoAd;
			case "session_duration": return "" + AlberenConstants.sessionDuretion;
			case "session_expiry": return "" + AlberenConstants.sessionExpiryTime;
			case "user_day_cap": return "" + AlberenConstants.userDayCap;
			case "master_thread": return "" + AlberenConstants.mainThreadSleepTime;
			case "medition_thread": return "" + AlberenConstants.meditionTimmer;
			case "user_session_cap": return "" + AlberenConstants.userSessionCap;
			case "aj_url_change_from_runtime": return "" + AlberenConstants.ChangeBaseUrl;
			case "apc_url_change_from_runtime": return "" + AlberenConstants.ChangeRuntimeConfigURL;
			case "is_app_list_send": return "" + AlberenConstants.isSendAppList;
			case "is_video_resume": return "" + AlberenConstants.isVideoResume;
			case "is_service_running": return "" + AlberenConstants.isServiceRunning;
			case "is_getgmail_id": return "" + AlberenConstants.isGetEmailId;
			case "geo_fetching_sleep_time": return "" + AlberenConstants.GeoFetchingSleepTime;
			case "export_database_name": return "" + AlberenConstants.strExportDatabaseName;
			case "aj_foreground_hittime_gap": return "" + AlberenConstants.strAjForgroundhitTime;
			case "aj_background_hittime_gap": return "" + AlberenConstants.strAjBackgroundhitTime;
			case "is_loaction_fetch_from_gps": return "" + AlberenConstants.isLocationFromGPA;
			case "player_inital_download": return "" + AlberenConstants.initialDownload;
			case "player_total_ad": return "" + AlberenConstants.totalAd;
			case "player_timegap": return "" + AlberenConstants.timeGap;
			case "player_pre": return "" + AlberenConstants.pre;
			case "player_buffer": return "" + AlberenConstants.buffer;
			case "player_end": return "" + AlberenConstants.end;
			case "sdk_priority": return "" + AlberenConstants.jsonForPriority;
			default: return "";
		}
	}

	private void applyValue(String column, String value) {
		// Only routes one column's text to its setter; any checking happens inside
		// APCRuntimeValidation.
		APCRuntimeValidation v = APCRuntimeValidation.getInstance();
		switch (column) {
			case "ad_to_close_after": v.setStrAdToCloseAfter(value); break;
			case "skip_to_appear_after": v.setStrSkipToAppearAfter(value); break;
			case "profile_url": v.setStrProfileUrl(value); break;
			case "profile_update_timestamp": v.setStrprofileUpdateTimestamp(value); break;
			case "profile_retry_interval": v.setStrProfileRetryInterval(value); break;
			case "profile_retry_count": v.setStrProfileRetrycount(value); break;
			case "mute": v.setStrmute(value); break;
			case "browser": v.setStrBrowser(value); break;
			case "theme": v.setStrAjTheme(value); break;
			case "ajfail": v.setStrAjRetryWhenfail(value); break;
			case "banner_retry_download": v.setStrRetryForDownload(value); break;
			case "skip_text_launch_splash": v.setStrSkipTextLaunchSplash(value); break;
			case "skip_text_exit_splash": v.setStrSkipTextExitSplash(value); break;
			case "launch_splash_not_click": v.setStrLaunchSplashNotClick(value); break;
			case "exit_splash_not_click": v.setStrExitSplashNotClick(value); break;
			case "ad_placement_launch_splash": v.setStrAdPlacementLaunchSplash(value); break;
			case "ad_placement_exit_splash": v.setStrAdPlacementExitSplash(value); break;
			case "video_in_landscape_mode": v.setStrVideoLandMode(value); break;
			case "banner_expiry_time": v.setStrBannerExpTime(value); break;
			case "creative_expiry_time": v.setStrCreativeExpTime(value); break;
			case "min_num_banners_video": v.setIminVideoBanners(value); break;
			case "min_num_banners_inter": v.setIminInterstitialBanners(value); break;
			case "min_num_banners_image": v.setIminImageBanners(value); break;
			case "min_num_banners_text": v.setIminTextBanners(value); break;
			case "ad_text": v.setStrAdText(value); break;
			case "ad_text_delay": v.setStrAdTextDelay(value); break;
			case "ad_fetch_timeout": v.setStrAdFetchTimeout(value); break;
			case "xml_retry_limit": v.setStrAjRetryLimit(value); break;
			case "start_zone": v.setStrIsStartZoneActive(value); break;
			case "end_zone": v.setStrIsEndZoneActive(value); break;
			case "top_zone": v.setStrIsTopZoneActive(value); break;
			case "bottum_zone": v.setStrIsBottomZoneActive(value); break;
			case "debug_mode": v.setStrDebugMode(value); break;
			case "max_memory_used": v.setStrMaxMemoryUsed(value); break;
			case "ok_counter": v.setStrOkCounter(value); break;
			case "error_counter": v.setStrErrorCounter(value); break;
			case "ok_sleep": v.setStrOkSleep(value); break;
			case "error_sleep": v.setStrErrorSleep(value); break;
			case "header_zone_id": v.setStrAdPlacementAtHeader(value); break;
			case "footer_zone_id": v.setStrAdPlacementAtFooter(value); break;
			case "image_zone_id": v.setStrImgeZoneId(value); break;
			case "inter_zone_id": v.setStrInterZoneId(value); break;
			case "text_zone_id": v.setStrTextZoneId(value); break;
			case "video_zone_id": v.setStrVideoZoneId(value); break;
			case "auto_refresh_rate": v.setStrAutoRefreshRate(value); break;
			case "cachedeletion_timer": v.setCacheDeletionTimer(value); break;
			case "youtubedelay_timer": v.setYoutubeDelayTimer(value); break;
			case "isqueueavailable": v.setQueueAvailable(value); break;
			case "isbtnposition": v.setBtnTopPositoion(value); break;
			case "max_num_banners_video": v.setImaxVideoBanners(value); break;
			case "max_num_banners_inter": v.setImaxInterstitialBanners(value); break;
			case "max_num_banners_image": v.setImaxImageBanners(value); break;
			case "max_num_banners_text": v.setImaxTextBanners(value); break;
			case "is_crash_tracking_active": v.setCrashTrackingActive(value); break;
			case "is_failure_tracking_active": v.setFailureTrackingActive(value); break;
			case "cache_delete_time_stamp": v.setStrCacheDeleteTimeStamp(value); break;
			case "pvideo_download": v.setStrPArallelDownloadVideo(value); break;
			case "session_timeout": v.setSessionTimeout(value); break;
			case "mediation_fetch_if_meta_less_than_or_equal_to": v.setMediation_fetch_if_meta_less_than_or_equal_to(value); break;
			case "mediation_minimum_count": v.setMediation_minimum_count(value); break;
			case "mediation_maximum_count": v.setMediation_maximum_count(value); break;
			case "session_fetcher": v.setStrSessionFatcher(value); break;
			case "excluded_session": v.setStrExcludedSession(value); break;
			case "logo_position": v.setStrLogoPosition(value); break;
			case "session_time_bt_2ad": v.setSessionTimeBetweenTwoAd(value); break;
			case "session_duration": v.setSessionDuretion(value); break;
			case "session_expiry": v.setSessionExpiryTime(value); break;
			case "user_day_cap": v.setUserDayCap(value); break;
			case "master_thread": v.setMainThreadSleepTime(value); break;
			case "medition_thread": v.setMeditionTimmer(value); break;
			case "user_session_cap": v.setUserSessionCap(value); break;
			case "aj_url_change_from_runtime": v.setChangeBaseUrl(value); break;
			case "apc_url_change_from_runtime": v.setChangeRuntimeConfigURL(value); break;
			case "is_app_list_send": v.setSendAppList(value); break;
			case "is_video_resume": v.setVideoResume(value); break;
			case "is_service_running": v.setServiceRunning(value); break;
			case "is_getgmail_id": v.setGetEmailId(value); break;
			case "geo_fetching_sleep_time": v.setGeoFetchingSleepTime(value); break;
			case "export_database_name": v.setStrExportDatabaseName(value); break;
			case "aj_foreground_hittime_gap": v.setStrAjForgroundhitTime(value); break;
			case "aj_background_hittime_gap": v.setStrAjBackgroundhitTime(value); break;
			case "is_loaction_fetch_from_gps": v.setLocationFromGPA(value); break;
			case "player_inital_download": v.setPlayerInitailDownload(value); break;
			case "player_total_ad": v.setPlayerTotalAd(value); break;
			case "player_timegap": v.setPlayerTimeGap(value); break;
			case "player_pre": v.setPlayerPre(value); break;
			case "player_buffer": v.setPlayerBuffer(value); break;
			case "player_end": v.setPlayerEnd(value); break;
			case "sdk_priority": v.setStrSDKPlushPriority(value); break;
			// Unknown names are ignored rather than rejected, so a reply may carry extra keys, and
			// "aj200ok", "base_url" and "aj_hittime_gap" are stored but never applied.
			default: break;
		}
	}

	/**
	 * Columns of the stored runtime row: parseRuntimeConf builds one map entry per name and
	 * initializingRuntimeVariables reads each one by name. A new setting needs an entry here, a
	 * case in applyValue and currentValue, and an argument in the insertAPCData call.
	 */
	static final String[] COLUMNS = {
			"ad_to_close_after", "skip_to_appear_after", "profile_url",
			"profile_update_timestamp", "profile_retry_interval", "profile_retry_count", "mute", "browser",
			"theme", "aj200ok", "ajfail", "banner_retry_download", "skip_text_launch_splash",
			"skip_text_exit_splash", "launch_splash_not_click", "exit_splash_not_click",
			"ad_placement_launch_splash", "ad_placement_exit_splash", "video_in_landscape_mode",
			"banner_expiry_time", "creative_expiry_time", "min_num_banners_video", "min_num_banners_inter",
			"min_num_banners_image", "min_num_banners_text", "ad_text", "ad_text_delay", "ad_fetch_timeout",
			"xml_retry_limit", "start_zone", "end_zone", "top_zone", "bottum_zone", "debug_mode",
			"max_memory_used", "ok_counter", "error_counter", "ok_sleep", "error_sleep", "header_zone_id",
			"footer_zone_id", "image_zone_id", "inter_zone_id", "text_zone_id", "video_zone_id", "base_url",
			"auto_refresh_rate", "cachedeletion_timer", "youtubedelay_timer", "isqueueavailable",
			"isbtnposition", "max_num_banners_video", "max_num_banners_inter", "max_num_banners_image",
			"max_num_banners_text", "is_crash_tracking_active", "is_failure_tracking_active",
			"cache_delete_time_stamp", "pvideo_download", "session_timeout",
			"mediation_fetch_if_meta_less_than_or_equal_to", "mediation_minimum_count",
			"mediation_maximum_count", "session_fetcher", "excluded_session", "logo_position",
			"session_time_bt_2ad", "session_duration", "session_expiry", "user_day_cap", "master_thread",
			"medition_thread", "user_session_cap", "aj_url_change_from_runtime",
			"apc_url_change_from_runtime", "is_app_list_send", "is_video_resume", "is_service_running",
			"aj_hittime_gap", "is_getgmail_id", "geo_fetching_sleep_time", "export_database_name", "aj_foreground_hittime_gap",
			"aj_background_hittime_gap", "is_loaction_fetch_from_gps", "player_inital_download",
			"player_total_ad", "player_timegap", "player_pre", "player_buffer", "player_end", "sdk_priority"};
}
