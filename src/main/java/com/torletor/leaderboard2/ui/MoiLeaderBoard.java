/*
 * Shows the leaderboard screen as a TabHost with one tab per name in the session's tabNames. Each
 * tab runs a MoiLeaderBoardInner activity through an embedded LocalActivityManager. The tab host,
 * tab labels and session are kept in static fields so the inner activities can read the current
 * tab and recolor its label. Lifecycle callbacks are forwarded to the local activity manager,
 * which onCreate creates. The "ingame" intent extra decides whether the in-game banner is filled
 * in or removed.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.SessionManager;

public class MoiLeaderBoard extends Activity {
	/**
	 * Static so MoiLeaderBoardInner can read the current tab index; each onCreate reassigns it, so
	 * the latest instance wins.
	 */
	public static TabHost tabHost;
	/**
	 * One label per tab, indexed like the tabs; MoiLeaderBoardInner.onResume whitens all of them
	 * and blackens the selected one.
	 */
	public static TextView[] tabLabels;
	public static SessionManager leaderboardData;
	public TabHost.TabSpec[] tabSpecs;
	LocalActivityManager mlama;
	private AccountLayout binding;
	private Boolean ingame = false;
	private ImageView ingameIcon = null;
	private TextView ingameText = null;
	Bundle savedState;
	LinearLayout ingameBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		savedState = savedInstanceState;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		binding = new AccountLayout(this);
		setContentView(binding.buildRootView());
		ingame = getIntent().getBooleanExtra("ingame", false);
		ingameBar = binding.ingameBar;
		if (ingame) {
			ingameIcon = binding.ingameIcon;
			ingameText = binding.ingameText;
			ingameIcon.setImageResource(AppConfig.ingameIconRes);
			FontUtil.applyFont(ingameText, getAssets());
			ingameText.setText(AppConfig.ingameLabel);
		} else {
			ingameBar.setVisibility(View.GONE);
		}

		try {
			// The true flag keeps at most one embedded activity resumed at a time, and
			// dispatchCreate passes saved state down to the tab activities.
			mlama = new LocalActivityManager(this, true);
			mlama.dispatchCreate(savedInstanceState);
			tabHost = binding.tabHost;
			tabHost.setup(this.mlama);
			tabHost.setOnTabChangedListener(new LeaderboardTabListener(this));

			leaderboardData = SessionManager.getInstance(MoiLeaderBoard.this);
			// Labels and specs are sized from tabNames, so with three names there are three slots,
			// tab indexes 0 to 2.
			tabLabels = new TextView[leaderboardData.tabNames.length()];
			tabSpecs = new TabHost.TabSpec[leaderboardData.tabNames.length()];
			for (int i = 0; i < leaderboardData.tabNames.length(); i++) {
				LinearLayout tabView = binding.createTabIndicator();
				tabLabels[i] = binding.tabLabel;
				tabLabels[i].setText(leaderboardData.tabNames.getString(i));
				// Every tab launches the same inner activity, which tells tabs apart by the
				// current tab index, not by this intent.
				Intent i1 = new Intent()
						.setClass(this, MoiLeaderBoardInner.class);
				tabSpecs[i] = tabHost.newTabSpec(
						leaderboardData.tabNames.getString(i)).setIndicator(
						tabView).setContent(i1);
				tabHost.addTab(tabSpecs[i]);
			}
			// Opens the second tab; TabHost ignores an index at or beyond the tab count, so with a
			// single tab the first one stays selected.
			tabHost.setCurrentTab(1);
			binding.exitButton.setOnClickListener(new ExitClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The tab activities follow this one through resume, pause and destroy.
		mlama.dispatchResume();
		if (!ingame) {// if not in game
			// The home screen's labels are recolored only when all three exist; black marks the
			// leaderboard entry and the other two turn white.
			if (MoiHomeAct.winPrizesLabel != null
					&& MoiHomeAct.leaderboardLabel != null
					&& MoiHomeAct.winnersLabel != null) {
				MoiHomeAct.winPrizesLabel.setTextColor(Color.WHITE);
				MoiHomeAct.leaderboardLabel.setTextColor(Color.BLACK);
				MoiHomeAct.winnersLabel.setTextColor(Color.WHITE);
			}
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
