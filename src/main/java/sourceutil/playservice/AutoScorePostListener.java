/*
 * Listener that PlayServiceManagerSSO notifies with the final outcome of a score post.
 */
package sourceutil.playservice;

public interface AutoScorePostListener {
    void onScorePost(boolean success, String message);
    void accountSelectionDismissed();
}
