// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): initialisation and privacy.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Initialisation with the app id; an empty id fails. Spots load only once it succeeded. */
public class InneractiveAdManager {

    static String appId;

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        boolean ok = !TextUtils.isEmpty(appId);
        if (ok) {
            InneractiveAdManager.appId = appId;
        }
        post(() -> listener.onFyberMarketplaceInitialized(ok
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED), 0);
    }

    /** Kept in TestHook. */
    public static void setUSPrivacyString(String privacyString) {
        TestHook.usPrivacy = privacyString;
    }

    /** Kept in TestHook. */
    public static void setGdprConsent(boolean consent) {
        TestHook.gdprConsent = consent;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
