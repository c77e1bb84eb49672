/*
 * A single shared object fetches cross-promotion campaigns over HTTP, keeps them in static lists
 * and opens the promo screens. Callers call enable with the game key, then init with an Activity.
 * init builds the Volley queue and image loader and, when a connection is available, starts the
 * campaign download. toShowCP and isCPReady can only turn true after that response has been parsed
 * into campaign, spot and image models. Only images whose status is Active are kept, and both
 * lists are also saved as JSON in the default SharedPreferences. showCP then launches the image
 * pager or the YouTube screen from the stored Activity, passing this object as their event
 * observer.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nordedex.rewardsmodule.CampaignAvailabilityObserver;

import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both observer interfaces so the promo screens can report events and parsed campaign
 * lists back to this object.
 */
public class CrossPromoManager implements CrossPromoResponseObserver, CrossPromoViewPagerImageActivity.CrossPromotionEventsObserver
{

	/**
	 * Created on the first getInstance call. init, showCP and the network listeners read fields
	 * through sInstance rather than this, so they expect to run on the object getInstance returns.
	 */
	private static CrossPromoManager sInstance;
	/**
	 * Normally set by init through Volley.newRequestQueue. getRequestQueue builds its own
	 * disk-cached queue only while this is still null.
	 */
	private RequestQueue mCrossPromoRequestQueue = null;
	private ImageLoader mCrossPromoImageLoader = null;
	private boolean isLoaded = false;

	private Context mContext;
	private Activity mActivity;
	private String TAG = "CrossPromo";
	private String strInternetConnectionErrorMsg = "Network Connectivity problem. Check your internet connection and try again.";

	/**
	 * A non-null value is all isEnabled tests, so enable must run before init. The key is appended
	 * to CROSS_PROMO_URL and sent as gameId in the open event.
	 */
	public String key = null;
	/**
	 * Sent as AdSpotId both in the funnel event and in the pager intent.
	 */
	private String key2 = null;

	/**
	 * Passed as Value to the pager and the funnel event, and as YoutubeKey to the YouTube screen.
	 */
	private String ad_type = null;
	/**
	 * Gates all debug logging in MyLog and the listeners, and is handed to both promo activities.
	 */
	private boolean sdk_debug = false;
	private boolean debug = false;
	private boolean auto_scroll = false;
	/**
	 * Public and overwritten by enable; 5 is only the value before enable runs.
	 */
	public int auto_scroll_delay = 5;
	public int auto_scroll_period = 5;
	/**
	 * Static, so every instance and both fetch variants write the same flag.
	 */
	private static boolean isCrossPromoAvailable = false;
	/**
	 * The cross-promotion server's campaign route; the game key is appended.
	 */
	public static String CROSS_PROMO_URL = "https://api.example/api/v1/playon/crosscampaign/getcrosscampaign/";
	/**
	 * Holds the raw body of the last response. It is stored before parsing, so it keeps the text
	 * even when the JSON later fails to parse.
	 */
	private static String mCrossPromoResponse;

	/**
	 * Replaced with a new empty list at the start of each campaign fetch and filled by its success
	 * listener.
	 */
	private static ArrayList<CrossPromoMainModel> crossPromoMainList;
	private static ArrayList<CrossPromoImagesModel> imagesItemsList;

	/**
	 * Package-private setter that returns its argument unchanged.
	 */
	static String setCrossPromoResponse(String s)
	{
		mCrossPromoResponse = s;
		return s;
	}

	public static CrossPromoManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new CrossPromoManager();
		}
		return sInstance;
	}

	public boolean isEnabled()
	{
		// Only null disables; an empty string still counts as enabled.
		return this.key != null;
	}

	/**
	 * Answers whether there is anything to show, using only the first campaign.
	 */
	public boolean toShowCP()
	{
		if (!isEnabled()) return false;

		// Null until the first campaign fetch starts, for example when init ran offline.
		if (crossPromoMainList == null)
		{
			MyLog("crossPromoMainList is null 222222");
			return false;
		}

		if (crossPromoMainList.size() > 0)
		{
			// Campaigns after the first are not checked. For [A with 0 active images, B with 3],
			// the result is false.
			if (crossPromoMainList.get(0).getImagesItems().size() > 0)
				return true;
			else
			{
				MyLog("No more CrossPromo Images to show 11111");
				return false;
			}
		}
		else
		{
			MyLog("No more CrossPromo Images to show 00000");
			return false;
		}
	}

	/**
	 * Only stores the settings; nothing is fetched until init runs.
	 */
	public void enable(String key, String key2, String ad_type, boolean debug, boolean sdk_debug, boolean auto_scroll, int auto_scroll_delay, int auto_scroll_period)
	{
		this.key = key;
		this.key2 = key2;
		this.ad_type = ad_type;
		this.sdk_debug = sdk_debug;
		this.debug = debug;
		this.auto_scroll = auto_scroll;
		this.auto_scroll_delay = auto_scroll_delay;
		this.auto_scroll_period = auto_scroll_period;
	}

	public boolean isAutoScroll()
	{
		return auto_scroll;
	}

	/**
	 * Returns false without side effects when the activity is null or enable has not set a key.
	 * Otherwise it returns true even if no fetch was started.
	 */
	public boolean init(Activity activity)
	{
		if (activity != null && isEnabled())
		{
			mActivity = activity;
			// The application context is used for the queue, preferences, intents and install
			// checks. mActivity is used only to call startActivity.
			mContext = activity.getApplication();
			// Resets the flag on the shared instance at the start of every init.
			sInstance.isLoaded = false;

			mCrossPromoRequestQueue = Volley.newRequestQueue(sInstance.mContext);
			mCrossPromoImageLoader = new ImageLoader(mCrossPromoRequestQueue,
					new ImageLoader.ImageCache() {
						// With LruCache's default sizeOf of 1 per entry, this holds at most 50
						// bitmaps keyed by URL.
						private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(50);

						public void putBitmap(String url, Bitmap bitmap) {
							mCache.put(url, bitmap);
						}

						public Bitmap getBitmap(String url) {
							return mCache.get(url);
						}
					});

			// When offline, no request is made and the lists keep their previous state, so
			// toShowCP stays false on a first run.
			if( CrossPromoUtils.isConnectingToInternet(sInstance.mContext) )
				fetchCrossPromoData(sInstance.key, sInstance.key2);
			else
				MyLog(this.strInternetConnectionErrorMsg);

			return true;
		}

		MyLog("CrossPromo Init failed");
		return false;
	}

	/**
	 * Gives the same result as toShowCP, whose first check is also isEnabled.
	 */
	public boolean isCPReady() {

		if (!isEnabled()) return false;
		if( !toShowCP() ) return false;

		return true;
	}

	/**
	 * Needs init to have run, since the intent is built from mContext and started from mActivity.
	 */
	public void showCP() {

		if (!isEnabled()) return;

		HashMap<String, String> cpVariables = new HashMap<String, String>();
		cpVariables.put("Action", "Open");
		cpVariables.put("gameId", sInstance.key);
		cpVariables.put("AdSpotId", sInstance.key2);
		cpVariables.put("Value", sInstance.ad_type);

		// The Open event is sent before the pager starts, so it is logged even if the activity
		// fails to open.
		AdsFunnel.getInstance().crossPromoEvent(cpVariables);

		// The pager receives this object and the debug flag through a static init before it is
		// started, so its observers are set before it is created.
		CrossPromoViewPagerImageActivity.init(this, sdk_debug);
		Intent intent = new Intent(sInstance.mContext, CrossPromoViewPagerImageActivity.class);
		intent.putExtra("Value", sInstance.ad_type);
		intent.putExtra("AdSpotId", sInstance.key2);
		sInstance.mActivity.startActivity(intent);
	}

	/**
	 * Unlike the pager variant, this path sends no funnel event. The YouTube screen gets ad_type
	 * under YoutubeKey and the given video id under AdId.
	 */
	public void showCP(String youtubeVideoId)
	{
		if ( !isEnabled()) return;

		CrossPromoYoutubeActivity.init(this, sdk_debug);
		Intent intent = new Intent(sInstance.mContext, CrossPromoYoutubeActivity.class);
		intent.putExtra("YoutubeKey", sInstance.ad_type);
		intent.putExtra("AdId", youtubeVideoId);
		sInstance.mActivity.startActivity(intent);
	}

	/**
	 * Logs at error level, and only when sdk_debug is true.
	 */
	private void MyLog(String message)
	{
		if (sdk_debug) NLog.e(AppConstants.APPTAG + " :: " + TAG + " : " + message);
	}

	/**
	 * Builds the request URL as CROSS_PROMO_URL plus key. key2 is accepted but not used here.
	 */
	private void fetchCrossPromoData(String key, String key2) {

		String url = CROSS_PROMO_URL+key;

		if(sInstance.sdk_debug) NLog.v(TAG + " :: " + url);

		// Clearing the list before the request means toShowCP returns false while the download is
		// pending and after any failure.
		crossPromoMainList = new ArrayList<>();

		StringRequest strReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if(sInstance.sdk_debug) NLog.e(TAG + "_CROSS_PROMO_DATA :: " + response);

						try
						{
							setCrossPromoResponse(response);

							JSONObject jObj = new JSONObject(response);
							// A missing Success key throws JSONException, which the catch below
							// only prints. The list then stays empty.
							String strSuccess = jObj.getString("Success");

							if( strSuccess.equalsIgnoreCase("true"))
							{
								JSONArray dataArray = jObj.getJSONArray("Data");
								// Set as soon as Data is read, before any campaign is parsed, so a
								// later parse failure leaves it true.
								isCrossPromoAvailable = dataArray.length() > 0;
								// Collects the active images of every campaign; that is the list
								// written under CROSS_PROMO_YOUTUBE_MAIN_LIST.
								imagesItemsList = new ArrayList<CrossPromoImagesModel>();
								// Any missing field throws and ends the loop. Campaigns added
								// before that point stay in crossPromoMainList, and the preference
								// write below is skipped.
								for (int j = 0; j < dataArray.length(); j++)
								{
									JSONObject dataObj = dataArray.getJSONObject(j);
									String campaignname = dataObj.getString("campaignname");
									String description = dataObj.getString("description");
									String status = dataObj.getString("status");
									String campaignLayout = dataObj.getString("layout");
									String campaignFrequency = dataObj.getString("frequency");
									String campaignFormat = dataObj.getString("format");
									String autoShuffle = dataObj.getString("autoshuffle");

									CrossPromoMainModel crossPromoMainModel = new CrossPromoMainModel();
									crossPromoMainModel.setCampaignName(campaignname);
									crossPromoMainModel.setCampaignDesription(description);
									crossPromoMainModel.setCampaignStatus(status);
									crossPromoMainModel.setCampaignLayout(campaignLayout);
									crossPromoMainModel.setCampaignFrequency(campaignFrequency);
									crossPromoMainModel.setCampaignFormat(campaignFormat);
									crossPromoMainModel.setAutoShuffle(autoShuffle);

									ArrayList<CrossPromoSpotModel> spotItems = new ArrayList<CrossPromoSpotModel>();;
									JSONArray spotArray = dataObj.getJSONArray("spot");
									for (int s = 0; s < spotArray.length(); s++)
									{
										JSONObject spotobj = spotArray.getJSONObject(s);
										String spotid = spotobj.getString("spotid");
										String spotname = spotobj.getString("spotname");
										String game_spot_name = spotobj.getString("game_spot_name");

										CrossPromoSpotModel crossPromoSpotModel = new CrossPromoSpotModel();
										crossPromoSpotModel.setSpotId(spotid);
										crossPromoSpotModel.setSpotName(spotname);
										crossPromoSpotModel.setGameSpotName(game_spot_name);

										spotItems.add(crossPromoSpotModel);
									}

									ArrayList<CrossPromoImagesModel> campaignImages = new ArrayList<CrossPromoImagesModel>();
									JSONArray imagesArray = dataObj.getJSONArray("images");
									for (int y = 0; y < imagesArray.length(); y++) {
										JSONObject imageObj = imagesArray.getJSONObject(y);

										String addid = imageObj.getString("addid");
										String addname = imageObj.getString("addname");
										String packagename = imageObj.getString("packagename");
										String addpath = imageObj.getString("filepath");
										String urlpath = imageObj.getString("addurl");
										String videourl = imageObj.getString("videourl");
										String priority = imageObj.getString("priority");
										String addstatus = imageObj.getString("status");

										CrossPromoImagesModel crossPromoImagesModel = new CrossPromoImagesModel();
										crossPromoImagesModel.setAdId(addid);
										crossPromoImagesModel.setAdName(addname);
										crossPromoImagesModel.setPackageName(packagename);
										crossPromoImagesModel.setAdImagePath(addpath);
										crossPromoImagesModel.setAdUrl(urlpath);
										crossPromoImagesModel.setAdVideoUrl(videourl);
										crossPromoImagesModel.setPriority(priority);
										crossPromoImagesModel.setAdStatus(addstatus);

										// The match ignores case. For statuses Active, Paused and
										// active, two images are kept.
										if (addstatus.equalsIgnoreCase("Active"))
										{
											campaignImages.add(crossPromoImagesModel);
										}
									}
									// Only the filtered images are added, so an inactive image
									// appears in neither list.
									imagesItemsList.addAll(campaignImages);
									crossPromoMainModel.setSpotItems(spotItems);
									crossPromoMainModel.setImagesItems(campaignImages);
									crossPromoMainList.add(crossPromoMainModel);
								}

								// Preferences are written only after every campaign parsed and
								// Success was true. apply writes asynchronously.
								SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(sInstance.mContext).edit();
								Gson gson = new Gson();
								String adsJson = gson.toJson(crossPromoMainList);
								String imagesList = gson.toJson(imagesItemsList);
								sharedPreferencesEditor.putString("CROSS_PROMO_MAIN_LIST", adsJson);
								sharedPreferencesEditor.putString("CROSS_PROMO_YOUTUBE_MAIN_LIST", imagesList);
								sharedPreferencesEditor.apply();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if(sInstance.sdk_debug) NLog.e(TAG + " :: Error: populateAllGameData:: " + error.getMessage());

				// Volley's NoConnectionError is a subclass of NetworkError, so this first branch
				// catches it before the NetworkError branch below is reached.
				if (error instanceof TimeoutError
						|| error instanceof NoConnectionError) {

					if(sInstance.sdk_debug) NLog.e(TAG +" :: Network timeout. Try again");

				} else if (error instanceof AuthFailureError) {

					if(sInstance.sdk_debug) NLog.e(TAG + " :: AuthFailureError. Try again");

				} else if (error instanceof ServerError) {

					if(sInstance.sdk_debug) NLog.e(TAG + " :: ServerError. Try again");

				} else if (error instanceof NetworkError) {

					// MyLog checks sdk_debug again, so this message needs the same flag.
					if(sInstance.sdk_debug) MyLog(strInternetConnectionErrorMsg);

				} else if (error instanceof ParseError) {

					if(sInstance.sdk_debug) NLog.e(TAG + " :: ParseError. Try again");
				}
			}
		});

		// Initial timeout 30000 ms, up to 3 retries, backoff multiplier 1.0. Volley adds timeout ×
		// multiplier on each retry, so the attempts wait 30 s, 60 s, 120 s and 240 s.
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
				3,
				1.0f));

		// Adding request to request queue
		addToRequestQueue(strReq, "json_obj_req_get_cross_promo_resources");
	}

	/**
	 * Checks availability only and does not touch crossPromoMainList. The observer gets true with
	 * the raw body when Data is non-empty. It gets false with null when Data is empty, Success is
	 * not true, or parsing throws.
	 */
	private void fetchCrossPromoData(String key, final CampaignAvailabilityObserver observer) {

		String url = CROSS_PROMO_URL+key;

		if(sInstance.sdk_debug) NLog.v(TAG + " :: " + url);

		StringRequest strReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				if(sInstance.sdk_debug) NLog.e(TAG + "_CROSS_PROMO_DATA :: " + response);


				try
				{
					setCrossPromoResponse(response);

					JSONObject jObj = new JSONObject(response);
					String strSuccess = jObj.getString("Success");

					if( strSuccess.equalsIgnoreCase("true"))
					{
						JSONArray dataArray = jObj.getJSONArray("Data");
						if( dataArray.length() > 0 )
						{
							isCrossPromoAvailable = true;
							observer.onCampaignAvailable(true, response);
						}
						else
						{
							isCrossPromoAvailable = false;
							observer.onCampaignAvailable(false, null);
						}
					}
					else
					{
						isCrossPromoAvailable = false;
						observer.onCampaignAvailable(false, null);
					}
				} catch (Exception e) {
					isCrossPromoAvailable = false;
					observer.onCampaignAvailable(false, null);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if(sInstance.sdk_debug) NLog.e(TAG + " :: Error: populateAllGameData:: " + error.getMessage());

				if (error instanceof TimeoutError
						|| error instanceof NoConnectionError) {

					if(sInstance.sdk_debug) NLog.e(TAG +" :: Network timeout. Try again");

				} else if (error instanceof AuthFailureError) {

					if(sInstance.sdk_debug) NLog.e(TAG + " :: AuthFailureError. Try again");

				} else if (error instanceof ServerError) {

					if(sInstance.sdk_debug) NLog.e(TAG + " :: ServerError. Try again");

				} else if (error instanceof NetworkError) {

					if(sInstance.sdk_debug) MyLog(strInternetConnectionErrorMsg);

				} else if (error instanceof ParseError) {

					if(sInstance.sdk_debug) NLog.e(TAG + " :: ParseError. Try again");
				}
			}
		});

		strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
				3,
				1.0f));

		// Adding request to request queue
		addToRequestQueue(strReq, "json_obj_req_get_cross_promo_resources");
	}

	public boolean isCrossPromoAvailable()
	{
		if (!isEnabled()) return false;

		// Holds whether the last campaign fetch returned any campaign; false until one has
		// completed.
		return isCrossPromoAvailable;
	}

	/**
	 * Returns an empty string rather than null when no response has been received.
	 */
	public String getCrossPromotionResponse()
	{
		if (mCrossPromoResponse != null) return mCrossPromoResponse;
		return "";
	}

	@Override
	public void onListenEvents(String action, HashMap<String, String> cpVariables)
	{
		// Logs every event regardless of sdk_debug.
		NLog.e(TAG + " :: Event :: " + action);
	}

	@Override
	public void onResponseReceived(ArrayList<CrossPromoMainModel> crossPromoMainList, String spotName)
	{
		// For each campaign with a spot whose game_spot_name equals spotName ignoring case, this
		// scans its images and logs the Image-format ones for apps that are not installed.
		for (int i=0; i<crossPromoMainList.size(); i++)
		{
			ArrayList<CrossPromoSpotModel> spotItems = crossPromoMainList.get(i).getSpotItems();
			for(int k=0; k<spotItems.size(); k++)
			{
				if (spotItems.get(k).getGameSpotName().equalsIgnoreCase(spotName))
				{
					ArrayList<CrossPromoImagesModel> crossPromoImagesModels = crossPromoMainList.get(i).getImagesItems();
					String campaignFormat = crossPromoMainList.get(i).getCampaignFormat();
					String autoShuffle = crossPromoMainList.get(i).getAutoShuffle();

					for (int j = 0; j < crossPromoImagesModels.size(); j++)
					{
						// With autoshuffle Yes, every image of a package that is not installed is
						// considered, in list order.
						if (autoShuffle.equalsIgnoreCase("Yes"))
						{
							String packageName = crossPromoImagesModels.get(j).getPackageName();
							boolean isInstalled = CrossPromoUtils.isAppInstalled(sInstance.mContext, packageName);
							if (isInstalled == false)
							{
								String imageUrl = crossPromoImagesModels.get(j).getAdImagePath();
								if( campaignFormat.equalsIgnoreCase("Image") )
								{
									if (sInstance.sdk_debug) NLog.e(TAG + " :: 00000000000 imageUrl :: " + imageUrl);
								}
							}
							else
							{
								if (sInstance.sdk_debug) NLog.e(TAG + " :: ********************* GAME ALREADY INSTALLED 1111 *****************************");
							}
						}
						else
						{
							// Otherwise an image counts only when its priority text equals its
							// 1-based position. Index 0 needs priority 1 and index 2 needs
							// priority 3, so an image with priority 2 at index 0 is skipped.
							if (crossPromoImagesModels.get(j).getPriority().equalsIgnoreCase("" + (j + 1)))
							{
								String packageName = crossPromoImagesModels.get(j).getPackageName();
								boolean isInstalled = CrossPromoUtils.isAppInstalled(sInstance.mContext, packageName);
								if (isInstalled == false)
								{
									String imageUrl = crossPromoImagesModels.get(j).getAdImagePath();
									if( campaignFormat.equalsIgnoreCase("Image") )
									{
										if (sInstance.sdk_debug) NLog.e(TAG + " :: imageUrl :: " + imageUrl);
										// Stops at the first match, but only inside this
										// campaign's image loop. The spot loop continues, so a
										// campaign with two matching spots is scanned twice.
										break;
									}
								}
								if (sInstance.sdk_debug) NLog.e(TAG + " :: ********************* GAME ALREADY INSTALLED 222 *****************************");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds and starts a queue only if init has not set one. It uses a 10 MiB disk cache in the
	 * app cache directory and HurlStack. If mContext is unset, the exception is caught and null is
	 * returned.
	 */
	public RequestQueue getRequestQueue() {
		try
		{
			if (mCrossPromoRequestQueue == null) {
				DiskBasedCache cache = new DiskBasedCache(sInstance.mContext.getCacheDir(), 10 * 1024 * 1024);
				BasicNetwork network = new BasicNetwork((HttpStack) new HurlStack());
				mCrossPromoRequestQueue = new RequestQueue(cache, network);
				mCrossPromoRequestQueue.start();
			}
			return mCrossPromoRequestQueue;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}
	public ImageLoader getImageLoader() {
		try
		{
			// Makes sure a queue exists before the loader below is built on it.
			getRequestQueue();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// init already creates a loader backed by a 50-entry cache. This fallback, using
		// CrossPromoLruBitmapCache, is only built when init has not run.
		if (mCrossPromoImageLoader == null) {
			mCrossPromoImageLoader = new ImageLoader(this.mCrossPromoRequestQueue,
					new CrossPromoLruBitmapCache());
		}
		return this.mCrossPromoImageLoader;
	}

	/**
	 * A null or empty tag falls back to TAG. To cancel the campaign fetch, pass its tag string to
	 * cancelPendingRequests.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		try
		{
			// If getRequestQueue returned null, the NullPointerException is caught here and the
			// request is dropped.
			getRequestQueue().add(req);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		try
		{
			getRequestQueue().add(req);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if no queue has been created yet. Otherwise it cancels every queued request
	 * whose tag equals the given object.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mCrossPromoRequestQueue != null) {
			mCrossPromoRequestQueue.cancelAll(tag);
		}
	}
}
