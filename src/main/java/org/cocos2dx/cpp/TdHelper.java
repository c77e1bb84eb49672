/*
 * Builds analytics event payloads from values the game keeps in preferences and sends them through
 * NAZARASDK.Analytics.TDLogEvent. Some events are also sent to FB_NSDK or as a second analytics
 * event. Preferences are the shared state. A caller either writes the keys a branch reads and then
 * calls doEventPost with the event name, or uses one of the wrapper methods, which store their
 * arguments under those keys before posting. Those writes must happen before the post, because
 * doEventPost reads the values at the moment it runs. After every post, a separate New_Install
 * event is also sent while ConstantUtils reports the install as new.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import in.co.cc.nsdk.FB_NSDK;
import in.co.cc.nsdk.NAZARASDK;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import sourceutil.constantutil.ConstantUtils;

public class TdHelper {
/**
 * Resets the daily-bonus flag and the exit reason that the Game_End_Session branch reports. A
 * session that never sets them again reports "false" and "unknown".
 */
public static void init()
{
	PrefHelper.setBoolForKey(AppActivity.getInstance(), "isTodayDailyBonus",false);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "ReasonForExit", "unknown");
}
	
/**
 * Fills fields common to all events, then adds fields for the first branch whose name matches
 * event_name case-insensitively. A name that matches no branch is still sent, with only the common
 * fields. A null event_name throws a NullPointerException at the first equalsIgnoreCase call.
 */
public static void doEventPost(String event_name)
{
	
	Map<String,String> eventData=new HashMap<String,String>();
	//Time stamp
	String localTime = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
	String localDate=DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
	
	// Numbers become strings by concatenating onto "", and a key that was never stored sends its
	// default. For example, a fresh install sends Lifetime_Session_Number as "0".
	eventData.put("Lifetime_Session_Number", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "session_count", 0));
	eventData.put("total_distance", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_distance", 0));
	eventData.put("my_laddoos", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_laddoos", 0));
	eventData.put("my_energy", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "GDS_TR_LIVES2V19", 0));

	eventData.put("prev_page",PrefHelper.getStringForKey(AppActivity.getInstance(),"prev_page","none"));

	// GameTime is read as a long, so it uses getLongForKey with a 0L default rather than the
	// integer getter.
	eventData.put("GameTime",""+PrefHelper.getLongForKey(AppActivity.getInstance(),"totalTimeSpent", 0L));
	
	eventData.put("Runs_completed", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "GDS_TR_RUNS", 0));

	eventData.put("device_id", AppActivity.getDeviceID().toString());
	

	//special events
	if(event_name.equalsIgnoreCase("Game_First_Launch"))
	{
	  eventData.put("first_run", "true");
	}
	else if(event_name.equalsIgnoreCase("Game_Start_Session"))
	{
		// Map keys are case-sensitive, so this Session_ID and the Session_Id in the end-session
		// branch reach the analytics payload as two different field names.
		eventData.put("Session_ID", NAZARASDK.Util.getSessionID());
		
	}
	else if(event_name.equalsIgnoreCase("Game_End_Session"))
	{
		eventData.put("Session_Id", NAZARASDK.Util.getSessionID());
		// Session_Time comes from AppActivity's running session timer, not from preferences, so it
		// reflects the time at the moment of posting.
		eventData.put("Session_Time", ""+AppActivity.getTimeSpentInCurrentSession());
		// Daily_Bonus reports the flag that init sets to false at startup, so it is "true" only if
		// something set it during this process.
		eventData.put("Daily_Bonus", ""+PrefHelper.getBoolForKey(AppActivity.getInstance(), "isTodayDailyBonus",false));
		
		eventData.put("Daily_Bonus_number", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "GDS_DAILY_BONUS_INDEX",0));
		eventData.put("Within_Run_or_Not", ""+PrefHelper.getBoolForKey(AppActivity.getInstance(), "isIngame",false));
		// Reason defaults to "unknown", the same value init writes. A session end with no recorded
		// exit reason therefore reports "unknown" either way.
		eventData.put("Reason", PrefHelper.getStringForKey(AppActivity.getInstance(), "ReasonForExit","unknown"));
	}
	else if(event_name.equalsIgnoreCase("Leaderboard"))
	{
		eventData.put("Action", PrefHelper.getStringForKey(AppActivity.getInstance(),"Action_lb","none"));
		eventData.put("No_of_visits_to_LB", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "lb_visit_count", 0));
	}
	else if(event_name.equalsIgnoreCase("Store_NonIAP"))
	{
		eventData.put("Action",PrefHelper.getStringForKey(AppActivity.getInstance(),"Action_store_noniap","none"));
		eventData.put("Upgrade_type",PrefHelper.getStringForKey(AppActivity.getInstance(),"Upgrade_type","none"));
		eventData.put("Previous_Upgrades_Bought 2X", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "upg_count_xx_laddoos", 0));
		eventData.put("Previous_Upgrades_Bought 3X", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "upg_count_xxx_laddoos", 0));
		eventData.put("Previous_Upgrades_Bought Invincible", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "upg_count_invincible", 0));
		eventData.put("Previous_Upgrades_Bought Magnet", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "upg_count_magnet", 0));
		eventData.put("No_of_Visits_to_Store", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "store_noniap_count", 0));
		eventData.put("NonIAP_req_laddoos", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "Action_store_req_laddoos", 0));
	}
	
	//in game
	else if(event_name.equalsIgnoreCase("Run_Start"))
	{   
		eventData.put("Playtype",PrefHelper.getStringForKey(AppActivity.getInstance(),"Playtype", "none"));
		eventData.put("Character",PrefHelper.getStringForKey(AppActivity.getInstance(),"Character", "none"));
		eventData.put("Restart", ""+PrefHelper.getBoolForKey(AppActivity.getInstance(),"isRestart", false));
		
		// Action here defaults to an empty string, unlike the "none" default used by most other
		// string fields.
		eventData.put("Action", PrefHelper.getStringForKey(AppActivity.getInstance(), "Action_MP", ""));
		
		// FB_NSDK.logEvent takes a HashMap, so the payload built so far is copied into one. It is
		// sent under the event name plus "_fb", for example "Run_Start" becomes "Run_Start_fb".
		// The full event still goes to TDLogEvent after the branch chain.
		HashMap<String,String> parameters=new HashMap<String, String>(eventData);
		FB_NSDK.getInstance().logEvent(event_name+"_fb", parameters);
	}
	else if(event_name.equalsIgnoreCase("Run_End"))
	{
		eventData.put("Playtype",PrefHelper.getStringForKey(AppActivity.getInstance(),"Playtype", "none"));
		eventData.put("Character",PrefHelper.getStringForKey(AppActivity.getInstance(),"Character", "none"));
		// Action for a run end is taken from the char_state key, and ObstacleType from
		// collided_obj. These are different keys from the ones Run_Start reads.
		eventData.put("Action", PrefHelper.getStringForKey(AppActivity.getInstance(), "char_state","none"));
		eventData.put("ObstacleType", PrefHelper.getStringForKey(AppActivity.getInstance(), "collided_obj","none"));
		eventData.put("laddoos_collected", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "m_laddoo_count",0));
		eventData.put("distance_covered", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "m_dist_covered",0));
		eventData.put("action_end", PrefHelper.getStringForKey(AppActivity.getInstance(), "action_end","none"));
		eventData.put("is_target_dist_achieved", ""+PrefHelper.getBoolForKey(AppActivity.getInstance(), "is_target_dist_achieved", false));
		
		eventData.put("my_target_dist", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "my_target_dist", 0));
		//tutorial event
		Map<String, String> tutorial = new HashMap<String, String>();
		tutorial.put("character", PrefHelper.getStringForKey(AppActivity.getInstance(),"Character", "none"));
		tutorial.put("location", PrefHelper.getStringForKey(AppActivity.getInstance(), "collided_obj","none"));
		tutorial.put("score", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "m_dist_covered",0));
		tutorial.put("value", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "m_laddoo_count",0));
		NAZARASDK.Analytics.TDLogEvent("tutorial_complete", tutorial);
		
	}
	
	
	// video ads section
	else if(event_name.equalsIgnoreCase("AdsV98"))
	{
			// All five fields are read from the keys that doEventPostAds writes just before it
			// posts this event name.
			eventData.put("Ad_type", PrefHelper.getStringForKey(AppActivity.getInstance(),"Ad_type","none"));
			eventData.put("Mediation_platform",PrefHelper.getStringForKey(AppActivity.getInstance(),"Mediation_platform","none"));
			eventData.put("Ad_network",PrefHelper.getStringForKey(AppActivity.getInstance(),"Ad_network","none"));
			eventData.put("Action",PrefHelper.getStringForKey(AppActivity.getInstance(),"Action_ads","none"));
			eventData.put("Ad_location",PrefHelper.getStringForKey(AppActivity.getInstance(),"Ad_location","none"));	
	}
	
	// dfp video ads section
	else if(event_name.equalsIgnoreCase("DFPVideoAds"))
	{
			// The Action and extra fields come from the keys doEventPostDFPVideoAds stores
			// immediately before posting.
			eventData.put("Action",PrefHelper.getStringForKey(AppActivity.getInstance(),"DFPVideoAd_Action","none"));
			eventData.put("extra",PrefHelper.getStringForKey(AppActivity.getInstance(),"DFPVideoAd_extra","none"));	
	}
	
	
	//out of energy section
	else if(event_name.equalsIgnoreCase("OutOfEnergy"))
	{
		
		// filling OOE data
				eventData.put("OOE_Action",PrefHelper.getStringForKey(AppActivity.getInstance(),"OOE_Action","none"));
				eventData.put("OOE_Count", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "OOE_Count",0));
				// The popup type is read from the OOE_location key but is sent under the field
				// name OOE_popup_type.
				eventData.put("OOE_popup_type", PrefHelper.getStringForKey(AppActivity.getInstance(), "OOE_location","none"));
	}
	
	
	//virality section
else if(event_name.equalsIgnoreCase("Virality"))
{
	
	// Virality fields default to empty strings when the sharing code has not stored them.
	eventData.put("share_type",PrefHelper.getStringForKey(AppActivity.getInstance(), "share_type",""));
	eventData.put("channel", PrefHelper.getStringForKey(AppActivity.getInstance(), "channel",""));
}
	
	
	//IAP section
else if(event_name.equalsIgnoreCase("Store_IAP"))
{
	
	// Reads the three keys doEventPostIAP writes. The stored key IAP_type is sent as the field
	// iap_type.
	eventData.put("iap_type",PrefHelper.getStringForKey(AppActivity.getInstance(), "IAP_type",""));
	eventData.put("Action", PrefHelper.getStringForKey(AppActivity.getInstance(), "IAP_action",""));
	eventData.put("IAP_order_id",PrefHelper.getStringForKey(AppActivity.getInstance(), "IAP_order_id",""));

}

// Cross promotion
else if(event_name.equalsIgnoreCase("Cross_Promotion"))
{
	
	// doEventPostCP writes cp_type, cp_action and cp_rew_coins. cp_game_name and cp_location are
	// not set by that wrapper, so they carry whatever was stored earlier or fall back to "" and
	// "none".
	eventData.put("network_name",PrefHelper.getStringForKey(AppActivity.getInstance(), "cp_type",""));
	eventData.put("Action", PrefHelper.getStringForKey(AppActivity.getInstance(), "cp_action",""));
	eventData.put("Game_name",PrefHelper.getStringForKey(AppActivity.getInstance(), "cp_game_name",""));
	eventData.put("coins_earned",""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "cp_rew_coins",0));
	eventData.put("Ad_location", PrefHelper.getStringForKey(AppActivity.getInstance(), "cp_location","none"));
	
}

// Rate me popup and update popup
else if(event_name.equalsIgnoreCase("RateMePopup") || event_name.equalsIgnoreCase("UpdatePopup"))
{
	eventData.put("pop_action", PrefHelper.getStringForKey(AppActivity.getInstance(), "pop_action",""));
	eventData.put("pop_comments", PrefHelper.getStringForKey(AppActivity.getInstance(), "pop_comments",""));
	eventData.put("pop_options", PrefHelper.getStringForKey(AppActivity.getInstance(), "pop_options",""));
}

else if(event_name.equalsIgnoreCase("cb_shop"))
{
	
	eventData.put("Action", PrefHelper.getStringForKey(AppActivity.getInstance(), "cb_shop_action",""));
	eventData.put("cb_shop_prod_id", PrefHelper.getStringForKey(AppActivity.getInstance(), "cb_shop_prod_id",""));
}
//score post on google play
else if(event_name.equalsIgnoreCase("score_post"))
{
	
	// The score is stored as a string with a "0" default. total_distance and my_laddoos are put
	// again with the same keys and defaults as the common fields, so the map still holds one value
	// for each.
	eventData.put("score", PrefHelper.getStringForKey(AppActivity.getInstance(), "gp_user_score","0"));
	eventData.put("isGpScorePosted",""+PrefHelper.getBoolForKey(AppActivity.getInstance(), "isGpScorePosted",false));
	eventData.put("total_distance", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_distance", 0));
	eventData.put("my_laddoos", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_laddoos", 0));
	// A separate post_score event with only score, total_distance and my_laddoos is sent first. It
	// does not include the common fields.
	Map<String,String> parameters=new HashMap<String, String>();
	parameters.put("score",PrefHelper.getStringForKey(AppActivity.getInstance(), "gp_user_score","0"));
	parameters.put("total_distance", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_distance", 0));
	parameters.put("my_laddoos", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_laddoos", 0));
	NAZARASDK.Analytics.TDLogEvent("post_score", parameters);
}
else if(event_name.equalsIgnoreCase("Kids_TV_generic"))
{
	
	// Kids TV fields are all read as strings and default to the string "0" when unset.
	eventData.put("KTV_Position", PrefHelper.getStringForKey(AppActivity.getInstance(), "KTV_Position","0"));
	eventData.put("Event_Type", PrefHelper.getStringForKey(AppActivity.getInstance(), "Event_Type","0"));
	eventData.put("KTV_Screen", PrefHelper.getStringForKey(AppActivity.getInstance(), "KTV_Screen","0"));
	eventData.put("KTV_Button", PrefHelper.getStringForKey(AppActivity.getInstance(), "KTV_Button","0"));
	eventData.put("Video_Type", PrefHelper.getStringForKey(AppActivity.getInstance(), "Video_Type","0"));
	eventData.put("Video_status", PrefHelper.getStringForKey(AppActivity.getInstance(), "Video_status","0"));
	
}

else if(event_name.equalsIgnoreCase("Kids_TV_videosummary"))
{   
	
	eventData.put("IP_name", PrefHelper.getStringForKey(AppActivity.getInstance(), "IP_name","0"));
	// Video counters are integers read with a 0 default and sent as decimal strings.
	eventData.put("No_of_videos_requested", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "No_of_videos_requested",0));
	eventData.put("No_of_videos_started", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "No_of_videos_started",0));
	eventData.put("No_of_videos_incomplete_L", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "No_of_videos_incomplete_L",0));
	eventData.put("No_of_videos_incomplete", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "No_of_videos_incomplete",0));
	eventData.put("No_of_videos_completed", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "No_of_videos_completed",0));
	
	
	
}

else if(event_name.equalsIgnoreCase("Make_a_wish"))
{
	
	eventData.put("MAW_Donation_done", PrefHelper.getStringForKey(AppActivity.getInstance(), "MAW_Donation_done","0"));
	eventData.put("MAW_Screen", PrefHelper.getStringForKey(AppActivity.getInstance(), "MAW_Screen","0"));
	eventData.put("MAW_Action", PrefHelper.getStringForKey(AppActivity.getInstance(), "MAW_Action","0"));
	eventData.put("MAW_Ladoo_quantity", PrefHelper.getStringForKey(AppActivity.getInstance(), "MAW_Ladoo_quantity","0"));
	// MAW_Video_status reads the same Video_status key as the Kids_TV_generic branch, so both
	// events report whichever value was stored last.
	eventData.put("MAW_Video_status", PrefHelper.getStringForKey(AppActivity.getInstance(), "Video_status","0"));
	// MAW_POS of 10 leaves MAW_Position out entirely. 0 sends Homescreen, and any other value
	// sends Runendscore, for example 3 becomes Runendscore.
	if(AppActivity.MAW_POS != 10){
		if(AppActivity.MAW_POS == 0){
			eventData.put("MAW_Position", "Homescreen");
		}else{
			eventData.put("MAW_Position", "Runendscore");
		}
	}
	
}

else if(event_name.equalsIgnoreCase("GN_Event_On_Lost"))
{
	// Logs the three counters in the order collectibles, jingle, mosquito. This runs before they
	// are copied into the payload and reset.
	Log.e("Data on lost ", ""+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_collectibles_cnt",0) + " "+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_jingle_played_cnt",0) + " "+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_mosq_killed_cnt",0));
	eventData.put("GN_collectibles_Count", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_collectibles_cnt",0));
	eventData.put("GN_Jingle_Played", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_jingle_played_cnt",0));
	eventData.put("Mosquito_Killed", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_mosq_killed_cnt",0));
	// Device_ID is added alongside the common device_id field. Both keys are present in this event
	// because map keys are case-sensitive.
	eventData.put("Device_ID", ""+AppActivity.getDeviceID().toString());
	eventData.put("Session_ID", ""+NAZARASDK.Util.getSessionID());
	
	// The counters are zeroed after being copied into the payload, so each GN event reports only
	// what accumulated since the previous one. For example, 5 collectibles are posted and then 2
	// more are collected, so the next event reports 2.
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "gn_mosq_killed_cnt", 0); 
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "gn_collectibles_cnt", 0); 
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "gn_jingle_played_cnt", 0);

}


else if(event_name.equalsIgnoreCase("GN_Event_On_Pause"))
{
	Log.e("Data on Pause ",   ""+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_collectibles_cnt",0) + " "+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_jingle_played_cnt",0) + " "+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_mosq_killed_cnt",0));
	eventData.put("GN_collectibles_Count", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_collectibles_cnt",0));
	eventData.put("GN_Jingle_Played", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_jingle_played_cnt",0));
	eventData.put("Mosquito_Killed", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "gn_mosq_killed_cnt",0));
	eventData.put("Session_ID", ""+NAZARASDK.Util.getSessionID());
	
	// The same reset as the on-lost branch, so pause and lost events together split the counts
	// between them rather than repeating them.
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "gn_mosq_killed_cnt", 0); 
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "gn_collectibles_cnt", 0); 
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "gn_jingle_played_cnt", 0);
}
else if(event_name.equalsIgnoreCase("parleg_stats"))
{
	// Only the powerup count is logged, under the same "Data on Pause" tag the GN pause branch
	// uses.
	Log.e("Data on Pause ",   ""+ PrefHelper.getIntegerForKey(AppActivity.getInstance(), "parleg_powerup",0) );
	eventData.put("biscuit_collected", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "parleg_biscuit_count",0));
	eventData.put("parleg_powerup", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "parleg_powerup",0));
	eventData.put("action", PrefHelper.getStringForKey(AppActivity.getInstance(),"action",""));
	eventData.put("parleg_surfer", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "parleg_surfer",0));
	eventData.put("parleg_banner", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "parleg_banner",0));
	eventData.put("Session_ID", ""+NAZARASDK.Util.getSessionID());
	// action, parleg_surfer and parleg_banner are cleared after reading. parleg_biscuit_count and
	// parleg_powerup are not cleared here, so they keep whatever value other code stores.
	PrefHelper.setStringForKey(AppActivity.getInstance(), "action", "");
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "parleg_surfer", 0);
	PrefHelper.setIntegerForKey(AppActivity.getInstance(), "parleg_banner", 0);
	
			// The parleg payload, including the Session_ID just added, is copied and also sent to
			// FB_NSDK under the event name plus "_fb".
			HashMap<String,String> parameters=new HashMap<String, String>(eventData);
			FB_NSDK.getInstance().logEvent(event_name+"_fb", parameters);

	
}
	
MyConstants.MyDebug("TD Event:"+event_name+"event=" +eventData.toString());
Log.e("TD Event", event_name+"event");

// This one call sends every event name, with the common fields plus any branch fields, after the
// debug output above.
NAZARASDK.Analytics.TDLogEvent(event_name, eventData);
MyConstants.MyDebug("TD doEventPost2:"+event_name+"event=" +eventData.toString());

// Runs after every post. doEventPost never changes the install flag itself, so New_Install is sent
// again with each event for as long as isNotNewInstall returns false.
if(!ConstantUtils.getInstance(AppActivity.getContext()).isNotNewInstall())
	doEventNewInstall();

}

/**
 * Stores the purchase details under the keys the Store_IAP branch reads, then posts. The writes
 * must come first or the event would report older values.
 */
public static void doEventPostIAP(String iap_type,String action,String order_id)
{
	PrefHelper.setStringForKey(AppActivity.getInstance(), "IAP_type",iap_type);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "IAP_action",action);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "IAP_order_id",order_id);
	
	doEventPost("Store_IAP");
}

/**
 * Stores the cross-promotion type, action and reward coins for the Cross_Promotion branch, then
 * posts it. The game name and location must be stored separately by other code.
 */
public static void doEventPostCP(String _cp_type,String _cp_action,int _cp_rew_coins)
{
	
		PrefHelper.setStringForKey(AppActivity.getInstance(), "cp_type",_cp_type);
		PrefHelper.setStringForKey(AppActivity.getInstance(), "cp_action",_cp_action);
		PrefHelper.setIntegerForKey(AppActivity.getInstance(), "cp_rew_coins",_cp_rew_coins);
	
	doEventPost("Cross_Promotion");
}

/**
 * Stores the DFP video action and extra values, then posts DFPVideoAds, which reads them back from
 * preferences.
 */
public static void doEventPostDFPVideoAds(String _action,String _extra)
{
	
	PrefHelper.setStringForKey(AppActivity.getInstance(), "DFPVideoAd_Action",_action);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "DFPVideoAd_extra",_extra);
	doEventPost("DFPVideoAds");
}



/**
 * Builds a standalone payload rather than reusing doEventPost's map. It has its own timestamps,
 * version info, the same counters and IAP_done from is_paying_user.
 */
private static void doEventNewInstall()
{
	
	
		Map<String,String> eventData=new HashMap<String,String>();
		eventData.put("eventName", "New_Install");
		String localTime = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
		String localDate=DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		// Time and date are formatted with the device's default locale and time zone, as
		// DateFormat does without arguments.
		eventData.put("mytime",localTime);
		eventData.put("mydate",localDate);
		eventData.put("versionCode","" +AppActivity.getCurrentVersionCode());
		eventData.put("versionName", AppActivity.getCurrentVersionName().toString());
		
		eventData.put("Lifetime_Session_Number", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "session_count", 0));
		eventData.put("total_distance", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_distance", 0));
		eventData.put("my_laddoos", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "total_laddoos", 0));
		eventData.put("my_energy", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "GDS_TR_LIVES2V19", 0));
		eventData.put("prev_page",PrefHelper.getStringForKey(AppActivity.getInstance(),"prev_page","none"));
		eventData.put("IAP_done",""+PrefHelper.getBoolForKey(AppActivity.getInstance(),"is_paying_user", false));
		eventData.put("GameTime",""+PrefHelper.getLongForKey(AppActivity.getInstance(),"totalTimeSpent", 0L));
		eventData.put("Runs_completed", ""+PrefHelper.getIntegerForKey(AppActivity.getInstance(), "GDS_TR_RUNS", 0));

		// The version is sent twice, as versionCode/versionName and as Version_Code/Version_Name,
		// with the same values.
		eventData.put("Version_Name",AppActivity.getCurrentVersionName());
		eventData.put("Version_Code", ""+AppActivity.getCurrentVersionCode());
			
		// Installed_on is the epoch time in milliseconds at the moment of sending, followed by a
		// trailing space from the string concatenation.
		eventData.put("Installed_on", System.currentTimeMillis()+" ");
		eventData.put("Device_ID", AppActivity.getDeviceID());
		
		NAZARASDK.Analytics.TDLogEvent("New_Install", eventData);
		
		Log.e("New Install","Event Called");
		
	

}

/**
 * Stores all five ad values under the keys the AdsV98 branch reads. Video ads get an extra event
 * before the AdsV98 post that is always sent.
 */
public static void doEventPostAds(String _Ad_type,String _Mediation_platform,String _Ad_network,String _Action,String _Ad_location)
{
	
	PrefHelper.setStringForKey(AppActivity.getInstance(), "Ad_type",_Ad_type);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "Mediation_platform",_Mediation_platform);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "Ad_network",_Ad_network);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "Action_ads",_Action);
	PrefHelper.setStringForKey(AppActivity.getInstance(), "Ad_location",_Ad_location);
	
	// The video check is case-insensitive, so "Video" and "VIDEO" also take this path.
	if(_Ad_type.equalsIgnoreCase("video"))
	{
	// The event name combines network and action. For example, network "abc" and action "click"
	// give "VID_abc_click", sent with only the ad location as a parameter.
	String FBevent_name="VID_"+_Ad_network+"_"+_Action;
		MyConstants.MyDebug(FBevent_name);
		HashMap<String,String> parameters=new HashMap<String, String>();
		parameters.put("location",_Ad_location);
		NAZARASDK.Analytics.logEvent(parameters, FBevent_name);
	}
	
	// Posted for every ad type, after the preference writes above, so the branch reads this call's
	// values.
	doEventPost("AdsV98");
}


}
