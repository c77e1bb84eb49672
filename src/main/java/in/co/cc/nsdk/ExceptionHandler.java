/*
 * Acts as the uncaught-exception handler. It logs the stack trace, sends the throwable to
 * Crashlytics if enabled, tries to start an activity carrying the trace, then kills the process.
 * The Activity is held statically, so prepareLogs and reportLogs only work after a handler has
 * been constructed.
 */
package in.co.cc.nsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import in.co.cc.nsdk.fabric.CrashlyticsManager;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * The field is static but set by the constructor, so each new handler replaces the activity
	 * that the static methods use.
	 */
	private static Activity mActivity;

	public ExceptionHandler(Activity activity){
        this.mActivity = activity;
    }

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		e.printStackTrace();
		NLog.e("ExceptionHandler :: EXCE_HANDLER :: "+e.getMessage());
		System.out.println(e);
		prepareLogs(e);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	public static void reportLogs(String logs) {
		// The intent names no target or action, so startActivity can throw
		// ActivityNotFoundException, which is only logged.
		Intent mIntent = new Intent();
		mIntent.putExtra("logs", logs);
		try {
			mActivity.startActivity(mIntent);
		} catch (ActivityNotFoundException ex) {
			NLog.e("ExceptionHandler :: " + ex.getMessage());
		}
	}

	public static void prepareLogs(Throwable e) {
		//***** CRASHLYTICS *****//
		String crashlytics = mActivity.getResources().getString(ViewUtil.getResId(mActivity, "enable_crashlytics", "string"));
		// Crashlytics gets the throwable only when the enable_crashlytics string resource is
		// exactly "true".
		if(crashlytics.equals("true")){
			CrashlyticsManager.getInstance().logException(e);
		}
		//***** CRASHLYTICS *****//

		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		System.out.println("ExceptionHandler " + errors.toString());
		NLog.e("ExceptionHandler :: "+ errors.toString());

        reportLogs(errors.toString());
	}
}
