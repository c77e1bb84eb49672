/*
 * Shows another player's profile, passed as a serialized LeaderboardEntry in "intent_friend", with
 * a menu of that player's friends and games and an add-friend button. onCreate shows the spinner
 * and asks the shared SessionManager to load the player. The static ServerCallback turns session
 * opcodes into Messages for the static MessageHandler, and code 7 copies the loaded friends and
 * games into the friend entry and redraws. refreshView renders one of three modes chosen by
 * showingFriends and showingGames, all through one ListAdapter backed by items, while a
 * ViewSwitcher flips between the menu list and the detail list.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.ImageLoader;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.MenuItemImpl;
import com.torletor.leaderboard2.core.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiLeaderFriendsAct extends Activity {
	private AccountLayout binding;
	private ResultListener callback = null;
	private SessionManager leaderboardData;
	private ArrayList<LeaderboardEntry> items = new ArrayList<LeaderboardEntry>();
	LeaderboardEntry friend = null;
	private TextView playerText = null;
	private TextView levelText = null;
	private TextView titleText = null;
	/**
	 * These two flags select refreshView's mode: friends, games, or, when both are false, the
	 * options menu.
	 */
	Boolean showingFriends = false;
	Boolean showingGames = false;
	private ListView friendsList;
	private ListView gamesList;
	ViewSwitcher switcher;
	private ProgressBar progressBar = null;
	private TextView emptyText = null;
	private ImageLoader imageLoader;
	private ImageView avatar = null;
	LeaderboardEntry currentUser = null;
	private Button addFriendButton = null;
	ListAdapter adapter;
	public static SharedPreferences prefs;

	/**
	 * Static and replaced by each onCreate, so callbacks reach the newest instance.
	 */
	private static MessageHandler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		binding = new AccountLayout(this);
		prefs = getSharedPreferences("initialuser", Context.MODE_PRIVATE);
		// refreshView does nothing when friend is null, but isFriend, addFriend and the message
		// handler dereference it.
		friend = (LeaderboardEntry) getIntent().getSerializableExtra(
				"intent_friend");
		imageLoader = ImageLoader.getInstance(this);
		setContentView(binding.buildFriendsLayout());
		ImageView logo = binding.logoView;
		TextView title = binding.titleView;
		FontUtil.applyFont(title, getAssets());
		logo.setImageResource(AppConfig.ingameIconRes);
		title.setText(AppConfig.ingameLabel);
		callback = new ServerCallback();
		leaderboardData = SessionManager.getInstance(this);
		// Assigned before the sendStatusMessage call and the load below, because both lead to
		// posts on handler.
		handler = new MessageHandler(this);
		leaderboardData.setListener(callback, MoiLeaderFriendsAct.this);
		currentUser = leaderboardData.getCurrentUser();
		avatar = binding.avatarImage;
		addFriendButton = binding.addFriendButton;
		addFriendButton.setVisibility(View.GONE);
		binding.addFriendButton.setOnClickListener(new AddFriendsListener(this));
		binding.backButton.setOnClickListener(new CloseListener(this));

		emptyText = binding.friendsEmptyText;
		emptyText.setVisibility(View.GONE);
		playerText = binding.playerText;
		levelText = binding.levelText;
		levelText.setText("");
		titleText = binding.titleText;
		progressBar = binding.friendsProgressBar;
		titleText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		switcher = binding.switcher;
		friendsList = binding.friendsList;
		gamesList = binding.gamesList;
		// One adapter over items serves both lists; whichever list was given it last shows the
		// rows.
		adapter = new ListAdapter(MoiLeaderFriendsAct.this, items);
		friendsList.setOnItemClickListener(new ProfileItemClickListener(this));
		gamesList.setOnItemClickListener(new GamesItemClickListener(this));

		// Shows the spinner, then requests the player's data; a loaded entry arrives as opcode 100
		// and becomes message 7.
		sendStatusMessage("", 3);
		leaderboardData.loadFriends(friend);

	}

	@Override
	public void onBackPressed() {
		// Back from the detail list returns to the options menu with both flags cleared; back from
		// the menu closes the screen.
		if (switcher.getCurrentView() == gamesList) {
			showingFriends = false;
			showingGames = false;
			switcher.showPrevious();
			final Animation out = AnimationUtils.makeOutAnimation(
					getApplicationContext(), true);
			switcher.setInAnimation(out);
			refreshView();
		} else {
			showingFriends = false;
			showingGames = false;
			finish();
		}
	}

	/**
	 * Compares userId with each of the current user's friends; no match, an empty list or any
	 * exception gives false.
	 */
	public final Boolean isFriend() {
		try {
			for (int i = 0; i < currentUser.friends.size(); i++) {
				if (friend.userId.equals(currentUser.friends.get(i).userId)) {
					return true;
				}
			}
			if (currentUser.friends.size() <= 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Updates the in-memory current user first (relation, pending flag, list, count), then hands
	 * the entry to saveFriend; a failure partway through is only logged.
	 */
	public final void addFriend() {
		try {
			Toast.makeText(getApplicationContext(), friend.name + " added as friend",
					Toast.LENGTH_SHORT).show();
			addFriendButton.setVisibility(View.GONE);
			friend.relation = "myfriends";
			friend.pending = "no";
			leaderboardData.getCurrentUser().friends.add(friend);
			leaderboardData.getCurrentUser().friendCount++;
			leaderboardData.saveFriend(friend);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Friends and games modes fill the detail list from the friend's lists, or show the empty text
	 * when the count is zero or less. Options mode rebuilds two menu rows whose values are the
	 * counts, so friendCount 3 and gameCount 0 give "3" and "0".
	 */
	public final void refreshView() {
		if (friend != null) {
			if (showingFriends) {
				items.clear();
				titleText.setText("Friends List");
				// Friends mode also uses gamesList, the later view of the switcher, which
				// onBackPressed checks for.
				gamesList.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
				if (friend.friendCount <= 0) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					gamesList.setAdapter(adapter);
					adapter.setItems(friend.friends);
				}
			} else if (showingGames) {
				gamesList.setAdapter(adapter);
				items.clear();
				titleText.setText("Games Playing");
				progressBar.setVisibility(View.GONE);
				if (friend.gameCount <= 0) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					adapter.setItems(friend.games);
				}
			} else {
				titleText.setText("Options");
				friendsList.setAdapter(adapter);
				items.clear();
				// Menu rows are MenuItemImpl entries of type 0, with iconRes choosing the
				// drawable.
				LeaderboardEntry friendsItem = new MenuItemImpl();
				friendsItem.type = 0;
				friendsItem.title = "Friends List";
				friendsItem.subtitle = "";
				friendsItem.value = friend.friendCount + "";
				friendsItem.iconRes = R.drawable.frinds;
				items.add(friendsItem);
				LeaderboardEntry gamesItem = new MenuItemImpl();
				gamesItem.type = 0;
				gamesItem.title = "Games Playing";
				gamesItem.subtitle = "";
				gamesItem.value = friend.gameCount + "";
				gamesItem.iconRes = R.drawable.joystick;
				items.add(gamesItem);
				adapter.notifyDataSetChanged();
			}
			playerText.setText("Player : " + friend.name);
			// "NA" marks a missing avatar; any other value is loaded into the avatar view.
			if (!friend.avatarUrl.equals("NA")) {
				imageLoader.display(friend.avatarUrl, avatar);
			}

		}
	}

	protected void onResume() {
		super.onResume();
	}

	private final static class ServerCallback implements ResultListener {
		/**
		 * Maps opcodes to message codes: 101 to 3, 102 to 4, 103 to 5, 104 to 6, and 100 to 7 with
		 * the loaded entry attached; any other opcode is ignored.
		 */
		public final void onResult(int opcode, Object obj) {
			switch (opcode) {

			case 101:
				sendStatusMessage("", 3);

				break;

			case 102:
				// Sends an empty text, so case 4 of the handler closes the screen instead of
				// showing a dialog.
				sendStatusMessage("", 4);
				break;
			case 103:
				sendStatusMessage("", 5);
				break;
			case 104:
				sendStatusMessage("", 6);
				break;
			case 100:// Friends Load
				Message msg = Message.obtain(handler, 7);
				msg.obj = obj;
				handler.sendMessage(msg);
				break;

			}
		}
	}

	public static void sendStatusMessage(String message, int id) {
		Message msg = Message.obtain(handler, id);
		msg.obj = message;
		handler.sendMessage(msg);
	}

	public static final class MessageHandler extends Handler {

		public JSONObject data = new JSONObject();
		final WeakReference<MoiLeaderFriendsAct> activityRef;

		MessageHandler(MoiLeaderFriendsAct activity) {

			activityRef = new WeakReference<MoiLeaderFriendsAct>(activity);

		}

		static void finishActivity(MessageHandler messageHandler) {
			MoiLeaderFriendsAct activity = messageHandler.activityRef.get();
			if (activity != null) {
				activity.finish();
			}
		}

		public final void handleMessage(Message msg) {
			MoiLeaderFriendsAct innerInstance = activityRef.get();
			if (innerInstance == null) {
				return;// Original reference has been garbage collected. don't
						// callback.
			}

			switch (msg.what) {

			case 3:
				innerInstance.progressBar.setVisibility(View.VISIBLE);
				break;
			case 4:
				innerInstance.progressBar.setVisibility(View.GONE);
				// An empty message closes the activity; other text shows a dialog.
				if (msg.obj.toString().equals("")) {
					innerInstance.finish();
				} else {
					if (!innerInstance.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								innerInstance);
						builder.setTitle("LeaderBoard");
						builder.setMessage(msg.obj.toString())
								.setCancelable(false)
								.setPositiveButton("Ok",
										new FriendsErrorOkListener(this));
						builder.show();
					} else {
						return;
					}
				}
				break;
			case 5:
				innerInstance.progressBar.setVisibility(View.GONE);
				// Shows the friend's friends in the detail list, or the empty text when the count
				// is zero or less.
				if (innerInstance.friend.friendCount <= 0) {
					innerInstance.emptyText.setVisibility(View.VISIBLE);
				} else {
					innerInstance.gamesList.setAdapter(innerInstance.adapter);
					innerInstance.adapter.setItems(innerInstance.friend.friends);
				}
				break;
			case 6:
				// The current mode is rebuilt first, so isEmpty checks the rows just set.
				innerInstance.refreshView();
				innerInstance.progressBar.setVisibility(View.GONE);
				if (innerInstance.adapter.isEmpty()) {
					innerInstance.emptyText.setVisibility(View.VISIBLE);
				}
				break;
			case 7:

				// store data
				try {
					// Button visibility is decided from the current user's friends before the
					// loaded data is copied in.
					if (innerInstance.isFriend()) {
						innerInstance.addFriendButton.setVisibility(View.GONE);
					} else {
						innerInstance.addFriendButton.setVisibility(View.VISIBLE);
					}
					innerInstance.titleText.setVisibility(View.VISIBLE);
					// Copies into the existing friend object rather than replacing it and derives
					// the counts from list sizes, so 4 friends and 2 games give friendCount 4 and
					// gameCount 2.
					LeaderboardEntry newFriend = (LeaderboardEntry) msg.obj;
					innerInstance.friend.friends.clear();
					innerInstance.friend.games.clear();
					innerInstance.friend.friends.addAll(newFriend.friends);
					innerInstance.friend.games.addAll(newFriend.games);
					innerInstance.friend.friendCount = newFriend.friends.size();
					innerInstance.friend.gameCount = newFriend.games.size();
					innerInstance.refreshView();
					innerInstance.progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
				innerInstance.progressBar.setVisibility(View.GONE);
				// Same as case 5, but for the friend's games.
				if (innerInstance.friend.gameCount <= 0) {
					innerInstance.emptyText.setVisibility(View.VISIBLE);
				} else {
					innerInstance.adapter.setItems(innerInstance.friend.games);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
