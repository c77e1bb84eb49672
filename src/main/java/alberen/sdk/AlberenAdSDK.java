package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Runnable whose run() prepares identifiers and then starts one master loop that spawns the
 * download, geo, runtime config, mediation and ad fetch workers. Most state is static, so the
 * flags below are shared by every instance and every worker thread.
 */
public class AlberenAdSDK implements Runnable {
    /**
     * Retry delays in milliseconds, split from strAjRetryWhenfail by AjRetryThread before each
     * fetch round. retrieveData walks this array with indexcount.
     */
    String[] arrayRetryAJ;
    /**
     * Retries left in the current fetch round. It is set to the length of arrayRetryAJ and reset
     * to 0 once a usable response is parsed, which stops the retry loops.
     */
    int counter;
    private byte[] byteResponse;
    String strBaseURL;
    Thread thread;
    Thread hitGeoTimeThread;
    Thread threadMedition;
    Thread profileThread;
    Thread downlaodThread;
    Thread threadRunTime;
    Thread threadAjHit;
    boolean notFirstTime = false;
    /**
     * Flags read by the master loop: true means the matching worker may be started on the next
     * pass. Workers clear their own flag and set it again to ask for another run.
     */
    public static boolean isRetrying = true;
    public static boolean startProfileThread = true;
    /**
     * The master loop runs while this is true. Nothing shown sets it false.
     */
    public static boolean masterThread = true;
    /**
     * Starts false, so mediation only runs once fetchZoneFromRuntime or startDownloadCreative sets
     * it after zones are known and pending downloads are done.
     */
    public static boolean meditionThread = false;
    public static boolean runtimeThread = true;
    public static boolean geoHitCheck = true;
    public static boolean cleanupThread = true;
    /**
     * True while no caching task of that type is queued. It is cleared when a CreativeCaching task
     * is submitted, so one pass does not queue the same type twice.
     */
    public static boolean downloadStatusWeb = true;
    public static boolean downloadStatusVideo = true;
    public static String dataUpdatedInVector = "false";

    public static InputStream RuntimeInputStream;
    static AlberenCallbackListener alberenListener;
    static AlberenTrackingCallbackListener alberenTrackingCallbackListener;
    static String resMassageAj = "";
    public static boolean downloadCreativeFirstTime = true;
    /**
     * Position in AlberenConstants.allAdapter, persisted in preferences and bounded by
     * getSDKIndex.
     */
    public static int indexSdkAdapter = 0;
    long profileTimeToHit;
    long updatedProfileRunTime;
    /**
     * Both are computed when the instance is created, from AlberenConstants.appContext as it
     * is at that moment. address depends on latLongArray having at least two entries.
     */
    double[] latLongArray = Parameter.getInstance().getLocationFromCell(
            AlberenConstants.appContext);
    String[] address = Parameter.getInstance().getCountryName(
            AlberenConstants.appContext, latLongArray[0], latLongArray[1]);

    int iFetchCreativeFailure = 0;
    String hiturl = "";
    /**
     * Start at 10 so the "both zero" check in startDownloadCreative cannot pass before the first
     * database count replaces them.
     */
    int web = 10;
    int video = 10;
    boolean checkExpiry = true;
    Thread ThreadMaster;

    /**
     * Loads the saved adapter index. It falls back to 0 when the saved value is past the end of
     * allAdapter; for example, a stored 3 with two adapters becomes 0. Errors leave the previous
     * value.
     */
    private void getSDKIndex() {
        try {
            SharedPreferences preferenceManager = PreferenceManager
                    .getDefaultSharedPreferences(AlberenConstants.appContext);
            indexSdkAdapter = preferenceManager.getInt("indexSdkAdapter", 0);
            if (indexSdkAdapter > AlberenConstants.allAdapter.size() - 1)
                indexSdkAdapter = 0;
        } catch (Exception e) {

        }
    }

    private String getDomainName(String url) {
        String domain = "S2S";
        try {
            URL uri = new URL(url);
            domain = uri.getHost();
        } catch (MalformedURLException e) {
            domain = "S2S";
        } catch (Exception e) {
            domain = "S2S";
        }

        return domain;
    }

    /**
     * Public entry point. It resets session and geo timers, stores excludedSession as the current
     * session plus one, and fires the "si" tracking callback. The actual start is posted 100 ms
     * later on a Handler.
     */
    public void init(Context con) {
        try {

            // Must be set before the delayed start so other code sees the SDK as initialised right
            // away.
            AlberenConstants.isSdkInitilize = true;
            AlberenConstants.hitGeoTime = 0l;
            SessionManager.currentSession = 0;
            SessionManager.initSession(con, false);
            SharedPreferences preferenceManager = PreferenceManager
                    .getDefaultSharedPreferences(con);
            SharedPreferences.Editor PrefEdit = preferenceManager.edit();
            int excludedSession = SessionManager.currentSession + 1;
            PrefEdit.putInt("excludedSession", excludedSession).commit();
            DisplayAds displayAds = new DisplayAds();
            // Uses AlberenConstants.appContext, which is only replaced by con a few lines
            // below. On the first call it may still hold an earlier context.
            displayAds.initAdPosition(AlberenConstants.appContext);

            AlberenConstants.sdkInitialise.clear();
            AlberenConstants.sdkInitialise.put("status", "success");
            OnTackingChecked("si");
            // urlSet reads the context, so appContext must be assigned first.
            AlberenConstants.appContext = con;
            AlberenConstants.urlSet();
            // new Handler() binds to the calling thread's Looper, so init must be called from a
            // thread that has one, such as the main thread. Only run() of the posted object is
            // used; it is not started as a thread.
            new Handler().postDelayed(new Thread() {
                public void run() {

                    TrackingProcessor processor = new TrackingProcessor(
                            AlberenConstants.InitTrakUrl, "InitTracking", "");
                    TrackingPool.getExecutorThread().execute(processor);
                    StartAdSDK(con);

                }
            }, 100);
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "init()",
                    "", "", "", "", "AlberenAdSDK", 0);
        }
    }

    /**
     * Resets per-run counters and worker flags so the master loop restarts every worker. It also
     * persists the publisher id and the service and video flags. Each preference is written only
     * when the constant holds a meaningful value, so the old stored value is otherwise kept.
     */
    private void initSDKVariable(Context con) {
        try {

            AlberenConstants.notificationAdShowOrNot = 0;
            AlberenConstants.hitCounter = 0;
            AlberenConstants.strlat = "";
            AlberenConstants.strlon = "";
            AlberenConstants.isLocationON = true;
            startProfileThread = true;
            runtimeThread = true;
            cleanupThread = true;
            geoHitCheck = true;
            AlberenConstants.ajHitTime = 0;
            try {
                SharedPreferences preferenceManager = PreferenceManager
                        .getDefaultSharedPreferences(con);
                SharedPreferences.Editor PrefEdit = preferenceManager.edit();
                if (AlberenConstants.strPublisherId.length() > 0) {
                    PrefEdit.putString("pID",
                            AlberenConstants.strPublisherId).commit();
                }
                if (!AlberenConstants.isVideoResume) {
                    PrefEdit.putBoolean("isvideo_play_inbg",
                            AlberenConstants.isVideoResume).commit();
                }
                if (AlberenConstants.isServiceRunning) {
                    PrefEdit.putBoolean("isServiceRunning",
                            AlberenConstants.isServiceRunning).commit();
                }


                // NoClassDefFoundError is caught together with exceptions so that a failed service
                // start cannot stop the rest of initialisation.
                if (AlberenConstants.isServiceRunning) {
                    try {
                        con.startService(new Intent(con,
                                AlberenAdSDK.class));
                    } catch (NoClassDefFoundError | Exception e) {
                    }

                }
                writePublisherId(con);
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(),
                        "initSDKVariable()",
                        "", "", "", "", "AlberenAdSDK", 0);
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "initSDKVariable()",
                    "", "", "", "", "AlberenAdSDK", 0);
        }
    }

    /**
     * Starts this object's run() on a new thread and resets the SDK variables. It then fetches the
     * phone number once, when the isNumberFetch preference is true and no msisdn is stored yet.
     */
    public void StartAdSDK(Context con) {
        try {

            AlberenConstants.appContext = con;
            thread = new Thread(AlberenAdSDK.this);
            thread.start();
            // Runs concurrently with the thread just started, so the worker flags may be reset
            // while run() is already executing.
            initSDKVariable(AlberenConstants.appContext);
            SharedPreferences preferenceManager = PreferenceManager
                    .getDefaultSharedPreferences(con);
            AlberenConstants.isNumberFetch = preferenceManager.getBoolean("isNumberFetch", false);
            String strMsidn=preferenceManager.getString("msisdn", "");
            if (AlberenConstants.isNumberFetch && strMsidn.length()==0) {
                getMSDINURL();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "StartAdSDK()", "", "",
                    "", "", "AlberenAdSDK", 0);
        }
    }

    @Override
    public void run() {
        try {
            // A Looper is prepared so that code on this thread which needs one (for example,
            // creating Handlers) does not throw.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            try {
                // On a repeated start, the old download worker is interrupted and dropped so the
                // master loop creates a fresh one.
                if (downlaodThread != null) {
                    downlaodThread.interrupt();
                    downlaodThread = null;
                    downloadCreativeFirstTime = false;
                }
            } catch (Exception e) {

            }
            try {
                // The advertising id and IP are looked up only once. A non-empty value from an
                // earlier run is reused.
                if (AlberenConstants.strAdId.length() == 0) {
                    AlberenConstants.strAdId = AdvertisingIdClient.getAdvertisingIdInfo(AlberenConstants.appContext).getId();
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "run()", "", "",
                        "", "", "AlberenAdSDK", 0);
            }
            try {
                if (AlberenConstants.strIp.length() == 0) {
                    AlberenConstants.strIp = AJ.getIpAddress();
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "run()", "", "",
                        "", "", "AlberenAdSDK", 0);
            }

            // Master loop: starts the download, geo, runtime config, mediation and ad fetch workers
            ThreadMaster = new Thread() {
                @Override
                public void run() {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }

                    while (masterThread) {
                        // Only one download worker exists at a time. It loops forever, so it is
                        // created just once per start.
                        if (downlaodThread == null) {
                            downlaodThread = new DownloadCreativeThread(AlberenAdSDK.this);
                            downlaodThread.start();
                        }

                        // Geo collection runs on the first pass (geoHitCheck) or when hitGeoTime
                        // has passed, and only while location use is on. GeoCollectionThread
                        // clears geoHitCheck and pushes hitGeoTime forward, which limits how often
                        // it starts.
                        if ((geoHitCheck || AlberenConstants.hitGeoTime <= System
                                .currentTimeMillis()) && AlberenConstants.isLocationON) {
                            hitGeoTimeThread = new GeoCollectionThread();
                            hitGeoTimeThread.start();
                        }

                        // The flag is cleared before the thread starts so the next pass does not
                        // start a second runtime fetch. RuntimeConfigThread sets it again only on
                        // error.
                        if (runtimeThread) {
                            runtimeThread = false;
                            threadRunTime = new RuntimeConfigThread();
                            threadRunTime.start();
                        }

                        // Cleanup (counter resets, expired rows) runs once per start.
                        if (cleanupThread) {
                            cleanupThread = false;
                            new CleanupThread(AlberenConstants.appContext).start();
                        }

                        // allzone stays null until a fetch or fetchZoneFromRuntime fills it.
                        // Mediation cannot run before that.
                        if (allzone != null && meditionThread) {
                            threadMedition = new MediationThread(AlberenAdSDK.this);
                            threadMedition.start();
                        }

                        // A new fetch starts once ajHitTime is reached and no fetch thread is
                        // still alive, so at most one retrieveData chain runs at a time.
                        if (AlberenConstants.ajHitTime <= System.currentTimeMillis()
                                && (threadAjHit == null || !threadAjHit.isAlive())) {
                            threadAjHit = new AjRetryThread(AlberenAdSDK.this);
                            threadAjHit.start();
                        }

                        try {
                            // The loop period comes from configuration. A value that does not
                            // parse skips the sleep, and the loop then spins without pausing.
                            Thread.sleep(Long
                                    .parseLong(AlberenConstants.mainThreadSleepTime));
                        } catch (Exception e) {
                        }
                    }
                }
            };

            if (ThreadMaster != null) {
                ThreadMaster.interrupt();
                ThreadMaster.start();
            } else {
                ThreadMaster.start();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "run()", "", "", "",
                    "", "AlberenAdSDK", 0);
        }

    }

    /**
     * Endless loop run by DownloadCreativeThread. Every 10 s it queues caching for web or video
     * creatives that are waiting, once per type until that type's flag is set true again. When
     * nothing waits and mediation fetching has finished, it allows the next mediation run.
     */
    protected void startDownloadCreative() {
        try {

            while (true) {
                if (downloadStatusWeb == true) {
                    Cursor imgCursor = Database.getInstance()
                            .getDownloadTypeCount("web");

                    // The row count is treated as the number of pending downloads of that type.
                    web = imgCursor.getCount();
                    if (web > 0) {
                        downloadStatusWeb = false;
                        CreativeCaching creativeCaching = new CreativeCaching(
                                "web");
                        TrackingPool.getExecutorThread()
                                .execute(creativeCaching);
                    }
                    myCursorClose(imgCursor);
                }
                if (downloadStatusVideo == true) {
                    Cursor videoCursor = Database.getInstance()
                            .getDownloadTypeCount("video");
                    video = videoCursor.getCount();

                    if (video > 0) {
                        downloadStatusVideo = false;
                        CreativeCaching creativeCaching = new CreativeCaching(
                                "video");
                        TrackingPool.getExecutorThread()
                                .execute(creativeCaching);
                    }
                    myCursorClose(videoCursor);
                }
                // Both counts must be zero, meaning nothing is left to download, before mediation
                // may run again.
                if (web == 0 && video == 0
                        && MediationAds.getInstance().meditionFecting) {
                    meditionThread = true;
                    MediationAds.getInstance().meditionFecting = false;
                }
                // Any exception, including an interrupt during this sleep, ends the loop for good.
                // Only a new start in run() creates another worker.
                Thread.sleep(10000);
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(),
                    "startDownloadCreative()", "", "", "", "",
                    "AlberenAdSDK", 0);
        }
    }

    /**
     * Index into arrayRetryAJ. AjRetryThread resets it with counter at the start of each round.
     */
    int indexcount = 0;

    /**
     * Fetches the ad list and stores it. An empty or one-character argument means use the
     * configured base URL, with user details appended when userinfo is true; anything longer is
     * used as the URL as it is.
     */
    public void retrieveData(String url) {

        try {
            if (AlberenConstants.userinfo == true) {
                strBaseURL = AlberenConstants.BaseUrl
                        + AlberenConstants.userDetail;
            } else {
                strBaseURL = AlberenConstants.BaseUrl;
            }

            // A length greater than 1 means a one-character argument is ignored like an empty one.
            if (url.length() > 1) {
                strBaseURL = url;
            }
            try {
                // Spaces are escaped before macros are filled in, so the replaced values
                // themselves are not escaped.
                strBaseURL = MacroHandling.MacroReplacing(
                        strBaseURL.replaceAll(" ", "%20").trim(), "url");

                // Without a publisher id, no request is sent and the "nc" callback is fired. The
                // response then counts as missing, which starts the retry loop.
                if (AlberenConstants.strPublisherId.length() > 1) {
                    byteResponse = AJ.getInstance().fetchData(strBaseURL);
                } else {
                    byteResponse=null;
                    OnTackingChecked("nc");
                }
                if (byteResponse == null) {
                    // Retry: each pass waits arrayRetryAJ[indexcount] ms, records the next allowed
                    // hit time, and calls this method again recursively. The nested call shares
                    // counter, so it uses up the same budget. For example, "5000,10000" allows two
                    // retries, waiting 5 s and then 10 s.
                    while (counter != 0) {
                        counter--;

                        Thread.sleep(Long.parseLong(arrayRetryAJ[indexcount]));
                        AlberenConstants.ajHitTime = System
                                .currentTimeMillis()
                                + Long.parseLong(arrayRetryAJ[indexcount]);
                        indexcount++;
                        // Once every delay has been used, zones are loaded from the database or
                        // the runtime config so that mediation can proceed without this source.
                        if (indexcount == arrayRetryAJ.length) {
                            fetchZoneFromRuntime();
                        }
                        retrieveData("");
                    }
                } else if (byteResponse.length <= 20) {
                    while (counter != 0) {
                        counter--;

                        Thread.sleep(Long.parseLong(arrayRetryAJ[indexcount]));
                        AlberenConstants.ajHitTime = System
                                .currentTimeMillis()
                                + Long.parseLong(arrayRetryAJ[indexcount]);
                        indexcount++;
                        if (indexcount == arrayRetryAJ.length) {
                            fetchZoneFromRuntime();
                        }
                        retrieveData("");
                    }
                } else {
                    validateCheck();
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "retrieveData",
                        strBaseURL, AlberenConstants.strPublisherId, "",
                        "", "SAD", 632);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Parses the response into the AlberenConstants lists. Every complete entry is stored in
     * the banner, mapping, zone, md5 and creative tables. Expired rows are then dropped, and
     * allzone is rebuilt from the zone table.
     */
    private void validateCheck() throws IOException {
        try {
            // Zeroing counter here stops any retry loops above this call in the recursion.
            counter = 0;
            InputStream byteArrIpStream = new ByteArrayInputStream(
                    this.byteResponse);
            AlberenConstants.strAdFrom = "alberen";
            AJ.getInstance().parseCreative(byteArrIpStream);

            int bannerUrlLength = AlberenConstants.vBannerURL.size();
            // An empty ad list fires "nc". Metadata expiry is still updated and stale rows are
            // still cleaned up.
            if (bannerUrlLength == 0) {
                OnTackingChecked("nc");
            }
            // Existing rows have their expiry updated before the new ones are inserted.
            Database.getInstance().updateMetaExpiry();
            for (int i = 0; i < bannerUrlLength; i++) {
                // An entry is skipped unless all seven of these fields are non-empty. The other
                // lists must still have at least as many elements as vBannerURL, or get(i) throws
                // and the rest of the batch is lost.
                if (AlberenConstants.vBannerURL.get(i).length() > 0
                        && AlberenConstants.vBannerId.get(i).length() > 0
                        && AlberenConstants.vHeight.get(i).length() > 0
                        && AlberenConstants.vType.get(i).length() > 0
                        && AlberenConstants.vContentType.get(i).length() > 0
                        && AlberenConstants.vZoneId.get(i).length() > 0
                        && AlberenConstants.vFrom.get(i).length() > 0) {
                    // The server sends expiry times as offsets in milliseconds. For example,
                    // "3600000" means one hour from now.
                    long expirytime = System.currentTimeMillis()
                            + Long.parseLong(AlberenConstants.vExpiryTime
                            .get(i));
                    long creativeexpirytime = System.currentTimeMillis()
                            + Long.parseLong(AlberenConstants.vCreativeExpiryTime
                            .get(i));

                    long time = System.currentTimeMillis();

                    // The md5 of the banner URL is the key that links the creative, the md5
                    // mapping and the zone counter tables.
                    Database.getInstance().insertBannerDetail(
                            "" + i,
                            AlberenConstants.vBannerURL.get(i),
                            "",
                            "" + expirytime,
                            "" + AlberenConstants.vContentType.get(i),
                            AlberenConstants.vHeight.get(i),
                            AlberenConstants.vClickURL.get(i),
                            AlberenConstants.vLogURL.get(i),
                            AlberenConstants.vType.get(i),
                            AlberenConstants.vBannerId.get(i),
                            AlberenConstants.vZoneId.get(i),
                            "",
                            AlberenConstants.vClickTrackURL.get(i),
                            AlberenConstants.vdTrackStartURLs.get(i),
                            AlberenConstants.vdTrackFirstQUrls
                                    .get(i),
                            AlberenConstants.vdTrackSecondQUrls
                                    .get(i),
                            AlberenConstants.vdTrackMidPointUrls
                                    .get(i),
                            AlberenConstants.vdTrackCompleteUrls
                                    .get(i), Parameter.md5(
                                    AlberenConstants.vBannerURL.get(i).toString()),
                            "3",
                            AlberenConstants.vFrom
                                    .get(i),
                            AlberenConstants.vStatus
                                    .get(i),
                            AlberenConstants.vDisplayType
                                    .get(i), 0, AlberenConstants.vCampainBanner
                                    .get(i),
                            AlberenConstants.vNativeTitle
                                    .get(i),
                            AlberenConstants.vNativeSubTitle
                                    .get(i),
                            AlberenConstants.vNativeRating
                                    .get(i),
                            AlberenConstants.vNativeBottomText
                                    .get(i),
                            AlberenConstants.vNativePkgName
                                    .get(i),
                            AlberenConstants.vNativeEarnValue
                                    .get(i),
                            AlberenConstants.vNativeDescription
                                    .get(i),
                            AlberenConstants.vNativeTC
                                    .get(i), "active");

                    Database.getInstance().insertBannerMapping(
                            ""
                                    + AlberenConstants.vBannerId.get(i),
                            AlberenConstants.vSessionCap
                                    .get(i),
                            AlberenConstants.vDayCap
                                    .get(i), 0, 0,
                            AlberenConstants.vWeight
                                    .get(i),
                            AlberenConstants.vStatus
                                    .get(i), 0,
                            "" + expirytime,
                            AlberenConstants.vSkipTime
                                    .get(i),
                            AlberenConstants.vSkipText
                                    .get(i),
                            AlberenConstants.vPreFetching
                                    .get(i),
                            AlberenConstants.vClickTime
                                    .get(i),
                            AlberenConstants.vRatio
                                    .get(i),
                            AlberenConstants.vLocal_targeting
                                    .get(i),
                            AlberenConstants.vSkipCrossTime
                                    .get(i));

                    Database.getInstance().insertZoneIdTable(
                            "" + AlberenConstants.vZoneId.get(i), 0,
                            AlberenConstants.vWeight.get(i));
                    Database.getInstance().insertMD5Mapping(
                            "" + AlberenConstants.vZoneId.get(i),
                            "" + Parameter.md5(AlberenConstants.vBannerURL.get(i).toString()));


                    // HTML creatives get an "htmlPath-" prefixed path and status "3", like natives
                    // when native download is off. Other types start at "0", which marks them for
                    // download.
                    if (AlberenConstants.vType.get(i).equalsIgnoreCase(
                            "html")) {
                        Database.getInstance()
                                .insertCreativeDetails(
                                        AlberenConstants.vBannerURL.get(i),
                                        "htmlPath-"
                                                + AlberenConstants.vBannerURL
                                                .get(i),
                                        "" + AlberenConstants.vSize.get(i),
                                        "" + creativeexpirytime,
                                        Parameter
                                                .md5(AlberenConstants.vBannerURL
                                                        .get(i).toString()),
                                        AlberenConstants.vSize
                                                .get(i),
                                        AlberenConstants.vDisplayType
                                                .get(i),
                                        AlberenConstants.vBannerId
                                                .get(i), "3", "0", "" + time,
                                        AlberenConstants.vCampainBanner50.get(i),
                                        AlberenConstants.vCampainBanner250.get(i),
                                        "",
                                        "",
                                        "0",
                                        "0",
                                        "0",
                                        AlberenConstants.vCampainBannerContentType50.get(i),
                                        AlberenConstants.vCampainBannerContentType250.get(i),
                                        AlberenConstants.vSourceType
                                                .get(i),
                                        AlberenConstants.vPreFetching
                                                .get(i));

                        Database.getInstance()
                                .updateCounterZoneTable(
                                        Parameter.md5(AlberenConstants.vBannerURL.get(i).toString()));

                    } else {
                        if (AlberenConstants.vType.get(i).equalsIgnoreCase(
                                "native")
                                && AlberenConstants.isNativeAdDownload == false) {

                            AlberenConstants.strAdStatus = "3";
                        } else {
                            AlberenConstants.strAdStatus = "0";
                        }

                        Database.getInstance()
                                .insertCreativeDetails(
                                        AlberenConstants.vBannerURL.get(i),
                                        "",
                                        "" + AlberenConstants.vSize.get(i),
                                        "" + creativeexpirytime,
                                        Parameter
                                                .md5(AlberenConstants.vBannerURL
                                                        .get(i).toString()),
                                        AlberenConstants.vSize
                                                .get(i),
                                        AlberenConstants.vDisplayType
                                                .get(i),
                                        AlberenConstants.vBannerId
                                                .get(i),
                                        AlberenConstants.strAdStatus, "0", ""
                                        + time,
                                        AlberenConstants.vCampainBanner50.get(i),
                                        AlberenConstants.vCampainBanner250.get(i),
                                        "",
                                        "",
                                        "0",
                                        "0",
                                        "0",
                                        AlberenConstants.vCampainBannerContentType50.get(i),
                                        AlberenConstants.vCampainBannerContentType250.get(i),
                                        AlberenConstants.vSourceType
                                                .get(i),
                                        AlberenConstants.vPreFetching
                                                .get(i));
                    }

                }
            }

            try {
                // Extra data collected while parsing is passed to mediation. A failure there does
                // not stop the zone rebuild below.
                for (int j = 0; j < AJ.vast79Data.size(); j++) {
                    HashMap<String, String> map = AJ.vast79Data.get(j);
                    MediationAds.getInstance().for79Mediation(map);

                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "validateCheck()",
                        "", "", "", "", "AlberenAdSDK", 0);
            }
            Cursor cursor = null;
            try {
                // Expired rows must be removed first, so allzone only lists zones that still have
                // live entries.
                Database.getInstance()
                        .deleteExpiryEntry();

                cursor = Database.getInstance().getAllZoneID();
                // Zone ids must be integers. A non-numeric id aborts the rebuild, and allzone
                // keeps only the entries filled before the failure.
                allzone = new int[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    allzone[i] = Integer.parseInt(cursor.getString(0).toString());
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "validateCheck()",
                        "", "", "", "", "AlberenAdSDK", 0);
            } finally {
                myCursorClose(cursor);
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "validateCheck()", "",
                    "", "", "", "AlberenAdSDK", 0);
        }
    }

    /**
     * When cached banners exist, reports their image types joined with "|" through adAlreadyCached
     * and fires "aa". For example, rows web and video give "web|video". Nothing is reported when
     * the cache is empty.
     */
    final void alreadyCachedAdCallback() {
        Cursor cursor = null;
        try {
            cursor = Database.getInstance().getCachedBanner();
            if (cursor.getCount() > 0) {
                String AdType = "";
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    String strBannerFound = cursor.getString(cursor
                            .getColumnIndex("image_type"));
                    AdType = AdType + "|" + strBannerFound;
                    cursor.moveToNext();

                }
                AlberenConstants.adAlreadyCached.clear();
                // substring(1) drops the leading "|" that the loop adds before the first type.
                AlberenConstants.adAlreadyCached.put("adType",
                        AdType.substring(1));

                OnTackingChecked("aa");
            }
        } catch (Exception e) {
            DebugTrack
                    .SendExceptionReport(e.toString(),
                            "alreadyCachedAdCallback()", "", "", "", "",
                            "AlberenAdSDK", 0);
        } finally {
            myCursorClose(cursor);
        }

    }

    /**
     * Zone ids for mediation. It is rebuilt by validateCheck and fetchZoneFromRuntime, and
     * MediationThread walks it through indexarray.
     */
    int[] allzone;
    int indexarray = 0;

    /**
     * Checks whether an ad of the given kind can be shown for Zoneid now, and sets the shared
     * state that display code reads. In background, screen-off or locked states, it plays an audio
     * ad instead when one exists. When a foreground ad is missing, it retries with mediation
     * (adFrom "2"). It sends an opportunity tracking hit with a reason when no ad is shown.
     */
    public boolean isAdReady(String Zoneid, Context con, String type,
                             String adType) {
        boolean isready = false;
        AlberenConstants.adFrom = "1";
        SessionManager.initSession(con, true);
        try {
            // Banner and native requests force type to match adType, whatever type was passed in.
            if (adType.equalsIgnoreCase("banner")) {
                adType = "banner";
                type = "banner";
                AlberenConstants.bannerAdType="banner";
            } else if (adType.equalsIgnoreCase("nativeAd")) {
                adType = "nativeAd";
                type = "nativeAd";
                AlberenConstants.bannerAdType="nativeAd";
            }else{
               AlberenConstants.bannerAdType="";
            }
            // Banner and native ads skip the session cap check. Other kinds are subject to
            // SessionManager.checktoAdShow.
            if (adType.equalsIgnoreCase("nativeAd")
                    || adType.equalsIgnoreCase("banner")) {
                AlberenConstants.adShow = true;
            } else {
                AlberenConstants.adShow = SessionManager.checktoAdShow();

            }

            AlberenConstants.strZoneIdforCallBack = Zoneid;
            AlberenConstants.adFromBackground = false;
            AlberenConstants.strStartZoneId = "";
            SessionManager.strAdNotShowReasion = "";
            AlberenConstants.appContext = con;
            DisplayAds.strLocBanner = adType;
            boolean isOpportunitySend = false;
            String OprReasion = "";
            KeyguardManager km = (KeyguardManager) con.getSystemService(Context.KEYGUARD_SERVICE);
            boolean locked = km.inKeyguardRestrictedInputMode();
            int count = 0;
            try {
                // These checks run in order. Background wins over screen-off, and screen-off wins
                // over lock. Each one only looks up audio ads.
                if (AlberenConstants
                        .isApplicationSentToBackground(con) && AlberenConstants.adShow) {
                    count=Database.getInstance()
                            .getBannerDetail(
                                    "audio",
                                    Zoneid,
                                    AlberenConstants.adFrom
                            );

                    if(count>0){
                        AlberenConstants.adFromBackground = true;
                        SessionManager.strAdNotShowReasion = "Background";
                        DisplayAds displayAds = new DisplayAds();
                        displayAds.playAudioAd(con,"","","","","");
                    }else{
                        isready=false;
                    }


                } else if (!isScreenOn(con) && AlberenConstants.adShow) {

                    count=Database.getInstance()
                            .getBannerDetail(
                                    "audio",
                                    Zoneid,
                                    AlberenConstants.adFrom
                            );
                    if(count>0) {
                        SessionManager.strAdNotShowReasion = "ScreenOff";
                        AlberenConstants.adFromBackground = true;
                        DisplayAds displayAds = new DisplayAds();
                        displayAds.playAudioAd(con, "", "", "", "", "");
                    }

                } else if (locked && AlberenConstants.adShow) {

                    count=Database.getInstance()
                            .getBannerDetail(
                                    "audio",
                                    Zoneid,
                                    AlberenConstants.adFrom
                            );
                    if(count>0) {
                        SessionManager.strAdNotShowReasion = "ScreenLock";
                        AlberenConstants.adFromBackground = true;
                        DisplayAds displayAds = new DisplayAds();
                        displayAds.playAudioAd(con, "", "", "", "", "");
                    }

                } else {
                    AlberenConstants.adFromBackground = false;
                    count = Database.getInstance()
                            .getBannerDetail(
                                    type,
                                    Zoneid,
                                    AlberenConstants.adFrom
                            );


                    if (count == 0) {
                        try {
                            // adFrom "2" makes the second lookup query mediated inventory using
                            // the saved adapter's host.
                            AlberenConstants.adFrom = "2";
                            Database.getInstance().getMediationRunTime(Zoneid);
                            if (AlberenConstants.allAdapter.size() > 0) {
                                getSDKIndex();
                                HashMap<String, String> map = (HashMap<String, String>) AlberenConstants.allAdapter
                                        .get(indexSdkAdapter);

                                AlberenConstants.adHostName = getDomainName(map.get("url").toString());
                                count = Database.getInstance()
                                        .getBannerDetail(
                                                type,
                                                Zoneid,
                                                AlberenConstants.adFrom
                                        );
                            }
                        } catch (Exception e) {
                            count = 0;
                        }

                    }
                }

                    // The background state is checked again, so an app that went to the background
                    // during the lookups reports no ad.
                    if (AlberenConstants
                            .isApplicationSentToBackground(con)) {
                        count = 0;
                    }


            } catch (Exception e) {
                DebugTrack
                        .SendExceptionReport(e.toString(), "isAdReady()", "",
                                "", "", "", "AlberenAdSDK", 0);
            }

            // A visual ad needs the screen on, the device unlocked and the app in the foreground.
            // An audio ad only needs stock and the cap.
            if (count > 0
                    && isScreenOn(con)
                    && !locked
                    && !AlberenConstants
                    .isApplicationSentToBackground(con) && AlberenConstants.adShow) {
                isready = true;
            } else if (count > 0
                    && type.equalsIgnoreCase("audio") && AlberenConstants.adShow) {
                isready = true;
            } else if(count <= 0
                    && type.equalsIgnoreCase("audio")){
                if (!AlberenConstants.adShow) {
                    isOpportunitySend = true;
                    OprReasion = SessionManager.strAdNotShowReasion;
                } else if (count <= 0) {
                    isOpportunitySend = true;
                    if (type
                            .equalsIgnoreCase("audio")) {
                        OprReasion = "NoAd";
                    } else {
                        OprReasion = "NoAdtoShow";
                    }
                }
            } else{
                if (AlberenConstants
                        .isApplicationSentToBackground(con)) {
                    isready = false;
                    isOpportunitySend = true;
                    OprReasion = "Background";
                } else if (!isScreenOn(con)) {
                    isOpportunitySend = true;
                    OprReasion = "ScreenOff";
                } else if (locked) {
                    isOpportunitySend = true;
                    OprReasion = "ScreenLock";
                } else if (!AlberenConstants.adShow) {
                    isOpportunitySend = true;
                    SessionManager.checktoAdShow();
                    OprReasion = SessionManager.strAdNotShowReasion;
                } else if (count <= 0) {
                    isOpportunitySend = true;
                    if (type
                            .equalsIgnoreCase("audio")) {
                        OprReasion = "NoAd";
                    } else {
                        OprReasion = "NoAdtoShow";
                    }
                }
            }


            // Background audio playback already accounts for the opportunity, so no tracking hit
            // is sent in that case.
            if (!AlberenConstants.adFromBackground
                    && isOpportunitySend) {
                if (adType.equalsIgnoreCase("nativeAd")
                        && type.equalsIgnoreCase("audio")) {
                    DisplayAds.strlocation = "audio";
                } else if (adType.equalsIgnoreCase("nativeAd")) {
                    DisplayAds.strlocation = "native";
                    AlberenConstants.strStartZoneId = Zoneid.trim();
                } else if (adType.equalsIgnoreCase("mid")) {
                    DisplayAds.strlocation = "mid";
                    AlberenConstants.strStartZoneId = Zoneid.trim();
                } else if (adType.equalsIgnoreCase("pre")) {
                    DisplayAds.strlocation = "pre";
                } else if (adType.equalsIgnoreCase("post")) {
                    DisplayAds.strlocation = "post";
                }else if (adType.equalsIgnoreCase("banner")) {
                    DisplayAds.strlocation = "banner";
                }

                TrackingProcessor processor = new TrackingProcessor(
                        AlberenConstants.strOppurtunityUrl + "&rea="
                                + OprReasion + "&zid=" + Zoneid, "Opportunity",
                        DisplayAds.strlocation);
                TrackingPool.getExecutorThread().execute(processor);
            }
            if (Zoneid.length() > 0) {
                AlberenConstants.strStartZoneId = Zoneid;
            }
            if (adType.equalsIgnoreCase("nativeAd")) {
                AlberenConstants.strStartZoneId = Zoneid;
            }
            if (isready && adType.equalsIgnoreCase("mid")) {
                AlberenConstants.strMidInterstitial = "1";
            }
            // When a pre ad is missing, the configured first activity is opened directly. When a
            // post ad is missing, the calling activity is closed, so con must then be an Activity.
            if (!isready && adType.equalsIgnoreCase("pre")) {
                AlberenConstants.isPostCalled = false;
                Intent intent = new Intent();
                intent.setClassName(con,
                        AlberenConstants.strFirstActivityPath);

                con.startActivity(intent);
            } else if (!isready && adType.equalsIgnoreCase("post")) {
                Activity activity = (Activity) con;

                activity.finish();
            }

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "isAdReady()", "",
                    "", "", "", "AlberenAdSDK", 0);
        }

        // A local targeting condition can still cancel a ready ad.
        if (AlberenConstants.strCondition.length() > 0 && isready) {
            if (CleanupThread.checkLocalTargeting()) {
                isready = true;
            } else {
                isready = false;
            }
        }

        return isready;
    }

    /**
     * Writes the publisher id to a file in the public Downloads folder. The file is named with the
     * md5 of the package name. An existing file is never overwritten.
     */
    public void writePublisherId(Context context) {
        try {
            File sdcard = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File myFile = new File(sdcard + "/"
                    + Parameter.md5(context.getPackageName()) + ".txt");
            if (!myFile.exists()) {
                myFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(myFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(AlberenConstants.strPublisherId.trim());
                myOutWriter.close();
                fOut.close();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "writePublisherId()",
                    "", "", "", "", "AlberenAdSDK", 0);
        }
    }

    /**
     * Rebuilds allzone from the zone table. When that table is empty, it collects the distinct
     * comma-separated zone ids from the runtime config instead. Either way, mediation is then
     * allowed to run.
     */
    private void fetchZoneFromRuntime() {
        Cursor cursor = null;
        try {

            cursor = Database.getInstance().getAllZoneID();
            if (cursor.getCount() > 0) {
                allzone = new int[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    allzone[i] = Integer.parseInt(cursor.getString(0)
                            .toString());
                }
            } else {
                // Loops over the size of urlMeditaion but reads Multiple_zone_id, so both lists
                // are expected to have the same length.
                for (int i = 0; i < AlberenConstants.urlMeditaion.size(); i++) {
                    MediationAds.getInstance().arrayZoneIdMedition = AlberenConstants.Multiple_zone_id
                            .get(i).toString().split(delimiter);

                    for (int j = 0; j < MediationAds.getInstance().arrayZoneIdMedition.length; j++) {
                        listZoneFromRuntime.add(""
                                + MediationAds.getInstance().arrayZoneIdMedition[j]
                                .toString());
                    }
                }
                // Duplicates are removed through a HashSet, so the order of allzone is not
                // defined.
                HashSet hs = new HashSet();
                hs.addAll(listZoneFromRuntime);
                listZoneFromRuntime.clear();

                listZoneFromRuntime.addAll(hs);
                allzone = new int[listZoneFromRuntime.size()];
                for (int i = 0; i < listZoneFromRuntime.size(); i++) {
                    allzone[i] = Integer.parseInt(listZoneFromRuntime.get(i).toString());
                }
            }
            meditionThread = true;

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(),
                    "fetchZoneFromRuntime()", "", "", "", "",
                    "AlberenAdSDK", 0);
        } finally {
            myCursorClose(cursor);
        }
    }

    ArrayList<String> listZoneFromRuntime = new ArrayList<>();
    String delimiter = ",";

    public interface AlberenCallbackListener {

        public void onAdStarted();

        public void onVideoView25();

        public void onVideoView50();

        public void onVideoView75();

        public void onAdFinished();

        public void onClose();

        public void onAdClick();

        public void onSkipEnable();

        public void onErrorReceived();

    }

    public interface AlberenTrackingCallbackListener {
        public void onImpressionTrack();

        public void onOpportunityTrack();

        public void onCachingStated();

        public void onCachingComplete();

        public void onAdRequeted();

        public void onAlreadyCached();

        public void onInitialiseCalled();

        public void onNoCampaignAvailable();
    }

    public void setCallbackListener(AlberenCallbackListener listener) {
        AlberenAdSDK.alberenListener = listener;
    }

    /**
     * Maps a short code to a tracking callback: impt, oppt, cs, cc, aa, ar, si and nc. Unknown
     * codes are ignored, and nothing happens when no listener is set.
     */
    public static void OnTackingChecked(String value) {
        if (alberenTrackingCallbackListener != null) {
            try {
                if (value == "impt") {
                    alberenTrackingCallbackListener.onImpressionTrack();
                } else if (value == "oppt") {
                    alberenTrackingCallbackListener.onOpportunityTrack();
                } else if (value == "cs") {
                    alberenTrackingCallbackListener.onCachingStated();
                } else if (value == "cc") {
                    alberenTrackingCallbackListener.onCachingComplete();
                } else if (value == "aa") {
                    alberenTrackingCallbackListener.onAlreadyCached();
                } else if (value == "ar") {
                    alberenTrackingCallbackListener.onAdRequeted();
                } else if (value == "si") {
                    alberenTrackingCallbackListener.onInitialiseCalled();
                } else if (value == "nc") {
                    alberenTrackingCallbackListener.onNoCampaignAvailable();
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(),
                        "OnTackingChecked()", "", "", "", "", "AlberenAdSDK",
                        0);
            }

        }

    }

    /**
     * Maps a short code to a playback callback. Finish, close and click also call
     * SessionManager.brightnessMethod after notifying the listener.
     */
    public static void OnVideoChecked(String value) {
        try {
            if (alberenListener != null) {
                if (value == "vs") {
                    alberenListener.onAdStarted();
                } else if (value == "v25") {
                    alberenListener.onVideoView25();
                } else if (value == "v50") {
                    alberenListener.onVideoView50();
                } else if (value == "v75") {
                    alberenListener.onVideoView75();
                } else if (value == "vc") {
                    alberenListener.onAdFinished();
                    SessionManager.brightnessMethod();
                } else if (value == "adcl") {
                    alberenListener.onClose();
                    SessionManager.brightnessMethod();
                } else if (value == "onAdClick") {
                    alberenListener.onAdClick();
                    SessionManager.brightnessMethod();
                } else if (value == "skip") {
                    alberenListener.onSkipEnable();
                } else if (value == "error") {
                    alberenListener.onErrorReceived();
                }
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "OnVideoChecked()",
                    "", "", "", "", "AlberenAdSDK", 0);
        }
    }

    public void myCursorClose(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Uses isInteractive on API levels above 19 and isScreenOn on older ones. Returns false if the
     * lookup fails.
     */
    @SuppressLint("NewApi")
    private boolean isScreenOn(Context context) {
        boolean screenOn = false;
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            if (Integer.valueOf(Build.VERSION.SDK_INT) > 19) {
                screenOn = pm.isInteractive();
            } else {
                screenOn = pm.isScreenOn();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "isScreenOn()", "",
                    "", "", "", "AlberenAdSDK", 0);
        }
        return screenOn;
    }

    /**
     * Looks up the phone number once in the background. It is stored only when the response
     * message is "Success" and the number is longer than five characters, so later starts skip the
     * request.
     */
    private void getMSDINURL() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String mdidnUrl = "https://clientapps.partner.example/unified/api/index.php?d=UNI_API&platform=Android&c=Authentication&m=BuildSummary&format=json&build_ver=3.7.8&device_id={device_id}&build_type=Android";
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(MacroHandling.MacroReplacing(mdidnUrl, "url"));
                    try {
                        HttpResponse response = httpclient.execute(httpget);
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream inputstream = entity.getContent();
                            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
                            StringBuilder stringbuilder = new StringBuilder();
                            String currentline = null;
                            String result = null;
                            while ((currentline = bufferedreader.readLine()) != null) {
                                stringbuilder.append(currentline + "\n");
                            }
                            result = stringbuilder.toString();
                            JSONObject returnValue = new JSONObject(result).getJSONObject("return");
                            if (returnValue.getString("message").equalsIgnoreCase("Success")) {
                                JSONObject BuildSummary = new JSONObject(result).getJSONObject("BuildSummary");
                                String strMobileNumber=BuildSummary.getString("msisdn");

                                SharedPreferences preferenceManager = PreferenceManager
                                        .getDefaultSharedPreferences(AlberenConstants.appContext);
                                if(strMobileNumber.length()>5) {
                                    SharedPreferences.Editor PrefEdit = preferenceManager.edit();
                                    PrefEdit.putString("msisdn", strMobileNumber).commit();

                                }
                            }

                            inputstream.close();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

}
