/*
 * Receives GCM push messages, turns each message type into a system notification, and stores
 * challenge data in shared preferences for the game side to read. onMessage first reads the
 * "moi_gcm" flag from the "initialuser" preferences, the same key the account screen writes, and
 * shows nothing unless the value is "Enabled" or absent. The "msg" extra picks a branch: challenge
 * messages need the feature gate and parse a JSON sender, bulk pushes carry their own title, text
 * and optional link, and any other value is shown as it is. Each branch sets a title, text, icon
 * and a notification id from 0 to 3, then one shared block builds and posts the notification. Any
 * exception is caught and printed, so a malformed payload drops just that message.
 */
package com.torletor.leaderboard2.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.SessionManager;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameFeatureGate;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Holds the "msg" extra of the most recent push; it is public and static, so it outlives each
	 * call.
	 */
	public static String pendingMessage = null;
	/**
	 * Reassigned on every incoming message rather than cached once.
	 */
	public static SharedPreferences initialUserPrefs;
    SessionManager session = SessionManager.getInstance();
	
    public GCMIntentService() {
	    super("YOUR_GCM_SENDER_ID");
    }

    // registration callback: flags that a new token was generated
    @Override
    protected final void onRegistered (Context context, String registrationId) {
    	Log.e("GCM", "onRegistered");
    	// Writes the flag to the same "Cocos2dxPrefsFile" store that onMessage uses for challenge
    	// data; commit() writes it synchronously before the callback returns.
    	SharedPreferences preferences = getSharedPreferences("Cocos2dxPrefsFile", 0);
    	preferences.edit().putBoolean("isNewTokenGenerated",true).commit();
    }
    
    /**
     * Resolves the application label from its resource id; it is used as the title of both
     * challenge notifications.
     */
    private static String getAppName (Context ctx) {
    	return ctx.getString(ctx.getApplicationInfo().labelRes);
    }
    
	@Override
    protected final void onMessage (Context context, Intent data) {
		try {
			int appicon = 0;
			String notificationStatus= "";

			// Read again for each message, so a change made on the account screen applies to the
			// next push.
			initialUserPrefs = getSharedPreferences("initialuser", 0);
			if(initialUserPrefs.contains("moi_gcm")){
				// When the key is missing, notificationStatus stays "", and the check below treats
				// that as enabled.
				notificationStatus = initialUserPrefs.getString("moi_gcm", "Enabled");
			}
			// Restores the icon from the "gcmicon" preference only while the static value is still
			// 0.
			if (AppConfig.appIcon == 0
					&& initialUserPrefs.contains("gcmicon")) {
				AppConfig.appIcon = initialUserPrefs.getInt("gcmicon", 0);
			}
			appicon = AppConfig.appIcon;

			// Matching is case-insensitive; "Disabled" or any other stored value suppresses the
			// notification completely.
			if (notificationStatus.equalsIgnoreCase("Enabled")
					|| notificationStatus.equalsIgnoreCase("")) {
				int notificationIndex = 0;
				// A message with no extras bundle throws here, and the outer catch swallows the
				// error.
				pendingMessage = data.getExtras().getString("msg");
                NotificationManager nManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
				// A missing or empty "msg" produces no notification.
				if (pendingMessage != null && pendingMessage.length() > 0) {
        	        SharedPreferences preferences = this.getSharedPreferences("Cocos2dxPrefsFile",  Context.MODE_PRIVATE);
        	        int n_index = preferences.getInt("not_index", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    Intent intent = null;
                	int not_index_final = 0;
                	int notificationIcon;
                	String message = pendingMessage;
                	String title;
                    String bulk_push_link = "";
                	if(pendingMessage.equals("new_challenge") || pendingMessage.equals("challenge_reply")){
                		// With the feature gate off, challenge pushes are dropped silently before
                		// any preference is touched.
                		if(!GameFeatureGate.isEnabled())
                			return;
                	
                        String sess_id   = data.getExtras().getString("sessid");
                        String timestamp = data.getExtras().getString("timestamp");
                        String time_str  = data.getExtras().getString("time_str");
                        String from_user = data.getExtras().getString("from_user");
                        
                        // "from_user" must be JSON with "first_name" and "id", or getString
                        // throws; "picture_url" is optional and defaults to "".
                        JSONObject userObj = new JSONObject(from_user);
                        String botname     = userObj.getString("first_name");
                        String botdeviceid = userObj.getString("id");
                        String botavatar   = "";
                        
                        if(userObj.has("picture_url")) {
                        	botavatar = userObj.getString("picture_url");
                        }

                        	if (pendingMessage.equals("new_challenge")) {
	                    		not_index_final = preferences.getInt("not_index_1", 0);
	                    		title   = this.getAppName(context);
	                            message = "" + botname + " has sent you a challenge" ;
	                            
	                            String cpArray  =  data.getExtras().getString("cpArray");
	                                
	                            // send extra data, the score.
	                            JSONObject scoreObj = new JSONObject(cpArray);
	                            String scoreDbl = scoreObj.getString("score");
	                            
	                            // These pn_* keys and the isNewChallenge flag are committed before
	                            // the notification is posted, so the challenge data is stored even
	                            // if building the notification fails later.
	                            editor.putString("pn_bot_name",       botname);
	                            editor.putString("pn_bot_deviceid",   botdeviceid);
	                            editor.putString("pn_bot_url",        botavatar);
	                            editor.putString("pn_sessid",         sess_id);
	                            editor.putString("pn_bot_extra_data", cpArray);
	                            editor.putString("pn_bot_score",      scoreDbl);
	                            editor.putBoolean("isNewChallenge", true);
	                            editor.commit();
	                            
	                            notificationIcon = R.drawable.ic_stat_cb_challenge;
	                            notificationIndex = 1;
	                            bulk_push_link = "";
	                    	}
                            else if(pendingMessage.equals("challenge_reply")) {
                            	not_index_final = preferences.getInt("not_index_2", 0);
                                // Any result other than "win" or "loss" is reported as a tie.
                                String result = data.getExtras().getString("result");
                                String scoreStr = data.getExtras().getString("score");

                                // The "score" extra is a JSON object with numeric "you" and "oppn"
                                // fields.
                                JSONObject scoreObj = new JSONObject(scoreStr);
                                double yourScore = scoreObj.getDouble("you");
                                double oppScore  = scoreObj.getDouble("oppn");
                                double diff = Math.abs(oppScore - yourScore);
                                
                                // The cast applies to diff before the division, so fractions below
                                // one unit are dropped. For example, you 1500 and oppn 1234.5 give
                                // diff 265.5, then 265, then 2.65, which produces " by 2.65
                                // seconds".
                                String scoreDiff = " by "+ (long)diff/100.0f+" seconds";
                                
                                if(result.equals("win")) {
                                    message = "You beat " + botname + scoreDiff;
                                    
                                    // Each win appends the opponent name under grat_name_0,
                                    // grat_name_1 and so on, and advances grat_index past the last
                                    // slot written.
                                    int grat_index = preferences.getInt("grat_index", 0);
                                    editor.putString("grat_name_"+grat_index, botname);
                                    grat_index++;
                                    editor.putInt("grat_index", grat_index);
                                    editor.commit();
                                }
                                else if (result.equals("loss")) {
                                    message = "You lost to " + botname + scoreDiff;
                                }
                                else {
                                    message = "Its a tie with " + botname;
                                }
                                
                                title = this.getAppName(context);
                                
                                notificationIcon = R.drawable.ic_stat_cb_challenge;
                                notificationIndex = 2;
                                bulk_push_link = "";   
                            }
                            else {
                                title = "";
                                notificationIcon = R.drawable.ic_stat_cb_challenge;
                                notificationIndex = 0;
                                bulk_push_link = "";
                            }
                	} else if(pendingMessage.equals("bulk_push")){
                		not_index_final = preferences.getInt("not_index_3", 0);
                		title = data.getExtras().getString("bulk_push_title");
                		message = data.getExtras().getString("bulk_push_msg");
						String type = data.getExtras().getString("bulk_push_type");
						// The link arrives URL-encoded and is decoded as UTF-8, so "%2F" becomes
						// "/"; a missing link makes decode throw, and the message is dropped.
						bulk_push_link = URLDecoder.decode(data.getExtras().getString("bulk_push_link"), "UTF-8");
						notificationIcon = R.drawable.ic_stat_cb_normal;
						notificationIndex = 3;
					} else if(pendingMessage.equals("parse_bulk_push")){
						// This variant packs its text into a JSON "data" extra with "my_title" and
						// "my_message". It carries no link, so tapping it opens the app.
						JSONObject userObj = new JSONObject(data.getExtras().getString("data"));
						not_index_final = preferences.getInt("not_index_3", 0);
						message = userObj.getString("my_message");
                        title = userObj.getString("my_title");
                        bulk_push_link = "";
                        notificationIcon = R.drawable.ic_stat_cb_normal;
                        notificationIndex = 3;
					}	
					else{
                        // Unknown message types show the raw "msg" text as both the title and the
                        // body.
                        not_index_final = preferences.getInt("not_index_0", 0);
                        title = pendingMessage;
                        message = pendingMessage;
                        bulk_push_link = "";
                        notificationIcon = R.drawable.ic_stat_cb_normal;
                        notificationIndex = 0;
                }
				
				// Only id 3 with a non-empty link opens the URL in a viewer. Every other case
				// launches the app's loading screen by explicit class name.
				if (notificationIndex == 3 && bulk_push_link != null
						&& !bulk_push_link.equals("") && bulk_push_link.length() > 0) {
					intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse(bulk_push_link));
				} else {
					intent = new Intent();
					intent.setClassName("com.valbevia.com.junglerun.nordedex", "org.cocos2dx.cpp.LoadingScreen");
				}
				NotificationCompat.BigTextStyle bstyle = new NotificationCompat.BigTextStyle();
				bstyle.setBigContentTitle(title);
				bstyle.bigText(message);
	    	 
				// UPDATE_CURRENT refreshes an existing matching PendingIntent with this intent's
				// contents. IMMUTABLE keeps the receiving app from altering it.
				PendingIntent activityim = PendingIntent.getActivity(this, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Uri sound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Notification noti = new NotificationCompat.Builder(context, AppActivity.NOTIFICATION_CHANNEL).setAutoCancel(true).setContentTitle(title)
						.setContentText(message).setSmallIcon(notificationIcon).setStyle(bstyle).setContentIntent(activityim)
						.setSound(sound).setTicker(message).build();
				noti.contentIntent = activityim;
				// The id is the category, so a new message of the same kind replaces the one
				// already shown. Both bulk variants share id 3.
				nManager.notify(notificationIndex, noti);
			}
		}	
 	    }catch(Exception e){
 		   e.printStackTrace();
 	    }
    }

    /**
     * Defers to the base class, which decides whether the error is retried.
     */
    @Override
    protected final boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
}
