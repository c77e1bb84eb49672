/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): an ad delegate that is also told the init result.
 */
package com.app.pokktsdk.delegates;

public interface AdCampaignDelegate extends AdDelegate {
    void onTellalinInitialised(boolean success);
}
