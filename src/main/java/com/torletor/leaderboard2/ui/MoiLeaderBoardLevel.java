/*
 * Shows a level leaderboard in one of two modes. When the "singleval" extra is present, that level
 * is fetched at once and the spinner is hidden. Otherwise a spinner lists AppConfig.levelNames,
 * and two tabs are built, the selected level and "Friends", both hosting MoiLeaderLevelInner. The
 * tab host and both tab labels are static so the inner activity can read the current tab and
 * recolor the labels. Lifecycle calls are forwarded to the LocalActivityManager created in
 * onCreate.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.QueryState;
import com.torletor.leaderboard2.core.SessionManager;

public class MoiLeaderBoardLevel extends Activity {
	private AccountLayout binding;
	public static TabHost tabHost;
	public static SessionManager leaderboardData;
	/**
	 * Static so MoiLeaderLevelInner.onResume can mark the selected tab's label black and the other
	 * white.
	 */
	public static TextView tabLabel1;
	public static TextView tabLabel2;
	public TabHost.TabSpec firstTab;
	public TabHost.TabSpec friendsTab;
	LocalActivityManager mlama;
	private Boolean ingame = false;
	private ImageView ingameIcon = null;
	private TextView ingameText = null;
	Bundle savedState;
	LinearLayout ingameBar = null;
	private Spinner levelSpinner = null;
	public String currentLevel = "";
	private TextView emptyText;
	public ProgressBar progressBar;
	public QueryState queryState;
	public String singleValue = "";
	/**
	 * Static handle to the latest instance, set in onCreate and not cleared here.
	 */
	public static MoiLeaderBoardLevel instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		instance = MoiLeaderBoardLevel.this;
		binding = new AccountLayout(this);
		leaderboardData = SessionManager.getInstance(this);
		leaderboardData.setListener(null, this);
		queryState = new QueryState(this);

		setContentView(binding.buildLevelLayout());

		Intent intent = getIntent();
		ingame = intent.getBooleanExtra("ingame", false);
		// Null when the extra is absent, which selects the spinner branch below.
		singleValue = intent.getStringExtra("singleval");

		ingameBar = binding.ingameBarLevel;
		progressBar = binding.levelProgressBar;
		emptyText = binding.levelEmptyText;
		emptyText.setVisibility(View.GONE);
		if (ingame) {
			ingameIcon = binding.levelIngameIcon;
			ingameText = binding.levelIngameText;
			ingameIcon.setImageResource(AppConfig.ingameIconRes);
			FontUtil.applyFont(ingameText, getAssets());
			ingameText.setText(AppConfig.ingameLabel);
		} else {
			ingameBar.setVisibility(View.GONE);
		}
		mlama = new LocalActivityManager(this, true);
		mlama.dispatchCreate(savedInstanceState);
		tabHost = binding.levelTabHost;
		tabHost.setup(this.mlama);
		tabHost.setOnTabChangedListener(new LevelTabListener(this));

		if (singleValue != null) {
			binding.levelSpinner.setVisibility(View.GONE);
			try {

				currentLevel = singleValue;
				// The level is stored in AppConfig as well as here before fetchData runs.
				AppConfig.currentLevel = singleValue;
				queryState.fetchData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			levelSpinner = binding.levelSpinner;
			// Defaults to the first level name, so the list needs at least one entry or get(0)
			// throws.
			currentLevel = AppConfig.levelNames.get(0);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, AppConfig.levelNames);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			levelSpinner.setAdapter(dataAdapter);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
			levelSpinner.setAdapter(dataAdapter);
			levelSpinner.setOnItemSelectedListener(new SpinnerSelectListener(
					this));
			// Tabs are built right away only in spinner mode; in single-value mode onCreate adds
			// none.
			setupTabs();
		}
		binding.levelButton.setOnClickListener(new LevelButtonListener(this));
	}

	/**
	 * Hides the spinner and shows the empty text for a level with no entries.
	 */
	public final void showEmptyState() {
		progressBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
	}

	public final void setupTabs() {
		try {
			progressBar.setVisibility(View.GONE);
			// Uses mlama, so setupTabs works only after onCreate has created the manager.
			tabHost.setup(this.mlama);
			LinearLayout tabView = binding.createTabIndicator();
			tabLabel1 = binding.tabLabel;
			tabLabel1.setText(currentLevel);
			Intent i1 = new Intent().setClass(this, MoiLeaderLevelInner.class);
			// The first tab's tag is AppConfig.currentLevel while its label is currentLevel; in
			// single-value mode both hold the same level.
			firstTab = tabHost.newTabSpec(AppConfig.currentLevel)
					.setIndicator(tabView).setContent(i1);
			LinearLayout tabView1 = binding.createTabIndicator();
			tabLabel2 = binding.tabLabel;
			tabLabel2.setText("Friends");
			// Both tabs launch MoiLeaderLevelInner, which picks its rows through tabKeys by the
			// current tab index.
			Intent i2 = new Intent().setClass(this, MoiLeaderLevelInner.class);
			friendsTab = tabHost.newTabSpec("Friends")
					.setIndicator(tabView1).setContent(i2);
			tabHost.addTab(firstTab);
			tabHost.addTab(friendsTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tab activities follow this one through resume, pause and destroy.
		mlama.dispatchResume();
		// Outside game mode the home screen's labels are recolored, with black marking the
		// leaderboard entry.
		if (!ingame) {// if not in game
			MoiHomeAct.winPrizesLabel.setTextColor(Color.WHITE);
			MoiHomeAct.leaderboardLabel.setTextColor(Color.BLACK);
			MoiHomeAct.winnersLabel.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mlama.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		mlama.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

}
