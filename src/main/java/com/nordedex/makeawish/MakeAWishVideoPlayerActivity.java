/*
 * Plays one YouTube video, whose id comes from the "videoID" extra, in a full-screen activity with
 * the minimal player style. onCreate builds the three listener inner classes and then initializes
 * the YouTubePlayerView with this activity as its OnInitializedListener. On success,
 * onInitializationSuccess attaches those listeners and loads the video. The listeners record
 * player, playback and buffering state in fields and the log. The close button, or the end of the
 * video, reports an event to the static callback from initMakeAWishEvents and finishes the
 * activity. If initialization fails in a way the user can fix, a dialog is shown, and its result
 * makes onActivityResult try initialization again.
 */
package com.nordedex.makeawish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashMap;

public class MakeAWishVideoPlayerActivity
		extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener
{
	/**
	 * The same key is used for the first initialization in onCreate and for the retry in
	 * onActivityResult.
	 */
	public static final String		DEVELOPER_KEY_BROWSER		= "YOUR_BROWSER_API_KEY";

	private static final String		TAG							= MakeAWishVideoPlayerActivity.class
			.getSimpleName();
	private ImageView				mCloseBtnView;
	/**
	 * onActivityResult checks for this request code before retrying initialization.
	 */
	private static final int		RECOVERY_DIALOG_REQUEST		= 1;

	// YouTubePlayer member variables
	private YouTubePlayerView		youTubePlayerView;
	/**
	 * Null until onInitializationSuccess and reset to null after an unexpected service
	 * disconnection; each use outside onInitializationSuccess checks for null first.
	 */
	private YouTubePlayer			youTubePlayer;
	private String					sVideoId;
	private boolean					bIsFullScreen;

	private MyPlaybackEventListener	playbackEventListener;
	private MyPlayerStateChangeListener	playerStateChangeListener;
	private MyPlaylistEventListener	playlistEventListener;

	// Player state
	private boolean					bIsBuffering				= false;
	/**
	 * The state strings are rewritten by the listener callbacks; mPlayerState is also what their
	 * log lines print.
	 */
	private String					mPlayerState				= "UNINITIALIZED";
	private String					mPlaybackState				= "NOT_PLAYING";
	private String					mBufferingState				= "";
	private boolean					bIsPause;
	private StringBuilder			logString;
	private int						mVideoEndCount;
	/**
	 * Static and shared with every instance; events are dropped while it is null.
	 */
	private static MakeAWishEventsCallback	eCallBack						= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN );

		// Resolved by name in the hosting app's package, like every other resource in this class.
		setContentView( getResId( this, "makeawish_videoplayer_activity", ResourceType.LAYOUT ) );
		// Getting Intent Data
		Intent intent = getIntent();
		if( intent != null )
		{
			// Stays null if the extra is absent, in which case onInitializationSuccess loads no
			// video.
			sVideoId = intent.getStringExtra( "videoID" );
		}

		// Must exist before the first log call on the next line, because log appends to this
		// buffer.
		logString = new StringBuilder();
		log( TAG + " sVideoId: " + sVideoId );

		// Getting Id From XML
		mCloseBtnView = (ImageView) findViewById( getResId( this, "closeBtn", ResourceType.ID ) );
		youTubePlayerView = (YouTubePlayerView) findViewById( getResId( this, "wishYoutubeView", ResourceType.ID ) );


		// The listeners are created before initialize so they are ready when
		// onInitializationSuccess attaches them.
		playlistEventListener = new MyPlaylistEventListener();
		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();
		// The result comes back to this activity through onInitializationSuccess or
		// onInitializationFailure.
		youTubePlayerView.initialize( DEVELOPER_KEY_BROWSER, this );

		mCloseBtnView.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Uses the same event name as the video-ended path, so receivers cannot tell the
				// two apart.
				setFlurryEventsCallBackListener( "MAW_mainwishscreen_wishvideo_close" );
				finish();
			}
		} );

	}

	/**
	 * Logs each call; an IllegalArgumentException or NullPointerException is printed and the event
	 * is reported as not consumed.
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
	 * Any exception during dispatch is swallowed and the event counts as handled.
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

	/**
	 * Returns 0 when no resource has this name and type, or when the lookup throws.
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

		}
		return 0;
	}

	/**
	 * Only logs playlist navigation; nothing else reacts to these callbacks.
	 */
	final class MyPlaylistEventListener
			implements YouTubePlayer.PlaylistEventListener
	{
		private MyPlaylistEventListener()
		{
		}

		@Override
		public void onNext()
		{
			log( "NEXT VIDEO" );
		}

		@Override
		public void onPrevious()
		{
			log( "PREVIOUS VIDEO" );
		}

		@Override
		public void onPlaylistEnded()
		{
			log( "PLAYLIST ENDED" );
		}
	}

	class MyPlayerStateChangeListener
			implements YouTubePlayer.PlayerStateChangeListener
	{
		private MyPlayerStateChangeListener()
		{
		}

		@Override
		public void onLoading()
		{
			mPlayerState = "LOADING";
			log( mPlayerState );
		}

		@Override
		public void onLoaded(String videoId)
		{
			mPlayerState = String.format( "LOADED %s", videoId );
			log( mPlayerState );
		}

		@Override
		public void onAdStarted()
		{
			mPlayerState = "AD_STARTED";
			log( mPlayerState );
		}

		@Override
		public void onVideoStarted()
		{
			mPlayerState = "VIDEO_STARTED";
			log( mPlayerState );

		}

		/**
		 * The end of the video is treated like a close: it reports the close event and finishes,
		 * so the counter never goes above 1 within one activity instance.
		 */
		@Override
		public void onVideoEnded()
		{
			mPlayerState = "VIDEO_ENDED";
			mVideoEndCount++;
			setFlurryEventsCallBackListener( "MAW_mainwishscreen_wishvideo_close" );
			finish();
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason)
		{
			mPlayerState = "ERROR (" + reason + ")";
			// After this error the player is dropped, so onPause, onDestroy and setVideoId skip
			// it.
			if( reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION )
			{
				youTubePlayer = null;
			}
			log( mPlayerState );
		}
	}

	class MyPlaybackEventListener
			implements YouTubePlayer.PlaybackEventListener
	{
		private MyPlaybackEventListener()
		{
		}

		@Override
		public void onPlaying()
		{
			mPlaybackState = "PLAYING";
		}

		@Override
		public void onBuffering(boolean isBuffering)
		{
			// isBuffering true gives "(BUFFERING)" and false gives an empty string.
			mBufferingState = (isBuffering) ? "(BUFFERING)" : "";
			bIsBuffering = isBuffering;
			log( "\t\t" + ((isBuffering) ? "BUFFERING " : "NOT BUFFERING ") );
		}

		@Override
		public void onStopped()
		{
			mPlaybackState = "STOPPED";

			log( "\tSTOPPED" );

		}

		@Override
		public void onPaused()
		{
			mPlaybackState = "PAUSED";
			log( "\tPAUSED " );
			bIsPause = true;
		}

		@Override
		public void onSeekTo(int endPositionMillis)
		{
			log( "\tSEEKTO: endPositionMillis: " + endPositionMillis );

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		// The player is released before the superclass tears down the activity.
		if( youTubePlayer != null )
		{
			youTubePlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		if( youTubePlayer != null )
		{
			// The player is paused before the superclass pause runs.
			youTubePlayer.pause();
		}
		super.onPause();
	}

	/**
	 * Ignores null and the current id; with sVideoId "a", setVideoId("a") does nothing. A new id
	 * loads at once if the player is ready; otherwise it is stored and onInitializationSuccess
	 * loads it.
	 */
	public void setVideoId(String videoId)
	{
		if( videoId != null && !videoId.equals( sVideoId ) )
		{
			sVideoId = videoId;
			if( youTubePlayer != null )
			{
				youTubePlayer.loadVideo( videoId );
			}
		}
	}

	/**
	 * A recoverable error shows the library's dialog under RECOVERY_DIALOG_REQUEST; any other
	 * error formats R.string.error_player with the reason and logs it.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason)
	{
		if( errorReason.isUserRecoverableError() )
		{
			errorReason.getErrorDialog( this, RECOVERY_DIALOG_REQUEST ).show();
		}
		else
		{
			String errorMessage = String.format( getString( R.string.error_player ), errorReason.toString() );
			log( errorMessage );
			Log.e( TAG, errorMessage );
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
	{
		// Stored so the pause, release and setVideoId paths can reach the player later.
		youTubePlayer = player;
		youTubePlayer.setPlaylistEventListener( playlistEventListener );
		youTubePlayer.setPlayerStateChangeListener( playerStateChangeListener );
		youTubePlayer.setPlaybackEventListener( playbackEventListener );
		// The minimal style shows a reduced set of controls.
		youTubePlayer.setPlayerStyle( YouTubePlayer.PlayerStyle.MINIMAL );

		// When wasRestored is true the player has restored its own video and position, so loading
		// again would start the video over.
		if( !wasRestored )
		{
			if( sVideoId != null )
			{
				player.loadVideo( sVideoId );
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results with any other request code are ignored.
		if( requestCode == RECOVERY_DIALOG_REQUEST )
		{
			// Retry initialization after the recovery dialog
			getYouTubePlayerProvider().initialize( DEVELOPER_KEY_BROWSER, this );
		}
	}

	private YouTubePlayer.Provider getYouTubePlayerProvider()
	{
		// Finds the same view that onCreate stored in youTubePlayerView, so the retry initializes
		// that player view.
		return (YouTubePlayerView) findViewById( getResId( this, "wishYoutubeView", ResourceType.ID ) );
	}

	private void log(String msg)
	{
		logString.append( msg + "\n" );
		android.util.Log.i( TAG, msg );
	}

	/**
	 * Registers the callback that receives the player's events.
	 * 
	 * @param callBack
	 */
	public static void initMakeAWishEvents(MakeAWishEventsCallback callBack)
	{
		eCallBack = callBack;
	}

	// Flurry Event Callback
	private void setFlurryEventsCallBackListener(String sEvent)
	{
		HashMap<String, String> yType = new HashMap<String, String>();

		if( eCallBack != null )
		{
			eCallBack.onMakeAWishEvents( sEvent, yType );
		}
	}

	@Override
	public void onBackPressed()
	{
		// Unlike the close button, pressing back reports no event and only runs the default
		// finish.
		super.onBackPressed();
	}

	/**
	 * Resource type names used as the type argument in getResId lookups.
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
}
