package alberen.sdk;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * One ad fetch round. It reloads the retry delays and sets the next hit time: longer in the
 * background, or per the foreground setting. It records the reason, runs retrieveData, and then
 * reports cached ads.
 */
class AjRetryThread extends Thread {
	private final AlberenAdSDK sdk;

	AjRetryThread(AlberenAdSDK sdk) {
		super();
		this.sdk = sdk;
	}

	public void run() {
		try {
			sdk.arrayRetryAJ = AlberenConstants.strAjRetryWhenfail
					.split(sdk.delimiter);
			// The number of configured delays is the retry budget for this round.
			sdk.counter = sdk.arrayRetryAJ.length;
			sdk.indexcount = 0;

			if (AlberenConstants
					.isApplicationSentToBackground(AlberenConstants.appContext)) {
				AlberenConstants.ajHitTime = System.currentTimeMillis()
						+ Long.parseLong(AlberenConstants.strAjBackgroundhitTime);
				AlberenAdSDK.resMassageAj = "Background";
			} else {
				AlberenConstants.ajHitTime = System.currentTimeMillis()
						+ Long.parseLong(AlberenConstants.strAjForgroundhitTime);
				KeyguardManager km = (KeyguardManager) AlberenConstants.appContext
						.getSystemService(Context.KEYGUARD_SERVICE);
				boolean locked = km.inKeyguardRestrictedInputMode();

				AlberenAdSDK.resMassageAj = "";
				if (locked) {
					AlberenAdSDK.resMassageAj = "ScreenLock";
				} else {
					AlberenAdSDK.resMassageAj = "";
				}

			}
			try {
				sdk.retrieveData("");
			} catch (NumberFormatException e) {

			}
			sdk.alreadyCachedAdCallback();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "creativeFromAj()",
					"", "", "", "", "AlberenAdSDK", 0);
		}
	}
}
