/*
 * Platform-level ad callbacks: each one names the ad space that asked and the platform entry that
 * acted. PlatformBaseAd forwards its events to AdListenerManager methods with these same names and
 * parameters.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;

public interface PlatformAdListener {

    void onPlatformAdClosed(String adSpaceId, PlatformAdSpace platformAd);

    void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace platformAd);

    void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace platformAd, ForError error);

    void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace platformAd, ForError error);

    void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace platformAd);

    void onPlatformAdClicked(String adSpaceId, PlatformAdSpace platformAd);

    void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace platformAd, ForRewardItem rewardItem);
}
