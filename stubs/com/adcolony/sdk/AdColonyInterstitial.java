// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): a filled ad.
package com.adcolony.sdk;

/**
 * One filled ad of a zone, shown once. show() plays it as a watching user would: opened, after
 * 1 s the reward (rewarded requests), after 2 s closed. An expired, destroyed or used ad does not show.
 */
public class AdColonyInterstitial {

    final String zoneId;
    final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    boolean expired;
    boolean showing;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }

    public boolean show() {
        if (expired || showing) {
            return false;
        }
        showing = true;
        AdColony.post(() -> listener.onOpened(this), 0);
        if (rewarded) {
            AdColony.post(() -> {
                if (AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
                }
            }, 1000);
        }
        AdColony.post(() -> {
            showing = false;
            expired = true;
            listener.onClosed(this);
        }, 2000);
        return true;
    }
}
