/*
 * Callbacks the host app gets for SDK ads. Every event except the reward passes the ForAd it
 * concerns, and the failure callbacks also carry a ForError.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.platforms.ForRewardItem;

public interface ForAdListener {

    void onAdClosed(ForAd ad);

    void onAdFailedToLoad(ForAd ad, ForError error);

    void onAdFailedToDisplay(ForAd ad, ForError error);

    void onAdDisplayed(ForAd ad);

    void onAdLoaded(ForAd ad);

    void onAdClicked(ForAd ad);

    void onUserEarnedReward(ForRewardItem rewardItem);
}
