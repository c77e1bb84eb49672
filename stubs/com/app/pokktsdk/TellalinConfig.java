/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the app's settings (ids, user, offerwall options).
 */
package com.app.pokktsdk;

import com.app.pokktsdk.enums.PokktIntegrationType;

import java.io.Serializable;

public class TellalinConfig implements Serializable {
    private String applicationId;
    private String securityKey;
    private String thirdPartyUserId;
    private PokktIntegrationType integrationType = PokktIntegrationType.INTEGRATION_TYPE_ALL;
    private String offerWallAssetValue = "";
    private boolean closeOnSuccessFlag = false;

    public String getApplicationId() { return applicationId; }
    public void setApplicationId(String applicationId) { this.applicationId = applicationId; }
    public String getSecurityKey() { return securityKey; }
    public void setSecurityKey(String securityKey) { this.securityKey = securityKey; }
    public String getThirdPartyUserId() { return thirdPartyUserId; }
    public void setThirdPartyUserId(String thirdPartyUserId) { this.thirdPartyUserId = thirdPartyUserId; }
    public PokktIntegrationType getIntegrationType() { return integrationType; }
    public void setIntegrationType(PokktIntegrationType integrationType) { this.integrationType = integrationType; }
    public String getOfferWallAssetValue() { return offerWallAssetValue; }
    public void setOfferWallAssetValue(String offerWallAssetValue) { this.offerWallAssetValue = offerWallAssetValue == null ? "" : offerWallAssetValue; }
    public boolean isCloseOnSuccessFlag() { return closeOnSuccessFlag; }
    public void setCloseOnSuccessFlag(boolean closeOnSuccessFlag) { this.closeOnSuccessFlag = closeOnSuccessFlag; }
}
