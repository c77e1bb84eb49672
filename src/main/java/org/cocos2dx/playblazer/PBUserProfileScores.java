/*
 * Holds a player's numeric game counters, parsed from the "profile_scores" JSON object that PBUser
 * passes in or built empty. Every counter starts at 0 and the JSON constructor overwrites them one
 * at a time in a fixed order, so a parse error partway through leaves earlier counters filled and
 * later ones at 0. Getters and setters then read and change the values with no range checks.
 */
package org.cocos2dx.playblazer;

import org.json.JSONException;
import org.json.JSONObject;

public class PBUserProfileScores {
	/**
	 * Zero is the value for any counter the JSON lacks or never reaches.
	 */
	private int active_losses = 0;
    private int rp = 0;
    private int level = 0;
    private int wins = 0;
    private int hp = 0;
    private int losses = 0;
    private int passive_losses = 0;
    private int miles = 0;
    private int played = 0;
    private int passive_wins = 0;
    private int xp = 0;
    private int active_wins = 0;
	
    /**
     * Leaves all twelve counters at their initial 0.
     */
    public PBUserProfileScores(){
    	
    }
    /**
     * A null argument throws NullPointerException, which the JSONException catch does not handle.
     */
    public PBUserProfileScores(JSONObject jsonObject){
    	try {
			// A missing key or a JSON null gives 0; the else branches match the field
			// initializers, so the result is 0 either way.
			if(jsonObject.has("active_losses") && !jsonObject.isNull("active_losses")){
				// getInt throws JSONException when the value cannot be read as a number, which
				// stops all remaining reads.
				this.active_losses = jsonObject.getInt("active_losses");
			}else{
				this.active_losses = 0;
			}
			if(jsonObject.has("rp") && !jsonObject.isNull("rp")){
				this.rp = jsonObject.getInt("rp");
			}else{
				this.rp = 0;
			}
			if(jsonObject.has("level") && !jsonObject.isNull("level")){
				this.level = jsonObject.getInt("level");
			}else{
				this.level = 0;
			}
			if(jsonObject.has("wins") && !jsonObject.isNull("wins")){
				this.wins = jsonObject.getInt("wins");
			}else{
				this.wins = 0;
			}
			if(jsonObject.has("hp") && !jsonObject.isNull("hp")){
				this.hp = jsonObject.getInt("hp");
			}else{
				this.hp = 0;
			}
			if(jsonObject.has("losses") && !jsonObject.isNull("losses")){
				this.losses = jsonObject.getInt("losses");
			}else{
				this.losses = 0;
			}
			if(jsonObject.has("passive_losses") && !jsonObject.isNull("passive_losses")){
				this.passive_losses = jsonObject.getInt("passive_losses");
			}else{
				this.passive_losses = 0;
			}
			if(jsonObject.has("miles") && !jsonObject.isNull("miles")){
				this.miles = jsonObject.getInt("miles");
			}else{
				this.miles = 0;
			}
			if(jsonObject.has("played") && !jsonObject.isNull("played")){
				this.played = jsonObject.getInt("played");
			}else{
				this.played = 0;
			}
			if(jsonObject.has("passive_wins") && !jsonObject.isNull("passive_wins")){
				this.passive_wins = jsonObject.getInt("passive_wins");
			}else{
				this.passive_wins = 0;
			}
			if(jsonObject.has("xp") && !jsonObject.isNull("xp")){
				this.xp = jsonObject.getInt("xp");
			}else{
				this.xp = 0;
			}
			if(jsonObject.has("active_wins") && !jsonObject.isNull("active_wins")){
				this.active_wins = jsonObject.getInt("active_wins");
			}else{
				this.active_wins = 0;
			}
		} catch (JSONException e) {
			// Errors are printed and swallowed. Example: {"level":2,"wins":5,"xp":"abc"} gives
			// level 2 and wins 5, then xp throws, so xp and active_wins stay 0.
			e.printStackTrace();
		}
    }
	public int getActive_losses() {
		return active_losses;
	}
	public void setActive_losses(int active_losses) {
		this.active_losses = active_losses;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getRp() {
		return rp;
	}
	public void setRp(int rp) {
		this.rp = rp;
	}
	public int getWins() {
		return wins;
	}
	public void setWins(int wins) {
		this.wins = wins;
	}
	public int getHp() {
		return hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	public int getLosses() {
		return losses;
	}
	public void setLosses(int losses) {
		this.losses = losses;
	}
	public int getPassive_losses() {
		return passive_losses;
	}
	public void setPassive_losses(int passive_losses) {
		this.passive_losses = passive_losses;
	}
	public int getPlayed() {
		return played;
	}
	public void setPlayed(int played) {
		this.played = played;
	}
	public int getMiles() {
		return miles;
	}
	public void setMiles(int miles) {
		this.miles = miles;
	}
	public int getPassive_wins() {
		return passive_wins;
	}
	public void setPassive_wins(int passive_wins) {
		this.passive_wins = passive_wins;
	}
	public int getXp() {
		return xp;
	}
	public void setXp(int xp) {
		this.xp = xp;
	}
	public int getActive_wins() {
		return active_wins;
	}
	public void setActive_wins(int active_wins) {
		this.active_wins = active_wins;
	}
}
