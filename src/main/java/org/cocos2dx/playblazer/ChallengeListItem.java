/*
 * Plain holder for what one challenge row displays, plus the challenger id, session id and extra
 * data that a click on the row hands to the game.
 */
package org.cocos2dx.playblazer;

/** What a challenge row shows, and the session it plays. */
public class ChallengeListItem {

	/**
	 * Every field starts as an empty string, so the getters return non-null values unless a setter
	 * was given null; ChallengeAdapter calls equals on getStatus() directly.
	 */
	private String name = "", score = "", details = "", imageUrl = "", status = "", sessionId = "", playerId = "", data = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
