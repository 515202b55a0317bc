// Stand-in for the IronSource SDK (com.ironsource.mediationsdk, not served by any registry): demand-only rewarded video by instance id.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK entry. After an init with a non-empty app key, a non-empty instance id loads; a loaded
 * instance is available until shown or expired. Showing plays it as a watching user would:
 * opened, after 1 s rewarded, after 2 s closed. Callbacks run on the main looper.
 */
public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO }

    static String appKey;
    static ISDemandOnlyRewardedVideoListener listener;
    static final Set<String> available = new HashSet<>();
    static final Set<String> showing = new HashSet<>();
    static final Set<String> failShow = new HashSet<>();

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** An empty app key leaves the SDK uninitialised. */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.appKey = appKey;
        }
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener l) {
        listener = l;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        String error = appKey == null ? "init not done" : TextUtils.isEmpty(instanceId) ? "empty instance id" : null;
        post(() -> {
            if (error != null) {
                listener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, error));
                return;
            }
            available.add(instanceId);
            listener.onRewardedVideoAdLoadSuccess(instanceId);
        }, 0);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return available.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        // A show, failed or not, uses the loaded ad up.
        if (!available.remove(instanceId) || failShow.remove(instanceId)) {
            post(() -> listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "show failed")), 0);
            return;
        }
        showing.add(instanceId);
        post(() -> listener.onRewardedVideoAdOpened(instanceId), 0);
        post(() -> listener.onRewardedVideoAdRewarded(instanceId), 1000);
        post(() -> {
            showing.remove(instanceId);
            listener.onRewardedVideoAdClosed(instanceId);
        }, 2000);
    }

    /** Kept in TestHook. */
    public static void setConsent(boolean consent) {
        TestHook.consent = consent;
    }

    /** Kept in TestHook. */
    public static void setMetaData(String key, String value) {
        TestHook.metaData.put(key, value);
    }
}
