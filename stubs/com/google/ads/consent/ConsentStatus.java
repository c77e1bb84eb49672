/* Stand-in for Google's Consent SDK ConsentStatus: the user's ad-personalisation consent. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
