// Stand-in for Pangle's ad loader (com.bytedance.sdk.openadsdk), which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

/** Loads the ad of a slot's code id once the SDK is initialised. */
public class TTAdNative {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (failed(slot) == null) {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            } else {
                // Every failure gives code 40000 in this stub, whereas Pangle reports different
                // error codes for different causes.
                listener.onError(40000, failed(slot));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (failed(slot) == null) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            } else {
                listener.onError(40000, failed(slot));
            }
        });
    }

    private static String failed(AdSlot slot) {
        if (!TTAdSdk.initialized) return "SDK not initialised";
        return TextUtils.isEmpty(slot.codeId) ? "empty code id" : null;
    }
}
