/*
 * Single callback receiving the install data map, which ManageAcquisition passes on unchanged.
 */
package in.co.cc.nsdk.acquisition;

import java.util.Map;

/**
 * Hears where the install came from: the stored install referrer values (utm_*), or null when the
 * install has none.
 */
public interface AcquisitionListener {
    void onAcquisition(Map<String, String> installData);
}
