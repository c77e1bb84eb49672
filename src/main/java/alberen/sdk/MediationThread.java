package alberen.sdk;

/**
 * Runs mediation for one zone per start, then moves to the next. Once the end of allzone is
 * reached, the index goes back to 0 and meditionTimmer is reset.
 */
class MediationThread extends Thread {
	private final AlberenAdSDK sdk;

	MediationThread(AlberenAdSDK sdk) {
		super();
		this.sdk = sdk;
	}

	public void run() {

		try {
			if (sdk.indexarray == sdk.allzone.length) {
				sdk.indexarray = 0;
				AlberenConstants.meditionTimmer = System
						.currentTimeMillis()
						+ AlberenConstants.mainThreadSleepTime;

			}
			if (sdk.allzone.length > 0 && AlberenAdSDK.meditionThread) {
				// The flag is cleared before the request, so the master loop waits until download
				// or zone code sets it again.
				AlberenAdSDK.meditionThread = false;
				MediationAds.getInstance().getMaediationAds(
						"" + sdk.allzone[sdk.indexarray]);
				sdk.indexarray++;
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(),
					"creativeFromMediation()", "", "", "", "",
					"AlberenAdSDK", 0);
		}
	}
}
