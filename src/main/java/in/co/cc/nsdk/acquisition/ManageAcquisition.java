/*
 * Lazy singleton whose init reads install data from NAZARASDK.Acquisition and reports it to the
 * listener at once, on the calling thread.
 */
package in.co.cc.nsdk.acquisition;

import java.util.Map;

import in.co.cc.nsdk.NAZARASDK;

/**
 * Tells the listener the install's source, as the install referrer receiver stored it.
 */
public class ManageAcquisition {

    private static ManageAcquisition sInstance;

    public static synchronized ManageAcquisition getInstance() {
        if (sInstance == null) {
            sInstance = new ManageAcquisition();
        }
        return sInstance;
    }

    public void init(AcquisitionListener listener) {
        // The data is read even when listener is null; a null map reaches the listener unchanged.
        Map<String, String> installData = NAZARASDK.Acquisition.getInstallData();
        if (listener != null) {
            listener.onAcquisition(installData);
        }
    }
}
