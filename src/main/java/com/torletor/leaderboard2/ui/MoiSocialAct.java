/*
 * Builds the social options screen: it inflates the layout from AccountLayout and restores the
 * token, friends key and player name from the "initialuser" preferences. It then fills a
 * ListAdapter, either with the session's friend sources when the intent's "selected" extra is
 * "add", or with three fixed menu entries. SessionManager reports results to
 * SocialResponseListener as codes 100–104, and the listener turns each into a message code for the
 * static SocialHandler, which updates the views on the main looper. The listener and postMessage
 * both send through the static handler field, so onCreate must assign that field before any result
 * arrives.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.ImageLoader;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.MenuItemImpl;
import com.torletor.leaderboard2.core.SessionManager;
import com.torletor.leaderboard2.core.UserProfile;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MoiSocialAct extends Activity {

	private ImageLoader imageLoader;
	private SessionManager friendsService;
	ArrayList<LeaderboardEntry> items;
	private ListView listView;
	private ListAdapter adapter;
	private AccountLayout accountLayout;
	private TextView infoText;
	private Button actionButton;
	/**
	 * Static so that SocialHandler can reach the avatar view when a new profile arrives; it is
	 * reassigned on each onCreate.
	 */
	public static ImageView logoView;
	private ProgressBar progressBar;
	private ResultListener responseListener;

	public static SharedPreferences prefs;
	/**
	 * Every message from postMessage and SocialResponseListener goes here; onCreate replaces it,
	 * so messages reach the latest instance.
	 */
	public static SocialHandler handler;
	/**
	 * Current player; handler code 7 replaces it with the profile carried in the message.
	 */
	public static LeaderboardEntry user;
	
	private TextView titleText;
	private ViewSwitcher viewSwitcher;	
	public static TextView playerNameText;
	
	public static MoiSocialAct instance = null;
	public final int firstTab = 0, secondTab = 1;
	/**
	 * Holds the intent's "selected" extra, which is null when the extra is absent; the "add" check
	 * in onCreate tests for null first.
	 */
	private String selectedAction = "";
	int firstOption = 0, secondOption = 1, thirdOption = 2;

	public MoiSocialAct() {
		this.items = new ArrayList<LeaderboardEntry>();
		progressBar = null;
		responseListener = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountLayout = new AccountLayout(this);
		// requestWindowFeature has to run before setContentView below, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		this.selectedAction = getIntent().getStringExtra("selected");
		setContentView(accountLayout.buildSocialLayout());
		ImageView headerLogo = accountLayout.socialLogo;
		TextView headerTitle = accountLayout.socialHeaderTitle;
		FontUtil.applyTitleFont(headerTitle, this.getAssets());
		headerLogo.setImageResource(AppConfig.logoResId);
		headerTitle.setText(AppConfig.appTitle);

		// The handler is created on the main thread here, so its messages run on the main looper
		// where views may be touched.
		MoiSocialAct.handler = new SocialHandler(this);
		this.responseListener = new SocialResponseListener();

		this.friendsService = SessionManager.getInstance(this);
		// From here on, session results for this screen arrive through SocialResponseListener.
		friendsService.setListener(this.responseListener, this);
		imageLoader = ImageLoader.getInstance(this.getApplicationContext());

		// Mode 0 is MODE_PRIVATE; MoiTournamentsAct reads the same "initialuser" file for the
		// token.
		prefs = getSharedPreferences("initialuser", 0);
		user = new UserProfile();
		// user ends up as the session's profile, and the stored values below then override its
		// token, friends key and name.
		user = friendsService.getUser();
		// "nill" is the fallback for a missing key, and it is the same marker tested below to
		// detect that no name was ever stored.
		if (prefs.contains("usertoken")) {
			UserProfile.userToken = prefs.getString("usertoken", "nill");
			user.friendsKey = prefs.getString("friendskey", "nill");
		}
		if (prefs.contains("username")) {
			user.username = prefs.getString("username", "nill");
		}

		// Without a stored name the player gets a timestamp-based one
		if (user.username.equals("nill")) {
			Date cur = new Date();
			// The pattern gives ten digits (two each for year, month, day, hour and minute), so
			// two first launches within the same minute get the same name.
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
			user.username = format.format(cur);
			SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putString("username", user.username);
			// commit writes synchronously, so the generated name is on disk before the screen goes
			// on.
			prefsPrivateEditor.commit();
		}
		logoView = accountLayout.socialAvatar;
		this.titleText = accountLayout.socialTitle;
		playerNameText = accountLayout.socialPlayerName;
		scoreText = accountLayout.socialScore;
		playerNameText.setText("Player : " + user.username);

		// With AppConfig.hideScore set, the score view keeps its layout default text.
		if (!AppConfig.hideScore) {
			scoreText.setText("Score    :  " + user.score);
		}
		// "NA", in any case, marks a missing avatar; only other values are passed to the image
		// loader.
		if (!user.avatarUrl.equalsIgnoreCase("NA")) {
			imageLoader.load(user.avatarUrl, logoView);
		}

		actionButton = accountLayout.socialActionButton;
		// The action button, progress bar and info text all start hidden; handler code 3 later
		// decides whether the progress bar shows.
		actionButton.setVisibility(View.GONE);

		progressBar = accountLayout.socialProgress;
		progressBar.setVisibility(View.GONE);

		infoText = accountLayout.socialInfoText;
		infoText.setVisibility(View.GONE);

		listView = accountLayout.socialList;
		viewSwitcher = accountLayout.socialSwitcher;

		if (adapter == null) {
			adapter = new ListAdapter(this, null);
		}

		accountLayout.socialClickView.setOnClickListener(new SocialClickListener(this));

		listView.setOnItemClickListener(new SocialListSelectionListener(this));
		
		titleText.setText("Options");
		
		listView.setAdapter(adapter);
		// In "add" mode items is made to point at the session's friendSources list itself, not a
		// copy, so later changes to one are seen through the other.
		if (this.selectedAction != null && this.selectedAction.equals("add")) {
			this.titleText.setText("Add Friends From");
			items.clear();
			items =friendsService.friendSources;
			adapter.setItems(items);
		} else {
			
			// Otherwise three MenuItemImpl entries with itemType 0 are added in the order Hall Of
			// Fame, Add Friends, Tournaments.
			items.clear();
			
			LeaderboardEntry entry = new MenuItemImpl();
			((MenuItemImpl) entry).itemType=0;
			((MenuItemImpl) entry).title="Hall Of Fame";
			((MenuItemImpl) entry).description="";
			((MenuItemImpl) entry).iconRes=R.drawable.avtar;
			items.add(entry);
			
			entry = new MenuItemImpl();
			((MenuItemImpl) entry).itemType=0;
			((MenuItemImpl) entry).title="Add Friends";
			((MenuItemImpl) entry).description="";
			((MenuItemImpl) entry).iconRes=R.drawable.frinds;
			items.add(entry);
			
			entry = new MenuItemImpl();
			((MenuItemImpl) entry).itemType=0;
			((MenuItemImpl) entry).title="Tournaments";
			((MenuItemImpl) entry).description="";
			((MenuItemImpl) entry).iconRes=R.drawable.avtar;
			items.add(entry);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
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
	protected void onDestroy() {
		// Releases the loader obtained in onCreate before the activity is torn down.
		imageLoader.release();
		super.onDestroy();
	}

	/**
	 * Returns true without adding any items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return true;
	}

	/**
	 * The message is queued on the static handler and handled later, not run inline; handler must
	 * already be set by onCreate, otherwise the sendMessage call throws a NullPointerException.
	 */
	public static void postMessage(String message, int msgCode) {
		Message msg = Message.obtain(handler, msgCode);
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Assigned in onCreate and rewritten by handler code 7.
	 */
	private TextView scoreText;

	/**
	 * Maps session codes to handler codes: 100 becomes 7 with the data object, 101 becomes 3, 102
	 * becomes 4 with a connection message, 103 becomes 5 and 104 becomes 6; any other code is
	 * dropped.
	 */
	private static final class SocialResponseListener implements
			ResultListener {
		@Override
		public final void onResult(int msgCode, Object data) {
			switch (msgCode) {

			case 100:
				// The data object is passed on unchanged so that the handler can cast it to
				// UserProfile.
				Message msg = Message.obtain(MoiSocialAct.handler,7);
				msg.obj = data;
				MoiSocialAct.handler.sendMessage(msg);
				return;

			case 102:
				MoiSocialAct.postMessage("We are unable to connect to the internet!", 4);
				return;

			case 103:
				MoiSocialAct.postMessage("", 5);
				return;

			case 104:
				MoiSocialAct.postMessage("", 6);
				return;

			case 101:
				MoiSocialAct.postMessage("", 3);
				return;
			}
		}
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a destroyed screen
	 * alive; each message first checks that it is still there.
	 */
	public static final class SocialHandler extends Handler {
		public JSONObject response;
		final WeakReference<MoiSocialAct> activityRef;

		SocialHandler(MoiSocialAct activity) {
			this.response = new JSONObject();
			this.activityRef = new WeakReference<MoiSocialAct>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			final MoiSocialAct act = activityRef.get();
			if (act == null) return; 
			switch (msg.what) {

			// Code 7 replaces the shared user, refreshes the name and score, sets the two counts
			// from the list sizes and reloads the avatar; any exception, such as a failed cast, is
			// printed and the rest of the update is skipped.
			case 7:
				try
				{
				user=(UserProfile)msg.obj;
				act.playerNameText.setText("Player : " + user.username);
				act.scoreText.setText("Score : " + user.score);
				user.primaryCount=user.primaryList.size();
				user.secondaryCount=user.secondaryList.size();
				if(!user.avatarUrl.equals("NA"))
				{
				act.imageLoader.load(user.avatarUrl, MoiSocialAct.logoView);
				}
				}
				catch (Exception e)
				{
					e.printStackTrace();	
				}
				break;
			// Code 3 makes the progress bar INVISIBLE (4) once items has entries and VISIBLE (0)
			// while it is empty; with the three menu entries, for example, it stays hidden.
			case 3:
				if (act.items.size() > 0) {
					act.progressBar.setVisibility(4);
				} else {
					act.progressBar.setVisibility(0);
				}
				break;
			// Code 4 closes the screen on empty text and otherwise shows the text in a dialog that
			// cannot be cancelled; if the activity is already finishing, the method returns before
			// super.handleMessage.
			case 4:
				if (msg.obj.toString().equals("")) {
					act.finish();
				} else {
					if (!act.isFinishing()){
						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setMessage(msg.obj.toString())
								.setCancelable(false)
								.setPositiveButton("Ok", new SocialAlertListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						return;
					}
				}
				break;
			// Code 6 shows a fixed no-data dialog under the same finishing guard.
			case 6:
				if (!act.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage("No Data Recieved From Server")
							.setCancelable(false)
							.setPositiveButton("Ok", new SocialNoDataListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					return;
				}
				break;
			// Code 5 and any unlisted code fall through here with no effect on the views.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
