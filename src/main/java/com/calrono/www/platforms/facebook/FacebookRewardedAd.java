/*
 * Wraps a Facebook Audience Network rewarded video behind the PlatformBaseAd contract. load()
 * builds a fresh RewardedVideoAd for the ad space's placement id, adding the bid payload when the
 * space is a bid space, and the SDK's listener callbacks are turned into the base class's
 * onPlatform events. display() checks that the ad is loaded and not expired, then posts the show
 * call to the UI thread. The rewardedVideoAd field is shared state: load replaces it, display
 * reads it, and onActivityDestroy releases it. A close is reported only from onActivityDestroy,
 * because onRewardedVideoClosed only logs.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

//Facebook --- 激励视频广告

public class FacebookRewardedAd extends PlatformBaseAd implements RewardedVideoAdListener {
    /**
     * Current SDK ad object. It is null before the first load and after onActivityDestroy has
     * handled a displaying Facebook activity.
     */
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedAd(PlatformAdSpace adParams) {
        super(adParams);
    }

    @Override
    public boolean isLoaded() {
        if (rewardedVideoAd == null) {
            return false;
        }
        // isDisplaying comes from the base class, so an ad that is still on screen counts as not
        // loaded and is not offered for another show.
        return rewardedVideoAd.isAdLoaded() && !isDisplaying;
    }

    @Override
    public boolean isValid(){
        if (rewardedVideoAd == null){
            return false;
        }

        // Only SDK expiry is checked here; unlike isLoaded, an ad that is on screen can still be
        // valid.
        return !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // The previous ad is destroyed before its replacement is created, so each wrapper holds
        // one SDK object at a time.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        Activity activity = ApplicationContext.getActivity();

        // The ad is created against whatever activity ApplicationContext reports at load time.
        rewardedVideoAd = new RewardedVideoAd(activity, ad.getPos_id());
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this);

        // Bid spaces carry a payload from a bidding round, which is passed with withBid; other
        // spaces load by placement id alone.
        if (ad instanceof PlatformBidAdSpace){
            LogUtil.print("Bid 广告："+ ad.getPos_id());
            PlatformBidAdSpace bidAdSpace = (PlatformBidAdSpace) ad;
            builder.withBid(bidAdSpace.getBid_payload());
        } else{
            LogUtil.print("非Bid 广告："+ ad.getPos_id());
        }

        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(builder.build());
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Platform ad object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.INVALID_REQUEST.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void display(Activity activity) {
        //在主线程中show广告
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            // An expired ad is reported with PLATFORM_AD_INVALIDATED rather than NO_AD_VALID, and
            // nothing is shown.
            if (rewardedVideoAd.isAdInvalidated()) { //广告是否过期
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_AD_INVALIDATED);
                return;
            }
            // The check is repeated inside the runnable because load or onActivityDestroy can
            // replace or null the field before the posted code runs.
            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                        rewardedVideoAd.show();
                    }
                }
            });
        } else {
            // Reached when there is no ad object or it has not finished loading.
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        LogUtil.print(getClass().getSimpleName() + ">> destroy " + (activity == null ? "" : activity.getLocalClassName())+ " posid = " + ad.getPos_id());
        try {
            // Only destroyed activities whose class name contains the Facebook ads package matter.
            // If one is torn down while the ad is displaying, the ad has left the screen, so the
            // object is released and a close is reported. Any exception here is printed and
            // swallowed.
            if (activity != null && activity.getLocalClassName().contains("com.facebook.ads")) {
                if (isDisplaying) {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                    }
                    onPlatformAdClosed(currentAdSpaceId, ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK error's code and message are packed into JSON and attached to
     * PLATFORM_INTERNAL_ERROR. The parameter named ad hides the field, which is why this.ad is
     * used below.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.print(getClass().getSimpleName() + ">> onError");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", adError.getErrorCode());
            jsonObject.put("message", adError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7001: error raised while showing the ad
        if (7001 == adError.getErrorCode()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        } else {
            // Any other code is treated as a load failure.
            onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
        // this.ad is the configured ad space, not the SDK's Ad argument.
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardedVideoCompleted() {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoCompleted");

        // The reward is granted when the video completes, not when it closes. The item links the
        // platform name, the platform placement id and this library's ad-space id.
        ForRewardItem item = new ForRewardItem();
        item.setPlatform(ad.getPlatform().toString());
        item.setPlatformPosId(ad.getPos_id());
        item.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");
        // For this platform, the impression callback is what counts as displayed.
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardedVideoClosed() {
        // Only logs; the close event comes from onActivityDestroy.
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoClosed");
    }

}
