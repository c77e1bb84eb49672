/*
 * Shows the global leaderboard in a window without a title bar. An SDK listener turns action codes
 * into handler messages. The handler holds the activity weakly and, on the UI thread, reloads the
 * list, requests the nearby board after a score post, or closes the window. When opened from the
 * main menu, the list is filled at once from the main leaderboard. Otherwise rows appear only
 * after a fetch-success action arrives. The views and handler sit in static fields, so they always
 * refer to the last created instance.
 */
package org.cocos2dx.playblazer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.MoiSDKListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyConstants;
import org.cocos2dx.cpp.PrefHelper;
import org.cocos2dx.cpp.TdHelper;
import org.json.JSONObject;

public class LBGlobalActivity extends Activity {
	private MoiSDKListener.OnDoActionListener DoActListenerInner = null;
	private static Activity parent;
	public static UIHandlerLaunch uiHandler;
	private static ListView listView;
	public static TextView textview1;
	public static RelativeLayout infoView;


	/**
	 * Static so SDK callbacks can reach the UI thread through uiHandler, which onCreate must have
	 * assigned before any call; the data string is stored in msg.obj.
	 */
	public static void sendUIMessage(String data, int msg_id) {
		Message msg = Message.obtain(uiHandler, msg_id);
		msg.obj = data;
		uiHandler.sendMessage(msg);
	}

	public static class UIHandlerLaunch extends Handler {

		/**
		 * The weak reference keeps a closed activity from being held by queued messages; once it
		 * is collected, messages are dropped.
		 */
		private final WeakReference<LBGlobalActivity> mTarget;
		private static final int UI_REFRESH_LIST = 1;
		private static final int UI_FINISH = 2;
		private static final int UI_SCORE_POSTED = 3;
		public JSONObject jObj = null;

		UIHandlerLaunch(LBGlobalActivity instance) {
			mTarget = new WeakReference<LBGlobalActivity>(instance);
			jObj = new JSONObject();
		}

		@Override
		public void handleMessage(Message msg) {
			LBGlobalActivity instance = mTarget.get();

			// Messages arriving after the activity starts finishing are ignored, including a
			// second close.
			if (instance != null && instance.isFinishing() == false) {

				switch(msg.what) {				
				case UI_REFRESH_LIST:
					instance.loadLBData();
					break;

				case UI_FINISH:

					// Only a window opened from the main menu records "Close" under Action_lb and
					// posts the event; the logged close event name depends on where the window was
					// opened from.
					if(PlayBlazer.lb_from_main_menu)
					{
						PrefHelper.setStringForKey(AppActivity.getInstance(),"Action_lb", "Close");
						TdHelper.doEventPost("Leaderboard");
					}

					if(PlayBlazer.lb_from_main_menu == false)
					{
						if(MyConstants.IS_FLURRY_ON())AppActivity.LogEventsWithEvent("Leaderboard_ close_gameend");
					}
					else
					{
						if(MyConstants.IS_FLURRY_ON())AppActivity.LogEventsWithEvent("Leaderboard_ close_homescreen");
					}

					instance.finish();
					break;

				case UI_SCORE_POSTED:
					instance.scorePosted();
					break;
				}

				super.handleMessage(msg);
			}
		}
	}; 

	/**
	 * Any other action id is ignored; a failed fetch closes the window rather than showing an
	 * empty list.
	 */
	static class ActionStatusListener implements MoiSDKListener.OnDoActionListener {

		@Override
		public void onAction(int actionId, Object arg) {

			// SDK action codes: 116 score posted, 101 leaderboard loaded, 102 close
			switch(actionId){


			case MoiSDKListener.SCORE_POSTED:
				sendUIMessage("", UIHandlerLaunch.UI_SCORE_POSTED);
				break;
			case MoiSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:					
				sendUIMessage("", UIHandlerLaunch.UI_REFRESH_LIST);
				break;

			case MoiSDKListener.STATUS_ONLINE_FETCH_FAILED:
				sendUIMessage("", UIHandlerLaunch.UI_FINISH);
				break;

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keep the window open when touched outside
		if (Build.VERSION.SDK_INT > 10) {
			// setFinishOnTouchOutside exists from API 11, which the version check above guards.
			this.setFinishOnTouchOutside(false);
		} 

		setContentView(R.layout.listview_lb);

		listView = (ListView) findViewById(R.id.listview_contacts);

		// A row click only records "Click" under Action_lb and posts the event; it does not open
		// anything.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				PrefHelper.setStringForKey(AppActivity.getInstance(), "Action_lb", "Click");
				TdHelper.doEventPost("Leaderboard");

		    }
		});


		Button btn = (Button) findViewById(R.id.prizesbutton);
		btn.setVisibility(View.GONE);


		ImageView closeButton = (ImageView) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendUIMessage("", UIHandlerLaunch.UI_FINISH);	
			}
		});

		// The handler is assigned before the listener is registered, so a callback that fires
		// right away can already post a message.
		DoActListenerInner = new ActionStatusListener();
		uiHandler = new UIHandlerLaunch(this);
		PlayBlazer.vSetListner(DoActListenerInner,this);
		// parent is the context that loadLBData passes to each new adapter.
		parent=this;

		infoView = (RelativeLayout) findViewById(com.nordedex.makeawish.R.id.infoView);
		textview1 = (TextView) findViewById(R.id.textView1);
		// From the main menu the data is already expected to be loaded, so rows are built
		// immediately.
		if(PlayBlazer.lb_from_main_menu)
		{
			loadLBData();
		}
		else
		{
			if(PlayBlazer.lb_from_main_menu) 
				textview1.setText("Score Posting..");

			
		}



		MyConstants.MyDebug("LBGlobalActivity onCreate5");
	}



	/**
	 * Picks the main or the nearby leaderboard by origin and builds one row per entry. For
	 * example, rank 3 with score 1200 gives the title "#3" with the first name on the next line,
	 * and the description "1200 miles". The entry whose rank equals rank_global is flagged, and
	 * the list scrolls to it. If several entries match, the last one is used; if none match, it
	 * stays at the top. A null board or list gives an empty list.
	 */
	public void  loadLBData()
	{
		PBLeaderboard lb=null;

		if(PlayBlazer.lb_from_main_menu)
			lb=PlayBlazer.myLeaderboard;
		else
			lb=PlayBlazer.myLeaderboard_nb;

		int posi = 0;
		infoView.setVisibility(View.GONE);
		ArrayList<MyMsgData> items = new ArrayList<MyMsgData>();
		if (lb!=null && lb.global_lb!=null) {
			PBLeaderboardScoreEntry lb_item;
			MyMsgData each;

			int i;
			for (i=0; i<lb.global_lb.size(); i++) {
				lb_item = lb.global_lb.get(i);
				each = new MyMsgData();
				each.setName("#"+lb_item.getRank() + "\n" + lb_item.getUser().getFirst_name());
				each.setDesc(lb_item.getScore()+" miles");
				each.setUrl(lb_item.getUser().getPicture_url());

				if(lb.rank_global == lb_item.getRank()){
					each.setFlagUser(true);
					posi = i;
				} else {
					each.setFlagUser(false);
				}
				items.add(each);
			}
		}

		// Each call installs a fresh adapter, replacing the previous rows entirely.
		CustomAdapter adapter = new CustomAdapter(parent, items, 0);
		listView.setAdapter(adapter);
		listView.setSelection(posi);
		
		return;
	}

	/**
	 * The result of this request returns through ActionStatusListener, which triggers loadLBData
	 * on success or closes the window on failure.
	 */
	public void scorePosted() {
		textview1.setText("Loading data...");
		PlayBlazer.doRequest(PlayBlazer.REQ_TYPE_GET_NEARBY_LB, PlayBlazer.LB_MILES_ID);
	}

	/**
	 * Returns true when no leaderboard or list is held, or when the list is empty. Otherwise it
	 * compares the daily best with the score of the last entry: with a last score of 500, a best
	 * of 480 gives false and a best of 520 gives true.
	 */
	private static boolean shouldFetchNewLB() {
		int score = PlayBlazer.getDailyBestScore();
		if (PlayBlazer.myLeaderboard == null || PlayBlazer.myLeaderboard.global_lb == null)
			return true;
		int last_index = PlayBlazer.myLeaderboard.global_lb.size()-1;
		if (last_index >= 0) {
			if (score <= PlayBlazer.myLeaderboard.global_lb.get(last_index).getScore()) {
				return false;
			}
		}

		return true;
	}

}
