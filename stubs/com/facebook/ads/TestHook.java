// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): test hook, not part of the SDK.
package com.facebook.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a caller (a test, the example) act as the user and read what reached the SDK: click the
 * placement's ad while AudienceNetworkActivity shows it, make its next show fail, invalidate it,
 * and read the data processing options last set.
 */
public class TestHook {

    public static String[] dataProcessingOptions;
    static final Map<String, RewardedVideoAd> ads = new HashMap<>();

    public static void click(String placementId) {
        RewardedVideoAd ad = ads.get(placementId);
        if (ad != null && ad == RewardedVideoAd.showing) {
            ad.listener.onAdClicked(ad);
        }
    }

    public static void failShow(String placementId) {
        RewardedVideoAd ad = ads.get(placementId);
        if (ad != null) {
            ad.failShow = true;
        }
    }

    public static void expire(String placementId) {
        RewardedVideoAd ad = ads.get(placementId);
        if (ad != null) {
            ad.invalidated = true;
        }
    }
}
