// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): a reward.
package com.adcolony.sdk;

/** The reward of one watched ad of a zone. */
public class AdColonyReward {

    private final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }

    public String getRewardName() {
        return "reward";
    }

    public int getRewardAmount() {
        return 1;
    }
}
