/*
 * Broadcasts install-referrer intents to the app's own package and checks what the receivers do
 * with the query string: the acquisition_source pref, an uploaded "install_referrer" event, the
 * utm values, the referrer kept on AppState, and the code after "vcc_". Each test clears the
 * static com.e.a.l.uploaded list first, so events from other broadcasts can't satisfy its checks.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The extra is set only for a non-null referrer, so null sends the action with no referrer at
	 * all. Idling the main looper runs the receivers before this returns, so callers can assert at
	 * once.
	 */
	private void referrer(String referrer) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
		if (referrer != null) {
			intent.putExtra("referrer", referrer);
		}
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerIsStoredAndTracked() {
		com.e.a.l.uploaded.clear();
		referrer("utm_source=ads&acquisition_source=promo&installation_source=store");

		assertEquals("promo", PrefsHelper.getString(context, "acquisition_source", ""));
		assertFalse(com.e.a.l.uploaded.isEmpty());
		Map<String, Object> event = com.e.a.l.uploaded.get(0);
		assertEquals("install_referrer", event.get("type"));
		assertEquals("store", event.get("installation_source"));
		// the SDK's receiver keeps the utm values and hands the referrer to TalvoNix
		assertEquals("ads", context.getSharedPreferences("nsdk_install_utm" + context.getPackageName(), 0).getString("utm_source", null));
		assertTrue(com.talvonix.android.AppState.getInstance().installReferrer.contains("acquisition_source=promo"));
	}

	@Test
	public void couponCodeFollowsTheUnderscoreAndMalformedReferrersDoNotCrash() {
		com.e.a.l.uploaded.clear();
		// A broadcast without the extra uploads nothing.
		referrer(null);
		assertTrue(com.e.a.l.uploaded.isEmpty());

		// "vcc" has no underscore, so no code is stored, yet the referrer event is still uploaded.
		referrer("vcc");
		assertFalse(PrefsHelper.getString(context, "reff_vc_code", "").length() > 0);
		assertFalse(com.e.a.l.uploaded.isEmpty());

		referrer("vcc_SUMMER10");
		assertEquals("SUMMER10", PrefsHelper.getString(context, "reff_vc_code", ""));
	}
}
