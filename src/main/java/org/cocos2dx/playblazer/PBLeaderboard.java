/*
 * Holds one leaderboard: the player's ranks and a list of score entries. It is built from JSON
 * nested under lb_tag or from one of two model types. Fields absent from the input stay 0, and
 * global_lb stays null when no entries are given. friends_lb is only ever set through its setter.
 * The leaderboard screen reads global_lb and rank_global directly through package access.
 */
package org.cocos2dx.playblazer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;
import sourceutil.model.leaderboard.userleaderboard.GenericLeaderBoardModel;

public class PBLeaderboard
{

    /**
     * Key the JSON constructor looks up; field initializers run before the constructor body, so
     * parsing always uses this default and setLb_tag affects only later reads.
     */
    String lb_tag = "score_update['miles']";

    public int getRank_friends() {
        return rank_friends;
    }

    public void setRank_friends(int rank_friends) {
        this.rank_friends = rank_friends;
    }

    public int getGlobal_initial_rank() {
        return global_initial_rank;
    }

    public void setGlobal_initial_rank(int global_initial_rank) {
        this.global_initial_rank = global_initial_rank;
    }

    public int getRank_global() {
        return rank_global;
    }

    public void setRank_global(int rank_global) {
        this.rank_global = rank_global;
    }

    public int getGlobal_delta() {
        return global_delta;
    }

    public void setGlobal_delta(int global_delta) {
        this.global_delta = global_delta;
    }

    public String getLb_tag() {
        return lb_tag;
    }

    public void setLb_tag(String lb_tag) {
        this.lb_tag = lb_tag;
    }

    public ArrayList<PBLeaderboardScoreEntry> getGlobal_lb() {
        return global_lb;
    }

    public void setGlobal_lb(ArrayList<PBLeaderboardScoreEntry> global_lb) {
        this.global_lb = global_lb;
    }

    public ArrayList<PBLeaderboardScoreEntry> getFriends_lb() {
        return friends_lb;
    }

    public void setFriends_lb(ArrayList<PBLeaderboardScoreEntry> friends_lb) {
        this.friends_lb = friends_lb;
    }

    int rank_friends;
	int global_initial_rank;
	int rank_global;
	int global_delta;

	ArrayList<PBLeaderboardScoreEntry> global_lb;
	ArrayList<PBLeaderboardScoreEntry> friends_lb;

	public PBLeaderboard() {
		
	}

	/**
	 * Expects an object holding lb_tag, which contains optional "you" ranks and a "global" array.
	 * Without lb_tag, everything stays 0 and null. A JSONException stops parsing where it occurs,
	 * so fields set before that point are kept and global_lb may hold only the entries added so
	 * far.
	 */
	PBLeaderboard(JSONObject lb) {
		try {
			if (!lb.has(lb_tag)) {
				return;
			}
			JSONObject lb_tag_child = lb.getJSONObject(lb_tag);
			if (lb_tag_child.has("you") && !lb_tag_child.isNull("you")) {
				JSONObject you = lb_tag_child.getJSONObject("you");
				if (you.has("rank_friends") && !you.isNull("rank_friends")) {
					rank_friends = you.getInt("rank_friends");
				} else {
					rank_friends = 0;
				}
				if (you.has("global_initial_rank") && !you.isNull("global_initial_rank")) {
					global_initial_rank = you.getInt("global_initial_rank");
				} else {
					global_initial_rank = 0;
				}
				if (you.has("rank_global") && !you.isNull("rank_global")) {
					rank_global = you.getInt("rank_global");
				} else {
					rank_global = 0;
				}
				if (you.has("global_delta") && !you.isNull("global_delta")) {
					global_delta = you.getInt("global_delta");
				} else {
					global_delta = 0;
				}
			}

			if (lb_tag_child.has("global") && !lb_tag_child.isNull("global")) {
				JSONArray global = lb_tag_child.getJSONArray("global");
				if (this.global_lb != null) {
					this.global_lb.clear();
				}
				this.global_lb = new ArrayList<PBLeaderboardScoreEntry>();
				for (int i=0; i<global.length(); i++) {
					PBLeaderboardScoreEntry each_lb_entry = new PBLeaderboardScoreEntry(global.getJSONObject(i));
					this.global_lb.add(each_lb_entry);
				}

			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the entry list is filled; all ranks stay 0. An empty list leaves global_lb null, which
	 * the screen treats as having no rows.
	 */
	public PBLeaderboard(PublicLeaderBoardModel lb) {


		if (lb.all.size() > 0 ) {
			if (this.global_lb != null) {
				this.global_lb.clear();
			}
			this.global_lb = new ArrayList<PBLeaderboardScoreEntry>();
			for (int i=0; i<lb.all.size(); i++) {
				PBLeaderboardScoreEntry each_lb_entry = new PBLeaderboardScoreEntry(lb.all.get(i));
				this.global_lb.add(each_lb_entry);
			}


		}
	}

	/**
	 * scoreRank is parsed into both rank_global and global_initial_rank, so "42" sets both to 42.
	 * A null or empty string leaves them 0. A non-numeric string throws NumberFormatException out
	 * of the constructor.
	 */
	PBLeaderboard(GenericLeaderBoardModel lb) {

		if (lb.you != null) {
			if (lb.you.scoreRank != null && !lb.you.scoreRank.equals("")) {
				rank_global = Integer.parseInt(lb.you.scoreRank);

			}
			if (lb.you.scoreRank != null && !lb.you.scoreRank.equals("")) {
				global_initial_rank = Integer.parseInt(lb.you.scoreRank);

			}
		}

		if (lb.all.size() > 0 ) {
			if (this.global_lb != null) {
				this.global_lb.clear();
			}
			this.global_lb = new ArrayList<PBLeaderboardScoreEntry>();
			for (int i=0; i<lb.all.size(); i++) {
				PBLeaderboardScoreEntry each_lb_entry = new PBLeaderboardScoreEntry(lb.all.get(i));
				this.global_lb.add(each_lb_entry);
			}


		}
	}

}
