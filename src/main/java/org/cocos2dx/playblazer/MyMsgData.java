/*
 * Mutable holder for a leaderboard row; every text field starts empty, and getType turns the
 * player flag into a view-type number.
 */
package org.cocos2dx.playblazer;

/** A leaderboard row of CustomAdapter: title, description, avatar URL and whether it is the player. */
public class MyMsgData {

	private String name = "", desc = "", url = "";
	/**
	 * Only this flag decides whether getType returns 1 or 0.
	 */
	private boolean flagUser = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFlagUser() {
		return flagUser;
	}

	public void setFlagUser(boolean flagUser) {
		this.flagUser = flagUser;
	}

	/** 1 for the player's own row, 0 for the others. */
	public int getType() {
		return flagUser ? 1 : 0;
	}
}
