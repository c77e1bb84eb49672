package alberen.sdk;

/**
 * Fetches and parses the runtime config. On any error it sets the flag that lets the master loop
 * retry, then waits strErrorSleep ms.
 */
class RuntimeConfigThread extends Thread {

	public void run() {
		try {

			String runtimeurl = AlberenConstants.RuntimeConfigURL
					.replaceAll(" ", "%20");
			String url = MacroHandling.MacroReplacing(runtimeurl, "url");

			AlberenAdSDK.RuntimeInputStream = APC.getInstance().connectionforAPCURL(url);
			if (AlberenAdSDK.RuntimeInputStream != null) {
				APC.getInstance().parseRuntimeConf(AlberenAdSDK.RuntimeInputStream);
			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "runTimeFromApc()",
					"", "", "", "", "AlberenAdSDK", 0);
			try {
				AlberenAdSDK.runtimeThread = true;
				Thread.sleep(Long
						.parseLong(AlberenConstants.strErrorSleep));
			} catch (NumberFormatException | InterruptedException e1) {
			}
		}
	}
}
