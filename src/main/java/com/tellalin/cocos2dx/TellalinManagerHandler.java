/*
 * Bridges a native game layer and the ad SDK manager. Calls from the native side go through one
 * lazily created handler instance, and SDK callbacks go back out as named events through
 * TellalinNativeExtension.NotifyCPP with a string payload. setActivity, and optionally setParams,
 * must run before the first instance() call, because construction posts manager creation to the
 * activity's UI thread using those static values. Most public methods follow one pattern: post a
 * Runnable to the UI thread, build a Handler there, and send it a single Message with arg1 set to
 * 1 so that handleMessage makes one SDK call. Activity, handler, manager and params are static and
 * shared.
 */
package com.tellalin.cocos2dx;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.app.pokktsdk.CoinResponseListener;
import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.TellalinManager;
import com.app.pokktsdk.VideoClosedListener;
import com.app.pokktsdk.VideoCompletedListener;
import com.app.pokktsdk.VideoDisplayedListener;
import com.app.pokktsdk.VideoGratifiedListener;
import com.app.pokktsdk.VideoSkippedListener;
import com.app.pokktsdk.model.VideoResponse;
import com.app.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Apart from the event name strings, all state is static, so the static setters can run before any
 * instance exists.
 */
public class TellalinManagerHandler {

	/**
	 * Used by every runOnUiThread call and as the context for toasts and SDK calls. It stays null
	 * until setActivity is called.
	 */
	private	static Activity	 _activity;
	private static TellalinManagerHandler _instance;
	/**
	 * Each posted action replaces this with a fresh Handler. A Handler only has to deliver its one
	 * message.
	 */
	private static Handler _handler;
	/**
	 * Assigned on the UI thread inside initValues and null before that. isVideoAvailableTellalin
	 * and getVideoVc read it directly from the caller's thread.
	 */
	private static TellalinManager _tellalinManager;
	/**
	 * These names are the event keys passed to TellalinNativeExtension.NotifyCPP, so the native side
	 * must match each string exactly; renaming one silently stops that event from being
	 * recognised.
	 */
	private String VideoClosedEvent="videoClosed";
	private String VideoDisplayedEvent="videoDisplayed";
	private String VideoSkippedEvent="videoSkipped";
	private String VideoCompletedEvent="videoCompleted";
	private String VideoGratifiedEvent="videoGratified";
	/**
	 * Sent only by getVideoWithIntent, with an empty payload, when no video is available.
	 */
	private String ShowIntent="showIntent";
	private String DownloadCompletedEvent="downloadCompleted";
	private String DownloadFailedEvent="downloadFailed";
	/**
	 * coinResponse carries only the coin count. coinResponseWithTrId carries
	 * "coins,transactionId", for example "50,t1".
	 */
	private String CoinResponseEvent="coinResponse";
	private String CoinResponseWithTransIdEvent="coinResponseWithTrId";
	private String CoinResponseFailedEvent="coinResponseFailed";
	/**
	 * Payload is "true" or "false" and comes from notifyOfferwallCampaignEvent.
	 */
	private String CampaignAvailabilityEvent="campaignAvailability";
	private String OfferwallClosedEvent = "offerwallClosedEvent";
	/**
	 * Holds the parsed setParams values. Null means the manager is created with
	 * TellalinManager.getInstance(activity) alone.
	 */
	private static Map<String,Object> _params = null;


	/**
	 * startTheValues dereferences the activity at once, so setActivity must be called before the
	 * first instance() call. If it was not, the exception is logged here and _tellalinManager stays
	 * null, and every later call that uses it will fail.
	 */
	private TellalinManagerHandler() {
		try {
			
				this.startTheValues();
			
		} catch (Exception e) {
			Logger.printStackTrace("Exception occurred locating getActivity(): ", e);
		}


	}

	/**
	 * The first call constructs the handler and so schedules manager creation. Later calls return
	 * the same object and never run initialisation again, so a later setParams or setActivity does
	 * not rebuild the manager.
	 */
	public static TellalinManagerHandler instance() {

		if (_instance == null) {
			_instance = new TellalinManagerHandler();
		}

		return _instance;
	}

	protected static Activity getActivity() {
		return _activity;
	}

	public static void setActivity(Activity activity)
	{
		_activity = activity;
	}

	/**
	 * Expects five comma-separated fields in this order: security key, application id, user id,
	 * integration type and auto-cache flag. For example "k1,app1,user1,2,true" stores
	 * integration_type 2 and auto_cache_video true. Any flag text other than exactly "true"
	 * (case-sensitive) stores false.
	 */
	public static void setParams(String str){
		// Resetting first means that null, blank or malformed input all leave _params null, which
		// selects the one-argument manager creation.
		_params = null;
		if(str==null)
			return;

		if("".equalsIgnoreCase(str.trim()))
			return;

		try
		{
				      
			// split does not trim, so spaces around commas stay in the values, and " 2" makes
			// parseInt throw. Fewer than five fields throws ArrayIndexOutOfBoundsException. Either
			// exception is caught below and _params stays null. Fields after the fifth are
			// ignored.
			String sParams[] = str.split(",");    
			Map<String,Object> params =new HashMap<String,Object>();
			params.put( "security_key", sParams[0]);
			params.put( "application_id", sParams[1]);
			params.put( "U_ID", sParams[2] );
			params.put( "integration_type", Integer.parseInt(sParams[3]));
			params.put( "auto_cache_video", "true".equals(sParams[4]));
			// Publishing the map only after all five puts succeed means a partly filled map is
			// never seen by initValues.
			_params = params;
		}
		catch(Exception e)
		{
		Logger.printStackTrace("Exception occured in setParams ", e);
		
		}

	}
	
	/**
	 * Each call posts another initValues. That call assigns the manager again and attaches the
	 * download and coin listeners again.
	 */
	public void startTheValues()
	{
		
			// Initialisation is posted to the UI thread, so it runs after the constructor returns.
			// _tellalinManager is still null right after instance() is first called from another
			// thread.
			getActivity().runOnUiThread( new Runnable() {
			
			
			
			public void run() {
				initValues();
			}
		});
	}


	/**
	 * The manager must exist before the two listeners are attached, because both setters
	 * dereference _tellalinManager.
	 */
	void initValues()
	{
		Logger.d("Calling Init Values");
		Logger.d("Using Build Version " + Build.VERSION.SDK_INT);
		// Decides between the two getInstance overloads. Only a successful setParams makes _params
		// non-null.
		if(_params == null)
			_tellalinManager = TellalinManager.getInstance(getActivity());
		else
			_tellalinManager = TellalinManager.getInstance(getActivity(),_params);
		
		setDownloadCompleteListener();
		setCoinResponseListener();

	}
	/**
	 * A failure sends downloadFailed with an empty payload. A completion sends downloadCompleted
	 * with vc as a decimal string, so 5.0f becomes "5.0". Toasts appear only when
	 * Logger.getShouldLog() is true.
	 */
	private void setDownloadCompleteListener() {
		_tellalinManager.setDownloadCompletionlListener (new DownloadCompleteListener() {
			public void onDownloadFailed(String msg) {
				TellalinNativeExtension.NotifyCPP(DownloadFailedEvent, "");
				if(Logger.getShouldLog())
					Toast.makeText(getActivity(), "video download error: " + msg, Toast.LENGTH_LONG).show();
			}

			public void onDownloadCompletion(float vc) {
				TellalinNativeExtension.NotifyCPP(DownloadCompletedEvent, String.valueOf(vc));
				if(Logger.getShouldLog())
					Toast.makeText(getActivity(), "downloaded complete", Toast.LENGTH_LONG).show();
			}
		
		});
	}

	/**
	 * A failure always sends "0" to the native side, and the phrase appears only in the debug
	 * toast. The two earnedCoins overloads map to different event names, so the native side can
	 * tell whether a transaction id was supplied.
	 */
	private void setCoinResponseListener(){
		
			_tellalinManager.setCoinResponseListener( new CoinResponseListener() {

				public void requestFailed(String phrase){
					TellalinNativeExtension.NotifyCPP(CoinResponseFailedEvent, "0");
					if(Logger.getShouldLog())
						Toast.makeText(getActivity(), "Request not successful :" + phrase , Toast.LENGTH_LONG).show();
				}

				public void earnedCoins(int coins,String transactionId){		
					String msg = coins+","+transactionId;
					TellalinNativeExtension.NotifyCPP(CoinResponseWithTransIdEvent, msg);
					if(Logger.getShouldLog())
					{
						Toast.makeText(getActivity(), "Points earned " + coins + " with transaction id " +transactionId, Toast.LENGTH_LONG).show();
					}
				}

				public void earnedCoins(int coins){
					TellalinNativeExtension.NotifyCPP(CoinResponseEvent, String.valueOf(coins));
					if(Logger.getShouldLog())
						Toast.makeText(getActivity(), "Points earned " + coins , Toast.LENGTH_LONG).show();
				}

			});
	}


	
	
	/**
	 * The coin limit is chosen when the message is handled. Null, empty, non-numeric or "0" give
	 * maxvalue 0, which calls the overload without a limit. Any other parsable value passes the
	 * original string, not the parsed int. For example "100" leads to getCoins(activity, "100",
	 * false), and "abc" leads to getCoins(activity, false).
	 */
	public void getFreeCoins(final String maxcoins){

		getActivity().runOnUiThread(new Runnable()
		{
			// Each Runnable creates its own Message and sends it exactly once.
			private final Message msg = new Message();
			public void run(){


				// runOnUiThread runs this on the main thread, which already has a Looper, so
				// prepare is skipped there. The Handler below then binds to the main looper.
				if(Looper.myLooper()==null)
					Looper.prepare();


				// The no-argument Handler constructor binds to the current thread's looper.
				// sendMessage queues the message, so handleMessage runs on a later turn of the UI
				// loop, after this Runnable returns.
				_handler = new Handler(){

					public void handleMessage(Message message){
						// arg1 == 1 is the only message value these handlers act on, and it is set
						// just before sending.
						if (message.arg1 == 1){


							int maxvalue=0;
							if(maxcoins!= null && maxcoins.length()!=0){
								try{
									maxvalue = Integer.parseInt(maxcoins);
								}
								catch(NumberFormatException ex){
									maxvalue = 0;
								}
							}

							if(maxvalue==0)
								_tellalinManager.getCoins(getActivity(), false);
							else
								_tellalinManager.getCoins(getActivity(),maxcoins,false);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	
	
	
	/**
	 * Availability is checked when the message is handled, not when getVideo is called. The true
	 * first argument to playVideoCampaign is what separates this from getVideoNonIncent. If no
	 * video is available, nothing is sent to the native side, and the toast appears only in debug
	 * mode.
	 */
	public void getVideo(final String screenName) {


			
			
			getActivity().runOnUiThread(new Runnable()
			{
				private final Message msg = new Message();
				public void run(){


					if(Looper.myLooper()==null)
						Looper.prepare();


					_handler = new Handler(){

						public void handleMessage(Message message){
							if (message.arg1 == 1){

								boolean success = _tellalinManager.isVideoAvailable() ;

								if(success)
								{
									_tellalinManager.playVideoCampaign(true,screenName);
									// A new set of five video listeners replaces the previous ones
									// on every play, and each sends its own event name.
									setVideoCompletedListener();
									setVideoGratifiedListener();
									setVideoDisplayedListener();
									setVideoSkippedListener();
									setVideoClosedListener();
								}

								else
									if(Logger.getShouldLog())
										Toast.makeText(getActivity(), "No Videos Available Right Now!!", Toast.LENGTH_LONG).show();


							}
						}
					};
					msg.arg1=1;
					_handler.sendMessage(msg);
				}
			});
		

	}


	

	/**
	 * Same flow as getVideo, except that false is passed as the first argument to
	 * playVideoCampaign.
	 */
	public void getVideoNonIncent(final String screenName) {


			
			
			getActivity().runOnUiThread(new Runnable()
			{
				private final Message msg = new Message();
				public void run(){


					if(Looper.myLooper()==null)
						Looper.prepare();


					_handler = new Handler(){

						public void handleMessage(Message message){
							if (message.arg1 == 1){

								boolean success = _tellalinManager.isVideoAvailable() ;

								if(success)
								{
									_tellalinManager.playVideoCampaign(false,screenName);
									setVideoCompletedListener();
									setVideoGratifiedListener();
									setVideoDisplayedListener();
									setVideoSkippedListener();
									setVideoClosedListener();
								}

								else
									if(Logger.getShouldLog())
										Toast.makeText(getActivity(), "No Videos Available Right Now!!", Toast.LENGTH_LONG).show();


							}
						}
					};
					msg.arg1=1;
					_handler.sendMessage(msg);
				}
			});
		

	}


	

	/**
	 * Plays exactly as getVideoNonIncent does. The difference is on the unavailable path, where
	 * the showIntent event is sent so the native side can react.
	 */
	public void getVideoWithIntent(final String screenName) {


			
			getActivity().runOnUiThread(new Runnable()
			{
				private final Message msg = new Message();
				public void run(){


					if(Looper.myLooper()==null)
						Looper.prepare();


					_handler = new Handler(){

						public void handleMessage(Message message){
							if (message.arg1 == 1){

								boolean success = _tellalinManager.isVideoAvailable() ;

								if(success)
								{
									_tellalinManager.playVideoCampaign(false,screenName);
									setVideoCompletedListener();
									setVideoGratifiedListener();
									setVideoDisplayedListener();
									setVideoSkippedListener();
									setVideoClosedListener();
								}

								else
									{
									// Sent whether or not logging is on, unlike the toast that
									// follows it.
									TellalinNativeExtension.NotifyCPP(ShowIntent, "");
									if(Logger.getShouldLog())
										Toast.makeText(getActivity(), "No Videos Available Right Now!!", Toast.LENGTH_LONG).show();
									}


							}
						}
					};
					msg.arg1=1;
					_handler.sendMessage(msg);
				}
			});
		

	}
	

	//Asks the SDK to cache a video campaign.
	
	public void checkVideoCache() {


	

		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){


							_tellalinManager.cacheVideoCampaign(getActivity());



						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Only a coin status of "1" sends videoGratified with the coin count. Any other status sends
	 * nothing to the native side, but the response is always logged at error level.
	 */
	void setVideoGratifiedListener()
	{
		_tellalinManager.setVideoGratifiedListener(new VideoGratifiedListener(){

			public void onVideoGratified(VideoResponse videoResponse){
			
				Logger.e("video gratified, response: " + videoResponse.toString());
				if("1".equalsIgnoreCase(videoResponse.getCoinStatus()))
				{
					TellalinNativeExtension.NotifyCPP(VideoGratifiedEvent, String.valueOf(videoResponse.getCoins()));
					if(Logger.getShouldLog())
					{
						String message = "";

						// "".equalsIgnoreCase(null) is false, so a null transaction id uses the
						// wording that includes the id.
						if("".equalsIgnoreCase(videoResponse.getTransactionId()))
						{
							message = "Points earned " + videoResponse.getCoins();
						}
						else
						{
							message = "Points earned " + videoResponse.getCoins() + " with transaction id " +videoResponse.getTransactionId();
						}

						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				}
			}
		
		});
	}

	/**
	 * The native side receives the fixed text "Video completed!" as the payload, not a value.
	 */
	void setVideoCompletedListener()
	{
		_tellalinManager.setVideoCompletedListener(new VideoCompletedListener() {
			public void onVideoCompleted() {
				String message = "Video completed!";
				TellalinNativeExtension.NotifyCPP(VideoCompletedEvent, message);
				if(Logger.getShouldLog())
					Toast.makeText(getActivity(), "Video Completed", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	

	/**
	 * The payload is a fixed sentence. Only the event name tells the native side that a skip
	 * happened.
	 */
	void setVideoSkippedListener()
	{
		_tellalinManager.setVideoSkippedListener(new VideoSkippedListener() {
			public void onVideoSkipped() {
				String message = "You skipped the video!";
				TellalinNativeExtension.NotifyCPP(VideoSkippedEvent, message);
				if(Logger.getShouldLog())
					Toast.makeText(getActivity(), "Video Skipped", Toast.LENGTH_LONG).show();
			}
			
		});
	}

	/**
	 * The payload is always the string "true".
	 */
	void setVideoDisplayedListener()
	{
		_tellalinManager.setVideoDisplayedListener(new VideoDisplayedListener() {
			public void onVideoDisplayed() {
				TellalinNativeExtension.NotifyCPP(VideoDisplayedEvent, String.valueOf(true));
				if(Logger.getShouldLog())
					Toast.makeText(getActivity(), "Video Displayed", Toast.LENGTH_LONG).show();
			}
			
		});
	}
	
	/**
	 * The back-press case shows up only in the payload text. The debug toast reads the same either
	 * way.
	 */
	void setVideoClosedListener()
	{
		_tellalinManager.setVideoClosedListener(new VideoClosedListener() {
			public void onVideoClosed(boolean clickedBackBtn) {
					String message ="" ;

					if (clickedBackBtn) {
						message = "You closed the video with back press!";
					} 
					else 
					{
						message = "Video closed!";
					}
				TellalinNativeExtension.NotifyCPP(VideoClosedEvent, message);
				if(Logger.getShouldLog())
					Toast.makeText(getActivity(), "Video Closed", Toast.LENGTH_LONG).show();
			}
			
		});
	}

	/**
	 * Same post-then-message pattern. Nothing is returned to the caller, and the request is only
	 * issued when the message is handled.
	 */
	public void getPendingCoinsFromTellalin(){
	
			
			getActivity().runOnUiThread(new Runnable()
			{
				private final Message msg = new Message();
				public void run(){


					if(Looper.myLooper()==null)
						Looper.prepare();


					_handler = new Handler(){

						public void handleMessage(Message message){
							if (message.arg1 == 1){

								
								_tellalinManager.getPendingCoins(getActivity());
							}
						}
					};
					msg.arg1=1;
					_handler.sendMessage(msg);
				}
			});


		
	}

	/**
	 * Shows the toast whether or not Logger.getShouldLog() is true, unlike the listener toasts.
	 * The handler parameter is named message1 so that it does not hide the captured message
	 * string.
	 */
	public void showToast(final String message)
	{
	
			
			getActivity().runOnUiThread(new Runnable()
			{
				private final Message msg = new Message();
				public void run(){


					if(Looper.myLooper()==null)
						Looper.prepare();


					_handler = new Handler(){

						public void handleMessage(Message message1){
							if (message1.arg1 == 1){

								Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

							}
						}
					};
					msg.arg1=1;
					_handler.sendMessage(msg);
				}
			});

		
	}

	/**
	 * Runs synchronously on the caller's thread. It throws NullPointerException if called before
	 * the posted initValues has assigned the manager.
	 */
	public boolean isVideoAvailableTellalin()
	{
		return _tellalinManager.isVideoAvailable();
	}






	/**
	 * The flag reaches the SDK only when the message is handled, after this method has already
	 * returned.
	 */
	public void setSkipVideoOrNot(final boolean	shouldSkip)
	{
		Logger.d("Set Skip Video method Called");

		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setSkipVideo(shouldSkip);
						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
		
	}


	
	/**
	 * The value is passed through unchanged, and any range or unit is left to the SDK.
	 */
	public void setDefaultSkipTime(final int defaultSkipTime){
		Logger.d("Set Skip Video method Called");
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setDefaultSkipTime(defaultSkipTime);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
	
	}

	/**
	 * Age is forwarded as a string, with no parsing here.
	 */
	public void setTheAge(final String age) 
	{
		Logger.d("SetAge called with age" + age);

		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setAge(age);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

		
		// Logged before the posted work has run, so "finished" means only that the request was
		// queued.
		Logger.d("SetAge finished with age" + age);
	}

	/**
	 * Each profile setter from here on forwards its string as given, on the UI thread, through the
	 * same one-message Handler.
	 */
	public void setTheBirthday(final String birthday) 
	{


		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setBirthday(birthday);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
		

	}

	public void setTheContent_type(final String content_type) 
	{

		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setContent_type(content_type);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
		
	}

	public void setTheEducation_Information(final String education_information) 
	{
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setEducation_Information(education_information);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}


	public void setTheEmployment_Status(final String employment_status) 
	{

		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setEmployment_Status(employment_status);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
		

	}

	public void setTheFacebook_ID(final String facebook_ID) 
	{


		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setFacebook_ID(facebook_ID);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	/**
	 * The location string is passed as is, and its format is not checked here.
	 */
	public void setTheLocation(final String location) 
	{

		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setLocation(location);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	public void setTheMarital_Status(final String marital_status) 
	{


		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setMarital_Status(marital_status);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	public void setTheName(final String name) 
	{


		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setName(name);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	public void setTheNationality(final String nationality) 
	{


		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setNationality(nationality);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
		

	}

	/**
	 * Unlike the neighbouring setters, this one has no "The" prefix in its name, but it uses the
	 * same posting pattern.
	 */
	public void setSex(final String sex) 
	{
	
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setSex(sex);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	public void setTheTwitter_Handle(final String twitter_handle) 
	{


		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setTwitter_Handle(twitter_handle);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});

	}

	/**
	 * The array reference is captured, not copied. Changes the caller makes before the message is
	 * handled are therefore what the SDK receives.
	 */
	public void setThePubs(final String []pubs) 
	{

		
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setPubs(pubs);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
		
	}

	/**
	 * Like isVideoAvailableTellalin, this reads directly and needs _tellalinManager to be set already.
	 */
	public float getVideoVc()
	{		
		return _tellalinManager.getVideoVc();
	}

	/**
	 * Follows the same deferred pattern, so the id is applied only after the queued message is
	 * handled.
	 */
	public void setThirdPartyUserId(final String thirdPartyUserId) 
	{
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

							_tellalinManager.setThirdPartyUserId(thirdPartyUserId);

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
	}

	/**
	 * No result is returned here. A boolean availability result is forwarded through
	 * notifyOfferwallCampaignEvent.
	 */
	public void checkOfferwallCampaign()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			private final Message msg = new Message();
			public void run(){


				if(Looper.myLooper()==null)
					Looper.prepare();


				_handler = new Handler(){

					public void handleMessage(Message message){
						if (message.arg1 == 1){

								_tellalinManager.checkCampaignAvailable(getActivity());

						}
					}
				};
				msg.arg1=1;
				_handler.sendMessage(msg);
			}
		});
	}

	public void notifyOfferwallCampaignEvent(boolean status)
	{
		// Maps the boolean to text, so status true sends "true" and false sends "false".
		TellalinNativeExtension.NotifyCPP(CampaignAvailabilityEvent, status? "true" : "false");
	}

	
	public void notifyOfferwallClosedEvent()
	{
		// Sends an empty payload, so only the event name carries meaning.
		TellalinNativeExtension.NotifyCPP(OfferwallClosedEvent, "");
	}

	/**
	 * Static, so it can be called before instance(). It affects TellalinManager globally.
	 */
	public static void setDebug(boolean status)
	{
		Logger.d("set DEBUG method Called");
		TellalinManager.setDebug(status);
	}

	/**
	 * Passes the message to Logger.e, the same level the gratified callback uses for its response.
	 */
	public static void showLog(String msg)
	{
		Logger.e(msg);
	}

}
