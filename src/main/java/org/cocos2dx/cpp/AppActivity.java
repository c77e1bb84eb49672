/*
 * Hosts the game. onCreate records the session start and whether the version code changed, creates
 * the notification channel, starts the config pass and asks for SDK permissions. When the config
 * pass calls switchToInGame, initOnce starts the ad, analytics and social helpers according to
 * pref flags. Lifecycle callbacks forward to those helpers and set or cancel the local
 * notifications. The static methods go through sInstance, which onCreate sets, so they need an
 * activity to have been created. Messages for the game go through tellGame, which logs each one
 * and appends it to toldGame.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.valbevia.com.junglerun.nordedex.BuildConfig;
import com.valbevia.com.junglerun.nordedex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.network.observers.AskPermissionObserver;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.playblazer.PBUI;
import org.cocos2dx.playblazer.PlayBlazer;

import sourceutil.managers.UtilityManager;

/*
 * The game's activity: hosts the cocos2d-x game, runs the start-up chain and serves the static
 * calls that the C++ game and the helpers make.
 */
public class AppActivity extends Cocos2dxActivity {

	private static final String TAG = "AppActivity";

	/**
	 * Set in onCreate and never cleared, so it keeps pointing at the last created activity, even
	 * after onDestroy.
	 */
	private static AppActivity sInstance = null;
	/**
	 * Wall-clock milliseconds at onCreate; getTimeSpentInCurrentSession measures from here.
	 */
	private static long sSessionStart = 0L;
	private static boolean sVersionChanged = false;
	/**
	 * Per instance, so an activity that is created again runs the helpers' init again.
	 */
	private boolean initDone = false;
	// Play sign-in, auto score post and Facebook login run when the game config's "Social On" flag was on at start.
	private boolean socialOn = false;

	// The channel the game's local notifications post on.
	public static final String NOTIFICATION_CHANNEL = "game";

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
	 */
	private static final long REMINDER_DELAY_MS = 24L * 60 * 60 * 1000;

	// 10 until the game reports a position: 0 Homescreen, else Runendscore.
	public static int MAW_POS = 10;

	// What the Java side told the C++ game, in order; the engine stand-in has no native side to
	// receive it, so it is kept here and logged.
	public static final List<String> toldGame = Collections.synchronizedList(new ArrayList<String>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		sSessionStart = System.currentTimeMillis();
		// The default is the current code, so a first install reads as unchanged. Example: stored
		// 41 with current 42 sets sVersionChanged, and 42 is then stored.
		int storedCode = PrefHelper.getIntegerForKey(this, "app_version_code", BuildConfig.VERSION_CODE);
		sVersionChanged = storedCode != BuildConfig.VERSION_CODE;
		// This must come after the read above, or every launch would compare the code with itself.
		PrefHelper.setIntegerForKey(this, "app_version_code", BuildConfig.VERSION_CODE);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		MyConstants.MyDebug("APP_FLOW", "AppActivity onCreate");
		// The SDK reaches the activity through this static field. It is set here, before
		// askPermission runs.
		NAZARASDK.mActivity = this;
		// The config pass runs first; the helpers start once it hands over to the game (at once
		// when offline).
		new LoadingScreenHelper() {
			@Override
			public void switchToInGame() {
				initOnce();
			}
		}.onCreate(this);
		// Once a launch, as the SDK expects of the game's activity: counts the session, signs in to
		// Firebase (which stores the FCM token the SDK was handed) and asks for the SDK's permissions.
		NAZARASDK.Util.askPermission(this, new AskPermissionObserver() {
			@Override
			public void onAskPermission(boolean granted) {
				MyConstants.MyDebug("APP_FLOW", "SDK permissions granted: " + granted);
			}
		});
	}

	/*
	 * Starts the game's helpers; switchToInGame may come more than once in a launch.
	 */
	void initOnce() {
		if (initDone) {
			return;
		}
		initDone = true;
		TdHelper.init();
		// Interstitialdelay falls back to 60 when the config pass stored no value.
		InterstitialHelper.init(this, PrefHelper.getIntegerForKey(this, "Interstitialdelay", 60));
		AlbeRenAdHelper.init(this);
		if (MyConstants.IS_MOBVISTA_INT_ON()) {
			MobVistaAdHelper.init(this);
		}
		IncentVidHelper.init(this);
		// PlayBlazer defaults to on; the social and GreedyGame flags default to off.
		if (PrefHelper.getBoolForKey(this, "isPlayBlazerOn", true)) {
			PlayBlazer.init(this);
			PBUI.init(this);
		}
		// socialOn is assigned only here, so until initOnce runs, onStart, onStop and
		// onActivityResult pass nothing to the social helpers.
		socialOn = PrefHelper.getBoolForKey(this, "SocialWrapperOn", false);
		if (socialOn) {
			in.co.cc.nsdk.social.facebook.NativeFBManager.getInstance().init(this);
			UtilityManager.AutoScorePost.onCreate(this);
			UtilityManager.AutoScorePost.onStart();
		}
		if (PrefHelper.getBoolForKey(this, "isGreedyGameOn", false)) {
			GreedyGame.setup(this, null);
		}
		MyConstants.MyDebug("APP_FLOW", "helpers started");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (socialOn) {
			UtilityManager.AutoScorePost.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (socialOn) {
			UtilityManager.AutoScorePost.onStop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back cancels both pending alarms. onPause sets them again with delays counted
		// from that moment.
		setLocalNotifications(false);
		AdHelper.onResume();
		IncentVidHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		setLocalNotifications(true);
		AdHelper.onPause();
		IncentVidHelper.onPause();
	}

	@Override
	public void onBackPressed() {
		// AdHelper sees the back press first; the superclass then handles it as usual.
		AdHelper.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets every result; Google and Facebook get results only once social is on.
		NAZARASDK.onActivityResult(requestCode, resultCode, data);
		if (socialOn) {
			UtilityManager.Social.Native.Google.onActivityResult(requestCode, resultCode, data);
			UtilityManager.Social.Native.Facebook.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NAZARASDK.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/*
	 * While the game is away, the energy-full alarm (TimeAlarm2) rings after one refill period and
	 * the reminder (TimeAlarm) a day later; coming back cancels both.
	 */
	void setLocalNotifications(boolean set) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The refill period is in seconds, default 600, so the energy alarm fires 600,000 ms after
		// the pause. Multiplying by 1000L keeps the product a long, so a large value cannot
		// overflow int.
		long refill = PrefHelper.getIntegerForKey(this, "EnergyRefillSecondsV19", 600) * 1000L;
		alarm(alarmManager, TimeAlarm2.class, set, refill);
		alarm(alarmManager, TimeAlarm.class, set, REMINDER_DELAY_MS);
	}

	private void alarm(AlarmManager alarmManager, Class<?> receiver, boolean set, long delayMs) {
		// Request code 0 and an intent naming the receiver class make cancel match the
		// PendingIntent built when the alarm was set. FLAG_UPDATE_CURRENT reuses that same
		// PendingIntent.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (set) {
			// RTC_WAKEUP counts in wall-clock time and wakes the device. The system may deliver a
			// set() alarm somewhat later than asked.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pending);
		} else {
			alarmManager.cancel(pending);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdHelper.onDestroy();
		IncentVidHelper.onDestroy();
		InterstitialHelper.onDestroy();
		MobVistaAdHelper.onDestroy();
		NAZARASDK.onDestroy();
	}

	public static AppActivity getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		return sInstance;
	}

	/**
	 * This throws if called before any onCreate, since sInstance is still null.
	 */
	public static boolean isNetworkAvailableNow() {
		ConnectivityManager connectivityManager = (ConnectivityManager) sInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static void showToastMsg(final String msg) {
		// Posting to the UI thread lets the game call this from its own thread.
		sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showMyCustomDialogue(final String msg) {
		// A null title gives a dialog with no title line.
		showDialoueWithOk(null, msg);
	}

	public static void showDialoueWithOk(final String title, final String msg) {
		sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(sInstance).setTitle(title).setMessage(msg)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	public static void LogEventsWithEvent(String event) {
		tellGame("event " + event);
	}

	public static void LogEventsWithEventParam(String event, String key, String value) {
		tellGame("event " + event + " " + key + "=" + value);
	}

	public static void onIncentVideoPlayed() {
		tellGame("onIncentVideoPlayed");
	}

	public static void notifyOnAdmCompleted() {
		tellGame("notifyOnAdmCompleted");
	}

	public static void onGpSignedIn() {
		tellGame("onGpSignedIn");
	}

	/**
	 * Package-private so that other classes here, such as IMAVastSDK's listener, can reach it.
	 * toldGame is a synchronized list, so calls from any thread can add to it.
	 */
	static void tellGame(String what) {
		Log.i(TAG, "game <- " + what);
		toldGame.add(what);
	}

	public static String getDeviceID() {
		String id = Settings.Secure.getString(sInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string, not null, when the device gives no ANDROID_ID. Unlike
		// PreferenceUtils.getAppId, there is no generated fallback.
		return id != null ? id : "";
	}

	public static int getCurrentVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	public static String getCurrentVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	public static long getTimeSpentInCurrentSession() {
		// Whole seconds since onCreate, truncated: 90,500 ms gives 90.
		return (System.currentTimeMillis() - sSessionStart) / 1000L;
	}

	public static boolean isVersionChanged() {
		// Fixed for the process at onCreate; a later call does not compare again.
		return sVersionChanged;
	}
}
