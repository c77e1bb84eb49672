/*
 * Shows one tournament: the entry arrives as the Serializable extra "intent_tour" and the starting
 * tab as "intent_tab", and onCreate fills in the name, status, date, banner and up to three prize
 * rows from it. DetailResponseListener is registered with SessionManager and forwards results
 * through postMessage to the static DetailHandler. On the handler, code 3 opens a progress dialog
 * and code 5 dismisses it and relabels the join button. Code 3 must come before code 5, because
 * only code 3 creates progressDialog.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.ImageLoader;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiTournamentDetailAct extends Activity {

	private LeaderboardEntry tournament;
	private ImageLoader imageLoader;
	private AccountLayout views; 
	private TextView nameText = null, statusText = null, dateText = null,  startText = null,endText = null, joinedLabel = null;
	private LinearLayout prizeOneRow= null, prizeTwoRow= null, prizeThreeRow= null;
	private TextView prizeOneText, prizeTwoText, prizeThreeText, rulesTitleText,rulesText =null,detailText =null,extraText =null;
	private ImageView bannerImage= null, logoView= null;
	/**
	 * Static target of postMessage; each onCreate replaces it with a handler for the new instance.
	 */
	public static DetailHandler handler;
	/**
	 * Created only by handler code 3 and dismissed by code 5.
	 */
	private ProgressDialog progressDialog;
	Button joinButton;
	ListAdapter adapter;
	ListView list;
	int initialTab;
	private TextView headerText = null;;
	private ResultListener responseListener = null;
	SessionManager service;
	ArrayList<LeaderboardEntry> items = new ArrayList<LeaderboardEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		views = new AccountLayout(this);
		setContentView(views.buildTournamentDetailLayout());
		logoView = views.detailLogo;
		headerText = views.detailHeaderTitle;
		FontUtil.applyTitleFont(headerText, getAssets());
		logoView.setImageResource(AppConfig.logoResId);
		headerText.setText(AppConfig.appTitle);

		
		Intent intent = getIntent();
		// The extra must hold a LeaderboardEntry; every view filled below reads from it, so a
		// missing extra fails at the first field access.
		tournament = (LeaderboardEntry) intent.getSerializableExtra("intent_tour");
		// Defaults to 0 when the extra is missing, which takes the non-list branch below.
		this.initialTab =  intent.getIntExtra("intent_tab",0);
		
		handler = new DetailHandler(this);
		this.responseListener = new DetailResponseListener();
		service = SessionManager.getInstance(this);
		this.service.setListener(this.responseListener, this);		
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		
		joinedLabel = views.joinedLabel;
		startText = views.startText;
		prizeOneRow = views.prizeOneRow;
		prizeTwoRow = views.prizeTwoRow;
		prizeThreeRow = views.prizeThreeRow;
		rulesText = views.rulesText;
		detailText = views.detailText;		
		extraText = views.extraText;
		FontUtil.applyTitleFont(rulesText, getAssets());
		FontUtil.applyTitleFont(detailText, getAssets());
		FontUtil.applyTitleFont(extraText, getAssets());
		nameText = views.nameText;
		statusText= views.statusText;		
		dateText = views.dateText;
		FontUtil.applyTextFont(dateText, getAssets());
		endText = views.endText;
		FontUtil.applyTextFont(endText, getAssets());
		prizeOneText = views.prizeOneText;
		prizeTwoText = views.prizeTwoText;
		prizeThreeText = views.prizeThreeText;
		FontUtil.applyTextFont(prizeOneText, getAssets());
		FontUtil.applyTextFont(prizeTwoText, getAssets());
		FontUtil.applyTextFont(prizeThreeText, getAssets());
		rulesTitleText = views.rulesTitleText;
		bannerImage = views.bannerImage;
		joinButton = views.joinButton;
		list = views.tournamentList;		
		views.detailClickView.setOnClickListener(new TournamentDetailClickListener(this));
		
		
		// Tab 2 hides the start text and joined label and lists a copy of the tournament's
		// primaryList, because addAll copies the elements into items; any other tab hides the list
		// and rules title instead. Visibility 8 is View.GONE.
		if(this.initialTab==2)
		{
			startText.setVisibility(8);
			joinedLabel.setVisibility(8);
			items.clear();
			items.addAll(tournament.primaryList);
			adapter = new ListAdapter(this, items);
			list.setAdapter(adapter);
		}
		else
		{
			list.setVisibility(8);				
			rulesTitleText.setVisibility(8);
		}
		
		// "NA" marks a missing banner, so no image load is started for it.
		if(!tournament.imageUrl.equals("NA"))
		{
			imageLoader.load(tournament.imageUrl, bannerImage);
		}
		statusText.setText(tournament.status);
		nameText.setText(tournament.name);
		dateText.setText(tournament.dateInfo);
		// Each prize row is hidden when its value is "NA" in any case (for example "na");
		// otherwise the prize text is shown.
		if(!tournament.prizeOne.equalsIgnoreCase("NA"))
		{
			prizeOneText.setText(tournament.prizeOne);
		}
		else
		{
			prizeOneRow.setVisibility(8);
		}
		if(!tournament.prizeTwo.equalsIgnoreCase("NA"))
		{
			prizeTwoText.setText(tournament.prizeTwo);
		}
		else
		{
			prizeTwoRow.setVisibility(8);
		}
		if(!tournament.prizeThree.equalsIgnoreCase("NA"))
		{
			prizeThreeText.setText(tournament.prizeThree);
		}
		else
		{
			prizeThreeRow.setVisibility(8);
		}
		// Only a status equal to "active", ignoring case, keeps the join button, labelled "Join";
		// any other status hides it.
		if(tournament.status.equalsIgnoreCase("active"))
		{
			joinButton.setText("Join");
		}
		else
		{
			joinButton.setVisibility(8);
		}
	}

	
	
	/**
	 * Takes an Object so that the code 101 payload can pass through; handler must already be set
	 * by onCreate.
	 */
	public static void postMessage(Object message, int msgCode) {
		Message msg = Message.obtain(handler, msgCode);
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * The WeakReference lets a destroyed activity be collected while messages are still queued; a
	 * cleared reference makes every message a no-op.
	 */
	public static final class DetailHandler extends Handler {
		public JSONObject response;
		private final WeakReference<MoiTournamentDetailAct> activityRef;

		DetailHandler(MoiTournamentDetailAct activity) {
			this.response = new JSONObject();
			this.activityRef = new WeakReference<MoiTournamentDetailAct>(
					activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			final MoiTournamentDetailAct act = this.activityRef
					.get();
			if (act == null)
				return;
			switch (msg.what) {
			// Dismisses the dialog made by code 3; if no code 3 came first, progressDialog is
			// still null here.
			case 5:
				act.progressDialog.dismiss();
				act.joinButton.setText("Joined");
				break;
			// Each code 3 builds a new dialog and overwrites the field, so only the latest dialog
			// can be dismissed by code 5.
			case 3:
				act.progressDialog = new ProgressDialog(act);
				act.progressDialog.setMessage("Please Wait...");
				act.progressDialog.setIndeterminate(false);
				act.progressDialog.setCancelable(true);
				act.progressDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Code 101 maps to code 3 and 103 maps to code 5. Codes 4 and 6 have no case in DetailHandler and are ignored.
	 */
	private static final class DetailResponseListener implements
			ResultListener {
		@Override
		public final void onResult(int msgCode, Object data) {
			switch (msgCode) {
			// The payload goes on as msg.obj, but the code 3 case in DetailHandler does not read
			// it.
			case 101:
				postMessage( data, 3);
				return;
			case 102:
				postMessage("We are unable to connect to the internet!", 4);
				return;
			case 103:
				postMessage("", 5);
				return;
			case 104:
				postMessage("", 6);
				return;
			}
		}
	}

}
