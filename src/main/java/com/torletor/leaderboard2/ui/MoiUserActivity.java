/*
 * Shows leaderboard entries for the social network named in the launching intent, starting with
 * what SessionManager already holds and adding entries as results arrive. SessionManager reports
 * to ResultCallback, which converts event codes into Messages for the static ActivityHandler.
 * Because that handler is created in onCreate, it runs on the main thread and can update the
 * progress bar, empty view and adapter, or show an error dialog. For "facebook", onCreate also
 * starts a SocialLoginHelper login, and onActivityResult passes results to the active Facebook
 * Session.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.leaderboard2.core.ConnectionEvents;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.SessionManager;
import com.torletor.leaderboard2.core.SocialLoginHelper;
import com.torletor.leaderboard2.core.UserProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiUserActivity extends Activity {

	public ListAdapter adapter;

	public SharedPreferences _pref;
	public SessionManager _mngr;
	public SocialLoginHelper _helper;
	/**
	 * Static so the static postMessage and postRefresh can reach it; each onCreate replaces it
	 * with a handler for the newest activity.
	 */
	public static ActivityHandler handler;


	public String social_name;

	private AccountLayout views;
	public ArrayList<LeaderboardEntry> friends = new ArrayList<LeaderboardEntry>();



	private ProgressBar progressBar = null;
	public ConnectionEvents.ResultListener callback = null;
	public Boolean loading = false;
	public int pageNumber = 1;
	public TextView emptyView = null;
	public ListView listView;
	private boolean showRank=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		views = new AccountLayout(this);

		Intent intent=getIntent();

		social_name=intent.getStringExtra("socialname");
		showRank=intent.getBooleanExtra("rank", false);

		// The "nill" default is never returned, because the token is read only after contains
		// confirms it exists.
		_pref = getSharedPreferences("initialuser", 0);
		if (_pref.contains("usertoken"))
		{
			UserProfile.userToken= _pref.getString("usertoken", "nill");
		}
		callback = new ResultCallback();
		_mngr = SessionManager.getInstance(this);
		_mngr.setListener(callback, this);
		handler = new ActivityHandler(this);
		setContentView(views.createLayout());
		progressBar = views.progressBar;

		emptyView = views.emptyView;

		// Entries already held for this network fill the list at once; if there are none, the
		// adapter is put into its loading state at the end of onCreate.
		friends = _mngr.getEntries(social_name);
		listView = views.listView;
		listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
		adapter = new ListAdapter(this, friends);
	   progressBar.setVisibility(View.INVISIBLE);
	   emptyView.setVisibility(View.INVISIBLE);

		listView.setAdapter(adapter);


		// Only "facebook" (any case) starts a login and creates _helper; the handler cases 3 and 5
		// read _helper.socialName, or social_name when _helper is null for any other network.
		if(social_name.equalsIgnoreCase("facebook"))
		{
			_helper = new SocialLoginHelper();
			_helper.socialName = "facebook";
			_helper.login(this, showRank);
		}

		listView.setOnScrollListener(new OnScrollListener() {

			
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		if(friends.size() == 0) {
			adapter.setLoading(true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onStart() {
		super.onStart();

	
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the active Facebook Session so that a login it launched can
		// complete.
		com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
	 * alive; messages arriving after it is collected are dropped.
	 */
	public static final class ActivityHandler extends Handler {
		final WeakReference<MoiUserActivity> activityRef;
		public JSONObject json = new JSONObject();

		ActivityHandler(final MoiUserActivity activity) {
			activityRef = new WeakReference<MoiUserActivity>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {

			final MoiUserActivity activity = activityRef.get();
			if (activity != null) {

				switch (msg.what) {

				// A refresh ignores msg.obj and re-reads the entries from SessionManager, keeping
				// the spinner visible while none exist.
				case 3:

					ArrayList<LeaderboardEntry> data = activity._mngr.getEntries
							(activity._helper != null ? activity._helper.socialName : activity.social_name);

					if (data.size() > 0) {

						activity.progressBar.setVisibility(View.INVISIBLE);
						activity.adapter.addEntries(data);
					}
					else
						activity.progressBar.setVisibility(View.VISIBLE);

					break;

				// Carries an error text in msg.obj, which must be non-null because toString is
				// called on it.
				case 4:
					activity.adapter.setLoading(false);
					activity.progressBar.setVisibility(View.INVISIBLE);
					activity.emptyView.setVisibility(View.VISIBLE);


					// an empty message closes the screen without a dialog
					if(msg.obj.toString().equals(""))
					{
						activity.finish();
					}
					else {
						// No dialog is built once the activity is already finishing.
						if (activity.isFinishing()) {
							return;
						}
						final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("LeaderBoard");
						builder.setMessage(msg.obj.toString()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface arg0, int arg1) {

								// Reads the weak reference so the click listener does not hold the
								// activity itself.
								MoiUserActivity target = activityRef.get();
								if (target != null) {
									target.finish();
								}
							}
						});
						builder.show();
					}
					break;

				// Like code 3, except that when nothing has arrived it hides the spinner and shows
				// the empty view.
				case 5:

					ArrayList<LeaderboardEntry> data1 = activity._mngr.getEntries
							(activity._helper != null ? activity._helper.socialName : activity.social_name);

					if (data1.size() > 0) {

						activity.progressBar.setVisibility(View.INVISIBLE);
						activity.adapter.addEntries(data1);
					}
					else
					{
						activity.progressBar.setVisibility(View.INVISIBLE);
						activity.emptyView.setVisibility(View.VISIBLE);
					}
					break;

				// Ends loading and shows the empty view only if the adapter holds no entries.
				case 6:
					activity.adapter.setLoading(false);
					activity.progressBar.setVisibility(View.INVISIBLE);
					if(activity.adapter.entries.size() == 0)
					      activity.emptyView.setVisibility(View.VISIBLE);

					break;
				}

				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Both helpers post through the static handler, so they reach the most recently created
	 * activity from any thread; the message runs on the handler's thread.
	 */
	public static void postMessage(final String obj, int what) {
		final Message msg = Message.obtain(handler, what);
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public static void postRefresh(final Object obj) {
		final Message msg = Message.obtain(handler, 3);
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private static final class ResultCallback implements ConnectionEvents
			.ResultListener {

		
		@Override
		public final void onResult(final int eventCode, final Object data) {

			// 101 maps to a refresh (3) and 102 to an error dialog (4); 103 maps to 5 and 104 to
			// 6, both with an empty text. Any other code is ignored.
			switch (eventCode) {

			case 101:
				postRefresh(data);
				break;
			case 102:
				postMessage("We are unable to connect to the internet!", 4);
				break;

			case 104:
				postMessage("", 6);
				break;
			case 103:
				postMessage("", 5);
				break;
		
			}
		}
	}

	private com.facebook.Session.StatusCallback facebookListener=new FacebookListener(this);
}
