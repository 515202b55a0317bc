// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): test hook, not part of the SDK.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a caller (a test, the example) act as the user and read what reached the SDK: click the
 * ad of a zone while it shows, expire it, and read the consent strings last applied.
 */
public class TestHook {

    /** Consent string by privacy framework ("CCPA", "GDPR") as last applied to the SDK. */
    public static final Map<String, String> consent = new HashMap<>();
    static final Map<String, AdColonyInterstitial> ads = new HashMap<>();

    public static void click(String zoneId) {
        AdColonyInterstitial ad = ads.get(zoneId);
        if (ad != null && ad.showing) {
            ad.listener.onClicked(ad);
        }
    }

    public static void expire(String zoneId) {
        AdColonyInterstitial ad = ads.get(zoneId);
        if (ad != null && !ad.expired) {
            ad.expired = true;
            ad.listener.onExpiring(ad);
        }
    }
}
