/* Stand-in for the MoPub SDK's MediationSettings marker (per-network settings given at rewarded video start). */
package com.mopub.mobileads;

public interface MediationSettings {
}
