/*
 * Stand-in for Play Games (Games.API, Leaderboards, Achievements, signOut). It plays the Play Games
 * server in memory: each leaderboard keeps every signed-in player's best submitted score, ranked
 * highest first; unlocked achievements are kept per player. Calls need a connected client.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Play Games server lives in static in-memory maps shared by every client and emptied only by
 * reset(). Timespan, collection and forceReload arguments are ignored, every result reports
 * success at once, and a player's best score only rises. Ranks are recomputed from raw scores at
 * each load, highest first, with ties in the order players first submitted. The centred window
 * starts at max(0, min(me - maxResults/2, size - maxResults)): with 10 entries, the player at
 * index 8 and maxResults 5, it starts at 5 and gives ranks 6 to 10. A player with no score is
 * treated as index 0. The show intents carry only an action and, for a leaderboard, a
 * leaderboardId extra. unlock() just records the id, and signOut() only disconnects the client.
 */
public final class Games {

    public static final Api<Object> API = new Api<Object>("Games.API");
    public static final Leaderboards Leaderboards = new LeaderboardsImpl();
    public static final Achievements Achievements = new AchievementsImpl();

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    /* leaderboard id -> player id -> best score entry */
    private static final Map<String, Map<String, LeaderboardScore>> sBoards = new HashMap<String, Map<String, LeaderboardScore>>();
    /* player id -> unlocked achievement ids */
    private static final Map<String, Set<String>> sUnlocked = new HashMap<String, Set<String>>();

    private Games() {
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        client.disconnect();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        return player(client).getEmail();
    }

    /* Achievements the current player has unlocked (the server's state, for the one who asks). */
    public static synchronized Set<String> unlockedAchievements(String playerId) {
        Set<String> s = sUnlocked.get(playerId);
        return s == null ? new HashSet<String>() : new HashSet<String>(s);
    }

    /* Clears the in-memory server. */
    public static synchronized void reset() {
        sBoards.clear();
        sUnlocked.clear();
    }

    private static GoogleSignInAccount player(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignInStandIn.account();
        if (!client.isConnected() || account == null) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
        return account;
    }

    private static List<LeaderboardScore> ranked(String leaderboardId) {
        Map<String, LeaderboardScore> board = sBoards.get(leaderboardId);
        List<LeaderboardScore> entries = new ArrayList<LeaderboardScore>(board == null
                ? Collections.<LeaderboardScore>emptyList() : board.values());
        Collections.sort(entries, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        List<LeaderboardScore> out = new ArrayList<LeaderboardScore>();
        for (int i = 0; i < entries.size(); i++) {
            LeaderboardScore e = entries.get(i);
            out.add(new LeaderboardScore(i + 1, e.getRawScore(), e.getScoreHolder(), e.getScoreHolderIconImageUrl()));
        }
        return out;
    }

    private static final class LeaderboardsImpl implements Leaderboards {

        @Override
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            player(client);
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId);
        }

        @Override
        public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
            submitScore(client, leaderboardId, score);
            return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            GoogleSignInAccount account = player(client);
            synchronized (Games.class) {
                Map<String, LeaderboardScore> board = sBoards.get(leaderboardId);
                if (board == null) {
                    board = new LinkedHashMap<String, LeaderboardScore>();
                    sBoards.put(leaderboardId, board);
                }
                LeaderboardScore best = board.get(account.getId());
                if (best == null || score > best.getRawScore()) {
                    board.put(account.getId(), new LeaderboardScore(LeaderboardScore.LEADERBOARD_RANK_UNKNOWN, score,
                            new Player(account.getId(), account.getDisplayName()),
                            account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString()));
                }
            }
        }

        @Override
        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
                                                                                      String leaderboardId, int span, int leaderboardCollection) {
            GoogleSignInAccount account = player(client);
            LeaderboardScore mine = null;
            synchronized (Games.class) {
                for (LeaderboardScore s : ranked(leaderboardId)) {
                    if (s.getScoreHolder().getPlayerId().equals(account.getId())) {
                        mine = s;
                    }
                }
            }
            final LeaderboardScore found = mine;
            return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
                @Override
                public LeaderboardScore getScore() {
                    return found;
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, final String leaderboardId,
                                                                        int span, int leaderboardCollection, int maxResults, boolean forceReload) {
            GoogleSignInAccount account = player(client);
            List<LeaderboardScore> all;
            synchronized (Games.class) {
                all = ranked(leaderboardId);
            }
            int me = 0;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getScoreHolder().getPlayerId().equals(account.getId())) {
                    me = i;
                }
            }
            int from = Math.max(0, Math.min(me - maxResults / 2, all.size() - maxResults));
            final List<LeaderboardScore> window = all.subList(from, Math.min(all.size(), from + maxResults));
            return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
                @Override
                public Leaderboard getLeaderboard() {
                    return new Leaderboard(leaderboardId);
                }

                @Override
                public LeaderboardScoreBuffer getScores() {
                    return new LeaderboardScoreBuffer(window);
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }
    }

    private static final class AchievementsImpl implements Achievements {

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            player(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        @Override
        public void unlock(GoogleApiClient client, String id) {
            GoogleSignInAccount account = player(client);
            synchronized (Games.class) {
                Set<String> s = sUnlocked.get(account.getId());
                if (s == null) {
                    s = new HashSet<String>();
                    sUnlocked.put(account.getId(), s);
                }
                s.add(id);
            }
        }
    }
}
