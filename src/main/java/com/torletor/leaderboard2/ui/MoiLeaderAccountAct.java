/*
 * Account screen of the leaderboard: it shows the player's profile menu, friend and game lists, a
 * notification setting, name change and avatar picking. SessionManager reports events to the
 * static ListenerAdapter as integer codes. The adapter maps these codes to UiHandler message kinds
 * and posts them through the static handler, which acts on the live activity through a weak
 * reference. refreshContent rebuilds the shared items list from the showFriends, showGames and
 * showSettings flags and the user entry. It runs on create, resume, back press and after several
 * handler events. The "moi_gcm" value kept in the "initialuser" preferences is the same flag the
 * push service checks before showing notifications.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.ConnectionEvents;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.ImageLoader;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.MenuItemImpl;
import com.torletor.leaderboard2.core.SessionManager;
import org.cocos2dx.cpp.GameFeatureGate;
import org.cocos2dx.playblazer.ChallengeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class MoiLeaderAccountAct extends Activity implements
		android.content.DialogInterface.OnKeyListener {
	/**
	 * Static, so it holds no reference to an activity. It forwards session result codes to the
	 * current handler and ignores codes it does not list.
	 */
	private final static class ListenerAdapter implements
			ConnectionEvents.ResultListener {

		@Override
		public final void onResult(int eventCode, Object eventData) {
			switch (eventCode) {
			// Only code 100 passes its event data through; every other mapped code sends "" as the
			// message object.
			case 100: {
				// carries the fetched user entry
				Message msg = Message.obtain(handler,
						UiHandler.ALERT_USER_DETAILS_FETCHED);
				msg.obj = eventData;
				handler.sendMessage(msg);
				break;
			}
			case 101:
				sendMessage("", UiHandler.ALERT_CONNECTION_STARTED);
				break;
			case 102:
				// The "" sent here means a plain connection-finished event closes the screen; see
				// the ALERT_CONNECTION_FINISHED case.
				sendMessage("", UiHandler.ALERT_CONNECTION_FINISHED);
				break;
			case 103:
				sendMessage("", UiHandler.ALERT_SHOW_FRIENDS);
				break;
			case 104:
				sendMessage("", UiHandler.ALERT_REFRESH_CONTENT);
				break;
			case 113:
				sendMessage("", UiHandler.ALERT_NAME_EXISTS);
				break;
			case 114:
				sendMessage("", UiHandler.ALERT_CHANGE_USER_NAME);
				break;
			case 115:
				sendMessage("", UiHandler.ALERT_CHANGE_PICTURE);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Points at the most recently created account screen; it is set in onCreate.
	 */
	public static MoiLeaderAccountAct instance = null;

	/**
	 * Created in onCreate on the main thread, so its messages are handled there and may touch
	 * views directly.
	 */
	public static final class UiHandler extends Handler {

		public JSONObject jsonData = new JSONObject();

		static final int ALERT_CONNECTION_STARTED = 3,
				ALERT_CONNECTION_FINISHED = 4,
				ALERT_SHOW_FRIENDS = 5,
				ALERT_REFRESH_CONTENT = 6,
				ALERT_USER_DETAILS_FETCHED = 7,
				ALERT_SHOW_GAMES = 9,
				ALERT_NAME_EXISTS = 10,
				ALERT_CHANGE_USER_NAME = 11,
				ALERT_CHANGE_PICTURE = 12;

		/**
		 * Held weakly so queued messages do not keep a closed activity in memory; once the
		 * reference clears, messages are dropped.
		 */
		final WeakReference<MoiLeaderAccountAct> activityRef;

		UiHandler(MoiLeaderAccountAct activity) {
			activityRef = new WeakReference<MoiLeaderAccountAct>(
					activity);
		}

		/**
		 * Looks up the activity again when the dialog button is pressed, since it may have been
		 * collected by then.
		 */
		private void finishActivity() {
			MoiLeaderAccountAct activity = activityRef.get();
			if (activity != null) {
				activity.finish();
			}
		}

		@Override
		public final void handleMessage(final Message msg) {
			final MoiLeaderAccountAct activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case ALERT_CONNECTION_STARTED:
					activity.progressBar.setVisibility(View.VISIBLE);
					break;
				case ALERT_CONNECTION_FINISHED:
					activity.progressBar.setVisibility(View.GONE);
					// An empty message closes the screen, anything else is shown first.
					if (!msg.obj.toString().equals("")) {
						// Skips showing a dialog on a window that is already closing.
						if(!activity.isFinishing()){
							// Create the dialog
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									activity);
							alertDialog.setTitle("LeaderBoard");
							alertDialog
									.setMessage(msg.obj.toString())
									.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													finishActivity();
												}
											});

							alertDialog.show();
						} else {
							// activity is already closing: skip the base handling
							return;
						}
					} else {
						activity.finish();
					}
					break;
				case ALERT_SHOW_FRIENDS:
					activity.progressBar.setVisibility(View.GONE);
					// A count of zero or less shows the empty label instead of the list.
					if (activity.user.friendCount <= 0) {
						activity.emptyLabel.setVisibility(View.VISIBLE);
					} else {
						activity.contentList
								.setAdapter(activity.listAdapter);
						activity.listAdapter.updateItems(activity.user.friends);
					}
					break;
				case ALERT_REFRESH_CONTENT:
					activity.refreshContent();
					activity.progressBar.setVisibility(View.GONE);
					if (activity.listAdapter.isEmpty())
						activity.emptyLabel.setVisibility(View.VISIBLE);
					break;
				case ALERT_USER_DETAILS_FETCHED:
					try {
						// Copies the fetched lists into the existing user entry and recounts them.
						// A wrong object type or a null list is caught and printed.
						LeaderboardEntry user = (LeaderboardEntry) msg.obj;
						activity.user.friends.clear();
						activity.user.games.clear();
						activity.user.friends.addAll(user.friends);
						activity.user.games.addAll(user.games);
						activity.user.friendCount = user.friends.size();
						activity.user.gameCount = user.games.size();
						activity.refreshContent();
						activity.progressBar.setVisibility(View.GONE);
					} catch(Exception e) {
						e.printStackTrace();
					}
					break;
				case ALERT_SHOW_GAMES:
					activity.progressBar.setVisibility(View.GONE);
					if (activity.user.gameCount <= 0) {
						activity.emptyLabel.setVisibility(View.VISIBLE);
					} else {
						activity.listAdapter.updateItems(activity.user.games);
					}
					break;
				case ALERT_NAME_EXISTS:
					activity.showChangeNameDialog(true);
					break;
				case ALERT_CHANGE_USER_NAME:
					// Applies the name held in pendingName once the session confirms the change.
					activity.updateUsername(activity.pendingName);
					break;
				case ALERT_CHANGE_PICTURE:
					// The avatar URL is refreshed first, so refreshContent loads the new picture.
					refreshAvatarUrl();
					activity.refreshContent();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}

	}

	private static UiHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new AccountLayout(this);
		// Has to run before setContentView below, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		userPrefs = getSharedPreferences("initialuser",
				Context.MODE_PRIVATE);
		instance = this;
		// On first launch, the default "Enabled" is saved so the push service finds the key. Later
		// launches load the stored value into the static field.
		if (!userPrefs.contains("moi_gcm")) {

			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putString("moi_gcm", notificationStatus);
			editor.commit();
		} else {
			notificationStatus = userPrefs.getString(
					"moi_gcm", "Enabled");
		}
		imageLoader = ImageLoader.getInstance(this);

		setContentView(view.createView());
		ImageView headerImage = view.headerImage;
		TextView headerTitle = view.headerTitle;
		FontUtil.setFont(headerTitle, getAssets());
		headerImage.setImageResource(AppConfig.appIcon);
		headerTitle.setText(AppConfig.appName);
		listener = new ListenerAdapter();
		session = SessionManager.getInstance(this);
		// Replaces the static handler, so events from ListenerAdapter reach the newest screen. It
		// is created before setListener so early events have a target.
		handler = new UiHandler(this);
		session.setListener(listener, this);
		if (user == null)
			user = session.getUser();

		avatarView = view.avatarView;
		
		retryButton = view.retryButton;
		retryButton.setVisibility(View.GONE);
		emptyLabel = view.emptyLabel;
		emptyLabel.setVisibility(View.GONE);

		playerLabel = view.playerLabel;
		FontUtil.applyFont(playerLabel, getAssets());
		scoreLabel = view.scoreLabel;
		FontUtil.applyFont(scoreLabel, getAssets());
		scoreLabel.setVisibility(View.GONE);
		titleLabel = view.titleLabel;
		progressBar = view.progressBar;
		progressBar.setVisibility(View.GONE);
		viewSwitcher = view.viewSwitcher;
		profileList = view.profileList;
		contentList = view.contentList;

		// The adapter shares the items list; refreshContent edits that list and then notifies the
		// adapter.
		listAdapter = new ListAdapter(this, items);

		view.menuButton.setOnClickListener(new ChangePictureListener(this));
		
		profileList.setOnItemClickListener(new ProfileItemClickListener(this));
		
		contentList.setOnItemClickListener(new ContentItemClickListener(this));

		refreshContent();
	}

	private ArrayList<LeaderboardEntry> items = new ArrayList<LeaderboardEntry>();

	private LeaderboardEntry user = null;
	private TextView playerLabel = null;
	private TextView scoreLabel = null;
	private TextView titleLabel = null;
	/**
	 * Checked in the order friends, games, settings by refreshContent; onBackPressed clears all
	 * three together.
	 */
	Boolean showFriends = false;
	Boolean showGames = false;
	Boolean showSettings = false;
	private ListView profileList;
	private ListView contentList;
	ListAdapter listAdapter;
	private ProgressBar progressBar = null;
	private TextView emptyLabel = null;
	private Button retryButton;
	private ImageLoader imageLoader;
	private ImageView avatarView = null;
	EditText nameField = null;
	
	private String notificationAction="";
    /**
     * Static, so it keeps the last loaded or toggled status across instances of this screen.
     */
    public static String notificationStatus = "Enabled";
	

	SessionManager session;

	private ConnectionEvents.ResultListener listener = null;

	public static SharedPreferences userPrefs;

	ViewSwitcher viewSwitcher;
	private AccountLayout view=null;
	
	public final void refreshContent() {
		try {
		if (user != null) {

			// The profile menu goes to profileList, while friends, games and settings use
			// contentList, the other page of the ViewSwitcher.
			if (showFriends) {
				titleLabel.setText("My Friends");
				contentList.setAdapter(listAdapter);
				items.clear();
				progressBar.setVisibility(View.GONE);
				if(user.friendCount<=0){
					emptyLabel.setVisibility(View.VISIBLE);
				}else{
					contentList.setAdapter(listAdapter);
					listAdapter.updateItems(user.friends);
				}
			} else if (showGames) {
				contentList.setAdapter(listAdapter);
				titleLabel.setText("My Games");
				items.clear();
				progressBar.setVisibility(View.GONE);
				if(user.gameCount<=0){
					emptyLabel.setVisibility(View.VISIBLE);
				}else{
					listAdapter.updateItems(user.games);
				}
			} else {
				// One row, whose title carries the status, for example "Notifications Enabled".
				if(showSettings){
					contentList.setAdapter(listAdapter);
					titleLabel.setText("Settings");
					items.clear();
					LeaderboardEntry entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "Notifications "+notificationStatus;
					entry.iconRes = R.drawable.moi_notification;
					items.add(entry);
				} else {
					// Six rows, or seven when buying coins is enabled; subtitles show the friend
					// and game counts.
					titleLabel.setText("My Profile");
					profileList.setAdapter(listAdapter);
					items.clear();
					LeaderboardEntry entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "My Friends";
					entry.detail = "";
					entry.subtitle = user.friendCount + "";
					entry.iconRes = R.drawable.frinds;				
					items.add(entry);

					entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "My Games";
					entry.detail = "";
					entry.subtitle = user.gameCount + "";
					entry.iconRes = R.drawable.joystick;
					items.add(entry);
					
					entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "Change Picture";
					entry.detail = "";
					entry.iconRes = R.drawable.image_editor;
					items.add(entry);
					
					entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "Change Name";
					entry.detail = "";
					entry.iconRes = R.drawable.name_editor;
					items.add(entry);

					entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "Settings";
					entry.detail = "";
					entry.iconRes = R.drawable.settings_image;
					items.add(entry);
					
					entry = new MenuItemImpl();
					entry.itemType = 0;
					entry.title = "Feedback";
					entry.detail = "";
					entry.iconRes = R.drawable.feedback_icon1;
					items.add(entry);
					
					if(AppConfig.buyCoinsEnabled){
						entry = new MenuItemImpl();
						entry.itemType = 0;
						entry.title = "Buy Coins";
						entry.detail = "";
						entry.iconRes = R.drawable.moi_coins_img;
						items.add(entry);
					}

				}
				// Only the settings and profile branches edit items directly, so only they notify
				// here.
				listAdapter.notifyDataSetChanged();
			}

			// With the gate on, the name and score come from ChallengeManager; otherwise the name
			// comes from the session entry.
			if (GameFeatureGate.isEnabled()) {
				playerLabel.setText("Player : "
						+ ChallengeManager.getInstance().getUsername());
			} else {
				playerLabel.setText("Player : " + user.username);
			}

			// The placeholder is set first and replaced below when the gate is on.
			avatarView.setImageResource(R.drawable.avtar);

			if (!AppConfig.scoreHidden) {
				if (GameFeatureGate.isEnabled()) {
					scoreLabel.setText("Score    :  "
							+ ChallengeManager.getScore());
				}
				scoreLabel.setVisibility(View.VISIBLE);
			}

			if (GameFeatureGate.isEnabled()) {
				// A non-empty URL is loaded by ImageLoader; otherwise the session's cached bitmap
				// from the last picked image is shown.
				if (ChallengeManager.getInstance().getAvatarUrl() != null
						&& ChallengeManager.getInstance().getAvatarUrl().length() > 0) {
					imageLoader.load(
							ChallengeManager.getInstance().getAvatarUrl(), avatarView);
				} else
					avatarView.setImageBitmap(session.cachedAvatar);
			}

		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses Character.isDigit, so non-ASCII digits count too. "" returns true, for example, and
	 * "12a" returns false at index 2.
	 */
	public static boolean isNumeric(String str)
	  {
	    int length = str.length();
	    for(int i=0; i < length; i++){
	      if (Character.isDigit(str.charAt(i)) == false) {
	        return false;
	      }
	    }
	    return true;
	  }
	
	/**
	 * Keeps the new name in step across the label, this entry, ChallengeManager when gated, the
	 * session user and the "username" preference.
	 */
	public final void updateUsername(String str){
		playerLabel.setText("Player : "+str);
		SharedPreferences.Editor editor = MoiLeaderAccountAct.userPrefs.edit();
		user.username = str;
		if (GameFeatureGate.isEnabled()) 
			ChallengeManager.getInstance().setUsername(str);
		session.getUser().username = str;
		editor.putString("username", user.username);
		editor.commit();
		Toast.makeText(getApplicationContext(), "Username Updated Successfully",Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The positive button offers the opposite of the current status: "Enabled" shows "Disable",
	 * and anything else shows "Enable".
	 */
	public final void showNotificationDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(
				MoiLeaderAccountAct.this);
		 builder.setIcon(AppConfig.appIcon);
		 builder.setTitle("Notification Settings");
		 if (notificationStatus.equalsIgnoreCase("Enabled")) {
				notificationAction = "Disable";
		} else { 
				notificationAction = "Enable";
		  }
		 
		 builder.setMessage("Allows you to Recieve New Game Updates")
		 .setCancelable(false)
		 .setPositiveButton(notificationAction,new NotificationYesListener(this))
		 .setNegativeButton("Cancel", new NotificationNoListener(this));
		 AlertDialog alert = builder.create();
		 alert.show();
	}
	
	/**
	 * invalidName is true when the session reported that the chosen name is taken; it reveals the
	 * red error label.
	 */
	public final void showChangeNameDialog(boolean invalidName){
		nameDialog = new Dialog(this,android.R.style.Theme_Holo_InputMethod);
		nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog's widgets are read from view after createDialogView, so this call must come
		// first.
		nameDialog.setContentView(view.createDialogView());
		nameDialog.setTitle("Update UserName");
		nameDialog.setCancelable(true);
		nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		TextView titleLabel = view.dialogTitle; 
		titleLabel.setText("Change Name");
		
		view.messageLabel.setVisibility(View.VISIBLE);
		view.messageLabel.setTextColor(Color.parseColor("#000000"));
		view.messageLabel.setGravity(Gravity.CENTER);
		
		FontUtil.setFont(titleLabel, this.getAssets());
		view.submitButton.setText("Submit");
	
		InputFilter filter = new NameInputFilter(this);
		// Combines NameInputFilter with a cap of 10 characters.
		view.nameField.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(10)});  
		
		if(invalidName){
		    nameErrorLabel = view.nameErrorLabel;
			nameErrorLabel.setVisibility(View.VISIBLE);
			nameErrorLabel.setTextColor(Color.parseColor("#FF0000"));
			nameErrorLabel.setGravity(Gravity.CENTER);
			nameErrorLabel.setText("User Name Already Exists");
		}
		nameInput = view.nameField;
		
		submitButton = view.submitButton;
		cancelButton = view.cancelButton;

		submitButton.setOnClickListener(new SubmitNameListener(this));
		cancelButton.setOnClickListener(new CancelNameListener(this));
		nameDialog.show();
	}
	
		private final TextWatcher nameWatcher = new NameTextWatcher(this);

	@Override
	public void onBackPressed() {
		// From a list page, this returns to the profile menu and rebuilds it; from the profile
		// menu, it closes the screen.
		if ((viewSwitcher.getCurrentView()) == contentList) {
			showFriends = false;
			showGames = false;
			showSettings = false;
			viewSwitcher.showPrevious();
			// This animation applies to the next switch, not the one just shown.
			viewSwitcher.setInAnimation(AnimationUtils.makeOutAnimation(
					getApplicationContext(), true));
			refreshContent();
		} else {
			showFriends = false;
			showGames = false;
			showSettings = false;
			this.finish();
		}

	}

	Bitmap avatarBitmap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 identifies the image-picker result. Cancelled results or results with no
		// data are ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					try {
						Uri uri = data.getData();
						// Queries the media DATA column to turn the picked content URI into a file
						// path.
						String projection[] = { MediaStore.Images.Media.DATA };

						Cursor cursor = this.getContentResolver().query(
								uri, projection, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(projection[0]);
						// The previous photoPath is saved here and restored after upload, and its
						// cached image is refreshed.
						String picPath1 = session.getUser().photoPath;
						session.getUser().avatarPath = cursor
								.getString(columnIndex);
						session.getUser().photoPath = cursor
								.getString(columnIndex);
						session.getUser().avatarPath = cursor
								.getString(columnIndex);
						user.avatarPath = cursor.getString(columnIndex);
						cursor.close();

						// decode a downsampled copy of the picked image
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A bounds-only decode reads the dimensions without allocating pixels, so
						// the sample size can be chosen first.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(user.avatarPath, options);
						options.inSampleSize = calculateSampleSize(options);

						options.inJustDecodeBounds = false;
						avatarBitmap = BitmapFactory.decodeFile(user.avatarPath,
								options);

						session.cachedAvatar = avatarBitmap;

						// The 100x100 copy is shown and uploaded, while the session keeps the
						// larger downsampled bitmap.
						avatarBitmap = Bitmap.createScaledBitmap(avatarBitmap,
								100, 100, true);
						avatarView.setImageBitmap(avatarBitmap);
						// Uploads under the stored "pb_userid" value, falling back to
						// ChallengeManager's user id.
						if (GameFeatureGate.isEnabled())
							session.uploadAvatar(session.getUser(), Cocos2dxHelper
									.getStringForKey("pb_userid", ChallengeManager
											.getUserId()), avatarBitmap);
						Toast.makeText(this, "Image Uploaded Successfully",Toast.LENGTH_SHORT).show();
						ImageLoader imgloader = ImageLoader
								.getInstance(this);
						session.getUser().photoPath = picPath1;

						imgloader.refresh(picPath1);

					} catch (Exception e) {
						Toast.makeText(this, "Image Size is too Big",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Returns a power of 2 for BitmapFactory. For 1000x800, the halves are 500x400; the loop goes
	 * 1 to 2 to 4 and stops when 500/4=125 and 400/4=100 is no longer above 100. The result is 4,
	 * which decodes to about 250x200. Images of 100 pixels or less on both sides return 1.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		int reqSize = 100;

		if (height > reqSize || width > reqSize) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;

			// largest power of 2 that keeps both halves above the requested size
			while ((halfHeight / inSampleSize) > reqSize
					&& (halfWidth / inSampleSize) > reqSize) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the screen whenever it returns to the foreground.
		refreshContent();
	}

	/**
	 * Needs an activity to have been created first, because the handler is assigned only in
	 * onCreate.
	 */
	public static void sendMessage(String msg, int messageType) {
		Message message = Message.obtain(handler, messageType);
		message.obj = msg;
		handler.sendMessage(message);
	}
	
	Dialog nameDialog;
	TextView nameErrorLabel;
	EditText nameInput;
	/**
	 * Holds the name waiting for confirmation; ALERT_CHANGE_USER_NAME applies it.
	 */
	String pendingName ="";
	private Button cancelButton;
	private Button submitButton;

@Override
public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	System.out.println("keyyyyyyyyyy");
	return false;
}

	/** Where uploaded avatars are served, as <player id>.png; the only setting. */
	public static String avatarBaseUrl = "http://staging.example/content/users_pb/";

	/**
	 * Appends the player id and ".png" to avatarBaseUrl, so id 42 gives avatarBaseUrl + "42.png",
	 * and passes the result to ChallengeManager.
	 */
	public static void refreshAvatarUrl() {
		if (GameFeatureGate.isEnabled())
			ChallengeManager.syncAvatar(avatarBaseUrl+Cocos2dxHelper.getStringForKey("pb_userid",
					ChallengeManager.getUserId()) + ".png");
	}

}
