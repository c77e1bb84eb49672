/*
 * Validates configuration settings that arrive as text and publishes accepted ones into static
 * fields of AlberenConstants, with one setter per setting. Each setter first refuses null, empty
 * text or the word "null" in any case, then applies one content rule: digits only through
 * isNumeric, not digits only, the exact literals "true" or "false" through parseBoolean, a fixed
 * set of allowed words, or no further rule at all. AlberenConstants is the shared state: accepting
 * a value writes it there, and most refusal paths read the current constant back into this object.
 * Where a constant is an int or boolean, the setter converts with Integer.parseInt,
 * Boolean.parseBoolean or Boolean.valueOf on the way in, and with string concatenation on the way
 * back. setStrSDKPlushPriority and setStrSkipTextExitSplash both write strSkipTextExitSplash, so
 * whichever runs last decides that field.
 */
package alberen.sdk;

/**
 * Holds the runtime configuration values as strings. Each setter checks its input and, if it
 * passes, writes the value both here and into the matching AlberenConstants field. If it
 * fails, the setter copies the current AlberenConstants value back here, so the two stay in
 * step and the earlier value wins.
 */
public class APCRuntimeValidation {
	
	/**
	 * Public and static, so any code can read or replace it; getInstance fills it on the first
	 * call and returns it after that.
	 */
	public static APCRuntimeValidation _instance;
	/**
	 * Every field keeps the text form of its setting, even when the AlberenConstants counterpart
	 * is an int or boolean. Only the field's own setter assigns it, plus setStrSDKPlushPriority
	 * for strSkipTextExitSplash, so a field stays null until that setter runs.
	 */
	private String strAutoRefreshRate,strAdPlacementLaunchSplash,strAdPlacementExitSplash,strBannerExpTime,strCreativeExpTime,strVideoLandMode,strAdToCloseAfter,strSkipToAppearAfter,strSkipTextLaunchSplash,strSkipTextExitSplash,strLaunchSplashNotClick,strExitSplashNotClick,iminVideoBanners,iminInterstitialBanners,strAdText,strAdTextDelay,strAdFetchTimeout,strAjRetryLimit,strIsStartZoneActive,strIsEndZoneActive,strIsTopZoneActive,strIsBottomZoneActive,strDebugMode,strMaxMemoryUsed,strOkCounter,strErrorCounter,strOkSleep,strErrorSleep,strAdPlacementAtHeader,strAdPlacementAtFooter,GeoFetchingSleepTime;
	private String iminImageBanners,iminTextBanners,youtubeDelayTimer,cacheDeletionTimer,btnTopPositoion,imaxVideoBanners,imaxInterstitialBanners,imaxImageBanners,imaxTextBanners,isCrashTrackingActive,strCacheDeleteTimeStamp;
	private String sessionTimeout,strProfileUrl,strprofileUpdateTimestamp,strProfileRetryInterval,mediation_fetch_if_meta_less_than_or_equal_to,mediation_minimum_count,mediation_maximum_count,strProfileRetrycount,strmute,strBrowser,strAjTheme,strLogoPosition,isFailureTrackingActive,strSessionFatcher,strExcludedSession,sessionTimeBetweenTwoAd,sessionDuretion;
	private String sessionExpiryTime,userDayCap,userSessionCap,isQueueAvailable,strAjBackgroundhitTime,strAjRetryWhenfail,strRetryForDownload,mainThreadSleepTime;
	private String meditionTimmer,isSendAppList,isVideoResume,isServiceRunning,strAjForgroundhitTime,isGetEmailId,strExportDatabaseName,isLocationFromGPA;
	private String mainThreadSleepTimeInGapBackground,mainThreadSleepTimeGapInForground,strTextZoneId,strVideoZoneId,strInterZoneId,strImgeZoneId,ChangeRuntimeConfigURL,ChangeBaseUrl;
	/**
	 * Unlike the counts declared nearby, this value is accepted only when it is not made purely of
	 * digits.
	 */
	private String strPArallelDownloadVideo;
	/**
	 * The six player settings accept any text that is non-empty and not "null". Their
	 * AlberenConstants targets have different names: initialDownload, totalAd, timeGap, pre,
	 * buffer and end.
	 */
	private String playerInitailDownload,playerTotalAd,playerTimeGap,playerPre,playerBuffer,playerEnd;

	
	/**
	 * Private, so getInstance is the only way to obtain an object of this class.
	 */
	private APCRuntimeValidation(){
		
	}
	
	/**
	 * Creates the object lazily on the first call and returns that same object on later calls. If
	 * outside code sets _instance back to null, the next call makes a fresh object whose fields
	 * are all null.
	 */
	public static APCRuntimeValidation getInstance() {
		if(_instance == null) {
			_instance = new APCRuntimeValidation();
		}
		return _instance;
	}
	/**
	 * Accepts only a non-negative whole number written as digits, because isNumeric refuses a sign
	 * or decimal point. "30" is stored, while "-30" or "30.5" leave
	 * AlberenConstants.strAutoRefreshRate unchanged and copy it here. The null test must come
	 * before isNumeric, which dereferences its argument. The length test is also needed, because
	 * isNumeric returns true for an empty string.
	 */
	public void setStrAutoRefreshRate(String strAutoRefreshRate){
		if((strAutoRefreshRate!=null) && (strAutoRefreshRate.length()>0) && isNumeric(strAutoRefreshRate) && !strAutoRefreshRate.equalsIgnoreCase("null")){
			this.strAutoRefreshRate=strAutoRefreshRate;
			AlberenConstants.strAutoRefreshRate=strAutoRefreshRate;
		}else{
			this.strAutoRefreshRate=AlberenConstants.strAutoRefreshRate;
		}
	}
	/**
	 * Same digits-only rule as the refresh rate. The value stays text in both places; no number
	 * conversion happens here.
	 */
	public void setStrAdToCloseAfter(String strAdToCloseAfter){
		if((strAdToCloseAfter!=null) && (strAdToCloseAfter.length()>0) && isNumeric(strAdToCloseAfter) && !strAdToCloseAfter.equalsIgnoreCase("null")){
			this.strAdToCloseAfter=strAdToCloseAfter;
			AlberenConstants.strAdToCloseAfter=strAdToCloseAfter;
		}else{
			this.strAdToCloseAfter=AlberenConstants.strAdToCloseAfter;
		}
	}
	/**
	 * Adds one rule on top of digits-only: the exact string "0" is refused. So "5" is stored,
	 * while "0" makes the field take the current constant.
	 */
	public void setStrSkipToAppearAfter(String strSkipToAppearAfter){
		if((strSkipToAppearAfter!=null) && (strSkipToAppearAfter.length()>0) && isNumeric(strSkipToAppearAfter) && !strSkipToAppearAfter.equalsIgnoreCase("null") && !strSkipToAppearAfter.equalsIgnoreCase("0")){
			this.strSkipToAppearAfter=strSkipToAppearAfter;
			AlberenConstants.strSkipToAppearAfter=strSkipToAppearAfter;
		}else{
			this.strSkipToAppearAfter=AlberenConstants.strSkipToAppearAfter;
		}	
	}
	/**
	 * Reverses the numeric test: text made only of digits is refused. "Skip" is stored and "5"
	 * falls back. Mixed text such as "Skip 5" passes, because isNumeric returns false at the first
	 * non-digit.
	 */
	public void setStrSkipTextLaunchSplash(String strSkipTextLaunchSplash){
		if((strSkipTextLaunchSplash!=null) && (strSkipTextLaunchSplash.length()>0) && !isNumeric(strSkipTextLaunchSplash) && !strSkipTextLaunchSplash.equalsIgnoreCase("null")){
			this.strSkipTextLaunchSplash=strSkipTextLaunchSplash;
			AlberenConstants.strSkipTextLaunchSplash=strSkipTextLaunchSplash;
		}else{
			this.strSkipTextLaunchSplash=AlberenConstants.strSkipTextLaunchSplash;
		}
	}
	/**
	 * Same rule as the launch-splash skip text. AlberenConstants.strSkipTextExitSplash is written
	 * only here, but this object's field can later be replaced by setStrSDKPlushPriority.
	 */
	public void setStrSkipTextExitSplash(String strSkipTextExitSplash){
		if((strSkipTextExitSplash!=null) && (strSkipTextExitSplash.length()>0) && !isNumeric(strSkipTextExitSplash) && !strSkipTextExitSplash.equalsIgnoreCase("null")){
			this.strSkipTextExitSplash=strSkipTextExitSplash;
			AlberenConstants.strSkipTextExitSplash=strSkipTextExitSplash;
		}else{
			this.strSkipTextExitSplash=AlberenConstants.strSkipTextExitSplash;
		}
	}
	/**
	 * parseBoolean accepts only the exact lower-case literals "true" or "false". "True" gets past
	 * the "null" test, fails parseBoolean, and falls back. The stored value is still the caller's
	 * text, not a boolean.
	 */
	public void setStrLaunchSplashNotClick(String strLaunchSplashNotClick){
		if((strLaunchSplashNotClick!=null) && (strLaunchSplashNotClick.length()>0) && !strLaunchSplashNotClick.equalsIgnoreCase("null")){
			if(parseBoolean(strLaunchSplashNotClick)){
				this.strLaunchSplashNotClick=strLaunchSplashNotClick;
				AlberenConstants.strLaunchSplashNotClick=strLaunchSplashNotClick;
			}else{
				this.strLaunchSplashNotClick=AlberenConstants.strLaunchSplashNotClick;
			}
		}else{
			this.strLaunchSplashNotClick=AlberenConstants.strLaunchSplashNotClick;
		}
	}
	/**
	 * Same two-literal rule as setStrLaunchSplashNotClick. "false" is accepted and stored just
	 * like "true", because parseBoolean checks the form, not the value.
	 */
	public void setStrExitSplashNotClick(String strExitSplashNotClick){
		if((strExitSplashNotClick!=null) && (strExitSplashNotClick.length()>0) && !strExitSplashNotClick.equalsIgnoreCase("null")){
			if(parseBoolean(strExitSplashNotClick)){
				this.strExitSplashNotClick=strExitSplashNotClick;
				AlberenConstants.strExitSplashNotClick=strExitSplashNotClick;
			}else{
				this.strExitSplashNotClick=AlberenConstants.strExitSplashNotClick;
			}
		}else{
			this.strExitSplashNotClick=AlberenConstants.strExitSplashNotClick;
		}
	}
	/**
	 * Accepts one of three placement words, compared without regard to case, and stores the
	 * caller's spelling: "video" is kept as "video", not "Video". Any other text, such as
	 * "Banner", falls back to the constant.
	 */
	public void setStrAdPlacementLaunchSplash(String strAdPlacementLaunchSplash){
		if((strAdPlacementLaunchSplash!=null) && (strAdPlacementLaunchSplash.length()>0) && !strAdPlacementLaunchSplash.equalsIgnoreCase("null") ){
			if(strAdPlacementLaunchSplash.equalsIgnoreCase("Video else Interstitial")){
				this.strAdPlacementLaunchSplash=strAdPlacementLaunchSplash;
				AlberenConstants.strAdPlacementLaunchSplash=strAdPlacementLaunchSplash;
			}else if(strAdPlacementLaunchSplash.equalsIgnoreCase("Video")){
				this.strAdPlacementLaunchSplash=strAdPlacementLaunchSplash;
				AlberenConstants.strAdPlacementLaunchSplash=strAdPlacementLaunchSplash;
			}else if(strAdPlacementLaunchSplash.equalsIgnoreCase("Interstitial")){
				this.strAdPlacementLaunchSplash=strAdPlacementLaunchSplash;
				AlberenConstants.strAdPlacementLaunchSplash=strAdPlacementLaunchSplash;
			}else{
				this.strAdPlacementLaunchSplash=AlberenConstants.strAdPlacementLaunchSplash;
			}
		}else{
			this.strAdPlacementLaunchSplash=AlberenConstants.strAdPlacementLaunchSplash;
		}
	}
	/**
	 * Same three allowed words and the same case handling as the launch-splash placement, with an
	 * extra check up front that refuses digit-only text.
	 */
	public void setStrAdPlacementExitSplash(String strAdPlacementExitSplash){
		if((strAdPlacementExitSplash!=null) && (strAdPlacementExitSplash.length()>0) && !strAdPlacementExitSplash.equalsIgnoreCase("null") && !isNumeric(strAdPlacementExitSplash) ){
			if(strAdPlacementExitSplash.equalsIgnoreCase("Video else Interstitial")){
				this.strAdPlacementExitSplash=strAdPlacementExitSplash;
				AlberenConstants.strAdPlacementExitSplash=strAdPlacementExitSplash;
			}else if(strAdPlacementExitSplash.equalsIgnoreCase("Video")){
				this.strAdPlacementExitSplash=strAdPlacementExitSplash;
				AlberenConstants.strAdPlacementExitSplash=strAdPlacementExitSplash;
			}else if(strAdPlacementExitSplash.equalsIgnoreCase("Interstitial")){
				this.strAdPlacementExitSplash=strAdPlacementExitSplash;
				AlberenConstants.strAdPlacementExitSplash=strAdPlacementExitSplash;
			}else{
				this.strAdPlacementExitSplash=AlberenConstants.strAdPlacementExitSplash;
			}
		}else{
			this.strAdPlacementExitSplash=AlberenConstants.strAdPlacementExitSplash;
		}
	}
	/**
	 * Two-literal rule again. It is case-sensitive, so "TRUE" is refused and the constant's text
	 * is copied here.
	 */
	public void setStrVideoLandMode(String strVideoLandMode){
		if((strVideoLandMode!=null) && (strVideoLandMode.length()>0) && !strVideoLandMode.equalsIgnoreCase("null")){
			if(parseBoolean(strVideoLandMode)){
				this.strVideoLandMode=strVideoLandMode;
				AlberenConstants.strVideoLandMode=strVideoLandMode;
			}else{
				this.strVideoLandMode=AlberenConstants.strVideoLandMode;
			}
		}else{
			this.strVideoLandMode=AlberenConstants.strVideoLandMode;
		}
	}
	/**
	 * Digits-only. "3600" is accepted, while "3600s" fails isNumeric at the "s" and falls back.
	 */
	public void setStrBannerExpTime(String strBannerExpTime){
		if((strBannerExpTime!=null) && (strBannerExpTime.length()>0) && !strBannerExpTime.equalsIgnoreCase("null") && isNumeric(strBannerExpTime)){
			this.strBannerExpTime=strBannerExpTime;
			AlberenConstants.strBannerExpTime=strBannerExpTime;
		}else{
			this.strBannerExpTime=AlberenConstants.strBannerExpTime;
		}
	}
	/**
	 * Same digits-only rule as the banner expiry time, kept as text in both places.
	 */
	public void setStrCreativeExpTime(String strCreativeExpTime){
		if((strCreativeExpTime!=null) && (strCreativeExpTime.length()>0) && !strCreativeExpTime.equalsIgnoreCase("null") && isNumeric(strCreativeExpTime)){
			this.strCreativeExpTime=strCreativeExpTime;
			AlberenConstants.strCreativeExpTime=strCreativeExpTime;
		}else{
			this.strCreativeExpTime=AlberenConstants.strCreativeExpTime;
		}
	}
	/**
	 * AlberenConstants.iminVideoBanners is an int. Accepted text is parsed with Integer.parseInt,
	 * and on refusal the int is turned back into text by concatenation, so 2 becomes "2". A digit
	 * string above Integer.MAX_VALUE, such as "3000000000", passes isNumeric but makes parseInt
	 * throw NumberFormatException, which escapes this setter. That happens after
	 * this.iminVideoBanners has already taken the new text, while the constant keeps its old
	 * value.
	 */
	public void setIminVideoBanners(String iminVideoBanners){
		if((iminVideoBanners!=null) && (iminVideoBanners.length()>0) && !iminVideoBanners.equalsIgnoreCase("null") && isNumeric(iminVideoBanners)){
			this.iminVideoBanners=iminVideoBanners;
			AlberenConstants.iminVideoBanners=Integer.parseInt(iminVideoBanners);
		}else{
			this.iminVideoBanners=""+AlberenConstants.iminVideoBanners;
		}
	}
	/**
	 * Same int conversion and the same order of the two writes as setIminVideoBanners, so
	 * overflowing digits behave the same way.
	 */
	public void setIminInterstitialBanners(String iminInterstitialBanners){
		if((iminInterstitialBanners!=null) && (iminInterstitialBanners.length()>0) && !iminInterstitialBanners.equalsIgnoreCase("null") && isNumeric(iminInterstitialBanners)){
			this.iminInterstitialBanners=iminInterstitialBanners;
			AlberenConstants.iminInterstitialBanners=Integer.parseInt(iminInterstitialBanners);
		}else{
			this.iminInterstitialBanners=""+AlberenConstants.iminInterstitialBanners;
		}
	}
	/**
	 * Same int conversion and overflow behaviour as setIminVideoBanners.
	 */
	public void setIminImageBanners(String iminImageBanners){
		if((iminImageBanners!=null) && (iminImageBanners.length()>0) && !iminImageBanners.equalsIgnoreCase("null") && isNumeric(iminImageBanners)){
			this.iminImageBanners=iminImageBanners;
			AlberenConstants.iminImageBanners=Integer.parseInt(iminImageBanners);
		}else{
			this.iminImageBanners=""+AlberenConstants.iminImageBanners;
		}
	}
	/**
	 * Same int conversion and overflow behaviour as setIminVideoBanners.
	 */
	public void setIminTextBanners(String iminTextBanners){
		if((iminTextBanners!=null) && (iminTextBanners.length()>0) && !iminTextBanners.equalsIgnoreCase("null") && isNumeric(iminTextBanners)){
			this.iminTextBanners=iminTextBanners;
			AlberenConstants.iminTextBanners=Integer.parseInt(iminTextBanners);
		}else{
			this.iminTextBanners=""+AlberenConstants.iminTextBanners;
		}
	}
	/**
	 * The ad text must contain at least one non-digit character. "Ad" is stored, while "123" falls
	 * back to the constant's text.
	 */
	public void setStrAdText(String strAdText){
		if((strAdText!=null) && (strAdText.length()>0) && !strAdText.equalsIgnoreCase("null") && !isNumeric(strAdText)){
			this.strAdText=strAdText;
			AlberenConstants.strAdText=strAdText;
		}else{
			this.strAdText=AlberenConstants.strAdText;
		}
	}
	/**
	 * Digits-only, stored as text. "0" is accepted, because only the characters are checked, not
	 * the size.
	 */
	public void setStrAdTextDelay(String strAdTextDelay){
		if((strAdTextDelay!=null) && (strAdTextDelay.length()>0) && !strAdTextDelay.equalsIgnoreCase("null") && isNumeric(strAdTextDelay)){
			this.strAdTextDelay=strAdTextDelay;
			AlberenConstants.strAdTextDelay=strAdTextDelay;
		}else{
			this.strAdTextDelay=AlberenConstants.strAdTextDelay;
		}
	}
	/**
	 * Digits-only. A timeout of "0" is accepted here as well, since no range is checked.
	 */
	public void setStrAdFetchTimeout(String strAdFetchTimeout){
		if((strAdFetchTimeout!=null) && (strAdFetchTimeout.length()>0) && !strAdFetchTimeout.equalsIgnoreCase("null") && isNumeric(strAdFetchTimeout)){
			this.strAdFetchTimeout=strAdFetchTimeout;
			AlberenConstants.strAdFetchTimeout=strAdFetchTimeout;
		}else{
			this.strAdFetchTimeout=AlberenConstants.strAdFetchTimeout;
		}
	}
	/**
	 * Digits-only retry limit, kept as text.
	 */
	public void setStrAjRetryLimit(String strAjRetryLimit){
		if((strAjRetryLimit!=null) && (strAjRetryLimit.length()>0) && !strAjRetryLimit.equalsIgnoreCase("null") && isNumeric(strAjRetryLimit)){
			this.strAjRetryLimit=strAjRetryLimit;
			AlberenConstants.strAjRetryLimit=strAjRetryLimit;
		}else{
			this.strAjRetryLimit=AlberenConstants.strAjRetryLimit;
		}
	}
	/**
	 * The numeric gate runs first, then only "0" or "1" is accepted. "2" or "10" pass isNumeric
	 * but reach the last else and fall back. For digits, equalsIgnoreCase behaves exactly like
	 * equals.
	 */
	public void setStrIsStartZoneActive(String strIsStartZoneActive){
		if((strIsStartZoneActive!=null) && (strIsStartZoneActive.length()>0) && !strIsStartZoneActive.equalsIgnoreCase("null") && isNumeric(strIsStartZoneActive)){
			if(strIsStartZoneActive.equalsIgnoreCase("0")){
				this.strIsStartZoneActive=strIsStartZoneActive;
				AlberenConstants.strIsStartZoneActive=strIsStartZoneActive;
			}else if(strIsStartZoneActive.equalsIgnoreCase("1")){
				this.strIsStartZoneActive=strIsStartZoneActive;
				AlberenConstants.strIsStartZoneActive=strIsStartZoneActive;
			}else{
				this.strIsStartZoneActive=AlberenConstants.strIsStartZoneActive;
			}
		}else{
			this.strIsStartZoneActive=AlberenConstants.strIsStartZoneActive;
		}
	}
	/**
	 * Same "0" or "1" rule as the start zone.
	 */
	public void setStrIsEndZoneActive(String strIsEndZoneActive){
		if((strIsEndZoneActive!=null) && (strIsEndZoneActive.length()>0) && !strIsEndZoneActive.equalsIgnoreCase("null") && isNumeric(strIsEndZoneActive)){
			if(strIsEndZoneActive.equalsIgnoreCase("0")){
				this.strIsEndZoneActive=strIsEndZoneActive;
				AlberenConstants.strIsEndZoneActive=strIsEndZoneActive;
			}else if(strIsEndZoneActive.equalsIgnoreCase("1")){
				this.strIsEndZoneActive=strIsEndZoneActive;
				AlberenConstants.strIsEndZoneActive=strIsEndZoneActive;
			}else{
				this.strIsEndZoneActive=AlberenConstants.strIsEndZoneActive;
			}
		}else{
			this.strIsEndZoneActive=AlberenConstants.strIsEndZoneActive;
		}
	}
	/**
	 * Tests "1" before "0", which gives the same result as the other zone setters, since the two
	 * words are distinct.
	 */
	public void setStrIsTopZoneActive(String strIsTopZoneActive){
		if((strIsTopZoneActive!=null) && (strIsTopZoneActive.length()>0) && !strIsTopZoneActive.equalsIgnoreCase("null") && isNumeric(strIsTopZoneActive)){
			if(strIsTopZoneActive.equalsIgnoreCase("1")){
				this.strIsTopZoneActive=strIsTopZoneActive;
				AlberenConstants.strIsTopZoneActive=strIsTopZoneActive;
			}else if(strIsTopZoneActive.equalsIgnoreCase("0")){
				this.strIsTopZoneActive=strIsTopZoneActive;
				AlberenConstants.strIsTopZoneActive=strIsTopZoneActive;
			}else{
				this.strIsTopZoneActive=AlberenConstants.strIsTopZoneActive;
			}
		}else{
			this.strIsTopZoneActive=AlberenConstants.strIsTopZoneActive;
		}
	}
	/**
	 * Same "0" or "1" rule as the other zone flags.
	 */
	public void setStrIsBottomZoneActive(String strIsBottomZoneActive){
		if((strIsBottomZoneActive!=null) && (strIsBottomZoneActive.length()>0) && !strIsBottomZoneActive.equalsIgnoreCase("null") && isNumeric(strIsBottomZoneActive)){
			if(strIsBottomZoneActive.equalsIgnoreCase("0")){
				this.strIsBottomZoneActive=strIsBottomZoneActive;
				AlberenConstants.strIsBottomZoneActive=strIsBottomZoneActive;
			}else if(strIsBottomZoneActive.equalsIgnoreCase("1")){
				this.strIsBottomZoneActive=strIsBottomZoneActive;
				AlberenConstants.strIsBottomZoneActive=strIsBottomZoneActive;
			}else{
				this.strIsBottomZoneActive=AlberenConstants.strIsBottomZoneActive;
			}
		}else{
			this.strIsBottomZoneActive=AlberenConstants.strIsBottomZoneActive;
		}
	}
	/**
	 * Two-literal rule through parseBoolean. The text is stored unchanged, so "false" reaches
	 * AlberenConstants.strDebugMode as the string "false".
	 */
	public void setStrDebugMode(String strDebugMode){
		if((strDebugMode!=null) && (strDebugMode.length()>0) && !strDebugMode.equalsIgnoreCase("null")){
			if(parseBoolean(strDebugMode)){
				this.strDebugMode=strDebugMode;
				AlberenConstants.strDebugMode=strDebugMode;
			}else{
				this.strDebugMode=AlberenConstants.strDebugMode;
			}
		}
	}
	/**
	 * Digits-only, kept as text, so a long digit string is accepted without any int-range limit.
	 */
	public void setStrMaxMemoryUsed(String strMaxMemoryUsed){
		if((strMaxMemoryUsed!=null) && (strMaxMemoryUsed.length()>0) && !strMaxMemoryUsed.equalsIgnoreCase("null") && isNumeric(strMaxMemoryUsed)){
			this.strMaxMemoryUsed=strMaxMemoryUsed;
			AlberenConstants.strMaxMemoryUsed=strMaxMemoryUsed;
		}else{
			this.strMaxMemoryUsed=AlberenConstants.strMaxMemoryUsed;
		}
	}
	/**
	 * The two counters and two sleep values below share the digits-only rule. "0" passes for each
	 * of them.
	 */
	public void setStrOkCounter(String strOkCounter){
		if((strOkCounter!=null) && (strOkCounter.length()>0) && !strOkCounter.equalsIgnoreCase("null") && isNumeric(strOkCounter)){
			this.strOkCounter=strOkCounter;
			AlberenConstants.strOkCounter=strOkCounter;
		}else{
			this.strOkCounter=AlberenConstants.strOkCounter;
		}
	}
	/**
	 * Digits-only, same as the OK counter.
	 */
	public void setStrErrorCounter(String strErrorCounter){
		if((strErrorCounter!=null) && (strErrorCounter.length()>0) && !strErrorCounter.equalsIgnoreCase("null") && isNumeric(strErrorCounter)){
			this.strErrorCounter=strErrorCounter;
			AlberenConstants.strErrorCounter=strErrorCounter;
		}else{
			this.strErrorCounter=AlberenConstants.strErrorCounter;
		}
	}
	/**
	 * Digits-only, same as the counters.
	 */
	public void setStrOkSleep(String strOkSleep){
		if((strOkSleep!=null) && (strOkSleep.length()>0) && !strOkSleep.equalsIgnoreCase("null") && isNumeric(strOkSleep)){
			this.strOkSleep=strOkSleep;
			AlberenConstants.strOkSleep=strOkSleep;
		}else{
			this.strOkSleep=AlberenConstants.strOkSleep;
		}
	}
	/**
	 * Digits-only, same as the OK sleep value.
	 */
	public void setStrErrorSleep(String strErrorSleep){
		if((strErrorSleep!=null) && (strErrorSleep.length()>0) && !strErrorSleep.equalsIgnoreCase("null") && isNumeric(strErrorSleep)){
			this.strErrorSleep=strErrorSleep;
			AlberenConstants.strErrorSleep=strErrorSleep;
		}else{
			this.strErrorSleep=AlberenConstants.strErrorSleep;
		}
	}
	/**
	 * Refuses text made only of digits. Anything with a non-digit character is accepted as is.
	 */
	public void setStrAdPlacementAtHeader(String strAdPlacementAtHeader){
		if((strAdPlacementAtHeader!=null) && (strAdPlacementAtHeader.length()>0) && !strAdPlacementAtHeader.equalsIgnoreCase("null") && !isNumeric(strAdPlacementAtHeader)){
			this.strAdPlacementAtHeader=strAdPlacementAtHeader;
			AlberenConstants.strAdPlacementAtHeader=strAdPlacementAtHeader;
		}else{
			this.strAdPlacementAtHeader=AlberenConstants.strAdPlacementAtHeader;
		}
	}
	/**
	 * Same non-digit rule as the header placement.
	 */
	public void setStrAdPlacementAtFooter(String strAdPlacementAtFooter){
		if((strAdPlacementAtFooter!=null) && (strAdPlacementAtFooter.length()>0) && !strAdPlacementAtFooter.equalsIgnoreCase("null") && !isNumeric(strAdPlacementAtFooter)){
			this.strAdPlacementAtFooter=strAdPlacementAtFooter;
			AlberenConstants.strAdPlacementAtFooter=strAdPlacementAtFooter;
		}else{
			this.strAdPlacementAtFooter=AlberenConstants.strAdPlacementAtFooter;
		}
	}
	/**
	 * Int constant: parsed with Integer.parseInt when accepted and turned back into text with
	 * concatenation when refused. An overflowing digit string throws after the field here has been
	 * set.
	 */
	public void setYoutubeDelayTimer(String youtubeDelayTimer){
		if((youtubeDelayTimer!=null) && (youtubeDelayTimer.length()>0) && !youtubeDelayTimer.equalsIgnoreCase("null") && isNumeric(youtubeDelayTimer)){
			this.youtubeDelayTimer=youtubeDelayTimer;
			AlberenConstants.youtubeDelayTimer=Integer.parseInt(youtubeDelayTimer);
		}else{
			this.youtubeDelayTimer=""+AlberenConstants.youtubeDelayTimer;
		}
	}
	
	/**
	 * Same int handling as the YouTube delay timer.
	 */
	public void setCacheDeletionTimer(String cacheDeletionTimer){
		if((cacheDeletionTimer!=null) && (cacheDeletionTimer.length()>0) && !cacheDeletionTimer.equalsIgnoreCase("null") && isNumeric(cacheDeletionTimer)){
			this.cacheDeletionTimer=cacheDeletionTimer;
			AlberenConstants.cacheDeletionTimer=Integer.parseInt(cacheDeletionTimer);
		}else{
			this.cacheDeletionTimer=""+AlberenConstants.cacheDeletionTimer;
		}
	}
	/**
	 * Boolean constant. parseBoolean first limits input to "true" or "false", so
	 * Boolean.parseBoolean then gives exactly the matching value. On refusal, the boolean comes
	 * back here as the text "true" or "false".
	 */
	public void setBtnTopPositoion(String btnTopPositoion){
		if((btnTopPositoion!=null) && (btnTopPositoion.length()>0) && !btnTopPositoion.equalsIgnoreCase("null")){
			if(parseBoolean(btnTopPositoion)){
				this.btnTopPositoion=btnTopPositoion;
				AlberenConstants.btnTopPositoion=Boolean.parseBoolean(btnTopPositoion);
			}else{
			this.btnTopPositoion=""+AlberenConstants.btnTopPositoion;
			}
		}
	}
	/**
	 * Int constant with the same parse, overflow and fall-back behaviour as the minimum banner
	 * counts.
	 */
	public void setImaxVideoBanners(String imaxVideoBanners){
		if((imaxVideoBanners!=null) && (imaxVideoBanners.length()>0) && !imaxVideoBanners.equalsIgnoreCase("null") && isNumeric(imaxVideoBanners)){
			this.imaxVideoBanners=imaxVideoBanners;
			AlberenConstants.imaxVideoBanners=Integer.parseInt(imaxVideoBanners);;
		}else{
			this.imaxVideoBanners=""+AlberenConstants.imaxVideoBanners;
		}
	}
	/**
	 * Same int handling as setImaxVideoBanners.
	 */
	public void setImaxInterstitialBanners(String imaxInterstitialBanners){
		if((imaxInterstitialBanners!=null) && (imaxInterstitialBanners.length()>0) && !imaxInterstitialBanners.equalsIgnoreCase("null") && isNumeric(imaxInterstitialBanners)){
			this.imaxInterstitialBanners=imaxInterstitialBanners;
			AlberenConstants.imaxInterstitialBanners=Integer.parseInt(imaxInterstitialBanners);
		}else{
			this.imaxInterstitialBanners=""+AlberenConstants.imaxInterstitialBanners;
		}
	}
	/**
	 * Same int handling as setImaxVideoBanners.
	 */
	public void setImaxImageBanners(String imaxImageBanners){
		if((imaxImageBanners!=null) && (imaxImageBanners.length()>0) && !imaxImageBanners.equalsIgnoreCase("null") && isNumeric(imaxImageBanners)){
			this.imaxImageBanners=imaxImageBanners;
			AlberenConstants.imaxImageBanners=Integer.parseInt(imaxImageBanners);
		}else{
			this.imaxImageBanners=""+AlberenConstants.imaxImageBanners;
		}
	}
	/**
	 * Same int handling as setImaxVideoBanners.
	 */
	public void setImaxTextBanners(String imaxTextBanners){
		if((imaxTextBanners!=null) && (imaxTextBanners.length()>0) && !imaxTextBanners.equalsIgnoreCase("null") && isNumeric(imaxTextBanners)){
			this.imaxTextBanners=imaxTextBanners;
			AlberenConstants.imaxTextBanners=Integer.parseInt(imaxTextBanners);
		}else{
			this.imaxTextBanners=""+AlberenConstants.imaxTextBanners;
		}
	}
	/**
	 * Boolean constant, converted the same way as the button position flag.
	 */
	public void setCrashTrackingActive(String isCrashTrackingActive){
		if((isCrashTrackingActive!=null) && (isCrashTrackingActive.length()>0) && !isCrashTrackingActive.equalsIgnoreCase("null")){
			if(parseBoolean(isCrashTrackingActive)){
				this.isCrashTrackingActive=isCrashTrackingActive;
				AlberenConstants.isCrashTrackingActive=Boolean.parseBoolean(isCrashTrackingActive);
			}else{
			this.isCrashTrackingActive=""+AlberenConstants.isCrashTrackingActive;
			}
		}
	}
	/**
	 * Digits-only and kept as a String, so a long digit string of any length is accepted here
	 * without any parse.
	 */
	public void setStrCacheDeleteTimeStamp(String strCacheDeleteTimeStamp){
		if((strCacheDeleteTimeStamp!=null) && (strCacheDeleteTimeStamp.length()>0) && !strCacheDeleteTimeStamp.equalsIgnoreCase("null") && isNumeric(strCacheDeleteTimeStamp)){
			this.strCacheDeleteTimeStamp=strCacheDeleteTimeStamp;
			AlberenConstants.strCacheDeleteTimeStamp=strCacheDeleteTimeStamp;
		}else{
			this.strCacheDeleteTimeStamp=AlberenConstants.strCacheDeleteTimeStamp;
		}
	}
	/**
	 * Int constant. Accepted digits go through Integer.parseInt, so a value too large for an int
	 * throws after this.sessionTimeout has been assigned.
	 */
	public void setSessionTimeout(String sessionTimeout){
		if((sessionTimeout!=null) && (sessionTimeout.length()>0) && !sessionTimeout.equalsIgnoreCase("null") && isNumeric(sessionTimeout)){
			this.sessionTimeout=sessionTimeout;
			AlberenConstants.sessionTimeout=Integer.parseInt(sessionTimeout);
		}else{
			this.sessionTimeout=""+AlberenConstants.sessionTimeout;
		}
	}
	/**
	 * Accepted whenever the text contains a non-digit character. No other format check is made on
	 * this value.
	 */
	public void setStrProfileUrl(String strProfileUrl){
		if((strProfileUrl!=null) && (strProfileUrl.length()>0) && !strProfileUrl.equalsIgnoreCase("null") && !isNumeric(strProfileUrl)){
			this.strProfileUrl=strProfileUrl;
			AlberenConstants.strProfileUrl=strProfileUrl;
		}else{
			this.strProfileUrl=AlberenConstants.strProfileUrl;
		}
	}
	/**
	 * Digits-only and kept as text, so it has no int-range limit.
	 */
	public void setStrprofileUpdateTimestamp(String strprofileUpdateTimestamp){
		if((strprofileUpdateTimestamp!=null) && (strprofileUpdateTimestamp.length()>0) && !strprofileUpdateTimestamp.equalsIgnoreCase("null") && isNumeric(strprofileUpdateTimestamp)){
			this.strprofileUpdateTimestamp=strprofileUpdateTimestamp;
			AlberenConstants.strprofileUpdateTimestamp=strprofileUpdateTimestamp;
		}else{
			this.strprofileUpdateTimestamp=AlberenConstants.strprofileUpdateTimestamp;
		}
	}
	/**
	 * Digits-only retry interval, kept as text.
	 */
	public void setStrProfileRetryInterval(String strProfileRetryInterval){
		if((strProfileRetryInterval!=null) && (strProfileRetryInterval.length()>0) && !strProfileRetryInterval.equalsIgnoreCase("null") && isNumeric(strProfileRetryInterval)){
			this.strProfileRetryInterval=strProfileRetryInterval;
			AlberenConstants.strProfileRetryInterval=strProfileRetryInterval;
		}else{
			this.strProfileRetryInterval=AlberenConstants.strProfileRetryInterval;
		}
	}
	
	/**
	 * Int constant, with the same parse-on-accept and concatenate-on-refuse handling as the banner
	 * counts.
	 */
	public void setMediation_fetch_if_meta_less_than_or_equal_to(String mediation_fetch_if_meta_less_than_or_equal_to){
		if((mediation_fetch_if_meta_less_than_or_equal_to!=null) && (mediation_fetch_if_meta_less_than_or_equal_to.length()>0) && !mediation_fetch_if_meta_less_than_or_equal_to.equalsIgnoreCase("null") && isNumeric(mediation_fetch_if_meta_less_than_or_equal_to)){
			this.mediation_fetch_if_meta_less_than_or_equal_to=mediation_fetch_if_meta_less_than_or_equal_to;
			AlberenConstants.mediation_fetch_if_meta_less_than_or_equal_to=Integer.parseInt(mediation_fetch_if_meta_less_than_or_equal_to);
		}else{
			this.mediation_fetch_if_meta_less_than_or_equal_to=""+AlberenConstants.mediation_fetch_if_meta_less_than_or_equal_to;
		}
	}
	/**
	 * Int constant. Each bound is validated on its own, with the same parse and overflow
	 * behaviour.
	 */
	public void setMediation_minimum_count(String mediation_minimum_count){
		if((mediation_minimum_count!=null) && (mediation_minimum_count.length()>0) && !mediation_minimum_count.equalsIgnoreCase("null") && isNumeric(mediation_minimum_count)){
			this.mediation_minimum_count=mediation_minimum_count;
			AlberenConstants.mediation_minimum_count=Integer.parseInt(mediation_minimum_count);
		}else{
			this.mediation_minimum_count=""+AlberenConstants.mediation_minimum_count;
		}
	}
	/**
	 * Int constant, handled like setMediation_minimum_count.
	 */
	public void setMediation_maximum_count(String mediation_maximum_count){
		if((mediation_maximum_count!=null) && (mediation_maximum_count.length()>0) && !mediation_maximum_count.equalsIgnoreCase("null") && isNumeric(mediation_maximum_count)){
			this.mediation_maximum_count=mediation_maximum_count;
			AlberenConstants.mediation_maximum_count=Integer.parseInt(mediation_maximum_count);
		}else{
			this.mediation_maximum_count=""+AlberenConstants.mediation_maximum_count;
		}
	}
	/**
	 * Digits-only, kept as text.
	 */
	public void setStrProfileRetrycount(String strProfileRetrycount){
		if((strProfileRetrycount!=null) && (strProfileRetrycount.length()>0) && !strProfileRetrycount.equalsIgnoreCase("null") && isNumeric(strProfileRetrycount)){
			this.strProfileRetrycount=strProfileRetrycount;
			AlberenConstants.strProfileRetrycount=strProfileRetrycount;
		}else{
			this.strProfileRetrycount=AlberenConstants.strProfileRetrycount;
		}
	}
	/**
	 * Digits-only, so "1" or "0" is accepted, while "true" falls back to the constant.
	 */
	public void setStrmute(String strmute){
		if((strmute!=null) && (strmute.length()>0) && !strmute.equalsIgnoreCase("null") && isNumeric(strmute)){
			this.strmute=strmute;
			AlberenConstants.strmute=strmute;
		}else{
			this.strmute=AlberenConstants.strmute;
		}
	}
	/**
	 * Digits-only, kept as text.
	 */
	public void setStrBrowser(String strBrowser){
		if((strBrowser!=null) && (strBrowser.length()>0) && !strBrowser.equalsIgnoreCase("null") && isNumeric(strBrowser)){
			this.strBrowser=strBrowser;
			AlberenConstants.strBrowser=strBrowser;
		}else{
			this.strBrowser=AlberenConstants.strBrowser;
		}
	}
	/**
	 * Digits-only, kept as text.
	 */
	public void setStrAjTheme(String strAjTheme){
		if((strAjTheme!=null) && (strAjTheme.length()>0) && !strAjTheme.equalsIgnoreCase("null") && isNumeric(strAjTheme)){
			this.strAjTheme=strAjTheme;
			AlberenConstants.strAjTheme=strAjTheme;
		}else{
			this.strAjTheme=AlberenConstants.strAjTheme;
		}
	}
	/**
	 * Refuses digit-only text and accepts anything containing a non-digit character.
	 */
	public void setStrLogoPosition(String strLogoPosition){
		if((strLogoPosition!=null) && (strLogoPosition.length()>0) && !strLogoPosition.equalsIgnoreCase("null") && !isNumeric(strLogoPosition)){
			this.strLogoPosition=strLogoPosition;
			AlberenConstants.strLogoPosition=strLogoPosition;
		}else{
			this.strLogoPosition=AlberenConstants.strLogoPosition;
		}
	}
	/**
	 * Uses Boolean.valueOf rather than parseBoolean. For the two literals that parseBoolean lets
	 * through, it gives the same result.
	 */
	public void setFailureTrackingActive(String isFailureTrackingActive){
		if((isFailureTrackingActive!=null) && (isFailureTrackingActive.length()>0) && !isFailureTrackingActive.equalsIgnoreCase("null")){
			if(parseBoolean(isFailureTrackingActive)){
				this.isFailureTrackingActive=isFailureTrackingActive;
				AlberenConstants.isFailureTrackingActive=Boolean.valueOf(isFailureTrackingActive);
			}else{
			this.isFailureTrackingActive=""+AlberenConstants.isFailureTrackingActive;
			}
		}
	}
	/**
	 * Accepts "all", "even" or "odd" without regard to case and stores the caller's spelling.
	 * "EVEN" is kept as "EVEN", while "some" falls back.
	 */
	public void setStrSessionFatcher(String strSessionFatcher){
		if((strSessionFatcher!=null) && (strSessionFatcher.length()>0) && !strSessionFatcher.equalsIgnoreCase("null")){
			if(strSessionFatcher.equalsIgnoreCase("all")){
				this.strSessionFatcher=strSessionFatcher;
				AlberenConstants.strSessionFatcher=strSessionFatcher;
			}else if(strSessionFatcher.equalsIgnoreCase("even")){
				this.strSessionFatcher=strSessionFatcher;
				AlberenConstants.strSessionFatcher=strSessionFatcher;
			}else if(strSessionFatcher.equalsIgnoreCase("odd")){
				this.strSessionFatcher=strSessionFatcher;
				AlberenConstants.strSessionFatcher=strSessionFatcher;
			}else{
				this.strSessionFatcher=AlberenConstants.strSessionFatcher;
			}
		}else{
			this.strSessionFatcher=AlberenConstants.strSessionFatcher;
		}
	}
	
	/**
	 * Takes a comma-separated list and tests each piece with isNumeric. For each digit piece, the
	 * whole original string is written to both places; for each other piece, the constant is
	 * copied here. Each pass replaces what the previous pass wrote. For "3,7", both pieces are
	 * digits, so both passes store "3,7".
	 */
	public void setStrExcludedSession(String strExcludedSession){
		if((strExcludedSession!=null) && (strExcludedSession.length()>0) && !strExcludedSession.equalsIgnoreCase("null") ){
			// String.split drops trailing empty pieces, so "3,7," gives two pieces. A space is not
			// a digit, so in "3, 7" the piece " 7" fails isNumeric.
			String strseasion[]=strExcludedSession.split(",");
			for(int i=0;i<strseasion.length;i++){
				if(isNumeric(strseasion[i])){
					this.strExcludedSession=strExcludedSession;
					AlberenConstants.strExcludedSession=strExcludedSession;
				}else{
					this.strExcludedSession=AlberenConstants.strExcludedSession;
				}
			}
		}else{
			this.strExcludedSession=AlberenConstants.strExcludedSession;
		}	
	}
	/**
	 * Digits-only, kept as text.
	 */
	public void setSessionTimeBetweenTwoAd(String sessionTimeBetweenTwoAd){
		if((sessionTimeBetweenTwoAd!=null) && (sessionTimeBetweenTwoAd.length()>0) && !sessionTimeBetweenTwoAd.equalsIgnoreCase("null") && isNumeric(sessionTimeBetweenTwoAd)){
			this.sessionTimeBetweenTwoAd=sessionTimeBetweenTwoAd;
			AlberenConstants.sessionTimeBetweenTwoAd=sessionTimeBetweenTwoAd;
		}else{
			this.sessionTimeBetweenTwoAd=AlberenConstants.sessionTimeBetweenTwoAd;
		}
	}
	/**
	 * Digits-only session length, kept as text.
	 */
	public void setSessionDuretion(String sessionDuretion){
		if((sessionDuretion!=null) && (sessionDuretion.length()>0) && !sessionDuretion.equalsIgnoreCase("null") && isNumeric(sessionDuretion)){
			this.sessionDuretion=sessionDuretion;
			AlberenConstants.sessionDuretion=sessionDuretion;
		}else{
			this.sessionDuretion=AlberenConstants.sessionDuretion;
		}
	}
	
	
	/**
	 * Digits-only, kept as text.
	 */
	public void setSessionExpiryTime(String sessionExpiryTime){
		if((sessionExpiryTime!=null) && (sessionExpiryTime.length()>0) && !sessionExpiryTime.equalsIgnoreCase("null") && isNumeric(sessionExpiryTime)){
			this.sessionExpiryTime=sessionExpiryTime;
			AlberenConstants.sessionExpiryTime=sessionExpiryTime;
		}else{
			this.sessionExpiryTime=AlberenConstants.sessionExpiryTime;
		}
	}
	/**
	 * Digits-only daily cap, stored as text. "0" is accepted like any other digit string.
	 */
	public void setUserDayCap(String userDayCap){
		if((userDayCap!=null) && (userDayCap.length()>0) && !userDayCap.equalsIgnoreCase("null") && isNumeric(userDayCap)){
			this.userDayCap=userDayCap;
			AlberenConstants.userDayCap=userDayCap;
		}else{
			this.userDayCap=AlberenConstants.userDayCap;
		}
	}
	/**
	 * Digits-only session cap, same handling as the daily cap.
	 */
	public void setUserSessionCap(String userSessionCap){
		if((userSessionCap!=null) && (userSessionCap.length()>0) && !userSessionCap.equalsIgnoreCase("null") && isNumeric(userSessionCap)){
			this.userSessionCap=userSessionCap;
			AlberenConstants.userSessionCap=userSessionCap;
		}else{
			this.userSessionCap=AlberenConstants.userSessionCap;
		}
	}
	/**
	 * Boolean constant, set through parseBoolean and Boolean.parseBoolean like the other flag
	 * setters.
	 */
	public void setQueueAvailable(String isQueueAvailable){
		if((isQueueAvailable!=null) && (isQueueAvailable.length()>0) && !isQueueAvailable.equalsIgnoreCase("null")){
			if(parseBoolean(isQueueAvailable)){
				this.isQueueAvailable=isQueueAvailable;
				AlberenConstants.isQueueAvailable=Boolean.parseBoolean(isQueueAvailable);
			}else{
			this.isQueueAvailable=""+AlberenConstants.isQueueAvailable;
			}
		}
	}
	/**
	 * Digits-only, kept as text.
	 */
	public void setStrAjBackgroundhitTime(String strAjBackgroundhitTime){
		if((strAjBackgroundhitTime!=null) && (strAjBackgroundhitTime.length()>0) && !strAjBackgroundhitTime.equalsIgnoreCase("null") && isNumeric(strAjBackgroundhitTime)){
			this.strAjBackgroundhitTime=strAjBackgroundhitTime;
			AlberenConstants.strAjBackgroundhitTime=strAjBackgroundhitTime;
		}else{
			this.strAjBackgroundhitTime=AlberenConstants.strAjBackgroundhitTime;
		}
	}
	/**
	 * Comma-separated list checked piece by piece, in the same loop shape as
	 * setStrExcludedSession. For "5,10,30", each of the three pieces is digits, so each pass
	 * stores "5,10,30".
	 */
	public void setStrAjRetryWhenfail(String strAjRetryWhenfail){
		if((strAjRetryWhenfail!=null) && (strAjRetryWhenfail.length()>0) && !strAjRetryWhenfail.equalsIgnoreCase("null") ){
			String strDelays[]=strAjRetryWhenfail.split(",");
			for(int i=0;i<strDelays.length;i++){
				if(isNumeric(strDelays[i])){
					this.strAjRetryWhenfail=strAjRetryWhenfail;
					AlberenConstants.strAjRetryWhenfail=strAjRetryWhenfail;
				}else{
					this.strAjRetryWhenfail=AlberenConstants.strAjRetryWhenfail;
				}
			}
		}else{
			this.strAjRetryWhenfail=AlberenConstants.strAjRetryWhenfail;
		}	
	}
	/**
	 * Same piece-by-piece list handling as setStrAjRetryWhenfail.
	 */
	public void setStrRetryForDownload(String strRetryForDownload){
		if((strRetryForDownload!=null) && (strRetryForDownload.length()>0) && !strRetryForDownload.equalsIgnoreCase("null") ){
			String strDelays[]=strRetryForDownload.split(",");
			for(int i=0;i<strDelays.length;i++){
				if(isNumeric(strDelays[i])){
					this.strRetryForDownload=strRetryForDownload;
					AlberenConstants.strRetryForDownload=strRetryForDownload;
				}else{
					this.strRetryForDownload=AlberenConstants.strRetryForDownload;
				}
			}
		}else{
			this.strRetryForDownload=AlberenConstants.strRetryForDownload;
		}	
	}
	
	/**
	 * Digits-only, kept as text.
	 */
	public void setMainThreadSleepTime(String mainThreadSleepTime){
		if((mainThreadSleepTime!=null) && (mainThreadSleepTime.length()>0) && !mainThreadSleepTime.equalsIgnoreCase("null") && isNumeric(mainThreadSleepTime)){
			this.mainThreadSleepTime=mainThreadSleepTime;
			AlberenConstants.mainThreadSleepTime=mainThreadSleepTime;
		}else{
			this.mainThreadSleepTime=AlberenConstants.mainThreadSleepTime;
		}
	}
	
	/**
	 * Digits-only, kept as text.
	 */
	public void setMeditionTimmer(String meditionTimmer){
		if((meditionTimmer!=null) && (meditionTimmer.length()>0) && !meditionTimmer.equalsIgnoreCase("null") && isNumeric(meditionTimmer)){
			this.meditionTimmer=meditionTimmer;
			AlberenConstants.meditionTimmer=meditionTimmer;
		}else{
			this.meditionTimmer=AlberenConstants.meditionTimmer;
		}
	}
	
	
	/**
	 * Boolean constant, set after the two-literal check.
	 */
	public void setSendAppList(String isSendAppList){
		if((isSendAppList!=null) && (isSendAppList.length()>0) && !isSendAppList.equalsIgnoreCase("null")){
			if(parseBoolean(isSendAppList)){
				this.isSendAppList=isSendAppList;
				AlberenConstants.isSendAppList=Boolean.parseBoolean(isSendAppList);
			}else{
			this.isSendAppList=""+AlberenConstants.isSendAppList;
			}
		}
	}
	/**
	 * Boolean constant, set after the two-literal check.
	 */
	public void setVideoResume(String isVideoResume){
		if((isVideoResume!=null) && (isVideoResume.length()>0) && !isVideoResume.equalsIgnoreCase("null")){
			if(parseBoolean(isVideoResume)){
				this.isVideoResume=isVideoResume;
				AlberenConstants.isVideoResume=Boolean.parseBoolean(isVideoResume);
			}else{
			this.isVideoResume=""+AlberenConstants.isVideoResume;
			}
		}
	}
	/**
	 * Boolean constant, set after the two-literal check.
	 */
	public void setServiceRunning(String isServiceRunning){
		if((isServiceRunning!=null) && (isServiceRunning.length()>0) && !isServiceRunning.equalsIgnoreCase("null")){
			if(parseBoolean(isServiceRunning)){
				this.isServiceRunning=isServiceRunning;
				AlberenConstants.isServiceRunning=Boolean.parseBoolean(isServiceRunning);
			}else{
			this.isServiceRunning=""+AlberenConstants.isServiceRunning;
			}
		}
	}
	/**
	 * Digits-only, kept as text; the counterpart of the background value above.
	 */
	public void setStrAjForgroundhitTime(String strAjForgroundhitTime){
		if((strAjForgroundhitTime!=null) && (strAjForgroundhitTime.length()>0) && !strAjForgroundhitTime.equalsIgnoreCase("null") && isNumeric(strAjForgroundhitTime)){
			this.strAjForgroundhitTime=strAjForgroundhitTime;
			AlberenConstants.strAjForgroundhitTime=strAjForgroundhitTime;
		}else{
			this.strAjForgroundhitTime=AlberenConstants.strAjForgroundhitTime;
		}
	}
	/**
	 * Boolean constant. Unlike several flag setters, this one also copies the constant back when
	 * the input is null, empty or "null".
	 */
	public void setGetEmailId(String isGetEmailId){
		if((isGetEmailId!=null) && (isGetEmailId.length()>0) && !isGetEmailId.equalsIgnoreCase("null")){
			if(parseBoolean(isGetEmailId)){
				this.isGetEmailId=isGetEmailId;
				AlberenConstants.isGetEmailId=Boolean.parseBoolean(isGetEmailId);
			}else{
			this.isGetEmailId=""+AlberenConstants.isGetEmailId;
			}
		}else{
			this.isGetEmailId=""+AlberenConstants.isGetEmailId;
		}
	}
	
	/**
	 * Digits-only, kept as text.
	 */
	public void setGeoFetchingSleepTime(String GeoFetchingSleepTime){
		if((GeoFetchingSleepTime!=null) && (GeoFetchingSleepTime.length()>0) && !GeoFetchingSleepTime.equalsIgnoreCase("null") && isNumeric(GeoFetchingSleepTime)){
			this.GeoFetchingSleepTime=GeoFetchingSleepTime;
			AlberenConstants.GeoFetchingSleepTime=GeoFetchingSleepTime;
		}else{
			this.GeoFetchingSleepTime=AlberenConstants.GeoFetchingSleepTime;
		}
	}
	/**
	 * The name is refused only when it is made purely of digits. Anything with a non-digit
	 * character is accepted.
	 */
	public void setStrExportDatabaseName(String strExportDatabaseName){
		if((strExportDatabaseName!=null) && (strExportDatabaseName.length()>0) && !strExportDatabaseName.equalsIgnoreCase("null") && !isNumeric(strExportDatabaseName)){
			this.strExportDatabaseName=strExportDatabaseName;
			AlberenConstants.strExportDatabaseName=strExportDatabaseName;
		}else{
			this.strExportDatabaseName=AlberenConstants.strExportDatabaseName;
		}
	}
	/**
	 * Digits-only, kept as text.
	 */
	public void setMainThreadSleepTimeInGapBackground(String mainThreadSleepTimeInGapBackground){
		if((mainThreadSleepTimeInGapBackground!=null) && (mainThreadSleepTimeInGapBackground.length()>0) && !mainThreadSleepTimeInGapBackground.equalsIgnoreCase("null") && isNumeric(mainThreadSleepTimeInGapBackground)){
			this.mainThreadSleepTimeInGapBackground=mainThreadSleepTimeInGapBackground;
			AlberenConstants.mainThreadSleepTimeInGapBackground=mainThreadSleepTimeInGapBackground;
		}else{
			this.mainThreadSleepTimeInGapBackground=AlberenConstants.mainThreadSleepTimeInGapBackground;
		}
	}
	
	/**
	 * Digits-only, kept as text.
	 */
	public void setMainThreadSleepTimeGapInForground(String mainThreadSleepTimeGapInForground){
		if((mainThreadSleepTimeGapInForground!=null) && (mainThreadSleepTimeGapInForground.length()>0) && !mainThreadSleepTimeGapInForground.equalsIgnoreCase("null") && isNumeric(mainThreadSleepTimeGapInForground)){
			this.mainThreadSleepTimeGapInForground=mainThreadSleepTimeGapInForground;
			AlberenConstants.mainThreadSleepTimeGapInForground=mainThreadSleepTimeGapInForground;
		}else{
			this.mainThreadSleepTimeGapInForground=AlberenConstants.mainThreadSleepTimeGapInForground;
		}
	}
	
	/**
	 * Boolean constant, with fall-back on both kinds of refusal, the same as setGetEmailId.
	 */
	public void setLocationFromGPA(String isLocationFromGPA){
		if((isLocationFromGPA!=null) && (isLocationFromGPA.length()>0) && !isLocationFromGPA.equalsIgnoreCase("null")){
			if(parseBoolean(isLocationFromGPA)){
				this.isLocationFromGPA=isLocationFromGPA;
				AlberenConstants.isLocationFromGPA=Boolean.parseBoolean(isLocationFromGPA);
			}else{
			this.isLocationFromGPA=""+AlberenConstants.isLocationFromGPA;
			}
		}else{
			this.isLocationFromGPA=""+AlberenConstants.isLocationFromGPA;
		}
	}
	/**
	 * Writes into strSkipTextExitSplash and into AlberenConstants.jsonForPriority. It requires
	 * text that is not purely digits.
	 */
	public void setStrSDKPlushPriority(String strSDKPlushPriority){
		if((strSDKPlushPriority!=null) && (strSDKPlushPriority.length()>0) && !isNumeric(strSDKPlushPriority) && !strSDKPlushPriority.equalsIgnoreCase("null")){
			strSkipTextExitSplash=strSDKPlushPriority;
			AlberenConstants.jsonForPriority=strSDKPlushPriority;
		}else{
			// On refusal, the current jsonForPriority text overwrites strSkipTextExitSplash. That
			// replaces any skip text setStrSkipTextExitSplash stored there earlier.
			strSkipTextExitSplash=AlberenConstants.jsonForPriority;
		}
	}
	/**
	 * Digits-only zone id, kept as text. "0" is accepted.
	 */
	public void setStrImgeZoneId(String strImgeZoneId){
		if((strImgeZoneId!=null) && (strImgeZoneId.length()>0) && !strImgeZoneId.equalsIgnoreCase("null") && isNumeric(strImgeZoneId)){
			this.strImgeZoneId=strImgeZoneId;
			AlberenConstants.strImgeZoneId=strImgeZoneId;
		}else{
			this.strImgeZoneId=AlberenConstants.strImgeZoneId;
		}
	}
	/**
	 * Same digits-only rule as the image zone id.
	 */
	public void setStrInterZoneId(String strInterZoneId){
		if((strInterZoneId!=null) && (strInterZoneId.length()>0) && !strInterZoneId.equalsIgnoreCase("null") && isNumeric(strInterZoneId)){
			this.strInterZoneId=strInterZoneId;
			AlberenConstants.strInterZoneId=strInterZoneId;
		}else{
			this.strInterZoneId=AlberenConstants.strInterZoneId;
		}
	}
	/**
	 * Same digits-only rule as the image zone id.
	 */
	public void setStrTextZoneId(String strTextZoneId){
		if((strTextZoneId!=null) && (strTextZoneId.length()>0) && !strTextZoneId.equalsIgnoreCase("null") && isNumeric(strTextZoneId)){
			this.strTextZoneId=strTextZoneId;
			AlberenConstants.strTextZoneId=strTextZoneId;
		}else{
			this.strTextZoneId=AlberenConstants.strTextZoneId;
		}
	}
	/**
	 * Same digits-only rule as the image zone id.
	 */
	public void setStrVideoZoneId(String strVideoZoneId){
		if((strVideoZoneId!=null) && (strVideoZoneId.length()>0) && !strVideoZoneId.equalsIgnoreCase("null") && isNumeric(strVideoZoneId)){
			this.strVideoZoneId=strVideoZoneId;
			AlberenConstants.strVideoZoneId=strVideoZoneId;
		}else{
			this.strVideoZoneId=AlberenConstants.strVideoZoneId;
		}
	}
	/**
	 * Accepted whenever the text contains a non-digit character.
	 */
	public void setChangeRuntimeConfigURL(String ChangeRuntimeConfigURL){
		if((ChangeRuntimeConfigURL!=null) && (ChangeRuntimeConfigURL.length()>0) && !ChangeRuntimeConfigURL.equalsIgnoreCase("null") && !isNumeric(ChangeRuntimeConfigURL)){
			this.ChangeRuntimeConfigURL=ChangeRuntimeConfigURL;
			AlberenConstants.ChangeRuntimeConfigURL=ChangeRuntimeConfigURL;
		}else{
			this.ChangeRuntimeConfigURL=AlberenConstants.ChangeRuntimeConfigURL;
		}
	}
	/**
	 * Same non-digit rule as the runtime config URL.
	 */
	public void setChangeBaseUrl(String ChangeBaseUrl){
		if((ChangeBaseUrl!=null) && (ChangeBaseUrl.length()>0) && !ChangeBaseUrl.equalsIgnoreCase("null") && !isNumeric(ChangeBaseUrl)){
			this.ChangeBaseUrl=ChangeBaseUrl;
			AlberenConstants.ChangeBaseUrl=ChangeBaseUrl;
		}else{
			this.ChangeBaseUrl=AlberenConstants.ChangeBaseUrl;
		}
	}
	/**
	 * Refuses digit-only text such as "2" and accepts text containing any non-digit character.
	 */
	public void setStrPArallelDownloadVideo(String strPArallelDownloadVideo){
		if((strPArallelDownloadVideo!=null) && (strPArallelDownloadVideo.length()>0) && !strPArallelDownloadVideo.equalsIgnoreCase("null") && !isNumeric(strPArallelDownloadVideo)){
			this.strPArallelDownloadVideo=strPArallelDownloadVideo;
			AlberenConstants.strPArallelDownloadVideo=strPArallelDownloadVideo;
		}else{
			this.strPArallelDownloadVideo=AlberenConstants.strPArallelDownloadVideo;
		}
	}
	/**
	 * Returns true only when every character is a digit. It returns true for an empty string,
	 * because the loop never runs, and throws NullPointerException for null. That is why each
	 * setter tests null and length before calling it. Character.isDigit accepts any Unicode
	 * decimal digit, not only 0 to 9. "-1" and "1.5" return false.
	 */
	public static boolean isNumeric(String str)  
	{  
	  for (char c : str.toCharArray())  
	  {  
	    if (!Character.isDigit(c)) return false;  
	  }  
	  return true;  
	}
	// True when the value is a valid boolean literal ("true" or "false"), not its truth value.
	private boolean parseBoolean(String str){
		// The comparison is exact and case-sensitive. A null argument yields false, because
		// "true".equals(null) is false.
		boolean result=false;
		if("true".equals(str)|| "false".equals(str)){
			result=true;
		}
		return result;
	}
	
	/**
	 * No content rule beyond null, empty and "null", so any text reaches
	 * AlberenConstants.initialDownload. On refusal, concatenating with "" copies the constant's
	 * text here.
	 */
	public void setPlayerInitailDownload(String playerInitailDownload){
		if((playerInitailDownload!=null) && (playerInitailDownload.length()>0) && !playerInitailDownload.equalsIgnoreCase("null")){
				this.playerInitailDownload=playerInitailDownload;
				AlberenConstants.initialDownload=playerInitailDownload;
		}else{
			this.playerInitailDownload=""+AlberenConstants.initialDownload;
		}
	}
	/**
	 * Same handling as the initial-download setter, targeting AlberenConstants.totalAd.
	 */
	public void setPlayerTotalAd(String playerTotalAd){
		if((playerTotalAd!=null) && (playerTotalAd.length()>0) && !playerTotalAd.equalsIgnoreCase("null")){
				this.playerTotalAd=playerTotalAd;
				AlberenConstants.totalAd=playerTotalAd;
		}else{
			this.playerTotalAd=""+AlberenConstants.totalAd;
		}
	}
	/**
	 * Same handling as the initial-download setter, targeting AlberenConstants.timeGap.
	 */
	public void setPlayerTimeGap(String playerTimeGap){
		if((playerTimeGap!=null) && (playerTimeGap.length()>0) && !playerTimeGap.equalsIgnoreCase("null")){
				this.playerTimeGap=playerTimeGap;
				AlberenConstants.timeGap=playerTimeGap;
		}else{
			this.playerTimeGap=""+AlberenConstants.timeGap;
		}
	}
	/**
	 * Same handling as the initial-download setter, targeting AlberenConstants.pre.
	 */
	public void setPlayerPre(String playerPre){
		if((playerPre!=null) && (playerPre.length()>0) && !playerPre.equalsIgnoreCase("null")){
				this.playerPre=playerPre;
				AlberenConstants.pre=playerPre;
		}else{
			this.playerPre=""+AlberenConstants.pre;
		}
	}
	/**
	 * Same handling as the initial-download setter, targeting AlberenConstants.buffer.
	 */
	public void setPlayerBuffer(String playerBuffer){
		if((playerBuffer!=null) && (playerBuffer.length()>0) && !playerBuffer.equalsIgnoreCase("null")){
				this.playerBuffer=playerBuffer;
				AlberenConstants.buffer=playerBuffer;
		}else{
			this.playerBuffer=""+AlberenConstants.buffer;
		}
	}
	/**
	 * Same handling as the initial-download setter, targeting AlberenConstants.end.
	 */
	public void setPlayerEnd(String playerEnd){
		if((playerEnd!=null) && (playerEnd.length()>0) && !playerEnd.equalsIgnoreCase("null")){
				this.playerEnd=playerEnd;
				AlberenConstants.end=playerEnd;
		}else{
			this.playerEnd=""+AlberenConstants.end;
		}
	}
}
