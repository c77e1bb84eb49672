/*
 * Parses once in the constructor and exposes the results as public fields, each left empty when
 * its key is absent.
 */
package com.talvonix.android;

import java.net.URLDecoder;

/*
 * Splits a decoded install referrer (key=value pairs joined by '&') into the deferred deep link
 * values, named as the deep link's own query parameters: dl (deep link), dlp (utility deep link),
 * c (campaign, else utm_campaign) and p (payload).
 */
public class ReferrerParser {
    public String deepLink = "";
    public String utilityDeepLink = "";
    public String campaign = "";
    public String payload = "";

    public ReferrerParser(String referrer) {
        String utmCampaign = "";
        // A null referrer throws here; an empty one yields no usable pairs and leaves every field
        // empty.
        for (String pair : referrer.split("&")) {
            String[] kv = pair.split("=", 2);
            // Pairs without '=' are skipped; the split limit of 2 keeps any further '=' inside the
            // value.
            if (kv.length < 2) {
                continue;
            }
            String value;
            try {
                // URLDecoder also turns '+' into a space; if decoding fails, the raw value is
                // kept.
                value = URLDecoder.decode(kv[1], "UTF-8");
            } catch (Exception e) {
                value = kv[1];
            }
            // A repeated key overwrites the value set earlier.
            if ("dl".equals(kv[0])) {
                deepLink = value;
            } else if ("dlp".equals(kv[0])) {
                utilityDeepLink = value;
            } else if ("c".equals(kv[0])) {
                campaign = value;
            } else if ("utm_campaign".equals(kv[0])) {
                utmCampaign = value;
            } else if ("p".equals(kv[0])) {
                payload = value;
            }
        }
        // c wins over utm_campaign whatever their order: utm_campaign=spring&c=summer gives
        // summer, while c with an empty value falls back to spring.
        if (campaign.length() == 0) {
            campaign = utmCampaign;
        }
    }
}
