/*
 * Holds the SDK's shared, process-wide state as public static fields: tracking maps, user profile
 * values, timing and limit settings kept as decimal strings, Vectors of per-ad attributes, and
 * MRAID event codes. urlSet() checks urlDevelopementFalg, then urlStgFlag, then urlLiveFlag, and
 * fills the endpoint fields by appending the shared replaceParameter query template to a base
 * address. Some fields are computed from others when the class is initialised, and the live branch
 * of urlSet keeps ChangeBaseUrl and ChangeRuntimeConfigURL if they were already set, so the order
 * of those assignments matters. Two helpers ask Android system services whether a network is
 * connected and whether the app is in the foreground, and send any exception to DebugTrack.
 */
package alberen.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import alberen.sdk.mraid.CustomView;

/**
 * Every member is static and almost none is final, so any class can read or replace these values
 * at any time; none of these fields has synchronisation of its own.
 */
public class AlberenConstants {
	
	
	/**
	 * The seven String-to-String maps come from raw HashMap constructors, which gives an unchecked
	 * conversion on assignment. HashMap is not synchronised, so threads that share these maps must
	 * coordinate among themselves.
	 */
	public static HashMap<String, String> adImpressionTrack = new HashMap();
	public static HashMap<String, String> adOpportunityTrack = new HashMap();
	public static HashMap<String, String> adCachingStart = new HashMap();
	public static HashMap<String, String> adCachingCompleted = new HashMap();
	public static HashMap<String, String> adAlreadyCached = new HashMap();
	public static HashMap<String, String> adRequested = new HashMap();
	public static HashMap<String, String> sdkInitialise = new HashMap();
	
	/**
	 * A static Context lives as long as the process, so whatever object is stored here stays
	 * reachable until the field is overwritten.
	 */
	public static Context appContext;
	public static int saveViewId;
	public static String strZoneIdforCallBack="";
	public static String strAdtypeIdforCallBack="";
	public static boolean isClickDelay=false;
	/**
	 * Numeric settings in this class are stored as decimal strings, so each reader has to parse
	 * them, e.g. Integer.parseInt("2000") gives 2000. A value that is not numeric makes the parse
	 * throw NumberFormatException.
	 */
	public static String clickDelayTime="2000";
	
	public static boolean isNumberFetch=true;
	/******************additional fetch from js json*********/
	public static boolean isSdkInitilize=false;
	public static boolean isSmallIconShow=false;
	public static String bannerAdType="";
	public static String strTheme="";
	public static boolean isNativeAdDownload=false;
	
	public static MediaPlayer mp;	
	public static boolean isLocationON=true;
	public static boolean isAppInForeground=false;
	
	/**
	 * These two strings are source tags; checkStatusForAdCall further down starts empty and holds
	 * whichever tag is in use.
	 */
	public static String checkStatusForAd79Call="79";
	public static String checkStatusForAdTyrooCall="tyroo";
	public static String jsonForPriority = "";
	/**
	 * The default value has three characters, the last one a space, so an equals() test against
	 * the two-letter code is false and trim() is needed first.
	 */
	public static String AppLanguage="en ";
	
	//*****************general config ***************************//
	public static String CreativeType_INTERSTITIAL="CreativeType_INTERSTITIAL";
	public static String CreativeType_EXPANDABLE="CreativeType_EXPANDABLE";
	public static String CreativeType_AD_WALL="CreativeType_AD_WALL";
	public static String CreativeType_GRIDVIEW="CreativeType_GRIDVIEW";
	public static String CreativeType_BANNER="CreativeType_BANNER";
	
	public static String AdScaleType_ACTIVITY="AdScaleType_ACTIVITY";
	public static String AdScaleType_VIEW_STUB="AdScaleType_VIEW_STUB";
	public static String AdScaleType_DIALOG="AdScaleType_DIALOG";
	
	public static String EventType_SEARCH="EventType_SEARCH";
	
	public static String Layout_GRIDVIEW="Layout_GRIDVIEW";
	public static String Layout_GRIDVIEWBIG="Layout_GRIDVIEWBIG";
	public static String Layout_LISTVIEW="Layout_LISTVIEW";
	public static String Layout_LISTVIEWBANNER="Layout_LISTVIEWBANNER";
	

	public static String checkStatusForAdCall="";
	public static boolean isLocationFromGPA=true;
	public static String strReasiontoShowAd="";
	
	public static String strPackagetoStopLacation="com.gaana";
	public static int notificationAdShowOrNot = 0;	//0->not interstitial1-> for interstitial2->for native
	public static boolean fromNotification=false;
	public static boolean isBrightControl=true;
	/**
	 * screenBrightness is used only together with isBrightControl above it.
	 */
	public static int screenBrightness=100;
	public static String age="";
	public static String dob="";
	public static String language="";
	public static String gender="";
	public static String email="";
	public static String complilationId="";
	public static String contentLanguage="";
	public static String customVaraible="";
	public static String audioAdDuration = "";
	public static boolean isAudioAdStarted = false;
	public static boolean isSendAppList=false;
	public static boolean isGetEmailId=false;
	public static boolean isVideoResume=true;
	public static boolean isServiceRunning=false;
	/**
	 * The custom map holds free-form key/value pairs. userDetail below has a {custom} token for
	 * them.
	 */
	public static  HashMap<String,String> custom = new HashMap<String,String>();
	public static  boolean adFromBackground = false;
	public static boolean isNativeCrossButton=true;
	public static boolean isStartInterstitial=false;
	public static boolean isEndInterstitial=false;
	public static boolean isPostCalled=true;
	public static String strFirstActivityPath = "";
	public static boolean adfromIsReady=false;
	public static String strMidInterstitial="0";
	/*************Global session end**********************************/
	
	public static long ajHitTime = 0;
	public static long hitGeoTime = 0;
	
	
	/**
	 * These sleep and gap intervals are decimal strings like the other settings. The background
	 * gap (3600000) is 120 times the foreground gap (30000).
	 */
	public static String mainThreadSleepTimeGapInForground="30000";
	public static String mainThreadSleepTimeInGapBackground="3600000";
	public static String mainThreadSleepTime="10000";
	public static String GeoFetchingSleepTime="3600000";
	public static String meditionTimmer="20000";
	public static String strExportDatabaseName="";
	
	
	
	public static boolean adShow=false;
	public static String strLogoPosition="topcenter";
	public static String strLogoPositionTempNative="";
	
	////////// For tracking requiremnt////////
	public static String strlat="0.0";
	public static String strlon="0.0";
	public static String strAdId="";
	public static String strIp="";
	public static String strUa="";
	public static String strCountry="";
	public static String strCity="";
	public static String strStreet="";
	public static String strState="";
	
	public static String latitude="";
	public static String longitude="";
	public static String strAdIdSHA1="";
	public static String strAdFrom="";
	public static String strAdStatus="0";
	public static int hitCounter=0;
	public static boolean booldnt=false;
	
	
	/////////////////////////////////////////////////////////////////////////////
	public static String strStartZoneId="";
	public static String strEndZoneId="";
	public static String strDisplayVideoZoineId="";
	public static String strDisplayInterstitialZoineId="";
	public static String strDisplayImageZoineId="";
	public static String strDisplayAudioZoineId="";
	public static String strZoneActiveStatus="1";
	/**
	 * The value is computed once when the class is initialised: "" plus System.currentTimeMillis()
	 * gives the load time as a decimal string. It does not change unless it is assigned again.
	 */
	public static String strCacheDeleteTimeStamp=""+System.currentTimeMillis();
	
	
		// profile
		public static String strProfileUrl="https://p.adnetwork.example/www/delivery/p.php?ts=[timestamp]";
		public static String strprofileUpdateTimestamp="70000";
		public static String strProfileRetryInterval="3000";
		public static String strProfileRetrycount="3";
		public static String strmute="0";
		public static String strBrowser="0";
		public static String strAjTheme="0";
		public static String strAjBackgroundhitTime="18000000";
		public static String strAjForgroundhitTime="300000";
		/**
		 * Retry schedules are comma-separated lists. Splitting this one on "," gives the three
		 * entries "30000", "60000" and "1800000". The download list below gives five entries.
		 */
		public static String strAjRetryWhenfail="30000,60000,1800000";
		public static String strRetryForDownload="30000,60000,90000,120000,150000";
		public static int Counter=0;
		
		public static String strSessionFatcher="all";
		public static String strExcludedSession="";
		/**
		 * excludedSessionArray is the list form of strExcludedSession. Both start empty, and
		 * filling the list from the string is left to the callers.
		 */
		public static ArrayList<String> excludedSessionArray=new ArrayList<String>();
		public static String sessionTimeBetweenTwoAd="0";
		public static String sessionDuretion="86400000";
		public static String sessionExpiryTime="86400000";
		public static String userDayCap="0";
		public static String userSessionCap="0";
		
		public static boolean isCrashTrackingActive=false;
		public static boolean isFailureTrackingActive=false;
		
		
		
		public static String strPArallelDownloadVideo="1";
		public static String strDownloadUrl="";
		public static String strZoneId="";
		
		
		public static String OS="Android";
		public static String OS_version="";
		public static String brand = "";
		public static String model = "";
		public static boolean btnTopPositoion=true;
		public static boolean isMraid=false;
		public static boolean isQueueAvailable=false;
		
		////////graphical layout vairable /////
		public static boolean url=true;
		/**
		 * Each Vector method is synchronised on its own, but a sequence of calls across several of
		 * these Vectors is not atomic. Code that reads entries from two of them at the same index
		 * must keep them in step itself.
		 */
		public static Vector<View> vViews = new Vector<View>();
		public static Vector<String> vTypes = new Vector<String>();
		public static Vector<View> vViews2 = new Vector<View>();
		public static Vector<String> vTypes2 = new Vector<String>();
		public static Vector<String> vHeaderZoneIds = new Vector<String>();
		public static Vector<String> vFooterZoneIds = new Vector<String>();
		public static String strSingleTClickURL="";
		public static String strSingleTLogURL="";
		public static String strSingleTImagePath="";
		public static String strImageClick="";
		public static String strSingleTImageUrl="";
		public static boolean changeDisplayCounter=false;
		public static String strSingleTClickTrackURL="";
		
		/**
		 * The five checkpoint values rise in order: 0, 25, 50, 75, 95.
		 */
		public static double iStartVideoValue=0;
		public static double iFirstVideoValue=25;
		public static double iSecondVideoValue=50;
		public static double iThirdVideoValue=75;
		public static double iFinalVideoValue=95;
		
		/**
		 * Each minimum is no larger than its matching maximum below: video 3 to 4, interstitial 3
		 * to 6, image 3 to 6, text 1 to 2.
		 */
		public static int iminVideoBanners=3;
		public static int iminInterstitialBanners=3;
		public static int iminImageBanners=3;
		public static int iminTextBanners=1;

		public static int imaxVideoBanners=4;
		public static int imaxInterstitialBanners=6;
		public static int imaxImageBanners=6;
		public static int imaxTextBanners=2;
		
		public static int iCheck=0;
		public static String strPublisherId="";
		public static long sessionTimeout=1800000;//default 30 min
		
		
		public static String strHeaderFooterPlacement="OHF";
		
	/**
	 * These five Long lists have package access and are plain ArrayLists, so they carry no
	 * locking.
	 */
	static ArrayList<Long> arrListTimeVideo=new ArrayList<Long>();
	static ArrayList<Long> arrListTimeInter=new ArrayList<Long>();
	static ArrayList<Long> arrListTimeImage=new ArrayList<Long>();
	static ArrayList<Long> arrListTimeImpressions=new ArrayList<Long>();
	static ArrayList<Long> arrListTimeVidTrack=new ArrayList<Long>();
	/******************auto fetch global variable start**********************/
	
	 public static String pre = "true";
	 public static String buffer= "true";
	 public static String end = "true";
	 public static String timeGap = "10000";
	 public static String totalAd = "10";
	 public static String initialDownload = "20";
	 /**
	  * The map holds open RandomAccessFile handles keyed by string. A handle stays open until some
	  * caller closes it, and removing a key does not close its file.
	  */
	 public static Map<String, RandomAccessFile> map = new HashMap<String, RandomAccessFile>();
	 public static Vector<String> list = new Vector<String>();
	 
	 public static String MY_PREFS_NAME = "md5_length";
	 public static String developerPre = "";
	 public static String developerBuffer = "";
	 public static String developerEnd = "";
	 /**
	  * The developer count settings start at "-1" and the three developer flag strings start
	  * empty. Either can be told apart from the defaults above (e.g. "10000", "true").
	  */
	 public static String developerTimeGap = "-1";
	 public static String developerTotalAd = "-1";
	 public static String developerInitialDownload ="-1";
	 
	/******************auto fetch global variable end**********************/
	
	/******************flag global variable start**********************/
	public static boolean urlDevelopementFalg =false;
	public static boolean urlStgFlag = false;
	public static boolean urlLiveFlag = true;
	
	/**
	 * The four log-level flags all default to false.
	 */
	public static boolean flagdebug=false;
	public static boolean flagerror=false;
	public static boolean flagwarning=false;
	public static boolean flaginfo=false;
	public static String ajv = "1.5.4";
	public static String v = "2.07";
	
	/**
	 * This string is built once when the class is initialised, so the cb value from Math.random()
	 * is fixed for the life of the process. A later change to ajv does not show up here either.
	 */
	public static String extraAppendUrl = "&bl=launch&" + "&ajv=" + ajv + "&cb=" + Math.random();
	/******************flag global variable end**********************/
	/******************UrlSet start**********************/
	public static String Crash_url = "";
	public static String Failure_url="";
	public static String strMraidtrackingUrl="";
	
	public static String ChangeBaseUrl="";
	public static String strOppurtunityUrl = "";
	public static String BaseUrl="";
	
	public static String ChangeRuntimeConfigURL="";
	public static String RuntimeConfigURL="";
	public static String InitTrakUrl="";
	
	// url mediation
	public static String AjMediationHitUrl="";
	public static String AjMediationMisUrl="";
	
	
	public static boolean userinfo=false;
	/**
	 * userDetail is a query fragment whose {u_...} and {custom} tokens are replaced with the
	 * profile fields above (age, gender, lang, dob, email, compilation id, content language) and
	 * the custom map.
	 */
	public static String userDetail="&age={u_age}&gender={u_gender}&lang={u_lang}&dob={u_dob}&email={u_email}&compilationid={u_cid}&contentlanguage={u_clang}&cus={custom}";
	
	
	/******************UrlSet end**********************/
	      static String replaceParameter = "id={publisher_id}&date={date}&adid={adid}&adidmd5={adidmd5}&adidsha1={adidsha1}" +
	      "&screenHeight={screenHeight}&screenWidth={screenWidth}&store_url={appurl}&cb={random}&time={time}&timestamp={timestamp}&proid={profile_id}&did={device_id}&didmd5={device_id_md5}&didsha1={device_id_sha1}" +
	            "&andid={android_id}&andidmd5={android_id_md5}&andidsha1={android_id_sha1}&ip={ip}&demail={default_account_number}&wmid={wifi_mac_id}&platform={platform}&osv={osv}&bnd={device_brand}&mdl={device_model}&mf={device_manufacture}" +
	        "&apn={app_name}&ajv={ajv}&v={v}&apv={apv}&apvc={apvc}&gcr={carrier}&gcrc={telco_code}&gcrmnc={telco_mnc}&gcrmcc={telco_mcc}&imsi={imsi}&contype={contype}&speed={speed}&ua={ua}&gcn={country}&gct={city}&street={street}&pn={pkg_name}&glt={lat}&gln={lan}&pid={profile_id}";
	        
	 
	 
	 /******************source change**********************/
	 
	 public static ArrayList<String> tyNameList=new ArrayList<String>();
	 /**
	  * tyUrlList sits beside tyNameList. The two lists are filled separately and nothing here
	  * keeps their sizes equal.
	  */
	 public static ArrayList<String> tyUrlList=new ArrayList<String>();
	/******************source change end*****************/
	 
	 
	 public static String strSkipText ="Skip";
	 public static String strPreFetch ="false";
	 public static String strClickTime ="2000";
	 public static String strRatio ="1";
	 public static String strCondition="";
	 public static String strSkipToAppearAfter="4000";
	 public static String strAdToCloseAfter="10000";
	 public static String strAdToCloseByDeveloper="0";
	 public static String strSkipButtonByDeveloper="-1";
	 /**
	  * The splash skip labels default to "X", while strSkipText above defaults to "Skip".
	  */
	 public static String strSkipTextLaunchSplash="X";

	 public static String strSkipTextExitSplash="X";
	 public static String strLaunchSplashNotClick="false";
	 public static String strExitSplashNotClick="false";
	 /**
	  * The placement strings hold a preference and a fallback joined by the word "else", e.g.
	  * "Video else Interstitial".
	  */
	 public static String strAdPlacementLaunchSplash="Video else Interstitial";
	 public static String strAdPlacementExitSplash="Video else Interstitial";
	  
	 
	 public static String strVideoLandMode="false";
	 public static String strBannerExpTime="172800000";
	 public static String strCreativeExpTime="604800000";
	 public static boolean isRunn=true;
		
	 public static String strAdText="Ad by Adnetwork";
	 public static String strAdTextDelay="1000";
	 public static String strAdFetchTimeout="6000";
	 public static String strAjRetryLimit="1";
	 public static String strAutoRefreshRate="15000";
	 public static String strIsStartZoneActive="1";
	 public static String strIsEndZoneActive="1";
	 public static String strIsTopZoneActive="0";
	 public static String strIsBottomZoneActive="0";
	 
	 public static long footerTime = 1000;
	 public static long headerTime = 1000;
	 
	 public static String strDebugMode="false";
	 public static String strMaxMemoryUsed="6291456";
	 public static String strOkCounter="3";
	 public static String strErrorCounter="1";
	 public static String strOkSleep="60000";
	 public static String strErrorSleep="30000";
	 
	 
	 public static String strAdPlacementAtHeader="";
	 public static String strAdPlacementAtFooter="";
	 public static String strImgeZoneId="";
	 public static String strInterZoneId="";
	 public static String strTextZoneId="";
	 public static String strVideoZoneId="";
	 /**
	  * The value is copied when the class is initialised, while BaseUrl is still "". A String
	  * field holds a reference, so a later reassignment of BaseUrl in urlSet leaves
	  * strRuntimeBaseURL at "" until it is set directly.
	  */
	 public static String strRuntimeBaseURL=BaseUrl;
	 
	 /**
	  * The cache-deletion and YouTube delay timers are plain ints, unlike most timing settings
	  * here, which are strings.
	  */
	 public static boolean isCacheTimerRunning=true;
	 public static int cacheDeletionTimer=10000;
	 public static int youtubeDelayTimer=10000;
	 
	 public static int mediation_fetch_if_meta_less_than_or_equal_to = 1; //< the number after which you fetch mediated ad
	 public static int mediation_minimum_count = 1; // minimum number of ads to be fetched from mediation
	 public static int mediation_maximum_count = 2; // maximum number of ads to be fetched from mediation
	 
	 
	 public static int mediationRetryCount = 0 ; // retry count for mediation requests
	 									
	 /**
	  * The mediation lists are filled entry by entry, one entry per mediated source. Nothing here
	  * checks that they end up the same length.
	  */
	 public static ArrayList<String> urlMeditaion=new ArrayList<String>();
	 public static ArrayList<String> mediation_type=new ArrayList<String>();
	 public static ArrayList<String> mediation_content_type=new ArrayList<String>();
	 public static ArrayList<String> meta_expiry_time=new ArrayList<String>();
	 public static ArrayList<String> creative_expiry_time=new ArrayList<String>();
	 public static ArrayList<Integer> weight=new ArrayList<Integer>();
	 public static ArrayList<Integer> day_capping=new ArrayList<Integer>();
	 public static ArrayList<Integer> session_capping=new ArrayList<Integer>();
	 public static ArrayList<Integer> banner_id=new ArrayList<Integer>();
	 public static ArrayList<String> skipTime=new ArrayList<String>();
	 public static ArrayList<String> Multiple_zone_id=new ArrayList<String>();

	
	 public static ArrayList<String> skipText=new ArrayList<String>();
	 public static ArrayList<String> preFetching=new ArrayList<String>();
	 public static ArrayList<String> clickTime=new ArrayList<String>();
	 public static ArrayList<String> ratio=new ArrayList<String>();
	 public static ArrayList<String> local_targeting=new ArrayList<String>(); 
	 public static ArrayList<String> cross_time=new ArrayList<String>();
	 /**
	  * allAdapter and allAdapterTyroo are raw ArrayLists, so their elements come out as Object and
	  * need a cast.
	  */
	 public static ArrayList allAdapter=new ArrayList();
	 public static ArrayList allAdapterTyroo=new ArrayList();
	
	 
	 public static String adFrom="1";
	public static String adHostName="";
	public static String RunTime79Type="79json";
	public static String strCountryName="";

	
	public static ArrayList<String> source_type=new ArrayList<String>();
	
	public static ArrayList<String> zone_id_To_Order=new ArrayList<String>();
	public static ArrayList<String> zone_Order_Format=new ArrayList<String>();
	
	public static String strDefaultValue = "v";
	public static boolean isWrapper = false;
	public static String strWrapperUrl = "";
	
	
	/**
	 * Each of these Vectors holds one attribute of the fetched ads. Nothing in this class ties an
	 * index in one Vector to the same index in another, so code that adds to or removes from one
	 * has to update the others to match.
	 */
	public static Vector<String> vStatus = new Vector<String>();
	public static Vector<String> vSize = new Vector<String>();
	public static Vector<String> vFrom = new Vector<String>();
	public static Vector<String> vClickURL = new Vector<String>();
	public static Vector<String> vLogURL = new Vector<String>();
	public static Vector<String> vClickTrackURL = new Vector<String>();
	public static Vector<String> vBannerURL = new Vector<String>();
	public static Vector<String> vZoneId = new Vector<String>();
	public static Vector<String> vBannerId = new Vector<String>();
	public static Vector<String> vType = new Vector<String>();
	public static Vector<String> vDisplayType = new Vector<String>();
	public static Vector<String> vExpiryTime = new Vector<String>();
	public static Vector<String> vCreativeExpiryTime = new Vector<String>();
	public static Vector<String> vContentType = new Vector<String>();
	public static Vector<String> vWidth = new Vector<String>();
	public static Vector<String> vHeight = new Vector<String>();
	public static Vector<String> vVidTrack = new Vector<String>();
	public static Vector<Integer> vSessionCap = new Vector<Integer>();
	public static Vector<Integer> vDayCap = new Vector<Integer>();
	public static Vector<Integer> vWeight = new Vector<Integer>();
	public static Vector<String> vSkipTime = new Vector<String>();
	public static Vector<String> vSkipCrossTime = new Vector<String>();
	public static Vector<String> vSourceType = new Vector<String>();
	public static Vector<String> vCampainBanner = new Vector<String>();
	public static Vector<String> vCampainBanner50 = new Vector<String>();
	public static Vector<String> vCampainBanner250 = new Vector<String>();
	public static Vector<String> vCampainBannerContentType50 = new Vector<String>();
	public static Vector<String> vCampainBannerContentType250 = new Vector<String>();
	
	public static Vector<String> vNativeTitle = new Vector<String>();
	public static Vector<String> vNativeSubTitle = new Vector<String>();
	public static Vector<String> vNativeRating = new Vector<String>();
	public static Vector<String> vNativeBottomText = new Vector<String>();
	public static Vector<String> vNativePkgName = new Vector<String>();
	
	public static Vector<String> vNativeEarnValue = new Vector<String>();
	public static Vector<String> vNativeDescription = new Vector<String>();
	public static Vector<String> vNativeTC = new Vector<String>();
	///for old video tracking
	public static Vector<String> vdTrackStartURLs = new Vector<String>();
	public static Vector<String> vdTrackFirstQUrls = new Vector<String>();
	public static Vector<String> vdTrackSecondQUrls = new Vector<String>();
	public static Vector<String> vdTrackMidPointUrls = new Vector<String>();
	public static Vector<String> vdTrackCompleteUrls = new Vector<String>();
	
	/**
	 * md5Vector works alongside MY_PREFS_NAME ("md5_length") above. The Vector itself starts
	 * empty.
	 */
	public static Vector<String> md5Vector=new Vector<String>();
	
	
	/////////////////////////////////////////////
	
	public static Vector<String> vSkipText = new Vector<String>();
	public static Vector<String> vPreFetching = new Vector<String>();
	public static Vector<String> vClickTime = new Vector<String>();
	public static Vector<String> vRatio = new Vector<String>();
	public static Vector<String> vLocal_targeting = new Vector<String>();
	public static boolean boolHeaderServed=false;
	public static boolean boolKeepRunning=true;
	public static boolean boolStarted=false;
	public static boolean boolOpputunitySendForHeader=false;
	public static boolean boolOpputunitySendForFooter=false;
	
	/**
	 * Two splash-hit counters start at 0. The Temp copy lets a caller keep an earlier count while
	 * the main one changes.
	 */
	public static int iCounterForSplashHit=0;
	public static int iCounterForSplashHitTemp=0;
	
	
	public static boolean boolTimeover=false;
	public static boolean boolHeaderSaved=false;
	public static boolean boolCallUpdateUIMethod=false;
	public static boolean boolKeepRunningForUpdatingUI=true;
	public static boolean boolNew=false;
	public static boolean boolBannerServed=false;
	public static String strBannerTypes="";
	
/***************************Mraid Global Variable start*******************************/
	
	public static Vector<CustomView> vHandleLayoutsMraid = new Vector<CustomView>();
	/**
	 * Each MRAID action has a short code and a matching ...Unique string that starts at "1". The
	 * codes are the same values listed in strSNRichMediaEvent below, e.g. mClose is "cls" there
	 * too.
	 */
	public static String mExpand = "ex";
	public static String mExpandUnique="1";
	public static String mPlayVideo = "pv";
	public static String mPlayVideoUnique="1";
	public static String mStorepicture = "sp";
	public static String mStorepictureUnique="1";
	public static String mCreateCalender = "cc";
	public static String mCreateCalenderUnique="1";
	public static String mSmallView = "sv";
	public static String mSmallViewUnique="1";
	public static String mLargeView = "lv";
	public static String mLargeViewUnique="1";
	public static String mClose = "cls";
	public static String mCloseUnique="1";
	public static String mOpenUnique="1";
	public static String mcall = "opn_tel";
	public static String mcallUnique="1";
	public static String mSms = "opn_sms";
	public static String mSmsUnique="1";
	public static String mEmail = "opn_eml";
	public static String mEmailUnique="1";
	public static String mCamera = "opn_cam";
	public static String mCameraUnique="1";
	public static String mContact = "opn_con";
	public static String mContactUnique="1";
	public static String mOther = "oth";
	
	
	
	public static boolean isSNRichMedia=false;
	/**
	 * strJsfilepath is a path under /assets, not a network address.
	 */
	public static String strJsfilepath="/assets/mraid.js";
	public static boolean isSNRichMediaBrowserOpen=false;
	/**
	 * A single query-style string pairs every rich-media event name with its code, e.g.
	 * mExpand=ex. It is a literal and does not read the fields above, so changing a code field
	 * does not change this string.
	 */
	public static String strSNRichMediaEvent="mExpand=ex&" +
			"mPlayVideo=pv&" +
			"mStorepicture=sp&" +
			"mCreateCalender=cc&" +
			"mSmallView=sv&" +
			"mLargeView=lv&" +
			"mClose=cls&" +
			"mSkip=skp&" +
			"mOpen=opn&mCall=opn_tel&mSms=opn_sms&mEmail=opn_eml&mcamera=opn_cam&mContact=opn_con&mOther=oth";
	
	
/***************************Mraid Global Variable end*******************************/

	//app_theme_text
		public static String strAppTheme="#000000";
	
	
	/**
	 * This is used to Activate the Url 
	 */
	public static void urlSet() {
		// Exceptions inside the branches are caught below. Fields assigned before the failing
		// statement keep their new values.
		try 
		{
			if(AlberenConstants.urlDevelopementFalg)
			{
				// The development branch sets all its fields without looking at earlier values.
				// BaseUrl is built from the ChangeBaseUrl assigned just before it, so those two
				// lines must stay in this order.
				AlberenConstants.Crash_url = "https://ca.adnetwork.example/aj_analytics.php";
				AlberenConstants.Failure_url = "https://ca.adnetwork.example/aj_missed_opp.php";
				AlberenConstants.strMraidtrackingUrl="https://admin.adnetwork.example/www/delivery/79mt.php?bid=000&zid=0000&me=open&uniq=1";
				
				AlberenConstants.ChangeBaseUrl = "http://admin.adnetwork.example/www/delivery/aj.php";
				// The opportunity endpoint adds one extra token, {bannerlocation}, after the
				// shared template.
				AlberenConstants.strOppurtunityUrl = "https://m.adnetwork.example/www/delivery/79lgo.php?"+AlberenConstants.replaceParameter+"&bl={bannerlocation}";
				AlberenConstants.BaseUrl = AlberenConstants.ChangeBaseUrl+"?secretkey=YOUR_SECRET_KEY&out=json&sourceType=apk_aj&"
						+AlberenConstants.replaceParameter+"&rea={reason}";
				
				AlberenConstants.RuntimeConfigURL = "https://admin.adnetwork.example/www/delivery/79apc.php?out=json&" + AlberenConstants.replaceParameter;
				// The three tracking endpoints differ only in the value of their e parameter.
				AlberenConstants.InitTrakUrl = "https://m.adnetwork.example/www/delivery/t.php?e=58&" + AlberenConstants.replaceParameter;
				
				AlberenConstants.AjMediationHitUrl = "https://m.adnetwork.example/www/delivery/t.php?e=59&" + AlberenConstants.replaceParameter;
				AlberenConstants.AjMediationMisUrl = "https://m.adnetwork.example/www/delivery/t.php?e=60&" + AlberenConstants.replaceParameter;
				 
			}

			else if(AlberenConstants.urlStgFlag)
			{
				// The staging branch follows the same order as the development one. Its
				// RuntimeConfigURL is the same string as in the development branch, and several of
				// its other addresses use http.
				AlberenConstants.Crash_url = "https://ca.adnetwork.example/aj_analytics.php";
				AlberenConstants.Failure_url = "https://ca.adnetwork.example/aj_missed_opp.php";
				AlberenConstants.strMraidtrackingUrl="http://adminstg.adnetwork.example/www/delivery/79mt.php?bid=000&zid=0000&me=open&uniq=1";
				
				AlberenConstants.ChangeBaseUrl = "http://adminstg.adnetwork.example/www/delivery/aj.php";
				AlberenConstants.strOppurtunityUrl = "http://adminstg.adnetwork.example/www/delivery/79lgo.php?"+AlberenConstants.replaceParameter+"&bl={bannerlocation}";
				AlberenConstants.BaseUrl = AlberenConstants.ChangeBaseUrl+"?secretkey=YOUR_SECRET_KEY&out=json&sourceType=apk_aj&"
						+AlberenConstants.replaceParameter+"&rea={reason}";
				
				AlberenConstants.RuntimeConfigURL = "https://admin.adnetwork.example/www/delivery/79apc.php?out=json&" + AlberenConstants.replaceParameter;
				AlberenConstants.InitTrakUrl = "http://adminstg.adnetwork.example/www/delivery/t.php?e=58&" + AlberenConstants.replaceParameter;
				
				AlberenConstants.AjMediationHitUrl = "http://adminstg.adnetwork.example/www/delivery/t.php?e=59&" + AlberenConstants.replaceParameter;
				AlberenConstants.AjMediationMisUrl = "http://adminstg.adnetwork.example/www/delivery/t.php?e=60&" + AlberenConstants.replaceParameter;
				

			}
			else if(AlberenConstants.urlLiveFlag)
			{
				AlberenConstants.Crash_url = "https://ca.adnetwork.example/aj_analytics.php";
				AlberenConstants.Failure_url = "https://ca.adnetwork.example/aj_missed_opp.php";
				AlberenConstants.strMraidtrackingUrl="https://r.adnetwork.example/www/delivery/79mt.php?bid=000&zid=0000&me=open&uniq=1";
				// The live default replaces ChangeBaseUrl only when its length is below 5, so a
				// value of 5 or more characters assigned before urlSet is kept. "" has length 0
				// and is replaced. A null value throws NullPointerException here and goes to the
				// catch.
				if(AlberenConstants.ChangeBaseUrl.length() < 5)
				AlberenConstants.ChangeBaseUrl = "https://r.adnetwork.example/www/delivery/aj.php";	
					// Without braces, the if above controls only the ChangeBaseUrl assignment.
					// This strOppurtunityUrl line runs every time, whatever its indentation
					// suggests.
					AlberenConstants.strOppurtunityUrl = "https://m.adnetwork.example/www/delivery/79lgo.php?"+AlberenConstants.replaceParameter+"&bl={bannerlocation}";
				// BaseUrl is built after the override check, so it uses whichever ChangeBaseUrl is
				// left: the value already there, or the live default.
				AlberenConstants.BaseUrl = AlberenConstants.ChangeBaseUrl+"?secretkey=YOUR_SECRET_KEY&out=json&sourceType=apk_aj&"
						+AlberenConstants.replaceParameter+"&rea={reason}";
				
				// Only the live branch reads ChangeRuntimeConfigURL. The same length-below-5 rule
				// chooses between an earlier value and the default, and then "?out=json&" plus the
				// template is appended.
				if(AlberenConstants.ChangeRuntimeConfigURL.length() < 5)
					AlberenConstants.ChangeRuntimeConfigURL = "https://r.adnetwork.example/www/delivery/79apc.php";
				
				AlberenConstants.RuntimeConfigURL = AlberenConstants.ChangeRuntimeConfigURL + "?out=json&" + AlberenConstants.replaceParameter;

				
				AlberenConstants.InitTrakUrl = "https://m.adnetwork.example/www/delivery/t.php?e=58&" + AlberenConstants.replaceParameter;

				AlberenConstants.AjMediationHitUrl = "https://m.adnetwork.example/www/delivery/t.php?e=59&" + AlberenConstants.replaceParameter;
				AlberenConstants.AjMediationMisUrl = "https://m.adnetwork.example/www/delivery/t.php?e=60&" + AlberenConstants.replaceParameter;
			}

		} 
		catch (Exception e) 
		{
			// The failure report passes the method name and the class name. The empty strings and
			// the 0 fill the report's remaining arguments.
			DebugTrack.SendExceptionReport(e.toString(), "urlSet()", "", "", "", "",
					"AlberenConstants", 0);
		}
	}
	
	/**
	 * This used for Check the Network is Available or Not
	 * @param context
	 * @return true if an active network is connected
	 */
	public static boolean isNetworkAvailable(Context context) {
// The result starts as false and is returned at the end. The only path to true is the early return
// below.
boolean Return=false;
		try {
			// A null context makes this call throw. The catch then reports the exception and the
			// method returns false.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, which the null
			// test below handles.
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) 
			{
				return true;
			}
		} 
		catch (Exception e)
		{
			// Errors here are reported and also end up as false, so "network unavailable" also
			// covers "could not check".
			DebugTrack.SendExceptionReport(e.toString(), "isNetworkAvailable()", "", "", "", "",
					"AlberenConstants", 0);
		}
		
		return Return;
	}

	/**
	 * Returns true unless some running process whose name exactly equals the app's package name
	 * has IMPORTANCE_FOREGROUND. A null process list, an exception, or no match all count as
	 * background.
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		boolean isBackground = true;

		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = 
					activityManager.getRunningAppProcesses();
			// getRunningAppProcesses can return null. The method treats that as being in the
			// background instead of going into the loop.
			if (appProcesses == null) {
				return true;
			}

			// The name test uses equals(), so a process whose name adds a suffix to the package
			// name, like "pkg:remote", never counts as foreground.
			final String packageName = context.getPackageName();
			// The loop does not stop at the first match. Later entries can only set the flag to
			// false again, so the result is the same either way.
			for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager
						.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					isBackground= false;
				}
			}
		} catch (Exception e) {
			
			// A failed check is treated as being in the background, the same answer as a null
			// process list.
			isBackground= true;
			DebugTrack.SendExceptionReport(e.toString(), "isApplicationSentToBackground()", "", "", "", 
					"", "AlberenConstants", 0);
		}
		return isBackground;

	}
			



}
