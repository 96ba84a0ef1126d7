// Stand-in for Google Mobile Ads' PublisherAdRequest: holds the custom targeting it was built with; requests nothing.
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new HashMap<String, String>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new HashMap<String, String>(customTargeting));
        }
    }
}
