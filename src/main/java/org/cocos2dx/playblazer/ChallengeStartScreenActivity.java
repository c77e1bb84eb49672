/*
 * Shows a two-player challenge dialog, with the local player's picture and name on one side and
 * either a searching placeholder or a known challenger on the other. Normally it registers a
 * ChallengeListener with ChallengeManager and sets a static ChallengeHandler. Result 101 becomes
 * message 1, which shows ChallengeManager.opponent and enables Play, and result 102 becomes
 * message 2, which closes the screen. When started with isPNChallenge, nothing is registered and
 * the challenger is taken from the Cocos2dxHelper keys "pn_bot_url" and "pn_bot_name", so Play is
 * enabled at once.
 */
package org.cocos2dx.playblazer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;

import com.torletor.leaderboard2.core.ConnectionEvents.ResultListener;
import com.torletor.leaderboard2.core.ImageLoader;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class ChallengeStartScreenActivity extends Activity {

	private ResultListener listener = null;
	/**
	 * It is static so the static ChallengeListener can reach it through sendToHandler, and each
	 * onCreate outside the isPNChallenge path replaces it.
	 */
	public static ChallengeHandler handler;
	public boolean isSearching = false;
	public ImageLoader imageLoader;
	ProgressDialog progressDialog;

	private RelativeLayout infoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window with no title makes the layout appear as a dialog over what lies
		// beneath.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.challenge_friends);
		// setFinishOnTouchOutside exists from API 11; together with the empty onBackPressed, this
		// means neither touches outside nor back dismiss the screen.
		if (Build.VERSION.SDK_INT > 10) {
			setFinishOnTouchOutside(false);
		}

		Intent in = getIntent();
		boolean isPNChallenge = false;
		if(in!=null)
		isPNChallenge = in.getBooleanExtra("isPNChallenge", false);
		
		if(!isPNChallenge) {
			// It is cleared before registering, so showChallengeResult only sees an opponent
			// delivered after this screen opened.
			ChallengeManager.opponent = null;

			listener = new ChallengeListener();
			// The handler is created before the listener is registered because sendToHandler
			// dereferences it as soon as a result arrives.
			handler = new ChallengeHandler(this);
			ChallengeManager.setListener(listener,this);
		}
		
		
		String player_url = ChallengeManager.getPlayer().imageUrl;
		CircularImageView circular = (CircularImageView) findViewById(R.id.circularimgView1);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		CircularImageView circular2 = (CircularImageView) findViewById(R.id.circularimgView2);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		
		imageLoader = ImageLoader.getInstance(this);
		imageLoader.displayImage(player_url, circular);
		infoView = (RelativeLayout) findViewById(R.id.infoView);
		infoView.setVisibility(View.VISIBLE);
		tv1.setText(ChallengeManager.getPlayer().name);
		Button buttonPlay = (Button) findViewById(R.id.btn_play);
		buttonPlay.setOnClickListener(new PlayClickListener(this,isPNChallenge));
		ImageView close = (ImageView) findViewById(R.id.btn_close);
		close.setOnClickListener(new BackClickListener(this));
		// Play starts disabled and greyed by a MULTIPLY filter until a challenger is known, and
		// both enabling paths clear that filter.
		buttonPlay.setEnabled(false);
		buttonPlay.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

		if(!isPNChallenge) {
			tv2.setText("Searching...");
		} else {
			TextView txt_header = (TextView) findViewById(R.id.txt_header1);
			txt_header.setText("Reply Challenge");

			String challenger_icon = Cocos2dxHelper.getStringForKey("pn_bot_url", "");
			String challenger_name = Cocos2dxHelper.getStringForKey("pn_bot_name", "");
			infoView.setVisibility(View.GONE);
			buttonPlay.setEnabled(true);
			buttonPlay.getBackground().clearColorFilter();

			imageLoader = ImageLoader.getInstance(this);
			imageLoader.displayImage(challenger_icon, circular2);
			tv2.setText(challenger_name);
		}
		
		
	}
	
	/**
	 * Holds the activity through a WeakReference so a pending message does not keep a destroyed
	 * screen alive. Messages that arrive after the activity is gone or finishing are dropped.
	 */
	public static final class ChallengeHandler extends Handler {
		private final WeakReference<ChallengeStartScreenActivity> activityRef;
		public JSONObject data = new JSONObject();

		ChallengeHandler(final ChallengeStartScreenActivity activity) {
			activityRef = new WeakReference<ChallengeStartScreenActivity>(
					activity);
		}

		@Override
		public final void handleMessage(final Message msg) {

			ChallengeStartScreenActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				
				case 1:
					activity.showChallengeResult();
					break;
					
				case 2:
					activity.finish();
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * It is static and holds no activity reference, so it reaches the screen only through the
	 * static handler.
	 */
	private static final class ChallengeListener implements ResultListener {
		// forwards the connection result (101 / 102) to the handler as message 1 / 2
		@Override
		public final void onResult(final int what, Object obj) {
			switch (what) {

			case 101:
				sendToHandler("", 1);
				break;

			case 102:
				sendToHandler("",
						2);
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Requires handler to have been set by an onCreate. The message runs on the thread that
	 * created the handler, which is the UI thread here because onCreate constructs it.
	 */
	public static void sendToHandler(String msg, int id) {
		Message message = Message.obtain(handler, id);
		message.obj = msg;
		handler.sendMessage(message);
	}
	
	/**
	 * Runs only from message 1 and depends on ChallengeManager.opponent having been set before
	 * result 101 was reported. It also dismisses progressDialog if one is showing.
	 */
	public void showChallengeResult() {
		isSearching = false;
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog =null;
		}
		Button buttonPlay = (Button) findViewById(R.id.btn_play);
		infoView.setVisibility(View.GONE);
		buttonPlay.setEnabled(true);
		buttonPlay.getBackground().clearColorFilter();
		String challenger_icon = ChallengeManager.opponent.getImageUrl();
		CircularImageView circular2 = (CircularImageView) findViewById(R.id.circularimgView2);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		imageLoader = ImageLoader.getInstance(this);
		imageLoader.displayImage(challenger_icon, circular2);
		tv2.setText(ChallengeManager.opponent.getName());
	}

	/**
	 * Back presses are ignored entirely, so the screen stays open.
	 */
	@Override
	public void onBackPressed() {
	}
}
