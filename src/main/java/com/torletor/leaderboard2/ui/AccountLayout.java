/*
 * Creates the views of each screen and dialog in code, from LinearLayout rows and columns, sizing
 * them in density-independent pixels through dp. Private helpers make the recurring parts: padded
 * texts, blue buttons, square images, lists, header bars and tab hosts. Each public build method
 * assembles one tree from these parts, returns its root and stores the views the screen needs in
 * public fields. Several fields are written by more than one build method, and some are aliases of
 * one view. A screen should therefore read the fields right after its build call, before another
 * build on the same instance.
 */
package com.torletor.leaderboard2.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valbevia.com.junglerun.nordedex.R;

/**
 * Builds the Moi screens and dialogs in code and keeps their views in public fields; each build
 * method sets the fields of the views it made, which the screen then reads.
 */
public class AccountLayout {

	/**
	 * Used by every builder to create views and to read the display density.
	 */
	public Context context;

	// headers
	public ImageView logoImage, logoView, headerImage, termsLogo, detailLogo, socialLogo, closeButton, closeView, backButton;
	public TextView headerTitle, titleView, termsHeaderTitle, detailHeaderTitle, socialHeaderTitle;
	/**
	 * Set to the close image of the terms, tournament detail and social screens respectively.
	 */
	public View termsClickView, detailClickView, socialClickView;
	public Button exitButton;

	// home dashboard and menus
	public LinearLayout rootLayout, contentLayout, tabContainer, avatarRow;
	public ImageView avatarImage, avatarButton, menuButton, avatarView;
	public TextView playerName, noDataText;
	public Button editProfileButton, addFriendsButton, addFriendButton;
	public ListView menuList;
	/**
	 * Set once in the constructor to 4 dp in pixels.
	 */
	public int menuOffset;
	/**
	 * No build method here assigns it.
	 */
	public Dialog loadingDialog;

	// tabs
	public TabHost tabHost, levelTabHost;
	/**
	 * Replaced by every createTabIndicator call, so it refers only to the latest indicator.
	 */
	public TextView tabLabel;
	public LinearLayout ingameBar, ingameBarLevel;
	public ImageView ingameIcon, levelIngameIcon;
	public TextView ingameText, levelIngameText;
	public Spinner levelSpinner;
	public Button levelButton;
	public ProgressBar levelProgressBar;
	public TextView levelEmptyText;

	// lists
	public ProgressBar progressBar, friendsProgressBar, scoreProgress, tournamentsProgress, socialProgress;
	/**
	 * emptyView is set together with emptyText and names the same view.
	 */
	public TextView emptyText, emptyView, emptyLabel, friendsEmptyText, tournamentsEmptyText, notAvailableView;
	public ListView listView, list, profileList, contentList, friendsList, gamesList, tournamentList, tournamentsList, socialList;
	/**
	 * Each switcher shows its first child until it is switched.
	 */
	public ViewSwitcher viewSwitcher, switcher, socialSwitcher;

	// profiles
	public TextView playerLabel, scoreLabel, titleLabel, playerText, levelText, titleText;
	public TextView socialPlayerName, socialScore, socialTitle, socialInfoText;
	public ImageView socialAvatar;
	public Button retryButton, socialActionButton, leaderboardButton, challengeButton, shareButton, cancelButton;

	// search
	public TextView banner;
	public LinearLayout searchRow;
	public EditText searchEdit;
	public ImageView searchIcon;

	// terms and tournaments
	public TextView termsText;
	public ImageView bannerImage;
	public TextView nameText, statusText, dateText, startText, endText, joinedLabel, rulesTitleText, rulesText, detailText, extraText;
	public LinearLayout prizeOneRow, prizeTwoRow, prizeThreeRow;
	public TextView prizeOneText, prizeTwoText, prizeThreeText;
	public Button joinButton;

	// dialogs
	public TextView dialogTitle, dialogHeader, dialogError, dialogInfo, messageLabel, nameErrorLabel;
	/**
	 * All three are set to one EditText by createDialogView.
	 */
	public EditText dialogInput, nameField, usernameInput;
	/**
	 * acceptButton and declineButton are aliases of submitButton and cancelButton.
	 */
	public Button submitButton, acceptButton, declineButton, coinsButton;
	public TextView coinsText;
	public ImageView coinsClose;

	public AccountLayout(Context context) {
		this.context = context;
		// Needs the context's resources at construction, since dp reads the display density.
		menuOffset = dp(4);
	}

	public int dp(int value) {
		// Rounds to the nearest pixel. At density 1.5, dp(4) is 4 × 1.5 + 0.5 = 6.5, which the
		// cast takes to 6; at density 2.0, dp(25) is 50.5, giving 50.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int dpToPx(int value) {
		// Same result as dp.
		return dp(value);
	}

	// ---- small builders ----

	private LinearLayout box(int orientation, int width, int height) {
		// Gives the layout LinearLayout parameters; explicit parameters passed to a parent's
		// addView replace them.
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(orientation);
		l.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return l;
	}

	private TextView text(String value, int color) {
		TextView t = new TextView(context);
		t.setText(value);
		t.setTextColor(color);
		// Every text made here gets 4 dp padding at the sides and 2 dp at the top and bottom.
		t.setPadding(dp(4), dp(2), dp(4), dp(2));
		return t;
	}

	/**
	 * Makes a button with white text on the blue action drawable, and leaves its size to the
	 * parent's defaults.
	 */
	private Button button(String label) {
		Button b = new Button(context);
		b.setText(label);
		b.setTextColor(Color.WHITE);
		b.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
		return b;
	}

	/**
	 * A square image, dp(size) on each side. Its parameters are LinearLayout ones, so it is meant
	 * for a LinearLayout parent.
	 */
	private ImageView image(int res, int size) {
		ImageView i = new ImageView(context);
		i.setImageResource(res);
		i.setLayoutParams(new LinearLayout.LayoutParams(dp(size), dp(size)));
		return i;
	}

	/**
	 * Fills its parent both ways and uses the shared list selector drawable.
	 */
	private ListView listOf() {
		ListView l = new ListView(context);
		l.setSelector(R.drawable.list_selector_listview);
		l.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return l;
	}

	/**
	 * A full-size vertical column with the common screen background, from which every full screen
	 * starts.
	 */
	private LinearLayout screen() {
		LinearLayout root = box(LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setBackgroundResource(R.drawable.new_main_back);
		return root;
	}

	/** Header bar: logo, title and a close image; returns the bar, the views go to out[]. */
	private LinearLayout header(ImageView logo, TextView title, ImageView close) {
		// A bar fixed at 40 dp tall, with the banner background.
		LinearLayout bar = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, dp(40));
		bar.setBackgroundResource(R.drawable.new_main_banner);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(logo);
		title.setTextColor(Color.WHITE);
		// Zero width with weight 1 makes the title take all the room the logo and close image
		// leave, which pushes the close image to the right edge.
		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tp.weight = 1;
		title.setLayoutParams(tp);
		bar.addView(title);
		bar.addView(close);
		return bar;
	}

	/**
	 * A tab host with its tab strip above a content frame.
	 */
	private TabHost tabs() {
		TabHost host = new TabHost(context);
		// TabHost finds its strip and content frame by these platform ids when it is set up, so
		// the ids must stay as they are.
		host.setId(android.R.id.tabhost);
		host.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout column = box(LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TabWidget widget = new TabWidget(context);
		widget.setId(android.R.id.tabs);
		column.addView(widget, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		FrameLayout content = new FrameLayout(context);
		content.setId(android.R.id.tabcontent);
		// The content frame fills the rest of the height below the strip.
		column.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		host.addView(column);
		return host;
	}

	/**
	 * An icon and a label in one row, centred vertically.
	 */
	private LinearLayout ingame(ImageView icon, TextView label) {
		LinearLayout bar = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(icon);
		bar.addView(label);
		return bar;
	}

	/** Avatar beside two name lines (and any extra views under them); returns the row. */
	private LinearLayout profile(ImageView avatar, TextView first, TextView second, View... more) {
		LinearLayout row = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row.addView(avatar);
		LinearLayout names = box(LinearLayout.VERTICAL, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		names.addView(first);
		names.addView(second);
		// Extra views, such as the add-friend button, stack under the two name lines.
		for (View v : more) {
			names.addView(v);
		}
		row.addView(names);
		return row;
	}

	// ---- screens ----

	/** Tabbed leaderboard: in-game bar, tab host and an exit button. */
	public LinearLayout buildRootView() {
		LinearLayout root = screen();
		ingameIcon = image(R.drawable.joystick, 30);
		ingameText = text("", Color.WHITE);
		ingameBar = ingame(ingameIcon, ingameText);
		// On screen the order is the in-game bar, then the exit button, then the tab host filling
		// what remains.
		root.addView(ingameBar);
		exitButton = button("Exit");
		root.addView(exitButton);
		tabHost = tabs();
		root.addView(tabHost);
		return root;
	}

	/** A tab's indicator; tabLabel is its label. */
	public LinearLayout createTabIndicator() {
		LinearLayout indicator = box(LinearLayout.VERTICAL, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicator.setGravity(Gravity.CENTER);
		indicator.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
		// A new label on each call, written over tabLabel, so its text should be set before the
		// next indicator is built.
		tabLabel = text("", Color.WHITE);
		tabLabel.setGravity(Gravity.CENTER);
		indicator.addView(tabLabel);
		return indicator;
	}

	/** One list with its spinner and empty text. */
	public LinearLayout buildListLayout() {
		LinearLayout root = screen();
		progressBar = new ProgressBar(context);
		root.addView(progressBar);
		emptyText = text("No Entries", Color.BLACK);
		emptyText.setGravity(Gravity.CENTER);
		// Two names for one view, so changing either one's text or visibility changes both.
		emptyView = emptyText;
		root.addView(emptyText);
		listView = listOf();
		root.addView(listView);
		return root;
	}

	public LinearLayout createLayout() {
		// Same layout as buildListLayout, setting the same fields.
		return buildListLayout();
	}

	/** Level leaderboard: in-game bar, level picker, and the level and friends tabs. */
	public LinearLayout buildLevelLayout() {
		LinearLayout root = screen();
		levelIngameIcon = image(R.drawable.joystick, 30);
		levelIngameText = text("", Color.WHITE);
		ingameBarLevel = ingame(levelIngameIcon, levelIngameText);
		root.addView(ingameBarLevel);
		LinearLayout row = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		levelSpinner = new Spinner(context);
		row.addView(levelSpinner);
		// Labelled Close and placed beside the level picker.
		levelButton = button("Close");
		row.addView(levelButton);
		root.addView(row);
		levelProgressBar = new ProgressBar(context);
		root.addView(levelProgressBar);
		// The progress bar and empty text sit above the level tab host.
		levelEmptyText = text("No Entries", Color.BLACK);
		root.addView(levelEmptyText);
		levelTabHost = tabs();
		root.addView(levelTabHost);
		return root;
	}

	/** A friend's profile: header, avatar and name, add button, and the options / entries lists. */
	public LinearLayout buildFriendsLayout() {
		LinearLayout root = screen();
		logoView = image(R.drawable.moitribe, 36);
		titleView = text("", Color.WHITE);
		// backButton is the header's close image.
		backButton = image(R.drawable.moi_icon_close, 25);
		root.addView(header(logoView, titleView, backButton));
		avatarImage = image(R.drawable.avtar, 50);
		playerText = text("", Color.WHITE);
		levelText = text("", Color.WHITE);
		addFriendButton = button("Add Friend");
		// The add button sits under the player's name and level lines.
		root.addView(profile(avatarImage, playerText, levelText, addFriendButton));
		titleText = text("", Color.BLACK);
		root.addView(titleText);
		friendsProgressBar = new ProgressBar(context);
		root.addView(friendsProgressBar);
		friendsEmptyText = text("No Entries", Color.BLACK);
		root.addView(friendsEmptyText);
		// friendsList is added first, so it shows until the switcher moves on to gamesList.
		switcher = new ViewSwitcher(context);
		friendsList = listOf();
		gamesList = listOf();
		switcher.addView(friendsList);
		switcher.addView(gamesList);
		root.addView(switcher);
		return root;
	}

	/** Social options: header, player row, title, the list, a spinner and an info line. */
	public LinearLayout buildSocialLayout() {
		LinearLayout root = screen();
		socialLogo = image(R.drawable.moitribe, 36);
		socialHeaderTitle = text("", Color.WHITE);
		ImageView close = image(R.drawable.moi_icon_close, 25);
		// The header's close image is also kept as socialClickView.
		socialClickView = close;
		root.addView(header(socialLogo, socialHeaderTitle, close));
		socialAvatar = image(R.drawable.avtar, 50);
		socialPlayerName = text("", Color.WHITE);
		socialScore = text("", Color.WHITE);
		root.addView(profile(socialAvatar, socialPlayerName, socialScore));
		socialTitle = text("", Color.BLACK);
		root.addView(socialTitle);
		// Created with an empty label, for the screen to fill in.
		socialActionButton = button("");
		root.addView(socialActionButton);
		socialProgress = new ProgressBar(context);
		root.addView(socialProgress);
		socialInfoText = text("", Color.BLACK);
		root.addView(socialInfoText);
		socialSwitcher = new ViewSwitcher(context);
		socialList = listOf();
		// The social switcher holds only this one list.
		socialSwitcher.addView(socialList);
		root.addView(socialSwitcher);
		return root;
	}

	/** Terms text under the header. */
	public LinearLayout buildTermsLayout() {
		LinearLayout root = screen();
		termsLogo = image(R.drawable.moitribe, 36);
		termsHeaderTitle = text("", Color.WHITE);
		ImageView close = image(R.drawable.moi_icon_close, 25);
		termsClickView = close;
		root.addView(header(termsLogo, termsHeaderTitle, close));
		// The terms text scrolls inside the rest of the screen.
		ScrollView scroll = new ScrollView(context);
		termsText = text("", Color.BLACK);
		scroll.addView(termsText);
		root.addView(scroll);
		return root;
	}

	/**
	 * A place label such as "1st", followed by the prize text, in one row.
	 */
	private LinearLayout prizeRow(String place, TextView prize) {
		LinearLayout row = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row.addView(text(place, Color.BLACK));
		row.addView(prize);
		return row;
	}

	/** One tournament: banner, name, status, dates, prizes, rules, join button and its players. */
	public LinearLayout buildTournamentDetailLayout() {
		LinearLayout root = screen();
		detailLogo = image(R.drawable.moitribe, 36);
		detailHeaderTitle = text("", Color.WHITE);
		ImageView close = image(R.drawable.moi_icon_close, 25);
		detailClickView = close;
		root.addView(header(detailLogo, detailHeaderTitle, close));
		ScrollView scroll = new ScrollView(context);
		LinearLayout body = box(LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bannerImage = new ImageView(context);
		bannerImage.setImageResource(R.drawable.new_main_banner);
		// The banner spans the full width at a fixed height of 80 dp.
		body.addView(bannerImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(80)));
		nameText = text("", Color.BLACK);
		body.addView(nameText);
		statusText = text("", Color.BLACK);
		body.addView(statusText);
		dateText = text("", Color.BLACK);
		body.addView(dateText);
		startText = text("Starts", Color.BLACK);
		body.addView(startText);
		endText = text("", Color.BLACK);
		body.addView(endText);
		joinedLabel = text("", Color.BLACK);
		body.addView(joinedLabel);
		prizeOneText = text("", Color.BLACK);
		prizeOneRow = prizeRow("1st", prizeOneText);
		body.addView(prizeOneRow);
		prizeTwoText = text("", Color.BLACK);
		prizeTwoRow = prizeRow("2nd", prizeTwoText);
		body.addView(prizeTwoRow);
		prizeThreeText = text("", Color.BLACK);
		prizeThreeRow = prizeRow("3rd", prizeThreeText);
		body.addView(prizeThreeRow);
		rulesTitleText = text("Players", Color.BLACK);
		body.addView(rulesTitleText);
		rulesText = text("", Color.BLACK);
		body.addView(rulesText);
		detailText = text("", Color.BLACK);
		body.addView(detailText);
		extraText = text("", Color.BLACK);
		body.addView(extraText);
		joinButton = button("Join");
		body.addView(joinButton);
		scroll.addView(body);
		// The scroll area and the players list both get height 0 and weight 1, so they split the
		// space below the header equally; with 600 px left, each gets 300 px.
		root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		tournamentList = listOf();
		root.addView(tournamentList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/** The account screen: header with menu, avatar, name and score, and the profile / content lists. */
	public LinearLayout createView() {
		LinearLayout root = screen();
		headerImage = image(R.drawable.moitribe, 36);
		headerTitle = text("", Color.WHITE);
		// Here the header's right image is menuButton, the same field createMenuBar writes, so
		// whichever of the two is built last owns it.
		menuButton = image(R.drawable.image_editor, 30);
		root.addView(header(headerImage, headerTitle, menuButton));
		avatarView = image(R.drawable.avtar, 50);
		playerLabel = text("", Color.WHITE);
		scoreLabel = text("", Color.WHITE);
		root.addView(profile(avatarView, playerLabel, scoreLabel));
		titleLabel = text("", Color.BLACK);
		root.addView(titleLabel);
		// Also written by buildListLayout, so the field holds the last one built.
		progressBar = new ProgressBar(context);
		root.addView(progressBar);
		emptyLabel = text("No Entries", Color.BLACK);
		root.addView(emptyLabel);
		retryButton = button("Retry");
		root.addView(retryButton);
		viewSwitcher = new ViewSwitcher(context);
		profileList = listOf();
		contentList = listOf();
		// profileList shows first, and contentList shows after the switcher moves.
		viewSwitcher.addView(profileList);
		viewSwitcher.addView(contentList);
		root.addView(viewSwitcher);
		return root;
	}

	/**
	 * The input dialog (name change, username, challenge and message boxes): title, message, info,
	 * error line, one input and two buttons, each under the names the screens use.
	 */
	public LinearLayout createDialogView() {
		LinearLayout root = box(LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.setBackgroundColor(Color.WHITE);
		dialogTitle = text("", Color.BLACK);
		dialogTitle.setGravity(Gravity.CENTER);
		root.addView(dialogTitle);
		messageLabel = text("Enter a name of up to 10 letters", Color.BLACK);
		// The message, info and error lines start as GONE, so they take no space until the screen
		// shows them.
		messageLabel.setVisibility(View.GONE);
		// dialogHeader and messageLabel name the same view, as do dialogError and nameErrorLabel
		// below.
		dialogHeader = messageLabel;
		root.addView(messageLabel);
		dialogInfo = text("", Color.BLACK);
		dialogInfo.setVisibility(View.GONE);
		root.addView(dialogInfo);
		nameErrorLabel = text("", Color.RED);
		nameErrorLabel.setVisibility(View.GONE);
		dialogError = nameErrorLabel;
		root.addView(nameErrorLabel);
		nameField = new EditText(context);
		nameField.setTextColor(Color.BLACK);
		// One EditText serves every dialog, under three names.
		dialogInput = nameField;
		usernameInput = nameField;
		root.addView(nameField);
		LinearLayout buttons = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		submitButton = button("OK");
		// acceptButton is submitButton, and declineButton below is cancelButton.
		acceptButton = submitButton;
		buttons.addView(submitButton);
		cancelButton = button("Cancel");
		declineButton = cancelButton;
		buttons.addView(cancelButton);
		root.addView(buttons);
		return root;
	}

	public LinearLayout createUsernameLayout() {
		// Same dialog view and the same fields as createDialogView.
		return createDialogView();
	}

	/** The coin balance box: balance, proceed button and close image. */
	public LinearLayout createCoinsLayout() {
		// Wraps its content, so the box is only as wide as its widest child.
		LinearLayout root = box(LinearLayout.VERTICAL, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setBackgroundResource(R.drawable.new_main_back);
		coinsClose = image(R.drawable.moi_icon_close, 25);
		root.addView(coinsClose);
		// The coin picture is not kept in a field.
		root.addView(image(R.drawable.moi_coins_img, 48));
		coinsText = text("", Color.WHITE);
		root.addView(coinsText);
		coinsButton = button("Proceed");
		root.addView(coinsButton);
		return root;
	}

	/** The bottom bar of the dashboard: the avatar (account) and menu buttons. */
	public LinearLayout createMenuBar() {
		LinearLayout bar = box(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundResource(R.drawable.new_main_banner);
		avatarButton = image(R.drawable.avtar, 36);
		bar.addView(avatarButton);
		View gap = new View(context);
		// A gap with weight 1 takes up the free width, holding the avatar at the left and the menu
		// button at the right.
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
		// Writes menuButton, which createView also sets.
		menuButton = image(R.drawable.settings_image, 36);
		bar.addView(menuButton);
		return bar;
	}

	/** The popup menu's content: one list. */
	public LinearLayout createMenuLayout() {
		// Both the box and its list have a fixed width of 200 dp, and their height follows the
		// content.
		LinearLayout root = box(LinearLayout.VERTICAL, dp(200), LayoutParams.WRAP_CONTENT);
		root.setBackgroundColor(Color.WHITE);
		// A plain ListView, without the selector that listOf applies.
		menuList = new ListView(context);
		root.addView(menuList, new LinearLayout.LayoutParams(dp(200), LayoutParams.WRAP_CONTENT));
		return root;
	}
}
