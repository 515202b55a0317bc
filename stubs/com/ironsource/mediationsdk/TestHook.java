// Stand-in for the IronSource SDK (com.ironsource.mediationsdk, not served by any registry): test hook, not part of the SDK.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a caller (a test, the example) act as the user and read what reached the SDK: click the
 * instance's ad while it shows, make its next show fail, expire it, and read the consent and
 * meta data last set.
 */
public class TestHook {

    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();

    public static void click(String instanceId) {
        if (IronSource.showing.contains(instanceId)) {
            IronSource.listener.onRewardedVideoAdClicked(instanceId);
        }
    }

    public static void failShow(String instanceId) {
        IronSource.failShow.add(instanceId);
    }

    public static void expire(String instanceId) {
        IronSource.available.remove(instanceId);
    }
}
