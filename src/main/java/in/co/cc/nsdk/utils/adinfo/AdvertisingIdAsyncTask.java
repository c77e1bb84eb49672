/*
 * Fetches the Google advertising ID off the main thread and stores it through PreferenceUtils.
 * doInBackground makes the blocking Play services call and returns null below KitKat or on any
 * failure. onPostExecute then hands the ID, or null when it is empty, to onAdvertisingIdFetched on
 * the UI thread.
 */
package in.co.cc.nsdk.utils.adinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.io.IOException;

public class AdvertisingIdAsyncTask extends AsyncTask<Void, Void, String> {

    private Context context;

    public AdvertisingIdAsyncTask(Context context) {
        // Only the application context is kept, so a running task does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to
     * {@link #execute(Object[])} by the caller of this task.
     * <p/>
     * This will normally run on a background thread. But to better support
     * testing frameworks, it is recommended that this also tolerates direct
     * execution on the foreground thread, as part of the {@link #execute}
     * call.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     *
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected String doInBackground(Void... params) {
        String advId = null;
        try {
            NLog.e("AdvertisingIdAsyncTask doInBackground: 00000000");
            // Do not fetch AdvertisingId if SDK version is less than KitKat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                NLog.e("AdvertisingIdAsyncTask  doInBackground: -1-1-1-1-1-1-1");
                return null;
            }
            try {
                // This call blocks and may go through Play services, which is why it runs here;
                // each exception is printed and leaves advId null.
                advId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return advId;
    }

    /**
     * <p>
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     * <p/>
     * <p>
     * This method won't be invoked if the task was cancelled.
     * </p>
     *
     * @param advId The result of the operation computed by {@link #doInBackground}.
     *
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(String advId) {
        super.onPostExecute(advId);
        // Null and empty strings are both passed on as null, so onAdvertisingIdFetched never gets
        // an empty string from here.
        if (TextUtils.isEmpty(advId)) {
            NLog.e("AdvertisingIdAsyncTask doInBackground: 222222222");
            onAdvertisingIdFetched(null);
        } else {
            NLog.e("AdvertisingIdAsyncTask :: Google Advertising Id :: " + advId);
            onAdvertisingIdFetched(advId);
        }
    }

    /**
     * Public and non-final, so a subclass can replace the default of saving the ID; the default
     * passes null through as well when no ID was found.
     */
    public void onAdvertisingIdFetched(String advId) {
        PreferenceUtils.saveAdvertisingId(context, advId);
    }

}
