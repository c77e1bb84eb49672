/*
 * Lists the level leaderboard rows for one tab of MoiLeaderBoardLevel. Each create and resume
 * reads the parent's current tab index, maps it through tabKeys to a relation key, and stores that
 * key in QueryState.currentTabKey. It then keeps only the session's levelEntries whose relation
 * equals the key. onResume also blackens the selected tab's label and whitens the other, so the
 * parent's static tab host and labels must be built first.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.QueryState;
import com.torletor.leaderboard2.core.SessionManager;
import com.torletor.leaderboard2.core.UserProfile;

import java.util.ArrayList;

public class MoiLeaderLevelInner extends Activity {
	private TextView emptyText = null;
	private ProgressBar progressBar = null;
	private AccountLayout binding;
	ListAdapter adapter;
	SessionManager leaderboardData;
	/**
	 * One relation key per parent tab, indexed by MoiLeaderBoardLevel's current tab, 0 or 1.
	 */
	public static String[] tabKeys = new String[2];
	ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("callinggg");
		leaderboardData = SessionManager.getInstance(this);
		binding = new AccountLayout(this);
		setContentView(binding.buildListLayout());
		progressBar = binding.progressBar;
		progressBar.setVisibility(View.INVISIBLE);
		emptyText = binding.emptyText;
		emptyText.setVisibility(View.INVISIBLE);
		listView = binding.listView;
		adapter = new ListAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LevelItemClickListener(this));
		refreshList();
	}

	/**
	 * Filters by exact relation match: entries with relations "all", "friends", "all" and the key
	 * "all" keep the first and third.
	 */
	private void refreshList() {
		QueryState.currentTabKey = tabKeys[MoiLeaderBoardLevel.tabHost
				.getCurrentTab()];
		String key = QueryState.currentTabKey;
		// collect the level entries that belong to the selected tab
		ArrayList<LeaderboardEntry> items = new ArrayList<LeaderboardEntry>();
		for (int i = 0; i < leaderboardData.levelEntries.size(); i++) {
			UserProfile profile = leaderboardData.levelEntries.get(i);
			if (profile.relation.equals(key)) {
				items.add(profile);
			}
		}
		// Old rows are cleared first so rows from the other tab do not remain; with no match the
		// empty text is shown.
		adapter.items.clear();
		if (items.size() > 0) {
			emptyText.setVisibility(View.INVISIBLE);
			adapter.setLoading(false);
			adapter.setItems(items);
		} else {
			adapter.setLoading(false);
			if (adapter.items.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tab 0 marks the first label black and the second white; any other index does the
		// reverse.
		if (MoiLeaderBoardLevel.tabHost.getCurrentTab() == 0) {
			MoiLeaderBoardLevel.tabLabel1.setTextColor(Color.BLACK);
			MoiLeaderBoardLevel.tabLabel2.setTextColor(Color.WHITE);
		} else {
			MoiLeaderBoardLevel.tabLabel1.setTextColor(Color.WHITE);
			MoiLeaderBoardLevel.tabLabel2.setTextColor(Color.BLACK);
		}
		refreshList();
	}

}
