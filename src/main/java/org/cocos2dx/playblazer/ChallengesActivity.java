/*
 * Lists the player's pending challenges. onCreate registers a ChallengesListener and a static
 * ChallengesHandler with ChallengeManager, then sends REQ_GET_CHALLENGES. Result 101 arrives as
 * message 1, and populateList builds rows from ChallengeManager.challenges; result 102 becomes
 * message 2 and finishes the activity. The list, status views and the activity itself are kept in
 * static fields so the static listener and handler path can reach them.
 */
package org.cocos2dx.playblazer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;

import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengesActivity extends Activity {
	private static ListView listView;
	private static Activity activity;
	public static ProgressBar progressBar;
	public static TextView statusText;
	private ResultListener listener = null;
	public static ChallengesHandler handler;
	/**
	 * It is reset on every create. While it stays false, an empty result closes the challenges and
	 * this screen; because it is package-visible, other classes here can set it to keep the empty
	 * screen open.
	 */
	static boolean keepOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT > 10) {
			setFinishOnTouchOutside(false);
		}
		
		setContentView(R.layout.listview_ch2);
		keepOpen = false;
		listView = (ListView) findViewById(R.id.listview_contacts);
		ImageView close = (ImageView) findViewById(R.id.btn_close);
		close.setOnClickListener(new CloseClickListener(this));

		listener = new ChallengesListener();
		handler = new ChallengesHandler(this);
		// The listener and handler are in place before the request below is sent, so an early
		// reply finds them.
		ChallengeManager.setListener(listener, this);
		activity = this;
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		statusText = (TextView) findViewById(R.id.textView1);
		TextView footer = (TextView) findViewById(R.id.footer);
		footer.setOnClickListener(new FooterClickListener(this));

		statusText.setText("Loading..");

		// request 4 loads the challenge list
		ChallengeManager.sendRequest(ChallengeManager.REQ_GET_CHALLENGES, null);
	}

	/**
	 * Only records with status "play" or "waiting" become rows, and all others are dropped. For
	 * "play" rows, the record's data JSON gets a "session_id" field added before it is stored on
	 * the row; if that data does not parse as JSON, the row keeps an empty data string.
	 */
	public final void populateList() {

		progressBar.setVisibility(View.GONE);
		ArrayList<ChallengeListItem> data = new ArrayList<ChallengeListItem>();

		if (ChallengeManager.challenges != null) {
			for (int i = 0; i < ChallengeManager.challenges.size(); i++) {
				ChallengeRecord cr = ChallengeManager.challenges.get(i);
				if (cr.getStatus().equals("play") || cr.getStatus().equals("waiting")) {
					ChallengeListItem lt = new ChallengeListItem();
					lt.setName(cr.getChallenger().name);
					lt.setScore("" + cr.getScore());
					lt.setDetails(cr.getDetails());
					lt.setImageUrl(cr.getChallenger().imageUrl);
					lt.setStatus(cr.getStatus());
					lt.setSessionId(cr.getSessionId());
					lt.setPlayerId(cr.getChallenger().id);
					if (cr.getStatus().equals("play")) {
						String data_object = "";
						try {
							JSONObject jo = new JSONObject(cr.getData());
							jo.put("session_id", cr.getSessionId());
							data_object = jo.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						lt.setData(data_object);
					}
					data.add(lt);
				}

			}
		}

		// With no rows and keepOpen false, the screen calls ChallengeManager.closeChallenges and
		// finishes. With keepOpen true it stays, with the progress bar hidden and "Loading.."
		// still shown.
		if (data.size() == 0) {
			if (!keepOpen) {
				ChallengeManager.closeChallenges();
				finish();
			}
		} else {
			statusText.setVisibility(View.GONE);
			// The static activity field set in onCreate is the adapter's context, and each call
			// replaces the previous adapter.
			ChallengeAdapter adapter = new ChallengeAdapter(activity, data, 1);
			listView.setAdapter(adapter);
		}
	}

	private static final class ChallengesListener implements ResultListener {
		// forwards the connection result (101 / 102 / 116) to the handler as message 1 / 2 / 3
		@Override
		public final void onResult(final int what, Object obj) {
			switch (what) {

			case 101:
				sendToHandler("", 1);
				break;

			case 102:
				sendToHandler("", 2);
				break;

			case 116:
				sendToHandler("", 3);
				break;

			default:
				break;

			}

		}
	}

	/**
	 * Uses the same weak-reference pattern as ChallengeStartScreenActivity, so messages for a
	 * finishing or collected screen are dropped.
	 */
	public static final class ChallengesHandler extends Handler {
		private final WeakReference<ChallengesActivity> activityRef;
		public JSONObject data = new JSONObject();

		ChallengesHandler(final ChallengesActivity activity) {
			activityRef = new WeakReference<ChallengesActivity>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {

			ChallengesActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {

				// ----------------- Get Challenge list Result-----------------
				case 1:
					activity.populateList();
					break;
				case 2:
					activity.finish();
					break;
					
				// ------------------- Get Challenge list Result End-----------------
				}

				super.handleMessage(msg);
			}

		}
	}

	/**
	 * Needs handler set by an earlier onCreate, and delivery happens on the UI thread where that
	 * handler was built.
	 */
	public static void sendToHandler(String msg, int id) {
		Message message = Message.obtain(handler, id);
		message.obj = msg;
		handler.sendMessage(message);
	}

	
}
