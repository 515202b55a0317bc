// Stand-in for Mintegral's SDK object (com.mbridge.msdk.MBridgeSDK), which no registry serves.
// Test hook of the Mintegral stand-in: click() clicks the ad on screen, failNextShow(message) makes
// the next show fail with that message; appKey, doNotTrack and consent hold the last values given.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    /** How long a shown ad plays before it ends, in ms of the main looper's clock. */
    public static final long PLAY_MS = 1000;

    public static String appKey;
    public static Boolean doNotTrack;
    public static Integer consent;
    /** Set by a successful init; loads fail before it. */
    public static boolean initialized;

    private static Runnable onScreenClick;
    private static String nextShowFailure;

    public static void click() {
        if (onScreenClick != null) post(onScreenClick);
    }

    public static void failNextShow(String message) {
        nextShowFailure = message;
    }

    /** The failure set for this show, if any; it is used once. */
    public static String takeShowFailure() {
        String failure = nextShowFailure;
        nextShowFailure = null;
        return failure;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Plays an ad: shown now, clickable while it plays, then its end after PLAY_MS. */
    public static void play(Runnable shown, Runnable clicked, final Runnable end) {
        onScreenClick = clicked;
        post(shown);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onScreenClick = null;
            end.run();
        }, PLAY_MS);
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context, final SDKInitStatusListener listener) {
        appKey = map.get("appKey");
        initialized = !TextUtils.isEmpty(map.get("appId")) && !TextUtils.isEmpty(appKey);
        final boolean ok = initialized;
        post(() -> {
            if (ok) listener.onInitSuccess();
            else listener.onInitFail("empty app id or app key");
        });
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
    }

    public void setConsentStatus(Context context, int status) {
        consent = status;
    }
}
