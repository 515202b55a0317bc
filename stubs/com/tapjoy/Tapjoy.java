// Stand-in for the Tapjoy SDK entry (com.tapjoy.Tapjoy), which no registry serves.
// Test hook of the Tapjoy stand-in: click() clicks the content on screen, failNextShow(message)
// makes the next shown video fail; sdkKey is the last connect key, getPrivacyPolicy().userConsent
// the last consent value.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {

    /** How long shown content plays before it ends, in ms of the main looper's clock. */
    public static final long PLAY_MS = 1000;

    public static String sdkKey;

    private static boolean connected;
    private static Activity activity;
    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();
    private static Runnable onScreenClick;
    private static String nextShowFailure;

    public static void click() {
        if (onScreenClick != null) post(onScreenClick);
    }

    public static void failNextShow(String message) {
        nextShowFailure = message;
    }

    public static void connect(Context context, String key, Hashtable flags, final TJConnectListener listener) {
        sdkKey = key;
        final boolean ok = !TextUtils.isEmpty(key);
        post(() -> {
            connected = ok;
            if (ok) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }

    /** The user's bidding token, made from the connect key; null before connect. */
    public static String getUserToken() {
        return connected ? "token-" + sdkKey : null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Plays content: failed (message given), or shown now, clickable while it plays, then its end after PLAY_MS. */
    static String play(Runnable shown, Runnable clicked, final Runnable end) {
        String failure = nextShowFailure;
        nextShowFailure = null;
        if (failure != null) return failure;
        onScreenClick = clicked;
        post(shown);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onScreenClick = null;
            end.run();
        }, PLAY_MS);
        return null;
    }
}
