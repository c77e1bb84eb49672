package com.greedygame.android.engagement_window.video;

import static com.greedygame.android.GreedyGameTestSupport.idle;
import static com.greedygame.android.GreedyGameTestSupport.initAndWaitForCampaign;
import static com.greedygame.android.GreedyGameTestSupport.server;
import static com.greedygame.android.GreedyGameTestSupport.startGame;
import static com.greedygame.android.GreedyGameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greedygame.android.adhead.GGAdHeadActivity;
import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GreedyGameRoutes;
import standin.StandInServer;

/* Video: an entry video frame sends its "complete" tracker and launches the next (web) frame when it ends. */
@RunWith(RobolectricTestRunner.class)
public class VideoFrameChainTest {

    /**
     * Depth-first, pre-order search of the view tree: it returns the first view that is an
     * instance of type, including the root itself, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoEndSendsTrackerAndOpensTheNextFrame() throws Exception {
        StandInServer server = server();
        JSONObject unit = GreedyGameRoutes.floatUnit("float_home", 0xFFE65100, 96, 96, 50, 50);
        JSONObject data = unit.getJSONObject("data");
        data.getJSONArray("frames").put(new JSONObject().put("id", "intro").put("type", "video")
                .put("url", GreedyGameRoutes.addFile("intro.mp4", new byte[2048]))
                .put("trackers", new JSONArray().put(new JSONObject().put("type", "complete")
                        .put("urls", new JSONArray().put(server.baseUrl() + "/greedygame/track/complete"))))
                .put("next", new JSONObject().put("id", "float_home_page")
                        .put("launch_mode", new JSONObject().put("type", "complete"))));
        // Making the video the entry frame ensures it is the first frame the window shows.
        data.put("entry_frame", "intro");
        GreedyGameRoutes.setCampaign("video-1", unit);
        AppActivity game = startGame();
        initAndWaitForCampaign();
        // Timer threads are counted before the window opens, so the final check compares against
        // threads that already existed.
        long before = timerThreads();

        GreedyGame.showEngagementWindow("float_home");
        idle();
        // showEngagementWindow starts the window activity from the game; its intent is read back
        // and the activity is built by hand.
        Intent opened = shadowOf(game).getNextStartedActivity();
        GGAdHeadActivity window = Robolectric.buildActivity(GGAdHeadActivity.class, opened).setup().get();
        EngagementVideoView video = find(window.getWindow().getDecorView(), EngagementVideoView.class);
        // Calls the completion listener directly to act as the end of playback.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        idle();

        waitFor(() -> !server.requests("/greedygame/track/complete").isEmpty());
        assertNotNull(find(window.getWindow().getDecorView(), com.greedygame.android.engagement_window.web.EngageWebView.class));
        // The video's progress timer thread ended with its frame.
        waitFor(() -> timerThreads() == before);
    }

    /* The live threads that run an EngagementVideoView's progress timer. */
    static long timerThreads() {
        // Counts live threads whose stack includes a method of any class whose name starts with
        // EngagementVideoView's name, which also matches its nested and anonymous classes.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(EngagementVideoView.class.getName()))).count();
    }

    @Test
    public void percentageSkipWaitsForThatShareOfTheVideo() throws Exception {
        server();
        JSONObject unit = GreedyGameRoutes.floatUnit("float_runend", 0xFFE65100, 96, 96, 50, 50);
        JSONObject data = unit.getJSONObject("data");
        data.getJSONArray("frames").put(new JSONObject().put("id", "ad").put("type", "video")
                .put("url", GreedyGameRoutes.addFile("ad.mp4", new byte[2048]))
                .put("properties", new JSONObject().put("video",
                        new JSONObject().put("skip", true).put("progress", "50%"))));
        data.put("entry_frame", "ad");
        GreedyGameRoutes.setCampaign("video-2", unit);
        AppActivity game = startGame();
        initAndWaitForCampaign();

        GreedyGame.showEngagementWindow("float_runend");
        idle();
        GGAdHeadActivity window = Robolectric.buildActivity(GGAdHeadActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        VideoFrame frame = find(window.getWindow().getDecorView(), VideoFrame.class);
        EngagementVideoView video = frame.getVideoView();
        // The duration is in milliseconds, so the video lasts 30 s.
        shadowOf(video).setDuration(30000);
        video.seekTo(1000);
        // The values passed are whole percentages of the 30 000 ms duration: 1000 ms is 3.3%,
        // passed as 3, and 2000 ms is 6.7%, passed as 6; playDuration(2) then reports 2 s played.
        frame.playPercent(3);
        video.seekTo(2000);
        frame.playPercent(6);
        frame.playDuration(2);

        // A 30 s video with "50%" offers skip at 15 s, so 13 s are still to go.
        TextView skipText = null;
        // Keeps the last direct child TextView whose text starts with "Skip in".
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith("Skip in")) {
                skipText = (TextView) child;
            }
        }
        assertNotNull(skipText);
        assertEquals(View.VISIBLE, skipText.getVisibility());
        assertEquals("Skip in 13", skipText.getText().toString());
    }
}
