// Stand-in for Pangle's SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk), which no registry serves.
// Test hook of the Pangle stand-in: click() clicks the ad on screen, failNextShow() makes the next
// show fail; config is the last configuration init was given (its GDPR value included).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    /** How long a shown ad plays before it ends, in ms of the main looper's clock. */
    public static final long PLAY_MS = 1000;

    public static TTAdConfig config;
    /** Set by a successful init; loads fail before it. */
    public static boolean initialized;

    private static final TTAdManager MANAGER = new TTAdManager();
    private static Runnable onScreenClick;
    private static boolean failNextShow;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void click() {
        if (onScreenClick != null) post(onScreenClick);
    }

    public static void failNextShow() {
        failNextShow = true;
    }

    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        config = adConfig;
        initialized = !TextUtils.isEmpty(adConfig.appId);
        final boolean ok = initialized;
        post(() -> {
            if (ok) callback.success();
            else callback.fail(4000, "empty app id");
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Plays an ad: failed, or shown now, clickable while it plays, then its end after PLAY_MS. */
    static void play(Runnable failed, Runnable shown, Runnable clicked, final Runnable end) {
        if (failNextShow) {
            failNextShow = false;
            post(failed);
            return;
        }
        onScreenClick = clicked;
        post(shown);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onScreenClick = null;
            end.run();
        }, PLAY_MS);
    }
}
