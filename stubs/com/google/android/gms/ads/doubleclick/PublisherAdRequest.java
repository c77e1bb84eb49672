/* Stand-in for Google Mobile Ads' doubleclick.PublisherAdRequest (pre-v20): keeps its custom targeting. */
package com.google.android.gms.ads.doubleclick;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<String, List<String>> customTargeting;

    private PublisherAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new HashMap<String, List<String>>(builder.customTargeting));
    }

    /**
     * A read-only map of value lists; the real request gives a Bundle, joining a list's values
     * with commas.
     */
    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    public static final class Builder {
        private final Map<String, List<String>> customTargeting = new HashMap<String, List<String>>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, values);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
