/*
 * Single callback that receives a map of install data once tracked.
 */
package in.co.cc.nsdk.acquisition;

import java.util.Map;

public interface InstallTrackListener {
    void onInstallTracked(Map<String, String> installData);
}
