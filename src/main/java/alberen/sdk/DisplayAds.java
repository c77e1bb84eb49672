/*
 * Shows one stored ad record (video, image or HTML interstitial, MRAID bundle, or audio) either as
 * its own full-screen Activity or inside a host ViewGroup for native and auto-refreshing banner
 * placements. The Activity path runs through onCreate and onStart. customView either starts a
 * repeating banner Timer or calls displayNativeAds, which builds the layout and then calls onStart
 * directly. onStart fills the BannerDetail singleton through Database.getBannerDetail, fetchBanner
 * copies those fields into static strings, and displayBanner dispatches by type to displayVideo,
 * displayInterstitial or displayMraid. Much state lives in statics here and in AlberenConstants,
 * so call order matters, as with initConstants before initializelocalVariables. Background threads
 * poll playback into once-only checkpoints in sendVastTracking, and most exits end in
 * launchNextActivity, which finishes the Activity and may open the host's next screen.
 */
package alberen.sdk;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Locale;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alberen.sdk.mraid.CustomView;

public class DisplayAds extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        AudioManager.OnAudioFocusChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Log tag for this class; the Log calls below pass their own literal tags instead of this one.
     */
    final String TAG = "Display Ads";
    Context mContext;

    /**
     * Standard Android size variables to maintain dimension.
     */
    int width, videowidth, videoheight, videoHight;

    /**
     * Standard Android Object used to do custom processing on the ad.
     */
    public ViewGroup customLayout;
    /**
     * Player handed over by onPrepared. muteIcon sets its volume, so this must be assigned before
     * any mute icon is tapped.
     */
    MediaPlayer mpevent;
    // Using mediaplayer for playing video and audio
    Thread t;
    /**
     * Host view for banner mode, set by customView and emptied by the refresh task and by
     * stopHeaderTask.
     */
    ViewGroup viewBanner;

    /**
     * The zone id from the current record, the publisher id, and the location label that
     * sendOppurtunityStatus reports. Being static, they are shared by every instance.
     */
    public static String strZId, strPubID, strlocation;
    /**
     * Log, click and click-tracking URLs copied from BannerDetail by getBannerInfo. The
     * click-tracking value may hold several URLs separated by '|'.
     */
    static String strSLogURL, strClickURL, strCTrackURL;
    /**
     * strBFound holds the record's banner type and drives dispatch in displayBanner; an empty
     * value means no ad data was found. The display counter is only updated when strBId is longer
     * than one character.
     */
    public static String strBFound = "", strBId = "";

    /**
     * Static, so a banner refresh task started by one instance can be cancelled by another through
     * stopHeaderTask.
     */
    public static TimerTask bannerTimerTask;
    //TimerTask to hold banner task

    public static Timer bannerTimmer;
    //Timer to schedule banner

    String bannerZoneId, bannerAdFrom;
    /**
     * isNxtActivityLanch is cleared by launchNextActivity so that onPause does not launch a second
     * time. click is set when onTouch handles a touch and cleared in onResume.
     */
    boolean isNxtActivityLanch = true, click = false;

    /**
     * strBPath is the creative's local path or marker string. strBannerType receives the download
     * URL, and displayBanner checks it for ".zip". Each strVd...URL is a '|'-separated list sent
     * by sendVideoViewedSlotUrls for one of the five checkpoints.
     */
    static String strBPath = "", strBannerType = "", strDownloadUrl = "", strVdTURL = "", mtpleVdUrl = "", strVdSTURL = "", strVdFTURL = "", strVdSdTURL = "", strVdMTURL = "", strVdCTURL = "";
    /**
     * Playback position saved by onPause when video resume is on. onStart seeks back to it.
     */
    int videoCurrentPostion = 0;

    /**
     * Campaign paths, content types and name. initCBanner blanks them whenever an ad closes or
     * completes.
     */
    static String campinlocalpath50 = "", campinlocalpath250 = "", contenttype50 = "", contenttype250 = "", campainName = "";

    // divisors of the width used for the logo size
    int ldW = 5, ldH = 20;
    /**
     * One logo view per corner or edge. logIconVisivility shows at most one of them, chosen by
     * strLogoPosition.
     */
    ImageView logoTL, logoTC, logoTR, logoBL, logoBC, logoBR;
    /**
     * Image close controls for portrait and landscape. They are only created when isSkipButton is
     * false.
     */
    ImageView imgCPort, imgCland;
    /**
     * Mute toggles, one in each of the four overlay bars built by displayVideo. muteIcon switches
     * all four together.
     */
    ImageView unmLand, unmLand0, unmPort, unmPort0;

    /**
     * Text close controls, created only when isSkipButton is true. Their label is the
     * launch-splash skip text.
     */
    Button btnLLand, btnCPort;
    /**
     * Countdown labels in the four overlay bars. mediaPlayerMonitor rewrites them once a second.
     */
    TextView timeremainingTop, timeremainingBottom, timeremainingTopL, timeremainingBottomLandscape;

    /**
     * True unless the skip text equals "X" (case ignored). It selects text Buttons over image
     * icons for the close control in every layout path.
     */
    static boolean isSkipButton = false;

    /**
     * Host-facing settings. initConstants copies them into AlberenConstants, and
     * initializelocalVariables reads them back.
     */
    public static String strLogURL = "", strButtonSkipText = "", strButtonSkipSplashEndText = "", strVideoPath = "";
    /**
     * iSetTimeOut seeds AlberenConstants.iCounterForSplashHit. iKeepingSplashVisibleTimeOut is the
     * millisecond limit counted by TimerKeepingSplashVisible. iDisplaySkipButtonOnVideoAfterPeriod
     * is the delay before Delay_tvSkip shows a close control.
     */
    public static int iSetTimeOut = 0, iKeepingSplashVisibleTimeOut = 0, iDisplaySkipButtonOnVideoAfterPeriod = 0;
    /**
     * Last computed playback progress, 0 to 100 with two decimals. It is shared by the video and
     * audio pollers and read by onBackPressed.
     */
    public static double VideoViewedPercentage = 0.0;
    /**
     * Splash settings. A "NotClickable" flag set to false causes the ad view to get this class as
     * its touch listener.
     */
    public static boolean boolOrientationLandscape = false, boolLaunchSplashNotClickable = true, boolExitSplashNotClickable = false;
    /**
     * Each quartile flag lets its checkpoint in sendVastTracking fire only once per playback.
     * showVideo and playAudioAd reset all five.
     */
    static boolean boolLookingForSplash = false, boolRuntimeParamsSet = false, boolStartQuartileStatusSend = false,
            boolSecondQuartileStatusSend = false, boolthirdQuartileStatusSend = false, boolFourthQuartileStatusSend = false, boolFifthQuartileStatusSend = false;
    /**
     * Fixed-rate Timer that advances iTimeOut every 100 ms. It is null whenever no splash
     * countdown is running.
     */
    Timer timerKeepingSplashVisible;
    /**
     * Placement label such as "pre", "mid", "post" or "audio", or one passed in the intent. It is
     * sent with tracking hits and decides where a click or a close leads next.
     */
    static public String strLocBanner = "";
    String strCurrentClickURL, strCurrentClickTrackURL, strCurrentVideoTrackURL;

    /**
     * onBackPress stops onResume from restarting the video once back has been pressed.
     */
    public static boolean onBackPress = false, isExpanded = false;

    static boolean exception_report = true;

    /**
     * Screen size recorded in onCreate, with 320 by 480 until then. heightstatic becomes the
     * WebView height in interstitialMethod.
     */
    public static int widthstatic = 320, heightstatic = 480;
    /**
     * Parsed in displayMraid. Below 200 sends the small-view MRAID event, otherwise the large-view
     * one; a non-numeric value sends neither.
     */
    public static String strSingleTBannerHieght = "";
    /**
     * Overlay bars built by displayVideo: top and bottom variants for portrait and landscape.
     * footerLayoutVisivilty chooses which are visible.
     */
    RelativeLayout fRLTopPort, fRLBottom, fRLTopLand, fRLBottomLand;
    /**
     * Only messaged when non-null, from onConfigurationChanged and from the splash timer.
     */
    Handler mHandler;
    /**
     * Root container created by setViewTheme. Every content view, close control and logo is added
     * here, and it then becomes the content view or a child of customLayout.
     */
    RelativeLayout relLayout;
    CustomView mraidView;
    /**
     * Current ad content: a VideoView from displayVideo or a WebView from interstitialMethod. It
     * is set to null after a WebView is closed. Lifecycle methods branch on its runtime type.
     */
    View v;
    /**
     * Progress pollers for audio and video. sutdownRemaining interrupts them and sets them to
     * null.
     */
    Thread threadSendAudioTraking, threadSendVideoTraking;
    ProgressDialog m_progressBar;
    /**
     * Close-control layout params. crossButtonView builds them, and the delayed margin pass in
     * showVideo and onConfigurationChanged adjusts xBtnLand.
     */
    RelativeLayout.LayoutParams xBtnLand, xBtnPart;
    /**
     * adViewLayout places the ad view; mlayout is applied to relLayout in createView.
     */
    RelativeLayout.LayoutParams adViewLayout, mlayout;
    RelativeLayout.LayoutParams lpLogoTopL, lpLogoTopC, lpLogoTopR;

    RelativeLayout.LayoutParams lpLogoBottomL, lpLogoBottomC, lpLogoBottomR;
    Display mDisplay;
    /**
     * One-thread scheduler that pings monitorHandler every second during video. Its shutdown in
     * sutdownRemaining also ends the video poller.
     */
    ScheduledExecutorService myScheduledExecutorService;

    /**
     * Milliseconds counted so far by TimerKeepingSplashVisible, in steps of 100. Pushing it past
     * the limit ends the countdown early.
     */
    int iTimeOut = 0;
    /**
     * Playback position in ms after which the pollers mark the ad as visible.
     */
    double dAdDisplayDelay = 1000;

    /**
     * boolSkipButtonClicked means the user left early, so the completion and timeout paths finish
     * without launching again. boolVideoRunCompleted is set by onCompletion. boolRunning and
     * boolRunningAudio keep the video and audio poll loops alive.
     */
    boolean boolPrepared = false, boolKeepLoading = true, boolSkipButtonClicked = false, boolVideoRunCompleted = false, boolAddedOrientation = false,
            boolMediaErrorHandledForSplashStart = false, boolMediaErrorHandledForSplashEnd = false, boolRunning = true, boolRunningAudio = true,
            boolMovedToNextActivity = false, creativePresent = true, isVideoPlaying = false;
    int startideoWaitingTime = 1000;
    VideoView m_movieView = null;
    /**
     * True means sound on: onPrepared then calls muteIcon with volume 1. setMuteFromServer sets it
     * from strmute.
     */
    boolean flagmute = true;
    /**
     * Set when Delay_tvSkip has shown the close control. onConfigurationChanged only re-shows a
     * close control while this is true, and onResume clears it.
     */
    boolean Skipvalue = false;
    /**
     * Redirect targets from the intent extras "25", "50", "75" and "100", each in
     * "package|Activity" form. sendVastTracking sets each one to null after launching it once.
     */
    String twentyfive = null, fifty = null, seventyfive = null, hundred = null;
    /**
     * True for htmlPath creatives. Their WebView gets no touch listener, so onTouch does not
     * handle clicks on them.
     */
    boolean isHtmlJsBanner = false;
    /**
     * Holds either a Configuration orientation value or the 1/2/3 code from getScreenOrientation.
     * Both use 1 for portrait.
     */
    int orientation = 1;
    /**
     * Set by displayNativeAds so the next sendOppurtunityStatus reports "banner" or "native"
     * instead of the passed location; that call then clears it.
     */
    boolean customViewCalls = false;
    boolean backPress = false;
    /**
     * Screen extent along the video's measured side, compared against the video size when placing
     * logos.
     */
    int hight = 0;
    /**
     * Set by onStart before playAudioAd so that method neither sends a second opportunity hit nor
     * relabels the location as "audio".
     */
    boolean playFromPrePost = false;
    /**
     * Sent as the unique value with the MRAID close event in onClick.
     */
    private String uniqueNumber = "1";
    /**
     * Set to "video" by displayNativeAds for native video; other code compares against it to keep
     * the close controls of native video. Not to be confused with the local of the same name in
     * displayNativeAds.
     */
    String bannerType = "";
    /**
     * Markup or URL for the interstitial WebView. MacroHandling rewrites it, and bannerAsync
     * replaces it with a fetched body.
     */
    String html = "";
    String responseText = "";
    InputStream inps = null;
    /**
     * Cleared when a banner refresh finds the same creative. onStart then passes "bannerRefresh",
     * so interstitialMethod leaves the host view's current content in place.
     */
    boolean loadUiCheck = true;
    /**
     * Runs mediaPlayerMonitor on the thread that created this instance. The video scheduler posts
     * here every second so the countdown labels are changed from that thread and not from the pool
     * thread.
     */
    Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                DisplayAds.this.mediaPlayerMonitor();
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "handleMessage()", "",
                        "", "", "", "DisplayAds", 0);
            }
        }
    };
    /**
     * Period of the banner refresh Timer in ms. It starts at 5000 and is replaced by
     * AlberenConstants.strAutoRefreshRate once a banner record exists.
     */
    long scheduleBannerTime = 5000;
    /**
     * Posts each banner refresh tick from the Timer thread onto the thread that created this
     * instance.
     */
    final Handler bannerhandler = new Handler();


    /**
     * Activity entry. Sets the window mode for the current orientation, records the screen size,
     * takes zone, location and redirect extras from the intent, and builds the view unless the
     * stored ad is audio. The ad itself is loaded later in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // On a new Activity isNativeAd is still false from its initializer. So this restores a
            // logo position that a native display saved in strLogoPositionTempNative; the length
            // test skips the cleared "" value. Otherwise the logo defaults to "topcenter".
            if (!isNativeAd && AlberenConstants.strLogoPositionTempNative.length() > 2) {
                AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
                AlberenConstants.strLogoPositionTempNative = "";
            } else
                AlberenConstants.strLogoPosition = "topcenter";

            mContext = this;
            orientation = getResources().getConfiguration().orientation;
            // Window features have to be requested before any content is set; setContentView only
            // happens later, from the display methods.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Portrait keeps the status bar and landscape goes full screen. onConfigurationChanged
            // applies the same rule when the device rotates.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            isNativeAd = false;

            // Getting the size of the screen component
            Display mDisplay = getWindowManager().getDefaultDisplay();
            // Records the current rotated size. heightstatic is used later as the interstitial
            // WebView height.
            widthstatic = mDisplay.getWidth();
            heightstatic = mDisplay.getHeight();
            Intent iin = getIntent();

            Bundle extra = iin.getExtras();
            if (extra != null) {

                // Quartile redirect targets. newNextActivity parses each one as two '|'-separated
                // tokens.
                twentyfive = extra.getString("25");
                fifty = extra.getString("50");
                seventyfive = extra.getString("75");
                hundred = extra.getString("100");
                // The helper names the zone and placement it shows; they win over the statics
                // left by the last isAdReady call.
                if (extra.getString("zoneId") != null) {
                    AlberenConstants.strStartZoneId = extra.getString("zoneId");
                }
                if (extra.getString("adLocation") != null) {
                    strLocBanner = extra.getString("adLocation");
                }

            }

            AlberenConstants.isCacheTimerRunning = true;
            AlberenConstants.appContext = getApplicationContext();
            APC.getInstance().initializingRuntimeVariables();

            try {

                // Later queries use strDisplayVideoZoineId, so it must be copied from the start
                // zone (possibly just overridden by the intent) before the lookup.
                AlberenConstants.strDisplayVideoZoineId = AlberenConstants.strStartZoneId;

                // Returns the match count and fills the BannerDetail singleton. The empty first
                // argument, unlike the trimmed ad type used in onStart, is what is passed here.
                int count = Database.getInstance().getBannerDetail(
                        "", AlberenConstants.strDisplayVideoZoineId, AlberenConstants.adFrom);
                // An audio record builds no view because playAudioAd shows its own screen. When
                // nothing is found the view is still built, so that onStart can run and leave
                // through launchNextActivity.
                if (count > 0) {

                    if (!BannerDetail.getInstance().getBannerType()
                            .equalsIgnoreCase("audio")) {
                        createView(mContext);
                    }

                } else {
                    createView(mContext);
                }

            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "onCreate()", "",
                        "", "", "", "DisplayAds", 0);
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "onCreate()", "", "",
                    "", "", "DisplayAds", 0);
        }

    }


    /**
     * Becomes true only in displayNativeAds. It switches sizing to the host view's size and makes
     * closing empty customLayout instead of finishing the Activity.
     */
    boolean isNativeAd = false;


    /**
     * Prepares global state before a placement is shown: the close flags, application context,
     * device details, the settings round trip, and the start and end interstitial flags, which end
     * up true only when the zone-active strings equal "1".
     */
    public void initAdPosition(Context con) {
        try {
            AlberenConstants.isPostCalled = true;
            AlberenConstants.isStartInterstitial = false;
            AlberenConstants.isEndInterstitial = false;
            AlberenConstants.appContext = con;
            try {
                AlberenConstants.OS_version = android.os.Build.VERSION.RELEASE;
                AlberenConstants.brand = android.os.Build.MANUFACTURER;
                AlberenConstants.model = android.os.Build.MODEL;
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "customView()", "",
                        "", "", "", "DisplayAds", 0);
            }
            // The order matters here. initConstants first copies the static settings into
            // AlberenConstants as strings, and initializelocalVariables then parses them back.
            // Swapping the two would overwrite the settings with stale constant values.
            initConstants();
            // Seeds the splash hit counter from the host setting before runtime variables are
            // initialized.
            AlberenConstants.iCounterForSplashHit = iSetTimeOut;
            APC.getInstance().initializingRuntimeVariables();
            initializelocalVariables();

            if (AlberenConstants.strIsStartZoneActive.equalsIgnoreCase("1"))
                AlberenConstants.isStartInterstitial = true;
            if (AlberenConstants.strIsEndZoneActive.equalsIgnoreCase("1"))
                AlberenConstants.isEndInterstitial = true;
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "initAdPosition()",
                    "", "", "", "", "DisplayAds", 0);
        }

    }

    /**
     * Writes the static settings into AlberenConstants as strings, for example
     * boolOrientationLandscape true becomes "true".
     */
    public static void initConstants() {
        try {
            AlberenConstants.strVideoLandMode = boolOrientationLandscape + "";
            // Empty skip texts do not overwrite the configured ones, so the defaults in
            // AlberenConstants survive.
            if (strButtonSkipText.length() > 0) {
                AlberenConstants.strSkipTextLaunchSplash = strButtonSkipText;
            }
            if (strButtonSkipSplashEndText.length() > 0) {
                AlberenConstants.strSkipTextExitSplash = strButtonSkipSplashEndText;
            }
            AlberenConstants.strLaunchSplashNotClick = boolLaunchSplashNotClickable
                    + "";
            AlberenConstants.strExitSplashNotClick = boolExitSplashNotClickable
                    + "";
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "initConstants()", "",
                    "", "", "", "DisplayAds", 0);
        }
    }

    /**
     * Reads the string settings back into the statics and derives isSkipButton. A string other
     * than "true" parses to false.
     */
    private static void initializelocalVariables() {
        try {
            boolOrientationLandscape = Boolean
                    .parseBoolean(AlberenConstants.strVideoLandMode);
            strButtonSkipText = AlberenConstants.strSkipTextLaunchSplash;
            strButtonSkipSplashEndText = AlberenConstants.strSkipTextExitSplash;
            boolLaunchSplashNotClickable = Boolean
                    .parseBoolean(AlberenConstants.strLaunchSplashNotClick);
            boolExitSplashNotClickable = Boolean
                    .parseBoolean(AlberenConstants.strExitSplashNotClick);
            try {
                // A skip text of "Skip" gives isSkipButton true and text Buttons; "x" or "X" gives
                // false and image icons.
                if (strButtonSkipText.equalsIgnoreCase("X")) {
                    isSkipButton = false;
                } else {
                    isSkipButton = true;
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(),
                        "initializelocalVariables()", "", "", "", "",
                        "DisplayAds", 0);
            }
            // Loads the saved user profile fields as the last step.
            getLocalProfileDetails();
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(),
                    "initializelocalVariables()", "", "", "", "", "DisplayAds",
                    0);
        }
    }

    /**
     * Reads eight profile strings, each defaulting to "". userinfo is only ever set to true here,
     * so an earlier true stays even when all fields are now empty.
     */
    private static void getLocalProfileDetails() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(AlberenConstants.appContext);
            AlberenConstants.age = sharedPreferences
                    .getString(
                            "age",
                            "");
            AlberenConstants.dob = sharedPreferences
                    .getString(
                            "dob",
                            "");
            AlberenConstants.language = sharedPreferences
                    .getString(
                            "language",
                            "");
            AlberenConstants.gender = sharedPreferences
                    .getString(
                            "gender",
                            "");
            AlberenConstants.email = sharedPreferences
                    .getString(
                            "email",
                            "");
            AlberenConstants.complilationId = sharedPreferences
                    .getString(
                            "complilationId",
                            "");
            AlberenConstants.contentLanguage = sharedPreferences
                    .getString(
                            "contentLanguage",
                            "");
            AlberenConstants.customVaraible = sharedPreferences
                    .getString(
                            "customVaraible",
                            "");
            // Any one non-empty field is enough; for example, only a saved gender sets userinfo.
            if (AlberenConstants.age.length() > 0
                    || AlberenConstants.dob.length() > 0
                    || AlberenConstants.language.length() > 0
                    || AlberenConstants.gender.length() > 0
                    || AlberenConstants.email.length() > 0
                    || AlberenConstants.complilationId.length() > 0
                    || AlberenConstants.contentLanguage.length() > 0
                    || AlberenConstants.customVaraible.length() > 0) {
                AlberenConstants.userinfo = true;
            }

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(),
                    "getLocalProfileDetails()", "", "", "", "", "DisplayAds", 0);
        }
    }

    /**
     * Builds relLayout and its close controls and logos, then sizes them. width takes the long
     * screen side: heightPixels in portrait, widthPixels in landscape, so 1080x1920 portrait gives
     * width 1920.
     */
    private void createView(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = metrics.heightPixels;
            } else {
                width = metrics.widthPixels;

            }
            // isSkipButton must be current before setViewTheme, because logoDrawable uses it to
            // choose which kind of close control to create.
            initializelocalVariables();
            // Has to run first: it creates relLayout and the views that addPostionRule and
            // setLogoPostion size.
            setViewTheme(context);
            addPostionRule();
            relLayout.setLayoutParams(mlayout);
            setLogoPostion();

            if (AlberenConstants.isBrightControl)
                setBrightness();

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "createView()", "", "",
                    "", "", "DisplayAds", 0);
        }
    }

    /**
     * Sizes the close controls, the top logos and the ad view, either from the host size (native)
     * or from width (full screen).
     */
    private void addPostionRule() {
        try {
            int x3 = width / 34;
            int x2 = width / 18;

            // Small icons divide by 7 and 25 instead of 5 and 20. With width 1920 a logo is 384x96
            // normally and 274x76 when small.
            if (AlberenConstants.isSmallIconShow) {
                ldW = 7;
                ldH = 25;

            }
            if (isNativeAd) {

                // Native text buttons are 100x70 px. An image cross is a tenth of the host width,
                // so a 320 px host gives 32 px.
                if (isSkipButton) {
                    crossButtonView(100, 70, false);
                } else {
                    crossButtonView(videowidth / 10, videowidth / 10, true);
                }
                // Native top logo is a quarter of the host width by a twentieth; a 960 px host
                // gives 240x48.
                lpLogoTopC = new RelativeLayout.LayoutParams(videowidth / 4, videowidth / 20);
                lpLogoTopC.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoTC.setLayoutParams(lpLogoTopC);
                // Both the container and the ad view take exactly the host's measured size.
                mlayout = new RelativeLayout.LayoutParams(videowidth, videoheight);
                mlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adViewLayout = new RelativeLayout.LayoutParams(videowidth, videoheight);
                lpLogoTopC.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adViewLayout.addRule(RelativeLayout.BELOW, logoTC.getId());
                adViewLayout.setMargins(0, 0, 0, 0);
                adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                relLayout.setBackgroundColor(Color.TRANSPARENT);
                // Hidden until content is ready. displayNativeAds shows it for video, and
                // interstitialMethod sets it visible.
                relLayout.setVisibility(View.GONE);
            }

            else {
                if (isSkipButton) {
                    // A full-screen image cross is width/15 square, 128 px for width 1920.
                    crossButtonView(100, 70, x2, x3, false);
                } else {
                    crossButtonView(width / 15, width / 15, x2, x3, true);
                }

                // The view keeps this same params object, so the rules and margins added after
                // setLayoutParams still take effect when it is laid out.
                lpLogoTopL = new RelativeLayout.LayoutParams(width / ldW,
                        width / ldH);
                lpLogoTopL.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                logoTL.setLayoutParams(lpLogoTopL);
                lpLogoTopL.setMargins(0, 0, 0, 0);
                lpLogoTopL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                lpLogoTopC = new RelativeLayout.LayoutParams(width / ldW,
                        width / ldH);
                lpLogoTopC.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                logoTC.setLayoutParams(lpLogoTopC);
                lpLogoTopC.setMargins(0, 0, 0, 0);

                lpLogoTopC.addRule(RelativeLayout.CENTER_IN_PARENT);

                lpLogoTopR = new RelativeLayout.LayoutParams(width / ldW,
                        width / ldH);
                lpLogoTopR.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoTR.setLayoutParams(lpLogoTopR);
                lpLogoTopR.setMargins(0, 0, 0, 0);

                lpLogoTopR.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mlayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                mlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The ad view is a width-by-width square centred in the container.
                adViewLayout = new RelativeLayout.LayoutParams(width, width);
                adViewLayout.setMargins(0, 0, 0, 0);
                adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                relLayout.setBackgroundColor(Color.TRANSPARENT);

            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "addPostionRule()",
                    "", "", "", "", "DisplayAds", 0);
        }
    }

    /**
     * Sizes the bottom logos, hides the unused kind of close control, and makes visible only the
     * logo named by strLogoPosition.
     */
    private void setLogoPostion() {
        if (AlberenConstants.isSmallIconShow) {
            ldW = 7;
            ldH = 25;

        }
        try {
            lpLogoBottomL = new RelativeLayout.LayoutParams(width / ldW,
                    width / ldH);
            lpLogoBottomL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpLogoBottomL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logoBL.setLayoutParams(lpLogoBottomL);
            lpLogoBottomC = new RelativeLayout.LayoutParams(width / ldW,
                    width / ldH);

            lpLogoBottomC.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpLogoBottomC.addRule(RelativeLayout.CENTER_IN_PARENT);

            logoBC.setLayoutParams(lpLogoBottomC);
            lpLogoBottomR = new RelativeLayout.LayoutParams(width / ldW,
                    width / ldH);
            lpLogoBottomR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpLogoBottomR.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoBR.setLayoutParams(lpLogoBottomR);

            // Only one kind of close control exists for each value of isSkipButton, so the other
            // kind's references are hidden.
            if (isSkipButton) {
                btnLLand.setVisibility(View.GONE);
                btnCPort.setVisibility(View.GONE);
            } else {
                imgCPort.setVisibility(View.GONE);
                imgCland.setVisibility(View.GONE);
            }
            // Native ads force "topcenter" and park the chosen position in
            // strLogoPositionTempNative. The close, completion and click paths restore it.
            if (isNativeAd) {
                AlberenConstants.strLogoPositionTempNative = AlberenConstants.strLogoPosition;
                AlberenConstants.strLogoPosition = "topcenter";
            }
            if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("topleft")) {

                // The argument order is TL, TC, TR, BL, BR, BC, so "bottomcenter" passes VISIBLE
                // last and "bottomright" fifth. A position string outside the six names leaves
                // visibility unchanged.
                logIconVisivility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            } else if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("topcenter")) {
                logIconVisivility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

            } else if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("topright")) {

                logIconVisivility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);

            } else if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("bottomleft")) {
                logIconVisivility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            } else if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("bottomcenter")) {
                logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            } else if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("bottomright")) {
                logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }

            // Native non-video ads without a native cross show no logo at all.
            if (isNativeAd && !AlberenConstants.isNativeCrossButton
                    && !bannerType.equalsIgnoreCase("video")) {
                try {

                    logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "setLogoPostion()",
                    "", "", "", "", "DisplayAds", 0);
        }
    }

    /**
     * This places the close control opposite a top-right logo so the two never overlap. An image
     * cross uses the given closeButtonWidth by closeButtonHeight size, while a text button wraps
     * its content.
     */
    private void crossButtonView(int closeButtonWidth, int closeButtonHeight, int x2, int x3, boolean isBtn) {

        if (!isSkipButton)
            xBtnPart = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
        else
            xBtnPart = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd) {
            xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else
            xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Portrait gets 10 px above and below. The landscape control below gets 10 px at the top
        // and right instead.
        xBtnPart.setMargins(0, 10, 0, 10);
        if (!isSkipButton)
            xBtnLand = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
        else
            xBtnLand = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd)
            xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        xBtnLand.setMargins(0, 10, 10, 0);

        // Both image icons share xBtnPart. The two text buttons get separate portrait and
        // landscape params.
        if (isBtn) {
            imgCPort.setLayoutParams(xBtnPart);
            imgCPort.setOnClickListener(this);

            imgCland.setLayoutParams(xBtnPart);
            imgCland.setOnClickListener(this);
        } else {
            btnCPort.setLayoutParams(xBtnPart);

            btnCPort.setOnClickListener(this);
            btnLLand.setLayoutParams(xBtnLand);

            btnLLand.setOnClickListener(this);

        }

    }

    
	/**
	 * Native variant of crossButtonView. Placement is the same, but the portrait params get no
	 * margins and the landscape ones get zero margins. isImage chooses icons over text buttons.
	 */
	private void crossButtonView(int closeButtonWidth, int closeButtonHight, boolean isImage) {
		if (!isSkipButton) {
			xBtnPart = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHight);
		} else {
			xBtnPart = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd) {
			xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		if (!isSkipButton) {
			xBtnLand = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHight);
		} else {
			xBtnLand = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd) {
			xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		xBtnLand.setMargins(0, 0, 0, 0);

		if (isImage) {
			imgCPort.setLayoutParams(xBtnPart);
			imgCPort.setOnClickListener(this);
			imgCland.setLayoutParams(xBtnPart);
			imgCland.setOnClickListener(this);
		} else {
			btnCPort.setLayoutParams(xBtnPart);
			btnCPort.setOnClickListener(this);

			btnLLand.setLayoutParams(xBtnLand);
			btnLLand.setOnClickListener(this);
		}
	}

	/**
	 * Banners never show a logo, whatever is passed. Otherwise each logo takes the matching
	 * visibility constant.
	 */
	private void logIconVisivility(int logoTL1, int logoTC1, int logoTR1, int logoBL1, int logoBR1, int logoBC1) {
		if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
			logoTL.setVisibility(View.GONE);
			logoTC.setVisibility(View.GONE);
			logoTR.setVisibility(View.GONE);
			logoBL.setVisibility(View.GONE);
			logoBR.setVisibility(View.GONE);
			logoBC.setVisibility(View.GONE);
		} else {
			logoTL.setVisibility(logoTL1);
			logoTC.setVisibility(logoTC1);
			logoTR.setVisibility(logoTR1);
			logoBL.setVisibility(logoBL1);
			logoBR.setVisibility(logoBR1);
			logoBC.setVisibility(logoBC1);
		}
	}

	/**
	 * strTheme "white" or "black" overrides strAjTheme to "0" or "1". strAjTheme "1" gives a black
	 * background and dark theme; any other value gives the white, light one. Both branches create
	 * the logos and close controls the same way.
	 */
	private void setViewTheme(Context ct) {
		try {
			// Built on the application context rather than this Activity, so it can also be placed
			// in a host view.
			relLayout = new RelativeLayout(AlberenConstants.appContext);
			if (AlberenConstants.strTheme.equalsIgnoreCase("white")) {
				AlberenConstants.strAjTheme = "0";
			}
			if (AlberenConstants.strTheme.equalsIgnoreCase("black")) {
				AlberenConstants.strAjTheme = "1";
			}
			if (AlberenConstants.strAjTheme.equalsIgnoreCase("1")) {
				logoDrawable(AlberenConstants.appContext);
				relLayout.setBackgroundColor(Color.BLACK);
				try {
					setTheme(android.R.style.Theme_Black_NoTitleBar);
				} catch (Exception ex) {
				}
			} else {
				logoDrawable(AlberenConstants.appContext);
				relLayout.setBackgroundColor(Color.WHITE);
				try {
					setTheme(android.R.style.Theme_Light_NoTitleBar);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "setViewTheme()", "", "", "","", "DisplayAds", 0);
		}
	}

	/**
	 * Creates only the close-control kind that isSkipButton selects, so the other pair stays null
	 * or keeps earlier instances; this is why some callers check for null. Each logo view gets its
	 * own decoded drawable.
	 */
	private void logoDrawable(Context ct) {
		if(isSkipButton){
			btnCPort = closeButton();
			btnLLand= closeButton();
		}else{
			imgCPort = closeButton(LogoDrawable.Close.decodeImage(ct));
			imgCland = closeButton(LogoDrawable.Close.decodeImage(ct));
		}
		logoTL = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoTC = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoTR = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoBL = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoBR = getButton(LogoDrawable.Logo.decodeImage(ct));
		logoBC = getButton(LogoDrawable.Logo.decodeImage(ct));
	}
    /**
     * Saves the current system brightness (100 if unset) into screenBrightness, then writes 125 to
     * the system setting. Without permission to write system settings the exception is reported
     * and brightness stays.
     */
    private void setBrightness() {
        try {	
		AlberenConstants.screenBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        if (AlberenConstants.isBrightControl) {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100 + 25);	
        }}catch(Exception ex){
        	DebugTrack.SendExceptionReport(ex.toString(), "setBrightness()", "", "", "", "", "DisplayAds", 0);
        }    
    }

    /**
     * After a rotation: waits 200 ms to move the logos and close control, switches the full-screen
     * flags, re-shows the close control for the new orientation if it is already due, and chooses
     * the overlay bars.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			mDisplay = getWindowManager().getDefaultDisplay();
			if (!isNativeAd) {
				// Re-place the logos and the close button once the new layout has been measured.
				new Handler().postDelayed(new Thread() {
					@Override
					public void run() {
						try {
							if (!isNativeAd) {
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ 
									// Compares the video's extent along the screen's short side
									// with the display's. With width 1920 the threshold is
									// (1920/20)*3 = 288: a 1080 display with a 720 px video leaves
									// 360, so top margins drop to 0.
									videoHight = ((VideoView) v).getWidth();
									hight = mDisplay.getWidth();
								} else {
									videoHight = ((VideoView) v).getHeight();
									hight = mDisplay.getHeight();
								}
							}
							if (hight - videoHight > (width / 20) * 3) {
								lpLogoTopL.setMargins(0, 0, 0, 0);
								lpLogoTopC.setMargins(0, 0, 0, 0);
								lpLogoTopR.setMargins(0, 0, 0, 0);
								xBtnLand.setMargins(0, 0, 0, 0);

								if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) {
									xBtnLand.setMargins(0, width / 17, 10, 0);
								}
							} else {
								// Too little spare room, so logos move down by width/40 (48 px at
								// 1920) and the landscape close control by width/32 (60 px).
								lpLogoTopL.setMargins(0, width / 40, 0, 0);
								lpLogoTopC.setMargins(0, width / 40, 0, 0);
								lpLogoTopR.setMargins(0, width / 40, 0, 0);
								xBtnLand.setMargins(0, width / 32, 10, 0);
							}
						} catch (Exception ex) {
							DebugTrack.SendExceptionReport(ex.toString(), "onConfigurationChanged()", "",
									"", "", "", "DisplayAds", 0);
						}
					}
				}, 200);
			}

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Full screen in landscape.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Before Delay_tvSkip fires, Skipvalue is false and the close controls stay hidden
				// through the rotation.
				if (Skipvalue) {
					if(isSkipButton){
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							btnLLand.setVisibility(View.GONE);
							btnCPort.setVisibility(View.GONE);
						} else {
							btnLLand.setVisibility(View.VISIBLE);
							btnCPort.setVisibility(View.GONE);
						}
					}else{
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							imgCland.setVisibility(View.GONE);
							imgCPort.setVisibility(View.GONE);
						} else {
							imgCland.setVisibility(View.VISIBLE);
							imgCPort.setVisibility(View.GONE);
						}
					}
				}
				// Countdown and mute sit opposite the logo: a top logo uses the bottom landscape
				// bar and a bottom logo uses the top landscape bar.
				if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) {
					footerLayoutVisivilty(View.GONE, View.VISIBLE, View.GONE, View.GONE);
				} else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) {
					footerLayoutVisivilty(View.GONE, View.GONE, View.GONE, View.VISIBLE);
				}
			} else {
				// Leave full screen in portrait.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				if (Skipvalue) {
					if(isSkipButton){
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							btnCPort.setVisibility(View.GONE);
							btnLLand.setVisibility(View.GONE);
						} else {
							btnCPort.setVisibility(View.VISIBLE);
							btnLLand.setVisibility(View.GONE);
						}
					} else {
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
							imgCPort.setVisibility(View.GONE);
							imgCland.setVisibility(View.GONE);
						} else {
							imgCPort.setVisibility(View.VISIBLE);
							imgCland.setVisibility(View.GONE);
						}
					}
				}
				// In portrait only the bar below the video shows.
				if (fRLBottom != null)
					fRLBottom.setVisibility(View.VISIBLE);
				if (fRLBottomLand != null)
					fRLBottomLand.setVisibility(View.GONE);
				if (fRLTopPort != null)
					fRLTopPort.setVisibility(View.GONE);
				if (fRLTopLand != null)
					fRLTopLand.setVisibility(View.GONE);
			}
			// Native non-video ads without a native cross keep all close controls hidden after
			// rotation.
			if ((isNativeAd) && !AlberenConstants.isNativeCrossButton && (!(bannerType.equalsIgnoreCase("video")))) {
				try {
					btnLLand.setVisibility(View.GONE);
					btnCPort.setVisibility(View.GONE);
					imgCland.setVisibility(View.GONE);
					imgCPort.setVisibility(View.GONE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}

		} catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "onConfigurationChanged()", "", "","", "", "DisplayAds", 0);
		}
	}

	/**
	 * Clears click and Skipvalue. After a resume, a rotation therefore does not re-show the close
	 * control until Skipvalue is set again.
	 */
	@Override
	protected void onResume() {
		try {
			click = false;
			Skipvalue = false;
			// Restarts a video on return unless back was pressed.
			if (!onBackPress) {
				try {
					if (v instanceof VideoView) {
						((VideoView) v).start();
					}
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(), "onResume()", "", "", "", "", "DisplayAds", 0);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "onResume()", "", "", "", "", "DisplayAds", 0);
		}

		super.onResume();
	}

	/**
	 * Two modes. When isVideoResume is false, leaving counts as closing: polling stops, "adcl" is
	 * reported, and the ad is marked skipped or the next screen launched. Otherwise the content is
	 * only paused and its position remembered.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (!AlberenConstants.isVideoResume) {
				sutdownRemaining();
				AlberenAdSDK.OnVideoChecked("adcl");
				boolRunning = false;
				// Native: restores the parked logo position, clears campaign fields and empties
				// the host view.
				if (isNativeAd) {
					AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
					AlberenConstants.strLogoPositionTempNative = "";
					initCBanner();
					customLayout.removeAllViews();
				} else {
					// Pushing iTimeOut past the limit stops the splash count, and
					// boolSkipButtonClicked makes its next tick finish without launching again.
					if (v instanceof WebView || v instanceof TextView) {
						if (timerKeepingSplashVisible != null) {
							if (iTimeOut < iKeepingSplashVisibleTimeOut) {
								iTimeOut = iKeepingSplashVisibleTimeOut + 100;
								boolSkipButtonClicked = true;
							}
						}
					} else {
						// A video left before it ends counts as skipped, so onCompletion will not
						// launch a second time.
						if (v instanceof VideoView) {
							if (!boolVideoRunCompleted) {
								boolSkipButtonClicked = true;
							}
						}
					}
					// Launches only if launchNextActivity has not run yet and the user is not
					// leaving by back or by a click.
					if (isNxtActivityLanch == true) {
						if (!backPress && !click) {
							launchNextActivity(8);
							try {
								if (timerKeepingSplashVisible != null) {
									timerKeepingSplashVisible.cancel();
									timerKeepingSplashVisible.purge();
									timerKeepingSplashVisible = null;
									iTimeOut = 0;
								}
							} catch (Exception e) {
								DebugTrack.SendExceptionReport(e.toString(), "onPause()", "", "", "", "","DisplayAds", 0);
							}
						}
					}
				}
				// Pausing and then dropping the WebView makes the next onStart see no content and
				// load the ad again.
				if (v instanceof WebView) {
					((WebView) v).onPause();
					v = null;
				}
			} else {
				// Resume mode: the position is saved after pausing, and seekTo holds the frame at
				// that point.
				if (v instanceof VideoView) {
					((VideoView) v).pause();
					videoCurrentPostion = ((VideoView) v).getCurrentPosition();
					if (!((VideoView) v).isPlaying()) {
						((VideoView) v).seekTo(videoCurrentPostion);
					}
				}
				if (v instanceof WebView) {
					((WebView) v).onPause();
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "onPause()", "", "", "", "", "DisplayAds", 0);
		}
	}

    /**
     * Stops the video scheduler and poller when a scheduler exists, and the audio poller on its
     * own. Fields are set to null, so repeated calls are harmless. Clearing the run flags ends the
     * loops, and the interrupts wake any sleep.
     */
    public void sutdownRemaining() {
        try {
            if (myScheduledExecutorService != null) {
                myScheduledExecutorService.shutdown();
                boolRunning = false;
                if (threadSendVideoTraking != null) {
                    threadSendVideoTraking.interrupt();
                    threadSendVideoTraking = null;
                }
            }
            if (threadSendAudioTraking != null) {
                threadSendAudioTraking.interrupt();
                threadSendAudioTraking = null;
                boolRunningAudio = false;
            }
        } catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "sutdownRemaining()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
    /**
     * Loads and shows the ad, or resumes what is already shown. Native mode calls this directly
     * from displayNativeAds, not through the system, which is why super.onStart is skipped there.
     */
    @Override
	public void onStart() {

		try {
			
			Log.e("onStart", "onStart");
			if (!isNativeAd) {
				super.onStart();
			}
			if (m_progressBar != null) {
				m_progressBar.dismiss();
			}
			boolRunning = true;

			// adfromIsReady is consumed once and leaves straight to the next screen.
			if (AlberenConstants.adfromIsReady) {
				AlberenConstants.adfromIsReady = false;
				launchNextActivity(2);
			} else {
				AlberenConstants.strDisplayVideoZoineId = AlberenConstants.strStartZoneId;
				if (!isNativeAd) {
					// SessionManager applies capping for full-screen ads; native ads are always
					// allowed.
					AlberenConstants.adShow = SessionManager.checktoAdShow();
				} else {
					AlberenConstants.adShow = true;
				}
				int bannerFound = Database.getInstance().getBannerDetail(AlberenConstants.bannerAdType.trim(),AlberenConstants.strDisplayVideoZoineId,AlberenConstants.adFrom);
				String strType = "";
				if (bannerFound > 0) {
					strType = BannerDetail.getInstance().getBannerType();
				}

				// Audio: the previous shared player is released, and playFromPrePost stops
				// playAudioAd from sending its own opportunity hit.
				if (strType.equalsIgnoreCase("audio")) {
					if(AlberenConstants.mp != null){
						AlberenConstants.mp.release();
					}
					playFromPrePost = true;
					sendOppurtunityStatus(strLocBanner, AlberenConstants.strPublisherId,AlberenConstants.strDisplayVideoZoineId);
					playAudioAd(AlberenConstants.appContext, AlberenConstants.strDisplayVideoZoineId,BannerDetail.getInstance().getCanpainPath250(), BannerDetail.getInstance().getClickUrl(), BannerDetail.getInstance().getCrossTime(),BannerDetail.getInstance().getBannerClickTime());
				} else {
					if(AlberenConstants.mp != null){
						AlberenConstants.mp.release();
					}
					try {
						// Existing content is resumed rather than reloaded: a video restarts at
						// its saved position and a WebView is resumed. Only with no content or
						// other content is the opportunity sent and the banner fetched.
						if (v instanceof VideoView) {
							if (!((VideoView) v).isPlaying()) {
								((VideoView) v).start();
								((VideoView) v).seekTo(videoCurrentPostion);
									
							}
						} else if (v instanceof WebView && loadUiCheck) {
							((WebView) v).onResume();
						} else {
							sendOppurtunityStatus(strLocBanner, AlberenConstants.strPublisherId,AlberenConstants.strDisplayVideoZoineId);
							// With no permission to show or no record it leaves at once. A false
							// loadUiCheck, set by a same-creative banner refresh, is reset and
							// passed on as "bannerRefresh".
							if (AlberenConstants.adShow && bannerFound > 0) {
								if (!loadUiCheck) {
									loadUiCheck = true;
									fetchBanner(bannerFound, "bannerRefresh");
								} else {
									fetchBanner(bannerFound, "");
								}
							} else {
								launchNextActivity(2);
							}
						}
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(), "onStart", strDownloadUrl, AlberenConstants.strPublisherId,strZId, "", "DisplayAds", 0);
					}
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "onStart()", "", "", "", "", "DisplayAds", 0);
		}
	}
  
   /**
    * Sends an opportunity hit whose URL carries the reason SessionManager recorded and the zone
    * id. A pending customViewCalls swaps the location for "banner" or "native" once.
    */
   void sendOppurtunityStatus(String loc,String publisherID,String strZoneId){
       try{
        	String strOppurtunityUrl =  AlberenConstants.strOppurtunityUrl+"&rea="+SessionManager.strAdNotShowReasion+"&zid="+strZoneId;
    		if(customViewCalls){
    			if(AlberenConstants.bannerAdType.equalsIgnoreCase("banner")){
    			   strlocation = "banner";
    			}else{
    				strlocation = "native";	
    			}
    			customViewCalls = false;
    		}else{	
    		  strlocation =  loc;
    		 }
    		strPubID = publisherID;
    		if (AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {
    			TrackingProcessor trackingProcess = new TrackingProcessor(strOppurtunityUrl,"Opportunity", strlocation);
    			TrackingPool.getExecutorThread().execute(trackingProcess);
    		}
    		}catch(Exception ex){
    			DebugTrack.SendExceptionReport(ex.toString(), "sendOppurtunityStatus()", "", "", "", "", "DisplayAds", 0);

       }
  }
    
     /**
      * getBannerInfo must fill the statics before displayBanner reads strBFound, strBPath and the
      * rest.
      */
     public void fetchBanner(int bannerFound,String bannerRefresh) {
		try {
			
			getBannerInfo();
			displayBanner(bannerRefresh);
		 
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "fetchBanner()", "", "", "", "", "DisplayAds", 0);
    }

  }
	
	/**
	 * Copies the BannerDetail record into statics and resolves the developer overrides for the
	 * close time and the skip delay. Each override applies to one ad and is then reset.
	 */
	private void getBannerInfo()
	{
		try 
		{
			strClickURL = BannerDetail.getInstance().getClickUrl();         //Click Url			
			strSLogURL = BannerDetail.getInstance().getLogUrl();                     //Log URL 
			strBPath = BannerDetail.getInstance().getBannerPath();	//Banner Path			
			strCTrackURL = BannerDetail.getInstance().getClickTrackUrl();          //Click tracking Url			
			strDownloadUrl = BannerDetail.getInstance().getDownloadUrl();			
			strVdTURL = BannerDetail.getInstance().getVideoTackUrl();			
			strVdSTURL = BannerDetail.getInstance().getVideoStartTackUrl();		
			strVdFTURL = BannerDetail.getInstance().getVideoFirstTackUrl();		
			strVdSdTURL = BannerDetail.getInstance().getVideoSecondTackUrl();	
			strVdMTURL = BannerDetail.getInstance().getVideoMidTackUrl();		
			strVdCTURL = BannerDetail.getInstance().getVideoCompleteTackUrl();	
			
			strBId = BannerDetail.getInstance().getBannerId();
			strZId = BannerDetail.getInstance().getZoneId();
			strBFound = BannerDetail.getInstance().getBannerType();
			campinlocalpath50 = BannerDetail.getInstance().getCanpainPath50();
			campinlocalpath250 = BannerDetail.getInstance().getCanpainPath250();			
			contenttype50 = BannerDetail.getInstance().getCanpainType50();
			contenttype250 = BannerDetail.getInstance().getCanpainType250();			
			campainName = BannerDetail.getInstance().getCanpainName();			
			
			// Developer close-after "0" means the record's skip time is used; anything else wins.
			// Either way the override goes back to "0".
			if (AlberenConstants.strAdToCloseByDeveloper.equalsIgnoreCase("0")) 
			{
				AlberenConstants.strAdToCloseAfter = BannerDetail.getInstance().getBannerSkipTime();
			}
			else 
			{
				AlberenConstants.strAdToCloseAfter = AlberenConstants.strAdToCloseByDeveloper;
			}
			
			AlberenConstants.strAdToCloseByDeveloper = "0";
				
			AlberenConstants.strSkipText = BannerDetail.getInstance().getBannerSkipText();
			
			
			AlberenConstants.clickDelayTime = BannerDetail.getInstance().getBannerClickTime();
			// displayBanner checks this copy of the download URL for ".zip".
			strBannerType = strDownloadUrl;
			
			// "-1" means no developer skip delay. The record's cross time is used if present,
			// otherwise strSkipToAppearAfter: override "-1" with cross time "5000" gives 5000 ms.
			// A non-numeric value throws, and the empty catch skips the rest of the method.
			if (AlberenConstants.strSkipButtonByDeveloper.equalsIgnoreCase("-1")) 
			{
				if (BannerDetail.getInstance().getCrossTime() == null || BannerDetail.getInstance().getCrossTime().equalsIgnoreCase("")) 
				{
					iDisplaySkipButtonOnVideoAfterPeriod = Integer.parseInt(AlberenConstants.strSkipToAppearAfter);
				}
				else
				{
					iDisplaySkipButtonOnVideoAfterPeriod = Integer.parseInt(BannerDetail.getInstance().getCrossTime());
				}
			}
			else
			{
				iDisplaySkipButtonOnVideoAfterPeriod = Integer.parseInt(AlberenConstants.strSkipButtonByDeveloper);							
			}
			
			AlberenConstants.strSkipButtonByDeveloper = "-1";	
			
			initializelocalVariables();
			
		} 
		catch (Exception e) 
		{
			
		}
		
		
	}
	
	/**
	 * Stops polling, reports partial progress, and for a mid interstitial with a known first
	 * screen starts that screen before finishing.
	 */
	@Override
	public void onBackPressed() 
	{
		try 
		{
			boolean isExternalIntersitial=false;
			onBackPress = true;
			backPress = true;
			sutdownRemaining();
			
				if(AlberenConstants.strMidInterstitial.equalsIgnoreCase("1"))
				AlberenAdSDK.OnVideoChecked("adcl");
			
			if(DisplayAds.VideoViewedPercentage > 0 )
			{
				// Progress is rounded down to a whole quarter: 60.4 gives 2 quarters and reports
				// 50.0, which fires any checkpoint whose threshold is below 50 and has not been
				// sent.
				int quarters = (int) (DisplayAds.VideoViewedPercentage/25);
				sendVastTracking((double)(quarters*25));
			}
			
			
			if(AlberenConstants.strMidInterstitial.equalsIgnoreCase("1"))
			{
				// The first screen is restarted only when its class path is longer than five
				// characters; the mid flag and onBackPress are cleared for it.
				if(AlberenConstants.strFirstActivityPath.length() > 5)
				{
					isExternalIntersitial=true;
					AlberenConstants.strMidInterstitial = "0";
					onBackPress = false;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							if (relLayout != null) 
							{
								relLayout.removeAllViews();
								relLayout.invalidate();							
							}
						}
					});
				}
			}
		
				if(isExternalIntersitial)
				{
					try 
					{
						Intent intent = new Intent();	                     
				    	intent.setClassName(getApplicationContext(), AlberenConstants.strFirstActivityPath);
				    	startActivity(intent);
					} 
					catch (Exception e) 
					{
						DebugTrack.SendExceptionReport(e.toString(),"onBackPressed()","", "", "", "", "DisplayAds",0);
						finish();
					}
				}
						
			 // finish and then super.onBackPressed both close this Activity.
			 finish();			
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"onBackPressed()","", "", "", "", "DisplayAds",0);
		}
		
		super.onBackPressed();
		
	}
	
	
	/**
	 * Stops the splash countdown. Unless the Activity moved on to the next screen, it also clears
	 * the started flag and closes the database. The cached song list is cleared either way.
	 */
	@Override
	@SuppressLint("HandlerLeak")
	public void onDestroy() 
	{
		super.onDestroy();		
		try 
		{
			Log.e("onDestroy","onDestroy");
			
			AlberenConstants.isCacheTimerRunning = false;
			if (timerKeepingSplashVisible != null) 
			{
				// Raising iTimeOut past the limit also stops a tick already in progress from
				// counting further.
				iTimeOut = iKeepingSplashVisibleTimeOut+10;
				
				timerKeepingSplashVisible.cancel();
				timerKeepingSplashVisible.purge();
				timerKeepingSplashVisible = null;				
			}
			
			if(boolMovedToNextActivity == false) 
			{				
				boolMovedToNextActivity = false;
				AlberenConstants.boolStarted = false;
				Database.closeDB();
				boolLookingForSplash = false;			
				
			}
			
			
			//Remove Cource File Array
			CreativeCaching.arrayofSongs.clear();
		} 
		catch (Exception e) 
		{
			DebugTrack.SendExceptionReport(e.toString(),"onDestroy()","", "", "", "", "DisplayAds",0);
  					
		}		
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.e("onStop","onStop");
	}
	
	/**
	 * Displays the current banner according to its type (video, interstitial/image/html or mraid).
	 */
	@SuppressWarnings("unused")
	public void displayBanner(String clUrl) 
	{
		try 
		{
			if (relLayout != null) 
             {
                relLayout.removeAllViews();
                relLayout.invalidate();							
            }
			isExpanded=false;
			// A ".zip" download whose type is not video is shown as MRAID; for example type
			// "image" with a .zip URL becomes "mraid".
			if (strBannerType.indexOf(".zip") > -1 && strBFound.indexOf("video") <= -1) 
			{
				strBFound = "mraid";			
			}
			
			// Video and interstitial both count the display and save day and session capping
			// before anything is shown.
			if (strBFound.equalsIgnoreCase("video")) 
			{
				if (strBId.length() > 1) 
				{
					Database.getInstance().updateBannerCounter(strBId);
				}				
				SessionManager.saveUserDayCapping();    // Save Session And DayCapping When Interstitial Open
				SessionManager.saveUserSessionCapping();
				displayVideo();
			
			}
			else if(strBFound.equalsIgnoreCase("interstitial") || strBFound.equalsIgnoreCase("image") || strBFound.equalsIgnoreCase("html"))
			{
				if (strBId.length() > 1) 
				{
					Database.getInstance().updateBannerCounter(strBId);
				}				
				SessionManager.saveUserDayCapping();    // Save Session And DayCapping When Interstitial Open
				SessionManager.saveUserSessionCapping();
				
				  // A host whose package name equals one particular value gets no interstitial and
				  // leaves through launchNextActivity(20).
				  if (!Parameter.getInstance().getPackageName(AlberenConstants.appContext).equalsIgnoreCase("com.gaana")) 
					  displayInterstitial(clUrl);
					else 
						launchNextActivity(20);				
			}
			else if (strBFound.equalsIgnoreCase("")) 
			{
				// Data Not Found from Urls
				try
				{
				// An empty type means no ad data. A failure report is sent if enabled, and then
				// the ad leaves.
				if (AlberenConstants.isFailureTrackingActive) 
					DebugTrack.SendFailureReport();
				}
				catch (Exception e) {
				}
				launchNextActivity(20);
			}
		} 
		catch (Exception e) 
		{
			DebugTrack.SendExceptionReport(e.toString(),"displayBanner()","", "", "", "", "DisplayAds",0);
		}
		
		// Runs after the try, so an exception above does not skip it. isDisplayBanners 1 means an
		// MRAID ad is already showing; a second call finds 1, sets 10 and leaves, and
		// launchNextActivity and onTouch also set 10.
		if(strBFound.equalsIgnoreCase("mraid"))	
		{	
			if(CustomView.isDisplayBanners != 1)
			{
			CustomView.isDisplayBanners = 1;
			 if (strBId.length() > 1) 
				{
					Database.getInstance().updateBannerCounter(strBId);
				}
			 
			 if(strBPath.contains("file://")) 
			 {
				 strBPath = strBPath +"mraid/index.html";
			 } 
			 else 
			 {
				 strBPath = "file://" + strBPath +"mraid/index.html";
			 }		
				 
			 File file = new File(strBPath.replace("file://", "").intern());	
			 
			 // Any earlier MRAID view is emptied before a new one replaces it.
			 if (mraidView != null) 
			 {
				mraidView.removeAllview();	
			 }
			 
			 mraidView = new CustomView(DisplayAds.this, strBPath);
			 displayMraid(mraidView);
			}else{
				CustomView.isDisplayBanners = 10;
				launchNextActivity(20);
			}
		}
			
	}

	/**
	 * Shows an MRAID view with a close time 5000 ms longer than configured; "10000" gives 15000
	 * ms, or 150 ticks of the splash timer. Also sends the log hit and a small- or large-view
	 * event, and adds the close controls and logos.
	 */
	private void displayMraid(final View v)
	{
		iKeepingSplashVisibleTimeOut = (Integer.parseInt(AlberenConstants.strAdToCloseAfter))+5000;
		strLogURL = strSLogURL;
		
		if(AlberenConstants.isNetworkAvailable(AlberenConstants.appContext))
		{
			TrackingProcessor logProcessor = new TrackingProcessor(strLogURL,"Log",strLocBanner);
			TrackingPool.getExecutorThread().execute(logProcessor);
		}
		try {
			//If height is less than 200 then Pass Small for Log else large 
			if(Integer.parseInt(strSingleTBannerHieght) < 200)
			{
				sendMraidTracking(AlberenConstants.mSmallView,strLocBanner,AlberenConstants.mSmallViewUnique,strLogURL);
			}	
			else
			{
				sendMraidTracking(AlberenConstants.mLargeView,strLocBanner,AlberenConstants.mLargeViewUnique,strLogURL);
			}
		
		} catch (Exception e) {
		}
		
		 // Only one countdown timer is started; an existing one keeps counting.
		 if (timerKeepingSplashVisible == null) 
		 {
		  try 
		  {
		   timerKeepingSplashVisible = new Timer();
		   timerKeepingSplashVisible.scheduleAtFixedRate(new TimerKeepingSplashVisible(), 0, 100);
		  } 
		  catch (Exception e) 
		  {
		   DebugTrack.SendExceptionReport(e.toString(),"displayInterstitial()","", "", "", "", "DisplayAds",0);
		  }
		  
		 }
		 
		 v.setLayoutParams(adViewLayout);
		 // Id 4 is the id that the overlay rules in displayVideo read back through v.getId().
		 v.setId(4);
				
		relLayout.addView(v);
		
		// Only the portrait control's visibility is set here; banners keep it hidden.
		if (isSkipButton) 
		{
 			relLayout.addView(btnCPort);
 			relLayout.addView(btnLLand);
 			
 			if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) 
			{
 				btnCPort.setVisibility(View.GONE);
			}
			else
			{
				btnCPort.setVisibility(View.VISIBLE);	
			}
		}
		else 
		{
 			relLayout.addView(imgCPort);
 			relLayout.addView(imgCland);
 			
 			if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) 
			{
 				imgCPort.setVisibility(View.GONE);
			}
			else
			{
				imgCPort.setVisibility(View.VISIBLE);	
			}
		}
		

		relLayout.addView(logoTL);
		relLayout.addView(logoTR);
		relLayout.addView(logoTC);
		relLayout.addView(logoBL);
		relLayout.addView(logoBC);
		relLayout.addView(logoBR);					
		
		try 
		{
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topleft")) 
			{
				logIconVisivility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter")) 
			{
				logIconVisivility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
			}
			else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) 
			{
				logIconVisivility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
			}
			
			setContentView(relLayout);
		} catch (Exception e) {
			
		}
	}
 	 
     /**
 	 * This method use to display the video.
 	 **/
 	@SuppressLint("NewApi")
	public void displayVideo() 
 	{
 		try 
 		{
 			// When adFrom is "2", a hit is sent to AjMediationHitUrl carrying the host name and
 			// the zone.
 			if(AlberenConstants.adFrom.equalsIgnoreCase("2")){
				TrackingProcessor elment = new TrackingProcessor(AlberenConstants.AjMediationHitUrl+"&en="+AlberenConstants.adHostName+"&zid="+AlberenConstants.strDisplayVideoZoineId, "", "");
				TrackingPool.getExecutorThread().execute(elment);
			}
 		    AlberenConstants.strAdtypeIdforCallBack = "video";
 			AlberenConstants.changeDisplayCounter = true;
 			if (!this.strBPath.contains("file://"))
 				this.strBPath = ("file://" + this.strBPath);
 		    v = (new VideoView(this.mContext));
 		    // Landscape is forced once per instance, and full screen with it.
 		    if (this.boolOrientationLandscape && !this.boolAddedOrientation) {
				this.boolAddedOrientation = true;
				try {
				     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} catch (Exception e) 
				{
				    DebugTrack.SendExceptionReport(e.toString(), "displayVideo", this.strDownloadUrl, AlberenConstants.strPublisherId, this.strZId, "", "displayAds", 1420);
				}
		    }
 		   try 
		   {
			 	  showVideo();
		   } catch (Exception e) 
		   {
		        DebugTrack.SendExceptionReport(e.toString(), "displayVideo", this.strDownloadUrl, AlberenConstants.strPublisherId, this.strZId, "", "DisplayAds", 1455);
		   }
           try 
           {
			    if (AlberenConstants.btnTopPositoion) 
			    {
			   	     relLayoutView();
			    } else if(!this.boolOrientationLandscape)
			    {
			   	     relLayoutView();
			    }else
			    {
			   	    relLayoutView();
			    }
			} catch (Exception e) 
			{
			   DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
            // Builds four overlay bars that each hold a countdown label and a mute icon.
            // footerLayoutVisivilty later shows the one matching orientation and logo position.
            this.fRLTopLand = new RelativeLayout(this.mContext);
	        RelativeLayout.LayoutParams footerlp_topL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        footerlp_topL.addRule(RelativeLayout.ALIGN_TOP, DisplayAds.this.v.getId());
	        footerlp_topL.setMargins(0, this.width / 17, (this.width / 25), 5);
	        this.fRLTopLand.setLayoutParams(footerlp_topL);
	        
			// The label is width/20 square, 96 px at width 1920.
			RelativeLayout.LayoutParams lp4_topL = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
				lp4_topL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp4_topL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp4_topL.setMargins(0,0,0,0);
		    }
			// Positions other than "bottomleft" move the label to the bottom left, offset by
			// width/15. "topleft" matches neither block and keeps the bar's default corner.
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")
					|| AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) {
				lp4_topL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp4_topL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			    lp4_topL.setMargins(this.width / 15,0,0,0);
			}
			this.timeremainingTopL = new TextView(this.mContext);
			this.timeremainingTopL.setBackgroundDrawable(LogoDrawable.RedTimeRemaining.decodeImage(this.mContext));
			this.timeremainingTopL.setTextColor(Color.WHITE);
			if (this.isNativeAd) {
				this.timeremainingTopL.setTextSize(11.0F);
				this.timeremainingTopL.setPadding(7, 1, 2, 4);
			} else {
				this.timeremainingTopL.setTextSize(15.0F);
				this.timeremainingTopL.setPadding(9, 6, 0, 2);
			}
			this.timeremainingTopL.setLayoutParams(lp4_topL);
			this.fRLTopLand.addView(this.timeremainingTopL);
			
			RelativeLayout.LayoutParams lp3_topL = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
				lp3_topL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp3_topL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			    lp3_topL.setMargins(0, 0, this.width / 16, 0);
			}
			if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")
					|| AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) {
				lp3_topL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp3_topL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			    lp3_topL.setMargins(10, 0, 0, 0);
			}
			this.unmLand0 = new ImageView(this.mContext);
			this.unmLand0.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
			this.unmLand0.setLayoutParams(lp3_topL);
			this.fRLTopLand.addView(this.unmLand0);
			this.relLayout.addView(fRLTopLand);
            ///for top portrate
			this.fRLTopPort = new RelativeLayout(this.mContext);
			RelativeLayout.LayoutParams footerlp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			footerlp0.addRule(RelativeLayout.ALIGN_TOP, DisplayAds.this.v.getId());
			footerlp0.setMargins(0, this.width / 30, (this.width / 25), 5);
			try {
				// The offsets only apply on API 16 and up. -70 lifts the bar 70 px, and older
				// devices keep the laid-out position.
				if (Build.VERSION.SDK_INT >= 16)
					this.fRLTopPort.setY(-70.0F);
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
			this.fRLTopPort.setLayoutParams(footerlp0);
			RelativeLayout.LayoutParams lp40 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp40.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.timeremainingTop = new TextView(this.mContext);
			this.timeremainingTop.setTextColor(Color.GRAY);
			this.timeremainingTop.setTextSize(10.0F);
			try {
				if (Build.VERSION.SDK_INT >= 16)
					this.timeremainingTop.setX(-10.0F);
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
			this.timeremainingTop.setLayoutParams(lp40);
			this.fRLTopPort.addView(this.timeremainingTop);
			RelativeLayout.LayoutParams lp30 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
			lp30.addRule(RelativeLayout.ALIGN_BOTTOM, this.timeremainingTop.getId());
			lp30.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.unmLand = new ImageView(this.mContext);
			this.unmLand.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
			try {
				if (Build.VERSION.SDK_INT >= 16)
					this.unmLand.setX(10.0F);
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
			}
			this.unmLand.setLayoutParams(lp30);
			this.fRLTopPort.addView(this.unmLand);
			this.relLayout.addView(fRLTopPort);
            this.fRLBottom = new RelativeLayout(this.mContext);
			RelativeLayout.LayoutParams footerlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    footerlp1.addRule(RelativeLayout.BELOW, DisplayAds.this.v.getId());
		    if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft"))
			    footerlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, DisplayAds.this.v.getId());
		    // Native bars get a top margin of the host width over 50 and 5 px at the sides.
		    if (this.isNativeAd) {
			    footerlp1.setMargins(5, this.width / 50, 5, 5);
		    }
		    try {
			    if (Build.VERSION.SDK_INT >= 16)
				    this.fRLBottom.setY(-70.0F);
		    } catch (Exception e) {
		    	DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
		    }
		    this.fRLBottom.setLayoutParams(footerlp1);
		    RelativeLayout.LayoutParams lp31 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
		    // Native mute icons are a fifteenth of the host width, 21 px for a 320 px host.
		    if (this.isNativeAd)
			    lp31 = new RelativeLayout.LayoutParams(this.videowidth / 15, this.videowidth / 15);
		    if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
			    lp31.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    lp31.setMargins(0, 0, (this.width / 13), 5);
		    } else {
		      lp31.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    }
		    this.unmPort = new ImageView(this.mContext);
		    this.unmPort.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
		    try {
			   if (Build.VERSION.SDK_INT >= 16)
				   this.unmPort.setX(15.0F);
		    } catch (Exception e) {
			     DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
		    }
		    this.unmPort.setLayoutParams(lp31);
		    this.fRLBottom.addView(this.unmPort);
		    RelativeLayout.LayoutParams lp41 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
		    // w is the icon size, so the left margin w+20 places the countdown just right of the
		    // mute icon.
		    int w = this.width / 20;
		    if (this.isNativeAd) {
			   lp41 = new RelativeLayout.LayoutParams(this.videowidth / 15, this.videowidth / 15);
			   w = this.videowidth / 15;
		    }
		    if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft")) {
			   lp41.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, this.unmPort.getId());
			   lp41.setMargins(0, 0, 0, 2);
		    } else {
			   lp41.setMargins(w + 20, 0, 0, 0);
		    }
		    this.timeremainingBottom = new TextView(this.mContext);
		    this.timeremainingBottom.setBackgroundDrawable(LogoDrawable.RedTimeRemaining.decodeImage(this.mContext));
		    this.timeremainingBottom.setTextColor(Color.WHITE);
		    if (this.isNativeAd) {
			    this.timeremainingBottom.setTextSize(10.0F);
		    } else {
			    this.timeremainingBottom.setTextSize(15.0F);
		   }
		   this.timeremainingBottom.setGravity(Gravity.CENTER);
		   this.timeremainingBottom.setLayoutParams(lp41);
		   this.fRLBottom.addView(this.timeremainingBottom);
		   this.relLayout.addView(fRLBottom);
		   this.fRLBottomLand = new RelativeLayout(this.mContext);
		   RelativeLayout.LayoutParams footerlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		   footerlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		   footerlp.setMargins(5, this.width / 42, 5, 10);
		   this.fRLBottomLand.setLayoutParams(footerlp);
		   RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(this.width / 10, this.width / 10);
		   lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		   this.unmPort0 = new ImageView(this.mContext);
		   this.unmPort0.setImageDrawable(LogoDrawable.UnMute.decodeImage(this.mContext));
		   try {
			   if (Build.VERSION.SDK_INT >= 16)
			      this.unmPort0.setX(10.0F);
		   } catch (Exception e) {
			   DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
		   }
		   this.unmPort0.setLayoutParams(lp3);
		   this.fRLBottomLand.addView(this.unmPort0);
		   RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(this.width / 20, this.width / 20);
		   lp4.setMargins(this.width / 20 + 20, 0, 0, 0);
		   this.timeremainingBottomLandscape = new TextView(this.mContext);
		   this.timeremainingBottomLandscape.setTextColor(Color.WHITE);
		   if (this.isNativeAd) {
			  this.timeremainingBottomLandscape.setTextSize(10.0F);
		   } else {
			  this.timeremainingBottomLandscape.setTextSize(15.0F);
		   }
		   this.timeremainingBottomLandscape.setGravity(Gravity.CENTER);
		   this.timeremainingBottomLandscape.setBackgroundDrawable(LogoDrawable.RedTimeRemaining.decodeImage(this.mContext));
	
		   this.timeremainingBottomLandscape.setLayoutParams(lp4);
		   this.fRLBottomLand.addView(this.timeremainingBottomLandscape);
		   this.relLayout.addView(fRLBottomLand);
	
		   // Native keeps the code from getScreenOrientation. Its 1 matches ORIENTATION_PORTRAIT,
		   // while 3 (square) falls through to the logo-position branches.
		   if (!this.isNativeAd)
			   this.orientation = getResources().getConfiguration().orientation;
		   if (this.orientation == Configuration.ORIENTATION_PORTRAIT) 
		   {
			   footerLayoutVisivilty(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		   } else if(AlberenConstants.strLogoPosition.equalsIgnoreCase("topleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("topcenter")
				        || AlberenConstants.strLogoPosition.equalsIgnoreCase("topright")) 
		   {
			   footerLayoutVisivilty(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			   this.fRLTopLand.setVisibility(View.GONE);
		   } else if (AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomleft") || AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomcenter") || 
				      AlberenConstants.strLogoPosition.equalsIgnoreCase("bottomright")) 
		   {
			  footerLayoutVisivilty(View.GONE, View.GONE, View.GONE, View.VISIBLE);
		   }
		   try 
		   {
			  // Native content replaces whatever the host view held; full screen becomes the
			  // content view.
			  if(this.isNativeAd)
			  {
				  customLayout.removeAllViews();
				  customLayout.addView(relLayout);
			  } else if (relLayout != null) 
					        setContentView(relLayout);
		   } catch (Exception e) 
		   {
			   DebugTrack.SendExceptionReport(e.toString(), "displayVideo", this.strDownloadUrl, AlberenConstants.strPublisherId, this.strZId, "", "DisplayAd", 1778);
		   }
           // Listeners can only be set once the icons exist. flagmute from setMuteFromServer is
           // applied later, when onPrepared calls muteIcon.
           muteButtonListener();
		   setMuteFromServer();
       } catch (Exception e)
       {
	       DebugTrack.SendExceptionReport(e.toString(), "displayVideo()","","","","","DisplayAds",0);
       }
    }
 	
 	
 	/**
 	 * Null checks are needed because the bars exist only after displayVideo has run.
 	 */
 	private void footerLayoutVisivilty(int bottomVisibility, int bottomLandVisibility, int topPortVisibility, int topLandVisibility) {
		if(this.fRLBottom != null)
		this.fRLBottom.setVisibility(bottomVisibility);
		if(this.fRLBottomLand != null)
		this.fRLBottomLand.setVisibility(bottomLandVisibility);
		if(this.fRLTopPort != null)
		this.fRLTopPort.setVisibility(topPortVisibility);
		if(this.fRLTopLand != null)
		this.fRLTopLand.setVisibility(topLandVisibility);
	}
 
 	/**
 	 * Adds the ad view with id 4, the close controls of the selected kind, and all six logos.
 	 * Which logo shows is decided elsewhere.
 	 */
 	private void relLayoutView() {
		v.setLayoutParams(adViewLayout);
		v.setId(4);
		this.relLayout.addView(v);
		if (this.isSkipButton) {
			this.relLayout.addView(this.btnCPort);
			this.relLayout.addView(this.btnLLand);
		} else {
			this.relLayout.addView(this.imgCPort);
			this.relLayout.addView(this.imgCland);
		}
		this.relLayout.addView(this.logoTL);
		this.relLayout.addView(this.logoTC);
		this.relLayout.addView(this.logoTR);
		this.relLayout.addView(this.logoBL);
		this.relLayout.addView(this.logoBC);
		this.relLayout.addView(this.logoBR);
	}
 	
 	
 	/**
 	 * All four icons flip the same state: with sound on, a tap shows the mute icon and sets volume
 	 * 0; otherwise it shows unmute and sets volume 1.
 	 */
 	private void muteButtonListener() {
		try {
			  this.unmPort.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) {
						DisplayAds.this.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					}else{
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
					}
				}
			});
			this.unmLand.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) {
						DisplayAds.this
						.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					}else{
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
					}
				}
			});
			this.unmLand0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) { 
						DisplayAds.this.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					}else{
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
					}
				}
			});
			this.unmPort0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (DisplayAds.this.flagmute) {
						DisplayAds.this
								.muteIcon(LogoDrawable.Mute.decodeImage(DisplayAds.this.mContext), false, 0);
					} else
						DisplayAds.this.muteIcon(LogoDrawable.UnMute.decodeImage(DisplayAds.this.mContext), true, 1);
				}
			});
		} catch (Exception e) {
			 DebugTrack.SendExceptionReport(e.toString(), "muteButtonListener()","","","","","DisplayAds",0);
		}
	}
 	
 	/**
 	 * Sets both channels to vol, 0 or 1. It needs mpevent from onPrepared.
 	 */
 	private void muteIcon(Drawable icon, boolean flag, int vol) {
		this.unmPort.setImageDrawable(icon);
		this.unmPort0.setImageDrawable(icon);
		this.unmLand.setImageDrawable(icon);
		this.unmLand0.setImageDrawable(icon);
		this.flagmute=flag;
		this.mpevent.setVolume(vol, vol);
	}
 	/**
 	 * Sending mraid tracking.
 	**/
 	private void sendMraidTracking(String event, String strlocation,String unique, String logurl) {
 		// Takes the part of logurl after the first "?", splits it on "&", and keeps the whole pair
 		// containing "bannerid" or "zoneid", the last match winning. "h?bannerid=12&zoneid=7"
 		// gives "bannerid=12" and "zoneid=7". A URL with no "?" throws.
 		String bannerId = "";
		String zoneId = "";
		String strMraidTracking;
	 	for(int i=0;i<logurl.split("\\?")[1].split("\\&").length; i++){
		  if(logurl.split("\\?")[1].split("\\&")[i].toString().contains("bannerid")){
			bannerId = logurl.split("\\?")[1].split("\\&")[i].toString();
		}
		if(logurl.split("\\?")[1].split("\\&")[i].toString().contains("zoneid")){
			zoneId = logurl.split("\\?")[1].split("\\&")[i].toString();
		}  
	 }
	  // Template tokens are replaced by those pairs, so "bid=000" becomes "bannerid=12". After
	  // that come the event name, the location after "bl=", and the unique value.
	  strMraidTracking = AlberenConstants.strMraidtrackingUrl.replace("bid=000", bannerId).replace("zid=0000", zoneId);
	  strMraidTracking =strMraidTracking.replace("me=open", "event="+event);
	  strMraidTracking =strMraidTracking.replace("bl=", "bl="+strlocation);
	  strMraidTracking =strMraidTracking.replace("unique=1", "unique="+unique);
	  if (AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {
		  TrackingProcessor elment = new TrackingProcessor(strMraidTracking+"&"+AlberenConstants.replaceParameter, "MraidTracking", strlocation);
		  TrackingPool.getExecutorThread().execute(elment);
	  }
	}

	/**
	 * Registered as the "Android" JavaScript bridge when a WebView loads a URL. Both methods have
	 * empty bodies, so calls from page script have no effect.
	 */
	public class WebAppInterface1 {
		Context mContext;

		WebAppInterface1(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void closeAd(String response) {
		}

		@JavascriptInterface
		public void clickOnAdEvent(String value) {
		}
	}


	/**
	 * Chooses the interstitial source. With an empty path and no prefetch, an image tag points at
	 * the remote download URL. An htmlPath marker gives inline HTML or a URL to fetch. Otherwise a
	 * local image file is wrapped in an img tag.
	 */
	public void displayInterstitial(String value) {

		try {
			if (DisplayAds.strBPath.equals("")
					|| DisplayAds.strBPath.equalsIgnoreCase("file://")) {
				if (BannerDetail.getInstance().getBannerPreFetch().equalsIgnoreCase("false") && !BannerDetail.getInstance().getDownloadUrl().equalsIgnoreCase("")) {
					String url = MacroHandling.MacroReplacing(BannerDetail.getInstance().getDownloadUrl(), "url");
					// A plain image closes after exactly strAdToCloseAfter ms; htmlPath creatives
					// get 5000 ms more.
					iKeepingSplashVisibleTimeOut = Integer.parseInt(AlberenConstants.strAdToCloseAfter);
					if (!DisplayAds.strBPath.contains("file://"))
						DisplayAds.strBPath = "file://" + DisplayAds.strBPath;
					final String HTML_FORMAT_IMAGE = "<html><head><script></script></head><body style=\"text-align: center; padding: 0px; margin:0px; vertical-align: center;\"><img src = \"%s\" /></body></html>";
					// htmlEncode escapes quotes and angle brackets, so the URL cannot end the src
					// attribute or the tag.
					html = String.format(HTML_FORMAT_IMAGE, TextUtils.htmlEncode(url));
					interstitialMethod(false, value);
				}
			} else {
				AlberenConstants.changeDisplayCounter = true;

				if (DisplayAds.strBPath.contains("htmlPath")) {
					DisplayAds.iKeepingSplashVisibleTimeOut = (Integer.parseInt(AlberenConstants.strAdToCloseAfter)) + 5000;
					try {
						String val = DisplayAds.strBPath
								.split("file://htmlPath-")[1];
						isHtmlJsBanner = true;
						// Text with no scheme is treated as Base64 HTML and decoded here. A value
						// with a scheme is a URL, which bannerAsync fetches before
						// interstitialMethod runs.
						if (Uri.parse(val).getScheme() == null) {
							html = new String(Base64.decode(val, Base64.DEFAULT));
							interstitialMethod(false, value);

							// Hit Response To Mediation
							if (AlberenConstants.adFrom
									.equalsIgnoreCase("2")) {
								final String delClickUrl = AlberenConstants.AjMediationHitUrl
										+ "&en="
										+ AlberenConstants.adHostName
										+ "&zid="
										+ AlberenConstants.strDisplayVideoZoineId;
								TrackingProcessor trackingClickProcessor = new TrackingProcessor(
										delClickUrl, "", "");
								TrackingPool.getExecutorThread().execute(
										trackingClickProcessor);
							}
						} else {
							html = MacroHandling.MacroReplacing(val, "url");
							new bannerAsync().execute(html);
						}
						isHtmlJsBanner = true;
						// The creative handles its own clicks, so the click URL is cleared.
						strClickURL = "";
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"displayInterstitial", DisplayAds.strDownloadUrl,
								AlberenConstants.strPublisherId,
								DisplayAds.strZId, "", "DisplayAds", 1961);
					}
				} else {
					iKeepingSplashVisibleTimeOut = (Integer.parseInt(AlberenConstants.strAdToCloseAfter));
					if (!DisplayAds.strBPath.contains("file://"))
						DisplayAds.strBPath = "file://" + DisplayAds.strBPath;
					final String HTML_FORMAT_IMAGE = "<html><head><script></script></head><body style=\"text-align: center; padding: 0px; margin:0px; vertical-align: center;\"><img src = \"%s\" /></body></html>";
					html = String.format(HTML_FORMAT_IMAGE, TextUtils.htmlEncode(strBPath));
					interstitialMethod(false, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the WebView, starts logging and the close countdown, and places the view with its
	 * close controls and logos. Every call in this class passes false for isAdFRomURL, so the
	 * markup in html is loaded directly.
	 */
	private void interstitialMethod(final boolean isAdFRomURL, String Value) {
		html = MacroHandling.MacroReplacing(html, "html");
		if (!Parameter.getInstance()
				.getPackageName(AlberenConstants.appContext)
				.equalsIgnoreCase("com.gaana")) {
			// The same host package that displayBanner checks gets no WebView here either.
			v = new WebView(mContext);

			// The touch listener is attached when either splash is clickable; htmlPath creatives
			// never get it.
			if (!isHtmlJsBanner) {
				if (!boolLaunchSplashNotClickable)
					((WebView) v).setOnTouchListener(this);
				if (!boolExitSplashNotClickable)
					((WebView) v).setOnTouchListener(this);
			}
			((WebView) v).setBackgroundColor(0x00000000);
			((WebView) v).getSettings().setUseWideViewPort(false);
			((WebView) v).getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			((WebView) v).getSettings().setJavaScriptEnabled(true);
			((WebView) v).setVerticalScrollBarEnabled(false);
			((WebView) v).setHorizontalScrollBarEnabled(false);

			if (!isAdFRomURL) {
				((WebView) v).loadDataWithBaseURL("", html, "text/html",
						"UTF-8", "");
				relLayout.setVisibility(View.VISIBLE);
			} else {
				relLayout.setVisibility(View.VISIBLE);
				CookieSyncManager.createInstance(mContext);
				final CookieSyncManager cookieSyncManager = CookieSyncManager
						.getInstance();
				cookieSyncManager.startSync();

				((WebView) v).loadUrl(html);
				((WebView) v).addJavascriptInterface(new WebAppInterface1(
						mContext), "Android");
				((WebView) v).setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						boolean urlWasIntercepted = false;
						// Deep links that some installed app can handle open outside and are
						// consumed. Every other URL keeps loading in the WebView.
						if (url != null) {
							// Parse the Uri for the whole URL, including the
							// scheme.
							Uri uri = Uri.parse(url);

							final Intent intent = new Intent(
									Intent.ACTION_VIEW, uri);

							if (CheckIntentUtils
									.isDeepLink(url)
									&& CheckIntentUtils
											.deviceCanHandleIntent(
													mContext,
													intent)) {
								startActivity(intent);
								urlWasIntercepted = true;

							}
						}
						return urlWasIntercepted;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}
				});
				((WebView) v).setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {

						try {
							DisplayAds.this.setTitle("Loading...");
							// The Activity progress scale runs to 10000, hence the factor of 100.
							DisplayAds.this
									.setProgress(newProgress * 100);

							if (newProgress == 100)
								DisplayAds.this.setTitle(view.getUrl());
						} catch (Exception e) {
						}
					}

				});
			}

		} else {
			launchNextActivity(20);
		}

		// Native ads do not update the saved show interval.
		if (!isNativeAd)
			SessionManager.saveTimeInterval();
		strLogURL = strSLogURL;
		if (AlberenConstants.adFrom.equalsIgnoreCase("2"))
			hitMeditionAndRemoveBanner();
		else
			hit79MeditionAndRemoveBanner();

		if (AlberenConstants
				.isNetworkAvailable(AlberenConstants.appContext)) {
			TrackingProcessor trackingLogProcessor = new TrackingProcessor(strLogURL, "Log", strLocBanner);
			TrackingPool.getExecutorThread().execute(trackingLogProcessor);
		}

		// Banners get no close countdown, so they stay until refreshed or removed.
		if (!(AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))) {
			if (timerKeepingSplashVisible == null) {
				try {
					timerKeepingSplashVisible = new Timer();
					timerKeepingSplashVisible.scheduleAtFixedRate(
							new TimerKeepingSplashVisible(), 0, 100);
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"displayInterstitial()", "", "", "", "",
							"DisplayAds", 0);
				}
			}
		}
		RelativeLayout.LayoutParams lpBannerLog = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Native: placed below the top logo with 2 px margins, and the bottom-right logo and
		// portrait close control are hidden. Full screen: placed below the close control with a
		// top margin of width/6, 320 px at 1920.
		if (isNativeAd) {
			lpBannerLog.addRule(RelativeLayout.BELOW, logoTC.getId());
			lpBannerLog.setMargins(2, 2, 2, 2);
			lpBannerLog.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoBR.setVisibility(View.GONE);
			if (DisplayAds.isSkipButton)
				btnCPort.setVisibility(View.GONE);
			else
				imgCPort.setVisibility(View.GONE);
		} else {
			lpBannerLog.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (DisplayAds.isSkipButton)
				lpBannerLog.addRule(RelativeLayout.BELOW, btnCPort.getId());
			else
				lpBannerLog.addRule(RelativeLayout.BELOW, imgCPort.getId());
			lpBannerLog.setMargins(1, width / 6, 1, 0);
		}

		// The height is the screen height recorded in onCreate, or the default 480 if onCreate has
		// not run on this instance.
		if (DisplayAds.heightstatic > 0)
			lpBannerLog.height = DisplayAds.heightstatic;
		else {
			lpBannerLog.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

		try {
			relLayout.addView((WebView) v, lpBannerLog);
			if (DisplayAds.isSkipButton) {
				relLayout.addView(btnCPort);
				relLayout.addView(btnLLand);
			} else {
				relLayout.addView(imgCPort);
				relLayout.addView(imgCland);
			}

			relLayout.addView(logoTL);
			relLayout.addView(logoTR);
			relLayout.addView(logoTC);
			relLayout.addView(logoBL);
			relLayout.addView(logoBC);
			relLayout.addView(logoBR);
			try {
				if (isNativeAd) {
					// A refresh of the same creative leaves the host view's current children
					// alone.
					if (!Value.equalsIgnoreCase("bannerRefresh")) {

						customLayout.removeAllViews();
						customLayout.addView(relLayout);
					}
				} else {
					if (relLayout != null)
						setContentView(relLayout);
				}

			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(),
						"displayInterstitial", DisplayAds.strDownloadUrl,
						AlberenConstants.strPublisherId,
						DisplayAds.strZId, "", "DisplayAds", 2170);
			}
			// Schedules the close control and the click delay after the view is in place.
			Delay_tvSkip();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"displayInterstitial", DisplayAds.strDownloadUrl,
					AlberenConstants.strPublisherId,
					DisplayAds.strZId, "", "DisplayAds", 2178);
		}
	}

	/**
	 * On the UI thread, removes the stored record for strBId and asks MediationAds for the next
	 * ads in the zone.
	 */
	private void hitMeditionAndRemoveBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Database.getInstance().removeVast(strBId);
					MediationAds.getInstance().getMaediationAds(strZId + "");
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"hitMeditionAndRemoveBanner()", "", "", "", "",
							"DisplayAds", 2196);
				}
			}
		});
	}

	/**
	 * On a new thread, waits 20 s once if AJ.vast79Data is still null. Then, for each entry whose
	 * "vBannerId" equals strBId (case ignored), it removes the stored records, sets both download
	 * flags, and passes the entry to for79Mediation.
	 */
	private void hit79MeditionAndRemoveBanner() {
		{
			t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						if (AJ.vast79Data == null) {
							try {
								Thread.sleep(20000);
							} catch (InterruptedException e) {
								DebugTrack.SendExceptionReport(e.toString(),
										"hit79MeditionAndRemoveBanner()", "",
										"", "", "", "DisplayAds", 0);
							}
						}
						if (AJ.vast79Data != null) {
							for (int i = 0; i < AJ.vast79Data.size(); i++) {
								HashMap map = AJ.vast79Data
										.get(i);
								if (map.get("vBannerId").toString()
										.equalsIgnoreCase(strBId)) {
									Database.getInstance().removeVast(strBId);
									Database.getInstance()
											.removeVastFromCreative(strBId);
									AlberenAdSDK.downloadStatusWeb = true;
									AlberenAdSDK.downloadStatusVideo = true;

									MediationAds.getInstance().for79Mediation(
											map);
								}
							}
						}
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"hit79MeditionAndRemoveBanner()", "", "", "",
								"", "DisplayAds", 0);
					}
				}
			});
			t.start();
		}
	}

	/**
	 * Starts a video: runs the matching mediation step, resets the checkpoints, sets the source,
	 * starts the poller and the one-second countdown ticks, and 200 ms later places the logos as
	 * onConfigurationChanged does.
	 */
	public void showVideo() throws IOException {
		try {
			if (AlberenConstants.adFrom.equalsIgnoreCase("2"))
				hitMeditionAndRemoveBanner();
			else
				hit79MeditionAndRemoveBanner();
			boolRunning = true;
			boolStartQuartileStatusSend = false;
			boolSecondQuartileStatusSend = false;
			boolthirdQuartileStatusSend = false;
			boolFourthQuartileStatusSend = false;
			boolFifthQuartileStatusSend = false;
			// Prefetch "false" streams from the download URL; otherwise the local strBPath is
			// played.
			if (BannerDetail.getInstance().getBannerPreFetch().equalsIgnoreCase("false")) {
				Uri video = Uri.parse(BannerDetail.getInstance().getDownloadUrl());
				((VideoView) v).setVideoURI(video);
			} else
				((VideoView) v).setVideoPath(strBPath);

			if ((VideoView) v != null) {

				startVideoDuration((VideoView) v);

				((VideoView) v).requestFocus();
				((VideoView) v).start();
				((VideoView) v).setBackgroundColor(0x00000000);
				((VideoView) v).setClickable(true);

				// Each second a message reaches monitorHandler, which updates the countdown on its
				// own thread.
				myScheduledExecutorService = Executors
						.newScheduledThreadPool(1);

				myScheduledExecutorService.scheduleWithFixedDelay(
						new Runnable() {
							@Override
							public void run() {
								long timeStamp = System.currentTimeMillis();
								monitorHandler.sendMessage(monitorHandler
										.obtainMessage());
							}
						}, 0, 1000, TimeUnit.MILLISECONDS);

				// The touch listener is attached when either splash is clickable.
				if (!boolLaunchSplashNotClickable)
					((VideoView) v).setOnTouchListener(this);
				if (!boolExitSplashNotClickable)
					((VideoView) v).setOnTouchListener(this);

				((VideoView) v).setOnCompletionListener(this);
				((VideoView) v).setOnPreparedListener(this);
				((VideoView) v).setOnErrorListener(this);

				if (!isNativeAd) {
					new Handler().postDelayed(new Thread() {
						@Override
						public void run() {
							try {
								Display mDisplay = getWindowManager()
										.getDefaultDisplay();

								int hight;
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (v != null)
										videoHight = ((VideoView) v).getWidth();

									hight = mDisplay.getWidth();
								} else {
									if (v != null)
										videoHight = ((VideoView) v)
												.getHeight();

									hight = mDisplay.getHeight();
								}
								if ((hight) - videoHight > (width / 20) * 3) {
									lpLogoTopL.setMargins(0, 0, 0, 0);
									lpLogoTopC.setMargins(0, 0, 0, 0);
									lpLogoTopR.setMargins(0, 0, 0, 0);
									xBtnLand.setMargins(0, 0, 0, 0);
									if (AlberenConstants.strLogoPosition
											.equalsIgnoreCase("bottomleft")
											|| AlberenConstants.strLogoPosition
													.equalsIgnoreCase("bottomcenter")
											|| AlberenConstants.strLogoPosition
													.equalsIgnoreCase("bottomright")) {
										xBtnLand.setMargins(0, width / 17, 10,
												0);
									}
								} else {
									lpLogoTopL.setMargins(0, width / 40, 0, 0);
									lpLogoTopC.setMargins(0, width / 40, 0, 0);
									lpLogoTopR.setMargins(0, width / 40, 0, 0);
									xBtnLand.setMargins(0, width / 32, 10, 0);
								}
							} catch (Exception e) {
								DebugTrack.SendExceptionReport(e.toString(),
										"showVideo()", "", "", "", "",
										"DisplayAds", 0);
							}
						}
					}, 200);
				}
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "showVideo",
					DisplayAds.strDownloadUrl,
					AlberenConstants.strPublisherId,
					DisplayAds.strZId, "", "DisplayAds", 2336);
		}
	}

	/**
	 * Sends the impression hits for strLogURL.
	 */
	public void hitImpressionForVideo() {
		try {
			sendMultipleImpressionForVideo(strLogURL);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"hitImpressionForVideo()", "", "", "", "", "DisplayAds", 0);
		}
	}

	/**
	 * One hit per '|'-separated entry: "a|b" gives two. Unlike sendMultipleVdTrackUrls, entries
	 * are not filtered for "na" or empty.
	 */
	void sendMultipleImpressionForVideo(String url) {
		try {
			mtpleVdUrl = url;
			String[] arrSubUrl = url.split("\\|");

			// One impression hit per "|"-separated URL
			for (int k = 0; k < arrSubUrl.length; k++) {
				try {
					if (AlberenConstants
							.isNetworkAvailable(AlberenConstants.appContext)) {
						TrackingProcessor trackingImpressionProcessor = new TrackingProcessor(
								arrSubUrl[k], "Impression", strLocBanner);
						TrackingPool.getExecutorThread().execute(
								trackingImpressionProcessor);
					}
				} catch (Exception e) {
					DebugTrack.SendExceptionReport(e.toString(),
							"sendMultipleImpressionForVideo", mtpleVdUrl,
							AlberenConstants.strPublisherId,
							DisplayAds.strZId, "", "DisplayAds", 2375);
				}

			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"sendMultipleImpressionForVideo()", "", "", "", "",
					"DisplayAds", 0);
		}
	}

	/**
	 * Polls once a second while boolRunning holds. Position and duration are read from v, not from
	 * the videoView argument, which is used only for isPlaying.
	 */
	public void startVideoDuration(final VideoView videoView) {
		threadSendVideoTraking = new Thread(new Runnable() {

			boolean boolAdSetVisible = false;
			boolean boolImpressionVideoHit = false;

			@Override
			public void run() {
				while (boolRunning) {
					try {
						if (videoView.isPlaying()) {
							Double currPlayPosition = Double
									.parseDouble(""
											+ ((VideoView) v)
													.getCurrentPosition());

							Double totalDuration = Double
									.parseDouble(""
											+ ((VideoView) v).getDuration());

                            if (!boolAdSetVisible) {
                                if (currPlayPosition > dAdDisplayDelay) {
                                    boolAdSetVisible = true;

                                }
                            }
                                // The impression is requested from the first playing tick. The
                                // flag is set by the spawned thread.
                                if (!boolImpressionVideoHit) {
                                    Thread videoPlayWatch_LogThread = new Thread(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    boolImpressionVideoHit = true;
                                                    hitImpressionForVideo();
                                                }

                                            });
                                    videoPlayWatch_LogThread.start();
                                }
                            // Viewed percentage is 100 minus the remaining share: position 15000
                            // of 60000 leaves 45000, 75% remaining, so 25.0 viewed.
                            Double remaining = (totalDuration - currPlayPosition);
                            Double videoViewed = 100 - ((remaining / totalDuration) * 100);
                            VideoViewedPercentage = RoundTo2Decimals(videoViewed);

                            sendVastTracking(VideoViewedPercentage);


                        }
						// sutdownRemaining's interrupt wakes this sleep, and the cleared
						// boolRunning then ends the loop.
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(),
								"startVideoDuration()", "", "", "", "",
								"DisplayAds", 0);
					}
				}

			}
		});
		threadSendVideoTraking.start();
	}

    
    /**
     * Fires each checkpoint once when progress strictly exceeds its AlberenConstants threshold:
     * "vs", "v25", "v50", "v75" and "vc", each with tracking slot 1 to 5. The work is posted to
     * the UI thread; if posting throws, it runs on the calling thread.
     */
    void sendVastTracking(final Double VideoViewedPercentage){

    	try{
    		if (!boolStartQuartileStatusSend && VideoViewedPercentage > AlberenConstants.iStartVideoValue) {
    			boolStartQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("vs");
    						sendVideoViewedSlotUrls(1);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("vs");
    	    		sendVideoViewedSlotUrls(1);
    	    	}
    		} 

    		if (!boolSecondQuartileStatusSend &&VideoViewedPercentage > AlberenConstants.iFirstVideoValue) {
    			boolSecondQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("v25");
    						sendVideoViewedSlotUrls(2);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("v25");
    	    		sendVideoViewedSlotUrls(2);
    	    	}
    		}

    		if (!boolthirdQuartileStatusSend &&VideoViewedPercentage > AlberenConstants.iSecondVideoValue) {
    			boolthirdQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("v50");
    						sendVideoViewedSlotUrls(3);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("v50");
    	    		sendVideoViewedSlotUrls(3);
    	    	}
    		}

    		if (!boolFourthQuartileStatusSend && VideoViewedPercentage > AlberenConstants.iThirdVideoValue) {
    			boolFourthQuartileStatusSend = true;
    			try{
    				runOnUiThread(new Runnable() {
     					@Override
    					public void run() {
    						AlberenAdSDK.OnVideoChecked("v75");
    						sendVideoViewedSlotUrls(4);
    					}
    				});
    	    	}catch(Exception e){
    	    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	    		AlberenAdSDK.OnVideoChecked("v75");
    	    		sendVideoViewedSlotUrls(4);
    	    	}
    		}

    		// The final checkpoint stops the loop. On the UI thread it clears a native host,
    		// restores the logo position, stops polling and clears the campaign fields.
    		if (!boolFifthQuartileStatusSend && VideoViewedPercentage > AlberenConstants.iFinalVideoValue) {
    			boolFifthQuartileStatusSend = true;
    				boolRunning = false;

    				try{
    					runOnUiThread(new Runnable() {
     					@Override
    						public void run() {
     						if(isNativeAd){
     							customLayout.removeAllViews();
     							AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
     	    					AlberenConstants.strLogoPositionTempNative="";
     						}
     						sutdownRemaining();
     						initCBanner();
     						AlberenAdSDK.OnVideoChecked("vc");
     						sendVideoViewedSlotUrls(5);
    					}
    					
    					});	
    				}catch(Exception e){
    					DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    					initCBanner();
    					AlberenAdSDK.OnVideoChecked("vc");
						sendVideoViewedSlotUrls(5);
						sutdownRemaining();
}
			}
    		
    		// Each redirect target is launched once, when playback passes its percentage.
    		if(twentyfive != null && VideoViewedPercentage > AlberenConstants.iFirstVideoValue){
    	    	// Setting the field to null before launching makes each target fire once.
    	    	StringTokenizer st2 = new StringTokenizer(twentyfive, "|");
    	    	twentyfive = null;
    			newNextActivity(st2);
    		}
    		
    		if(fifty != null && VideoViewedPercentage > AlberenConstants.iSecondVideoValue){
    			StringTokenizer st2 = new StringTokenizer(fifty, "|");
    			fifty = null;
    			newNextActivity(st2);	
    		}
    		
    		if(seventyfive != null && VideoViewedPercentage > AlberenConstants.iThirdVideoValue){
    			StringTokenizer st2 = new StringTokenizer(seventyfive, "|");
    			seventyfive = null;
    			newNextActivity(st2);	
    		}
    		
    		if(hundred != null && VideoViewedPercentage > AlberenConstants.iFinalVideoValue){
    			StringTokenizer st2 = new StringTokenizer(hundred, "|");
    			hundred = null;
    			newNextActivity(st2);	
    		}
    	}
    	catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "sendVideoStatusOnRuntime()", "", "", "", "", "DisplayAds", 0);
    	}
    }
    
    /**
     * Blanks the campaign fields, which a later display reloads through getBannerInfo.
     */
    private void initCBanner(){
    	campinlocalpath50="";
	    campinlocalpath250="";
		contenttype50="";
	    contenttype250="";
	   campainName="";
    }
    /**
     * Two tokens, "pkg.app|Main", become launchComponent("pkg.app", "pkg.app.Main"). With fewer
     * tokens nextToken throws, and the exception reaches the caller's catch.
     */
    private void newNextActivity(StringTokenizer st2){
    	String packageName = st2.nextToken();
		String act = st2.nextToken();		
		String activity = packageName+".".concat(act);
 		launchComponent(packageName, activity);
    }
    
 // OnPreparedListener override
    public void onPrepared(MediaPlayer mp)
    {
    	// Keeps the player for muteIcon, applies the current sound state, restarts the splash
    	// count, and hides the close controls until Delay_tvSkip shows them.
    	mpevent = mp;
    	try{
    		if(flagmute){
    			muteIcon(LogoDrawable.UnMute.decodeImage(mContext), true, 1);
    		}else{
    			muteIcon(LogoDrawable.Mute.decodeImage(mContext), false, 0);
    		}
    		boolPrepared=true;
    		iTimeOut=0;
    		strLogURL=strSLogURL;
    		
    		try{
    			if(isSkipButton){
    				btnLLand.setVisibility(View.GONE);
    	    		btnCPort.setVisibility(View.GONE);	
    			}else{
    	    		imgCPort.setVisibility(View.GONE);
    	    		imgCland.setVisibility(View.GONE);
    			}
    		}catch(Exception e){}
    		
    		Delay_tvSkip();
    	}catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "onPrepared", strDownloadUrl, AlberenConstants.strPublisherId, strZId, "", "DisplayAds", 2753);
    	}
    }
  
    /**
     * strmute "0" means sound on; any other value starts muted.
     */
    private void setMuteFromServer(){
    	try {
			  if(AlberenConstants.strmute.equalsIgnoreCase("0")){
					flagmute=true;
				}else{
					flagmute=false;					
				}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "setMuteFromServer()", "", "", "", "", "DisplayAds", 0);
		}
    }
    
    /**
     * Handles the close controls for both orientations. Both branches also treat a null
     * content view like a web or text ad.
     */
    public void onClick(View view){
    	try{
    		
    		// Portrait controls. Every close reports "adcl" and stops polling. A web or text ad
    		// counts as skipped only while its countdown is still running; a video counts until it
    		// completes.
    		if(view == imgCPort || view == btnCPort){
    			AlberenAdSDK.OnVideoChecked("adcl");
    			sutdownRemaining();
    			if(isNativeAd){
    				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
					AlberenConstants.strLogoPositionTempNative="";
					initCBanner();
    				customLayout.removeAllViews();
    			}else{
    				if(v instanceof WebView || v instanceof TextView || v== null){
        				if(timerKeepingSplashVisible!=null && iTimeOut<iKeepingSplashVisibleTimeOut){
        					iTimeOut=iKeepingSplashVisibleTimeOut+100;
        					boolSkipButtonClicked=true;
        				}
        			} else if(v instanceof VideoView && !boolVideoRunCompleted)
        				boolSkipButtonClicked=true;

        			// Only a skip launches the next screen and sends the MRAID close event; a
        			// click after the countdown has ended does nothing more here.
        			if(boolSkipButtonClicked){
        				launchNextActivity(8); // When user wants to skip the interstitial splash and direct to the other application.
        				try{
        					if(timerKeepingSplashVisible!=null){
        						timerKeepingSplashVisible.cancel();
        						timerKeepingSplashVisible.purge();
        						timerKeepingSplashVisible=null;
        						iTimeOut=0;
        					}        					
        				}catch(Exception e){
        					DebugTrack.SendExceptionReport(e.toString(), "onClick()", "", "", "", "", "DisplayAds", 0);
        				}
        	
        				sutdownRemaining();
        				if(mraidView!=null)
        					sendMraidTracking(AlberenConstants.mClose,strLocBanner,uniqueNumber,strLogURL);
        			}                			
        		}
    		}else if(view == imgCland || view == btnLLand){

    			AlberenAdSDK.OnVideoChecked("adcl");
    			sutdownRemaining();
    			if(isNativeAd){
    				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
					AlberenConstants.strLogoPositionTempNative="";
					initCBanner();
    				customLayout.removeAllViews();
    			}else{
    				if(v instanceof WebView || v instanceof TextView || v== null){
        				if(timerKeepingSplashVisible!=null && iTimeOut<iKeepingSplashVisibleTimeOut){
        					iTimeOut=iKeepingSplashVisibleTimeOut+100;
        					boolSkipButtonClicked=true;
        				}
        			} else if(v instanceof VideoView && !boolVideoRunCompleted)
        				boolSkipButtonClicked=true;

        			if(boolSkipButtonClicked){
        				launchNextActivity(8);     				
        				sutdownRemaining();
        			}
    			}
    		}
    		
    		// The WebView is paused and dropped on every click of a close control.
    		if(v instanceof WebView){
    			((WebView)v).onPause();
    			v = null;
    		}
    	}catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "onClick()", "", "", "", "", "DisplayAds", 0);
    	}
    }
   
    /**
     * Forcing 100% fires every checkpoint not sent yet. The completion flag keeps later close
     * paths from treating the video as skipped, and the next screen is launched unless a skip
     * already did it.
     */
    public void onCompletion(MediaPlayer mp){
       try{
    	   VideoViewedPercentage=100;
    	   sendVastTracking(VideoViewedPercentage);
    	   boolRunning = false;
       		boolVideoRunCompleted=true;
       		sutdownRemaining();

       		if(!boolSkipButtonClicked){
       			launchNextActivity(9);
       			sutdownRemaining();
       		} 
       		
       		try{
       			if(isNativeAd){
	       				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
						AlberenConstants.strLogoPositionTempNative="";
	       				customLayout.removeAllViews();
	    		}
       		}catch(Exception e){
       			DebugTrack.SendExceptionReport(e.toString(), "onCompletion()", "", "", "", "", "DisplayAds", 0);
       		}
       		
       }catch(Exception e){
       		DebugTrack.SendExceptionReport(e.toString(), "onCompletion()", "", "", "", "", "DisplayAds", 0);
       }
  }
    /**
     * Rounds to at most two decimals, e.g. 12.345 becomes 12.35 with the default HALF_EVEN mode on
     * a ...5 tie subject to binary representation. The result is parsed back with Double.valueOf,
     * so US symbols are used to keep a dot decimal separator whatever the device locale.
     */
    double RoundTo2Decimals(double val){
		DecimalFormat df2 = new DecimalFormat( "###.##", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(df2.format(val));
	}
    
    /**
     * Maps slots 1 to 5 to the start, first, second, mid and complete URL lists. Other numbers do
     * nothing.
     */
    void sendVideoViewedSlotUrls(final int videoSlot){
    	switch (videoSlot) {
		    	case 1:
				try{
				sendMultipleVdTrackUrls(strVdSTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}
			break;
			case 2:
				try{
				sendMultipleVdTrackUrls(strVdFTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}
			break;
			case 3:
				try{
				sendMultipleVdTrackUrls(strVdSdTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}			
			break;
			case 4:
				try{
				sendMultipleVdTrackUrls(strVdMTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}			
			break;
			case 5:
				try{
				sendMultipleVdTrackUrls(strVdCTURL);
			}catch(Exception e){
				DebugTrack.SendExceptionReport(e.toString(), "sendVideoViewedSlotUrls()", "", "", "", "", "DisplayAds", 0);
			}			
			break;
			default:
			break;
		}
    }
    /**
     * Clears the audio-started flag, updates the show interval for full-screen ads, and sends one
     * hit per entry. "na" and empty entries are skipped, so "u1|na|u2" gives two hits.
     */
    void sendMultipleVdTrackUrls(final String urlStr){
    	try{
        	AlberenConstants.isAudioAdStarted=false;
        	
        	if(!isNativeAd)
    			SessionManager.saveTimeInterval();
        	
    		mtpleVdUrl = urlStr;
    		String[] multipbleStr = urlStr.split("\\|");
    		for(int i=0;i<multipbleStr.length;i++){
    			if(AlberenConstants.isNetworkAvailable(AlberenConstants.appContext))
    			if(!multipbleStr[i].equalsIgnoreCase("na") && !multipbleStr[i].equalsIgnoreCase("")){
    				TrackingProcessor etp = new TrackingProcessor(multipbleStr[i], "VDTrack", strLocBanner);
              	  TrackingPool.getExecutorThread().execute(etp);
    			}
    		}
    	}catch(Exception e){
    		DebugTrack.SendExceptionReport(e.toString(), "sendMultipleVdTrackUrls()", "", "", "", "", "DisplayAds", 0);
    	}    	
    }
    /**
     * Handles touches on the ad view. Every event is consumed. Marking path50 "close" makes the
     * next banner refresh treat the creative as changed and rebuild it.
     */
    public boolean onTouch(View v, MotionEvent event) {
		
			try {
				BannerDetail.getInstance().setPath50Banner("close");
				// Acts on a down event, or on an up event before any click has been taken.
				if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP && !click)) {

					try {
						CustomView.isDisplayBanners = 10;
					} catch (NoClassDefFoundError e) {}

					// isClickDelay is set by Delay_tvSkip after clickDelayTime plus 2000 ms and is
					// consumed here, so one click is handled per arming.
					if (AlberenConstants.isClickDelay) {
						AlberenConstants.isClickDelay = false;

						click = true;

						AlberenAdSDK.OnVideoChecked("onAdClick");
						sutdownRemaining();
						
						Context contextClicked = v.getContext();

						if (strClickURL != null) {
							strCurrentClickURL = strClickURL;
						} else {
							strCurrentClickURL = "";
						}

						// Click tracking needs a value longer than five characters. Each
						// '|'-separated URL is sent without a network check.
						if (strCTrackURL.length() > 5) {
							strCurrentClickTrackURL = strCTrackURL;
							String[] multipleClickTrack = strCurrentClickTrackURL.split("\\|");
							
			    			for(int i=0;i<multipleClickTrack.length;i++){
			    					TrackingProcessor etp = new TrackingProcessor(multipleClickTrack[i], "ClickTrackURL", "");
			                  	  TrackingPool.getExecutorThread().execute(etp);
			    			}
			    			
						} else {
							strCurrentClickTrackURL = "";
						}

						if (!strCurrentClickURL.equalsIgnoreCase("") && !strCurrentClickURL.equalsIgnoreCase(" ")) {							
							
							if(timerKeepingSplashVisible!=null){
								timerKeepingSplashVisible.cancel();
								timerKeepingSplashVisible.purge();
								timerKeepingSplashVisible=null;
								iTimeOut=0;
							}
							
							// A URL containing "oadest=__vid", or one exactly two characters long,
							// only tracks. Other "oadest" URLs go to callToAction, and the rest
							// open in the browser.
							if (strCurrentClickURL.contains("oadest=__vid") || strCurrentClickURL.length() ==2) {
								// no click-through for these URLs
							} else if (strCurrentClickURL.contains("oadest")) {
								int pos = strCurrentClickURL.indexOf("oadest");
								String laststring = strCurrentClickURL.substring(pos);
								String firststring = strCurrentClickURL.substring(0, pos);
								
								// extraParam is empty, so the rebuilt URL equals the original.
								String extraParam = "";
								callToAction(strCurrentClickURL, contextClicked, firststring
										+ extraParam + laststring);
							
							} else {
								// Proceed to click URL
								openInAppBrowser(contextClicked, strCurrentClickURL);
							}
							
						}
						
						
					}
					return true;
				}
			} catch (Exception e) {}
			return true;
	}
    
    
    /**
     * Chooses where to go after a click action. Native clears the host view and passes no path.
     * Full screen passes the first screen's path for "pre" and "mid", and "" for "post" or any
     * other location.
     */
    @SuppressLint("NewApi")
	private void callToAction(String strCurrentClickURL, Context contextClicked, String finalStrCurrentClickURL) {
	try{
		String nextActivitypath="";
		if(isNativeAd){
				AlberenConstants.strLogoPosition=AlberenConstants.strLogoPositionTempNative;
				AlberenConstants.strLogoPositionTempNative="";
    			customLayout.removeAllViews();
    			callAction(contextClicked, finalStrCurrentClickURL,nextActivitypath);
    	}else{
    		
    		if (strLocBanner.equalsIgnoreCase("pre")) {
    			nextActivitypath=AlberenConstants.strFirstActivityPath;
    	      }
    	      if (strLocBanner.equalsIgnoreCase("mid")) {
    	    	  nextActivitypath=AlberenConstants.strFirstActivityPath;
    	      }
    	      if (strLocBanner.equalsIgnoreCase("post")) {
    	    	  nextActivitypath="";
    	      }
    		
    		callAction(contextClicked, finalStrCurrentClickURL,nextActivitypath);
    	}
	}catch(Exception e){
		DebugTrack.SendExceptionReport(e.toString(), "callToAction()", "", "", "", "", "DisplayAds", 0);
		launchNextActivity(23);
	}
	}
    
    @SuppressLint("NewApi")
    private void callAction(Context contextClicked,String finalStrCurrentClickURL, String nextActivitypath) throws UnsupportedEncodingException
    {
        try
        {
            int start = strCurrentClickURL.indexOf("oadest=");
            String startString = strCurrentClickURL.substring(start + 7);
            String txt=null;
            String[] array= new String[1];
            try{
                int end = startString.indexOf("__vid");
                txt = startString.substring(0,end);
                String s=null;
                try{
                    s = URLDecoder.decode(txt,"UTF-8");
                }catch(Exception ex){}

                String splitcontent = s.split("://")[1];
                array = splitcontent.split("/");
            }
            catch(Exception e){array[0]="";}
            if (array[0].equalsIgnoreCase("sms"))//To Send SMS
            {
                // Each action first leaves or finishes this screen and then starts its intent as a
                // new task from the application context.
                callToActionNextActivity(nextActivitypath);
                try {
                    // SMS needs a number longer than two characters and a non-empty body in the
                    // third segment, which is URL-decoded.
                    if (array[1].length() > 2 && array[2].length() > 0)
                    {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + array[1]));
                        intent.putExtra("sms_body", URLDecoder.decode( array[2]));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlberenConstants.appContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                }
            }
            else if (array[0].equalsIgnoreCase("call"))//To Call a person
            {
                callToActionNextActivity(nextActivitypath);
                try {
                    if (array[1].length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + array[1]));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlberenConstants.appContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    launchNextActivity(23);
                }
            }
            else if (array[0].equalsIgnoreCase("email"))//To Send email
            {
                callToActionNextActivity(nextActivitypath);
                try {
                    if (array[1].length() > 0)
                    {
                        String emailIds = array[1];
                        // The address must pass isValidEmail_id; segments three and four are the
                        // decoded subject and body. The intent names one fixed mail compose
                        // activity, so if that app is missing startActivity throws and the ad
                        // leaves with reason 23.
                        if (isValidEmail_id(emailIds)) {
                            String subject = URLDecoder.decode(array[2],"UTF-8");
                            String body = URLDecoder.decode(array[3],"UTF-8");

                            if (emailIds.length() > 0) {
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                String to[] = {emailIds};
                                intent.putExtra(Intent.EXTRA_EMAIL, to);
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                intent.putExtra(Intent.EXTRA_TEXT, body);
                                intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AlberenConstants.appContext.startActivity(intent);
                            }
                        }
                    }

                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    launchNextActivity(23);
                }
            }else if(array[0].equalsIgnoreCase("calender")) {//To Add an event in calender
                callToActionNextActivity(nextActivitypath);
                try {
                    String strBegintime = "", strEndtime = "", strDescription = "";
                    // Segment three is the title; segment two is "begin,end", each parsed as a
                    // long when present. The event repeats yearly.
                    strDescription = URLDecoder.decode(array[2],"UTF-8");
                    String strArr[] =array[1].split(",");
                    try {
                        if (strArr[0].length() > 0) {
                            strBegintime = strArr[0];
                        }
                    } catch (Exception e) {
                        DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    }
                    try {
                        if (strArr[1].length() > 0) {
                            strEndtime = strArr[1];
                        }
                    } catch (Exception e) {
                        DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    }
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    if (!strBegintime.equalsIgnoreCase(""))
                        intent.putExtra("beginTime", Long.parseLong(strBegintime));
                    if (!strEndtime.equalsIgnoreCase(""))
                        intent.putExtra("endTime", Long.parseLong(strEndtime));
                    intent.putExtra("rrule", "FREQ=YEARLY");
                    intent.putExtra("title", strDescription);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AlberenConstants.appContext.startActivity(intent);
                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    launchNextActivity(23);
                }

            }else if(array[0].equalsIgnoreCase("image")){//To download an image locally
                callToActionNextActivity(nextActivitypath);
                try {
                    if (array[1].length() > 0) {
                        // The decoded URL is queued for download.
                        String imageUrl = URLDecoder.decode(array[1],"UTF-8");
                        downloadImage(imageUrl);
                    }
                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    launchNextActivity(23);
                }

            }else if(array[0].equalsIgnoreCase("map")){//To open a map
                callToActionNextActivity(nextActivitypath);
                try {
                    // The raw segment becomes the "q" query of a geo URI, and the intent starts
                    // only if some app resolves it.
                    String map = array[1];
                    Uri gmmIntentUri = Uri.parse("geo:0,0?").buildUpon()
                            .appendQueryParameter("q", map).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(gmmIntentUri);
                    if (intent.resolveActivity(AlberenConstants.appContext.getPackageManager()) != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlberenConstants.appContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
                    launchNextActivity(23);
                }
            }
            else//launch url
            {
                // Unknown actions open the full click URL, then this screen finishes.
                openInAppBrowser(contextClicked,finalStrCurrentClickURL);
                finish();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
    /**
     * Starts the given screen when its path is longer than five characters; this screen finishes
     * either way.
     */
    private void callToActionNextActivity(String nextActivitypath){
        try{
            if(nextActivitypath.length()>5) {
                Intent intentLaunchnext= new Intent();
                intentLaunchnext.setClassName(this, nextActivitypath);
                startActivity(intentLaunchnext);
                finish();
            }else{
                finish();
            }
        }catch(Exception ex){
            DebugTrack.SendExceptionReport(ex.toString(), "callToActionNextActivity()", "", "", "", "", "DisplayAds", 0);
        }
    }

    /**
     * Queues the image in the public Downloads folder under Parameter.md5 of its URL, over Wi-Fi
     * or mobile data but not while roaming.
     */
    private void downloadImage(String imageUrl) {
        try{
            File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Uri final_uri=Uri.parse(imageUrl);
            DownloadManager mgr = (DownloadManager)AlberenConstants.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(final_uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    Parameter.md5(imageUrl));
            mgr.enqueue(request);
        }catch(Exception ex){
            DebugTrack.SendExceptionReport(ex.toString(), "downloadImage()", "", "", "", "", "DisplayAds", 0);
        }
    }

    /**
     * Applies URL macros and encodes spaces as %20. strBrowser "0" uses InAppBrowser; any other
     * value hands the URL to the system viewer as a new task.
     */
    private void openInAppBrowser(Context contextClicked,String finalStrCurrentClickURL)
    {
        String strCurrentClickURL = finalStrCurrentClickURL;
        try
        {
            strCurrentClickURL = MacroHandling.MacroReplacing(strCurrentClickURL,"url");
            strCurrentClickURL = strCurrentClickURL.replaceAll(" ", "%20");
            if (AlberenConstants.strBrowser.equalsIgnoreCase("0"))// Inapp Browser
            {
                if(isNativeAd){
                    AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
                    AlberenConstants.strLogoPositionTempNative="";
                    InAppBrowser.open(contextClicked,strCurrentClickURL,false,"");
                    customLayout.removeAllViews();
                }else{
                    String nextActivitypath ="";
                    boolean value=true;
                    // For "pre" and "mid" the browser gets false and the first screen's path.
                    // "mid" also clears strFirstActivityPath, so a later launchNextActivity only
                    // finishes. "post" keeps true with the path.
                    if(strLocBanner.equalsIgnoreCase("pre")){
                        value=false;
                        nextActivitypath=AlberenConstants.strFirstActivityPath;
                    }
                    if(strLocBanner.equalsIgnoreCase("mid")){
                        value=false;
                        nextActivitypath=AlberenConstants.strFirstActivityPath;
                        AlberenConstants.strFirstActivityPath="";
                    }
                    if(strLocBanner.equalsIgnoreCase("post")) {
                        nextActivitypath=AlberenConstants.strFirstActivityPath;
                    }
                    InAppBrowser.open(contextClicked, strCurrentClickURL, value, nextActivitypath);
                    finish();
                }
            }
            else
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(strCurrentClickURL));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AlberenConstants.appContext.startActivity(i);//Default Browser
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "openInAppBrowser()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
    /**
     * On the first error both flags are still false: the next screen is launched, the cache timer
     * stops, finish runs, and true is returned. Later errors find both flags set and return false.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        boolean retunvalue = false;
        try
        {
            AlberenAdSDK.OnVideoChecked("error");
            boolRunning = false;
            DebugTrack.SendExceptionReport("MediaPlayerError", "DisplayAd_onerror", strDownloadUrl,
                                           AlberenConstants.strPublisherId, strZId, "",
                                           "DisplayAds", 3371);
            if (boolMediaErrorHandledForSplashStart == false) {
                retunvalue = true;
                boolMediaErrorHandledForSplashStart = true;
                launchNextActivity(11);
                AlberenConstants.isCacheTimerRunning = false;
                this.finish();
            }
            if (boolMediaErrorHandledForSplashEnd == false) {
                retunvalue = true;
                boolMediaErrorHandledForSplashEnd = true;
                AlberenConstants.isCacheTimerRunning = false;
                this.finish();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "onError()", "", "", "", "", "DisplayAds", 0);
        }
        
        return retunvalue;
    }
    
    /**
     * Leaves the ad. Marks MRAID as no longer displayed and stops onPause from launching again.
     * Without a first screen it only finishes. Otherwise "post" finishes mContext, native empties
     * the host, and full screen starts the first screen. finish runs at the end in every case.
     */
    public void launchNextActivity(int reason)
    {
        try
        {
            try {
                CustomView.isDisplayBanners=10;
            }catch (NoClassDefFoundError e){
            }
            isNxtActivityLanch = false;
            // Campaign fields and brightness are reset on the UI thread, since this can be called
            // from the splash Timer thread.
            DisplayAds.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCBanner();
                    SessionManager.brightnessMethod();
                }
            });
            if (AlberenConstants.strMidInterstitial.equalsIgnoreCase("1")) {
                AlberenConstants.strMidInterstitial = "0";
            }
            if (AlberenConstants.strFirstActivityPath.length() == 0) {
                finish();
            }
            else {
                try {
                    if(strLocBanner.equalsIgnoreCase("pre")){
                        AlberenConstants.isPostCalled = false;
                    }
                    DisplayAds.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(relLayout!=null){
                                relLayout.removeAllViews();
                                relLayout.invalidate();
                            }
                        }
                    });
                    if(strLocBanner.equalsIgnoreCase("post")){
                        ((Activity) mContext).finish();
                    }else if(isNativeAd){
                        AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
                        AlberenConstants.strLogoPositionTempNative="";
                        customLayout.removeAllViews();
                    }else{
                        Intent intent = new Intent();
                        intent.setClassName(mContext, AlberenConstants.strFirstActivityPath);
                        startActivity(intent);
                        // Marking the move keeps onDestroy from closing the database.
                        boolMovedToNextActivity = true;
                        // Finishes right after the start when the zone-active status contains "0";
                        // the finish below runs regardless.
                        if (AlberenConstants.strZoneActiveStatus.contains("0")) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    DebugTrack.SendExceptionReport(e.toString(), "launchNextActivity()", "", "", "", "", "DisplayAds", 0);
                }
            }
            
            finish();
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "launchNextActivity()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
    /**
     * Builds a logo view with placeholder LinearLayout params, which addPostionRule and
     * setLogoPostion replace with RelativeLayout params.
     */
    private ImageView getButton(Drawable d)
    {
        ImageView imgb = new ImageView(mContext);
        
        try
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.CENTER_VERTICAL;
            imgb.setLayoutParams(params);
            imgb.setImageDrawable(d);
            
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "getButton()", "", "", "", "", "DisplayAds", 0);
        }
        return imgb;
    }
    
    /**
     * A 60x60 px image cross whose params crossButtonView later replaces.
     */
    private ImageView closeButton(Drawable d)
    {
        ImageView closeBtn = new ImageView(mContext);
        try
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);
            closeBtn.setLayoutParams(params);
            closeBtn.setImageDrawable(d);
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "closeButton()", "", "", "", "", "DisplayAds", 0);
        }
        return closeBtn;
    }
    
    
    /**
     * Text close control labelled with the launch-splash skip text, at the 100x70 size
     * crossButtonView uses.
     */
    private Button closeButton()
    {
        Button closeBtn = new Button(mContext);
        closeBtn.setText(AlberenConstants.strSkipTextLaunchSplash);
        try
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 70);
            closeBtn.setLayoutParams(params);
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "closeButton()", "", "", "", "", "DisplayAds", 0);
        }
        return closeBtn;
    }
    
    /**
     * Shows whole seconds left, by integer division: duration 30000 at position 12400 gives 17. A
     * value of 1 gets a leading space, and 0 leaves the labels unchanged. When the position
     * reaches the duration, polling is stopped.
     */
    @SuppressLint("HandlerLeak") private void mediaPlayerMonitor(){
        try{
            if((VideoView)v!=null){
                if(((VideoView)v).getDuration()==((VideoView)v).getCurrentPosition()){
                    int value=(((VideoView)v).getDuration()-((VideoView)v).getCurrentPosition())/1000;
                    if(value>1){
                        timeremainingTop.setText(""+value);
                        timeremainingTopL.setText(""+value);
                        timeremainingBottom.setText(""+value);
                        timeremainingBottomLandscape.setText(""+value);
                    }else if(value>0){
                        timeremainingTop.setText(" "+value);
                        timeremainingTopL.setText(" "+value);
                        timeremainingBottom.setText(" "+value);
                        timeremainingBottomLandscape.setText(" "+value);
                    }
                    sutdownRemaining();
                }else{
                    int value=(((VideoView)v).getDuration()-((VideoView)v).getCurrentPosition())/1000;
                    if(value>1){
                        timeremainingTop.setText(""+value);
                        timeremainingTopL.setText(""+value);
                        timeremainingBottom.setText(""+value);
                        timeremainingBottomLandscape.setText(""+value);
                    }else if(value>0){
                        timeremainingTop.setText(" "+value);
                        timeremainingTopL.setText(" "+value);
                        timeremainingBottom.setText(" "+value);
                        timeremainingBottomLandscape.setText(" "+value);
                    }
                }
            }
        }catch (Exception ex){}
    }
    
    
    /**
     * Starts the named activity as a launcher entry in a new task, then finishes this screen.
     */
    private void launchComponent(String packageName, String className)
    {
        try
        {
            Intent launchIntent = new Intent();
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName(packageName, className));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            DisplayAds.this.finish();
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "launchComponent()", "", "", "", "", "DisplayAds", 0);
        }
    }

	/**
	 * After iDisplaySkipButtonOnVideoAfterPeriod ms, shows the close control for the current
	 * orientation, sets Skipvalue and reports "skip". A delay of 0 hides every close control for
	 * good. It then arms clicks after clickDelayTime plus 2000 ms, so "1000" gives 3000 ms.
	 */
	private void Delay_tvSkip() {
		try {
			long Timetodelay = (long) iDisplaySkipButtonOnVideoAfterPeriod;
			if (!isNativeAd) {
				orientation = getResources().getConfiguration().orientation;
			}
			if (Timetodelay != 0) {

				Handler handler = new Handler();
				// The Thread object is only used as a Runnable. It is never started and runs on
				// this Handler's looper.
				Runnable runnableThread = new Thread() {

					public void run() {
						try {
							Skipvalue = true;
							AlberenAdSDK.OnVideoChecked("skip");
							// Native always uses the landscape-slot control. Banners and native
							// non-video ads without a cross show none.
							if (isNativeAd) {
								if (isSkipButton) {
									if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
										btnCPort.setVisibility(View.GONE);
										btnLLand.setVisibility(View.GONE);
									} else {
										btnCPort.setVisibility(View.GONE);
										btnLLand.setVisibility(View.VISIBLE);
									}
								} else {
									if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
										imgCPort.setVisibility(View.GONE);
										imgCland.setVisibility(View.GONE);
									} else {
										imgCPort.setVisibility(View.GONE);
										imgCland.setVisibility(View.VISIBLE);
									}
								}
								if (!AlberenConstants.isNativeCrossButton && !bannerType.equalsIgnoreCase("video")) {
									if (btnCPort != null)
										btnCPort.setVisibility(View.GONE);
									if (btnLLand != null)
										btnLLand.setVisibility(View.GONE);
									if (imgCland != null)
										imgCland.setVisibility(View.GONE);
									if (imgCPort != null)
										imgCPort.setVisibility(View.GONE);

								}
							} else {
								// Portrait shows the portrait control and landscape the landscape
								// one; banners show neither.
								orientation = getResources().getConfiguration().orientation;
								// orientation = 1 means portrait
								if (orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (isSkipButton) {
										try {
											if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
												btnCPort.setVisibility(View.GONE);
											else
												btnCPort.setVisibility(View.VISIBLE);
										} catch (Exception e) {
										}

										try {
											if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
												btnLLand.setVisibility(View.GONE);
											else
												btnLLand.setVisibility(View.GONE);
										} catch (Exception e) {
										}
									} else {
										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
											imgCPort.setVisibility(View.GONE);
											imgCland.setVisibility(View.GONE);
										} else {
											imgCPort.setVisibility(View.VISIBLE);
											imgCland.setVisibility(View.GONE);
										}
									}
								} else {
									if (isSkipButton) {
										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
											btnCPort.setVisibility(View.GONE);
										else
											btnCPort.setVisibility(View.GONE);

										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
											btnLLand.setVisibility(View.GONE);
										else
											btnLLand.setVisibility(View.VISIBLE);
									} else {
										if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
											imgCPort.setVisibility(View.GONE);
											imgCland.setVisibility(View.GONE);
										} else {
											imgCPort.setVisibility(View.GONE);
											imgCland.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						} catch (Exception ex) {
						}
					}
				};

				handler.postDelayed(runnableThread, Timetodelay);
			} else {
				try {
					if (btnCPort != null)
						btnCPort.setVisibility(View.GONE);
					if (btnLLand != null)
						btnLLand.setVisibility(View.GONE);
					if (imgCland != null)
						imgCland.setVisibility(View.GONE);
					if (imgCPort != null)
						imgCPort.setVisibility(View.GONE);
				} catch (Exception e) {
				}

			}

			Handler bannerHandler = new Handler();
			Runnable brunnable = new Thread() {

				public void run() {
					AlberenConstants.isClickDelay = true;
				}
			};
			bannerHandler.postDelayed(brunnable, Integer.parseInt(AlberenConstants.clickDelayTime) + 2000);

		} catch (Exception ex) {
			DebugTrack.SendExceptionReport(ex.toString(), "Delay_tvSkip()", "", "", "", "", "DisplayAds", 0);
		}
	}

	/**
	 * Converts dp to pixels with the display density: 320 dp at density 2.0 gives 640 px.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Entry for host views. Banners restart the refresh Timer: a different view id empties the old
	 * view first, and the same id keeps its content. Every other ad type is shown natively.
	 */
	public void customView(Context context, ViewGroup customView) {

		try {
			if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner")) {
				APC.getInstance().initializingRuntimeVariables();
				viewBanner = customView;
				Log.d("dev", customView.getId() + "");
				bannerZoneId = AlberenConstants.strStartZoneId;
				bannerAdFrom = AlberenConstants.adFrom;
				int oldViewId = AlberenConstants.saveViewId;
				if (oldViewId != customView.getId()) {
					AlberenConstants.saveViewId = customView.getId();
					stopHeaderTask("diffrentView");
					timerBannerTask(context, viewBanner, bannerZoneId, bannerAdFrom);
				} else {
					stopHeaderTask("sameView");
					timerBannerTask(context, viewBanner, bannerZoneId, bannerAdFrom);
				}

			} else {
				displayNativeAds(context, customView, true);
			}

		} catch (Exception e) {

			DebugTrack.SendExceptionReport(e.toString(), "customView()", "", "", "", "", "DisplayAds", 0);

		}

	}

	/**
	 * Shows an ad inside customView. It clears the first-screen path so leaving only empties the
	 * host, sizes from the host's LayoutParams, rebuilds settings, then runs onStart. customView
	 * must already have LayoutParams.
	 */
	private void displayNativeAds(Context context, ViewGroup customView, boolean loadUiCheck) {

		if (timerKeepingSplashVisible != null) {
			timerKeepingSplashVisible.cancel();
			timerKeepingSplashVisible.purge();
			timerKeepingSplashVisible = null;
			iTimeOut = 0;
		}

		AlberenConstants.strFirstActivityPath = "";
		AlberenConstants.strDisplayVideoZoineId = AlberenConstants.strStartZoneId;

		customViewCalls = true;
		isNativeAd = true;
		mContext = context;
		customLayout = customView;

		getScreenOrientation(context);

		// A host size of WRAP_CONTENT or MATCH_PARENT is replaced: video becomes 320x240 dp, a
		// banner height 60 dp, and other heights 240 dp with width 320 dp.
		ViewGroup.LayoutParams lpLands = customLayout.getLayoutParams();
		videoheight = lpLands.height;
		videowidth = lpLands.width;

		String bannerType = "";
		// setting the counter to the value set by the user
		AlberenConstants.iCounterForSplashHit = iSetTimeOut;

		initConstants();

		APC.getInstance().initializingRuntimeVariables();

		initializelocalVariables();

		try {

			AlberenConstants.OS_version = Build.VERSION.RELEASE;
			AlberenConstants.brand = Build.MANUFACTURER;
			AlberenConstants.model = Build.MODEL;

		} catch (Exception e1) {

			DebugTrack.SendExceptionReport(e1.toString(), "customView()", "", "", "", "", "DisplayAds", 0);

		}

		AlberenConstants.isCacheTimerRunning = true;

		AlberenConstants.appContext = context;

		try {

			Database databaseObj = Database.getInstance();

			int count = databaseObj.getBannerDetail(AlberenConstants.bannerAdType.trim(),
					AlberenConstants.strDisplayVideoZoineId, AlberenConstants.adFrom);

			if (count > 0) {

				bannerType = BannerDetail.getInstance().getBannerType();

				try {
					String strBannerHeight = "0";
					if (BannerDetail.getInstance().getBannerHeight().length() > 0)
						strBannerHeight = BannerDetail.getInstance().getBannerHeight();

					Integer.parseInt(strBannerHeight);

				} catch (Exception ex) {

				}
				if (bannerType.equalsIgnoreCase("video")) {
					this.bannerType = bannerType;

					// we can not set height as wrap or fill parent so set some default values
					if (videowidth == ViewGroup.LayoutParams.WRAP_CONTENT || videowidth == ViewGroup.LayoutParams.MATCH_PARENT) {
						videowidth = (int) dipToPixels(context, 320.0f);
					}
					if (videoheight == ViewGroup.LayoutParams.WRAP_CONTENT || videoheight == ViewGroup.LayoutParams.MATCH_PARENT) {
						videoheight = (int) dipToPixels(context, 240.0f);
					}

				} else {

					// we can not set height as wrap or fill parent so set some default values
					if (videoheight == ViewGroup.LayoutParams.WRAP_CONTENT || videoheight == ViewGroup.LayoutParams.MATCH_PARENT) {
						if (AlberenConstants.bannerAdType.equalsIgnoreCase("banner"))
							videoheight = (int) dipToPixels(context, 60.0f);
						else
							videoheight = (int) dipToPixels(context, 240.0f);
					}
					if (videowidth == ViewGroup.LayoutParams.WRAP_CONTENT || videowidth == ViewGroup.LayoutParams.MATCH_PARENT) {
						videowidth = (int) dipToPixels(context, 320.0f);
					}

				}

				if (!bannerType.equalsIgnoreCase("audio")) {
					createView(mContext);
				}

			} else {
				createView(mContext);
			}

		} catch (Exception ex) {

			DebugTrack.SendExceptionReport(ex.toString(), "customView()", "", "", "", "", "DisplayAds", 0);

		} finally {

			// Video keeps relLayout hidden from addPostionRule until here.
			if (bannerType.equalsIgnoreCase("video"))
				relLayout.setVisibility(View.VISIBLE);
		}

		// Only false is copied in. onStart sets it back to true when it consumes it.
		if (!loadUiCheck)
			this.loadUiCheck = loadUiCheck;

		onStart();

	}

	/**
	 * Plays an audio ad on the shared player: requests focus, loads the audio record, starts
	 * playback, sends "vs", tracking and polling, then leaves this screen. Even after the early
	 * returns, the finally block opens AudioAdView unless the ad came from the background.
	 */
	public void playAudioAd(Context ctx, String zoneId, String strAdUrl, String strClickUrl, String strXTime, String strClickTime) {

		try {

			try {
				AlberenConstants.strAdtypeIdforCallBack = "audio";
				boolRunningAudio = true;
				AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
				am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				boolStartQuartileStatusSend = false;
				boolSecondQuartileStatusSend = false;
				boolthirdQuartileStatusSend = false;
				boolFourthQuartileStatusSend = false;
				boolFifthQuartileStatusSend = false;
			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
				return;
			}

			mContext = ctx;
			// setting the counter to the value set by the user
			AlberenConstants.appContext = ctx;
			AlberenConstants.iCounterForSplashHit = iSetTimeOut;

			initConstants();

			APC.getInstance().initializingRuntimeVariables();

			initializelocalVariables();
			Database databaseObj = Database.getInstance();
			int count = databaseObj.getBannerDetail("audio", zoneId, AlberenConstants.adFrom);

			if (count > 0) {

				if (AlberenConstants.mp != null) {
					AlberenConstants.mp.release();
				}

				try {

					SessionManager.saveUserDayCapping();
					SessionManager.saveUserSessionCapping();

					getBannerInfo();

					Uri myUri;

					if (BannerDetail.getInstance().getBannerPreFetch().equalsIgnoreCase("false")) {
						myUri = Uri.parse(BannerDetail.getInstance().getDownloadUrl());
					} else {
						myUri = Uri.parse(strBPath);
					}
					// MediaPlayer.create returns an already prepared player, so start can follow
					// at once. On failure it returns null, and the exception is caught by the
					// outer handler.
					AlberenConstants.mp = MediaPlayer.create(ctx, myUri);
					AlberenConstants.mp.start();
					AlberenConstants.isAudioAdStarted = true;
					boolRunningAudio = true;

					try {

						// Stored in seconds, for example 30500 ms becomes "30.5".
						Double duration = (Double.parseDouble("" + AlberenConstants.mp.getDuration())) / 1000;
						AlberenConstants.audioAdDuration = duration.toString();

					} catch (Exception e) {
						DebugTrack.SendExceptionReport(e.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
					}

					try {
						AlberenAdSDK.OnVideoChecked("vs");
					} catch (Exception ex1) {

						DebugTrack.SendExceptionReport(ex1.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
						AlberenAdSDK.OnVideoChecked("vs");
					}

					audioDelay_tvSkip();

					strLogURL = strSLogURL;

					// Sends an opportunity only when not called from onStart, which has already
					// sent one.
					if (!playFromPrePost) {
						strLocBanner = "audio";
						sendOppurtunityStatus(strLocBanner, AlberenConstants.strPublisherId,
								AlberenConstants.strDisplayVideoZoineId);
					}

					playFromPrePost = false;

					if (strBId.length() > 1) {
						databaseObj.updateBannerCounter(strBId);
					}

					audioTracking();

					startAudioDuration();

					// With a known first screen and not from the background, a non-"post"
					// placement moves on; otherwise this screen just finishes.
					if (AlberenConstants.strFirstActivityPath.length() > 5 && !AlberenConstants.adFromBackground) {
						if (!strLocBanner.equalsIgnoreCase("post")) {
							launchNextActivity(2);
						} else {
							finish();
						}
					} else {
						finish();
					}

				} catch (IllegalArgumentException ex) {
					DebugTrack.SendExceptionReport(ex.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);
					Boolean.parseBoolean(AlberenConstants.strDebugMode);

				} catch (SecurityException ex) {

					Boolean.parseBoolean(AlberenConstants.strDebugMode);
				} catch (IllegalStateException ex) {

					Boolean.parseBoolean(AlberenConstants.strDebugMode);
				} // catch ends here

			} else {

				strLogURL = strSLogURL;

				strLocBanner = "Audio";
				// With no audio record, an opportunity hit with reason "NoAdtoShow" is sent.
				TrackingProcessor opportunityThread = new TrackingProcessor(AlberenConstants.strOppurtunityUrl + "&rea=" + "NoAdtoShow" + "&zid=" + zoneId, "Opportunity", strLocBanner);
				TrackingPool.getExecutorThread().execute(opportunityThread);

				return;
			}

			// On completion: reports "adcl", stops and releases the shared player, stops polling
			// and closes AudioAdView.
			AlberenConstants.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer arg0) {

					AlberenAdSDK.OnVideoChecked("adcl");
					AlberenConstants.mp.stop();
					AlberenConstants.mp.release();
					sutdownRemaining();
					try {

						AudioAdView.getInstance().finish();
					} catch (ActivityNotFoundException exc) {
					} catch (Exception ex) {
					}

				}
			});

			// Returning false makes the player call its completion listener next, which runs the
			// close path above.
			AlberenConstants.mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

					AlberenAdSDK.OnVideoChecked("error");
					try {
						AudioAdView.getInstance().finish();
					} catch (ActivityNotFoundException exc) {
					} catch (Exception ex) {
					}
					return false;
				}
			});

		} catch (Exception ex) {

			DebugTrack.SendExceptionReport(ex.toString(), "playAudioAd()", "", "", "", "", "DisplayAds", 0);

		} finally {

			try {

				if (!AlberenConstants.adFromBackground) {
					Intent intent = new Intent();
					intent.setClass(ctx, AudioAdView.class);
					intent.putExtra("adUrl", strAdUrl);
					intent.putExtra("clickUrl", strClickUrl);
					intent.putExtra("xTime", strXTime);
					intent.putExtra("clickTime", strClickTime);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("", "error   " + e);

			}
		}

	}

	// 1 = portrait, 2 = landscape, 3 = square
	public int getScreenOrientation(Context context) {
		// Needs an Activity context. If the cast fails, the exception is reported and the previous
		// orientation value is returned.
		try {
			Activity con = (Activity) context;
			Display getOrient = con.getWindowManager().getDefaultDisplay();
			orientation = 0;
			if (getOrient.getWidth() == getOrient.getHeight()) {
				orientation = 3;
			} else if (getOrient.getWidth() < getOrient.getHeight()) {
				orientation = 1;
			} else {
				orientation = 2;
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"getScreenOrientation()","","","","","DisplayAds",0);
		}
		return orientation;
	}

	/**
	 * Sends each '|'-separated entry of the video track list, without a network check, when the
	 * list is longer than five characters.
	 */
	public void audioTracking() {

		try {

			if (strVdTURL.length() > 5) {

				strCurrentVideoTrackURL = strVdTURL;
				String[] multipleVideoTrack = strCurrentVideoTrackURL.split("\\|");

				for (int i = 0; i < multipleVideoTrack.length; i++) {
					TrackingProcessor processor = new TrackingProcessor(multipleVideoTrack[i],"VideoTrackURL","");
					TrackingPool.getExecutorThread().execute(processor);
				}
			} else {
				strCurrentVideoTrackURL = "";
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"audioTracking()","","","","","DisplayAds",0);
		}
	}

	/**
	 * Audio counterpart of startVideoDuration. It sleeps first, then computes the same viewed
	 * share from the shared player: 45000 of 60000 ms remaining gives 25.0.
	 */
	private void startAudioDuration() {
		threadSendAudioTraking = new Thread(new Runnable() {
			boolean boolAdSetVisible = false,boolImpressionVideoHit=false;
			@Override
			public void run() {
				// Polls once a second until boolRunningAudio turns false or the shared player is
				// gone (AudioAdView clears it on close); an interrupt only re-sets the flag.
				while (boolRunningAudio && AlberenConstants.mp != null) {
					try {

						Thread.sleep(1000);
						if (AlberenConstants.mp.isPlaying()) {
							Double currentPosition = Double
									.parseDouble("" + AlberenConstants.mp.getCurrentPosition());
							if (!boolAdSetVisible
									&& currentPosition > dAdDisplayDelay) {
								boolAdSetVisible = true;
							}
							
							if (!boolImpressionVideoHit) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										boolImpressionVideoHit = true;
										hitImpressionForVideo();
									}
								}).start();
							}

							Double remaining = Double.parseDouble(""
									+ AlberenConstants.mp.getDuration())
									- AlberenConstants.mp.getCurrentPosition();
							Double perInDecimal = ((remaining / Double.parseDouble(""+ AlberenConstants.mp.getDuration())) * 100);
							Double audioViewed = (100 - perInDecimal);
							VideoViewedPercentage = RoundTo2Decimals(audioViewed);

							sendVastTracking(VideoViewedPercentage);

						}

					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (IllegalStateException e) {
					} catch (Exception e) {
					}
					
				}

			}
		});
		threadSendAudioTraking.start();

	}

	/**
	 * Only reports "skip" after the same delay; no control is shown for audio.
	 */
	private void audioDelay_tvSkip() {
		long Timetodelay = iDisplaySkipButtonOnVideoAfterPeriod;
		new Handler().postDelayed(new Thread() {

			@Override
			public void run() {
				try {
					AlberenAdSDK.OnVideoChecked("skip");

				} catch (Exception e) {
					
					DebugTrack.SendExceptionReport(e.toString(),"audioDelay_tvSkip()","","","","","DisplayAds",0);
				}
			}

		}, Timetodelay);

	}

	private boolean isValidEmail_id(String email) {
		Matcher matcher = null;
		try {

			 final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			 + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(email);

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"isValidEmail_id()","","","","","DisplayAds",0);
		}
		return matcher.matches();
	}
	
	/**
	 * Transient loss stops and releases a playing shared player. Permanent loss does the same only
	 * when the current banner type is not audio. Other focus changes are ignored.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		try {	
			
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

				if (AlberenConstants.mp.isPlaying()) {
					AlberenAdSDK.OnVideoChecked("adcl");
					// The player is released here, so later calls on AlberenConstants.mp throw
					// IllegalStateException until it is replaced.
					AlberenConstants.mp.stop();
					AlberenConstants.mp.release();
					sutdownRemaining();
				}

				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				if (!strBFound.equalsIgnoreCase("audio")) {
					if (AlberenConstants.mp.isPlaying()) {
						AlberenAdSDK.OnVideoChecked("adcl");
						AlberenConstants.mp.stop();
						AlberenConstants.mp.release();
						sutdownRemaining();
					}
				}
				break;
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"onAudioFocusChange()","","","","","DisplayAds",0);
		}

	}
	
	/**
	 * Wraps the single recipient in a list.
	 */
	public static boolean sendSms(Context context, String message,String receiptent) {
		return sendSms(context, message, Collections.singletonList(receiptent));
	}

	/**
	 * Joins recipients with commas into an sms: URI. From API 19 it uses SENDTO, pinned to the
	 * default SMS app below API 22. Before 19, setType clears the URI, so the recipients travel
	 * only in the "address" extra. Returns false only when no activity handles the intent.
	 */
	@SuppressLint("NewApi")
	public static boolean sendSms(Context context, String message,List<String> receipents) {
		try {

			String recipListCommaDelimited = TextUtils.join(",", receipents);
			Uri smsUri = Uri.parse("sms:" + recipListCommaDelimited);
			Intent sendIntent = new Intent();
			sendIntent.setData(smsUri);
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			sendIntent.putExtra("sms_body", message);
			sendIntent.putExtra("address", recipListCommaDelimited);
			if (Build.VERSION.SDK_INT >= 19) {
				sendIntent.setAction(Intent.ACTION_SENDTO);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String defaultSmsPackageName = Telephony.Sms
						.getDefaultSmsPackage(context);
				if (defaultSmsPackageName != null
						&& Build.VERSION.SDK_INT < 22)
				{
					sendIntent.setPackage(defaultSmsPackageName);
				}
			} else
			{
				sendIntent.setAction(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
			}
			try {
				context.startActivity(sendIntent);
			} catch (ActivityNotFoundException ex) {
				DebugTrack.SendExceptionReport(ex.toString(),"sendSms()","","","","","DisplayAds",0);
				return false;
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),"sendSms()","","","","","DisplayAds",0);
		}

		return true;
	}

	/**
	 * Starts a repeating Timer whose first tick runs at once. Each tick is posted to
	 * bannerhandler. If no banner record exists the period stays at its current value, usually
	 * 5000 ms. A period of zero or less makes schedule throw, and the empty catch leaves no timer
	 * running.
	 */
	public void timerBannerTask(final Context context, final ViewGroup bannerView, final String zoneId, final String adFrom) {
		try {

			bannerTimmer = new Timer();
			
			int iCount = Database.getInstance().getBannerDetail("banner",zoneId, adFrom);
			
			if (iCount > 0) scheduleBannerTime = Long.parseLong(AlberenConstants.strAutoRefreshRate);
			bannerTimerTask = new TimerTask() {
				@Override
				public void run() {
					bannerhandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								int iCount = Database.getInstance().getBannerDetail("banner", bannerZoneId, bannerAdFrom);
								BannerDetail.getInstance().getBannerPath();
								if(iCount>0)
								{
									AlberenConstants.bannerAdType = "banner";
									AlberenConstants.strStartZoneId = bannerZoneId;
									AlberenConstants.adFrom = bannerAdFrom;
									// A 5000 ms period that differs from the configured rate
									// restarts the timer through stopHeaderTask and
									// timerBannerTask, so the new Timer picks up that rate.
									if(scheduleBannerTime == 5000 && Long.parseLong(AlberenConstants.strAutoRefreshRate) != scheduleBannerTime) 
									{
										stopHeaderTask("diffrentBanner");
										timerBannerTask(context, bannerView, zoneId, adFrom);
									}
									// A changed banner path is stored in path50 and the view is
									// rebuilt from scratch. The same path reloads with loadUiCheck
									// false, so the host keeps its current content.
									if(!BannerDetail.getInstance().getBannerPath().equalsIgnoreCase(BannerDetail.getInstance().getPath50Banner()))
									{
										BannerDetail.getInstance().setPath50Banner(BannerDetail.getInstance().getBannerPath());
										v = null;
										viewBanner.removeAllViews();
										scheduleBannerTime = Long.parseLong(AlberenConstants.strAutoRefreshRate);
										displayNativeAds(AlberenConstants.appContext, bannerView , true);
									}else
									{
										scheduleBannerTime = Long.parseLong(AlberenConstants.strAutoRefreshRate);
										displayNativeAds(AlberenConstants.appContext, bannerView , false);
									}
								}else
								{
									// With no banner record the host view is emptied and the Timer
									// keeps ticking.
									bannerView.removeAllViews();
								}	
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					});
				}
			};
			bannerTimmer.schedule(bannerTimerTask, 0L, scheduleBannerTime); 
		} catch (Exception e) {}
	}

	/**
	 * Cancels and drops the refresh Timer. Except for "sameView", it also marks path50 "close" so
	 * the next ad rebuilds, and empties the banner view.
	 */
	public void stopHeaderTask(String reason) {
		try {
			if (bannerTimerTask != null || bannerTimmer!= null) {
				if(!reason.equalsIgnoreCase("sameView"))
				{
					BannerDetail.getInstance().setPath50Banner("close");
					viewBanner.removeAllViews();	
				}
				bannerTimerTask.cancel();
				bannerTimmer.cancel();
				bannerTimmer.purge();
				bannerTimerTask = null;
				bannerTimmer = null;

			}
		} catch (Exception e) {}
	}
	
	/**
	 * Fetches the HTML for a URL-based htmlPath creative off the UI thread, then shows it or
	 * leaves.
	 */
	class bannerAsync extends  AsyncTask< String, String, String > {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		/**
		 * Uses the html field as the URL rather than its argument, and replaces html with the
		 * response body.
		 */
		@Override
		protected String doInBackground(String... f_url) {
			try 
			{
				URL url = new URL(html);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				conn.connect();
				conn.getResponseCode();
				inps = conn.getInputStream();
				responseText = convertStreamToString(inps);
				html = responseText;
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inps != null) {
					try {
						inps.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return responseText; 
		}

		/**
		 * A body longer than 20 characters is shown, with the mediation hit URL when adFrom is
		 * "2". Otherwise the miss URL is sent in that case, and the ad leaves with reason 30.
		 */
		@Override
		protected void onPostExecute(final String responseText) {
			if(responseText != null && responseText.length()>20)
			{
				if (AlberenConstants.adFrom.equalsIgnoreCase("2")) {
					TrackingProcessor processor = new TrackingProcessor(AlberenConstants.AjMediationHitUrl	+ "&en=" + AlberenConstants.adHostName + "&zid="+ AlberenConstants.strDisplayVideoZoineId, "","");
					TrackingPool.getExecutorThread().execute(processor);
				}
				interstitialMethod(false,"");
			}else
			{
				if (AlberenConstants.adFrom.equalsIgnoreCase("2")) {
					TrackingProcessor processor = new TrackingProcessor(AlberenConstants.AjMediationMisUrl	+ "&en=" + AlberenConstants.adHostName + "&zid="	+ AlberenConstants.strDisplayVideoZoineId, "",""); 
					TrackingPool.getExecutorThread().execute(processor);
				}
				launchNextActivity(30);
			}
		}
	}
	
	/**
	 * "\\A" matches only at the start of input, so the single token is the whole stream; an empty
	 * stream gives "".
	 */
	static String convertStreamToString(InputStream is) 
	{
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	
	/**
	 * Ticks every 100 ms on the Timer thread. It counts iTimeOut up to the limit and then closes
	 * the ad. A skip already made only finishes this screen.
	 */
	class TimerKeepingSplashVisible extends TimerTask {

		@Override
		@SuppressLint("NewApi")
		public void run() {
			try {
				if (iTimeOut < iKeepingSplashVisibleTimeOut) {

					iTimeOut = iTimeOut + 100;
					// Exact equality means the handler is only messaged when the skip delay is a
					// multiple of 100: 3000 fires, 3050 never does.
					if (iTimeOut == iDisplaySkipButtonOnVideoAfterPeriod) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}

				} else if (!boolSkipButtonClicked) {
					// At the limit, native ads pause and drop a WebView, restore the logo
					// position, empty the host and report "adcl" on the UI thread. Full-screen ads
					// launch the next screen and finish.
					if (isNativeAd) {// if native ads

						if (timerKeepingSplashVisible != null) {
							timerKeepingSplashVisible.cancel();
							timerKeepingSplashVisible.purge();
							timerKeepingSplashVisible = null;
							iTimeOut = 0;

						}

						// ------------------CLOSING THE
						// WEBVIEW----//-------------

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(v instanceof WebView)
								{
									((WebView)v).onPause();
									v = null;	
								}

								AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
								AlberenConstants.strLogoPositionTempNative = "";
								customLayout.removeAllViews();

								AlberenAdSDK.OnVideoChecked("adcl");

								sutdownRemaining();
							}
						});

					} else { // If Video Ads //

						launchNextActivity(10);

						AlberenConstants.isCacheTimerRunning = false;
						finish();

					}

					if (timerKeepingSplashVisible != null) {
						timerKeepingSplashVisible.cancel();
					}
					timerKeepingSplashVisible = null;
					iTimeOut = 0;

				} else {
					if (timerKeepingSplashVisible != null) {
						timerKeepingSplashVisible.cancel();
					}
					timerKeepingSplashVisible = null;
					iTimeOut = 0;

					AlberenConstants.isCacheTimerRunning = false;
					finish();

				}

			} catch (Exception e) {
				DebugTrack.SendExceptionReport(e.toString(),"TimerKeepingSplashVisible()","","","","","DisplayAds",0);
			}
		}

	}

}
