/*
 * Builds a dashboard screen entirely in code, loads the saved player from the "initialuser"
 * preferences, and asks SessionManager for that player's profile. Session results reach
 * MoiHomeEventListener, which turns them into message codes for the static MoiHomeHandler. The
 * handler then works on the main thread: it fills in the profile, builds tabs whose content is
 * child activities run through a LocalActivityManager, shows username, coins and payment dialogs,
 * or starts the configured launcher activity and finishes. Static fields such as handler, tabHost,
 * prefs and the labels let the static postMessage and the handler reach the live views, so
 * onCreate must run before any message is posted.
 */
package com.torletor.leaderboard2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Suppresses the lint warning for building a SimpleDateFormat without a Locale, which onCreate
 * does when it generates a default player name.
 */
@SuppressLint("SimpleDateFormat")
public class MoiHomeAct extends Activity {
	/**
	 * Assigned in onCreate and read by postMessage and the event listener; while it is still null,
	 * posting a message throws NullPointerException.
	 */
	public static MoiHomeHandler handler;
	/**
	 * Holds the views built in onCreate and by the create* helpers; setupTabs reads tabLabel right
	 * after each createTabIndicator call, so it relies on the holder exposing the label it just
	 * made.
	 */
	AccountLayout viewHolder;
	SessionManager sessionManager;

	/**
	 * Starts as an empty UserProfile and is replaced by the profile object that arrives with
	 * message 7.
	 */
	private LeaderboardEntry currentUser;
	private ResultListener callback = null;
	/**
	 * Created in single mode, so only one hosted tab activity is resumed at a time; it must exist
	 * before setupTabs passes it to TabHost.setup.
	 */
	LocalActivityManager tabActivityManager;
	private TabHost.TabSpec tournamentsTab;
	private TabHost.TabSpec winnersTab;
	private TabHost.TabSpec leaderboardTab;
	/**
	 * Static so that the handler can add and select tabs; it is only assigned when setupTabs runs.
	 */
	public static TabHost tabHost;

	private ImageLoader imageLoader;

	private ImageView logoView = null;
	public static ImageView avatarImage;
	public static TextView winPrizesLabel;
	public static TextView leaderboardLabel;
	public static TextView winnersLabel;

	private TextView errorText = null;
	public static TextView playerNameView;
	public static TextView titleView;

	public static SharedPreferences prefs;

	public static int retryCount = 0;
	/**
	 * Set just before the handler leaves for the launcher because a stored name was already valid.
	 */
	public static boolean redirectedToLauncher = false;

	private TextView coinsText;
	public static MoiHomeAct instance = null;
	public static View rootView = null;
	/**
	 * Read from the "ingame" intent extra; it selects the first content view and the title, and
	 * decides whether a valid profile keeps this screen or hands off to the launcher.
	 */
	boolean inGame = false;

	/**
	 * Filled in onCreate when invites are enabled; otherwise showPopupMenu fills it the first time
	 * the list is empty.
	 */
	ArrayList<LeaderboardEntry> menuItems = new ArrayList<LeaderboardEntry>();
	ListView menuList;
	ListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 0 turns off the window's enter and exit animations.
		getWindow().setWindowAnimations(0);
		SessionManager.initialize(this);
		instance = this;
		// Must come before any setContentView call, because Android throws if window features are
		// requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewHolder = new AccountLayout(this);

		inGame = getIntent().getBooleanExtra("ingame", false);

		// Dashboard: header bar, profile banner and tab area
		viewHolder.rootLayout = new LinearLayout(viewHolder.context);
		viewHolder.rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewHolder.rootLayout.setLayoutParams(rootParams);

		LinearLayout headerBar = new LinearLayout(viewHolder.context);
		headerBar.setOrientation(LinearLayout.HORIZONTAL);
		headerBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, viewHolder.dp(36)));
		LinearLayout logoFrame = new LinearLayout(viewHolder.context);
		LinearLayout.LayoutParams logoFrameParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoFrameParams.rightMargin = viewHolder.dp(5);
		logoFrame.setLayoutParams(logoFrameParams);
		viewHolder.logoImage = new ImageView(viewHolder.context);
		viewHolder.logoImage.setImageResource(R.drawable.moitribe);
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
				viewHolder.dp(36), viewHolder.dp(36));
		viewHolder.logoImage.setLayoutParams(logoParams);
		logoFrame.addView(viewHolder.logoImage);
		headerBar.addView(logoFrame);
		viewHolder.headerTitle = new TextView(viewHolder.context);
		viewHolder.headerTitle.setText("Name");
		viewHolder.headerTitle.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.headerTitle.setLines(1);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER_VERTICAL;
		// With the only weight in the header row, the title takes the spare width, which pushes
		// the close icon to the right edge.
		titleParams.weight = 0.96F;
		viewHolder.headerTitle.setLayoutParams(titleParams);
		headerBar.addView(viewHolder.headerTitle);
		viewHolder.closeButton = new ImageView(viewHolder.context);
		viewHolder.closeButton.setId(110);
		viewHolder.closeButton.setImageResource(R.drawable.moi_icon_close);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				viewHolder.dp(25), viewHolder.dp(25));
		closeParams.gravity = Gravity.CENTER_VERTICAL;
		viewHolder.closeButton.setLayoutParams(closeParams);
		headerBar.addView(viewHolder.closeButton);
		// Kept invisible, so it takes up space but gets no taps, even though a listener is
		// attached later.
		viewHolder.closeButton.setVisibility(View.INVISIBLE);
		viewHolder.rootLayout.addView(headerBar);

		LinearLayout mainLayout = new LinearLayout(viewHolder.context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundResource(R.drawable.new_main_back);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout banner = new LinearLayout(viewHolder.context);
		banner.setOrientation(LinearLayout.HORIZONTAL);
		banner.setBackgroundResource(R.drawable.new_main_banner);
		banner.setPadding(viewHolder.dp(1), viewHolder.dp(1),
				viewHolder.dp(1), viewHolder.dp(1));
		banner.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout avatarFrame = new LinearLayout(viewHolder.context);
		// The avatar sits inside this blue frame with 3dp padding, so the colour shows as a border
		// around it.
		avatarFrame.setBackgroundColor(Color.parseColor("#045FB4"));
		LinearLayout.LayoutParams avatarFrameParams = new LinearLayout.LayoutParams(
				viewHolder.dp(50), viewHolder.dp(55));
		avatarFrameParams.bottomMargin = viewHolder.dp(2);
		avatarFrameParams.leftMargin = viewHolder.dp(3);
		avatarFrameParams.topMargin = viewHolder.dp(2);
		avatarFrame.setLayoutParams(avatarFrameParams);
		viewHolder.avatarImage = new ImageView(viewHolder.context);
		viewHolder.avatarImage.setImageResource(R.drawable.avtar);
		viewHolder.avatarImage.setPadding(viewHolder.dp(3), viewHolder.dp(3),
				viewHolder.dp(3), viewHolder.dp(3));
		LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
				viewHolder.dp(50), viewHolder.dp(55));
		viewHolder.avatarImage.setLayoutParams(avatarParams);
		avatarFrame.addView(viewHolder.avatarImage);
		banner.addView(avatarFrame);
		LinearLayout profileColumn = new LinearLayout(viewHolder.context);
		profileColumn.setOrientation(LinearLayout.VERTICAL);
		profileColumn.setPadding(0, 0, 0, 0);
		profileColumn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewHolder.playerName = new TextView(viewHolder.context);
		viewHolder.playerName.setSingleLine(true);
		viewHolder.playerName.setPadding(viewHolder.dp(3), 0, 0, 0);
		viewHolder.playerName.setText("");
		viewHolder.playerName.setTextColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		viewHolder.playerName.setLayoutParams(nameParams);
		profileColumn.addView(viewHolder.playerName);
		LinearLayout buttonRow = new LinearLayout(viewHolder.context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonRowParams.gravity = Gravity.RIGHT;
		buttonRowParams.rightMargin = viewHolder.dp(2);
		buttonRowParams.bottomMargin = viewHolder.dp(1);
		buttonRow.setLayoutParams(buttonRowParams);
		viewHolder.editProfileButton = new Button(viewHolder.context);
		viewHolder.editProfileButton.setText("Edit Profile");
		viewHolder.editProfileButton.setPadding(viewHolder.dp(5),
				viewHolder.dp(5), viewHolder.dp(5), viewHolder.dp(5));
		viewHolder.editProfileButton.setTextColor(Color.WHITE);
		viewHolder.editProfileButton
				.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editParams.rightMargin = viewHolder.dp(2);
		viewHolder.editProfileButton.setLayoutParams(editParams);
		buttonRow.addView(viewHolder.editProfileButton);
		viewHolder.addFriendsButton = new Button(viewHolder.context);
		viewHolder.addFriendsButton.setPadding(viewHolder.dp(5),
				viewHolder.dp(5), viewHolder.dp(5), viewHolder.dp(5));
		viewHolder.addFriendsButton.setText("Add Friends");
		viewHolder.addFriendsButton.setTextColor(Color.WHITE);
		viewHolder.addFriendsButton
				.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
		LinearLayout.LayoutParams friendsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewHolder.addFriendsButton.setLayoutParams(friendsParams);
		buttonRow.addView(viewHolder.addFriendsButton);
		profileColumn.addView(buttonRow);
		banner.addView(profileColumn);
		mainLayout.addView(banner);

		viewHolder.contentLayout = new LinearLayout(viewHolder.context);
		viewHolder.contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewHolder.contentLayout.setLayoutParams(contentParams);
		// The same view is later used as errorText, which shows the connection error.
		viewHolder.noDataText = new TextView(viewHolder.context);
		viewHolder.noDataText.setSingleLine(true);
		viewHolder.noDataText.setPadding(viewHolder.dp(5), 0, 0, 0);
		viewHolder.noDataText.setText("No Data Recieved");
		viewHolder.noDataText.setTextColor(Color.BLACK);
		viewHolder.noDataText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams noDataParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noDataParams.setMargins(viewHolder.dp(14), 0, 0, 0);
		noDataParams.setMargins(0, viewHolder.dp(20), 0, 0);
		noDataParams.gravity = Gravity.CENTER;
		viewHolder.noDataText.setLayoutParams(noDataParams);
		viewHolder.contentLayout.addView(viewHolder.noDataText);
		viewHolder.progressBar = new ProgressBar(viewHolder.context);
		viewHolder.progressBar.setFocusable(false);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER_HORIZONTAL;
		progressParams.setMargins(0, viewHolder.dp(10), 0, 0);
		viewHolder.progressBar.setLayoutParams(progressParams);
		viewHolder.contentLayout.addView(viewHolder.progressBar);

		// A weight sum of 2 with the tab host weighted 2 gives the tab host the entire weighted
		// share of this column.
		viewHolder.tabContainer = new LinearLayout(viewHolder.context);
		viewHolder.tabContainer.setOrientation(LinearLayout.VERTICAL);
		viewHolder.tabContainer.setWeightSum(2.0F);
		LinearLayout.LayoutParams tabContainerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewHolder.tabContainer.setLayoutParams(tabContainerParams);
		viewHolder.tabHost = new TabHost(viewHolder.context);
		// TabHost.setup looks up its children by these framework ids (tabhost, tabs, tabcontent)
		// and fails if they are missing.
		viewHolder.tabHost.setId(android.R.id.tabhost);
		LinearLayout.LayoutParams tabHostParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabHostParams.weight = 2.0F;
		viewHolder.tabHost.setLayoutParams(tabHostParams);
		LinearLayout tabColumn = new LinearLayout(viewHolder.context);
		tabColumn.setOrientation(LinearLayout.VERTICAL);
		tabColumn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TabWidget tabWidget = new TabWidget(viewHolder.context);
		tabWidget.setId(android.R.id.tabs);
		tabWidget.setClickable(true);
		tabWidget.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tabColumn.addView(tabWidget);
		FrameLayout tabContent = new FrameLayout(viewHolder.context);
		tabContent.setId(android.R.id.tabcontent);
		tabContent.setPadding(0, viewHolder.dp(5), 0, 0);
		tabContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tabColumn.addView(tabContent);
		viewHolder.tabHost.addView(tabColumn);
		viewHolder.tabContainer.addView(viewHolder.tabHost);
		ImageView rowAvatar = new ImageView(viewHolder.context);
		rowAvatar.setImageResource(R.drawable.avtar);
		rowAvatar.setPadding(viewHolder.dp(3), viewHolder.dp(3),
				viewHolder.dp(3), viewHolder.dp(3));
		LinearLayout.LayoutParams rowAvatarParams = new LinearLayout.LayoutParams(
				viewHolder.dp(50), viewHolder.dp(55));
		rowAvatarParams.weight = 0.9F;
		rowAvatar.setLayoutParams(rowAvatarParams);
		viewHolder.avatarRow = new LinearLayout(viewHolder.context);
		viewHolder.avatarRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams avatarRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		viewHolder.avatarRow.setLayoutParams(avatarRowParams);
		viewHolder.avatarRow.addView(rowAvatar);
		// The bar is appended below the tab host in the same column.
		viewHolder.tabContainer.addView(viewHolder.createMenuBar());
		viewHolder.contentLayout.addView(viewHolder.tabContainer);
		mainLayout.addView(viewHolder.contentLayout);
		viewHolder.rootLayout.addView(mainLayout);

		rootView = viewHolder.rootLayout;

		// Outside a game the logo layout is shown first; the built dashboard is attached only if
		// message 7 finds the stored name is numeric and asks for a new one.
		if (!inGame)
			setContentView(R.layout.activity_logo);
		else
			setContentView(rootView);

		logoView = viewHolder.logoImage;
		titleView = viewHolder.headerTitle;
		FontUtil.setBoldFont(titleView, getAssets());
		logoView.setImageResource(AppConfig.iconRes);

		if (inGame)
			titleView.setText("Tournament DashBoard");
		else
			titleView.setText(AppConfig.gameName);

		prefs = getSharedPreferences("initialuser", Context.MODE_PRIVATE);

		currentUser = new UserProfile();

		// A stored token is copied into the static UserProfile.userToken, where other code can
		// read it, and the friends key is copied onto the profile object.
		if (prefs.contains("usertoken")) {
			UserProfile.userToken = prefs.getString("usertoken", "nill");
			currentUser.friendsKey = prefs.getString("friendskey", "nill");

		}
		if (prefs.contains("username"))
			currentUser.userName = prefs.getString("username", "nill");

		// "nill" marks a missing name, and the replacement is the current time as ten digits
		// (yyMMddHHmm). Because it is all digits, isNumeric later reports it as numeric and the
		// username dialog appears.
		if (currentUser.userName.equals("nill")) {
			Date date = new Date();
			final String _timePattern = "yyMMddHHmm";
			SimpleDateFormat format = new SimpleDateFormat(_timePattern);
			final String dynamicName = format.format(date);

			currentUser.userName = dynamicName;

			SharedPreferences.Editor initialprefedit = prefs.edit();
			initialprefedit.putString("username", currentUser.userName);
			initialprefedit.putInt("gcmicon", AppConfig.iconRes);
			// commit writes synchronously, so the generated name is stored before the profile
			// request below uses it.
			initialprefedit.commit();
		}

		// Coins are kept as a String, and later Integer.parseInt calls throw NumberFormatException
		// if the stored value is not numeric.
		if (prefs.contains("moicoins"))
			AppConfig.coins = prefs.getString("moicoins", "0");

		prefs.contains("deductcoins");

		// Cleared so that message 8 may request tournaments again for this activity instance.
		SessionManager.tournamentsRequested = false;

		// The handler and listener are created before setListener and fetchProfile, so any result
		// that comes back already has a handler to post to.
		handler = new MoiHomeHandler(this);
		callback = new MoiHomeEventListener();
		sessionManager = SessionManager.getInstance(this);
		imageLoader = ImageLoader.getInstance(getApplicationContext());

		// Message 7 checks the session's current user name rather than the profile it receives, so
		// the local name is copied there first.
		sessionManager.getCurrentUser().userName = currentUser.userName;
		sessionManager.setListener(callback, this);

		viewHolder.progressBar.setVisibility(View.GONE);
		errorText = viewHolder.noDataText;
		errorText.setVisibility(View.GONE);

		avatarImage = viewHolder.avatarImage;
		playerNameView = viewHolder.playerName;

		FontUtil.setRegularFont(playerNameView, getAssets());
		playerNameView.setText("Player : " + currentUser.userName);

		viewHolder.editProfileButton.setOnClickListener(new EditProfileListener(this));
		viewHolder.addFriendsButton.setOnClickListener(new AddFriendsListener(this));
		viewHolder.closeButton.setOnClickListener(new CloseListener(this));
		viewHolder.avatarButton.setOnClickListener(new AvatarListener(this));
		viewHolder.menuButton.setOnClickListener(new MenuButtonListener(this));

		tabActivityManager = new LocalActivityManager(this, true);
		// Child tab activities get the same saved state as this activity.
		tabActivityManager.dispatchCreate(savedInstanceState);

		if (AppConfig.inviteEnabled) {

			LeaderboardEntry menuItem = new MenuItemImpl();
			menuItem.title = "Invite Friends";
			menuItem.description = "";
			menuItem.count = 0;
			menuItem.iconRes = R.drawable.termsandconditions;
			menuItems.add(menuItem);

			LeaderboardEntry menuItem2 = new MenuItemImpl();
			menuItem2.title = "More Games";
			menuItem2.description = "";
			menuItem2.count = 0;
			menuItem2.iconRes = R.drawable.frinds;
			menuItems.add(menuItem2);
		}

		// The result comes back as listener event 100 and is then handled as message 7.
		sessionManager.fetchProfile(currentUser);

		postMessage("", 3);

	}

	/**
	 * Opens a dropdown list anchored to the menu button. The adapter wraps menuItems by reference,
	 * so it is created before any default entries are added, and notifyDataSetChanged then makes
	 * the list pick them up.
	 */
	static void showPopupMenu(MoiHomeAct activity) {
		ImageView anchor = activity.viewHolder.menuButton;
		PopupWindow popup = new PopupWindow(activity);
		LinearLayout menuLayout = activity.viewHolder.createMenuLayout();
		activity.menuList = activity.viewHolder.menuList;
		activity.adapter = new ListAdapter(activity, activity.menuItems);
		activity.menuList.setAdapter(activity.adapter);

		// Defaults are built only while the list is empty, so the second time the menu opens it
		// reuses the entries from the first.
		if (activity.menuItems.size() == 0) {
			LeaderboardEntry playItem = new MenuItemImpl();
			if (AppConfig.coinsEnabled) {
				// With coins "5" the entry reads "Play Game", and with "0" it reads "Buy Coins To
				// Play".
				if (Integer.parseInt(AppConfig.coins) > 0) {
					playItem.title = "Play Game";
					playItem.description = "";
					playItem.count = 0;
					playItem.iconRes = R.drawable.game_play_icon;
					activity.menuItems.add(playItem);
				} else {
					playItem.title = "Buy Coins To Play";
					playItem.description = "";
					playItem.count = 0;
					playItem.iconRes = R.drawable.game_play_icon;
					activity.menuItems.add(playItem);
				}
			} else if (AppConfig.customPlayLabel) {
				playItem.title = AppConfig.playLabel;
				playItem.description = "";
				playItem.count = 0;
				playItem.iconRes = R.drawable.game_play_icon;
				activity.menuItems.add(playItem);
			} else {
				playItem.title = "Play Game";
				playItem.description = "";
				playItem.count = 0;
				playItem.iconRes = R.drawable.game_play_icon;
				activity.menuItems.add(playItem);
			}

			LeaderboardEntry moreGamesItem = new MenuItemImpl();
			moreGamesItem.title = "More Games";
			moreGamesItem.description = "";
			moreGamesItem.count = 0;
			moreGamesItem.iconRes = R.drawable.joystick;
			activity.menuItems.add(moreGamesItem);

			LeaderboardEntry termsItem = new MenuItemImpl();
			termsItem.title = "Terms & Conditions";
			termsItem.description = "";
			termsItem.count = 0;
			termsItem.iconRes = R.drawable.termsandconditions;
			activity.menuItems.add(termsItem);

			// the play entry is dropped again, only the other entries are shown
			activity.menuItems.remove(0);
			// After the removal, More Games and Terms & Conditions are the two rows that remain.
			activity.adapter.notifyDataSetChanged();
		}

		activity.menuList.setOnItemClickListener(new MenuItemClickListener(activity));
		popup.setContentView(menuLayout);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		// An outside-touchable, focusable popup closes when the user touches outside it or presses
		// back.
		popup.setFocusable(true);
		popup.showAsDropDown(anchor, 0, activity.viewHolder.menuOffset);
	}

	/**
	 * Keeps only a weak reference, so queued messages do not keep a finished activity alive; a
	 * message that arrives after the activity has been collected is dropped without any work.
	 */
	public static final class MoiHomeHandler extends Handler {
		public JSONObject data = new JSONObject();

		final WeakReference<MoiHomeAct> activityRef;

		MoiHomeHandler(MoiHomeAct activity) {
			this.activityRef = new WeakReference<MoiHomeAct>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {

			final MoiHomeAct activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// Shows the connection error, but then starts the launcher as a new task and
				// finishes at once.
				case 4:
					activity.viewHolder.progressBar.setVisibility(View.GONE);
					activity.viewHolder.contentLayout
							.removeView(activity.viewHolder.progressBar);
					activity.errorText
							.setText("We are unable to connect to the internet!");
					activity.errorText.setVisibility(View.VISIBLE);

					Intent intent1 = new Intent();
					intent1.setClassName(AppConfig.launcherPackage,
							AppConfig.launcherClass);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent1);
					activity.finish();

					break;

				case 6:
					activity.viewHolder.progressBar.setVisibility(View.GONE);
					activity.errorText.setVisibility(View.VISIBLE);

					break;
				// Profile loaded. A name made only of digits attaches the dashboard and asks for a
				// new username; otherwise the name is shown. Outside a game a valid name leaves
				// for the launcher, and in every other case message 8 builds the tabs.
				case 7:

					try {
						// If msg.obj is not a UserProfile, the cast throws and the catch below
						// ends this message without building tabs.
						activity.currentUser = (UserProfile) msg.obj;

						boolean invalidName = false;

						if (isNumeric(activity.sessionManager.getCurrentUser().userName)) {
							invalidName = true;
							activity.setContentView(rootView);
							activity.showUsernameDialog(false);
						} else
							playerNameView.setText("Player : "
									+ activity.currentUser.userName);

						// "NA" marks a profile without an avatar, so the default drawable stays.
						if (!activity.currentUser.avatarUrl.equals("NA"))
							activity.imageLoader.loadImage(
									activity.currentUser.avatarUrl, avatarImage);

						if (!activity.inGame) {
							if (!invalidName) {

								redirectedToLauncher = true;

								Intent returnIntent = new Intent();
								returnIntent.setClassName(AppConfig.launcherPackage,
										AppConfig.launcherClass);
								returnIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(returnIntent);
								activity.finish();

							} else
								postMessage("", 8);
						} else
							postMessage("", 8);

					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				// Tabs are added in a fixed order (tournaments when the flag string equals "true"
				// in any case, then leaderboard, then winners when winnerCount is above 0), and
				// that order sets the tab indexes.
				case 8:

					activity.setupTabs();
					if (activity.currentUser.tournamentsEnabled
							.equalsIgnoreCase("true"))
						tabHost.addTab(activity.tournamentsTab);
					else {
						try {
							// When the tournaments tab is not shown, tournaments are requested at
							// most once per onCreate, and any failure is ignored.
							if (!SessionManager.tournamentsRequested)
								activity.sessionManager
										.requestTournaments(activity);
						} catch (Exception ex) {
						}
					}
					tabHost.addTab(activity.leaderboardTab);

					if (activity.currentUser.winnerCount > 0)
						tabHost.addTab(activity.winnersTab);

					if (AppConfig.coinsEnabled)
						activity.showCoinsDialog();
					activity.viewHolder.progressBar.setVisibility(View.GONE);
					break;
				case 9:
					// Index 1 is the leaderboard tab when the tournaments tab was added; without
					// that tab it is the winners tab, if one exists.
					tabHost.setCurrentTab(1);
					break;
				case 10:
					try {
						// Skips the dialog while the activity is finishing, since a dialog on a
						// finishing activity cannot get a window; the return also skips
						// super.handleMessage.
						if (!activity.isFinishing()) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder.setTitle(AppConfig.dialogTitle);
							builder.setMessage(
									"Congratulations! Your payment was successful")
									.setCancelable(false)
									.setPositiveButton("Ok",
											new PaymentOkListener(this));

							builder.show();

							// Records the successful purchase in the shared preferences.
							SharedPreferences.Editor initialprefedit = prefs.edit();
							initialprefedit.putBoolean("purchsucc", true);
							initialprefedit.commit();
						} else
							return;
					} catch (Exception ex) {

					}
					break;
				case 11:
					// The failed flag is written before the dialog is built, so it is stored even
					// if showing the dialog throws.
					SharedPreferences.Editor initialprefedit = prefs.edit();
					initialprefedit.putBoolean("purchsucc", false);
					initialprefedit.commit();

					try {

						final AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(AppConfig.dialogTitle);
						builder.setMessage(
								"Sorry!! Your Payment Failed. Please try again later")
								.setCancelable(false)
								.setPositiveButton("Ok",
										new ErrorOkListener(activity));

						builder.show();
					} catch (Exception ex) {

					}

					break;
				// A pending payment leaves the purchase flag as it is and only tells the user.
				case 12:
					try {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(AppConfig.dialogTitle);
						builder.setMessage(
								"The payment processing has taken longer than expected. It is still under process. In case you recieve an sms confirming your payment, you will be able to play the game")
								.setCancelable(false)
								.setPositiveButton("Ok",
										new ErrorOkListener(activity));

						builder.show();
					} catch (Exception ex) {

					}
					break;
				// Event 113 leads here: the loading dialog is closed and the username dialog
				// reopens with its "already exists" error shown.
				case 14:
					activity.viewHolder.loadingDialog.dismiss();
					activity.showUsernameDialog(true);
					break;
				case 15:
					activity.viewHolder.loadingDialog.dismiss();

					// Reads pendingUsername rather than msg.obj, so that field must hold the
					// submitted name by the time event 114 arrives.
					String name = activity.pendingUsername;
					playerNameView.setText("Player : " + name);

					SharedPreferences.Editor pref = prefs.edit();
					pref.putString("username", name);
					pref.commit();

					Toast.makeText(activity.getApplicationContext(),
							"UserName Updated Successfully", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
				// The base Handler implementation does nothing, so this call adds no behaviour.
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Builds three tab indicators and specs, each using a hosted activity intent as its content,
	 * but adds none of them; message 8 decides which ones to add. TabHost.setup with the activity
	 * manager has to run before specs that use intents are added.
	 */
	public final void setupTabs() {
		tabHost = viewHolder.tabHost;

		LinearLayout tab1 = viewHolder.createTabIndicator();
		winPrizesLabel = viewHolder.tabLabel;
		FontUtil.setBoldFont(winPrizesLabel, getAssets());
		winPrizesLabel.setText("Win Prizes");

		LinearLayout tab2 = viewHolder.createTabIndicator();
		leaderboardLabel = viewHolder.tabLabel;
		FontUtil.setBoldFont(leaderboardLabel, getAssets());
		leaderboardLabel.setText("Leaderboard");

		LinearLayout tab3 = viewHolder.createTabIndicator();
		winnersLabel = viewHolder.tabLabel;
		FontUtil.setBoldFont(winnersLabel, getAssets());
		winnersLabel.setText("Winners");

		tabHost.setup(tabActivityManager);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		tournamentsTab = tabHost.newTabSpec("1");
		tournamentsTab.setIndicator(tab1);
		Intent intent1 = new Intent(this, MoiTournamentsAct.class);
		tournamentsTab.setContent(intent1);

		// The leaderboard tab hosts the level-based leaderboard when AppConfig.levelLeaderboard is
		// set, and the plain one otherwise.
		if (AppConfig.levelLeaderboard) {

			leaderboardTab = tabHost.newTabSpec("2");
			leaderboardTab.setIndicator(tab2);
			Intent intent3 = new Intent(this, MoiLeaderBoardLevel.class);
			leaderboardTab.setContent(intent3);

		} else {
			leaderboardTab = tabHost.newTabSpec("2");
			leaderboardTab.setIndicator(tab2);
			Intent intent2 = new Intent(this, MoiLeaderBoard.class);
			leaderboardTab.setContent(intent2);
		}

		winnersTab = tabHost.newTabSpec("3");
		winnersTab.setIndicator(tab3);
		// The winners tab hosts the same activity class as the tournaments tab.
		Intent intent2 = new Intent(this, MoiTournamentsAct.class);
		winnersTab.setContent(intent2);

		tabHost.setCurrentTabByTag("wintag");
	}

	/**
	 * The tab activities follow this one through resume and pause, as in a TabActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tabActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		tabActivityManager.dispatchPause(isFinishing());
	}

	/**
	 * Releases the image loader taken in onCreate and the tab activities before the activity is
	 * torn down.
	 */
	@Override
	protected void onDestroy() {
		// The image loader is released before the child tab activities are destroyed and before
		// the base class tears down.
		imageLoader.release();
		tabActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/**
	 * Inside a game it only finishes, which returns to the caller; otherwise it first starts the
	 * configured launcher activity as a new task.
	 */
	public final void exitToLauncher() {
		if (!inGame) {
			Intent returnIntent = new Intent();
			returnIntent.setClassName(AppConfig.launcherPackage,
					AppConfig.launcherClass);
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(returnIntent);
		}
		finish();
	}

	/**
	 * A single watcher instance, attached to the input each time the username dialog is shown.
	 */
	private final TextWatcher usernameWatcher = new UsernameTextWatcher(this);

	/**
	 * Shared by the username and coins dialogs; whichever was shown last is the one referenced.
	 */
	Dialog dialog;

	/**
	 * Holds the name sent for an update; message 15 shows it and saves it.
	 */
	String pendingUsername = "";

	/**
	 * Shows a dialog where the user picks a name. isFalied adds the red "already exists" line.
	 * Input goes through NameInputFilter and is cut to 10 characters.
	 */
	public final void showUsernameDialog(boolean isFalied) {
		dialog = new Dialog(this,
				android.R.style.Theme_Holo_InputMethod);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(viewHolder.createUsernameLayout());
		dialog.setTitle("Update UserName");
		dialog.setCancelable(true);
		// The window resizes when the soft keyboard opens, so the input and buttons stay visible.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		viewHolder.dialogHeader.setVisibility(View.VISIBLE);
		viewHolder.dialogHeader.setTextColor(Color.parseColor("#000000"));
		viewHolder.dialogHeader.setGravity(Gravity.CENTER);
		TextView createLabel = viewHolder.dialogTitle;
		createLabel.setText("Create Username");

		if (isFalied) {
			TextView errortext = viewHolder.dialogError;
			errortext.setVisibility(View.VISIBLE);
			errortext.setTextColor(Color.parseColor("#FF0000"));
			errortext.setGravity(Gravity.CENTER);
			errortext.setText("User Name Already Exists");
		}

		FontUtil.setBoldFont(createLabel, getAssets());
		viewHolder.submitButton.setText("Submit");
		final InputFilter filter = new NameInputFilter(this);
		viewHolder.usernameInput.setFilters(new InputFilter[] { filter,
				new InputFilter.LengthFilter(10) });
		viewHolder.usernameInput.addTextChangedListener(usernameWatcher);

		viewHolder.usernameInput.setOnKeyListener(new UsernameKeyListener(this));
		viewHolder.submitButton.setOnClickListener(new UsernameSubmitListener(this));

		viewHolder.cancelButton.setOnClickListener(new UsernameCancelListener(this));

		dialog.show();
	}

	/**
	 * Shows the coin balance in a full-screen translucent dialog, for example " 12 Gemstar Coins".
	 * Only a balance of exactly 0 changes the button text to "Buy Some", and a non-numeric balance
	 * makes parseInt throw.
	 */
	public final void showCoinsDialog() {
		dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(viewHolder.createCoinsLayout());
		dialog.setCancelable(true);

		coinsText = viewHolder.coinsText;
		FontUtil.setBoldFont(coinsText, getAssets());

		String coins = " " + AppConfig.coins + " Gemstar Coins";
		coinsText.setText(coins);

		Button proceedButton = viewHolder.coinsButton;
		int coinsLeft = Integer.parseInt(AppConfig.coins);

		if (coinsLeft == 0)
			proceedButton.setText("Buy Some");

		ImageView closeButton = viewHolder.coinsClose;

		proceedButton.setOnClickListener(new BuyCoinsListener(this));
		closeButton.setOnClickListener(new CoinsCloseListener(this));

		dialog.show();
	}

	/**
	 * Takes a pooled Message carrying the String as obj and queues it on the main-thread handler;
	 * it needs onCreate to have set handler.
	 */
	public static void postMessage(String message, int what) {
		Message msg = Message.obtain(handler, what);
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Static and without an activity field, it reaches the screen only through the static handler;
	 * it maps session event codes to handler codes, with 102 and 104 both mapped to the connection
	 * error 4.
	 */
	private static final class MoiHomeEventListener implements ResultListener {
		@Override
		public final void onResult(int eventType, Object object) {
			switch (eventType) {
			case 100:
				// The profile result arrives at case 7 of MoiHomeHandler.
				Message msg = Message.obtain(handler, 7);
				msg.obj = object;
				handler.sendMessage(msg);
				break;
			case 101:
				postMessage("", 3);
				break;
			case 102:
				postMessage("We are unable to connect to the internet!", 4);
				break;
			case 103:
				postMessage("", 5);
				break;
			case 104:
				postMessage("We are unable to connect to the internet!", 4);
				break;
			case 106:
				postMessage("", 8);
				break;
			case 113:
				postMessage("", 14);
				break;
			case 114:
				postMessage("", 15);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns false at the first non-digit, so "player7" fails at 'p', while a generated name such
	 * as ten timestamp digits passes. An empty string returns true and null throws.
	 * Character.isDigit also accepts Unicode digits that are not ASCII.
	 */
	public static boolean isNumeric(String name) {

		final int length = name.length();

		for (int i = 0; i < length; i++)
			if (!Character.isDigit(name.charAt(i)))
				return false;

		return true;
	}
}
