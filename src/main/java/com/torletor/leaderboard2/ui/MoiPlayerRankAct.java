/*
 * Shows the player's score or rank in a panel built entirely in code, then picks one of three
 * modes at creation. With a pending challenge result it compares the current score with the
 * challenge score, writes the outcome to AppConfig and submits the passed score. In list mode it
 * asks SessionManager for the rank and shows a spinner. Otherwise it shows a plain score message.
 * SessionManager reports back through ResultForwarder, which turns result codes into messages for
 * the static RankHandler, and that handler updates this activity's views on the thread that
 * created it.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.FontUtil;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiPlayerRankAct extends Activity{

    /**
     * Backed by the users list at first; RankHandler swaps in fetched entries through refresh.
     */
    ListAdapter adapter;
    /**
     * Static and created in onCreate, so postToHandler works only after at least one instance has
     * run onCreate.
     */
    public static RankHandler handler;
    /**
     * Set true in onCreate and cleared in onDestroy only by the instance that is still current, so
     * an older activity being destroyed does not reset a newer one's state.
     */
    public static Boolean isActive = false;
    public static MoiPlayerRankAct instance = null;
    private ImageView avatarView = null;
    private TextView nameView = null;
    private TextView statusView = null;
    private LeaderboardEntry currentUser = null;
    private ListView rankList = null;
    private SessionManager rankManager = null;
    /**
     * Registered with SessionManager in onCreate; it forwards results to the handler instead of
     * touching views directly.
     */
    public ResultListener responseListener = null;
    public AccountLayout views;
    private ArrayList<LeaderboardEntry> users = new ArrayList<LeaderboardEntry>();
    private ProgressBar progressBar = null;
    /**
     * Read from the "showlist" extra and defaults to true, so an intent without it opens list mode
     * unless a challenge result is pending.
     */
    private Boolean showList = false;
    /**
     * Score handed in by the caller through "pastscore", default 0; it is submitted or fetched and
     * shown in the status text.
     */
    private long pastScore=0l;
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views=new AccountLayout(this);
        Intent intent = getIntent();
        showList = intent.getBooleanExtra("showlist", true);
        pastScore=intent.getLongExtra("pastscore", 0l);        
        instance = this;
        // Window features must be requested before setContentView, which happens after the whole
        // tree is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mainLayout=new LinearLayout(views.context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout sideLayout=new LinearLayout(views.context);
        sideLayout.setOrientation(LinearLayout.HORIZONTAL);
        sideLayout.setGravity(Gravity.CENTER);
        sideLayout.setLayoutParams(new LinearLayout.LayoutParams(views.dpToPx(60), LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout panelLayout=new LinearLayout(views.context);
        panelLayout.setId(6);
        // The 320dp panel stacks the banner, score label, content area and button bar in that
        // order.
        panelLayout.setBackgroundResource(R.drawable.new_main_back);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setGravity(Gravity.CENTER);
        panelLayout.setLayoutParams(new LinearLayout.LayoutParams(views.dpToPx(320), LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(panelLayout);
        LinearLayout bannerLayout=new LinearLayout(views.context);
        bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
        bannerLayout.setPadding(views.dpToPx(2), views.dpToPx(2), views.dpToPx(1), 0);
        bannerLayout.setBackgroundResource(R.drawable.new_main_banner);
        bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, views.dpToPx(40)));
        LinearLayout logoLayout=new LinearLayout(views.context);
        logoLayout.setId(8);
        LinearLayout.LayoutParams logoLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
        logoLayoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        logoLayoutParams.rightMargin=views.dpToPx(5);
        logoLayout.setLayoutParams(logoLayoutParams);
        views.logoView=new ImageView(views.context);
        views.logoView.setId(9);
        // Overwritten with AppConfig.logoResource once the tree is attached.
        views.logoView.setImageResource(R.drawable.moitribe);
        LinearLayout.LayoutParams logoParams=new LinearLayout.LayoutParams(views.dpToPx(36), views.dpToPx(36));
        views.logoView.setLayoutParams(logoParams);
        logoLayout.addView(views.logoView);
        bannerLayout.addView(logoLayout);
        views.titleView=new TextView(views.context);
        views.titleView.setId(10);
        // Text is replaced by AppConfig.title after setContentView.
        views.titleView.setText("Name");
        views.titleView.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The weight lets the title take the spare banner width, pushing the close icon to the
        // right end.
        titleParams.weight=0.96f;
        titleParams.gravity=Gravity.CENTER_VERTICAL;
        views.titleView.setLayoutParams(titleParams);
        bannerLayout.addView(views.titleView);
        views.closeView=new ImageView(views.context);
        views.closeView.setId(11);
        views.closeView.setImageResource(R.drawable.moi_icon_close);
        LinearLayout.LayoutParams closeParams=new LinearLayout.LayoutParams(views.dpToPx(25), views.dpToPx(25));
        closeParams.gravity=Gravity.CENTER_VERTICAL;
        views.closeView.setLayoutParams(closeParams);
        bannerLayout.addView(views.closeView);
        panelLayout.addView(bannerLayout);
        TextView scoreLabel=new TextView(views.context);
        scoreLabel.setId(12);
        scoreLabel.setText("Your Score");
        scoreLabel.setTextColor(Color.parseColor("#ffffff"));
        scoreLabel.setVisibility(View.GONE);
        scoreLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        panelLayout.addView(scoreLabel);
        views.contentLayout=new LinearLayout(views.context);
        views.contentLayout.setOrientation(LinearLayout.VERTICAL);
        views.contentLayout.setPadding(0, views.dpToPx(5), 0, 0);
        LinearLayout.LayoutParams contentParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weighted so the content area takes the panel height left by the banner and button bar.
        contentParams.weight=1.02f;
        views.contentLayout.setLayoutParams(contentParams);
        TextView scoredLabel=new TextView(views.context);
        scoredLabel.setId(14);
        scoredLabel.setGravity(Gravity.CENTER);
        scoredLabel.setText("You Scored");
        scoredLabel.setTextColor(Color.parseColor("#ffffff"));
        scoredLabel.setVisibility(View.GONE);
        scoredLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        views.contentLayout.addView(scoredLabel);
        // Added visible but hidden again after setup; EVENT_SHOW_PROGRESS shows it while data
        // loads.
        views.scoreProgress=new ProgressBar(views.context);
        LinearLayout.LayoutParams progressParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity=Gravity.CENTER;
        views.scoreProgress.setLayoutParams(progressParams);
        views.contentLayout.addView(views.scoreProgress);
        // Also serves as the status line: it gets the challenge outcome, the score message, or
        // keeps "Not Available" when a fetch returns no entries.
        views.notAvailableView=new TextView(views.context);
        views.notAvailableView.setGravity(Gravity.CENTER);
        views.notAvailableView.setText("Not Available");
        views.notAvailableView.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams statusParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParams.topMargin=views.dpToPx(5);
        views.notAvailableView.setLayoutParams(statusParams);
        views.contentLayout.addView(views.notAvailableView);
        views.listView=new ListView(views.context);
        views.listView.setDrawSelectorOnTop(true);
        views.listView.setSelector(R.drawable.list_selector_listview);
        LinearLayout.LayoutParams listParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listParams.leftMargin=views.dpToPx(2);
        listParams.rightMargin=views.dpToPx(2);
        views.listView.setLayoutParams(listParams);
        views.contentLayout.addView(views.listView);
        panelLayout.addView(views.contentLayout);
        LinearLayout buttonBar=new LinearLayout(views.context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(views.dpToPx(2), views.dpToPx(1), views.dpToPx(2), views.dpToPx(2));
        LinearLayout.LayoutParams barParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin=views.dpToPx(2);
        barParams.bottomMargin=views.dpToPx(2);
        barParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
        barParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        buttonBar.setLayoutParams(barParams);
        views.leaderboardButton=new Button(views.context);
        views.leaderboardButton.setPadding(views.dpToPx(2), views.dpToPx(2), views.dpToPx(2), views.dpToPx(2));
        views.leaderboardButton.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
        views.leaderboardButton.setTextColor(Color.parseColor("#ffffff"));
        views.leaderboardButton.setText("Leaderboard");
        LinearLayout.LayoutParams leaderboardParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leaderboardParams.topMargin=views.dpToPx(3);
        leaderboardParams.rightMargin=views.dpToPx(2);
        leaderboardParams.leftMargin=views.dpToPx(2);
        leaderboardParams.weight=1.0f;
        views.leaderboardButton.setLayoutParams(leaderboardParams);
        buttonBar.addView(views.leaderboardButton);
        views.challengeButton=new Button(views.context);
        views.challengeButton.setPadding(views.dpToPx(2), views.dpToPx(2), views.dpToPx(2), views.dpToPx(2));
        views.challengeButton.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
        views.challengeButton.setText("Challenge Friends");
        views.challengeButton.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams challengeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        challengeParams.topMargin=views.dpToPx(3);
        challengeParams.leftMargin=views.dpToPx(2);
        challengeParams.rightMargin=views.dpToPx(2);
        challengeParams.weight=1.0f;
        views.challengeButton.setLayoutParams(challengeParams);
        // Hidden, so only the leaderboard and share buttons appear in the bar.
        views.challengeButton.setVisibility(View.GONE);
        views.shareButton=new Button(views.context);
        views.shareButton.setPadding(views.dpToPx(2), views.dpToPx(2), views.dpToPx(2), views.dpToPx(2));
        views.shareButton.setBackgroundResource(R.drawable.moi_btn_action_blue_drawable);
        views.shareButton.setText("share");
        views.shareButton.setTextColor(Color.parseColor("#ffffff"));
        views.shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_icon, 0, 0, 0);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // the share button reuses the challenge button's layout params
        challengeParams.topMargin=views.dpToPx(3);
        challengeParams.leftMargin=views.dpToPx(2);
        challengeParams.rightMargin=views.dpToPx(2);
        // Because both buttons share one params object with weight 1.0, the share button and the
        // leaderboard button split the bar width equally.
        views.shareButton.setLayoutParams(challengeParams);
        buttonBar.addView(views.challengeButton);
        buttonBar.addView(views.shareButton);
        panelLayout.addView(buttonBar);
        setContentView(mainLayout);
        avatarView = views.logoView;
        nameView=views.titleView;
        // Views are reached through the AccountLayout fields, so these aliases must be taken after
        // the fields are filled.
        avatarView.setImageResource(AppConfig.logoResource);
        FontUtil.applyFont(nameView, getAssets());
        nameView.setText(AppConfig.title);
        isActive = true;
        // Created before the mode branch because list mode posts EVENT_SHOW_PROGRESS straight
        // away.
        handler = new RankHandler(this);
        responseListener = new ResultForwarder();
        rankManager = SessionManager.getInstance(this);
        // From here SessionManager results reach this activity only through responseListener.
        rankManager.setListener(responseListener, this);
        rankList =views.listView;
        statusView=views.notAvailableView;
        progressBar=views.scoreProgress;
        progressBar.setVisibility(View.GONE);
        views.leaderboardButton.setOnClickListener(new LeaderboardClickListener(this));
        views.shareButton.setOnClickListener(new ShareClickListener(this));
        views.challengeButton.setOnClickListener(new ChallengeClickListener(this));
        views.closeView.setOnClickListener(new CloseClickListener(this));
        adapter = new ListAdapter(MoiPlayerRankAct.this, users);
        rankList.setAdapter(adapter);
        rankList.setOnItemClickListener(new RankItemClickListener(this));
        // Challenge mode wins over showList; the flag is cleared below so the next launch does not
        // repeat it.
        if(AppConfig.hasChallengeResult){
            // challengeScoreText must hold digits that fit an int, or parseInt throws
            // NumberFormatException and creation fails. Example: "150" becomes 150.
            long challengeScore=Integer.parseInt(AppConfig.challengeScoreText);
            // Example: currentScore 120 against 150 gives "lost"; 150 gives "tie"; 200 gives
            // "won".
            if(AppConfig.currentScore<challengeScore){
                progressBar.setVisibility(View.GONE);
                AppConfig.challengeResult="lost";
                statusView.setText("'You Lost'");
            }else if(AppConfig.currentScore==challengeScore){
                progressBar.setVisibility(View.GONE);
                AppConfig.challengeResult="tie";
                statusView.setText("'Its a Tie'");
            }else{
                progressBar.setVisibility(View.GONE);
                AppConfig.challengeResult="won";
                statusView.setText("'You Won The Challenge'");
            }
            AppConfig.hasChallengeResult=false;
            // Submits the score passed in the intent, not AppConfig.currentScore used in the
            // comparison.
            SessionManager.submitScore(pastScore);
        }else if(showList){
            // finish only schedules closing, so the spinner message below is still posted when
            // offline.
            if(!SessionManager.isConnected(this))finish();
            else SessionManager.fetchRank(pastScore);
            // The spinner stays until ResultForwarder reports code 103 or 104, or an error dialog
            // is shown.
            MoiPlayerRankAct.postToHandler("", RankHandler.EVENT_SHOW_PROGRESS);
        }else{
            FontUtil.applyStatusFont(statusView,getAssets());
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            // A best score of 0 is treated as none recorded, so the current score is shown in its
            // place. Example: bestScore 0, currentScore 80 shows 80 as the session best.
            if(AppConfig.bestScore!=0){
                statusView.setText("Your Have Scored "+pastScore+"\nBest Score for This Session Is "+AppConfig.bestScore);
            }else{
                statusView.setText("Your Have Scored "+pastScore+"\nBest Score for This Session Is "+AppConfig.currentScore);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the current instance clears the statics, so a newer activity keeps its
        // registration.
        if (instance == this) {
            instance = null;
            isActive = false;
        }
        super.onDestroy();
    }

    /**
     * Static nested class, so it holds no reference to the activity. It maps 101 to the spinner,
     * 102 to an error dialog with a fixed message, 103 to loading entries and 104 to the status
     * text, and ignores other codes.
     */
    private static final class ResultForwarder implements ResultListener {
        @Override
        public final void onResult(int resultCode, Object data) {
            switch(resultCode){
                case 101:
                    // The data object is passed along, but the progress case does not read
                    // msg.obj.
                    MoiPlayerRankAct.postToHandler(data, RankHandler.EVENT_SHOW_PROGRESS);
                    break;
                case 102:
                    // This event needs a non-null payload, because the handler calls toString on
                    // it for the dialog text.
                    MoiPlayerRankAct.postToHandler("We are unable to connect to the internet!", RankHandler.EVENT_DISPLAY_ERROR);
                    break;
                case 103:
                    MoiPlayerRankAct.postToHandler("", RankHandler.EVENT_DISPLAY_LEADERBOARD_DATA);
                    break;
                case 104:
                    MoiPlayerRankAct.postToHandler("", RankHandler.EVENT_SHOW_STATUS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the session to send the challenge, then shows a success toast without checking any
     * result from that call.
     */
    public final void challengeUser(LeaderboardEntry user) {
        rankManager.challenge(user);
        String msg="Challenged "+user.name+" Sucessfully";
        Toast.makeText(getApplicationContext(),msg , Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * once it is collected, messages are dropped.
     */
    public static final class RankHandler extends Handler {
        final WeakReference<MoiPlayerRankAct> activityRef;
        RankHandler(MoiPlayerRankAct hostActivity) {
            this.activityRef = new WeakReference<MoiPlayerRankAct>(hostActivity);
        }

        /**
         * Event codes written into Message.what by postToHandler and read in handleMessage.
         */
        public static final int EVENT_DISPLAY_ERROR = 4;
        public static final int EVENT_DISPLAY_LEADERBOARD_DATA = 5;
        public static final int EVENT_SHOW_PROGRESS = 3;
        public static final int EVENT_SHOW_STATUS = 6;
        public JSONObject payload = new JSONObject();

        @Override
        public void handleMessage(Message msg) {
            // Null after the activity is collected, in which case the message is ignored.
            MoiPlayerRankAct host = activityRef.get();
            if (host != null) {
                switch(msg.what){
                    case EVENT_SHOW_PROGRESS:
                        host.statusView.setVisibility(View.GONE);
                        host.progressBar.setVisibility(View.VISIBLE);
                        break;
                    case EVENT_DISPLAY_ERROR:
                        // A dialog cannot be shown for a finishing activity; in that case the
                        // method returns early and skips super.handleMessage.
                        if (!host.isFinishing()) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(host);
                            dialog.setTitle(AppConfig.errorTitle);
                            dialog.setMessage(msg.obj.toString()).setCancelable(false).setNegativeButton("Ok",new ErrorDialogOkListener(this));
                            dialog.show();
                            break;
                        }
                        return;
                    case EVENT_DISPLAY_LEADERBOARD_DATA:
                        // Loads the entries saved under the "updateuser" key; an empty result
                        // leaves the status text showing instead of the list.
                        ArrayList<LeaderboardEntry> entries = host.rankManager.loadUsers("updateuser");
                        if(entries.size()>0){
                            host.progressBar.setVisibility(View.GONE);
                            host.statusView.setVisibility(View.GONE);
                            // Hides the spinner and status first so only the filled list is
                            // visible.
                            host.adapter.refresh(entries);
                        }else{
                            host.progressBar.setVisibility(View.GONE);
                            host.statusView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EVENT_SHOW_STATUS:
                        // Used when the session has a message but no list, ending the spinner
                        // state.
                        host.progressBar.setVisibility(View.GONE);
                        host.statusView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Message.obtain reuses a pooled message aimed at the static handler; sending it queues the
     * work on the handler's thread, so callers on other threads can update the views safely.
     * Requires handler to be non-null.
     */
    public static void postToHandler(Object data, int event){
        Message message = Message.obtain(handler, event);
        message.obj = data;
        handler.sendMessage(message);
    }
}
