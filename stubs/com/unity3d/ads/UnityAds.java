// Stand-in for the Unity Ads SDK entry (com.unity3d.ads.UnityAds), which no registry serves.
// Test hook of the Unity Ads stand-in: click() clicks the ad on screen, failNextShow(message) makes
// the next show fail; metaData holds the last committed meta-data values (consent included);
// shownOn is the activity of the last show.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnityAds {

    /** How long a shown ad plays before it ends, in ms of the main looper's clock. */
    public static final long PLAY_MS = 1000;

    public static final Map<String, Object> metaData = new HashMap<>();
    public static Activity shownOn;

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    private static Runnable onScreenClick;
    private static String nextShowFailure;

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { COMPLETED }

    public static void click() {
        if (onScreenClick != null) post(onScreenClick);
    }

    public static void failNextShow(String message) {
        nextShowFailure = message;
    }

    /** Initialises at once for a non-empty game id; the listener hears the result on the main looper. */
    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        initialized = !TextUtils.isEmpty(gameId);
        final boolean ok = initialized;
        post(() -> {
            if (ok) listener.onInitializationComplete();
            else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialised");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "empty placement id");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /** Plays a loaded placement once: shown now, clickable while it plays, completed after PLAY_MS. */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        shownOn = activity;
        final String failure = !loaded.remove(placementId) ? "placement not loaded" : nextShowFailure;
        nextShowFailure = null;
        if (failure != null) {
            post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, failure));
            return;
        }
        onScreenClick = () -> listener.onUnityAdsShowClick(placementId);
        post(() -> listener.onUnityAdsShowStart(placementId));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onScreenClick = null;
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        }, PLAY_MS);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
