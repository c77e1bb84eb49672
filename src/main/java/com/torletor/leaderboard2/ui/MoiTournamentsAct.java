/*
 * Lists tournaments, or winners, depending on the tab tag read from MoiHomeAct's tab host.
 * onCreate builds the list screen in code, and when the tag is "1" it requests the session's
 * "list" data and posts code 3 to show the progress bar. Session results come back through
 * TournamentsResponseListener as handler codes 3–6: code 5 fills the adapter from the session's
 * "list", and codes 4 and 6 handle errors and empty results. Codes 5 and 6 also ask the session to
 * update while SessionManager.updated is false. onResume uses tag "3" to show the stored "winners"
 * list and tag "1" to highlight the prizes label.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.SessionManager;
import com.torletor.leaderboard2.core.UserProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiTournamentsAct extends Activity {

	public ListView listView;
	public ArrayList<LeaderboardEntry> items;
	public ListAdapter adapter;
	private AccountLayout views;
	public SharedPreferences prefs;
	private ProgressBar progressBar;
	public TextView emptyText;
	public Boolean loading = Boolean.valueOf(false);
	public ResultListener responseListener;
	public String pendingMessage = "";
	public static String pendingTag = null;
	public int firstTab = 1, secondTab = 0;
	public SessionManager service;
	/**
	 * Shared by all instances and used by postMessage and showLoading.
	 */
	public static TournamentsHandler handler;

	public MoiTournamentsAct() {
		this.items = new ArrayList<LeaderboardEntry>();
		this.progressBar = null;
		this.responseListener = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		views = new AccountLayout(this);
		prefs = this.getSharedPreferences("initialuser", 0);
		// Loads the stored token into the static UserProfile field before any session request is
		// made.
		if(prefs.contains("usertoken"))
		{
			UserProfile.userToken = prefs.getString("usertoken","nill");
		}
		responseListener = new TournamentsResponseListener();
		service = SessionManager.getInstance(this);
		// The listener and handler are replaced only when no handler exists yet or the current tab
		// tag is "1"; otherwise messages keep going to the earlier instance's handler.
		if(handler == null || MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("1"))
		{
			service.setListener(responseListener, this);
			handler = new TournamentsHandler(this);
		}

		// Builds the list screen: progress bar, empty text and list in one column
		LinearLayout localMain = new LinearLayout(views.context);
		// Orientation 0 is horizontal and 1 is vertical; -1 and -2 are MATCH_PARENT and
		// WRAP_CONTENT.
		localMain.setOrientation(0);
		localMain.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		LinearLayout column = new LinearLayout(views.context);
		column.setId(90);
		column.setOrientation(1);
		column.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		localMain.addView(column);
		LinearLayout content = new LinearLayout(views.context);
		content.setId(91);
		content.setOrientation(1);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -1);
		contentParams.weight = 1.02F;
		contentParams.topMargin = views.dpToPx(2);
		content.setLayoutParams(contentParams);
		views.tournamentsProgress = new ProgressBar(views.context);
		views.tournamentsProgress.setId(92);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-2, -2);
		// Gravity 17 is Gravity.CENTER, which centers the spinner in the column.
		progressParams.gravity = 17;
		views.tournamentsProgress.setLayoutParams(progressParams);
		content.addView(views.tournamentsProgress);
		views.tournamentsEmptyText = new TextView(views.context);
		views.tournamentsEmptyText.setId(93);
		views.tournamentsEmptyText.setGravity(17);
		views.tournamentsEmptyText.setText("Not Available");
		views.tournamentsEmptyText.setTextColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
		textParams.topMargin = views.dpToPx(3);
		textParams.bottomMargin = views.dpToPx(3);
		views.tournamentsEmptyText.setLayoutParams(textParams);
		content.addView(views.tournamentsEmptyText);
		views.tournamentsList = new ListView(views.context);
		views.tournamentsList.setId(94);
		views.tournamentsList.setDrawSelectorOnTop(true);
		views.tournamentsList.setSelector(R.drawable.list_selector_listview);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
		views.tournamentsList.setLayoutParams(listParams);
		content.addView(views.tournamentsList);
		column.addView(content);
		// The views are built by hand rather than by an AccountLayout builder; they are stored in
		// the views fields so the lines below can read them back.
		setContentView(localMain);

		this.progressBar = views.tournamentsProgress;
		emptyText = views.tournamentsEmptyText;
		// The empty text stays hidden until a handler case or onResume finds nothing to show.
		emptyText.setText("No Tournaments");
		emptyText.setVisibility(View.GONE);
		listView = views.tournamentsList;
		// Choice mode 2 is CHOICE_MODE_MULTIPLE.
		listView.setChoiceMode(2);
		// The adapter starts on this.items; handler code 5 and onResume later hand it other lists
		// through setItems.
		adapter = new ListAdapter(this, this.items);
		progressBar.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new TournamentsScrollListener(this));
		listView.setOnItemClickListener(new TournamentsListSelectionListener(this));
		// Only tab "1" fetches data; the code 3 message is queued and shows the progress bar on a
		// later pass through the handler.
		if(MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("1"))
		{
			service.request("list", "");
			emptyText.setText("No Tournaments");
			postMessage("", 3);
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
		// Tag "3" highlights the winners label and shows the session's stored "winners" list, or
		// "No Winners" when that list is empty.
		if(MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("3"))
		{
			MoiHomeAct.winPrizesLabel.setTextColor(Color.WHITE);
			MoiHomeAct.leaderboardLabel.setTextColor(Color.WHITE);
			MoiHomeAct.winnersLabel.setTextColor(Color.BLACK);
			ArrayList<LeaderboardEntry> entries = service.getStoredList("winners");
			if (entries.size() > 0) {
				progressBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				adapter.setItems(entries);
			} else {
				emptyText.setText("No Winners");
				progressBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
		else if(MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("1"))
		{
			MoiHomeAct.winPrizesLabel.setTextColor(Color.BLACK);
			MoiHomeAct.leaderboardLabel.setTextColor(Color.WHITE);
			MoiHomeAct.winnersLabel.setTextColor(Color.WHITE);
			emptyText.setText("No Tournaments");
		}
	}

	/**
	 * Holds the activity weakly, and every message returns early once that activity has been
	 * collected.
	 */
	public static final class TournamentsHandler extends Handler {
		public JSONObject response;
		final WeakReference<MoiTournamentsAct> activityRef;
		TournamentsHandler(MoiTournamentsAct activity) {
			this.response = new JSONObject();
			this.activityRef = new WeakReference<MoiTournamentsAct>(activity);
		}
		@Override
		public final void handleMessage(Message msg) {
			final MoiTournamentsAct act = activityRef.get();
			if(act==null) return; 
			ArrayList<LeaderboardEntry> lbEntries;
			switch (msg.what) {
			case 3:
				act.progressBar.setVisibility(View.VISIBLE);
				break;
			// Code 4 ends the adapter's loading state, hides the progress bar and shows the empty
			// text only if the adapter has no items; the dialog is skipped while the activity is
			// finishing.
			case 4:
				act.adapter.setLoading(false);
				act.progressBar.setVisibility(View.INVISIBLE);
				if(act.adapter.items.size()==0) act.emptyText.setVisibility(View.VISIBLE);
				// An empty message closes the screen; other text shows a dialog.
				if (msg.obj.toString().equals("")){
					act.finish();
				}
				else
				{
					if (!act.isFinishing()){
						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setTitle("LeaderBoard");
						builder.setMessage(msg.obj.toString())
						.setCancelable(false)
						.setPositiveButton("Ok", new TournamentsAlertListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						return;
					}
				}
				break;
			// Code 5 clears the adapter and then fills it from the session's "list"; an empty
			// result shows the empty text and posts code 9 to MoiHomeAct.
			case 5:
				lbEntries = act.service.getList("list");
				act.adapter.clear();
				if (lbEntries.size() > 0) {
					act.progressBar.setVisibility(View.GONE);
					act.emptyText.setVisibility(View.GONE);
					act.adapter.setItems(lbEntries);
				} else {
					act.progressBar.setVisibility(View.INVISIBLE);
					act.emptyText.setVisibility(View.VISIBLE);
					MoiHomeAct.postMessage("",9);
				}
				// update runs only while SessionManager.updated is false, and any exception it
				// throws is swallowed so that the list already shown stays.
				try {
					if(!SessionManager.updated)
					act.service.update(act);
				} catch (Exception e) {
				}
				break;
			// Code 6 clears the adapter, refreshes the list and, if no items remain, shows the
			// empty text and posts code 9 to MoiHomeAct; it then makes the same conditional update
			// call as code 5.
			case 6:
				act.adapter.setLoading(false);
				act.progressBar.setVisibility(View.INVISIBLE);
				act.adapter.clear();
				act.adapter.notifyDataSetChanged();
				if(act.adapter.items.size()==0) 
				{
					act.emptyText.setVisibility(View.VISIBLE);
					MoiHomeAct.postMessage("",9);
				}
				try {
					if(!SessionManager.updated)
					act.service.update(act);
				} catch (Exception e) {
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 101 goes to showLoading with its data, and 102, 103 and 104 become handler codes 4, 5 and 6;
	 * any other code is dropped.
	 */
	private static final class TournamentsResponseListener implements ResultListener {
		@Override
		public final void onResult(int msgCode, Object data) {
			switch (msgCode) {
			case 102:
				postMessage("We are unable to connect to the internet!",4);
				break;
			case 103:
				postMessage("", 5);
				break;
			case 104:
				postMessage("", 6);
				break;
			case 101:
				showLoading(data);
				break;
			}
		}
	}

	/**
	 * Queues the text with the given code on the static handler, which must already be set by
	 * onCreate.
	 */
	public static void postMessage(String msg, int msgCode) { 
		Message mMsg = Message.obtain(handler,msgCode);
		mMsg.obj = msg;
		handler.sendMessage(mMsg);
	}

	/**
	 * Posts code 3 with the result object, but the handler's code 3 case only shows the progress
	 * bar and does not read it.
	 */
	public static void showLoading(Object data) {
		Message mMsg = Message.obtain(handler,3);
		mMsg.obj = data;
		handler.sendMessage(mMsg);
	}
}
