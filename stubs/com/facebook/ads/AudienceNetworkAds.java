// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): initialisation.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Initialisation with the app's key; an empty key fails. Ads load only once it succeeded. */
public class AudienceNetworkAds {

    static String key;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        public boolean isSuccess() {
            return message == null;
        }

        public String getMessage() {
            return message;
        }
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public static void initialize(Context context, String key, InitListener listener) {
        if (!TextUtils.isEmpty(key)) {
            AudienceNetworkAds.key = key;
        }
        InitResult result = new InitResult(TextUtils.isEmpty(key) ? "empty key" : null);
        post(() -> listener.onInitialized(result), 0);
    }
}
