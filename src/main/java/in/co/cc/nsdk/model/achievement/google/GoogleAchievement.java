package in.co.cc.nsdk.model.achievement.google;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleAchievement {

	@SerializedName("kind")
	@Expose
	private String kind;
	/**
	 * If "currentSteps" is absent from the JSON it stays 0, the int default.
	 */
	@SerializedName("currentSteps")
	@Expose
	private int currentSteps;
	@SerializedName("currentState")
	@Expose
	private String currentState;
	/**
	 * If absent from the JSON this stays false.
	 */
	@SerializedName("newlyUnlocked")
	@Expose
	private boolean newlyUnlocked;

	/**
	 * 
	 * @return
	 * The kind
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * 
	 * @param kind
	 * The kind
	 */
	public void setKind(String kind) {
		this.kind = kind;
	}

	/**
	 * 
	 * @return
	 * The currentSteps
	 */
	public int getCurrentSteps() {
		return currentSteps;
	}

	/**
	 * 
	 * @param currentSteps
	 * The currentSteps
	 */
	public void setCurrentSteps(int currentSteps) {
		this.currentSteps = currentSteps;
	}

	/**
	 * 
	 * @return
	 * The currentState
	 */
	public String getCurrentState() {
		return currentState;
	}

	/**
	 * 
	 * @param currentState
	 * The currentState
	 */
	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	/**
	 * 
	 * @return
	 * The newlyUnlocked
	 */
	public boolean isNewlyUnlocked() {
		return newlyUnlocked;
	}

	/**
	 * 
	 * @param newlyUnlocked
	 * The newlyUnlocked
	 */
	public void setNewlyUnlocked(boolean newlyUnlocked) {
		this.newlyUnlocked = newlyUnlocked;
	}
}
