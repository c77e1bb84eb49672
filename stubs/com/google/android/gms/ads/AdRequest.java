/* Stand-in for Google Mobile Ads' AdRequest (pre-v20): error codes and a Builder that keeps the network extras. */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final java.util.Map<Class<?>, android.os.Bundle> mNetworkExtras = new java.util.HashMap<>();

    protected AdRequest() {
    }

    public android.os.Bundle getNetworkExtrasBundle(Class<? extends com.google.android.gms.ads.mediation.MediationAdapter> adapterClass) {
        return mNetworkExtras.get(adapterClass);
    }

    public static final class Builder {
        private final java.util.Map<Class<?>, android.os.Bundle> mNetworkExtras = new java.util.HashMap<>();

        /**
         * The id is dropped here; the real builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends com.google.android.gms.ads.mediation.MediationAdapter> adapterClass, android.os.Bundle networkExtras) {
            mNetworkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.mNetworkExtras.putAll(mNetworkExtras);
            return request;
        }
    }
}
