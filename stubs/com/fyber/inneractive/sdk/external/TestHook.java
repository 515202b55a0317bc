// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): test hook, not part of the SDK.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a caller (a test, the example) act as the user and read what reached the SDK: click the
 * spot's ad while it shows, make its next show fail, expire it, and read the privacy values last set
 * and the activity of the last show.
 */
public class TestHook {

    public static String usPrivacy;
    public static Boolean gdprConsent;
    public static Activity shownOn;
    static final Map<String, InneractiveAdSpot> spots = new HashMap<>();

    public static void click(String spotId) {
        InneractiveAdSpot spot = spots.get(spotId);
        if (spot != null && spot.showing) {
            spot.controller.events.onAdClicked(spot);
        }
    }

    public static void failShow(String spotId) {
        InneractiveAdSpot spot = spots.get(spotId);
        if (spot != null) {
            spot.failShow = true;
        }
    }

    public static void expire(String spotId) {
        InneractiveAdSpot spot = spots.get(spotId);
        if (spot != null) {
            spot.ready = false;
        }
    }
}
