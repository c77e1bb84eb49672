package sourceutil.social.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;

import sourceutil.social.NativeGoogleLoginManager;

/**
 * !!!!DO NOT DELETE !!!! Login Manager now uses this class
 */
public class BaseGameManager {

	/**
	 * The value is used as the default for mRequestedClients and passed through to GameHelper as
	 * is.
	 */
	public static final int CLIENT_ALL = 11;
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;

	private Activity mContext;
	public GameHelper mHelper;
	public int mRequestedClients = CLIENT_ALL;

	private static BaseGameManager sInstance;

	private GameHelper.GameHelperListener mListener;
	private ArrayList<String> mScopes;
	public boolean mDebugLog = false;

	private static final String TAG = "BaseGameActivity";

	/**
	 * Constructs a BaseGameActivity with the default clients (CLIENT_ALL).
	 */
	public BaseGameManager() {

	}

	/**
	 * Constructs a BaseGameActivity with the requested clients.
	 * 
	 * @param requestedClients
	 *            The requested clients (a combination of CLIENT_GAMES,
	 *            CLIENT_PLUS). For full list check GameHelper
	 */
	public BaseGameManager(int requestedClients) {
		setRequestedClients(requestedClients);
	}

	/**
	 * Created lazily with the no-argument constructor, so the shared instance requests CLIENT_ALL
	 * unless setRequestedClients is called before init.
	 */
	public static BaseGameManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaseGameManager();
		}
		return sInstance;
	}

	/**
	 * Fields must be set before onCreate, since getGameHelper reads mContext and mScopes when
	 * building the helper. On a second call the existing helper is kept, so a new context or
	 * scopes never reach it; only the listener is passed to setup again.
	 */
	public void init(Activity context, ArrayList<String> scopes,
			GameHelper.GameHelperListener listener) {
		mContext = context;
		mScopes = scopes;
		mListener = listener;

		onCreate(null);
	}

	/**
	 * Sets the requested clients. The preferred way to set the requested clients
	 * is via the constructor, but this method is available if for some reason
	 * your code cannot do this in the constructor. This must be called before
	 * onCreate in order to have any effect. If called after onCreate, this
	 * method is a no-op.
	 * 
	 * @param clientsToRequest
	 *            the clients to request. Any combination of CLIENT_GAMES,
	 *            CLIENT_PLUS.
	 */
	public void setRequestedClients(int clientsToRequest) {
		// Read only when getGameHelper first builds the helper, so a change after that has no
		// effect.
		mRequestedClients = clientsToRequest;
	}

	/**
	 * Returns a reference to the GameHelper object. Use this to access Google
	 * Play Services APIs.
	 */
	public GameHelper getGameHelper() {
		// The helper is built once; the debug flag is copied at that moment and later changes go
		// through enableDebugLog.
		if (mHelper == null) {
			mHelper = new GameHelper(mContext, mRequestedClients, mScopes);
			mHelper.enableDebugLog(mDebugLog);
		}
		return mHelper;
	}

	/**
	 * savedInstanceState is ignored; init passes null.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (mHelper == null) {
			getGameHelper();
		}
		// Runs on every onCreate, even when the helper already existed.
		mHelper.setup(mListener);
	}

	// We expose these methods below so that a client of the BaseGameActivity
	// can forward
	// lifecycle events to the GameHelper.

	public void onStart() {
		// These forwarders use mHelper unchecked, so calling them before init throws
		// NullPointerException.
		mHelper.onStart(mContext);
	}

	public void onStop() {
		mHelper.onStop();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		mHelper.onActivityResult(requestCode, responseCode, data);
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		mHelper.signOut();
	}

	public void showAlert(String message) {
		mHelper.makeSimpleDialog(message).show();
	}

	public void showAlert(String title, String message) {
		mHelper.makeSimpleDialog(title, message).show();
	}

	/**
	 * Keeping the flag lets a helper built later start with the same setting.
	 */
	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
		if (null != mHelper) {
			mHelper.enableDebugLog(enabled);
		}
	}

	@Deprecated
	public void enableDebugLog(boolean enabled, String tag) {
		Log.w(TAG,
				"BaseGameActivity.enabledDebugLog(bool,String) is deprecated. "
						+ "Use enableDebugLog(boolean)");
		enableDebugLog(enabled);
	}

	public String getInvitationId() {
		return mHelper.getInvitationId();
	}

	public void reconnectClient() {
		mHelper.reconnectClient();
	}

	/** Returns whether or not there was a (non-recoverable) sign-in error. */
	public boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	/**
	 * Returns the error that happened during sign-in, if applicable. You can
	 * use this to decide how to present an error message, or whether you should
	 * continue with the app even though the user could not be signed in.
	 * 
	 * @return The sign-in error, or null if no error occurred.
	 */
	public GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

	public void isAccessTokenValid(NativeGoogleLoginManager.TokenValidObserver tokenValidObserver) {
		if (mHelper != null) {
			mHelper.isAccessTokenValid(tokenValidObserver);
		} else {
			// The observer still receives a false answer when there is no helper, so the caller is
			// not left waiting.
			if (tokenValidObserver != null) {
				tokenValidObserver.onValidityConfirm(false, null,
						"GameHelper null");
			} else {
				NLog.e("GameHelper null and listener null");
			}
		}
	}

	public void revokeGplusAccess() {
		if (mHelper != null) {
			mHelper.revokeGplusAccess();
		} else {
			NLog.e("GameHelper null");
		}
	}

	public void invalidateToken(String tokenToInvalidate) {
		if (mHelper != null) {
			mHelper.invalidateToken(tokenToInvalidate);
		} else {
			NLog.e("GameHelper null");
		}

	}
}
