/*
 * Listener for automatic score posting that gets a success flag with error text, or an
 * account-selection dismissal.
 */
package in.co.cc.nsdk.playservice;

public interface AutoScorePostListener {
	public void onScorePost(boolean success, String errorMessage);
	public void accountSelectionDismissed();

}
