package alberen.sdk;

/**
 * Runs the endless creative download loop. It exits only on an exception or an interrupt.
 */
class DownloadCreativeThread extends Thread {
	private final AlberenAdSDK sdk;

	DownloadCreativeThread(AlberenAdSDK sdk) {
		super();
		this.sdk = sdk;
	}

	public void run() {
		sdk.startDownloadCreative();
	}
}
