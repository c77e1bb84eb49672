/*
 * Callback contract for a video ad's lifecycle: display, start, 25/50/75 percent progress, skip,
 * completion, close, clicks and download results.
 */
package in.co.cc.nsdk.ad.videoad;

public interface VideoAdCallBack{
	void onVideoDisplayed();
	void onAdStarted();
	void onAdFinished();
	void onAdClicked();
	void onErrorReceived();
	void onDownloadFailed(String message);
	void onDownloadCompleted(float size);
	void onVideoView25();
	void onVideoView50();
	void onVideoView75();
	void onVideoSkipped();
	void onSkipEnabled();
	void onVideoCompleted();
	void onClosed();
	void onVideoClosed(boolean skip);
}
