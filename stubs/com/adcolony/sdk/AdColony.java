// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): configure, zone requests, rewards.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * SDK entry. A zone fills only after configure was given an app id and that zone. Callbacks run on
 * the main looper. A request made with ad options is the rewarded one: its show pays the reward.
 */
public class AdColony {

    static String appId;
    static final Set<String> zones = new HashSet<>();
    static AdColonyRewardListener rewardListener;

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** Fails (false) on an empty app id; the zones and options are kept otherwise. */
    public static boolean configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        AdColony.appId = appId;
        zones.addAll(Arrays.asList(zoneIds));
        return setAppOptions(options);
    }

    /** Options reach the SDK only once it is configured. */
    public static boolean setAppOptions(AdColonyAppOptions options) {
        if (appId == null || options == null) {
            return false;
        }
        TestHook.consent.putAll(options.consent);
        return true;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        post(() -> {
            if (appId != null && zones.contains(zoneId)) {
                AdColonyInterstitial ad = new AdColonyInterstitial(zoneId, listener, options != null);
                TestHook.ads.put(zoneId, ad);
                listener.onRequestFilled(ad);
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        }, 0);
        return true;
    }
}
