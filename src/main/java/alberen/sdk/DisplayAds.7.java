package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import alberen.sdk.mraid.CustomView;

public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,View.OnTouchListener
{
    public static String strZId;
    public static String strLocBanner = "";
    Context mContext;
    public ViewGroup customLayout;
    static String strDownloadUrl = "";
    RelativeLayout relLayout;
    String strCurrentClickURL;
    TextView timeremainingBottom;
    TextView timeremainingBottomLandscape;
    TextView timeremainingTop;
    TextView timeremainingTopL;
    boolean isNxtActivityLanch=true,boolMediaErrorHandledForSplashStart = false,
            boolMediaErrorHandledForSplashEnd = false,boolRunning = false;
    boolean boolMovedToNextActivity = false,isNativeAd=false;
    
    @SuppressLint("NewApi")
    private void callAction(Context contextClicked,String finalStrCurrentClickURL, String nextActivitypath) throws UnsupportedEncodingException
    {
        try
        {
            // The click URL must carry an "oadest=" marker; 7 is its length, so the action text
            // starts right after it. If the marker is absent, indexOf gives -1 and substring(6)
            // keeps nearly the whole URL.
            int start = strCurrentClickURL.indexOf("oadest=");
            String startString = strCurrentClickURL.substring(start + 7);
            String txt=null;
            String[] array= new String[1];
            try{
                // The action segment ends at "__vid"; any failure while slicing, decoding or
                // splitting leaves array[0] as "" so the URL falls through to the browser branch.
                int end = startString.indexOf("__vid");
                txt = startString.substring(0,end);
                String url = txt;
                String s=null;
                try{
                    s = URLDecoder.decode(url,"UTF-8");
                }catch(Exception ex){}

                String splitcontent = s.split("://")[1];
                array = splitcontent.split("/");
            }
            catch(Exception e){array[0]="";}
            // In each action branch the ad is closed, or the next screen is started, before the
            // intent fires, so the ad never stays on top of the launched app.
            if (array[0].equalsIgnoreCase("sms"))//To Send SMS
            {
                callToActionNextActivity(nextActivitypath);
                try {
                    // Requires a number longer than two characters and a non-empty body; a missing
                    // slot throws and is only reported, with no fallback screen for this branch.
                    if (array[1].length() > 2 && array[2].length() > 0)
                    {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + array[1]));
                        // The body is decoded a second time here, after the whole segment was
                        // already decoded once.
                        intent.putExtra("sms_body", URLDecoder.decode( array[2]));
                        // NEW_TASK is needed because the intent starts from the application
                        // context, not from an activity.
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
                        String s = "tel:" + array[1];
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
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
                        if (isValidEmail_id(emailIds)) {
                            // Subject and body must both be present as array[2] and array[3]; if
                            // either is missing, the index error falls into the catch and launches
                            // the next screen.
                            String subject = URLDecoder.decode(array[2],"UTF-8");
                            String body = URLDecoder.decode(array[3],"UTF-8");

                            if (emailIds.length() > 0) {
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                String to[] = {emailIds};
                                intent.putExtra(Intent.EXTRA_EMAIL, to);
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                intent.putExtra(Intent.EXTRA_TEXT, body);
                                // Pinned to one mail app's compose class; if that app is absent,
                                // startActivity throws and the catch moves on to the next screen.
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
                    strDescription = URLDecoder.decode(array[2],"UTF-8");
                    // The time slot is "begin,end" in epoch milliseconds, e.g.
                    // "1700000000000,1700003600000"; either half may be empty and is then left out
                    // of the intent.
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
                    String map = array[1];
                    // The geo:0,0 base with a q parameter asks the map app to search for the given
                    // text instead of using fixed coordinates.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?").buildUpon()
                            .appendQueryParameter("q", map).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(gmmIntentUri);
                    // The map is only opened when some app can handle it; otherwise nothing is
                    // shown and no fallback runs.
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
                // Only the original click URL is passed on, not the "oadest" part, so the browser
                // sees the full tracking URL.
                openInAppBrowser(contextClicked,finalStrCurrentClickURL);
                finish();
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "callAction()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
    /**
     * A path of five characters or fewer is treated as no next screen; in both cases this activity
     * finishes.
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

    private void downloadImage(String imageUrl) {
        try{
            File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Uri final_uri=Uri.parse(imageUrl);
            DownloadManager mgr = (DownloadManager)AlberenConstants.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(final_uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false);
            // The file name is the MD5 of the URL, so downloading the same image again reuses the
            // same name.
            request.setDestinationInExternalPublicDir(direct.getAbsolutePath(),
                    Parameter.md5(imageUrl));
            mgr.enqueue(request);
        }catch(Exception ex){
            DebugTrack.SendExceptionReport(ex.toString(), "downloadImage()", "", "", "", "", "DisplayAds", 0);
        }
    }

    private void openInAppBrowser(Context contextClicked,String finalStrCurrentClickURL)
    {
        String strCurrentClickURL = finalStrCurrentClickURL;
        try
        {
            // Macros are expanded first, then spaces are encoded as %20, so values inserted by the
            // macros are encoded too.
            strCurrentClickURL = MacroHandling.MacroReplacing(strCurrentClickURL,"url");
            strCurrentClickURL = strCurrentClickURL.replaceAll(" ", "%20");
            // A strBrowser value of "0" selects the in-app browser; any other value hands the URL
            // to the system's default viewer.
            if (AlberenConstants.strBrowser.equalsIgnoreCase("0"))// Inapp Browser
            {
                // A native ad lives inside the host's layout, so its views are removed rather than
                // finishing the activity, and the saved logo position is restored.
                if(isNativeAd){
                    AlberenConstants.strLogoPosition = AlberenConstants.strLogoPositionTempNative;
                    AlberenConstants.strLogoPositionTempNative="";
                    InAppBrowser.open(contextClicked,strCurrentClickURL,false,"");
                    customLayout.removeAllViews();
                }else{
                    String nextActivitypath ="";
                    boolean value=true;
                    // For "pre" and "mid" placements the browser is told (value=false) where to go
                    // when it closes; "mid" also clears the stored path so it is used only once.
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
                // Here no NEW_TASK flag is set on an application-context start, which may throw;
                // the catch only reports it.
                AlberenConstants.appContext.startActivity(i);//Default Browser
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "openInAppBrowser()", "", "", "", "", "DisplayAds", 0);
        }
    }
    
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
            // The two flags make sure each error path runs once even if the player reports several
            // errors; the first call sets both flags, so later calls return false.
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
    
    public void launchNextActivity(int i)
    {
        try
        {
            try {
                // Catching NoClassDefFoundError lets this run when the mraid classes are not
                // packaged.
                CustomView.isDisplayBanners=10;
            }catch (NoClassDefFoundError e){
            }
            // The banner and brightness work is posted to the UI thread, since this method can be
            // called from player callbacks and click handling.
            isNxtActivityLanch = false;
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
            // With no first-activity path there is nothing to move to, so the ad simply closes.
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
                    // A "post" ad was shown after the host screen, so the host activity in
                    // mContext is finished and no new screen is started.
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
                        boolMovedToNextActivity = true;
                        // Only when a zone is inactive does the ad finish here; the unconditional
                        // finish below also runs in every branch.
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
    
    private ImageView closeButton(Drawable d)
    {
        ImageView closeBtn = new ImageView(mContext);
        try
        {
            // Fixed 60x60 size in pixels, not dp, so the button looks smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);
            closeBtn.setLayoutParams(params);
            closeBtn.setImageDrawable(d);
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "closeButton()", "", "", "", "", "DisplayAds", 0);
        }
        return closeBtn;
    }
    
    
    private Button closeButton()
    {
        Button closeBtn = new Button(mContext);
        closeBtn.setText(AlberenConstants.strSkipTextLaunchSplash);
        try
        {
            // Fixed 100x70 pixel skip button whose label comes from the SDK settings.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 70);
            closeBtn.setLayoutParams(params);
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "closeButton()", "", "", "", "", "DisplayAds", 0);
        }
        return closeBtn;
    }
    
    
    View v;
    
    @SuppressLint("HandlerLeak") private void mediaPlayerMonitor(){
        try{
            if((VideoView)v!=null){
                // When playback has reached the end, the counter is updated one last time and the
                // countdown stops.
                if(((VideoView)v).getDuration()==((VideoView)v).getCurrentPosition()){
                    // Remaining whole seconds, e.g. duration 30000 ms and position 12500 ms gives
                    // 17. A single digit gets a leading space so the label keeps its width; zero
                    // leaves the text as it was.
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
    
    
    private void launchComponent(String packageName, String className)
    {
        try
        {
            Intent launchIntent = new Intent();
            launchIntent.setAction(Intent.ACTION_MAIN);
            // ACTION_MAIN with CATEGORY_LAUNCHER starts the target like its launcher icon would;
            // the explicit component skips the chooser.
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName(packageName, className));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            DisplayAds.this.finish();
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "launchComponent()", "", "", "", "", "DisplayAds", 0);
        }
    }
}
