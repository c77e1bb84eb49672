package alberen.sdk;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import alberen.sdk.mraid.CustomView;

public class DisplayAds extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        AudioManager.OnAudioFocusChangeListener, View.OnClickListener, View.OnTouchListener {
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
    MediaPlayer mpevent;
    // Using mediaplayer for playing video and audio
    Thread t;
    ViewGroup viewBanner;

    public static String strZId, strPubID, strlocation;
    static String strSLogURL, strClickURL, strCTrackURL;
    public static String strBFound = "", strBId = "";

    public static TimerTask bannerTimerTask;
    //TimerTask to hold banner task

    public static Timer bannerTimmer;
    //Timer to schedule banner

    String bannerZoneId, bannerAdFrom;
    boolean isNxtActivityLanch = true, click = false;

    static String strBPath = "", strBannerType = "", strDownloadUrl = "", strVdTURL = "", mtpleVdUrl = "", strVdSTURL = "", strVdFTURL = "", strVdSdTURL = "", strVdMTURL = "", strVdCTURL = "";
    int videoCurrentPostion = 0;

    static String campinlocalpath50 = "", campinlocalpath250 = "", contenttype50 = "", contenttype250 = "", campainName = "";

    // divisors of the width used for the logo size
    int ldW = 5, ldH = 20;
    ImageView logoTL, logoTC, logoTR, logoBL, logoBC, logoBR;
    ImageView imgCPort, imgCland;
    ImageView unmLand, unmLand0, unmPort, unmPort0;

    Button btnLLand, btnCPort;
    TextView timeremainingTop, timeremainingBottom, timeremainingTopL, timeremainingBottomLandscape;

    static boolean isSkipButton = false;

    public static String strLogURL = "", strButtonSkipText = "", strButtonSkipSplashEndText = "", strVideoPath = "";
    public static int iSetTimeOut = 0, iKeepingSplashVisibleTimeOut = 0, iDisplaySkipButtonOnVideoAfterPeriod = 0;
    public static double VideoViewedPercentage = 0.0;
    public static boolean boolOrientationLandscape = false, boolLaunchSplashNotClickable = true, boolExitSplashNotClickable = false;
    static boolean boolLookingForSplash = false, boolRuntimeParamsSet = false, boolStartQuartileStatusSend = false,
            boolSecondQuartileStatusSend = false, boolthirdQuartileStatusSend = false, boolFourthQuartileStatusSend = false, boolFifthQuartileStatusSend = false;
    Timer timerKeepingSplashVisible;
    static public String strLocBanner = "";
    String strCurrentClickURL, strCurrentClickTrackURL, strCurrentVideoTrackURL;

    public static boolean onBackPress = false, isExpanded = false;

    static boolean exception_report = true;

    public static int widthstatic = 320, heightstatic = 480;
    public static String strSingleTBannerHieght = "";
    RelativeLayout fRLTopPort, fRLBottom, fRLTopLand, fRLBottomLand;
    Handler mHandler;
    RelativeLayout relLayout;
    CustomView mraidView;
    View v;
    Thread threadSendAudioTraking, threadSendVideoTraking;
    ProgressDialog m_progressBar;
    RelativeLayout.LayoutParams xBtnLand, xBtnPart;
    RelativeLayout.LayoutParams adViewLayout, mlayout;
    RelativeLayout.LayoutParams lpLogoTopL, lpLogoTopC, lpLogoTopR;

    RelativeLayout.LayoutParams lpLogoBottomL, lpLogoBottomC, lpLogoBottomR;
    Display mDisplay;
    ScheduledExecutorService myScheduledExecutorService;

    int iTimeOut = 0;
    double dAdDisplayDelay = 1000;

    boolean boolPrepared = false, boolKeepLoading = true, boolSkipButtonClicked = false, boolVideoRunCompleted = false, boolAddedOrientation = false,
            boolMediaErrorHandledForSplashStart = false, boolMediaErrorHandledForSplashEnd = false, boolRunning = true, boolRunningAudio = true,
            boolMovedToNextActivity = false, creativePresent = true, isVideoPlaying = false;
    int startideoWaitingTime = 1000;
    VideoView m_movieView = null;
    boolean flagmute = true;
    boolean Skipvalue = false;
    String twentyfive = null, fifty = null, seventyfive = null, hundred = null;
    boolean isHtmlJsBanner = false;
    int orientation = 1;
    boolean customViewCalls = false;
    boolean backPress = false;
    int hight = 0;
    boolean playFromPrePost = false;
    private String uniqueNumber = "1";
    String bannerType = "";
    String html = "";
    String responseText = "";
    InputStream inps = null;
    boolean loadUiCheck = true;
    /**
     * Failures in the monitor are reported and swallowed, so one bad tick does not crash the app
     * through the main looper.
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
    long scheduleBannerTime = 5000;
    final Handler bannerhandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // The saved position is restored only when the stash holds more than two characters,
            // and the stash is then cleared so the value is used once. Any other case falls back
            // to "topcenter". isNativeAd is still at its field default of false here, so only the
            // stash length decides this branch.
            if (!isNativeAd && AlberenConstants.strLogoPositionTempNative.length() > 2) {
                AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
                AlberenConstants.strLogoPositionTempNative = "";
            } else
                AlberenConstants.strLogoPosition = "topcenter";

            mContext = this;
            // This replaces the activity with the application context held in
            // AlberenConstants. createView reads display metrics and orientation from this
            // context, not from the activity.
            mContext = AlberenConstants.appContext;
            orientation = getResources().getConfiguration().orientation;
            // requestWindowFeature must run before any content view is set, or Android throws. It
            // therefore comes ahead of createView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Portrait keeps the status bar visible and landscape hides it, both chosen from the
            // orientation read just above.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // This resets the native flag so each new activity starts in the non-native layout
            // branch. addPostionRule and setLogoPostion depend on that branch.
            isNativeAd = false;

            // Getting the size of the screen component
            Display mDisplay = getWindowManager().getDefaultDisplay();
            // These overwrite the 320x480 defaults with the real display size.
            widthstatic = mDisplay.getWidth();
            heightstatic = mDisplay.getHeight();
            Intent iin = getIntent();

            Bundle extra = iin.getExtras();
            if (extra != null) {

                // The quartile values are keyed by the percentage as text. Each stays null when
                // the intent carries no extras or lacks that key.
                twentyfive = extra.getString("25");
                fifty = extra.getString("50");
                seventyfive = extra.getString("75");
                hundred = extra.getString("100");

            }

            // The application context is stored before the runtime variables are initialised,
            // since that call may read it.
            AlberenConstants.isCacheTimerRunning = true;
            AlberenConstants.appContext = getApplicationContext();
            APC.getInstance().initializingRuntimeVariables();

            try {

                AlberenConstants.strDisplayVideoZoineId = AlberenConstants.strStartZoneId;

                // A count above zero means a banner record was found. Only then is its type
                // checked, and an audio banner builds no view at all. With no record, the view is
                // still created.
                int count = Database.getInstance().getBannerDetail(
                        "", AlberenConstants.strDisplayVideoZoineId, AlberenConstants.adFrom);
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


    boolean isNativeAd = false;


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
            // The splash hit counter starts from the configured timeout.
            AlberenConstants.iCounterForSplashHit = iSetTimeOut;
            APC.getInstance().initializingRuntimeVariables();
            initializelocalVariables();

            // Each interstitial flag is set only when its zone flag is exactly "1", ignoring case.
            // Both flags were cleared above, so any other value leaves them false.
            if (AlberenConstants.strIsStartZoneActive.equalsIgnoreCase("1"))
                AlberenConstants.isStartInterstitial = true;
            if (AlberenConstants.strIsEndZoneActive.equalsIgnoreCase("1"))
                AlberenConstants.isEndInterstitial = true;
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "initAdPosition()",
                    "", "", "", "", "DisplayAds", 0);
        }

    }

    public static void initConstants() {
        try {
            // Booleans are stored as "true" or "false" so that Boolean.parseBoolean can read them
            // back. Any other stored text parses as false.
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
                // A skip text of "X", in any case, selects the image cross; any other text selects
                // a text skip button. A null text throws here and is caught, which leaves
                // isSkipButton at its previous value.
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
            getLocalProfileDetails();
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(),
                    "initializelocalVariables()", "", "", "", "", "DisplayAds",
                    0);
        }
    }

    /**
     * This loads the stored profile fields, each defaulting to an empty string when absent.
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
            // userinfo becomes true when at least one field is non-empty. This method never sets
            // it back to false.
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

    private void createView(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // Portrait takes heightPixels, so in both orientations width holds the display edge
            // that runs horizontally in landscape. Every logo and button size below is a fraction
            // of it.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = metrics.heightPixels;
            } else {
                width = metrics.widthPixels;

            }
            // Skip settings must be refreshed first, because isSkipButton decides which close
            // control is sized and shown.
            initializelocalVariables();
            setViewTheme(context);
            // addPostionRule builds mlayout, so it must run before mlayout is applied on the next
            // line.
            addPostionRule();
            relLayout.setLayoutParams(mlayout);
            setLogoPostion();

            // Brightness is changed only when the shared flag asks for it.
            if (AlberenConstants.isBrightControl)
                setBrightness();

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "createView()", "", "",
                    "", "", "DisplayAds", 0);
        }
    }

    private void addPostionRule() {
        try {
            // For example, a width of 1920 gives x3 = 56 and x2 = 106.
            int x3 = width / 34;
            int x2 = width / 18;

            if (AlberenConstants.isSmallIconShow) {
                // Small icons shrink the logo to width/7 by width/25. For a width of 1920 that is
                // 274x76 instead of the default 384x96.
                ldW = 7;
                ldH = 25;

            }
            // The native layout sizes everything from the video dimensions rather than the screen.
            // The container also starts hidden with View.GONE.
            if (isNativeAd) {

                if (isSkipButton) {
                    crossButtonView(100, 70, false);
                } else {
                    crossButtonView(videowidth / 10, videowidth / 10, true);
                }
                // For a video 1280 wide, the top logo is 320x64.
                int x4 = videowidth / 4;
                int x5 = videowidth / 20;
                lpLogoTopC = new RelativeLayout.LayoutParams(x4, x5);
                lpLogoTopC.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoTC.setLayoutParams(lpLogoTopC);
                int x6 = videowidth;
                int x7 = videoheight;
                mlayout = new RelativeLayout.LayoutParams(x6, x7);
                mlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int x8 = videowidth;
                int x9 = videoheight;
                adViewLayout = new RelativeLayout.LayoutParams(x8, x9);
                lpLogoTopC.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The ad sits below the centred top logo, so logoTC's id must be set for this rule
                // to resolve.
                adViewLayout.addRule(RelativeLayout.BELOW, logoTC.getId());
                adViewLayout.setMargins(0, 0, 0, 0);
                adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                relLayout.setBackgroundColor(Color.TRANSPARENT);
                relLayout.setVisibility(View.GONE);
            }

            else {
                // The image cross is a square of width/15, for example 128x128 at a width of 1920.
                int x = width / 15;
                int x1 = width / 15;
                if (isSkipButton) {
                    // With a text skip button, crossButtonView switches to WRAP_CONTENT, so the
                    // 100x70 size has no effect there.
                    crossButtonView(100, 70, x2, x3, false);
                } else {
                    crossButtonView(x, x1, x2, x3, true);
                }

                lpLogoTopL = new RelativeLayout.LayoutParams(width / ldW,
                        width / ldH);
                lpLogoTopL.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                logoTL.setLayoutParams(lpLogoTopL);
                // Margins and rules are changed on the same params object after it is attached,
                // and they take effect on the next layout pass.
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

                // The ad area is a square with a side of width, centred in the parent.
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
     * This repeats the small-icon divisor change so the bottom logos match the top ones even when
     * called on its own.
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

            // Only one kind of close control stays visible. A text skip hides the buttons' image
            // counterparts, and the image cross hides the text buttons.
            if (isSkipButton) {
                btnLLand.setVisibility(View.GONE);
                btnCPort.setVisibility(View.GONE);
            } else {
                imgCPort.setVisibility(View.GONE);
                imgCland.setVisibility(View.GONE);
            }
            // Native ads always show the logo at top centre. The previous position is stashed so
            // that onCreate can restore it later.
            if (isNativeAd) {
                AlberenConstants.strLogoPositionTempNative = AlberenConstants.strLogoPosition;
                AlberenConstants.strLogoPosition = "topcenter";
            }
            // Exactly one logo is made visible for a recognised position. An unrecognised position
            // leaves every visibility unchanged.
            if (AlberenConstants.strLogoPosition
                    .equalsIgnoreCase("topleft")) {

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

            // Native non-video ads without the native cross button show no logo at all. This
            // overrides the choice made above.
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
     * cross uses the given x by x1 size, while a text button wraps its content.
     */
    private void crossButtonView(int x, int x1, int x2, int x3, boolean isBtn) {

        if (!isSkipButton)
            xBtnPart = new RelativeLayout.LayoutParams(x, x1);
        else
            xBtnPart = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Native ads keep the control on the right whatever the logo position is.
        if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd) {
            xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else
            xBtnPart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Portrait keeps 10px above and below the control, while landscape uses 10px at the top
        // and right.
        xBtnPart.setMargins(0, 10, 0, 10);
        if (!isSkipButton)
            xBtnLand = new RelativeLayout.LayoutParams(x, x1);
        else
            xBtnLand = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (AlberenConstants.strLogoPosition.equalsIgnoreCase("topright") && !isNativeAd)
            xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            xBtnLand.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        xBtnLand.setMargins(0, 10, 10, 0);

        // Both image crosses share the portrait params xBtnPart. Only the text buttons use the
        // separate landscape params.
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

}
