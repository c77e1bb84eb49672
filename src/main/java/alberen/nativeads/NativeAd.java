/*
 * Builds a full-screen portrait activity entirely in code: a header bar with a title and a back
 * arrow, a list of native offers below it, and a centred text for when there is nothing to list.
 * On creation it checks connectivity. When online, it queues an opportunity tracking request on
 * the shared tracking pool, reads the offer rows for the "native" placement from the database and
 * hands that cursor to NativeAdAdapter. When offline or when no rows come back, the list stays
 * hidden and the text says no offer is available. The back arrow finishes the activity.
 */
package alberen.nativeads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alberen.sdk.Database;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

public class NativeAd extends Activity {

	/**
	 * Both are kept as fields so they live as long as the activity; mCursor stays null when
	 * offline, and adapter stays null when offline or when there are no rows.
	 */
	NativeAdAdapter adapter;
	Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Raw display height in pixels; it sizes the header and is passed on to the adapter for
		// its rows.
		int height = mDisplay.getHeight();


		RelativeLayout mainlayout = new RelativeLayout(this);

		ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mainlayout.setLayoutParams(mainLayoutParams);
		mainlayout.setBackgroundColor(Color.parseColor("#F3F5F6"));

		RelativeLayout header = new RelativeLayout(this);
		// The id lets the list be placed below the header through the BELOW rule further down.
		header.setId(1);

		// The header takes a twelfth of the screen height, e.g. 160 px on a display 1920 px tall.
		RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (height / 12));

		header.setBackgroundColor(Color.parseColor("#4C5B68"));

		header.setLayoutParams(headerLayout);

		RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		textViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		TextView titleText = new TextView(this);
		titleText.setId(2);
		titleText.setText("Earn Kwikly");
		titleText.setTypeface(null, Typeface.BOLD);

		titleText.setTextColor(Color.parseColor("#ffffff"));

		titleText.setLayoutParams(textViewLayout);

		header.addView(titleText);

		RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		backLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// The left margin is given in raw pixels, not dp.
		backLayout.setMargins(16, 0, 0, 0);

		TextView back = new TextView(this);
		back.setId(3);
		back.setText("\u2190");

		back.setTypeface(null, Typeface.BOLD);

		back.setTextColor(Color.parseColor("#ffffff"));

		back.setTextSize(24);
		back.setLayoutParams(backLayout);

		header.addView(back);

		mainlayout.addView(header);

		ListView mList = new ListView(this);

		mList.setId(3);

		mList.setDivider(new ColorDrawable(
				android.R.color.transparent));
		mList.setDividerHeight(0);



		RelativeLayout.LayoutParams listLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listLayout.addRule(RelativeLayout.BELOW, header.getId());

		mList.setLayoutParams(listLayout);
		mainlayout.addView(mList);
		// The list is hidden until rows are confirmed, and the empty-state text starts visible in
		// its place.
		mList.setVisibility(View.GONE);

		TextView emptyText = new TextView(this);
		emptyText.setId(4);
		emptyText.setText("");
		emptyText.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams emptyTextLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyTextLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		emptyText.setGravity(Gravity.CENTER);

		emptyText.setLayoutParams(emptyTextLayout);

		mainlayout.addView(emptyText);

		setContentView(mainlayout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (isNetworkAvailable()) {

			// Reports the opportunity before any offer is loaded; the request runs on the tracking
			// pool's executor, so onCreate does not wait on the network.
			String strFNUrl = AlberenConstants.strOppurtunityUrl + "&rea= nativeFullScreenAd" + "&zid=";
			TrackingProcessor trackingProcessor = new TrackingProcessor(
					strFNUrl, "Opportunity", "nativeFullScreenAd");
			TrackingPool.getExecutorThread().execute(trackingProcessor);

			String strPlacementKey = "native";
			// Rows for the "native" placement feed the adapter, so the cursor must carry every
			// column NativeAdAdapter reads by name.
			mCursor = Database.getInstance().getnativeBannerDetail(strPlacementKey,"","1");
			// Any row at all shows the list and hides the empty-state text; zero rows falls
			// through to the message.
			if (mCursor.getCount()> 0 && mCursor != null) {
				mList.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				// The adapter gets a context from the shared constants rather than this activity,
				// so any activity it starts needs a new-task flag.
				adapter = new NativeAdAdapter(AlberenConstants.appContext,mCursor,height);
				mList.setAdapter(adapter);

			} else {
				emptyText.setText("No Offer Avaliable");
				mList.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}

		} else {
			
			emptyText.setText("No Offer Avaliable");
			mList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		// The back arrow closes only this activity.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();

			}
		});

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Counts as online only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
