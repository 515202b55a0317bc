/*
 * Extends the Tapjoy interstitial with a video listener so that a completed video raises a
 * user-earned-reward event. Loading, display and all other events are inherited.
 */
package com.calrono.www.platforms.tapjoy;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

public class TapjoyRewardedAd extends TapjoyInterstitialAd implements TJPlacementVideoListener {

    public TapjoyRewardedAd(PlatformAdSpace adSpace) {
        super(adSpace);

        if (tjPlacement != null) {
            // The listener is attached only when a placement exists; without it no video callbacks
            // arrive and no reward is granted.
            tjPlacement.setVideoListener(this);
        }
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoStart : " + tjPlacement.getName());
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String message) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoError : " + tjPlacement.getName());

    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoComplete : " + tjPlacement.getName());

        // The reward records the platform name, the platform position id and the framework's ad
        // space id, with no amount.
        ForRewardItem rewardItem = new ForRewardItem();
        rewardItem.setPlatform(ad.getPlatform().toString());
        rewardItem.setPlatformPosId(ad.getPos_id());
        rewardItem.setForPosId(currentAdSpaceId);

        onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
    }
}
