/*
 * Holds one process-wide set of string values for the ad banner being served. These cover click,
 * log, download and video progress tracking URLs, identifiers, campaign image paths and types,
 * native-ad text, and display timings. getInstance lazily creates a single shared object, so every
 * caller reads and writes the same fields. Most setters only store their argument. A few
 * substitute an AlberenConstants default for an empty string, and some also copy the value into
 * static fields of AlberenConstants, so calling them changes state read outside this class.
 */
package alberen.sdk;

public class BannerDetail {
	
	/**
	 * The one shared instance, created on the first getInstance call and reused after that.
	 */
	private static BannerDetail _instance;
	
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * runs.
	 */
	String clickUrl					=		"";
	String logUrl					=		"";
	String bannerPath				=		"";
	String clickTrackUrl			=		"";
	String downloadUrl				=		"";
	String videoTackUrl				=		"";
	String videoStartTackUrl		=		"";
	String videoFirstTackUrl		=		"";
	String videoSecondTackUrl		=		"";
	String videoMidTackUrl			=		"";
	String videoCompleteTackUrl		=		"";
	String bannerId					=		"";
	String zoneId					=		"";
	String bannerType				=		"";
	/**
	 * bannerHeight has a getter but no setter here, so it stays "" unless same-package code
	 * assigns the field directly.
	 */
	String bannerHeight				=		"";
	String bannerSkipTime			=		"";
	String canpainName				=		"";
	String canpainPath50			=		"";
	String canpainPath250			=		"";
	String canpainType50			=		"";
	String canpainType250			=		"";
	String nativeAdClickUrl			=		"";
	String nativeAdRating			=		"";
	String nativeAdTitle			=		"";
	String nativeAdSubTitle			=		"";
	String nativeAdCreativeUrl		=		"";
	String nativeAdBottomText		=		"";
	String nativeAdEarnvalue		=		"";
	String bannerSkipText			=		"";
	String bannerPreFetch			=		"";
	String bannerClickTime			=		"";
	/**
	 * bannerRatio and bannerCondition have setters but no getters in this class; their values
	 * reach other code through the AlberenConstants statics their setters write.
	 */
	String bannerRatio				=		"";
	String bannerCondition			=		"";
	String crossTime				=		"";
	String path50Banner				=		"";
	
	
    /**
     * Private, so instances can only come from getInstance.
     */
    private BannerDetail() { }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call. Any
     * exception thrown during creation is swallowed, and whatever _instance currently holds is
     * returned.
     */
    public static BannerDetail getInstance(){
    	try{
    		if (_instance == null) {
                _instance = new BannerDetail();
            }
    	}catch(Exception e){
    		
    	}
        return _instance;
    }
	
	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getBannerPath() {
		return bannerPath;
	}

	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}


	public String getClickTrackUrl() {
		return clickTrackUrl;
	}

	public void setClickTrackUrl(String clickTrackUrl) {
		this.clickTrackUrl = clickTrackUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVideoTackUrl() {
		return videoTackUrl;
	}

	public void setVideoTackUrl(String videoTackUrl) {
		this.videoTackUrl = videoTackUrl;
	}

	public String getVideoStartTackUrl() {
		return videoStartTackUrl;
	}

	public void setVideoStartTackUrl(String videoStartTackUrl) {
		this.videoStartTackUrl = videoStartTackUrl;
	}

	public String getVideoFirstTackUrl() {
		return videoFirstTackUrl;
	}

	public void setVideoFirstTackUrl(String videoFirstTackUrl) {
		this.videoFirstTackUrl = videoFirstTackUrl;
	}

	public String getVideoSecondTackUrl() {
		return videoSecondTackUrl;
	}

	public void setVideoSecondTackUrl(String videoSecondTackUrl) {
		this.videoSecondTackUrl = videoSecondTackUrl;
	}

	public String getVideoMidTackUrl() {
		return videoMidTackUrl;
	}

	public void setVideoMidTackUrl(String videoMidTackUrl) {
		this.videoMidTackUrl = videoMidTackUrl;
	}

	public String getVideoCompleteTackUrl() {
		return videoCompleteTackUrl;
	}

	public void setVideoCompleteTackUrl(String videoCompleteTackUrl) {
		this.videoCompleteTackUrl = videoCompleteTackUrl;
	}

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	public String getBannerHeight() {
		return bannerHeight;
	}

	public String getBannerSkipTime() {
		return bannerSkipTime;
	}

	/**
	 * An empty argument falls back to AlberenConstants.strAdToCloseAfter, so "" stores the default
	 * while "5" stores "5". A null argument throws NullPointerException at length().
	 */
	public void setBannerSkipTime(String bannerSkipTime) {
		if(bannerSkipTime.length() > 0){
			this.bannerSkipTime = bannerSkipTime;
		}else{
			this.bannerSkipTime = AlberenConstants.strAdToCloseAfter;
		}
	}

	public String getCanpainName() {
		return canpainName;
	}

	public void setCanpainName(String canpainName) {
		this.canpainName = canpainName;
	}

	public String getCanpainPath50() {
		return canpainPath50;
	}

	public void setCanpainPath50(String canpainPath50) {
		this.canpainPath50 = canpainPath50;
	}

	public String getCanpainPath250() {
		return canpainPath250;
	}

	public void setCanpainPath250(String canpainPath250) {
		this.canpainPath250 = canpainPath250;
	}

	public String getCanpainType50() {
		return canpainType50;
	}

	public void setCanpainType50(String canpainType50) {
		this.canpainType50 = canpainType50;
	}

	public String getCanpainType250() {
		return canpainType250;
	}

	public void setCanpainType250(String canpainType250) {
		this.canpainType250 = canpainType250;
	}

	public String getBannerSkipText() {
		return bannerSkipText;
	}

	/**
	 * Non-empty text is stored and also copied into AlberenConstants.strSkipTextLaunchSplash.
	 * Empty text stores AlberenConstants.strSkipText and leaves the splash value unchanged.
	 */
	public void setBannerSkipText(String bannerSkipText) {
		if(bannerSkipText.length() > 0){
			this.bannerSkipText = bannerSkipText;
			AlberenConstants.strSkipTextLaunchSplash = bannerSkipText;
		}else{
			this.bannerSkipText = AlberenConstants.strSkipText;
		}
		
	}

	public String getBannerPreFetch() {
		return bannerPreFetch;
	}

	/**
	 * The value, even an empty one, is written to AlberenConstants.strPreFetch before being stored
	 * here; there is no default fallback.
	 */
	public void setBannerPreFetch(String bannerPreFetch) {
		AlberenConstants.strPreFetch = bannerPreFetch;
		this.bannerPreFetch =	bannerPreFetch;
		
	}

	public String getBannerClickTime() {
		return bannerClickTime;
	}

	/**
	 * Same empty-string fallback as setBannerSkipTime, with AlberenConstants.strClickTime as the
	 * default.
	 */
	public void setBannerClickTime(String bannerClickTime) {
		
		if(bannerClickTime.length() > 0){
			this.bannerClickTime = bannerClickTime;
		}else{
			this.bannerClickTime = AlberenConstants.strClickTime;
		}
		
	}

	/**
	 * Publishes the ratio to AlberenConstants.strRatio, which is the only way other code can read
	 * it since this class has no getter.
	 */
	public void setBannerRatio(String bannerRatio) {
		
		AlberenConstants.strRatio = bannerRatio;
		this.bannerRatio = bannerRatio;
		
	}

	/**
	 * Publishes the condition to AlberenConstants.strCondition, its only read path outside this
	 * class.
	 */
	public void setBannerCondition(String bannerCondition) {
		AlberenConstants.strCondition = bannerCondition;
		this.bannerCondition = bannerCondition;
		
	}

	public String getCrossTime() {
		return crossTime;
	}

	public void setCrossTime(String crossTime) {
		this.crossTime = crossTime;
	}
	
	public String getPath50Banner() {
		return path50Banner;
	}

	/**
	 * Stored independently of canpainPath50; nothing in this class links the two values.
	 */
	public void setPath50Banner(String path50Banner) {
		this.path50Banner = path50Banner;
	}


}
