/*
 * Hosts the offerwall screen: onCreate reads the TellalinConfig passed as a Serializable extra,
 * and onResume either closes the activity or initializes OfferwallManager and builds an
 * OfferwallController to show the wall. The back key first walks back through the controller's
 * WebView history. Only when there is no history does it notify the offerwall delegate, track a
 * close event and finish. A "firstTimeLaunch" extra, removed on the first resume, separates the
 * launch from later returns to the screen. Security key, application id and debug flag are written
 * to the saved state and read back when the activity is recreated.
 */
package com.app.pokktsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.app.pokktsdk.delegates.DelegateManager;
import com.app.pokktsdk.exceptions.PokktException;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktPreferences;
import com.app.pokktsdk.util.PokktUtils;

/**
 * This Activity acts as a container for the Offerwall.
 *
 */
public class ShowOfferwallActivity extends Activity {
	/**
	 * Filled in onCreate from the intent extra; onResume hands it to OfferwallManager and
	 * startOfferwall.
	 */
	TellalinConfig tellalinConfig;
	/**
	 * True only for the resume in which the intent still carries the firstTimeLaunch extra.
	 */
	boolean firstTimeLaunch = false;

	private  OfferwallController offerwallController;

	/**
	 * A new controller is built on every call, replacing any earlier one; if showOfferwall throws,
	 * the activity finishes rather than staying open without a wall.
	 */
	private void startOfferwall() {
		offerwallController = new OfferwallController(this , OfferwallManager.getInstance());
		try {
			offerwallController.showOfferwall(tellalinConfig);
		} catch (PokktException e) {
			Logger.printStackTrace(e);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tellalinConfig = (TellalinConfig) getIntent().getSerializableExtra("tellalinConfig");
		// 1 is Window.FEATURE_NO_TITLE
		requestWindowFeature(1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the controller makes onKeyUp skip the WebView history path.
		offerwallController = null;
	}

	/**
	 *This method is called whenever a key is lifted. It is used to check
	 * whether the back button has been pressed.
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				// With WebView history the key is consumed (return true) and the activity stays.
				// Otherwise the controller is dropped, the close is reported and the activity
				// finishes, then the event still falls through to super.onKeyUp.
				if (offerwallController != null) {
					if (offerwallController.webView != null && offerwallController.webView.canGoBack()) {
						offerwallController.webView.goBack();
						return true;
					} else {
						offerwallController = null;
					}

				}
                if(DelegateManager.getOfferwallDelegate(getApplicationContext())!=null){
                    DelegateManager.getOfferwallDelegate(getApplicationContext()).onOfferwallClosed(this);
                }
                PokktUtils.trackEvent(this, "OfferwallActivity Closed", null);
                finish();
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);

		// Restore non savable contents from saved instance state
		if (savedInstanceState.containsKey("security_key")) {
			// Keys match those written in onSaveInstanceState; each containsKey check leaves the
			// field unchanged when its key is absent.
			tellalinConfig.setSecurityKey(savedInstanceState.getString("security_key"));
		}
		if (savedInstanceState.containsKey("application_id")) {
			tellalinConfig.setApplicationId(savedInstanceState.getString("application_id"));
		}
		if (savedInstanceState.containsKey("debug_on")) {

			Logger.setShouldLog(ShowOfferwallActivity.this, savedInstanceState.getBoolean("debug_on"));

		}

	}

	@Override
	protected void onResume() {

		// The extra is removed after reading, so only the first resume sees true. Example: launch
		// reads true and shows the wall; leaving and returning reads false, and if
		// close-on-success is set the activity closes.
		firstTimeLaunch = getIntent().getBooleanExtra("firstTimeLaunch", false);
		if(firstTimeLaunch){
			getIntent().removeExtra("firstTimeLaunch");

		}
		super.onResume();

		if(!firstTimeLaunch && PokktPreferences.getInstance(this).isCloseOnSuccess()){
            if(DelegateManager.getOfferwallDelegate(getApplicationContext())!=null){
                DelegateManager.getOfferwallDelegate(getApplicationContext()).onOfferwallClosed(this);
            }
			// The flag is reset so the close-on-success exit happens once, not on every later
			// resume.
			PokktPreferences.getInstance(this).setCloseOnSuccess(false);
            PokktUtils.trackEvent(this, "OfferwallActivity Closed", null);
			finish();
		}  else {
			// Reached on the first resume and on any later resume without close-on-success, so the
			// wall is initialized and shown again each time.
			AppInstallBroadcastReceiver.register(this);
			try {
				OfferwallManager.getInstance().initialize(getApplicationContext(), tellalinConfig, true);
				startOfferwall();
			} catch (PokktException e) {
				Logger.printStackTrace("TellalinManager onResume() :: ", e);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save tellalinConfig
		
		outState.putString("security_key", tellalinConfig.getSecurityKey());
		outState.putString("application_id", tellalinConfig.getApplicationId());
		outState.putBoolean("debug_on", Logger.getShouldLog());
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
