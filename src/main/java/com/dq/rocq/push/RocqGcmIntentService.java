/*
 * Turns push broadcasts into system notifications, in-app messages and delivery reports.
 * onHandleIntent stores the context and current intent in static fields, then records a
 * registration id or passes the message to handleMessage, which copies every extra into static
 * fields. By messageType it builds a notification through showNotification, buildLaunchIntent,
 * postModernNotification or postLegacyNotification and showStyledNotification, and/or posts an
 * event code to responseUrl through sendPushResponse. Handled intents are released with
 * RocqGcmReceiver.completeWakefulIntent, directly or after the report finishes. Image downloads
 * and the report run in AsyncTasks that read the static fields later.
 */
package com.dq.rocq.push;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dq.rocq.Logger2;
import com.dq.rocq.MetaDataReader;
import com.dq.rocq.RegistrationManager;
import com.dq.rocq.a.AppSecretStore;
import com.dq.rocq.a.DeviceInfo;
import com.dq.rocq.f.PermissionChecker;
import com.dq.rocq.inapp.InAppMessageHandler;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @synopsis This Intent Service receives the Push Notification.
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RocqGcmIntentService extends IntentService {

	// Each field holds one extra of the latest message; handleMessage reassigns them all on every
	// non-empty delivery, so a key missing from a message leaves its field null, and the async
	// tasks read whatever values are present when they run.
	private static String messageType;
	private static String title;
	private static String message;
	private static String timestamp;
	private static String url;
	private static String ref;
	private static String src;
	private static Intent currentIntent;
	private static String sound;
	private static Context appContext;
	private static String payload;
	private static String rqMessage;
	private static String imageUrl;
	private static DeviceInfo deviceInfo;
	private static AppSecretStore secretStore;
	private static String msgType;
	private static String btnText;
	private static String btnAction;
	private static String inMessage;
	private static String inTitle;
	private static String inImage;
	private static String inUrl;
	private static String rqEd;
	private static String productImage; //URL of the product image, shown as large icon
	private static String notificationId; //notification id

	/** Where push responses (taps, pings) are posted. */
	public static String responseUrl = "https://push.sdk.example/response";
	
	// IntentService uses this name for its worker thread, where intents are handled one at a time.
	public RocqGcmIntentService() {
		super("GcmIntentService");
		
	}
	
	public static int generateNotificationId() {
		
		// Only the low 28 bits of the clock are kept, so the value lies in 0 to 268435455 and fits
		// an int without going negative; e.g. a clock whose low 28 bits are 1000 gives 1000. Two
		// calls in the same millisecond return the same id.
		long time = System.currentTimeMillis();
		long onLimit = time & 268435455L;
		int id = 0;
		try {
			id = (int)onLimit;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return id>=0?id:0;
	}
	
	/**
	 * 
	 * @param url
	 * @return Bitmap
	 * download bitmap from URL
	 */
	public static Bitmap downloadBitmap(String url) {
		// Any failure, from a malformed URL to a network error or undecodable data, is logged and
		// yields null, which every caller treats as "no image".
		Bitmap bitmapImage = null;

		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			InputStream is = conn.getInputStream();
			bitmapImage = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Logger2.debug("Exception in getting bitmap: " + e);
		}
		return bitmapImage;
	}
	
	/**
	 * 
	 * @param builder, text
	 * post styled notification
	 */
	@SuppressLint("NewApi")
	private void showStyledNotification(final Notification.Builder  builder, final CharSequence text) {
		
		// Below API 16 no style is applied, so the plain notification is posted at once.
		if(Build.VERSION.SDK_INT<16) {
			postNotification(builder.getNotification());
			return;
		}
		// With a big picture URL both downloads run off the main thread and styling and posting
		// happen in onPostExecute, so this method returns before anything is posted.
		if(imageUrl!=null) {
			new AsyncTask<Void,Void,Bitmap>() { 
				Bitmap largeIcon=null;
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = downloadBitmap(imageUrl);
					if(!TextUtils.isEmpty(RocqGcmIntentService.productImage)) {
						
						// The product image, when given, becomes the large icon beside the big
						// picture.
						largeIcon = downloadBitmap(RocqGcmIntentService.productImage);
						
					}
					return bitmap;
				}

				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					if(result!=null) {
						// The message becomes the summary under the expanded picture; without one
						// the picture stands alone.
						if(RocqGcmIntentService.message!=null) {
							builder.setStyle(new Notification.BigPictureStyle().bigPicture(result)
                                    .setSummaryText(message))
                                    .setPriority(Notification.PRIORITY_HIGH);
							if(largeIcon!=null) {
								builder.setLargeIcon(largeIcon);
							}
						}
						else {
							builder.setStyle(new Notification.BigPictureStyle().bigPicture(result))
                                    .setPriority(Notification.PRIORITY_HIGH);
							if(largeIcon!=null) {
								builder.setLargeIcon(largeIcon);
							}
						}
						
					}
					else {
						
						// If the big picture failed to download, the expanded text style is used
						// instead, still with the product image as large icon when that download
						// worked.
						if(largeIcon!=null) {
							builder.setStyle(new Notification.BigTextStyle().bigText(text))
							.setPriority(Notification.PRIORITY_HIGH);
							builder.setLargeIcon(largeIcon);
						}
						else {
							builder.setStyle(new Notification.BigTextStyle().bigText(text));
						}
					}
					
					postNotification(builder.build());
				}
				
			}.execute();
			
		} else {
			
			// No big picture: only the product image is fetched, and only as the large icon.
			if(productImage!=null) { //If product image is present
				
				new AsyncTask<Void,Void,Bitmap>() { 
					@Override
					protected Bitmap doInBackground(Void... params) {
						
						return downloadBitmap(RocqGcmIntentService.productImage);
					}

					protected void onPostExecute(Bitmap result) {
						super.onPostExecute(result);
						
						if(result!=null) {
							
							builder.setStyle(new Notification.BigTextStyle().bigText(text))
							.setPriority(Notification.PRIORITY_HIGH);
							builder.setLargeIcon(result); //Set the image in the Notification area
								
						} else {
							builder.setStyle(new Notification.BigTextStyle().bigText(text));
						}
						
						postNotification(builder.build());
					}
					
				}.execute();
				
			} else {
			
				// With neither image the notification is styled and posted synchronously.
				builder.setStyle(new Notification.BigTextStyle().bigText(text));
				postNotification(builder.build());
			}
		}
	}
	
	/**
	 * 
	 * @param notification
	 * post notification
	 */
	private void postNotification(Notification notification) {
		
		NotificationManager mNotificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification also removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		int id = 0;
		try {
			// The id comes from the rq_id extra; an absent, empty or non-numeric value leaves 0,
			// e.g. "42" posts under id 42 while "abc" posts under 0, and a later notification with
			// the same id replaces the earlier one.
			if(!TextUtils.isEmpty(notificationId)) {
				id = Integer.parseInt(notificationId);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		mNotificationManager.notify(id, notification);
	}
	
	/**
	 * 
	 * @param context, intent, icon, notification title, text
	 * post notification for API < 11
	 */
	@TargetApi(8)
	private void postLegacyNotification(Context context, PendingIntent intent,
			int iconId, CharSequence title, CharSequence text) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconId, text,
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// setLatestEventInfo is called by reflection; if it is missing or throws, the error is
		// only logged and the notification is still posted without title or tap intent.
		try {
			Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
					CharSequence.class, PendingIntent.class).invoke(notification, context, title, text, intent);
		} catch (Exception e) {
			Logger2.debug("setLatestEventInfo: " + e);
		}
		// Legacy notifications always use id 0, so each one replaces the previous.
		mNotificationManager.notify(0, notification);
	}
	
	/**
	 * 
	 * @param context, bundle
	 * show in-app message from notification extras
	 */
	private void showInAppMessage(Context context, Bundle notificationExtras) {
		
		// Failures in the in-app handler are only logged, so they never stop the rest of
		// handleMessage.
		try {
			InAppMessageHandler msgHandler = new InAppMessageHandler();
			msgHandler.show(context, notificationExtras);
		} catch(Exception ex) {
			Logger2.warn("In-app message :"+ex);
		}
	}
	
	/**
	 * 
	 * @param intent
	 * handle GCM registration
	 */
	private void handleRegistration(final Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");

		// An error extra wins over a registration id; failing both, an unregistered extra clears
		// the stored id; an intent with none of the three changes nothing.
		if (error != null) {
			Logger2.warn("Error when registering for GCM: " + intent.getStringExtra("error"));
			
		} else if (registrationId != null) {
			Logger2.debug("Registering GCM ID: " + registrationId);
			RegistrationManager.storeRegistrationId(registrationId, RocqGcmIntentService.appContext);
		} else if (intent.getStringExtra("unregistered") != null) {
			Logger2.info("Unregistering from GCM");
			RegistrationManager.clearRegistrationId(RocqGcmIntentService.appContext);
		}
	}
	
	/**
	 * 
	 * @param ref, context, event code
	 * send response to Rocq Server for tap or buttons
	 */
	private static void sendPushResponse(final String ref, final Context context, final String button_event){
		// The intent is captured now because currentIntent is overwritten when the next message is
		// handled, and the intent released in onPostExecute must be the one this report belongs
		// to.
		final Intent wakefulIntent = currentIntent;
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					 URL url = new URL(responseUrl); // Create URL
					 HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // Create connection
					 // Connect and read each give up after 30 seconds; any failure lands in the
					 // catch below and comes back as a result string, never thrown.
					 conn.setReadTimeout(30000); 
					 conn.setConnectTimeout(30000); 
					 conn.setRequestMethod("POST");
					 conn.setDoInput(true);
					 conn.setDoOutput(true);
					 conn.setRequestProperty("X-LIB", "sparq-android");
					 conn.setRequestProperty("X-LIB-VER", "0.0.7");
					 
					 	secretStore = new AppSecretStore(context, "appSecret", null);
					 	deviceInfo = new DeviceInfo(context);
						HashMap<String, String> queryParams = new HashMap<String, String>();
						// ch carries the ref argument, which handleMessage fills with the
						// timestamp extra, while cs and ct carry the message's ref and src fields;
						// cj is the event code and ci the send time.
						queryParams.put("ch", ref);
						queryParams.put("d", deviceInfo.getValue());
						queryParams.put("o", secretStore.getValue());
						queryParams.put("cj", button_event);
						queryParams.put("ci", String.valueOf(System.currentTimeMillis()));
						queryParams.put("cs", RocqGcmIntentService.ref);
						queryParams.put("ct", RocqGcmIntentService.src);
						
						//Found GCMID, add in query params
						try {
							// The registration id is added only when stored and non-blank; a
							// lookup failure just omits cg.
							String gcmId = RegistrationManager.getRegistrationId(context);
							if(gcmId!=null && gcmId.trim().length()>0) {
								queryParams.put("cg", gcmId);
							}
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						
					    // The body is form-encoded by encodeParams and written as UTF-8.
					    OutputStream os = conn.getOutputStream(); 
				        BufferedWriter writer = new BufferedWriter(
				                new OutputStreamWriter(os, "UTF-8")); 
				        writer.write(encodeParams(queryParams));
				        writer.flush();
				        writer.close(); 
				        os.close();
				        
				        int responseCode = conn.getResponseCode(); 
				        // Only status 200 counts as success; any other status is logged as a
				        // failure with no retry.
				        if (responseCode == 200) { 
				        	return "Successfully sent push back to the server";
				        } else
				        	return "Received a failed response from the server.";
				} catch (Exception e) {
					Logger2.error("Failed to send request. " + Log.getStackTraceString(e));
					return "Failed to send request. ";
				}
			}
			

			@Override
			protected void onPostExecute(String result) {
			    
				Logger2.info(result);
				
				// Runs whatever the outcome, so the wakeful intent stays held until the report
				// finishes or fails.
				RocqGcmReceiver.completeWakefulIntent(wakefulIntent);
			}
			
		}.execute(null, null, null);
		
	}
	
	/**
	 * 
	 * @param text, url
	 * show the payload or msg as notification
	 */
	private void showNotification(String text, String url) {
		Logger2.info("Rocq GCM notification received: " + text);

		// If the package lookup fails, the notification keeps an empty title and the system
		// default app icon.
		PackageManager manager = RocqGcmIntentService.appContext.getPackageManager();
		Intent shortcutIntent = buildLaunchIntent(url);
		CharSequence appName = "";
		int icon = android.R.drawable.sym_def_app_icon;

		try {
			ApplicationInfo appInfo = manager.getApplicationInfo(RocqGcmIntentService.appContext
					.getPackageName(), 0);
			// A non-empty title extra replaces the application label as the notification title.
			if (TextUtils.isEmpty(title)) {
				appName = manager.getApplicationLabel(appInfo);
			} else {
				appName = title;
			}
			icon = appInfo.icon;
		} catch (NameNotFoundException e) {
			Logger2.debug("NameNotFoundException: " + e);
		} catch (Exception e) {
			Logger2.debug("NameNotFoundException: " + e);
		}

		// Each PendingIntent gets a fresh request code from generateNotificationId, so
		// FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier notification still shown,
		// unless both were built in the same millisecond.
		PendingIntent actionIntent = PendingIntent.getActivity(RocqGcmIntentService.appContext.getApplicationContext(), generateNotificationId(),
				shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Below API 11 there is no Notification.Builder, so the legacy path is taken.
		if (Build.VERSION.SDK_INT < 11)
			postLegacyNotification(RocqGcmIntentService.appContext, actionIntent, icon, appName, text);
		else
			postModernNotification(RocqGcmIntentService.appContext, actionIntent, icon, appName, text);
			

	}
	
	private Intent buildLaunchIntent(String url) {
		PackageManager packageManager = appContext.getPackageManager();

		Intent shortcutIntent = null;
		// With no url a tap opens the app's launch activity; with a url it sends an ACTION_VIEW
		// intent for that URI, handled by whatever activity matches it.
		if(TextUtils.isEmpty(url)) {
			shortcutIntent = packageManager
					.getLaunchIntentForPackage(RocqGcmIntentService.appContext
							.getPackageName());
			
		}
		else {
			
			shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
		}
		// Each message field is forwarded under its push key only when non-empty, so the opened
		// activity reads the same keys the push carried.
		if (!TextUtils.isEmpty(ref))
			shortcutIntent.putExtra("ref", ref);

		if (!TextUtils.isEmpty(src))
			shortcutIntent.putExtra("src", src);

		// Rocq Channel Ping
		shortcutIntent.putExtra("cp", "cq");

		if (!TextUtils.isEmpty(title))
			shortcutIntent.putExtra("title", title);

		if (!TextUtils.isEmpty(message))
			shortcutIntent.putExtra("message", message);

		if (!TextUtils.isEmpty(imageUrl))
			shortcutIntent.putExtra("rq_image", imageUrl);

		if (!TextUtils.isEmpty(url))
			shortcutIntent.putExtra("url", RocqGcmIntentService.url);

		if (!TextUtils.isEmpty(msgType))
			shortcutIntent.putExtra("rq_msgtype", msgType);

		if (!TextUtils.isEmpty(btnText))
			shortcutIntent.putExtra("rq_btn_text", btnText);

		if (!TextUtils.isEmpty(btnAction))
			shortcutIntent.putExtra("rq_btn_action", btnAction);

		if (!TextUtils.isEmpty(inMessage))
			shortcutIntent.putExtra("rq_in_msg", inMessage);

		if (!TextUtils.isEmpty(inTitle))
			shortcutIntent.putExtra("rq_in_title", inTitle);

		if (!TextUtils.isEmpty(inImage))
			shortcutIntent.putExtra("rq_in_img", inImage);

		if (!TextUtils.isEmpty(inUrl))
			shortcutIntent.putExtra("rq_in_url", inUrl);
		
		if (!TextUtils.isEmpty(rqEd))
			shortcutIntent.putExtra("rq_ed", rqEd);
		
		if (!TextUtils.isEmpty(productImage))
			shortcutIntent.putExtra("prod_img", productImage);

		// Payload keys are added last, so one that matches a key above replaces that value.
		shortcutIntent = addExtrasFromPayload(shortcutIntent);
		
		return shortcutIntent;
	}
	
	/**
	 * 
	 * @param params
	 * @return String
	 * @throws UnsupportedEncodingException
	 * encodes the key, values in HashMap as String.
	 */
	private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
		// Keys are written as they are and values URL-encoded in UTF-8; a null value is appended
		// as the text null. Order follows HashMap iteration, not insertion, e.g. {ch: "a b", cj:
		// "cl"} can give "ch=a+b&cj=cl" or "cj=cl&ch=a+b".
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(entry.getKey());
			result.append("=");
			String value = entry.getValue();
			result.append(value != null ? URLEncoder.encode(value, "UTF-8") : value);
		}
		
		return result.toString();
	}
	
	/**
	 * 
	 * @param context, intent, icon, notification title, text
	 * post notification for API >= 11
	 */
	@SuppressLint("NewApi")
	private void postModernNotification(Context context, PendingIntent intent,
			int iconId, CharSequence title, CharSequence text) {

		final Notification.Builder mNotifyBuilder = new Notification.Builder(
				context).setTicker(text).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(text)
				.setContentIntent(intent);
		// From Android O a notification needs a channel, so the "rocq" channel is created with
		// default importance and bound to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("rocq", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			mNotifyBuilder.setChannelId("rocq");
		}

		//If API >= 21,
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			//Set large icon as sdk icon
			mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
			
			//Read notification icon from manifest file
			MetaDataReader reader = new MetaDataReader();
			// On API 21 and above the app icon becomes the large icon, and the small icon is
			// replaced by the drawable named in the manifest meta-data when one is given.
			String notificationIcon = reader.getNotificationIcon(context);
			if(!TextUtils.isEmpty(notificationIcon)) {
				//Find notification icon in drawable directory
				int notfIcon = appContext.getResources().getIdentifier(notificationIcon, "drawable", appContext.getPackageName());
				//If icon is found, apply it
				if(notfIcon!=0) {
					// getIdentifier returns 0 when no drawable has that name; then the app icon
					// stays as small icon and a warning shows the expected meta-data entry.
					iconId = notfIcon;
				} else {
					Logger2.warn(" rocq_notofication_icon missing in AndroidManifest.xml or icon doesn't exist in drawable : <meta-data android:name=\"rocq_notofication_icon\" android:value=\"icon name\"/>");
				}
			}
		
		}
		
		// Small icon and default sound are always set; vibration is added only when the app holds
		// the VIBRATE permission.
		mNotifyBuilder.setSmallIcon(iconId);
		mNotifyBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		
		//Vibrate only when the permission is granted
		if (PermissionChecker.hasPermission(context, Manifest.permission.VIBRATE))
			mNotifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		
		// Posting is left to showStyledNotification, which may finish later on the main thread
		// after image downloads.
		showStyledNotification(mNotifyBuilder, text);
		
		
	}
	
	/**
	 * 
	 * @param intent, payload
	 * parse the payload
	 */
	private void handleMessage(final Intent intent) {
		Bundle extras = intent.getExtras();

		if (!extras.isEmpty()) {

			messageType = extras.getString("messageType");
			title = extras.getString("title");
			message = extras.getString("message");
			timestamp = extras.getString("timestamp");
			url = extras.getString("url");
			ref = extras.getString("ref");
			src = extras.getString("src");
			rqMessage = extras.getString("rq_message");
			imageUrl = extras.getString("rq_image");
			sound = extras.getString("rq_sound");
			payload = extras.getString("rq_param");

			// In App Message Key/Values - From the push data
			msgType = extras.getString("rq_msgtype");
			btnText = extras.getString("rq_btn_text");
			btnAction = extras.getString("rq_btn_action");
			
			inMessage = extras.getString("rq_in_msg");
			inTitle = extras.getString("rq_in_title");
			inImage = extras.getString("rq_in_img");
			inUrl = extras.getString("rq_in_url");
			
			rqEd = extras.getString("rq_ed");
			productImage = extras.getString("prod_img");
			notificationId = extras.getString("rq_id");
			
			// A ping only reports, with event cl for in-app types rq_in_c or rq_in_c_ac and ck
			// otherwise; rq_disp shows the notification and reports cl; any other messageType just
			// releases the intent. On the report paths sendPushResponse releases the intent later.
			if (!TextUtils.isEmpty(messageType)) {

				if ("rq_ping".equalsIgnoreCase(messageType)) {
					if (!TextUtils.isEmpty(msgType)
							&& ("rq_in_c".equalsIgnoreCase(msgType) || "rq_in_c_ac"
									.equalsIgnoreCase(msgType))) {
						// The timestamp extra goes in as the ref argument, so it becomes the
						// report's ch value.
						sendPushResponse(timestamp, appContext, "cl");
					} else
						sendPushResponse(timestamp, appContext, "ck");
				} else if ("rq_disp".equalsIgnoreCase(messageType)) {
					showNotification(message, url);
					sendPushResponse(timestamp, appContext, "cl");
				} else
					RocqGcmReceiver.completeWakefulIntent(intent);
			}

			else if (!TextUtils.isEmpty(rqMessage)) {
				// Without messageType a rq_message text is shown and the intent released at once,
				// with no report.
				showNotification(rqMessage, url);
				RocqGcmReceiver.completeWakefulIntent(intent);
			}

			else {
				
				RocqGcmReceiver.completeWakefulIntent(intent);

			}

			// Runs after whichever branch above was taken, so an in-app message of type rq_in_c or
			// rq_in_c_ac is shown whether or not a notification was posted.
			if (!TextUtils.isEmpty(msgType)
					&& ("rq_in_c".equalsIgnoreCase(msgType) || "rq_in_c_ac"
							.equalsIgnoreCase(msgType))) {

				showInAppMessage(appContext, extras);
			}

			Logger2.info("Received: " + extras.toString());

		} else {
			
			// An intent without extras is released with nothing shown.
			RocqGcmReceiver.completeWakefulIntent(intent);
		}
	}

	private Intent addExtrasFromPayload(Intent shortcutIntent) {

		// A null, empty or blank rq_param adds nothing; otherwise it is read as a JSON object,
		// e.g. {"sku":"12"} adds the extra sku = "12".
		if (payload != null && !payload.trim().equalsIgnoreCase("")) {
			try {
				JSONObject jobj = new JSONObject(payload);
				Iterator<String> iterator = jobj.keys();
				while (iterator.hasNext()) {

					String key = iterator.next();

					// A key whose value getString rejects is skipped, and unparsable JSON leaves
					// the intent unchanged.
					try {
						String value = jobj.getString(key);
						shortcutIntent.putExtra(key, value);
					} catch (Exception e) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shortcutIntent;
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// The statics are set first because the helpers and async tasks read appContext and
		// currentIntent rather than parameters.
		appContext = getApplicationContext();
		currentIntent = intent;
		String action = intent.getAction();

		// Registration intents are released here; message intents are released inside
		// handleMessage or its report task.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {

			handleRegistration(intent);
			RocqGcmReceiver.completeWakefulIntent(intent);

		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {

			handleMessage(intent);

		}
	}

}
