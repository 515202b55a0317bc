// Stand-in for Unity Ads' banners (com.unity3d.services.banners.UnityBanners), which no registry serves.
// Test hook of the banner stand-in: click() clicks the loaded banner.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

/** Holds one banner: loading makes a view for the placement, destroying takes it off its parent. */
public class UnityBanners {

    private static IUnityBannerListener listener;
    private static BannerPosition position;
    private static View banner;
    private static String placement;

    public static void click() {
        if (banner != null) post(() -> listener.onUnityBannerClick(placement));
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    /** A placement that cannot be filled is reported as unloaded, to the listener set when loading. */
    public static void loadBanner(final Activity activity, final String placementId) {
        final IUnityBannerListener listener = UnityBanners.listener;
        post(() -> {
            if (!UnityAds.isInitialized()) {
                listener.onUnityBannerError("not initialised");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityBannerUnloaded(placementId);
            } else {
                placement = placementId;
                banner = new View(activity);
                banner.setBackgroundColor(0xFF3060C0);
                listener.onUnityBannerLoaded(placementId, banner);
            }
        });
    }

    public static void destroy() {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
