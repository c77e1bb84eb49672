/*
 * Shows a full-screen gallery of promoted games that are not yet installed, built from a campaign
 * feed fetched over HTTP with Volley and cached in SharedPreferences for offline use. In the
 * activity path, onCreate calls makeJSONObjectRequestForOfferwallCampaign, then
 * parseJSONFeedResponse sorts the feed's active images by layout and install status into static
 * lists, then processUI adds tiles to the gallery and starts background image downloads to local
 * files. A second, static path (isOfferWallCampaignAvailable or initOfferwallPromotionModule) runs
 * the same fetch and parse with no UI, to pre-download images and report availability to an
 * OfferwallCampaignListener. Both paths share static state: the host activity, screen orientation,
 * game and spot ids and the uninstalled lists. The orientation has to be set before parsing, and
 * onResume refetches when a listed game has been installed since. Visits, clicks and closes are
 * reported to a static OfferwallEventsObserver.
 */
package com.nordedex.offerwall;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its static members also form an entry-point API. startOfferWallModule launches this activity,
 * while the availability check reuses the same static fields without any instance of it existing.
 */
public class OfferwallMainActivity extends AppCompatActivity {

    /**
     * Refreshed in both onCreate and onResume. Its isConnectingToInternet result decides whether
     * the feed is requested over the network or read from the cached copy.
     */
    private ConnectionDetector connDetector;
    /**
     * Per-instance queue, built lazily by getRequestQueue. Every feed request from this activity
     * goes through it, so cancelPendingRequests can reach them.
     */
    private RequestQueue mRequestQueue;
    private ProgressDialog loader;
    private static final String TAG = "OfferwallMainActivity";
    /**
     * Public and non-final, so a host can repoint it before any request. The feed URL is this base
     * plus "getcampaign/" plus the game id, so game 4 requests ".../offerwall/getcampaign/4".
     */
    public static String BASE_URL = "https://api.offerwall.example:9001/api/v1/playon/offerwall/";
    private final int MAX_OFFERWALL_CONTENT_IMAGES = 6;
    /**
     * Gates only android.util.Log output. log() still appends each message to logString whether
     * this is on or off.
     */
    private static boolean isLogsEnabled = false;
    /**
     * Set in onCreate. processUI adds tiles here only when asked to show UI; checkForGameInstalled
     * empties it before a refetch.
     */
    private static LinearLayout mOfferWallGallery;
    /**
     * Context for every static helper (dpToPx, file paths, install checks, shared preferences).
     * onCreate and both static entry points assign it, so it holds whichever activity set it last.
     */
    static private Activity mActivityInstance;
    private HorizontalScrollView mOfferWallHorizontalScrollView;
    /**
     * Static, so it is created once and then reused by later instances. It stays bound to the
     * request queue of the instance that first created it.
     */
    private static ImageLoader mImageLoader;
    private ImageView mCloseBtnView;
    /**
     * Pixel sizes read in onCreate for the orientation at that time. The tile-size formulas in the
     * insert methods use them.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    private static boolean isTablet = false;
    /**
     * These equal the values Configuration.orientation reports for portrait (1) and landscape (2),
     * so that field can be switched on directly. Any other value matches neither case.
     */
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_LANDSCAPE = 2;
    private static int mGameID;
    /**
     * Used when the launching intent carries no "gameID" extra.
     */
    private static final int GAMEID_DEFAULT = 4;
    /**
     * Read from the configuration in onCreate and in isOfferWallCampaignAvailable. Parsing,
     * processUI, getUnInstalledGamesListSize and checkForGameInstalled all branch on it.
     */
    private static int mScreenOrientation;
    /**
     * Landscape keeps whole image models, because processUI later needs both the image path and
     * the package name from each entry.
     */
    private static ArrayList<OfferwallImagesModel> mUnInstalledGamesListLandscapeMode = new ArrayList<OfferwallImagesModel>();
    /**
     * Portrait keeps two parallel lists instead: index i of the URL list and index i of the
     * package list always describe the same game. Both lists are filled in the same step so they
     * stay the same length.
     */
    private static ArrayList<String> mUnInstalledGamesUrlListPortraitMode = new ArrayList<String>();
    private static ArrayList<String> mUnInstalledGamesPackageNameListPortraitMode = new ArrayList<String>();
    /**
     * Rebuilt by processUI on each landscape call from the model list, only so processDownload can
     * take a plain list of URLs.
     */
    private static ArrayList<String> mUnInstalledGamesImageUrlListLandscapeMode = new ArrayList<String>();
    /**
     * Counts copied from the list sizes at the end of parsing. processUI loops up to these counts.
     */
    private static int mUnInstalledListSizePortraitMode;
    private static int mUnInstalledListSizeLandsapeMode;
    /**
     * Receives the outcome of fetchOfferWallPromotionCampaign. initOfferwallPromotionModule sets
     * it to null, which silences every callback.
     */
    static private OfferwallCampaignListener mCampaignListener;
    static private String mAdSpotID;
    /**
     * Separate from mRequestQueue because the static path runs without an activity instance of
     * this class.
     */
    static private RequestQueue mRequestQueueForCampaignListener;
    /**
     * In-memory trail of every message passed to log(). onCreate replaces it with an empty buffer.
     */
    static private StringBuilder logString;
    /**
     * Set through startOfferWallModule or initOfferwallEventCallback. Each report first checks it
     * for null, so events are simply dropped when no observer was given.
     */
    private static OfferwallEventsObserver eOfferwallEventCallBack;

    /**
     * Static TAG Methods : Redirect from inner class to outer class's methods
     */
    static void refreshUi(boolean flag) {
        processUI(flag);
    }

    static void logMessage(String msg) {
        log(msg);
    }

    static void handleFeedResponse(JSONObject response) {
        parseJSONFeedResponse(response);
    }

    static void openPlayStore(String pkgName) {
        redirectToPlayStore(pkgName);
    }

    /**
     * Returns the spot id from the last launch intent or static init call. It is null when the
     * intent had no "adSpotId" extra.
     */
    static String getAdSpotId() {
        return mAdSpotID;
    }

    static void downloadContent(String pathUrl) {
        downloadFile(pathUrl);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_offerwall);
        // Assigned before any static helper runs, since dpToPx, the install checks and the
        // preferences lookups all use this reference as their context.
        mActivityInstance = this;

        Intent intentData = getIntent();
        if (intentData != null) {
            // getIntExtra falls back to 4 when the extra is absent. getStringExtra yields null
            // instead, and that null is then sent in the event maps.
            mGameID = intentData.getIntExtra("gameID", GAMEID_DEFAULT);
            mAdSpotID = intentData.getStringExtra("adSpotId");
        }

        // Reports the visit as soon as the spot id is known, before any feed data arrives.
        HashMap<String, String> spotData = new HashMap<String, String>();
        spotData.put("action", "visit");
        spotData.put("spot_id_promotion", mAdSpotID);
        if (eOfferwallEventCallBack != null) {
            eOfferwallEventCallBack.onListenEvents("offerwall_promotion", spotData);
        }

        mOfferWallHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.offerwallHoriScrView);
        mOfferWallGallery = (LinearLayout) findViewById(R.id.offerwallGallery);
        mCloseBtnView = (ImageView) findViewById(R.id.closeBtn);
        // A fresh buffer per creation, so it holds only this session's messages.
        logString = new StringBuilder();
        connDetector = ConnectionDetector.getInstance(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Read from a boolean resource that can differ by configuration qualifier. Landscape tiles
        // use it to choose a 400dp width instead of 200dp.
        if (this.getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        } else {
            isTablet = false;
        }

        // The close button reports a "closeBtn" event before finish(), so the observer hears about
        // the close before the activity goes away.
        mCloseBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> spotData = new HashMap<String, String>();
                spotData.put("action", "closeBtn");
                spotData.put("spot_id_promotion", mAdSpotID);
                if (eOfferwallEventCallBack != null) {
                    eOfferwallEventCallBack.onListenEvents("offerwall_promotion", spotData);
                }

                finish();
            }
        });

        // Must be read before the fetch below, because parsing keeps only the campaigns whose
        // layout matches this orientation.
        mScreenOrientation = getResources().getConfiguration().orientation;

        // Builds the queue and the static image loader before the first request, so tiles that
        // fall back to network loading have a loader.
        setImageLoader();
        log("calling makeJSONObjectRequestForOfferwallCampaign in onCreate");
        makeJSONObjectRequestForOfferwallCampaign(mGameID);
    }

    @Override
    public void onBackPressed() {
        // The event is sent before super.onBackPressed(), which finishes the activity.
        HashMap<String, String> spotData = new HashMap<String, String>();
        spotData.put("action", "backBtn");
        spotData.put("spot_id_promotion", mAdSpotID);
        if (eOfferwallEventCallBack != null) {
            eOfferwallEventCallBack.onListenEvents("offerwall_promotion", spotData);
        }

        super.onBackPressed();
    }

    /**
     * index is the 1-based tile position. The first tile gets no left margin and no padding, so it
     * sits flush with the start of the scroll row; every later tile gets a 15dp left margin and
     * 10px padding. Height fills the screen minus two margins: at density 2.0 the margin is 30px,
     * so a 1080px-high screen gives 1020px tiles.
     */
    private static View insertOfferWallPromotionForLandscape(String imagePath, String gamePackageName, int index) {
        LinearLayout rootLayout = new LinearLayout(mActivityInstance);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int marginVal = dpToPx(15);
        if (index != 1) {
            layoutParams.setMargins(marginVal, 0, 0, 0);
        }
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setGravity(Gravity.CENTER);

        CustomNetworkImageView imageView = new CustomNetworkImageView(mActivityInstance);
        int width = dpToPx(200);
        int height = mScreenHeight - (marginVal * 2);
        // On tablets only the width changes, to 400dp; the height uses the same formula as on
        // phones.
        if (isTablet) {
            width = dpToPx(400);
            height = (mScreenHeight) - (marginVal * 2);
        }

        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(imageViewParam);
        if (index != 1) {
            imageView.setPadding(10, 10, 10, 10);
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Prefers a file written earlier by downloadFile at the path that
        // OfferwallUtils.getFilePath derives from the same URL. When no such file exists, the
        // image is loaded over the network through mImageLoader.
        String photoPath = OfferwallUtils.getFilePath(mActivityInstance, imagePath);
        File downloadedFile = new File(photoPath);
        if (downloadedFile.exists()) {
            if (isLogsEnabled) {
                Log.e(TAG, "IMAGE FILE EXISTS");
                Log.e(TAG, "Image already downloaded! downloadedPath :: " + downloadedFile.getAbsolutePath());
            }
            // Sampling by 4 divides each side by 4: a 1600x800 file decodes to 400x200, a
            // sixteenth of the pixels. This keeps memory low, since FIT_XY stretches the image to
            // the tile anyway.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;  // 1 / 4 of origin image size from width and height
            Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getAbsolutePath(), options);
            imageView.setLocalImageBitmap(bitmap);
        } else {
            imageView.setImageUrl(imagePath, mImageLoader);
        }
        // The view's tag is the package name, the same value the click handler below captures.
        imageView.setTag(gamePackageName);
        // A click reports a "click" event naming the game, then opens its store page. The
        // anonymous listener can capture gamePackageName because that parameter is never
        // reassigned.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage("Landscape onClick: " + gamePackageName);

                HashMap<String, String> spotData = new HashMap<String, String>();
                spotData.put("action", "click");
                spotData.put("game_name_promotion", gamePackageName);
                spotData.put("spot_id_promotion", mAdSpotID);
                if (eOfferwallEventCallBack != null) {
                    eOfferwallEventCallBack.onListenEvents("offerwall_promotion", spotData);
                }

                openPlayStore(gamePackageName);
            }
        });
        rootLayout.addView(imageView);

        return rootLayout;
    }

    /**
     * Builds one vertical column holding one or two stacked tiles, each as wide as the screen
     * minus both margins and about half the screen high. At density 3.0 the margin is 45px, so a
     * 1080x1920 screen gives tiles of 990x915.
     */
    private static View insertOfferWallPromotionForPortrait(String imagePath1, String gamePackageName1, String imagePath2, String gamePackageName2) {
        log("insertOfferWallPromotionForPortrait: imageUrl1: " + imagePath1+ " gamePackageName1: "+gamePackageName1);
        log("insertOfferWallPromotionForPortrait: imageUrl2: " + imagePath2+ " gamePackageName2: "+gamePackageName2);

        //Prepare Root Layout

        LinearLayout rootLayout = new LinearLayout(mActivityInstance);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int marginVal = dpToPx(15);
        // Margins go left, right and bottom, so columns in the horizontal row are separated and
        // the last tile sits above the bottom edge.
        layoutParams.setMargins(marginVal, 0, marginVal, marginVal);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        //Prepare Image View 1

        CustomNetworkImageView imageView1 = new CustomNetworkImageView(mActivityInstance);
        int width1 = mScreenWidth - (marginVal * 2);
        // Shifting right by one halves the height: for example 1920 >> 1 is 960, then one margin
        // is taken off.
        int height1 = (mScreenHeight >> 1) - marginVal;
        LinearLayout.LayoutParams imageViewParam1 = new LinearLayout.LayoutParams(width1, height1);
        imageView1.setLayoutParams(imageViewParam1);
        imageView1.setPadding(10, 10, 10, 10);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

        // Loads the same way as landscape tiles: a local file decoded at one quarter scale if
        // present, otherwise the network URL.
        String photoPath1 = OfferwallUtils.getFilePath(mActivityInstance, imagePath1);
        File downloadedFile = new File(photoPath1);
        if (downloadedFile.exists()) {
            if (isLogsEnabled) {
                Log.e(TAG, "IMAGE FILE EXISTS");
                Log.e(TAG, "Image already downloaded! downloadedPath :: " + downloadedFile.getAbsolutePath());
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;  // 1 / 4 of origin image size from width and height
            Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getAbsolutePath(), options);
            imageView1.setLocalImageBitmap(bitmap);
        } else {
            imageView1.setImageUrl(imagePath1, mImageLoader);
        }
        imageView1.setTag(gamePackageName1);
        // Each listener captures its own package name, so the two tiles in one column open
        // different store pages.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage("Portrait onClick: " + gamePackageName1);

                HashMap<String, String> spotData = new HashMap<String, String>();
                spotData.put("action", "click");
                spotData.put("game_name_promotion", gamePackageName1);
                spotData.put("spot_id_promotion", mAdSpotID);
                if (eOfferwallEventCallBack != null) {
                    eOfferwallEventCallBack.onListenEvents("offerwall_promotion", spotData);
                }

                openPlayStore(gamePackageName1);
            }
        });
        //Add Image View 1 To Root Layout
        rootLayout.addView(imageView1);

        //Prepare Image View 2

        if (!imagePath2.equals("") && !gamePackageName2.equals("")) {
            // Built only when processUI passed a real second item. For the odd last entry it
            // passes empty strings, and the column then holds a single image.
            CustomNetworkImageView imageView2 = new CustomNetworkImageView(mActivityInstance);
            int width2 = mScreenWidth - (marginVal * 2);
            int height2 = (mScreenHeight >> 1) - marginVal;
            LinearLayout.LayoutParams imageViewParam2 = new LinearLayout.LayoutParams(width2, height2);
            imageView2.setLayoutParams(imageViewParam2);
            imageView2.setPadding(10, 10, 10, 10);
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

            String photoPath2 = OfferwallUtils.getFilePath(mActivityInstance, imagePath2);
            File downloadedFile2 = new File(photoPath2);
            if (downloadedFile2.exists()) {
                if (isLogsEnabled) {
                    Log.e(TAG, "IMAGE FILE EXISTS");
                    Log.e(TAG, "Image already downloaded! downloadedPath :: " + downloadedFile2.getAbsolutePath());
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;  // 1 / 4 of origin image size from width and height
                Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile2.getAbsolutePath(), options);
                imageView2.setLocalImageBitmap(bitmap);
            } else {
                imageView2.setImageUrl(imagePath2, mImageLoader);
            }
            imageView2.setTag(gamePackageName2);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logMessage("Portrait onClick: " + gamePackageName2);

                    HashMap<String, String> spotData = new HashMap<String, String>();
                    spotData.put("action", "click");
                    spotData.put("game_name_promotion", gamePackageName2);
                    spotData.put("spot_id_promotion", mAdSpotID);
                    if (eOfferwallEventCallBack != null) {
                        eOfferwallEventCallBack.onListenEvents("offerwall_promotion", spotData);
                    }

                    openPlayStore(gamePackageName2);
                }
            });

            // Added after the first image, so it appears below it in the vertical column.
            rootLayout.addView(imageView2);
        }


        return rootLayout;
    }

    /**
     * Tries the market: scheme first. If nothing on the device handles that scheme, startActivity
     * throws ActivityNotFoundException and the same id is opened as a Play Store web page instead.
     */
    private static void redirectToPlayStore(String gamePackageName) {
        try {
            mActivityInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gamePackageName)));
        } catch (ActivityNotFoundException anfe) {
            mActivityInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + gamePackageName)));
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it is not left attached to the window of a destroyed activity.
        super.onDestroy();
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
    }


    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation. At density 1.5,
     * 15dp is 22.5 + 0.5 = 23.0, so 23px; at density 2.75 it is 41.25 + 0.5, truncated to 41px.
     * Requires mActivityInstance to be set.
     */
    private static int dpToPx(int dp) {
        float density = mActivityInstance.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Creates the buffer lazily, because static callers such as the availability check can log
     * before any onCreate has run.
     */
    private static void log(String msg) {
        if (logString == null) {
            logString = new StringBuilder();
        }
        logString.append(msg + "\n");

        if (isLogsEnabled) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Built once per activity instance: a 10 MB disk cache in the app cache directory and an
     * HttpURLConnection-based network. The queue is started as it is built, so later calls just
     * return it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Instantiate the cache
            Cache cache = new DiskBasedCache(getCacheDir(), 10 * 1024 * 1024); // 10MB cap

            // Set up the network to use HttpURLConnection as the HTTP client.
            Network network = new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue with the cache and network.
            mRequestQueue = new RequestQueue(cache, network);

            // Start the queue
            mRequestQueue.start();
        }

        return mRequestQueue;
    }


    /**
     * Calls getRequestQueue first so mRequestQueue is non-null when the loader is built. Bitmaps
     * are kept in memory by LruBitmapCache.
     */
    public void setImageLoader() {
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue,
                    new LruBitmapCache());
        }
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always uses TAG, the same value makeJSONObjectRequestForOfferwallCampaign passes to
     * cancelPendingRequests, so an earlier request can be cancelled.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Used only by the static availability path; it tags requests the same way but adds them to
     * the separate static queue.
     */
    public static <T> void addToRequestQueueForCampaignListener(Context context, Request<T> req) {
        req.setTag(TAG);
        getRequestQueueForCampaignListener(context).add(req);
    }

    /**
     * Created from whichever context is passed first; later contexts are ignored once the queue
     * exists.
     */
    public static RequestQueue getRequestQueueForCampaignListener(Context context) {
        if (mRequestQueueForCampaignListener == null) {
            mRequestQueueForCampaignListener = Volley.newRequestQueue(context);
        }
        return mRequestQueueForCampaignListener;
    }

    /**
     * Does nothing when no queue has been built yet, so it is harmless before the first request.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Dismisses any earlier dialog first, so a refetch started from onResume while one is showing
     * leaves only one dialog on screen.
     */
    private void showLoading() {
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }

        // Indeterminate dialog with an empty title. It is dismissed by cancelLoading when the
        // response, the error or the offline parse finishes.
        loader = ProgressDialog.show(this, "", "Loading...", true);
        loader.show();
    }

    private void cancelLoading() {
        // Keeps the reference after dismissing; showLoading and onDestroy clear it.
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Renews the connectivity helper and then rechecks installs. This runs after every
        // onCreate and whenever the user returns, for example from the store after installing a
        // promoted game.
        connDetector = ConnectionDetector.getInstance(this);

        checkForGameInstalled();

    }

    /**
     * Builds the feed URL and shows the loader. When online, it requests the feed and, on success,
     * caches and parses it and builds the UI. On failure or when offline, it parses the last
     * cached feed instead. Each branch ends with cancelLoading.
     */
    private void makeJSONObjectRequestForOfferwallCampaign(int gameID) {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(BASE_URL);
        urlSb.append("getcampaign");
        urlSb.append("/");
        urlSb.append(gameID);
        String url = urlSb.toString();
        log(url);
        showLoading();
        if (connDetector.isConnectingToInternet()) {
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (isLogsEnabled) {
                                VolleyLog.d(TAG, "Response: " + response.toString());
                            }
                            logMessage("Response: " + response.toString());
                            if (response != null) {
                                // Clear and commit, then put and commit: the preferences file ends
                                // up holding only the latest feed, under the one key that the
                                // error and offline branches read.
                                SharedPreferences offerwallSharedPrefs = getSharedPreferences("OFFERWALL_RESPONSE_PREFS", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorPrefs = offerwallSharedPrefs.edit();
                                editorPrefs.clear();
                                editorPrefs.commit();
                                editorPrefs.putString("OFFERWALL_RESPONSE", response.toString());
                                editorPrefs.commit();

                                // Order matters: parsing fills the static lists and counts that
                                // processUI reads to build tiles.
                                parseJSONFeedResponse(response);
                                getUnInstalledGamesListSize();
                                logMessage("calling processUI in onResponse:: bShowUIIfTrue:"+true);
                                // true adds gallery tiles as well as starting downloads. The
                                // loader is dismissed only after the views exist.
                                processUI(true);
                                cancelLoading();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isLogsEnabled) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                    logMessage("Error: " + error.getMessage());
                    // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                    // tested before NetworkError to get its own message. Error types not listed
                    // here show no toast.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(OfferwallMainActivity.this.getApplicationContext(), "TIMEOUT ERROR", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(OfferwallMainActivity.this.getApplicationContext(), "NO CONNECTION ERROR", Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(OfferwallMainActivity.this.getApplicationContext(), "AUTH FAILURE ERROR", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(OfferwallMainActivity.this.getApplicationContext(), "SERVER ERROR", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(OfferwallMainActivity.this.getApplicationContext(), "NETWORK ERROR", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(OfferwallMainActivity.this.getApplicationContext(), "PARSE ERROR", Toast.LENGTH_LONG).show();
                    }

                    // After the toast, falls back to the cached feed. If nothing has been stored,
                    // the default does not parse as JSON; the JSONException is caught, the gallery
                    // stays empty, and the loader is still dismissed below.
                    SharedPreferences offerwallSharedPrefs = getSharedPreferences("OFFERWALL_RESPONSE_PREFS", Context.MODE_PRIVATE);
                    String strCrossPromoResponse = offerwallSharedPrefs.getString("OFFERWALL_RESPONSE", "");
                    if (isLogsEnabled) {
                        Log.e(TAG, "OFFLINE MODE :: strCrossPromoResponse: " + strCrossPromoResponse);
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(strCrossPromoResponse);
                        parseJSONFeedResponse(jsonObject);
                        getUnInstalledGamesListSize();
                        logMessage("calling processUI in onErrorResponse:: bShowUIIfTrue:"+true);
                        processUI(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    cancelLoading();
                }
            });
            // Adding request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Cancelling by TAG before adding means a refetch from checkForGameInstalled drops an
            // earlier feed request still in flight on this queue. The retry policy above allows 60
            // s, then one retry whose timeout grows by the default backoff multiplier of 1, to 120
            // s.
            cancelPendingRequests(TAG);
            this.addToRequestQueue(req);
        } else {
            if (isLogsEnabled) {
                Log.v(TAG, "*************** OFFERWALL_OFFLINE MODE ****************************");
            }
            // Offline branch: the same cached-feed parse as in the error listener, but with no
            // toast.
            SharedPreferences offerwallSharedPrefs = getSharedPreferences("OFFERWALL_RESPONSE_PREFS", Context.MODE_PRIVATE);
            String strCrossPromoResponse = offerwallSharedPrefs.getString("OFFERWALL_RESPONSE", "");
            if (isLogsEnabled) {
                Log.e(TAG, "OFFLINE MODE :: strCrossPromoResponse: " + strCrossPromoResponse);
            }

            try {
                JSONObject jsonObject = new JSONObject(strCrossPromoResponse);
                parseJSONFeedResponse(jsonObject);
                getUnInstalledGamesListSize();
                log("calling processUI in offline mode:: bShowUIIfTrue:"+true);
                processUI(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            cancelLoading();
        }
    }

    /**
     * Returns the uninstalled count for the current orientation, or -1 when the orientation is
     * neither value. fetchOfferWallPromotionCampaign treats -1 the same as zero games.
     */
    private static int getUnInstalledGamesListSize() {
        int size = -1;
        log("getUnInstalledGamesListSize() :: mScreenOrientation: " +mScreenOrientation);
        switch (mScreenOrientation) {
            case ORIENTATION_PORTRAIT:
                size = mUnInstalledListSizePortraitMode;
                break;
            case ORIENTATION_LANDSCAPE:
                size = mUnInstalledListSizeLandsapeMode;
                break;
        }

        return size;
    }

    /**
     * Expects an object with "Success" and a "Data" array of campaigns, each holding "spot" and
     * "images" arrays. Only a Success text equal to "true" in any case goes on; otherwise the
     * lists and counts from an earlier parse stay as they were. An empty object is only logged.
     */
    private static void parseJSONFeedResponse(JSONObject response) {
        log(response.toString());
        ArrayList<OfferwallMainModel> crossPromoList = new ArrayList<OfferwallMainModel>();
        if ((response.length()) > 0) {
            String success = response.optString("Success");
            if (success.equalsIgnoreCase("true")) {
                JSONArray arr = response.optJSONArray("Data");
                // The null check in the loop condition turns a missing "Data" into zero campaigns,
                // and the lists below are still cleared.
                for (int i = 0; arr != null && i < arr.length(); i++) {

                    JSONObject data = arr.optJSONObject(i);

                    String campaignName = data.optString("campaignname");
                    String description = data.optString("description");
                    String status = data.optString("status");
                    String layout = data.optString("layout");
                    String frequency = data.optString("frequency");
                    String format = data.optString("format");
                    String autoShuffle = data.optString("autoshuffle");

                    OfferwallMainModel crossPromoMainModel = new OfferwallMainModel();
                    crossPromoMainModel.setCampaignName(campaignName);
                    crossPromoMainModel.setCampaignDesription(description);
                    crossPromoMainModel.setCampaignStatus(status);
                    crossPromoMainModel.setCampaignLayout(layout);
                    crossPromoMainModel.setCampaignFrequency(frequency);
                    crossPromoMainModel.setCampaignFormat(format);
                    crossPromoMainModel.setAutoShuffle(autoShuffle);


                    ArrayList<OfferwallSpotModel> crossPromoSpotList = new ArrayList<OfferwallSpotModel>();
                    JSONArray spots = data.optJSONArray("spot");
                    for (int j = 0; spots != null && j < spots.length(); j++) {
                        JSONObject spot = spots.optJSONObject(j);

                        String spotId = spot.optString("spotid");
                        String spotName = spot.optString("spotname");
                        String gameSpotName = spot.optString("game_spot_name");
                        OfferwallSpotModel offerwallSpotModel = new OfferwallSpotModel();
                        offerwallSpotModel.setSpotId(spotId);
                        offerwallSpotModel.setSpotName(spotName);
                        offerwallSpotModel.setGameSpotName(gameSpotName);

                        crossPromoSpotList.add(offerwallSpotModel);
                    }

                    // Only images whose status is "Active" in any case become models. "De-Active"
                    // ones are logged, and any other status is dropped without a message.
                    ArrayList<OfferwallImagesModel> crossPromoImagesList = new ArrayList<OfferwallImagesModel>();
                    JSONArray images = data.optJSONArray("images");
                    for (int k = 0; images != null && k < images.length(); k++) {
                        JSONObject image = images.optJSONObject(k);

                        String adStatus = image.optString("status");
                        if (adStatus.equalsIgnoreCase("Active")) {

                            String adId = image.optString("addid");
                            String adName = image.optString("addname");
                            String packageName = image.optString("packagename");
                            String adImagePath = image.optString("imgpath");
                            String adUrl = image.optString("addurl");
                            String adVideoUrl = image.optString("videourl");
                            String priority = image.optString("priority");

                            OfferwallImagesModel offerwallImagesModel = new OfferwallImagesModel();
                            offerwallImagesModel.setAdId(adId);
                            offerwallImagesModel.setAdName(adName);
                            offerwallImagesModel.setPackageName(packageName);
                            offerwallImagesModel.setAdImagePath(adImagePath);
                            offerwallImagesModel.setAdUrl(adUrl);
                            offerwallImagesModel.setAdVideoUrl(adVideoUrl);
                            offerwallImagesModel.setPriority(priority);
                            offerwallImagesModel.setAdStatus(adStatus);

                            crossPromoImagesList.add(offerwallImagesModel);
                        } else if (adStatus.equalsIgnoreCase("De-Active")) {
                            log(TAG + " Campaigns Not Active ");
                        }

                    }

                    crossPromoMainModel.setSpotItems(crossPromoSpotList);
                    crossPromoMainModel.setImagesItems(crossPromoImagesList);

                    crossPromoList.add(crossPromoMainModel);

                }

                // Cleared before rebuilding so a second parse does not append duplicates. The
                // landscape URL list is not cleared here because processUI rebuilds it.
                mUnInstalledGamesUrlListPortraitMode.clear();
                mUnInstalledGamesListLandscapeMode.clear();
                mUnInstalledGamesPackageNameListPortraitMode.clear();
                mUnInstalledListSizePortraitMode = 0;
                mUnInstalledListSizeLandsapeMode = 0;


                int crossPromoListSize = crossPromoList.size();
                log("crossPromoMainList.size(): " + crossPromoListSize);
                // Only campaigns whose layout text matches the current orientation contribute.
                // Several matching campaigns append to the same lists and the count is reset to
                // the running total: 3 and then 2 uninstalled games give a count of 5.
                for (int i = 0; i < crossPromoListSize; i++) {

                    switch (mScreenOrientation) {
                        case ORIENTATION_PORTRAIT:
                            if ((crossPromoList.get(i).getCampaignLayout()).equalsIgnoreCase("Portrait")) {

                                int crossPromoImagesSize = crossPromoList.get(i).getImagesItems().size();
                                ArrayList<OfferwallImagesModel> crossPromoImagesList = crossPromoList.get(i).getImagesItems();
                                // Two temporary index-aligned lists, read back in step so the
                                // static portrait lists keep their pairing.
                                ArrayList<String> gamePackageNameList = new ArrayList<String>();
                                ArrayList<String> adImagesPathList = new ArrayList<String>();
                                for (int l = 0; l < crossPromoImagesSize; l++) {
                                    gamePackageNameList.add(crossPromoImagesList.get(l).getPackageName());
                                    adImagesPathList.add(crossPromoImagesList.get(l).getAdImagePath());
                                }

                                int gamePackageNameSize = gamePackageNameList.size();
                                for (int l = 0; l < gamePackageNameSize; l++) {
                                    String gamePackageName = gamePackageNameList.get(l);
                                    String gameAdImagePathUrl = adImagesPathList.get(l);
                                    // Both static lists receive an entry in the same branch, which
                                    // keeps URL i and package i referring to the same game.
                                    if (!OfferwallUtils.isAppInstalled(mActivityInstance, gamePackageName)) {
                                        log(TAG + " Game Not Installed: " + gamePackageName);
                                        log(TAG + " Game Ad Image Path Url: " + gameAdImagePathUrl);
                                        mUnInstalledGamesUrlListPortraitMode.add(gameAdImagePathUrl);
                                        mUnInstalledGamesPackageNameListPortraitMode.add(gamePackageName);
                                    } else {
                                        log(TAG + " Game Already Installed: " + gamePackageName);
                                        log(TAG + " Game Ad Image Path Url: " + gameAdImagePathUrl);
                                    }
                                }

                                log("mUnInstalledGamesUrlListPortraitMode.size(): " + mUnInstalledGamesUrlListPortraitMode.size());
                                for (int k = 0; k < mUnInstalledGamesUrlListPortraitMode.size(); k++) {
                                    String value = mUnInstalledGamesUrlListPortraitMode.get(k);
                                    log(TAG + " Game Ad Image Path Url: " + value);

                                }
                                log("mUnInstalledGamesPackageNameListPortraitMode.size(): " + mUnInstalledGamesPackageNameListPortraitMode.size());
                                for (int k = 0; k < mUnInstalledGamesPackageNameListPortraitMode.size(); k++) {
                                    String value = mUnInstalledGamesPackageNameListPortraitMode.get(k);
                                    log(TAG + " Game Package Name: " + value);
                                }

                                mUnInstalledListSizePortraitMode = mUnInstalledGamesUrlListPortraitMode.size();

                            }

                            break;
                        case ORIENTATION_LANDSCAPE:
                            // Whole models are kept for landscape, filtered by install status the
                            // same way.
                            if ((crossPromoList.get(i).getCampaignLayout()).equalsIgnoreCase("Landscape")) {

                                int crossPromoImagesSize = crossPromoList.get(i).getImagesItems().size();
                                ArrayList<OfferwallImagesModel> crossPromoImagesList = crossPromoList.get(i).getImagesItems();
                                for (int l = 0; l < crossPromoImagesSize; l++) {
                                    String gameAdImagePathUrl = crossPromoImagesList.get(l).getAdImagePath();
                                    String gamePackageName = crossPromoImagesList.get(l).getPackageName();
                                    if (!OfferwallUtils.isAppInstalled(mActivityInstance, gamePackageName)) {
                                        log(TAG + " Game Not Installed: " + gamePackageName);
                                        mUnInstalledGamesListLandscapeMode.add(crossPromoImagesList.get(l));
                                    } else {
                                        log(TAG + " Game Already Installed: " + gamePackageName);
                                    }

                                }

                                mUnInstalledListSizeLandsapeMode = mUnInstalledGamesListLandscapeMode.size();
                            }

                            break;
                    }

                }


            }

        } else {
            if (isLogsEnabled) {
                Log.e(TAG, "Response Issue");
            }
        }

    }

    /**
     * With false, no views are added and only downloads start; the availability check uses this
     * because it runs without this activity's layout. Portrait builds paired columns and landscape
     * builds single tiles.
     */
    private static void processUI(boolean bShowUIIfTrue) {
        log("processUI :: bShowUIIfTrue:"+bShowUIIfTrue);
        switch (mScreenOrientation) {
            case ORIENTATION_PORTRAIT:
                log("processUI() :: mUnInstalledListSizePortraitMode: " + mUnInstalledListSizePortraitMode);
                if(bShowUIIfTrue) {
                    // Steps by two: the loop header and the l++ below each add one. With 5 items,
                    // l = 0 pairs items 0 and 1, l = 2 pairs 2 and 3, and l = 4 gets a single tile
                    // with empty second arguments.
                    for (int l = 0; l < mUnInstalledListSizePortraitMode; l++) {
                        if ((l + 1) < mUnInstalledListSizePortraitMode) {
                            String gameAdImagePathUrl1 = mUnInstalledGamesUrlListPortraitMode.get(l);
                            String gameAdImagePathUrl2 = mUnInstalledGamesUrlListPortraitMode.get(l + 1);
                            String gamePackageName1 = mUnInstalledGamesPackageNameListPortraitMode.get(l);
                            String gamePackageName2 = mUnInstalledGamesPackageNameListPortraitMode.get(l + 1);
                            mOfferWallGallery.addView(insertOfferWallPromotionForPortrait(gameAdImagePathUrl1, gamePackageName1, gameAdImagePathUrl2, gamePackageName2));
                        } else {
                            String gameAdImagePathUrl1 = mUnInstalledGamesUrlListPortraitMode.get(l);
                            String gameAdImagePathUrl2 = "";
                            String gamePackageName1 = mUnInstalledGamesPackageNameListPortraitMode.get(l);
                            String gamePackageName2 = "";
                            mOfferWallGallery.addView(insertOfferWallPromotionForPortrait(gameAdImagePathUrl1, gamePackageName1, gameAdImagePathUrl2, gamePackageName2));
                        }
                        l++;
                    }
                }
                // Downloads the portrait images whether or not tiles were built.
                processDownload(mUnInstalledGamesUrlListPortraitMode);
                break;
            case ORIENTATION_LANDSCAPE:
                log("processUI() :: mUnInstalledListSizeLandsapeMode: " + mUnInstalledListSizeLandsapeMode);
                int unInstalledGamesListSize = mUnInstalledGamesListLandscapeMode.size();
                log("processUI() :: unInstalledGamesListSize: " + unInstalledGamesListSize);
                // Rebuilt from the models on every call so it lines up with the current landscape
                // list. Tiles get 1-based positions so the first has no left margin.
                mUnInstalledGamesImageUrlListLandscapeMode.clear();
                for (int l = 0; l < unInstalledGamesListSize; l++) {
                    String gameAdImagePathUrl = mUnInstalledGamesListLandscapeMode.get(l).getAdImagePath();
                    mUnInstalledGamesImageUrlListLandscapeMode.add(gameAdImagePathUrl);
                    String gamePackageName = mUnInstalledGamesListLandscapeMode.get(l).getPackageName();
                    if(bShowUIIfTrue){
                        mOfferWallGallery.addView(insertOfferWallPromotionForLandscape(gameAdImagePathUrl, gamePackageName, l + 1));
                    }
                }
                processDownload(mUnInstalledGamesImageUrlListLandscapeMode);
                break;
        }

    }

    /**
     * Counts how many listed packages are still not installed. If the count dropped, it empties
     * the gallery and refetches, so the new list leaves out the installed game. If the lists are
     * empty, no refetch happens.
     */
    private void checkForGameInstalled() {
        switch (mScreenOrientation) {
            case ORIENTATION_PORTRAIT:
                int originalPortraitListSize = mUnInstalledGamesPackageNameListPortraitMode.size();
                int newPortraitListSize = 0;
                for (int l = 0; l < originalPortraitListSize; l++) {
                    String gamePackageName = mUnInstalledGamesPackageNameListPortraitMode.get(l);
                    if (!OfferwallUtils.isAppInstalled(mActivityInstance, gamePackageName)) {
                        newPortraitListSize++;
                        log(TAG + " Game Not Installed: " + gamePackageName);
                    } else {
                        log(TAG + " Game Already Installed: " + gamePackageName);
                    }
                }
                log("UnInstalled Size Old: " + originalPortraitListSize);
                log("UnInstalled Size New:" + newPortraitListSize);
                // Compares only counts. A game that was uninstalled meanwhile cannot raise the
                // count above the list size, since only listed packages are checked.
                if (newPortraitListSize < originalPortraitListSize) {
                    mOfferWallGallery.removeAllViews();
                    log("calling makeJSONObjectRequestForOfferwallCampaign in checkForGameInstalled");
                    makeJSONObjectRequestForOfferwallCampaign(mGameID);
                }
                break;
            case ORIENTATION_LANDSCAPE:
                int originalLandscapeListSize = mUnInstalledGamesListLandscapeMode.size();
                int newLandscapeListSize = 0;
                for (int l = 0; l < originalLandscapeListSize; l++) {
                    String gamePackageName = mUnInstalledGamesListLandscapeMode.get(l).getPackageName();
                    if (!OfferwallUtils.isAppInstalled(mActivityInstance, gamePackageName)) {
                        newLandscapeListSize++;
                        log(TAG + " Game Not Installed: " + gamePackageName);
                    } else {
                        log(TAG + " Game Already Installed: " + gamePackageName);
                    }
                }
                log("UnInstalled Size Old: " + originalLandscapeListSize);
                log("UnInstalled Size New:" + newLandscapeListSize);
                if (newLandscapeListSize < originalLandscapeListSize) {
                    mOfferWallGallery.removeAllViews();
                    log("calling makeJSONObjectRequestForOfferwallCampaign in checkForGameInstalled");
                    makeJSONObjectRequestForOfferwallCampaign(mGameID);
                }

                break;
        }
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE to be granted; without it nothing downloads and tiles keep
     * loading over the network. For each URL whose target file is missing, one background task is
     * started; existing files are skipped.
     */
    private static void processDownload(ArrayList<String> unInstalledUrlList) {
        if(OfferwallUtils.hasPermissionGranted(mActivityInstance, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (unInstalledUrlList != null) {
                int unInstalledUrlListSize = unInstalledUrlList.size();
                for (int i = 0; i < unInstalledUrlListSize; i++) {
                    String url = unInstalledUrlList.get(i);
                    try {
                        String filePath = OfferwallUtils.getFilePath(mActivityInstance, url);
                        if (isLogsEnabled) {
                            Log.i(TAG, "Image Path: " + filePath + "  && Image Url : " + url);
                        }

                        File downloadedFile = new File(filePath);
                        if (!downloadedFile.exists()) {
                            // Guards against a null reference and against the literal text null,
                            // which optString can return for a JSON null.
                            if (url != null && !url.equalsIgnoreCase("null")) {
                                // One task per URL. On API 11 and later, AsyncTask.execute runs
                                // tasks on a serial executor, so downloads happen one after
                                // another.
                                new ContentDownloadTask().execute(new String[]{url});
                            }
                        } else {
                            if (isLogsEnabled) {
                                Log.e(TAG, "..............................Image File already downloaded......................");
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            if(isLogsEnabled){
                Log.e(TAG, "..... Cannot Write to external storage :: Permissions not granted ......");
            }
        }
    }


    /**
     * Raw AsyncTask with a private constructor, so only this outer class can create tasks.
     */
    static class ContentDownloadTask extends AsyncTask{

        private ContentDownloadTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute receives a String[] as its varargs array, so params really has type String[]
            // and the cast succeeds.
            return downloadUrls((String[])params);
        }

        protected String downloadUrls(String... urls) {
            // Each URL is downloaded in turn, and a failure on one is caught so the others still
            // run. The returned text becomes the task result.
            for (String pathUrl : urls) {
                try {
                    downloadContent(pathUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return "......................Download completed....................";
        }

    }


    /**
     * Logging and the observer are set before startActivity because onCreate sends the "visit"
     * event through that observer.
     */
    public static void startOfferWallModule(Activity activity, OfferwallEventsObserver eventsObserver, int gameID, String adSpotID, boolean isLogsEnabled) {
        setLogsEnabled(isLogsEnabled);
        initOfferwallEventCallback(eventsObserver);
        Intent intent = new Intent(activity, OfferwallMainActivity.class);
        intent.putExtra("gameID", gameID);
        intent.putExtra("adSpotId", adSpotID);
        activity.startActivity(intent);
    }


    /**
     * The static counterpart of the activity's fetch. It shows no loader and no toasts, and
     * reports every outcome through mCampaignListener. It uses the game id and activity stored by
     * the caller.
     */
    private static void fetchOfferWallPromotionCampaign() {
        String url = BASE_URL + "getcampaign" + "/" + mGameID;
        if (ConnectionDetector.getInstance(mActivityInstance).isConnectingToInternet()) {
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (isLogsEnabled) {
                                VolleyLog.d(TAG, "Response: " + response.toString());
                            }
                            logMessage("Response: " + response.toString());
                            // The response is cached the same way as in the activity, so a later
                            // offline launch can show it.
                            if (response != null) {
                                SharedPreferences offerwallSharedPrefs = mActivityInstance.getSharedPreferences("OFFERWALL_RESPONSE_PREFS", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorPrefs = offerwallSharedPrefs.edit();
                                editorPrefs.clear();
                                editorPrefs.commit();
                                editorPrefs.putString("OFFERWALL_RESPONSE", response.toString());
                                editorPrefs.commit();

                                // optBoolean accepts a JSON boolean or the text "true" in any
                                // case. On failure, the listener gets false with the server's
                                // "Message".
                                boolean isResponseSuccess = response.optBoolean("Success");
                                String success_message = response.optString("Message");
                                if (!isResponseSuccess) {
                                    if (mCampaignListener != null) {
                                        mCampaignListener.onOfferwallCampaignResponse(isResponseSuccess, success_message);
                                    }
                                } else {
                                    //CALLBACK: SUCCESS SCENARIO
                                    handleFeedResponse(response);
                                    // handleFeedResponse fills the lists for the stored
                                    // orientation, and the count for that orientation decides
                                    // which callback the listener receives.
                                    int unInstalledGamesListSize = getUnInstalledGamesListSize();
                                    logMessage("unInstalledGamesListSize: " + unInstalledGamesListSize);
                                    if (unInstalledGamesListSize > 0) {
                                        logMessage("calling processUI :: bShowUIIfTrue:"+false);
                                        // false starts image downloads without building views, so
                                        // the files are likely on disk by the time the offerwall
                                        // opens.
                                        refreshUi(false);
                                        //CALLBACK: WITH GAMES UN-INSTALLED
                                        if (mCampaignListener != null) {
                                            mCampaignListener.onOfferwallCampaignResponse(isResponseSuccess, success_message);
                                        }
                                    }
                                    //CALLBACK: NO GAME UN-INSTALLED
                                    else {
                                        if (mCampaignListener != null) {
                                            // Success with zero games left to promote is reported
                                            // as false with a fixed message.
                                            mCampaignListener.onOfferwallCampaignResponse(false, "All Games Installed or Images Campaigns Not Active");
                                        }
                                    }
                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isLogsEnabled) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                    // strErrorName stays empty when the error matches none of these types.
                    // NoConnectionError is tested before NetworkError for the same subclass reason
                    // as in the activity.
                    String strError = error.getMessage();
                    String strErrorName = "";
                    if (error instanceof TimeoutError) {
                        strErrorName = "TimeoutError";
                    } else if (error instanceof NoConnectionError) {
                        strErrorName = "NoConnectionError";
                    } else if (error instanceof AuthFailureError) {
                        strErrorName = "AuthFailureError";
                    } else if (error instanceof ServerError) {
                        strErrorName = "ServerError";
                    } else if (error instanceof NetworkError) {
                        strErrorName = "NetworkError";
                    } else if (error instanceof ParseError) {
                        strErrorName = "ParseError";
                    }

                    if (mCampaignListener != null) {
                        mCampaignListener.onOfferwallCampaignResponse(false, strErrorName);
                    }

                }
            });
            // Adding request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Goes on the static queue, which exists independently of any instance of this
            // activity.
            addToRequestQueueForCampaignListener(mActivityInstance, req);
        } else {
            // Offline, the listener is told false at once. The cached feed is only read and logged
            // here; it is not parsed.
            if (mCampaignListener != null) {
                mCampaignListener.onOfferwallCampaignResponse(false, "No Internet Connection");
            }
            SharedPreferences offerwallSharedPrefs = mActivityInstance.getSharedPreferences("OFFERWALL_RESPONSE_PREFS", Context.MODE_PRIVATE);
            String strCrossPromoResponse = offerwallSharedPrefs.getString("OFFERWALL_RESPONSE", "");
            if (isLogsEnabled) {
                Log.e(TAG, "OFFLINE MODE :: strCrossPromoResponse: " + strCrossPromoResponse);
            }
        }
    }

    /*
	   * Checks for OfferWall Campaign & its Availability
	   */
    public static void isOfferWallCampaignAvailable(Activity activity, int gameID, String adSpotID, OfferwallCampaignListener listener) {
        // Sets every piece of shared state the fetch relies on: context, orientation from the
        // caller's configuration, listener and ids. The result arrives later, asynchronously, on
        // the listener.
        mActivityInstance = activity;
        mScreenOrientation = mActivityInstance.getResources().getConfiguration().orientation;
        mCampaignListener = listener;
        mGameID = gameID;
        mAdSpotID = adSpotID;
        fetchOfferWallPromotionCampaign();
    }

    public static void initOfferwallPromotionModule(Activity activity, int gameID, String adSpotID) {
        // Clearing the listener makes the fetch run silently. The orientation is left at its
        // stored value, and parsing sorts campaigns by that value.
        mActivityInstance = activity;
        mCampaignListener = null;
        mGameID = gameID;
        mAdSpotID = adSpotID;
        fetchOfferWallPromotionCampaign();
    }

    /**
     * Saves a URL's body into an "offerwall" folder on external storage, or next to the app's
     * files directory when external storage is unavailable. The file is named by the last path
     * segment of the URL.
     */
    private static void downloadFile(String downloadUrl) {
        File imageFile = null;
        try {
            long lStartTime = System.currentTimeMillis();
            URL url = null;

            // Takes the text after the last slash: a URL ending in "/ads/banner.png" gives
            // "banner.png".
            String strPhotoFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            String strPhotoDirPath = "";

            if (OfferwallUtils.isExternalStorageAvailable()) {
                if (isLogsEnabled) {
                    Log.e(TAG, "External storage is available _2");
                }
                strPhotoDirPath = Environment.getExternalStorageDirectory() + File.separator
                        + "offerwall";
            } else {
                if (isLogsEnabled) {
                    Log.e(TAG, "External storage not available");
                }
                strPhotoDirPath = mActivityInstance.getFilesDir().getParent() + File.separator
                        + "offerwall";
            }

            String filePath = strPhotoDirPath + "/" + strPhotoFileName;
            File sdPhotoDir = new File(strPhotoDirPath);

            // mkdirs also creates any missing parent folders.
            if (!sdPhotoDir.exists()) {
                sdPhotoDir.mkdirs();
            }
            //HTTP CONNECTION

            url = new URL(downloadUrl);
            // The response body is read directly with no status check, so whatever the server
            // returns is written to the file.
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();

            imageFile = new File(sdPhotoDir, strPhotoFileName);
            FileOutputStream stream = new FileOutputStream(imageFile);

            InputStream is = httpConnection.getInputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            // Copies the body in 1 KB chunks. read returns -1 at end of stream, which ends the
            // loop.
            while ((len = is.read(buffer)) > 0) {
                stream.write(buffer, 0, len);
            }
            stream.close();
            // Clearing the reference marks success, so the catch block below has nothing to delete
            // for a complete file.
            imageFile = null;
            if (isLogsEnabled) {
                Log.e(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ Stored path: " + filePath);
                // Integer division gives whole seconds: 2500 ms logs as 2.
                Log.e(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ download completed in " + (System.currentTimeMillis() - lStartTime) / 1000 + " sec");
            }

        } catch (Exception e) {
            if (isLogsEnabled) {
                Log.e("Error....", e.toString());
            }
            // A partial or empty file would pass as downloaded on the next load.
            if (imageFile != null) {
                imageFile.delete();
            }
        }
    }

    public static void setLogsEnabled(boolean enableLogs) {
        // Static, so the setting applies to every later log call and to any activity launched
        // afterwards.
        isLogsEnabled = enableLogs;
    }

    public static boolean getLogsEnabled() {
        return isLogsEnabled;
    }

    public static void initOfferwallEventCallback(OfferwallEventsObserver listener) {
        // Replaces any earlier observer; null turns event reporting off.
        eOfferwallEventCallBack = listener;
    }
}
