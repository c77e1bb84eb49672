/*
 * Binds each database row of native offers to a list row built in code, and reports an impression
 * the first time each impression URL is bound. When the list has no row to recycle, getView builds
 * one through viewAdapter. It then fills the row from the cursor at that position: rating, title,
 * subtitle, earn value, an icon loaded through ImageLoder, and an install button that opens the
 * row's click URL. Impressions go through sendMultipleImpression, which bumps the banner counter
 * and queues one tracking request per URL from a background thread. The shared view fields are
 * reassigned by every getView and viewAdapter call, so they only point at the row handled last.
 */
package alberen.nativeads;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alberen.sdk.Database;
import alberen.sdk.MacroHandling;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

public class NativeAdAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Screen height handed in by the activity; the 120 holds only until the constructor replaces
	 * it.
	 */
	int mheight = 120;
	ImageLoder imgeloader;
	Cursor mCursor;
	/**
	 * These row views are overwritten on each getView and viewAdapter call, so they only point at
	 * the row most recently built or bound.
	 */
	ImageView imgIcon;
	RatingBar ratingBar;
	TextView tvTitle;
	TextView tvSubTitle;
	TextView tvRupee;
	TextView insatllButton;
	/**
	 * reportedImpressionUrls remembers impression URLs already reported, so that scrolling back to
	 * a row does not report it again. reportedBannerIds holds the matching banner ids in the same
	 * order.
	 */
	ArrayList<String> reportedImpressionUrls = new ArrayList<String>();
	ArrayList<String> reportedBannerIds = new ArrayList<String>();
	boolean checkList = false;

	
	public NativeAdAdapter(Context context, Cursor mCursor, int height) {
		this.mContext = context;
		this.mCursor = mCursor;
		this.mheight = height;
		imgeloader = new ImageLoder(context);

	}

	@Override
	public int getCount() {
		// The row count comes straight from the cursor passed to the constructor.
		return mCursor.getCount();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than row data; a caller wanting the row must move the
		// cursor itself.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			if (convertView == null) {
				// Only new rows are built here; recycled ones already carry their View array tag.
				convertView = viewAdapter(mContext, mheight);

			}
			// The tag order set in viewAdapter fixes these indexes: icon, rating, title, subtitle,
			// earn value, install button.
			View[] rowViews = (View[]) convertView.getTag();
			imgIcon = (ImageView) rowViews[0];
			ratingBar = (RatingBar) rowViews[1];
			tvTitle = (TextView) rowViews[2];
			tvSubTitle = (TextView) rowViews[3];
			tvRupee = (TextView) rowViews[4];
			insatllButton = (TextView) rowViews[5];
			

			// Every column below is read from this position, so this move must come first.
			mCursor.moveToPosition(position);
			final String strCilickUrl = mCursor.getString(mCursor
					.getColumnIndex("image_click"));
			// A rating that is not a number throws here; the outer catch then logs it and returns
			// the row with the later fields unbound.
			ratingBar.setRating(Float.parseFloat(mCursor.getString(mCursor
					.getColumnIndex("native_rating"))));
			tvTitle.setText(mCursor.getString(mCursor
					.getColumnIndex("native_title")));
			tvSubTitle.setText(mCursor.getString(mCursor
					.getColumnIndex("native_sub_title")));
			String creativeUrl = mCursor.getString(mCursor
					.getColumnIndex("Creative_url"));
			String insatllText = mCursor.getString(mCursor
					.getColumnIndex("native_bottom"));
			String earnValue = mCursor.getString(mCursor
					.getColumnIndex("native_earnvalue"));
			String strBannerId = mCursor.getString(mCursor
					.getColumnIndex("image_bannerId"));
			String strImpressionUrl = mCursor.getString(mCursor
					.getColumnIndex("image_log"));
			mCursor.getString(mCursor
					.getColumnIndex("image_md5_banner"));
			
			// Deduplication is by URL text, so two rows sharing one impression URL report only
			// once, and a row scrolled back into view reports nothing.
			if(!reportedImpressionUrls.contains(strImpressionUrl)){
				reportedImpressionUrls.add(strImpressionUrl);
				reportedBannerIds.add(strBannerId);
				sendMultipleImpression(strImpressionUrl,strBannerId);
			}

			// An earn value of "25" shows as "Rs. 25"; an empty value leaves the text view as it
			// was.
			if (earnValue.length() > 0)
				tvRupee.setText("Rs. " + earnValue);

			// Image loading is handed to ImageLoder, with this row's icon view as its target.
			imgeloader.DisplayImage(creativeUrl, imgIcon);

			// Install text "Download" becomes "  Download  ", padded like the default label; empty
			// text leaves both the label and its visibility unchanged.
			if (insatllText.length() > 0) {
				insatllButton.setVisibility(View.VISIBLE);
				insatllButton.setText("  " + insatllText + "  ");
			}
			// A new listener replaces the old one on each bind, so a recycled button opens the URL
			// of the row it now shows.
			insatllButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Any failure here, such as no app handling the URI, is caught and ignored
					// inside the click handler.
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						// Needed because mContext may not be an Activity, and Android requires a
						// new task when starting an activity from any other context.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// The click URL goes through macro replacement before it is parsed into a
						// URI.
						String uri = MacroHandling.MacroReplacing(strCilickUrl,
								"url");

						i.setData(Uri.parse(uri));
						mContext.startActivity(i);
					} catch (Exception e) {

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	
	
	/**
	 * Runs on a new thread for each call, so the database counter update stays off the UI thread;
	 * the tracking requests then go to the shared pool.
	 */
	void sendMultipleImpression(final String urlStr,final String strBannerId){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The counter is bumped once per banner before any URL is sent, whether or not the
				// network is up.
				Database.getInstance().updateBannerCounter(strBannerId);
				// the impression field may hold several URLs separated by '|'
				String[] multipleIURLs = urlStr.split("\\|");
				// The pipe is escaped because split takes a regex: "a|b" gives two requests, and
				// an empty field still yields one empty element.
				for (int i = 0; i < multipleIURLs.length; i++) {
					try {
						// Connectivity is checked per URL; a URL skipped while offline is not
						// queued again by getView, which recorded it before calling here.
						if (AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {

							TrackingProcessor trackingProcessor = new TrackingProcessor(
									multipleIURLs[i], "Impression", "nativeFullScreenAd");
							TrackingPool.getExecutorThread().execute(trackingProcessor);
						}
					} catch (Exception e) {

					}
				}

			}
		});
		t.start();
	}
	

	/**
	 * Builds one row: a white card with 14 px margins holding a top band, a 2 px divider and a
	 * bottom band. In the top band the title column takes weight 3.2 and the icon column 0.8, out
	 * of a sum of 4. The bottom band has the install button on the left and the earn value on the
	 * right. Each child view is also stored in the shared fields and, at the end, in the root's
	 * tag for reuse.
	 */
	public View viewAdapter(Context context, int mheight) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int px = (int) (80 * metrics.density);

		RelativeLayout mainlayout = new RelativeLayout(context);
		mainlayout.setBackgroundColor(Color.parseColor("#F3F5F6"));
		// The root needs AbsListView parameters because its parent is the ListView.
		AbsListView.LayoutParams headerLayout = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainlayout.setLayoutParams(headerLayout);

		LinearLayout subMainLayout = new LinearLayout(context);

		subMainLayout.setId(6);
		subMainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageLayoutParam.setMargins(14, 14, 14, 0);

		subMainLayout.setOrientation(LinearLayout.VERTICAL);
		subMainLayout.setLayoutParams(imageLayoutParam);

		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setId(7);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		topLayout.setWeightSum(4);
		topLayout.setLayoutParams(topLayoutParams);

		LinearLayout tiltleLayout = new LinearLayout(context);
		tiltleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tiltleLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.weight = 3.2f;
		tiltleLayout.setLayoutParams(titleLayoutParams);

		tvTitle = new TextView(context);
		tvTitle.setId(8);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setText("Title");

		tvTitle.setTextColor(Color.parseColor("#3FA7BA"));
		tvTitle.setTextSize(12);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(8, 5, 0, 0);
		tvTitle.setLayoutParams(titleParams);

		tiltleLayout.addView(tvTitle);

		tvSubTitle = new TextView(context);
		tvSubTitle.setId(14);
		tvSubTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvSubTitle.setText("Sub Title");

		tvSubTitle.setTextColor(Color.parseColor("#4B5B67"));
		tvSubTitle.setTextSize(8);
		LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subTitleParams.setMargins(8, 3, 0, 0);
		tvSubTitle.setLayoutParams(subTitleParams);

		tiltleLayout.addView(tvSubTitle);
		ratingBar = new RatingBar(context, null,
				android.R.attr.ratingBarStyleSmall);
		ratingBar.setId(9);

		LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ratingParams.setMargins(8, 3, 0, 0);
		ratingBar.setLayoutParams(ratingParams);

		tiltleLayout.addView(ratingBar);

		topLayout.addView(tiltleLayout);

		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT);
		iconLayoutParams.weight = 0.8f;
		iconLayout.setLayoutParams(iconLayoutParams);

		imgIcon = new ImageView(context);
		imgIcon.setId(10);

		// The icon is 50 dp square, e.g. 100 px at density 2.
		int imageicon = (int) (50 * metrics.density);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				imageicon, imageicon);
		iconParams.setMargins(20, 15, 10, 5);

		imgIcon.setLayoutParams(iconParams);
		iconLayout.addView(imgIcon);
		topLayout.addView(iconLayout);
		subMainLayout.addView(topLayout);

		TextView divider = new TextView(context);
		divider.setId(11);
		divider.setBackgroundColor(Color.parseColor("#d8d5d4"));

		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2);

		dividerParams.addRule(RelativeLayout.BELOW, topLayout.getId());

		divider.setLayoutParams(dividerParams);

		subMainLayout.addView(divider);

		RelativeLayout relativeLayout2 = new RelativeLayout(context);
		relativeLayout2.setId(12);
		relativeLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
		RelativeLayout.LayoutParams rupeeParentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dividerParams.addRule(RelativeLayout.BELOW, divider.getId());
		rupeeParentParams.setMargins(16, 2, 0, 0);

		relativeLayout2.setLayoutParams(rupeeParentParams);

		tvRupee = new TextView(context);
		tvRupee.setGravity(Gravity.CENTER);
		tvRupee.setText("");
		tvRupee.setTextSize(12);
		tvRupee.setTextColor(Color.parseColor("#3FA7BA"));

		RelativeLayout.LayoutParams rupeeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rupeeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		rupeeParams.setMargins(0, 0, 10, 0);
		tvRupee.setLayoutParams(rupeeParams);

		relativeLayout2.addView(tvRupee);

		LinearLayout topLayout2 = new LinearLayout(context);
		topLayout2.setId(13);
		topLayout2.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams installLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		installLayoutParams.setMargins(8, 5, 0, 5);
		topLayout2.setBackgroundColor(Color.parseColor("#3FA7BA"));
		topLayout2.setWeightSum(4);
		topLayout2.setLayoutParams(installLayoutParams);

		insatllButton = new TextView(context);
		insatllButton.setGravity(Gravity.CENTER);
		insatllButton.setText("  Install  ");

		// This overrides the size 12 set above, so the earn value is drawn at 8 sp.
		tvRupee.setTextSize(8);
		insatllButton.setTextColor(Color.parseColor("#FFFFFF"));

		RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		installParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		insatllButton.setGravity(Gravity.CENTER_VERTICAL);
		insatllButton.setLayoutParams(installParams);

		topLayout2.addView(insatllButton);

		relativeLayout2.addView(topLayout2);
		tiltleLayout.setLayoutParams(titleLayoutParams);
		subMainLayout.addView(relativeLayout2);

		mainlayout.addView(subMainLayout);
		// The order here must match the indexes that getView reads back from the tag.
		mainlayout.setTag(new View[] { imgIcon, ratingBar, tvTitle,
				tvSubTitle, tvRupee, insatllButton });

		return mainlayout;
	}

	/**
	 * Converts dp to pixels using the horizontal dpi over the 160 dpi baseline; 10 dp at 320 xdpi
	 * gives 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

}
