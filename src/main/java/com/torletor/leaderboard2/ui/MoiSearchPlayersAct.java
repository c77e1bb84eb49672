/*
 * Builds a player-list screen entirely in code and reuses it for four modes chosen by the
 * "acttype" intent extra: a friend challenge list, messages, coin products, or player search.
 * SessionManager reports server results to the static ResponseListener, which turns each event
 * code into a message code and posts it through postMessage to the static ActivityHandler. The
 * handler runs on the main thread because onCreate creates it there. It reaches the activity
 * through a weak reference and switches the progress bar, status text and list contents. Because
 * handler and currentInstance are static and set in onCreate, postMessage must not run before the
 * first onCreate.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.ConnectionEvents;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

public class MoiSearchPlayersAct extends Activity {
    private TextView titleView;
    private LinearLayout searchBar;
    private ImageView searchButton;
    /**
     * Rebuilt on each showActionDialog call, so it always refers to the most recently opened
     * dialog.
     */
    public Dialog challengeDialog;
    private TextView dialogTitleView;
    /**
     * Set together with actionCode by showActionDialog, before the dialog's buttons can be tapped.
     */
    public LeaderboardEntry selectedPlayer;
    public int actionCode;
    TextView statusView = null;
    ListAdapter listAdapter;
    /**
     * Static so the static ResponseListener and postMessage can reach it; each onCreate replaces
     * it with a handler bound to the newest instance.
     */
    public static ActivityHandler handler;
    private LeaderboardEntry currentUser = null;
    private AccountLayout views;
    private ListView playerList = null;
    SessionManager playerManager = null;
    public ConnectionEvents.ResultListener listener = null;
    public static MoiSearchPlayersAct currentInstance;
    /**
     * Filled by showChallengeList with the same entry objects held in the current user's friends
     * list, then displayed when message 7 is handled.
     */
    public ArrayList<LeaderboardEntry> challengeList = new ArrayList<LeaderboardEntry>();
    private ProgressBar loadingBar = null;
    private EditText searchInput = null;
    private EditText dialogInfoView = null;
    /**
     * Defaults to search mode and is reset to "searchact" in onCreate when the intent has no
     * "acttype" extra, so the string comparisons in onCreate and onDestroy never see null.
     */
    private String actType = "searchact";
    /**
     * Read from the "home" extra. When true, messages mode tells the home screen to refresh on
     * destroy and closes itself if there are no messages.
     */
    private boolean fromHome = false;
    LeaderboardEntry pendingPlayer = null;

    /**
     * Pairs a dialog label with a button; the no-argument constructor leaves both null.
     */
    public static final class DialogViewHolder {
        public DialogViewHolder() {
        }
        
        public DialogViewHolder(TextView labelView, Button buttonView) {
        	button = buttonView;
        	label = labelView;
        }

        private Button button;
        private TextView label;
    }

    private ProgressDialog progressDialog = null;
   
    /** Top level entry point into the Activity. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // views holds every widget built below, and the dialog widgets that showActionDialog later
        // reads back from it.
        views = new AccountLayout(this);

        // Build the screen layout in code
        LinearLayout root = new LinearLayout(views.context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout panel = new LinearLayout(views.context);
        panel.setId(60);
        panel.setBackgroundResource(R.drawable.new_main_back);
        panel.setOrientation(LinearLayout.VERTICAL);
        // The panel is a fixed 320 by 320 dp square; dp values go through views.dpToPx before
        // being used as pixel sizes.
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(views.dpToPx(320), views.dpToPx(320));
        panelParams.gravity = Gravity.CENTER;
        panel.setLayoutParams(panelParams);
        root.addView(panel);
        views.banner = new TextView(views.context);
        views.banner.setId(61);
        views.banner.setGravity(Gravity.CENTER);
        views.banner.setPadding(0, views.dpToPx(8), 0, views.dpToPx(8));
        views.banner.setBackgroundResource(R.drawable.new_main_banner);
        views.banner.setText("some text");
        views.banner.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.bottomMargin = views.dpToPx(12);
        views.banner.setLayoutParams(bannerParams);
        panel.addView(views.banner);
        views.searchRow = new LinearLayout(views.context);
        views.searchRow.setId(62);
        views.searchRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams searchRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, views.dpToPx(40));
        views.searchRow.setLayoutParams(searchRowParams);
        views.searchEdit = new EditText(views.context);
        views.searchEdit.setHint("Search Players");
        views.searchEdit.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams searchEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchEditParams.leftMargin = views.dpToPx(1);
        searchEditParams.topMargin = views.dpToPx(2);
        // With weight 0.96 the search field takes the row's spare width next to the fixed 40 dp
        // search icon.
        searchEditParams.weight = 0.96F;
        views.searchEdit.setLayoutParams(searchEditParams);
        views.searchRow.addView(views.searchEdit);
        LinearLayout searchIconHolder = new LinearLayout(views.context);
        searchIconHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        views.searchIcon = new ImageView(views.context);
        views.searchIcon.setId(63);
        views.searchIcon.setImageResource(R.drawable.search_img1);
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(views.dpToPx(40), views.dpToPx(40));
        views.searchIcon.setLayoutParams(searchIconParams);
        searchIconHolder.addView(views.searchIcon);
        views.searchRow.addView(searchIconHolder);
        panel.addView(views.searchRow);
        LinearLayout content = new LinearLayout(views.context);
        content.setId(64);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The weighted content area takes the panel height left between the search row and the
        // cancel button row.
        contentParams.weight = 1.02F;
        contentParams.topMargin = views.dpToPx(2);
        content.setLayoutParams(contentParams);
        views.progressBar = new ProgressBar(views.context);
        views.progressBar.setId(65);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        views.progressBar.setLayoutParams(progressParams);
        content.addView(views.progressBar);
        views.emptyText = new TextView(views.context);
        views.emptyText.setId(66);
        views.emptyText.setGravity(Gravity.CENTER);
        views.emptyText.setText("Not Available");
        views.emptyText.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams emptyTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyTextParams.topMargin = views.dpToPx(3);
        emptyTextParams.bottomMargin = views.dpToPx(3);
        views.emptyText.setLayoutParams(emptyTextParams);
        content.addView(views.emptyText);
        views.list = new ListView(views.context);
        views.list.setDrawSelectorOnTop(true);
        views.list.setSelector(R.drawable.list_selector_listview);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(views.dpToPx(2), 0, views.dpToPx(2), 0);
        views.list.setLayoutParams(listParams);
        content.addView(views.list);
        panel.addView(content);
        LinearLayout buttonRow = new LinearLayout(views.context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setPadding(views.dpToPx(2), views.dpToPx(1), views.dpToPx(2), views.dpToPx(2));
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRowParams.gravity = Gravity.CENTER;
        buttonRow.setLayoutParams(buttonRowParams);
        views.cancelButton = new Button(views.context);
        views.cancelButton.setBackgroundResource(R.drawable.moi_button_action_gray_drawable);
        views.cancelButton.setTextColor(Color.parseColor("#000000"));
        views.cancelButton.setText("Cancel");
        views.cancelButton.setPadding(views.dpToPx(8), views.dpToPx(4), views.dpToPx(8), views.dpToPx(4));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = views.dpToPx(3);
        cancelParams.bottomMargin = views.dpToPx(3);
        cancelParams.weight = 1.0F;
        views.cancelButton.setLayoutParams(cancelParams);
        buttonRow.addView(views.cancelButton);
        panel.addView(buttonRow);
        // The layout is attached before the intent is read, so every mode below works on the same
        // views.
        setContentView(root);

        Intent callerIntent = getIntent();
        actType = callerIntent.getStringExtra("acttype");
        fromHome = callerIntent.getBooleanExtra("home", false);
        if(actType == null)
        	actType = "searchact";
        
		currentInstance = this;

		// Creating the handler here binds it to the main thread's looper, so messages posted from
		// network callbacks update views on the UI thread.
		handler = new ActivityHandler(this);

		listener = new ResponseListener();

		playerManager = SessionManager.getInstance(this);
        currentUser = playerManager.getCurrentUser();
        // Registering the listener routes every server result for this screen through
        // ResponseListener.onResult.
        playerManager.setListener(listener, this);
        playerList = views.list;
        statusView = views.emptyText;
        titleView = views.banner;
        FontUtil.applyTitleFont(titleView, getAssets());
		FontUtil.applyTextFont(statusView,getAssets());
		
		searchInput = views.searchEdit;
		// Status text and spinner start hidden, so search mode shows an empty list until the
		// search icon is tapped.
		statusView.setVisibility(View.GONE);
		loadingBar = views.progressBar;
		loadingBar.setVisibility(View.GONE);
		searchBar = views.searchRow;
		searchButton = views.searchIcon;
		views.cancelButton.setOnClickListener(new CancelClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		// The adapter starts with no items; each mode fills it later through setItems from the
		// handler.
		listAdapter = new ListAdapter(this,null);
		playerList.setAdapter(listAdapter);
		playerList.setOnItemClickListener(new ItemClickListener(this));
		// Challenge mode posts 3 to show the spinner, then showChallengeList posts 7; the handler
		// processes them in that order, so the spinner appears before the friends list replaces
		// it.
		if(actType.equalsIgnoreCase("challengeact")){
			titleView.setText("Friends List");
			searchBar.setVisibility(View.GONE);
			postMessage("", 3);
			showChallengeList();
		}
		else if(actType.equalsIgnoreCase("messageact")){
			titleView.setText("Messages");
			searchBar.setVisibility(View.GONE);
			postMessage("", 3);
			// Messages mode makes no request; message 8 shows whatever playerManager.messages
			// already holds.
			postMessage("", 8);
		}
		else if(actType.equalsIgnoreCase("IAP")){
			statusView.setText("Server Error");
			titleView.setText("Purchase Coins");
			searchBar.setVisibility(View.GONE);
			postMessage("", 3);
			statusView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			// The coin product result arrives as event 107, which ResponseListener turns into
			// message 9 to fill the list.
			playerManager.requestCoinProducts();
			postMessage("", 3);
		}
		else{
			statusView.setText("Not Available");
			titleView.setText("Search");
		}
	}

    @Override
    protected void onDestroy(){
    	super.onDestroy();
        // Only a messages screen opened from home posts message 8 to the home screen's handler
        // when it closes.
        if(actType.equalsIgnoreCase("messageact") && fromHome){
        	MoiHomeAct.postMessage("", 8);
        }
    }
    
    /**
     * Stores the entry and action code, then shows either a challenge dialog or a message dialog
     * depending on the entry's kind.
     */
    public final void showActionDialog(LeaderboardEntry opponent, int type){
    	selectedPlayer = opponent;
		actionCode = type;
		// The entry's kind field picks which dialog is shown. Any value other than "challenge" or
		// "message" shows nothing, although selectedPlayer and actionCode are still overwritten.
		if(opponent.kind.equalsIgnoreCase("challenge")){
	    	challengeDialog = new Dialog(this, android.R.style.Theme_Holo_InputMethod);		
			challengeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog widgets in views are read only after createDialogView has built this
			// dialog's content, so they belong to the new dialog.
			challengeDialog.setContentView(views.createDialogView());	
			challengeDialog.setCancelable(true);					
			challengeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);					
			dialogTitleView = views.dialogTitle;
			FontUtil.applyTitleFont(dialogTitleView, getAssets());
			dialogTitleView.setText("Challenge");
			TextView infoView = views.dialogInfo;
			infoView.setVisibility(View.VISIBLE);			
			dialogInfoView = views.dialogInput;
			dialogInfoView.setVisibility(View.GONE);			
			Button okButton = views.acceptButton;
			Button cancelButton = views.declineButton;
			okButton.setText("Accept");
			// The dialog body shows the selected entry's text. Accept and Decline each get a
			// listener that holds this activity.
			infoView.setText(selectedPlayer.text);
			okButton.setOnClickListener(new AcceptClickListener(this));
			cancelButton.setText("Decline");
			cancelButton.setOnClickListener(new DeclineClickListener(this));
			challengeDialog.show();
		}
		else if(opponent.kind.equalsIgnoreCase("message")){
	    	challengeDialog = new Dialog(this, android.R.style.Theme_Holo_InputMethod);		
			challengeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			challengeDialog.setContentView(views.createDialogView());
			challengeDialog.setCancelable(true);					
			challengeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);					
			dialogTitleView = views.dialogTitle;
			FontUtil.applyTitleFont(dialogTitleView, getAssets());
			// The message dialog reuses the "Challenge" title and shows only an OK button, because
			// the decline button is hidden below.
			dialogTitleView.setText("Challenge");
			TextView infoView = views.dialogInfo;
			infoView.setVisibility(View.VISIBLE);			
			dialogInfoView = views.dialogInput;
			dialogInfoView.setVisibility(View.GONE);			
			Button okButton = views.acceptButton;
			Button cancelButton = views.declineButton;
			okButton.setText("OK");
			// TextView.setWidth takes pixels, so this is 40 px and not 40 dp.
			okButton.setWidth(40);
			infoView.setText(selectedPlayer.text);
			okButton.setOnClickListener(new OkClickListener(this));
			cancelButton.setText("Decline");
			cancelButton.setVisibility(View.GONE);
			challengeDialog.show();
		}
    }
    
    /**
     * Copies every friend into challengeList and tags each as "challengelist". The friend objects
     * are shared, so the tag also changes them inside the friends list. For example, three friends
     * give three rows when message 7 is handled.
     */
    private void showChallengeList(){
    	challengeList.clear();
    	for(ListIterator<LeaderboardEntry> iter = currentUser.friends.listIterator(); iter.hasNext();){
    		LeaderboardEntry tempEntry = iter.next();
    		tempEntry.listType = "challengelist";
    		challengeList.add(tempEntry);
    	}
    	postMessage("", 7);

    }
    
    /**
     * Tags the entry, appends it to the current user's friends, then recomputes friendCount from
     * the list size, so 4 friends become 5 and the count matches the list. The server call and the
     * toast follow.
     */
    public final void addFriend(LeaderboardEntry player){
   	 	player.listType = "myfriends";
    	playerManager.getCurrentUser().friends.add(player);
   		playerManager.getCurrentUser().friendCount = playerManager.getCurrentUser().friends.size();
   		playerManager.addFriend(player);
   		Toast.makeText(this, player.name+" is added as your friend", Toast.LENGTH_SHORT).show();
   	}
    
    /**
     * An empty field only shows a toast. Any other text, including spaces, shows the spinner and
     * sends the search; results come back through messages 5 or 6.
     */
    public final void searchPlayers(){
    	statusView.setVisibility(View.GONE);
    	if(searchInput.getText().toString().equals(""))
    		Toast.makeText(getApplicationContext(), "Enter atleast 1 character", Toast.LENGTH_SHORT).show();
    	else{
    		loadingBar.setVisibility(View.VISIBLE);
    		playerManager.searchPlayers(searchInput.getText().toString());
    	}	
    }
	
	/**
	 * The toast appears as soon as the request is handed to SessionManager, without waiting for a
	 * server reply.
	 */
	public final void challengePlayer(LeaderboardEntry target){
		playerManager.challengePlayer(target);
		Toast.makeText(getApplicationContext(), "Challenged Sucessfully", Toast.LENGTH_SHORT).show();
	}
	
	public final void sendInvitation(LeaderboardEntry player){
		playerManager.sendInvitation(player);
		Toast.makeText(getApplicationContext(), "Invitation Sent", Toast.LENGTH_SHORT).show();
	}
	
	public final void acceptChallenge(LeaderboardEntry target){
		playerManager.acceptChallenge(target);
	}

	static void ignoreResult() {
	}
	
	/**
	 * AppConfig.coins must hold a decimal integer string. With coins "50" and coinCost 20, the
	 * check passes, the server is asked to deduct, coins becomes "30" and is saved under
	 * "moicoins", and the screen returns home. With coins equal to the cost, nothing happens.
	 */
	public final void spendCoins(){
		int availableCoins = Integer.parseInt(AppConfig.coins);
		if(availableCoins > playerManager.getCurrentUser().coinCost){
		playerManager.deductCoins();
		AppConfig.coins = ""+(Integer.parseInt(AppConfig.coins)-currentUser.coinCost);
		SharedPreferences.Editor editor = MoiHomeAct.prefs.edit();
		editor.putString("moicoins", AppConfig.coins);
		// commit writes the preference synchronously before the screen switches.
		editor.commit();
		returnToHome();
		}
	}	
	
	/**
	 * Launches the home activity by its configured package and class name in a new task, then
	 * closes this screen.
	 */
	public final void returnToHome(){
		Intent intent = new Intent();
		intent.setClassName(AppConfig.packageName,AppConfig.homeClassName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows a non-cancelable alert titled with the app name. Any exception from building or
	 * showing it is caught and dropped, so a failed alert does not stop the message handling that
	 * called it.
	 */
	static void showAlert(MoiSearchPlayersAct activity, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(AppConfig.appName);
			builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Ok", new ErrorDialogOkListener(activity));
			builder.show();
		} catch (Exception e) {
		}
	}

	/** Handling activity just should post message here to be handled in same thread */
	public static void postMessage(Object errorMessage, int type) {
		// Message.obtain reuses a pooled message targeted at the static handler; the type becomes
		// msg.what and the object travels in msg.obj.
		Message msg = Message.obtain(handler, type);
				msg.obj = errorMessage;
				handler.sendMessage(msg);	    	
	}

	// Handle server responses and update UI accordingly
	private static final class ResponseListener implements ConnectionEvents.ResultListener {

		@Override
		public final void onResult(int event, Object data) {
			switch(event) {
			case 101:
				// Unlike most events here, 101 and 111 pass the callback data along as the message
				// object.
				postMessage(data, 3);
				break;

			case 102:
				// A non-empty message 4 makes the handler show this text in an alert instead of
				// finishing the screen.
				postMessage("We are unable to connect to the internet!", 4);
				break;

			case 103:
				postMessage("", 5);
				break;

			case 104:
				postMessage("", 6);
				break;

			case 107:
				postMessage("", 9);
				break;
				
			case 109:
				postMessage("", 14);
				break;
			case 110:
				postMessage("", 15);				
				break;
			case 111:
				postMessage(data, 16);
				break;
			
			case 112:
				// Message 17 has no case in handleMessage, so it falls to default and does
				// nothing.
				postMessage("", 17);
				break;

			default:
				break;
			}
		} 
	}

	/** Named subclass for handling events coming out the network responses. */
	public static final class ActivityHandler
	extends Handler {

		// This is a weak reference to maintain GC independence of the activity
		// fetched on demand, if the handler is asked to handle a message
		final WeakReference<MoiSearchPlayersAct> activityRef;

		ActivityHandler(MoiSearchPlayersAct instance) {
			activityRef = new WeakReference<MoiSearchPlayersAct>(instance);
		}

		// Internal utility function to remove the activity
		final void finishActivity() {
			// Does nothing once the activity has been garbage-collected.
			MoiSearchPlayersAct activity = activityRef.get();
			if (activity != null) {
				activity.finish();
			}
		}

		@Override
		public final void handleMessage(Message msg) {
			// Every message is ignored after the activity has been collected, so late server
			// replies cannot touch a destroyed screen.
			MoiSearchPlayersAct activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 3:
					activity.statusView.setVisibility(View.GONE);
					activity.loadingBar.setVisibility(View.VISIBLE);
				break;
				case 4:
					// An empty message finishes the screen. The network error text from event 102
					// always reaches the alert branch.
					if(msg.obj.toString().equals(""))
						finishActivity();
					else{
						if (!activity.isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("LeaderBoard");
							builder.setMessage(msg.obj.toString())
							.setCancelable(false)
							.setPositiveButton("Ok", new MessageDialogOkListener(this));
							builder.show();
						} else {
	                    	// Returning skips the super.handleMessage call at the end, as does the
	                    	// matching return in case 10.
	                    	return;
	                    }
					}
					break;

				case 5:
				{
					ArrayList<LeaderboardEntry> players = activity.playerManager.getPlayers("search");
					if(players.size() > 0){
						activity.playerList.setVisibility(View.VISIBLE);
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.GONE);
						// A non-empty result shows the list. An empty one shows the status text
						// set in onCreate but leaves the list's visibility unchanged.
						activity.listAdapter.setItems(players);
					}
					else{
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.VISIBLE);
					}
					break;
				}
					
				case 6:
					activity.playerList.setVisibility(View.GONE);
					activity.loadingBar.setVisibility(View.GONE);
					activity.statusView.setVisibility(View.VISIBLE);
					break;
										
				case 7:
					// Checks the friends list size rather than challengeList; showChallengeList
					// makes both the same length.
					if(activity.playerManager.getCurrentUser().friends.size() > 0){
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.GONE);
						activity.listAdapter.setItems(activity.challengeList);
					}
					else{
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.VISIBLE);
						activity.statusView.setText("You Have No Friends To Challenge");
					}
					break;
					
				case 8:
				{
					ArrayList<LeaderboardEntry> mesgs = activity.playerManager.messages;
					if(mesgs.size() > 0){
						activity.playerList.setVisibility(View.VISIBLE);
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.GONE);
						activity.listAdapter.setItems(mesgs);						
					}
					else{
						if(activity.fromHome){
							// finish only schedules the close, so the status views below are still
							// updated before the screen goes away.
							activity.finish();
						}
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.VISIBLE);
						activity.statusView.setText("No Messages");
					}
					break;
				}
				case 9:
				{
					ArrayList<LeaderboardEntry> coinlist = activity.playerManager.getCoinProducts();
					if(coinlist.size() > 0){
						activity.playerList.setVisibility(View.VISIBLE);
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.GONE);
						activity.listAdapter.setItems(coinlist);						
					}
					else{
						activity.loadingBar.setVisibility(View.GONE);
						activity.statusView.setVisibility(View.VISIBLE);
						activity.statusView.setText("Server Error");
					}
					break;
				}
					
				case 10:
					try {
						if (!activity.isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(AppConfig.appName);
							builder.setMessage("Congratulations! Your payment was successful")
							.setCancelable(false)
							.setPositiveButton("Ok", new PaymentSuccessListener(this));
							builder.show();
						} else {
	                    	return;
	                    }
					} catch (Exception e) {
					}						
					break;
				
				case 11:
					// pendingPlayer is the coin pack ItemClickListener was asked to buy.
					activity.playerManager.reportPaymentStatus(activity.pendingPlayer, "pay_fail");
					showAlert(activity, "Sorry!! Your Payment Failed. Please try again later");
					break;
						
					case 12:
						// Cases 11, 12 and 13 report "pay_fail", "pay_timeout" and "pay_abort" for
						// the same pending coin pack. Only the first two also show an alert.
						activity.playerManager.reportPaymentStatus(activity.pendingPlayer, "pay_timeout");
						showAlert(activity, "The payment processing has taken longer than expected. "
								+ "It is still under process. In case you recieve an sms confirming your payment, you will be able to play the game");
						break;
				
					case 13:
						activity.playerManager.reportPaymentStatus(activity.pendingPlayer, "pay_abort");
						break;

					case 14:
						// Message 14, from event 109, is handled by an empty method and changes
						// nothing on screen.
						ignoreResult();
						break;

					case 15:
						// progressDialog is never assigned in this class, so it is dismissed
						// only when it has been set.
						if (activity.progressDialog != null)
							activity.progressDialog.dismiss();
						showAlert(activity, "Sorry!! Your Payment Failed. Please try again later");
						break;

					case 16:
						// spendCoins runs whether or not an alert was shown.
						if(!msg.obj.toString().equals("")){
							showAlert(activity, msg.obj.toString());
						}
						// The coin purchase goes through only when the stored balance exceeds the
						// user's coinCost.
						activity.spendCoins();
						break;

					default:
						break;
				}			
				// Runs after every case that ends with break.
				super.handleMessage(msg);
			}
		}
   }
}
