/*
 * One ranked score row with its user. It is built either from a JSON object, where absent or null
 * keys give 0 and a null user, or from a public model entry, which always creates a user. The
 * leaderboard screen reads its rank, score, first name and picture URL to build list rows.
 */
package org.cocos2dx.playblazer;

import org.json.JSONException;
import org.json.JSONObject;

import sourceutil.model.leaderboard.publicleaderboard.All;

public class PBLeaderboardScoreEntry
{
	
	
	public int getInitial_rank() {
		return initial_rank;
	}

	public void setInitial_rank(int initial_rank) {
		this.initial_rank = initial_rank;
	}

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}

	
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public PBUser getUser() {
		return user;
	}

	public void setUser(PBUser user) {
		this.user = user;
	}

	int initial_rank;
	int delta;

	int rank;
	int score;

	PBUser user;
	
	PBLeaderboardScoreEntry(JSONObject lb_entry) {
		try {

			if (lb_entry.has("initial_rank") && !lb_entry.isNull("initial_rank")) {
				initial_rank = lb_entry.getInt("initial_rank");
			} else {
				initial_rank = 0;
			}

			if (lb_entry.has("delta") && !lb_entry.isNull("delta")) {
				delta = lb_entry.getInt("delta");
			} else {
				delta = 0;
			}

			if (lb_entry.has("rank") && !lb_entry.isNull("rank")) {
				rank = lb_entry.getInt("rank");
			} else {
				rank = 0;
			}

			// The score key is the same literal as PBLeaderboard's default lb_tag.
			if (lb_entry.has("score_update['miles']") && !lb_entry.isNull("score_update['miles']")) {
				score = lb_entry.getInt("score_update['miles']");
			} else {
				score = 0;
			}

			if (lb_entry.has("user") && !lb_entry.isNull("user")) {
				user = new PBUser(lb_entry.getJSONObject("user"));
			} else {
				user = null;
			}
			
			
		} catch (JSONException e) {
			// After an exception, the fields not yet read keep their defaults of 0 or null.
			e.printStackTrace();
		}
	}

	public PBLeaderboardScoreEntry() {
	}

	/**
	 * initial_rank and delta stay 0 here. A null or empty avatar URL is stored as "NA", so the
	 * picture URL is never null or empty.
	 */
	public PBLeaderboardScoreEntry(All all) {
		this.score=all.scoreValue;
		this.rank=all.scoreRank;
		user = new PBUser();
		user.setFirst_name(all.firstName);
		user.setLast_name(all.lastName);
		if(all.avatarImageUrl != null && all.avatarImageUrl.length() > 0) {
			user.setPicture_url(all.avatarImageUrl);
		} else {
			user.setPicture_url("NA");
		}
		
	}

}
