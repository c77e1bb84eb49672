/*
 * Shows one leaderboard tab's entries in a list and drives their refresh. Server events reach the
 * static ServerCallback, which turns each opcode into a Message for the static MessageHandler. The
 * handler holds the current activity weakly and, on the main thread, updates the progress bar,
 * empty text, adapter or an error dialog. Entries are read back from SessionManager by the static
 * QueryState.currentTabKey, which onResume sets from the parent MoiLeaderBoard's current tab.
 * onCreate must assign the handler before anything calls sendStatusMessage, sendResult or
 * scheduleRefresh, since all three post to it.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.QueryState;
import com.torletor.leaderboard2.core.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiLeaderBoardInner extends Activity {
	public static MessageHandler handler;
	public ProgressBar progressBar = null;
	public TextView emptyText = null;
	public ListView listView;
	public ListAdapter adapter;
	public SessionManager leaderboardData;
	public static MoiLeaderBoardInner instance;
	public static Boolean destroyed = false;
	/**
	 * Static, so only the first instance created in the process schedules the delayed refresh;
	 * later tab activities rely on onResume reading stored entries.
	 */
	public static Boolean loaded = false;
	private AccountLayout binding;
	public QueryState queryState = new QueryState(this);

	public ArrayList<LeaderboardEntry> items = new ArrayList<LeaderboardEntry>();
	public Boolean loading = false;
	public ResultListener listener = null;

	/**
	 * Posts refreshTask on the static handler after leaderboardData.refreshDelay, so handler must
	 * already be assigned.
	 */
	public final void scheduleRefresh() {
		handler.postDelayed(refreshTask, leaderboardData.refreshDelay);
	}

	private Runnable refreshTask = new RefreshRunnable(this);

	/**
	 * The weak reference keeps a pending message from holding a destroyed activity alive; messages
	 * for a collected activity are dropped.
	 */
	public static final class MessageHandler extends Handler {

		public JSONObject data = new JSONObject();
		private final WeakReference<MoiLeaderBoardInner> activityRef;

		MessageHandler(MoiLeaderBoardInner activity) {
			this.activityRef = new WeakReference<MoiLeaderBoardInner>(activity);
		}

		final void finishActivity() {
			MoiLeaderBoardInner context = activityRef.get();

			if (context != null) {
				context.finish();
			}
		}

		public final void handleMessage(Message msg) {

			MoiLeaderBoardInner context = activityRef.get();

			if (context == null) {
				return;
			}

			// Message codes: 3 shows the spinner, 4 reports an error or closes the activity, 5
			// reloads entries for the current tab, and 6 ends loading with no new data.
			switch (msg.what) {
			case 3:
				context.emptyText.setVisibility(View.INVISIBLE);
				context.progressBar.setVisibility(View.VISIBLE);
				break;
			case 4:
				context.progressBar.setVisibility(View.INVISIBLE);
				// An empty message finishes the activity; any other text shows a dialog.
				if (msg.obj.toString().equals("")) {
					this.finishActivity();
				} else {
					if (context != null && !context.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("LeaderBoard");
						builder.setMessage(msg.obj.toString())
								.setCancelable(false)
								.setPositiveButton("Ok",
										new ErrorOkListener(this));
						builder.show();
					}
				}
				break;
			case 5:
				// Entries come from SessionManager's store by the current tab key, not from
				// msg.obj; the message only signals that they changed.
				ArrayList<LeaderboardEntry> items = context.leaderboardData
						.loadEntries(QueryState.currentTabKey);
				if (items.size() > 0) {
					context.progressBar.setVisibility(View.INVISIBLE);
					context.emptyText.setVisibility(View.INVISIBLE);
					context.adapter.setLoading(false);
					context.adapter.setItems(items);

				} else {
					context.progressBar.setVisibility(View.INVISIBLE);
					context.adapter.setLoading(false);
					// An empty fetch keeps the rows already shown and reveals the empty text only
					// when the adapter holds none.
					if (context.adapter.items.size() == 0) {
						context.emptyText.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 6:
				context.progressBar.setVisibility(View.INVISIBLE);
				context.adapter.setLoading(false);
				// Ends loading like an empty fetch; when the adapter holds no rows it is also
				// cleared before the empty text appears.
				if (context.adapter.items.size() == 0) {
					context.adapter.clear();
					context.emptyText.setVisibility(View.VISIBLE);
				}
				break;
			default:

			}

			super.handleMessage(msg);
		}
	}

	private static final class ServerCallback implements

	ResultListener {

		/**
		 * Maps session opcodes to message codes: 101 to 3, 102 to 4 with an error text, 103 to 5
		 * and 104 to 6; any other opcode is ignored.
		 */
		public final void onResult(int opcode, Object obj) {
			switch (opcode) {
			case 101:
				// The result object is attached, but case 3 of MessageHandler does not read
				// msg.obj.
				sendResult(obj);
				break;
			case 102:
				sendStatusMessage("We are unable to connect to the internet!",
						4);
				break;

			case 103:
				sendStatusMessage("", 5);
				break;
			case 104:
				sendStatusMessage("", 6);
				break;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		binding = new AccountLayout(this);
		instance = this;
		listener = new ServerCallback();
		leaderboardData = SessionManager.getInstance(this);
		// Session events are delivered to listener, which forwards them through the static
		// handler.
		leaderboardData.setListener(listener, this);

		// handler is static and replaced by each new instance and again on resume, so messages
		// always go to the visible tab activity.
		handler = new MessageHandler(this);
		setContentView(binding.buildListLayout());

		progressBar = binding.progressBar;
		progressBar.setVisibility(View.INVISIBLE);

		emptyText = binding.emptyText;
		emptyText.setVisibility(View.INVISIBLE);

		listView = binding.listView;
		adapter = new ListAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContentItemClickListener(this));
		listView.setOnScrollListener(new ScrollListener(this));

		if (!loaded) {
			scheduleRefresh();
			loaded = true;
		}
	}

	public static void sendStatusMessage(String message, int id) {
		Message msg = Message.obtain(handler, id);
		msg.obj = message;
		MoiLeaderBoardInner.handler.sendMessage(msg);
	}

	public static void sendResult(Object result) {
		Message msg = Message.obtain(handler, 3);
		msg.obj = result;
		MoiLeaderBoardInner.handler.sendMessage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the tab zeroes the static paging counters, so paging starts over on return.
		QueryState.pageNumber = 0;
		QueryState.fetchCount = 0;
		QueryState.pageSize = 0;
		QueryState.totalCount = 0;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		destroyed = true;
		// Another tab's instance may already have replaced instance, so it is cleared only while
		// it still points here.
		if (instance == this)
			instance = null;
	}

	@Override
	public void onResume() {

		super.onResume();
		handler = new MessageHandler(this);

		try {
			// Whitens every tab label, then blackens the selected one.
			for (int i = 0; i < MoiLeaderBoard.tabLabels.length; i++) {
				MoiLeaderBoard.tabLabels[i].setTextColor(Color.WHITE);
			}
			MoiLeaderBoard.tabLabels[MoiLeaderBoard.tabHost
					.getCurrentTab()]
					.setTextColor(Color.BLACK);
			// Tab index maps to key: with tabNames ["Global", "Friends"] and tab 1 selected,
			// currentTabKey becomes "Friends".
			QueryState.currentTabKey = leaderboardData.tabNames
					.getString(MoiLeaderBoard.tabHost
							.getCurrentTab());
			// Offline mode skips the stored lookup and leaves the list as it is.
			if (!SessionManager.offline) {
				ArrayList<LeaderboardEntry> items = leaderboardData
						.loadEntries(QueryState.currentTabKey);
				if (items.size() > 0) {
					emptyText.setVisibility(View.INVISIBLE);
					adapter.setLoading(false);
					adapter.setItems(items);
				}

				else {
					adapter.setLoading(false);
					if (adapter.items.size() == 0) {
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
		}

	}

}
