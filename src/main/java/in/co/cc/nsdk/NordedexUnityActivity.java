/*
 * A base Unity activity that forwards back presses and permission results to NAZARASDK. On
 * creation it registers itself as the SDK's current activity, installs the crash handler, signs in
 * to Firebase anonymously, then starts Crashlytics and an analytics session.
 */
package in.co.cc.nsdk;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nordedex.admobnsdk.NzAdMobUnityActivity;

import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.utils.NLog;

/**
 * Base activity used by the SDK
 */
public class NordedexUnityActivity extends NzAdMobUnityActivity {

    @Override
    public void onBackPressed()
    {
        // The SDK sees the back press before the default handling, which may finish the activity.
        NAZARASDK.onBackPressed();
        super.onBackPressed();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The superclass handles the result first; then the SDK handler gets the same arrays
        // together with this activity.
        NLog.i("NordedexUnityActivity onRequestPermissionsResult requestCode " + requestCode);

        // Call to super
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Call the handler
        NAZARASDK.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults, this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Call to super
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set the current activity
        NAZARASDK.mActivity=this;

        // This is installed after NAZARASDK.mActivity is set, so it holds this activity. Each
        // onCreate replaces the handler and the static activity it uses.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // A failed sign-in is printed and does not stop Crashlytics or the session from starting.
        try {
            FirebaseManager.getInstance().fbAnonymousSignIn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize crashlytics
        NAZARASDK.Crashlytics.initCrashlytics(this);

        // Start a session
        NAZARASDK.Analytics.startSession(this);


    }
}
