/*
 * Holds one player's identity and contact fields, filled either from a server JSON record or left
 * blank by the no-arg constructor and set through the accessors. The JSON constructor takes
 * playblazer_id and profile_scores from the top level of the record and the ten name and contact
 * strings from its nested "attribs" object. Profile scores are handed to PBUserProfileScores, so a
 * user may carry a scores object or null.
 */
package org.cocos2dx.playblazer;

import org.json.JSONException;
import org.json.JSONObject;

public class PBUser {
	/**
	 * Unlike the other strings, the no-arg constructor does not set this, so it stays null until
	 * setUsername is called.
	 */
	private String username;
	String firstName;
	String lastName;
	String deviceId;
	String twitterId;
	String pictureUrl;
	String fbId;
	String email;
	String phoneNo;
	String googleId;
	/**
	 * Also left null by the no-arg constructor; the JSON constructor sets it to "" when the key is
	 * absent.
	 */
	private String playblazer_id;
	/**
	 * Null whenever the record has no usable "profile_scores" entry, so callers must check before
	 * reading scores.
	 */
	private PBUserProfileScores profile_scores;
	
	public String getPlayblazer_id() {
		return playblazer_id;
	}
	public void setPlayblazer_id(String playblazer_id) {
		this.playblazer_id = playblazer_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFirst_name() {
		return firstName;
	}
	public void setFirst_name(String first_name) {
		firstName = first_name;
	}
	public String getLast_name() {
		return lastName;
	}
	public void setLast_name(String last_name) {
		lastName = last_name;
	}
	public String getDeviceid() {
		return deviceId;
	}
	public void setDeviceid(String deviceid) {
		this.deviceId = deviceid;
	}
	public String getTwitterid() {
		return twitterId;
	}
	public void setTwitterid(String twitterid) {
		this.twitterId = twitterid;
	}
	public String getPicture_url() {
		return pictureUrl;
	}
	public void setPicture_url(String picture_url) {
		this.pictureUrl = picture_url;
	}
	public String getFbid() {
		return fbId;
	}
	public void setFbid(String fbid) {
		this.fbId = fbid;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhoneno() {
		return phoneNo;
	}
	public void setPhoneno(String phoneno) {
		this.phoneNo = phoneno;
	}
	public String getGoogleid() {
		return googleId;
	}
	public void setGoogleid(String googleid) {
		this.googleId = googleid;
	}
	
	
	/**
	 * Nothing is read unless "attribs" is present and not JSON null; otherwise every field keeps
	 * Java's default of null, not "".
	 */
	public PBUser(JSONObject jsonObject) {
		
		try {
			
			if(jsonObject.has("attribs") && !jsonObject.isNull("attribs")){
				
				// Read from the outer object, not from attribs, even though it sits inside the
				// attribs check.
				if(jsonObject.has("playblazer_id") && !jsonObject.isNull("playblazer_id")){
					this.playblazer_id = jsonObject.getString("playblazer_id");
				}else{
					this.playblazer_id = "";
				}
				
				// getJSONObject throws JSONException when "attribs" is not an object; the catch
				// below then leaves playblazer_id set and every later field null.
				JSONObject attribsObject = jsonObject.getJSONObject("attribs");
				// Each field follows the same rule: a missing key or a JSON null yields "", so
				// after a full parse no string field is null.
				if (attribsObject.has("username") && !attribsObject.isNull("username")) {
					this.username = attribsObject.getString("username");
				}else{
					this.username = "";
				}
				
				if (attribsObject.has("first_name") && !attribsObject.isNull("first_name")) {
					this.firstName = attribsObject.getString("first_name");
				}else{
					this.firstName = "";
				}
				
				if (attribsObject.has("last_name") && !attribsObject.isNull("last_name")) {
					this.lastName = attribsObject.getString("last_name");
				}else{
					this.lastName = "";
				}
				
				if (attribsObject.has("deviceid") && !attribsObject.isNull("deviceid")) {
					this.deviceId = attribsObject.getString("deviceid");
				}else{
					this.deviceId = "";
				}
				
				if (attribsObject.has("twitterid") && !attribsObject.isNull("twitterid")) {
					this.twitterId = attribsObject.getString("twitterid");
				}else{
					this.twitterId = "";
				}
				
				if (attribsObject.has("picture_url") && !attribsObject.isNull("picture_url")) {
					this.pictureUrl = attribsObject.getString("picture_url");
				}else{
					this.pictureUrl = "";
				}
				
				if (attribsObject.has("fbid") && !attribsObject.isNull("fbid")) {
					this.fbId = attribsObject.getString("fbid");
				}else{
					this.fbId = "";
				}
				
				if (attribsObject.has("email") && !attribsObject.isNull("email")) {
					this.email = attribsObject.getString("email");
				}else{
					this.email = "";
				}
				
				if (attribsObject.has("phoneno") && !attribsObject.isNull("phoneno")) {
					this.phoneNo = attribsObject.getString("phoneno");
				}else{
					this.phoneNo = "";
				}
				
				if (attribsObject.has("googleid") && !attribsObject.isNull("googleid")) {
					this.googleId = attribsObject.getString("googleid");
				}else{
					this.googleId = "";
				}
				
				// Looked up on the outer object beside "attribs"; a failure inside
				// PBUserProfileScores is handled there and does not reach this catch.
				if(jsonObject.has("profile_scores") && !jsonObject.isNull("profile_scores")){
					this.profile_scores = new PBUserProfileScores(jsonObject.getJSONObject("profile_scores"));
					
				}else{
					this.profile_scores = null;
				}
				
				
			}
			
		} catch (JSONException e) {
			// Parse errors are only printed, so the constructor always returns an object, possibly
			// partly filled.
			e.printStackTrace();
		}
		
	}
	/**
	 * Gives empty strings for the contact fields so they are non-null, but username and
	 * playblazer_id remain null.
	 */
	public PBUser(){
		this.firstName = "";
		this.lastName = "";
		this.deviceId = "";
		this.twitterId = "";
		this.pictureUrl = "";
		this.fbId = "";
		this.email = "";
		this.phoneNo = "";
		this.googleId = "";
		this.profile_scores = null;
		
	}
	public PBUserProfileScores getProfile_scores() {
		return profile_scores;
	}
	public void setProfile_scores(PBUserProfileScores profile_scores) {
		this.profile_scores = profile_scores;
	}
	

}
