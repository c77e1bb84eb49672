/*
 * Plays one cross-promotion ad in a full-screen YouTube player, or sends the user to a Play Store
 * link instead. Call init first: it sets the static log flag and observer that every instance
 * shares. onCreate reads the API key and ad id from the intent extras and builds the layout in
 * code. It then loads the ad list from default shared preferences as JSON and starts player
 * initialization. The success callback scans that list for the first active entry with a matching
 * id and either fires an ACTION_VIEW intent or extracts a video code and plays it; the fullscreen
 * and lifecycle callbacks then act on the player stored there.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.ExceptionHandler;
import in.co.cc.nsdk.utils.NLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CrossPromoYoutubeActivity extends YouTubeBaseActivity {

    private static final String TAG = "CrossPromoYoutubeActivity";
    public static boolean toShowLog;
    /**
     * Static, so it is shared by all instances and holds whatever init last set.
     */
    public static CrossPromoViewPagerImageActivity.CrossPromotionEventsObserver eCrossPromoCallBack;

    /**
     * Stays null until a YouTube entry is played, which is why onPause and onDestroy check it.
     */
    private YouTubePlayer youTubePlayer;
    private ArrayList<CrossPromoImagesModel> imageDataList;

    private String adId;

    /**
     * Always this; it lets the anonymous listeners reach the activity.
     */
    private CrossPromoYoutubeActivity mActivity;

    public static void init(CrossPromoViewPagerImageActivity.CrossPromotionEventsObserver eCPObserver, boolean toLog) {
        eCrossPromoCallBack = eCPObserver;
        toShowLog = toLog;
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Replaces the process-wide default handler, not just this activity's, and does so again
        // on each onCreate.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The launching intent must carry extras, or getExtras() returns null and this throws;
        // "YoutubeKey" and "AdId" are read from them.
        String YOUTUBE_API_KEY = getIntent().getExtras().getString("YoutubeKey");

        if(toShowLog) NLog.e(TAG + " :: YOUTUBE_API_KEY received");

        adId = getIntent().getExtras().getString("AdId");

        RelativeLayout mainLayout = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams RelParamsMain = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout youtubePlayerLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams RelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        YouTubePlayerView youTubeView = new YouTubePlayerView(mActivity);
        youtubePlayerLayout.addView(youTubeView, RelParams);

        mainLayout.addView(youtubePlayerLayout, RelParamsMain);

        setContentView(mainLayout);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CrossPromoImagesModel objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<CrossPromoImagesModel>>() {}.getType();
        imageDataList = gson.fromJson(prefs.getString("CROSS_PROMO_YOUTUBE_MAIN_LIST", ""), type);
        // Initialization is started only after imageDataList is assigned, because the success
        // callback walks that list.
        youTubeView.initialize(YOUTUBE_API_KEY, initializationListener);
    }

    YouTubePlayer.OnInitializedListener initializationListener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {

            if(toShowLog) NLog.e(TAG + " :: Inside onInitializationSuccess()");

            try {
                // The loop stops at the first active entry whose id matches, whatever that entry's
                // URL does. Any exception, such as a null list, status or id, ends the whole scan
                // in the outer catch.
                for (int k = 0; k < imageDataList.size(); k++) {

                    if(imageDataList.get(k).getAdStatus().equalsIgnoreCase("Active")) {
                        if (imageDataList.get(k).getAdId().equalsIgnoreCase(adId)) {
                            String url = imageDataList.get(k).getAdUrl();

                            if (url != null && url.length() > 0) {
                                if(toShowLog) NLog.e(TAG + " :: url - " + url);
                                // This is a plain substring test, so any URL containing this text
                                // is handed to another app rather than the player.
                                if (url.contains("play.google.com/store")) {
                                    try {
                                        if(toShowLog) NLog.e(TAG + " :: Url is for Google playstore");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                                .parse(url));
                                        mActivity.startActivity(intent);
                                        // The break runs whether or not the intent launched, and
                                        // this activity is not finished, so it stays behind the
                                        // opened app.
                                        break;
                                    } catch (ActivityNotFoundException anfe) {
                                        anfe.printStackTrace();
                                        break;
                                    }
                                } else {
                                    if(toShowLog) NLog.e(TAG + " :: Url is for Youtube");

                                    String[] videoCodeSplitter = url.split("\\=");
                                    Uri videoUri = Uri.parse(url);
                                    String videoCode = videoUri.getQueryParameter("v");
                                    if (videoCode == null) {
                                        videoCode = videoCodeSplitter.length > 1 ? videoCodeSplitter[1].split("[&#]")[0] : videoUri.getLastPathSegment();
                                    }
                                    if(toShowLog) NLog.e(TAG + " :: videoCode - " + videoCode);

                                    youTubePlayer = player;
                                    // The listener is registered only after youTubePlayer is
                                    // assigned, so onFullscreen never sees it null.
                                    youTubePlayer.setOnFullscreenListener(fullscreenListener);

                                    youTubePlayer.loadVideo(videoCode);
                                    youTubePlayer.play();
                                    break;
                                }
                            } else {
                                if(toShowLog) NLog.e(TAG + " :: Url is null");
                                break;
                            }
                        } else {
                            if(toShowLog) NLog.e(TAG + " :: Ad Id not present :: k - " + k);
                        }
                    } else {
                        if(toShowLog) NLog.e(TAG + " :: Ad status is In-Active");
                    }
                }

                if(toShowLog) NLog.e(TAG + " :: imageDataList.size() " + imageDataList.size());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            if(toShowLog) NLog.e(TAG + " :: Inside onInitializationFailure()");
        }
    };

    YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFullScreen) {
            if(toShowLog) NLog.e(TAG + " :: Inside onFullscreen() :: isFullscreen - " + isFullScreen);

            // Full screen switches to the minimal controls; leaving it restores the default
            // controls.
            if(isFullScreen){
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            }
            else{
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }
        }
    };

    @Override
    public void onDestroy() {
        if(toShowLog) NLog.e(TAG + " :: Inside onDestroy()");
        if (youTubePlayer != null) {
            // Releases the player before the base class tears down the view.
            youTubePlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(toShowLog) NLog.e(TAG + " :: Inside onPause()");
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(toShowLog) NLog.e(TAG + " :: Inside onBackPressed()");
        // finish() follows the default back handling so the activity closes even when super does
        // not close it.
        super.onBackPressed();
        finish();
    }

}
