/*
 * Gathers device data for the DMS package. initLocation starts a LocationTracker whose callback
 * stores the newest location in a static field. initSimDetails reads and logs the active SIM
 * subscriptions when the phone-state permission is granted. Both methods are private and catch
 * every exception, printing the stack trace instead of throwing.
 */
package in.co.cc.nsdk.utils.dms;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.List;

public class DMSUtil {

    private List<SubscriptionInfo> subscriptionInfoList = null;
    /**
     * Static, so the latest location is shared by every DMSUtil instance. It stays null until the
     * tracker's callback arrives, which happens in asynchronous callbacks after track() returns.
     */
    private static LocationTracker.LocationModel locationModel = null;
    private int[] MccMnc;

    private void initLocation(Activity activity) {
        try {
            // The tracker is not kept in a field; only the observer's write to locationModel
            // carries its result out.
            new LocationTracker(activity, new LocationTracker.LocationObserver() {
                @Override
                public void onLocationUpdated(LocationTracker.LocationModel locModel) {
                    locationModel = locModel;
                }
            }).track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(22)
    private void initSimDetails(Context context) {
        try {
            // API 23 and above
            if (Build.VERSION.SDK_INT >= 23) {
                // Runtime permissions start at API 23, so the check is made only on that branch.
                // Without READ_PHONE_STATE nothing is read and only a log line is written.
                if (ContextCompat.checkSelfPermission(context,
                        "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    List<Integer> subscriptionIds = new ArrayList<>();
                    // Returns null when no subscription is active; the else branch below handles
                    // that case.
                    subscriptionInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null) {
                        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                            int subscriptionId = subscriptionInfo.getSubscriptionId();
                            NLog.e("-------- MainActivity :: subscriptionId - " + subscriptionId);
                            NLog.e("-------- MainActivity :: Number - " + subscriptionInfo.getNumber());
                            NLog.e("-------- MainActivity :: Carrier - " + subscriptionInfo.getCarrierName());
                            NLog.e("-------- MainActivity :: Sim Slot - " + subscriptionInfo.getSimSlotIndex());
                            NLog.e("-------- MainActivity :: MNC - " + subscriptionInfo.getMnc());
                            NLog.e("-------- MainActivity :: MCC - " + subscriptionInfo.getMcc());
                            subscriptionIds.add(subscriptionId);
                        }
                    } else {
                        NLog.e("-------- MainActivity :: Phone does not have a SIM card");
                    }
                } else {
                    NLog.e("-------- MainActivity :: READ_PHONE_STATE permission not granted");
                }
            } else {
                NLog.e("-------- MainActivity :: Inside else of initSimDetails() :: API 22 and below, Using telephony Manager-------");
                NLog.e("-------- MainActivity :: Below API 22 :: MNC - " + MccMnc[0]);
                NLog.e("-------- MainActivity :: Below API 22 :: MCC - " + MccMnc[1]);
            }
        } catch (Exception e) {
            // Any exception from the steps above is printed and swallowed, so callers get no
            // signal of failure.
            e.printStackTrace();
        }
    }
}
