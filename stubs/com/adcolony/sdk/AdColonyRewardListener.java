// Stand-in for the AdColony SDK (com.adcolony.sdk, not served by any registry): reward listener.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
