/*
 * Receives IronSource demand-only rewarded video callbacks, each keyed only by an instance id, and
 * routes them to the matching ad object. Every callback looks up a PlatformBaseAd in the shared
 * PlatformAdPool singleton by instance id, the rewarded ad type and the IronSource platform. It
 * then forwards the event with that ad's current ad space id and its getAd() object. When the
 * lookup returns null the event is dropped without any report. Opens and show failures also adjust
 * a show-failure counter kept on the getAd() object.
 */
package com.calrono.www.platforms.ironsource;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONObject;

/**
 * Keeps no fields and resolves the target ad on every call, so one instance can serve every
 * IronSource rewarded instance.
 */
public class MyISDemandOnlyRewardedVideoListener implements ISDemandOnlyRewardedVideoListener {


    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        // Load success carries no payload, so only the ad's own space id and getAd() result are
        // forwarded.
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if(null != platformAd){
            platformAd.onPlatformAdLoaded(platformAd.getCurrentAdSpaceId(),platformAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        // The IronSource error is wrapped as JSON under the keys code and message. A put that
        // throws is only printed, and whatever was added before it is still passed on.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", ironSourceError.getErrorCode());
            jsonObject.put("message", ironSourceError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The JSON above is built even when no ad matches the instance id, and is then discarded.
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if(null != platformAd){
            // Load failures are always classed as PLATFORM_INTERNAL_ERROR, with the IronSource
            // details attached through setPlatformMessage.
            platformAd.onPlatformAdFailedToLoad(platformAd.getCurrentAdSpaceId(),platformAd.getAd(), ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        // A successful open zeroes the show-failure count before the display is reported. Failures
        // counted in onRewardedVideoAdShowFailed therefore only accumulate between successful
        // opens.
        if(null != platformAd){
            //播控接受此错误清楚之前的失败的所有累积。
            platformAd.getAd().setShowFailNum(0);
            platformAd.onPlatformAdDisplayed(platformAd.getCurrentAdSpaceId(),platformAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if(null != platformAd){
            platformAd.onPlatformAdClosed(platformAd.getCurrentAdSpaceId(),platformAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdShowFailed>>\n" + ironSourceError);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", ironSourceError.getErrorCode());
            jsonObject.put("message", ironSourceError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if(null != platformAd){
            // The counter is incremented before the failure is reported, so code reading it during
            // onPlatformAdFailedToDisplay already sees the new count.
            platformAd.getAd().setShowFailNumAdd();
            platformAd.onPlatformAdFailedToDisplay(platformAd.getCurrentAdSpaceId(),platformAd.getAd(), ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if(null != platformAd){
            platformAd.onPlatformAdClicked(platformAd.getCurrentAdSpaceId(),platformAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdRewarded");
        // The reward item is created before the lookup and is left unused if no ad matches.
        ForRewardItem rewardItem = new ForRewardItem();
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(instanceId, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if(null != platformAd){
            // This callback gives no reward name or amount, so only the ids and the platform name
            // are filled. The platform position id is the callback's instance id.
            rewardItem.setForPosId(platformAd.getCurrentAdSpaceId());
            rewardItem.setPlatform(platformAd.getAd().getPlatform().toString());
            rewardItem.setPlatformPosId(instanceId);
            platformAd.onPlatformUserEarnedReward(platformAd.getCurrentAdSpaceId(),platformAd.getAd(),rewardItem);
        }
    }
}
