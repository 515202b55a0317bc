// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): rewarded video.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * A rewarded video of one placement. It loads once the SDK is initialised, for a non-empty
 * placement id and, for a bid load, a non-empty bid payload. show() starts AudienceNetworkActivity,
 * which plays it.
 */
public class RewardedVideoAd implements Ad {

    /** The ad AudienceNetworkActivity plays. */
    static RewardedVideoAd showing;

    private final Context context;
    final String placementId;
    RewardedVideoAdListener listener;
    private boolean loaded;
    boolean invalidated;
    boolean failShow;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public static class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
        boolean bidding;
        String bid;
    }

    public static class RewardedVideoAdLoadConfigBuilder extends RewardedVideoLoadAdConfig {
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            this.bidding = true;
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        String error = AudienceNetworkAds.key == null ? "SDK not initialized"
                : TextUtils.isEmpty(placementId) ? "empty placement id"
                : config.bidding && TextUtils.isEmpty(config.bid) ? "empty bid payload" : null;
        AudienceNetworkAds.post(() -> {
            if (error != null) {
                // Every load failure reports code 1001 in this stub, whereas Audience Network uses
                // 1001 only for no fill and other codes for other causes.
                listener.onError(this, new AdError(1001, error));
                return;
            }
            loaded = true;
            TestHook.ads.put(placementId, this);
            listener.onAdLoaded(this);
        }, 0);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * True in this stub only after destroy or TestHook.expire, whereas Audience Network also
     * reports true once a loaded ad has expired with time.
     */
    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        if (failShow) {
            failShow = false;
            AdError error = new AdError(7001, "show failed");
            AudienceNetworkAds.post(() -> listener.onError(this, error), 0);
            return false;
        }
        loaded = false;
        showing = this;
        context.startActivity(new Intent(context, AudienceNetworkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public void destroy() {
        loaded = false;
        invalidated = true;
    }
}
