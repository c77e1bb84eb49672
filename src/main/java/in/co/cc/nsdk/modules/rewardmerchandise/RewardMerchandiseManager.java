/*
 * A lazily created singleton used in three steps: enable stores the game id and the debug flag,
 * init creates the rewards client with that id, and every other method forwards its arguments
 * unchanged to that client. enable must come before init, because init reads gameId when it runs;
 * a later enable does not reach a client that already exists. Calling init again replaces the
 * client.
 */
package in.co.cc.nsdk.modules.rewardmerchandise;

import android.app.Activity;

import com.nordedex.rewardsmodule.AddPlayerProfileDetailsObserver;
import com.nordedex.rewardsmodule.CampaignAvailabilityObserver;
import com.nordedex.rewardsmodule.CheckIfWinnerObserver;
import com.nordedex.rewardsmodule.CheckWinnerDetailsSubmitted;
import com.nordedex.rewardsmodule.GetPlayerProfileObserver;
import com.nordedex.rewardsmodule.IsWinnerObserver;
import com.nordedex.rewardsmodule.LeaderboardRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseWinnerObserver;
import com.nordedex.rewardsmodule.RMUtils;
import com.nordedex.rewardsmodule.RewardsInitFetch;
import com.nordedex.rewardsmodule.ScorePostObserver;
import com.nordedex.rewardsmodule.UpcomingCampaignsObserver;

import in.co.cc.nsdk.utils.NLog;

/**
 * The SDK's rewards (merchandise campaigns) module: holds the game id from enable(), starts the
 * rewards client ({@link RewardsInitFetch}, which fetches the active campaigns) in init(), and
 * hands every call to it.
 */
public class RewardMerchandiseManager {
    private static RewardMerchandiseManager sInstance;
    private String gameId;
    private boolean debug;
    /**
     * Null until init runs; every instance method below dereferences it, so calling one of them
     * first throws NullPointerException.
     */
    private RewardsInitFetch rewardsInitFetch;

    public static RewardMerchandiseManager getInstance() {
        if (sInstance == null)
            sInstance = new RewardMerchandiseManager();
        return sInstance;
    }

    /**
     * Only stores the values; nothing reaches the client until init runs.
     */
    public void enable(String gameId, boolean debug) {
        this.gameId = gameId;
        this.debug = debug;
    }

    public void init(Activity activity, boolean liveUrl) {
        // The live-or-other base URL choice is made before the client is created.
        RMUtils.setBaseUrlToLive(liveUrl);
        rewardsInitFetch = new RewardsInitFetch(activity, gameId);
        log("init " + gameId + " live " + liveUrl);
    }

    public void init(Activity activity, boolean liveUrl, CampaignAvailabilityObserver observer) {
        RMUtils.setBaseUrlToLive(liveUrl);
        // Works like the two-argument init, and also hands the client an observer of campaign
        // availability.
        rewardsInitFetch = new RewardsInitFetch(activity, gameId, observer);
        log("init " + gameId + " live " + liveUrl);
    }

    public void checkIsUserWinner(CheckIfWinnerObserver observer) {
        rewardsInitFetch.checkIfUserIsWinner(observer);
    }

    public void submitWinnerDetails(CheckWinnerDetailsSubmitted observer) {
        rewardsInitFetch.submitWinnerDetails(observer);
    }

    public boolean isCampaignsAvailable() {
        // A static call on RewardsInitFetch, so it does not need init to have created the client.
        return RewardsInitFetch.isCampaignsAvailable();
    }

    public String getCampaignsResponse() {
        // Also static, so it answers without a client instance.
        return RewardsInitFetch.getCampaignsResponse();
    }

    public void isUserWinner(String subCampaignId, IsWinnerObserver observer) {
        rewardsInitFetch.isUserWinner(subCampaignId, observer);
    }

    public void checkIfUserIsLevelBaseWinner(String subCampaignId, String giftId, String level, LevelBaseWinnerObserver observer) {
        rewardsInitFetch.checkIfUserIsLevelBaseWinner(subCampaignId, giftId, level, observer);
    }

    public void getLeaderboardRewards(String subCampaignId, LeaderboardRewardsObserver observer) {
        rewardsInitFetch.getLeaderboardRewards(subCampaignId, observer);
    }

    public void getLevelBaseRewards(String subCampaignId, LevelBaseRewardsObserver observer) {
        rewardsInitFetch.getLevelBaseRewards(subCampaignId, observer);
    }

    public void submitWinnerRewardsDetails(String leaderboardId, String type, String name, String email, String mobile, CheckWinnerDetailsSubmitted observer) {
        // The leaderboard id and type come first, then the winner's contact details, in the order
        // the client takes them.
        rewardsInitFetch.submitWinnerRewardsDetails(leaderboardId, type, name, email, mobile, observer);
    }

    public void submitScore(String gameName, String score, String userName, String tag, ScorePostObserver observer) {
        rewardsInitFetch.submitScore(gameName, score, userName, tag, observer);
    }

    /**
     * Same as the five-argument submitScore, with a customId added before the observer.
     */
    public void submitScore(String gameName, String score, String userName, String tag, String customId, ScorePostObserver observer) {
        rewardsInitFetch.submitScore(gameName, score, userName, tag, customId, observer);
    }

    public void getPlayerProfile(GetPlayerProfileObserver observer) {
        rewardsInitFetch.getPlayerProfile(observer);
    }

    public void addPlayerProfileDetails(String name, String email, String mobile, AddPlayerProfileDetailsObserver observer) {
        rewardsInitFetch.addPlayerProfileDetails(name, email, mobile, observer);
    }

    public void getUpcomingCampaigns(UpcomingCampaignsObserver observer) {
        rewardsInitFetch.getUpcomingCampaigns(observer);
    }

    private void log(String message) {
        // Logs only when enable turned debug on, and writes the message at error level.
        if (debug)
            NLog.e("RewardMerchandise :: " + message);
    }
}
