/*
 * Full-screen thank-you screen that fills its layout from a MakeAWishCampaign parcel and two ladoo
 * counts carried in the launching Intent. Layout, views and drawables are looked up by name
 * through getResId, and the kid's picture loads through a Volley RequestQueue and ImageLoader that
 * are built on first use. The close button, the earn-more button and the back key each report a
 * named event to the static callback set through initMakeAWishEvents, then finish the activity.
 * The open event is reported at the end of onCreate, so a callback registered after the screen
 * starts misses it.
 */
package com.nordedex.makeawish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nordedex.offerwall.LruBitmapCache;

import java.util.HashMap;

public class MakeAWishThankYouScreenActivity
		extends Activity
{
	private static final String		TAG									= MakeAWishThankYouScreenActivity.class
																				.getSimpleName();
	private ImageView				mEarnMoreLadoosView;
	private ImageView				mCloseBtnView;
	private TextView				mMessageView;
	private TextView				mUserNameBoxView;
	private TextView				mInfoView;
	private NetworkImageView		mKidNetworkImageView;
	private String					mKidName;
	private int						mLadoosDonatedCount;
	private int						mLadoosRequiredCount;
	private String					mKidImageURL						= "";
	private Typeface				FONT_CENTURY_GOTHIC_BOLD;
	private String					sVideoMessage;
	private String					sThankYouMessage;
	private RequestQueue			mRequestQueue;
	private ProgressDialog			loader;
	private ImageLoader				mImageLoader;
	private StringBuilder			logString;
	/**
	 * Static, so one registration covers every instance; while it is null, events are dropped
	 * without error.
	 */
	private static MakeAWishEventsCallback	eCallBack							= null;
	private MakeAWishCampaign 		mCampaignObj;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// Lookups use the hosting app's package name, so the layout is found in whichever app runs
		// this activity, not through R.
		setContentView( getResId( this, "makeawish_thankyouscreen_activity", ResourceType.LAYOUT ) );

		// Must run before setFont below, which applies the loaded typeface to the text views.
		initializeFont();

		// Getting Intent And Data From Intent
		Intent intent = getIntent();
		if( intent != null )
		{
			// Without this extra, mCampaignObj stays null, the image URL keeps its "" default and
			// the kid name stays null.
			mCampaignObj = intent.getParcelableExtra( "makeAWishCampaignObject" );

			// Missing counts default to 0; a missing ladoosRequiredCount produces the text "0
			// Ladoos required to fulfill current wish".
			mLadoosDonatedCount = intent.getIntExtra( "ladoosDonatedCount", 0 );
			mLadoosRequiredCount = intent.getIntExtra( "ladoosRequiredCount", 0 );
		}
		
		if( mCampaignObj != null )
		{
			mKidImageURL = mCampaignObj.getKidImage();
			mKidName = mCampaignObj.getKidName();
		}

		// Getting Id's from XML
		mMessageView = (TextView) findViewById( getResId( this, "thankYouMessageView", ResourceType.ID ) );
		mInfoView = (TextView) findViewById( getResId( this, "infoView", ResourceType.ID ) );
		mCloseBtnView = (ImageView) findViewById( getResId( this, "closeBtn", ResourceType.ID ) );
		mEarnMoreLadoosView = (ImageView) findViewById( getResId( this, "earmMoreLadoosImageView", ResourceType.ID ) );
		mKidNetworkImageView = (NetworkImageView) findViewById( getResId( this, "profilePicView", ResourceType.ID ) );
		mUserNameBoxView = (TextView) findViewById( getResId( this, "userNameBoxView", ResourceType.ID ) );

		// Creates the request queue and image loader on first call; later calls return the same
		// instances.
		mImageLoader = getImageLoader();

		//Setting The Message(TextView)
		sVideoMessage = "Thank you for donating ladoos\nwhich will help fulfill my wish!";
		// With ladoosRequiredCount 250, the info line reads "250 Ladoos required to fulfill
		// current wish".
		sThankYouMessage = mLadoosRequiredCount + " Ladoos required to fulfill current wish";
		
		//Loading The Image(NetworkImageView)
		if( mKidImageURL != null )
		{
			// Shows profile_pic_empty both while the image loads and if the request fails, using
			// the same loader and cache as setImageUrl below.
			mImageLoader.get( mKidImageURL, ImageLoader.getImageListener( mKidNetworkImageView, getResId( this, "profile_pic_empty", ResourceType.DRAWABLE ),
					getResId( this, "profile_pic_empty", ResourceType.DRAWABLE ) ) );
		}

		// Setting Default Image
		mKidNetworkImageView.setDefaultImageResId( getResId( this, "profile_pic_empty", ResourceType.DRAWABLE ) );
		
		//Setting The Image 
		if( mKidImageURL != null && mKidImageURL.length() > 0 )
		{
			mKidNetworkImageView.setImageUrl( mKidImageURL, mImageLoader );
		}
		
		//Setting The Name(TextView)
		mUserNameBoxView.setText( mKidName );
		logString = new StringBuilder();

		mCloseBtnView.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setFlurryEventsCallBackListener( "MAW_thankyouscreen_close" );
				finish();
			}
		} );

		mEarnMoreLadoosView.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setFlurryEventsCallBackListener( "MAW_thankyouscreen_earnmoreladoos" );
				finish();
			}
		} );

		// Setting The Font
		setFont();
		// Setting The String In Text View
		setTextContentInUI();
		// Fired only after the whole UI is built; it reaches no one unless initMakeAWishEvents was
		// called first.
		setFlurryEventsCallBackListener( "MAW_thankyouscreen_open" );
	}

	/**
	 * Returns the id from getIdentifier, which is 0 when no resource has that name and type, and
	 * also returns 0 when the lookup throws.
	 */
	public static int getResId(Context context, String name, String resourceType)
	{
		try
		{
			return context.getResources().getIdentifier( name, resourceType, context.getPackageName() );
		}
		catch( Throwable e )
		{
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Logs each call; an IllegalArgumentException or NullPointerException from the default
	 * handling is printed and reported as not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		log( "In onTouchEvent" );
		try
		{
			return super.onTouchEvent( event );
		}
		catch( IllegalArgumentException ex )
		{
			ex.printStackTrace();
			return false;
		}
		catch( NullPointerException ex1 )
		{
			ex1.printStackTrace();
			return false;
		}
	}

	/**
	 * Any exception raised while dispatching is swallowed and the event is reported as handled, so
	 * it goes no further.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		log( "In dispatchTouchEvent" );
		try
		{
			return super.dispatchTouchEvent( event );
		}
		catch( Exception e )
		{
			return true;
		}
	}

	private void shareApplication()
	{
		Intent share = new Intent( android.content.Intent.ACTION_SEND );
		share.setType( "text/plain" );
		share.putExtra( Intent.EXTRA_SUBJECT, "CBJR: Make A Wish" );
		
		share.putExtra( Intent.EXTRA_TEXT, "Check out this amazing video: https://www.youtube.com/watch?v=" + "" );
		startActivity( Intent.createChooser( share, "Share Video" ) );
	}
	
	
	// Flurry Event Callback
	private void setFlurryEventsCallBackListener(String sEvent)
	{
		// The map is never filled, so receivers get only the event name with an empty parameter
		// map.
		HashMap<String, String> yType = new HashMap<String, String>();

		if( eCallBack != null )
		{			
			eCallBack.onMakeAWishEvents( sEvent, yType );
		}
	}


	/**
	 * Applies the one bold typeface from initializeFont to the message, info and name views.
	 */
	private void setFont()
	{
		mMessageView.setTypeface( FONT_CENTURY_GOTHIC_BOLD );
		mInfoView.setTypeface( FONT_CENTURY_GOTHIC_BOLD );

		// Setting The Font For Name
		mUserNameBoxView.setTypeface( FONT_CENTURY_GOTHIC_BOLD );
	}

	private void setTextContentInUI()
	{
		mMessageView.setText( sVideoMessage );
		mInfoView.setText( sThankYouMessage );

	}

	private void initializeFont()
	{
		FONT_CENTURY_GOTHIC_BOLD = Typeface.createFromAsset( this.getAssets(), "fonts/century_gothic_std_bold.otf" );
	}

	/**
	 * Registers the callback that receives the screen's events.
	 * 
	 * @param callBack
	 */
	public static void initMakeAWishEvents(MakeAWishEventsCallback callBack)
	{
		// Replaces any earlier callback; passing null turns event reporting off.
		eCallBack = callBack;
	}

	private void log(String msg)
	{
		// The buffer is created in onCreate and grows by one line for every dispatched touch
		// event, because dispatchTouchEvent logs each call.
		logString.append( msg + "\n" );
		Log.i( TAG, msg );
	}

	private void showLoading()
	{
		loader = ProgressDialog.show( this, "", "Loading...", true );
		loader.show();
	}

	private void cancelLoading()
	{
		if( loader != null && loader.isShowing() )
		{
			loader.dismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private YouTubePlayer.Provider getYouTubePlayerProvider()
	{
		return (YouTubePlayerView) findViewById( getResId( this, "youtube_view", ResourceType.ID ) );
	}

	/**
	 * Resource type names passed as the type argument of getResourcesId lookups in getResId.
	 */
	public static class ResourceType
	{
		public static final String	COLOR		= "color";
		public static final String	DIMEN		= "dimen";
		public static final String	DRAWABLE	= "drawable";
		public static final String	ID			= "id";
		public static final String	LAYOUT		= "layout";
		public static final String	STRING		= "string";
		public static final String	STYLE		= "style";
		public static final String	STYLEABLE	= "styleable";
	}

	/**
	 * Reports the same close event as the close button before finishing.
	 */
	@Override
	public void onBackPressed()
	{
		setFlurryEventsCallBackListener( "MAW_thankyouscreen_close" );
		this.finish();
	}

	/**
	 * Built with the application context, so the queue does not hold a reference to this activity.
	 */
	public RequestQueue getRequestQueue()
	{
		if( mRequestQueue == null )
		{
			mRequestQueue = Volley.newRequestQueue( getApplicationContext() );
		}

		return mRequestQueue;
	}

	public ImageLoader getImageLoader()
	{
		// Called for its side effect: the ImageLoader below reads mRequestQueue directly, so
		// without this call it would get a null queue.
		getRequestQueue();
		if( mImageLoader == null )
		{
			// The bitmap cache belongs to this activity instance, because mImageLoader is an
			// instance field.
			mImageLoader = new ImageLoader( this.mRequestQueue, new LruBitmapCache() );
		}

		return this.mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag)
	{
		// A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
		// requests.
		req.setTag( TextUtils.isEmpty( tag ) ? TAG : tag );
		getRequestQueue().add( req );
	}

	public <T> void addToRequestQueue(Request<T> req)
	{
		req.setTag( TAG );
		getRequestQueue().add( req );
	}

	public void cancelPendingRequests(Object tag)
	{
		// Does nothing if no request queue has been created yet.
		if( mRequestQueue != null )
		{
			mRequestQueue.cancelAll( tag );
		}
	}
}
